/*
 * Shows one saved InjuryReportGroup, received under "injury", on the front and back body maps. As
 * in the reporting screen, onCreate requests two menu items by gender id. onGetItem builds
 * InjuryReportsMapFragments that pair each menu with the group, and the flip button swaps which
 * one fills itemLayout. isFlipped is saved and restored, so the button icon matches the restored
 * side. The map click callbacks record nothing.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.fragments.InjuryReportsMapFragment;
import com.elralix.playtofeet.models.InjuryReportGroup;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import org.greenrobot.eventbus.Subscribe;

public class InjuryReportsActivity extends ItemActivity {

    ItemService itemService;
    CustomService customService;
    ContentFragment contentFragment;
    InjuryReportsMapFragment frontImageMapFragment;
    InjuryReportsMapFragment backImageMapFragment;
    CustomItem customItem;
    /**
     * Null on a fresh start; onGetItem uses it to choose between adding a fragment and finding the
     * restored one.
     */
    Bundle savedInstanceState;
    SettingsManager settingsManager;
    Toolbar toolbar;
    Menu frontMenu;
    Menu backMenu;

    boolean isFlipped = false;

    /**
     * The same group object is given to every map fragment built here, front or back.
     */
    InjuryReportGroup injuryReportGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injury_reports);

        Intent intent = getIntent();
        injuryReportGroup = (InjuryReportGroup)intent.getSerializableExtra("injury");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init creates itemService and settingsManager, which the switch below needs.
        this.init();
        this.savedInstanceState = savedInstanceState;

        final ImageButton flipButton = findViewById(R.id.flipButton);
        // The restored itemLayout shows the side that was on screen, so the flag comes back too.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isFlipped")) {
            isFlipped = true;
            flipButton.setImageDrawable(getResources().getDrawable(R.drawable.rotate_right));
        }
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFlipped) {
                    flipButton.setImageDrawable(getResources().getDrawable(R.drawable.rotate_left));
                    // A fresh fragment is made on every flip from the stored menu and the group,
                    // and it replaces whatever itemLayout holds.
                    frontImageMapFragment = InjuryReportsMapFragment.newInstance(frontMenu, injuryReportGroup);
                    getSupportFragmentManager().beginTransaction().replace(R.id.itemLayout, frontImageMapFragment).commit();
                }
                else {
                    flipButton.setImageDrawable(getResources().getDrawable(R.drawable.rotate_right));
                    backImageMapFragment = InjuryReportsMapFragment.newInstance(backMenu, injuryReportGroup);
                    getSupportFragmentManager().beginTransaction().replace(R.id.itemLayout, backImageMapFragment).commit();
                }
                // Flipped after the swap, so onSaveInstanceState stores the side actually on
                // screen.
                isFlipped = !isFlipped;
            }
        });

        // default falls through to case 1, so every gender id other than 2 loads items 157 and
        // 158.
        switch (settingsManager.getGenderId(this))
        {
            default:
            case 1:
                itemService.getItem(157);
                itemService.getItem(158);
                break;
            case 2:
                itemService.getItem(159);
                itemService.getItem(160);
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem)getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the flag and the rotate_right icon.
        outState.putBoolean("isFlipped", isFlipped);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent)
    {
        if(itemEvent.getItem() != null)
        {
            if (itemEvent.getItem().getItemId() == 157 || itemEvent.getItem().getItemId() == 159) {
                frontMenu = (Menu)itemEvent.getItem();

                frontMenu.setRootItem(true);
                frontMenu.setFirstItem(false);

                // On a fresh start the front map is added. After recreation the fragment restored
                // in itemLayout, front or back, is taken instead.
                if (savedInstanceState == null) {
                    frontImageMapFragment = InjuryReportsMapFragment.newInstance(frontMenu, injuryReportGroup);
                    getSupportFragmentManager().beginTransaction().add(R.id.itemLayout, frontImageMapFragment).commit();
                } else {
                    frontImageMapFragment = (InjuryReportsMapFragment) getSupportFragmentManager().findFragmentById(R.id.itemLayout);
                }
            }

            // 158 and 160 are the back menus; the menu is kept so the flip button can build the
            // back map.
            if (itemEvent.getItem().getItemId() == 158 || itemEvent.getItem().getItemId() == 160) {
                backMenu = (Menu)itemEvent.getItem();

                backMenu.setRootItem(true);
                backMenu.setFirstItem(false);

                // Created only on a fresh start and never added here. The back side reaches the
                // screen only through the flip button, which builds its own fragment.
                if (savedInstanceState == null) {
                    backImageMapFragment = InjuryReportsMapFragment.newInstance(backMenu, injuryReportGroup);
                }
            }
        }
        else
        {
            // Hides the loading overlay when an item request yields nothing.
            showLoadingOverlay(false);
        }
    }

    /**
     * Accepts map clicks without recording anything.
     */
    public void onImageMapClick(int areaId, MenuItem menuItem) {
    }

    public boolean onSingleImageMapClick(int areaId, MenuItem menuItem){
        // Always returns true, so a click on any area is accepted.
        return true;
    }
}
