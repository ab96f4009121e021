/*
 * Shows a two-entry menu in a RecyclerView and routes taps by position: the first entry asks
 * ItemService for a content item and waits for the answer, while the second opens
 * InjuryReportActivity directly. onCreate builds the list, the click handler and the toolbar, then
 * calls init, which creates the services the handler relies on. The item request is answered
 * asynchronously by an ItemEvent delivered to onGetItem, which clears the loading overlay and
 * starts the item's activity.
 */
package com.elralix.playtofeet.activities.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.InjuryReportActivity;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MenuItem;
import com.elralix.playtofeet.models.MenuItemAdapter;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.ItemReceiptAction;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.Navigation;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CheckInMenuActivity extends ItemActivity {
    ContentFragment contentFragment;
    CustomService customService;
    ItemService itemService;
    SettingsManager settingsManager;
    Toolbar toolbar;
    Bundle savedInstanceState;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView.Adapter recyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_menu);
        this.savedInstanceState = savedInstanceState;

        // The order of this list fixes the positions handled in the click switch below, so adding
        // or reordering entries means changing the case numbers too.
        ArrayList<MenuItem> menuItems =  new ArrayList<MenuItem>() {{
            add(new MenuItem("Check-In Survey", R.drawable.survey_icon));
            add(new MenuItem("Injury Report", R.drawable.therapy_icon));
        }};

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new MenuItemAdapter(menuItems, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Positions other than 0 and 1 match no case and do nothing.
                switch (position) {
                    case 0:
                        // Only onGetItem hides this overlay again, so it stays visible until an
                        // ItemEvent arrives.
                        showLoadingOverlay(true);

                        // The menu and navigation objects are built fresh on each tap and passed
                        // to getItem along with the item id.
                        Menu rootMenu = new Menu();
                        rootMenu.setRootItem(true);
                        rootMenu.setFirstItem(false);

                        Navigation navigation = new Navigation();
                        navigation.setNavigationTypeId(1);
                        navigation.setTransitionTypeId(1);
                        // Opens the check-in survey item (id 2)
                        itemService.getItem(2, ItemReceiptAction.NavigateToItem, navigation, rootMenu);
                        break;

                    case 1:
                        Intent i = new Intent(getApplicationContext(), InjuryReportActivity.class);
                        startActivity(i);

                        break;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init runs after the listener is attached; this works because itemService is only read
        // when a tap happens, by which time init has assigned it.
        init();
    }

    @Override
    protected void init() {
        super.init();
        customService = new CustomService(this, this.getAppSettings());
        itemService = new ItemService(this, this.getAppSettings());
        settingsManager = new SettingsManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onGetItem(ItemEvent event) {
        showLoadingOverlay(false);
        NavigationHelper.startItemActivity(this, event.getItem());
    }
}
