/*
 * Secondary menu of feedback, history charts and a video screen, where each list row opens one
 * activity chosen by its position. onCreate builds the list and toolbar, then calls init(), which
 * creates the services for this screen.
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
import com.elralix.playtofeet.activities.CaloricIntakeChartActivity;
import com.elralix.playtofeet.activities.HeartRateChartActivity;
import com.elralix.playtofeet.activities.SleepChartActivity;
import com.elralix.playtofeet.activities.UsampResourceAcivity;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.MenuItem;
import com.elralix.playtofeet.models.MenuItemAdapter;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;

public class SummaryMenuActivity extends ItemActivity {

    ContentFragment contentFragment;
    Toolbar toolbar;
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;

    // Common objects
    CustomService customService;
    ItemService itemService;
    SettingsManager settingsManager;
    Bundle savedInstanceState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_menu);

        this.savedInstanceState = savedInstanceState;

        // Row order must match the switch cases below: index 0 is Feedback through index 4 for
        // Video.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>() {{
            add(new MenuItem("Feedback", R.drawable.run_icon));
            add(new MenuItem("Heart Rate History", R.drawable.heart_icon));
            add(new MenuItem("Sleep History", R.drawable.bed_icon));
            add(new MenuItem("Caloric Intake History", R.drawable.calories_icon));
            add(new MenuItem("Video", R.drawable.video_icon));
        }};

        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new MenuItemAdapter(menuItems, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        // Each of the five positions has a case; a position outside 0 to 4 matches none and does
        // nothing.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                switch (position) {
                    case 0:
                        Intent feedbackIntent = new Intent(getApplicationContext(), FeedbackMenuActivity.class);
                        startActivity(feedbackIntent);
                        break;
                    case 1:
                        Intent heartRateIntent = new Intent(getApplicationContext(), HeartRateChartActivity.class);
                        // Only the heart rate chart gets an extra: "ChartType" set to "Summary" is
                        // passed to HeartRateChartActivity.
                        heartRateIntent.putExtra("ChartType", "Summary");
                        startActivity(heartRateIntent);
                        break;
                    case 2:
                        Intent sleepIntent = new Intent(getApplicationContext(), SleepChartActivity.class);
                        startActivity(sleepIntent);
                        break;
                    case 3:
                        Intent caloricIntakeIntent = new Intent(getApplicationContext(), CaloricIntakeChartActivity.class);
                        startActivity(caloricIntakeIntent);
                        break;
                    case 4:
                        Intent videoIntent = new Intent(getApplicationContext(), UsampResourceAcivity.class);
                        startActivity(videoIntent);
                        break;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs after the views and toolbar are set up, the same order the main menu uses.
        init();
    }

    @Override
    protected void init() {
        super.init();

        customService = new CustomService(this, getAppSettings());
        itemService = new ItemService(this, getAppSettings());
        settingsManager = new SettingsManager();
    }

    @Override
    protected void onResume() {
        // Only the base class's resume work runs; unlike the main menu, nothing is fetched here.
        super.onResume();

        if (contentFragment != null) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
