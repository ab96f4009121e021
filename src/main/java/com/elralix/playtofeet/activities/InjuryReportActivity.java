/*
 * Lets the user mark injured body areas on a front and back body map, give each one a pain level
 * and descriptors, and post the reports. onCreate requests two menu items chosen by gender id.
 * onGetItem receives them from the event bus and builds the front and back image map fragments,
 * and the flip button swaps which one fills itemLayout. The map click handlers find or create the
 * InjuryReport for an area and show an InjuryTableFragment in painLayout. The table's level and
 * descriptor clicks then edit that report through selectedInjuryReport. injuryReportList is the
 * shared state: it survives recreation under "injuryReports" and the submit button posts it.
 */
package com.elralix.playtofeet.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.fragments.InjuryImageMapFragment;
import com.elralix.playtofeet.fragments.InjuryTableFragment;
import com.elralix.playtofeet.models.InjuryReport;
import com.elralix.playtofeet.models.InjuryReportDescriptor;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class InjuryReportActivity extends ItemActivity {

    ItemService itemService;
    CustomService customService;
    ContentFragment contentFragment;
    InjuryImageMapFragment frontImageMapFragment;
    InjuryImageMapFragment backImageMapFragment;
    InjuryTableFragment injuryTableFragment;
    CustomItem customItem;
    /**
     * Kept so that onGetItem, which runs later, can tell a fresh start (null) from a recreation,
     * where the fragment manager has already restored the fragments.
     */
    Bundle savedInstanceState;
    SettingsManager settingsManager;
    Toolbar toolbar;
    Menu frontMenu;
    Menu backMenu;

    /**
     * Set by onInjuryLevelClick and edited by onInjuryDescriptorClick, so descriptors cannot be
     * toggled until a pain level has been picked.
     */
    InjuryReport selectedInjuryReport;
    /**
     * The click handlers reuse an existing report for an area before adding one, so each area id
     * normally appears once here.
     */
    List<InjuryReport> injuryReportList = new ArrayList<>();

    /**
     * True while the back map is in itemLayout; it picks the fragment that onInjuryLevelClick
     * recolours.
     */
    boolean isFlipped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injury_report);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // init creates itemService, customService and settingsManager, so it must run before the
        // switch and the click listeners below use them.
        init();
        this.savedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            // The system rebuilds the table in painLayout; the reports come from onSaveInstanceState.
            injuryTableFragment = (InjuryTableFragment) getSupportFragmentManager().findFragmentById(R.id.painLayout);
            injuryReportList = (List<InjuryReport>) savedInstanceState.getSerializable("injuryReports");
        }

        final ImageButton flipButton = findViewById(R.id.flipButton);
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFlipped) {
                    flipButton.setImageDrawable(getResources().getDrawable(R.drawable.rotate_left));
                    // Each flip builds a fresh fragment from the menu stored by onGetItem and
                    // repoints the field, so later recolouring reaches the fragment actually on
                    // screen.
                    frontImageMapFragment = InjuryImageMapFragment.newInstance(frontMenu);
                    getSupportFragmentManager().beginTransaction().replace(R.id.itemLayout, frontImageMapFragment).commit();
                }
                else {
                    flipButton.setImageDrawable(getResources().getDrawable(R.drawable.rotate_right));
                    backImageMapFragment = InjuryImageMapFragment.newInstance(backMenu);
                    getSupportFragmentManager().beginTransaction().replace(R.id.itemLayout, backImageMapFragment).commit();
                }
                // Toggled after the swap, so the flag always names the side now shown.
                isFlipped = !isFlipped;
            }
        });

        Button submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the whole list; the reply arrives as a PostEvent, which onPost handles by
                // closing the screen.
                customService.postInjuryReports(injuryReportList);
            }
        });

        // default falls through to case 1, so any id other than 2 (for example 0 or 3) loads items
        // 157 and 158, and only 2 loads 159 and 160.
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
        // The field starts as an ArrayList and is only replaced by the list restored from this
        // same key, so the cast holds.
        outState.putSerializable("injuryReports", (ArrayList<InjuryReport>) injuryReportList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void onGetItem(ItemEvent itemEvent)
    {
        // A null item only hides the loading overlay; a non-null item leaves it as it is.
        if(itemEvent.getItem() != null)
        {
            // 157 and 159 are the front menus for the two gender cases, and 158 and 160 are the
            // back menus.
            if (itemEvent.getItem().getItemId() == 157 || itemEvent.getItem().getItemId() == 159) {
                frontMenu = (Menu)itemEvent.getItem();

                frontMenu.setRootItem(true);
                frontMenu.setFirstItem(false);

                // On a fresh start the front map is added. After recreation the fragment in
                // itemLayout is looked up instead, so a second copy is not stacked on top.
                if (savedInstanceState == null) {
                    frontImageMapFragment = InjuryImageMapFragment.newInstance(frontMenu);
                    getSupportFragmentManager().beginTransaction().add(R.id.itemLayout, frontImageMapFragment).commit();
                } else {
                    frontImageMapFragment = (InjuryImageMapFragment) getSupportFragmentManager().findFragmentById(R.id.itemLayout);
                }
            }

            if (itemEvent.getItem().getItemId() == 158 || itemEvent.getItem().getItemId() == 160) {
                backMenu = (Menu)itemEvent.getItem();

                backMenu.setRootItem(true);
                backMenu.setFirstItem(false);

                // The back fragment is only built here, once: the front map's next item (158 or
                // 160) arrives later as another ItemEvent, and the flip button puts a fresh one on
                // screen that must stay the one recoloured.
                if (savedInstanceState == null && backImageMapFragment == null) {
                    backImageMapFragment = InjuryImageMapFragment.newInstance(backMenu);
                }
            }
        }
        else
        {
            // Hides the overlay when the item request yields nothing.
            showLoadingOverlay(false);
        }
    }

    @Subscribe
    public void onPost(PostEvent postEvent)
    {
        // Fires when the submitted reports have been posted and closes the screen.
        finish();
    }

    /**
     * Always replaces the table in painLayout with one for the clicked area. It then reuses the
     * report with that area id, or appends a new one. Example: with a report for area 4 in the
     * list, clicking 4 reuses it and adds nothing, while clicking 7 appends a new InjuryReport(7).
     */
    public void onImageMapClick(int areaId, MenuItem menuItem) {
        injuryTableFragment = InjuryTableFragment.newInstance(areaId, menuItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.painLayout, injuryTableFragment).commit();

        InjuryReport newInjuryReport = new InjuryReport(areaId);
        for(InjuryReport item : injuryReportList)
        {
            if(item.getAreaId() == areaId)
            {
                newInjuryReport = item;
            }
        }

        if(!injuryReportList.contains(newInjuryReport))
        {
            injuryReportList.add(newInjuryReport);
        }
    }

    /**
     * Single-area variant. It returns false without touching the table when a report for another
     * area already exists. Example: with the list [area 4], clicking 7 returns false, and clicking
     * 4 replaces the table and returns true.
     */
    public boolean onSingleImageMapClick(int areaId, MenuItem menuItem){
        InjuryReport newInjuryReport = new InjuryReport(areaId);
        for(InjuryReport item : injuryReportList)
        {
            if(item.getAreaId() == areaId)
            {
                newInjuryReport = item;
            }
        }

        // only one area may be reported; reject a different one, keeping the reported area's table
        if(injuryReportList.size() > 0 && !injuryReportList.contains(newInjuryReport))
            return false;

        injuryTableFragment = InjuryTableFragment.newInstance(areaId, menuItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.painLayout, injuryTableFragment).commit();

        if(!injuryReportList.contains(newInjuryReport))
        {
            injuryReportList.add(newInjuryReport);
        }

        return true;
    }

    public void onInjuryLevelClick(int injuryLevel) {
        // The candidate uses the area of the table currently shown, so a table must have been
        // opened by a map click before this runs.
        InjuryReport injuryReport = new InjuryReport(injuryLevel, injuryTableFragment.getAreaId());

        // The last report with the same area id replaces the candidate, so the edit lands on the
        // stored report.
        for(InjuryReport item : injuryReportList)
        {
            if(item.getAreaId() == injuryReport.getAreaId())
            {
                injuryReport = item;
            }
        }

        if(injuryReportList.contains(injuryReport))
        {
            // The clicked index is stored plus one, so index 0 is saved as pain level 1.
            injuryReport.setPainLevel(injuryLevel + 1);
            injuryReport.setMenuItemId(injuryTableFragment.getMenuItem().getItemId());
        }

        // Selected even when no report was updated, so descriptor clicks follow the last level
        // click.
        selectedInjuryReport = injuryReport;
        (isFlipped ? backImageMapFragment : frontImageMapFragment).updateSelectedAreasColor(injuryReportList);
    }

    public void onInjuryDescriptorClick(int injuryDescriptionTypeId) {
        // Descriptor clicks before any level click are ignored.
        if(selectedInjuryReport == null)
            return;

        InjuryReportDescriptor desc = null;
        // Toggle: if the type is already present it is removed, otherwise it is added. Clicking
        // type 3 twice leaves the report as it was.
        for(InjuryReportDescriptor d : selectedInjuryReport.getInjuryReportDescriptors())
        {
            if(d.getInjuryDescriptorId() == injuryDescriptionTypeId)
            {
                desc = d;
            }
        }

        if(desc != null) {
            selectedInjuryReport.getInjuryReportDescriptors().remove(desc);
        }
        else {
            selectedInjuryReport.getInjuryReportDescriptors().add(new InjuryReportDescriptor(injuryDescriptionTypeId));
        }
    }
}
