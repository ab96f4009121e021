/*
 * Lists the user's team conversations and routes taps and swipes on them. The list is requested
 * through CustomService and arrives as a GetTeamConversationsEvent, which swaps in a new adapter.
 * onCreate builds the RecyclerView around an empty list and then calls init, which creates
 * customService; onResume then requests the list, so each return to the screen reloads it. Tapping
 * a row opens TeamConversationActivity with that conversation's id and its lock and creator flags.
 * Swiping left on a conversation the user created offers lock or delete, any PostEvent triggers
 * another reload, and the add action opens TeamConversationRecipientsActivity.
 */
package com.elralix.playtofeet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetTeamConversationsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.ItemClickSupport;
import com.elralix.playtofeet.models.TeamConversation;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class TeamConversationsActivity extends ItemActivity {
    /**
     * Starts empty so the adapter has a list to bind before the first load; onGetTeamConversations
     * replaces it wholesale rather than filling it.
     */
    List<TeamConversation> teamConversations = new ArrayList<>();
    TeamConversationsAdapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;
    Toolbar toolbar;
    CustomService customService;
    CustomItem customItem;
    ContentFragment contentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_conversations);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new TeamConversationsAdapter(teamConversations, this);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int position, View view) {
                // Reads through recyclerAdapter rather than the field list, so the position maps
                // into whichever adapter onGetTeamConversations installed last.
                final TeamConversation teamConversation = recyclerAdapter.getItem(position);
                Intent intent = new Intent(TeamConversationsActivity.this, TeamConversationActivity.class);
                intent.putExtra("TeamConversationId", teamConversation.getTeamConversationId());
                intent.putExtra("IsLocked", teamConversation.isLocked());
                intent.putExtra("IsCreatedBy", teamConversation.isCreatedBy());
                startActivity(intent);
            }
        });
        // Drag flags 0 and swipe flag LEFT: rows can only be swiped left and never dragged, and
        // getSwipeDirs below keeps these flags.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // onMove is only called for drags, which the zero drag flags turn off, so this
                // creator check does not gate swiping; onSwiped checks the flag again.
                TeamConversation teamConversation = recyclerAdapter.getItem(viewHolder.getAdapterPosition());
                if (teamConversation.isCreatedBy())
                    return true;
                else
                    return false;
            }
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final TeamConversation teamConversation = recyclerAdapter.getItem(viewHolder.getAdapterPosition());
                // A swipe on a conversation the user did not create is undone by rebinding the
                // whole list, which draws the swiped-away row back in place.
                if (teamConversation.isCreatedBy() == false) {
                    recyclerAdapter.notifyDataSetChanged();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(TeamConversationsActivity.this);
                builder.setMessage( String.format(Locale.US, "Delete or lock the conversation"));
                builder.setPositiveButton("Lock", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lock and delete only send the request; the list contents change only
                        // when onGetTeamConversations later receives new data.
                        customService.lockTeamConversation(teamConversation.getTeamConversationId());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customService.deleteTeamConversation(teamConversation.getTeamConversationId());
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recyclerAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                // Fires however the dialog closes, including the buttons' dismiss calls, the back
                // key or a tap outside, so the swiped row is always drawn back.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Creates customService, which onResume uses straight after onCreate returns.
        init();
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
        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example after starting a conversation through the add action.
        customService.getTeamConversations();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_team_conversations, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the add action handled; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(TeamConversationsActivity.this, TeamConversationRecipientsActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Subscribe
    public void onGetTeamConversations(GetTeamConversationsEvent event) {
        // Builds a new adapter around the event's list instead of changing the old one; the click
        // and swipe handlers read rows through recyclerAdapter, so they follow the swap.
        teamConversations = event.getTeamConversations();
        recyclerAdapter = new TeamConversationsAdapter(teamConversations, TeamConversationsActivity.this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }
    @Subscribe
    public void onPostEvent(PostEvent event) {
        // Any PostEvent received, whatever its source, triggers a full reload of the list.
        customService.getTeamConversations();
    }
}
