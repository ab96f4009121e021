/*
 * Shows the user's coach evaluations in one RecyclerView set up in onCreate. After the view setup,
 * init creates the service, getEvaluations sends the request, and the answer comes back on the
 * main thread as GetEvaluationsEvent. onGetEvaluationsEvent groups and sorts the evaluations,
 * flattens them into one mixed list of groups, evaluations and footers, and sets a new adapter for
 * each answer.
 */
package com.elralix.playtofeet.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetEvaluationsEvent;
import com.elralix.playtofeet.models.EvaluationGroup;
import com.elralix.playtofeet.models.Footer;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the coach's evaluations of the user, one dated group per session, newest first: the
 * group's date, its ratings, then the coach's comment.
 */
public class EvaluationsActivity extends ItemActivity {
    CustomService customService;
    Toolbar toolbar;
    CustomItem customItem;
    /**
     * Empty until the first answer; each GetEvaluationsEvent replaces it with a new grouped list.
     */
    List<EvaluationGroup> evaluationGroupList = new ArrayList<>();

    RecyclerView recyclerView;
    EvaluationAdapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluations);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // init creates customService, so it must come before the request below.
        init();

        customService.getEvaluations();
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem)getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
    }

    @Subscribe
    public void onGetEvaluationsEvent(GetEvaluationsEvent evaluationsEvent)
    {
        // The event's list is never null, because the service turns a missing body into an empty
        // list, so no evaluations means no rows.
        evaluationGroupList = new EvaluationGroup().groupWithEvaluations(evaluationsEvent.getEvaluations());
        // Relies on EvaluationGroup being Comparable: its compareTo alone sets the order of the
        // groups.
        Collections.sort(evaluationGroupList);

        // EvaluationAdapter draws the list in order: each group's date, its ratings, then its comment.
        List<Object> items = new ArrayList<>();
        // Each group yields one date row, one row per rating and one footer, so groups with 3 and
        // 2 ratings give 5 + 4 = 9 rows.
        for (EvaluationGroup evaluationGroup : evaluationGroupList) {
            items.add(evaluationGroup);
            items.addAll(evaluationGroup.getEvaluations());
            items.add(new Footer(evaluationGroup.getGroupComment()));
        }
        // A new adapter for each answer, so a repeated request replaces the old rows instead of
        // adding to them.
        recyclerAdapter = new EvaluationAdapter(items);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
