/*
 * Shows a fixed two-row list, "Check-In History" and "Evaluations", and opens a screen for the
 * tapped row. Position 0 starts InjuryReportListActivity and position 1 starts
 * EvaluationsActivity. After the views are set up, init builds CustomService, ItemService and
 * SettingsManager for the screen.
 */
package com.elralix.playtofeet.activities.menus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.EvaluationsActivity;
import com.elralix.playtofeet.activities.InjuryReportListActivity;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MenuItem;
import com.elralix.playtofeet.models.MenuItemAdapter;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;

@SuppressLint("Registered")
public class FeedbackMenuActivity extends ItemActivity {

    Bundle savedInstanceState;

    ContentFragment contentFragment;
    Toolbar toolbar;

    // Custom Properties
    RecyclerView recyclerView;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;

    SettingsManager settingsManager;

    // Services
    CustomService customService;
    ItemService itemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_menu);
        this.savedInstanceState = savedInstanceState;

        // Insertion order fixes each row's position, and the click switch below relies on it.
        // Reordering these lines means reordering the cases too.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>(){{
            add(new MenuItem("Check-In History", R.drawable.list_icon));
            add(new MenuItem("Evaluations", R.drawable.checkin_icon));
        }};

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new MenuItemAdapter(menuItems, FeedbackMenuActivity.this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());

        // Draws dividers between the vertically stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Positions other than 0 and 1 do nothing.
                switch(position) {

                    case 0: {
                        Intent intent = new Intent(FeedbackMenuActivity.this.getApplicationContext(), InjuryReportListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(FeedbackMenuActivity.this.getApplicationContext(), EvaluationsActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        init();
    }

    @Override
    protected void init() {
        super.init();

        // Both services are built from the app settings supplied by the ItemActivity base class.
        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (contentFragment != null) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
