/*
 * Fetches the user's injury reports, groups them, sorts the groups and lists one row per group.
 * Tapping a row opens InjuryReportsActivity with that group under "injury". The fetch starts at
 * the end of onCreate. Its result arrives as a GetInjuryReportsEvent, which builds the adapter.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetInjuryReportsEvent;
import com.elralix.playtofeet.models.InjuryReportGroup;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class InjuryReportListActivity extends ItemActivity {
    CustomService customService;
    ContentFragment contentFragment;
    Toolbar toolbar;
    CustomItem customItem;
    /**
     * Replaced by the grouped, sorted result each time reports arrive.
     */
    List<InjuryReportGroup> injuryReportGroupList = new ArrayList<>();

    RecyclerView recyclerView;
    InjuryReportListAdapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injury_report_list);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        // Built on the application context rather than the activity.
        recyclerLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The listener reads recyclerAdapter, which only exists after the first
        // GetInjuryReportsEvent has been handled.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                InjuryReportGroup item = recyclerAdapter.getItem(position);
                Intent i = new Intent(InjuryReportListActivity.this, InjuryReportsActivity.class);
                i.putExtra("injury", item);
                startActivity(i);
            }
        });

        // Must precede the fetch, because init creates customService.
        init();

        customService.getInjuryReports();
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem)getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onGetInjuryReportsEvent(GetInjuryReportsEvent injuryReportsEvent)
    {
        // Groups the flat list of reports returned by the service into InjuryReportGroup objects.
        injuryReportGroupList = new InjuryReportGroup().groupWithInjuryReports(injuryReportsEvent.getInjuryReports());
        // Sorts by InjuryReportGroup's own compareTo, so the rows follow that natural order.
        Collections.sort(injuryReportGroupList);
        // A new adapter is made for every event, replacing the old one and its list.
        recyclerAdapter = new InjuryReportListAdapter(injuryReportGroupList, this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }
}
