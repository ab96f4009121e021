/*
 * Lets the user pick one of their teams. init requests the teams through CustomService, the result
 * arrives as a GetPlayerTeamsEvent, and tapping a row saves that team through SettingsManager and
 * closes the screen. The list starts empty and is swapped for a new TeamAdapter when the event
 * arrives. Unlike the conversations screen, the load happens once in init rather than on every
 * resume.
 */
package com.elralix.playtofeet.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.PlayerTeam;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TeamsActivity extends ItemActivity {
    /**
     * onGetPlayerTeams replaces this list rather than filling it; the click listener reads this
     * field, so it must stay the same list the adapter binds.
     */
    List<PlayerTeam> playerTeams = new ArrayList<>();
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;
    Toolbar toolbar;
    SettingsManager settingsManager;
    CustomService customService;
    CustomItem customItem;
    ContentFragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new TeamAdapter(playerTeams, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int position, View view) {
                // Indexes the field directly; the adapter was built on this same list object, so
                // tapped positions match displayed rows.
                PlayerTeam playerTeam = playerTeams.get(position);
                settingsManager.setPlayerTeam(playerTeam, TeamsActivity.this);
                recyclerAdapter.notifyDataSetChanged();
                finish();
            }
        });
        // Creates settingsManager, which the click listener needs, and starts the team load.
        init();
    }
    @Override
    protected void init() {
        super.init();
        settingsManager = new SettingsManager();
        customItem = (CustomItem)getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
        // Teams are fetched once per activity instance, since onResume does no reload.
        customService.getPlayerTeams();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Subscribe
    public void onGetPlayerTeams(GetPlayerTeamsEvent event) {
        // Field and adapter are replaced together so the click listener and the displayed rows use
        // the same list.
        playerTeams = event.getPlayerTeams();
        recyclerAdapter = new TeamAdapter(playerTeams, TeamsActivity.this);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
