/*
 * Lists team members as possible recipients of a conversation, where a tap toggles each member's
 * included flag. The mode comes from the extras: id 0 means a new conversation, a nonzero id with
 * IsCreatedBy means the creator is editing, and any other case is a viewer. For a new
 * conversation, Save keeps only the included members, passes them to TeamConversationActivity
 * through its static field and opens that screen. For the creator, Save posts the filtered list,
 * and the PostEvent that follows closes this screen. Viewers see only the included members and
 * cannot change them.
 */
package com.elralix.playtofeet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetTeamConversationRecipientsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.models.TeamConversationRecipient;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TeamConversationRecipientsActivity extends ItemActivity {

    Toolbar toolbar;
    ContentFragment contentFragment;
    RecyclerView recyclerView;
    TeamConversationRecipientsAdapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    CustomItem customItem;
    CustomService customService;
    /**
     * Starts empty and is replaced by each fetch result; the Save branches remove members from it
     * in place.
     */
    List<TeamConversationRecipient> teamConversationsRecipients = new ArrayList<>();
    int teamConversationId;
    boolean isCreatedBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_conversation_recipients);
        Bundle b = getIntent().getExtras();
        if (getIntent().hasExtra("TeamConversationId"))
            teamConversationId = b.getInt("TeamConversationId");
        if (getIntent().hasExtra("IsCreatedBy"))
            isCreatedBy = b.getBoolean("IsCreatedBy");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(TeamConversationRecipientsActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Taps are ignored for viewers; for example, a non-creator viewing conversation 5
                // returns here. A new conversation or the creator can toggle members.
                if (!isCreatedBy && teamConversationId != 0) return;
                TeamConversationRecipient teamConversationRecipient = recyclerAdapter.getItem(position);
                teamConversationRecipient.setIncluded(!teamConversationRecipient.isIncluded());
                // Redraws every row so the changed included flag shows.
                recyclerAdapter.notifyDataSetChanged();
            }
        });
        init();
    }

    @Override
    protected void init() {
        super.init();
        customItem = (CustomItem) getIntent().getSerializableExtra("item");
        customService = new CustomService(this, getAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume with the team id from the app settings and the conversation id,
        // which is 0 for a new conversation.
        customService.getTeamConversationRecipients(((SettingsManager) getAppSettings()).getTeamId(this), teamConversationId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a new conversation or its creator gets the Save item; a viewer gets an empty menu.
        if (teamConversationId == 0) {
            getMenuInflater().inflate(R.menu.menu_team_conversation_recipients_save, menu);
        } else if (isCreatedBy) {
            if (teamConversationId != 0)
                getMenuInflater().inflate(R.menu.menu_team_conversation_recipients_save, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            if (teamConversationId == 0) {
                Intent intent = new Intent(TeamConversationRecipientsActivity.this, TeamConversationActivity.class);
                // Members that are not included are removed in place, so the list handed over
                // below holds only chosen members.
                Iterator<TeamConversationRecipient> iterator = teamConversationsRecipients.iterator();
                while (iterator.hasNext()) {
                    TeamConversationRecipient recipient = iterator.next();
                    if (!recipient.isIncluded())
                        iterator.remove();
                }
                // The list is passed by reference through the static field instead of through the
                // intent.
                TeamConversationActivity.recipients = teamConversationsRecipients;
                // An id of 0 makes the conversation screen's send create a new conversation with
                // these recipients.
                intent.putExtra("TeamConversationId", 0);
                startActivity(intent);
                return true;
            } else if (isCreatedBy) {
                if (teamConversationId != 0) {
                    Iterator<TeamConversationRecipient> iterator = teamConversationsRecipients.iterator();
                    while (iterator.hasNext()) {
                        TeamConversationRecipient recipient = iterator.next();
                        // setJoinDate is called on every member before filtering, including
                        // members that are then removed.
                        recipient.setJoinDate();
                        if (!recipient.isIncluded())
                            iterator.remove();
                    }
                    // The result is expected as a PostEvent, which closes this screen.
                    customService.postTeamConversationRecipients(teamConversationId, teamConversationsRecipients);
                return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onGetTeamConversationRecipients(GetTeamConversationRecipientsEvent event) {
        // The new-conversation and creator cases keep the full list, so members can be toggled on
        // or off.
        if (teamConversationId == 0) {
            teamConversationsRecipients = event.getTeamConversationRecipients();
        } else if (isCreatedBy && teamConversationId != 0) {
            teamConversationsRecipients = event.getTeamConversationRecipients();
        } else {
            // Viewers only see the recipients that are part of the conversation
            teamConversationsRecipients = event.getTeamConversationRecipients();
            // For viewers, members who are not included are removed in place before the list is
            // shown.
            Iterator<TeamConversationRecipient> iterator = teamConversationsRecipients.iterator();
            while (iterator.hasNext()) {
                TeamConversationRecipient recipient = iterator.next();
                if (!recipient.isIncluded())
                    iterator.remove();
            }
        }
        // A new adapter is built for each result, so the click listener's recyclerAdapter always
        // refers to the current list.
        recyclerAdapter = new TeamConversationRecipientsAdapter(teamConversationsRecipients, TeamConversationRecipientsActivity.this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPostEvent(PostEvent event) {
        // Any PostEvent delivered to this screen closes it.
        finish();
    }
}
