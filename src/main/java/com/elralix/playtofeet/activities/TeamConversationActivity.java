/*
 * Shows the messages of one team conversation and sends new ones. The intent extras give the
 * conversation id, where 0 means no conversation exists yet, and the locked and created-by flags.
 * Each onResume fetches the conversation, and GetTeamConversationEvent replaces the list adapter.
 * Sending either adds a message to the existing conversation or creates one with the static
 * recipients list. Either post event then clears the input, and the conversation is fetched again
 * when there is an id. The menu opens the recipients screen with the same id and flag.
 */
package com.elralix.playtofeet.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetTeamConversationEvent;
import com.elralix.playtofeet.events.PostTeamConversationEvent;
import com.elralix.playtofeet.events.PostTeamConversationMessageEvent;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.models.TeamConversationRecipient;
import com.elralix.playtofeet.models.TeamMessage;
import com.elralix.playtofeet.services.CustomService;

import edu.misania.tachl.mobileCMS.models.CustomItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemActivity;
import edu.misania.tachl.mobileCMS.tools.content.ContentFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TeamConversationActivity extends ItemActivity {

    Toolbar toolbar;
    ContentFragment contentFragment;
    RecyclerView recyclerView;
    TeamConversationAdapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    CustomItem customItem;
    CustomService customService;
    List<TeamMessage> teamMessages;
    /**
     * Static, so TeamConversationRecipientsActivity can fill it before starting this screen with
     * id 0; it is read only when sending with no conversation id.
     */
    public static List<TeamConversationRecipient> recipients;
    EditText messageEditText;
    Button sendButton;
    /**
     * 0 means the conversation has not been created yet; it becomes nonzero once a
     * PostTeamConversationEvent returns a new id.
     */
    int teamConversationId;
    boolean isLocked;
    boolean isCreatedBy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_conversation);
        Bundle b = getIntent().getExtras();
        // Each extra is read only when present, so missing extras leave the Java defaults of 0 and
        // false.
        if (getIntent().hasExtra("TeamConversationId"))
            teamConversationId = b.getInt("TeamConversationId");
        if (getIntent().hasExtra("IsLocked"))
            isLocked = b.getBoolean("IsLocked");
        if (getIntent().hasExtra("IsCreatedBy"))
            isCreatedBy = b.getBoolean("IsCreatedBy");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);
        messageEditText = findViewById(R.id.EditTextMessage);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled only while the field holds text; for example, deleting the last
                // character disables it again.
                if (messageEditText.getText().toString().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });

        // A locked conversation has its input field disabled, and the send button starts disabled
        // below, so no message can be typed or sent; the dialog explains why.
        if (isLocked) {
            messageEditText.setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(TeamConversationActivity.this);
            builder.setTitle("Conversation Locked");
            builder.setMessage("Creator has locked this conversation, no more messages can be sent");
            builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        sendButton = findViewById(R.id.SendButton);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMessage teamMessage = new TeamMessage(messageEditText.getText().toString());
                // With a known id, the message goes to that conversation along with the team id
                // from the app settings. With id 0, a new conversation is created for the
                // recipients chosen on the recipients screen.
                if (teamConversationId != 0) {
                    teamMessage.TeamConversationId = teamConversationId;
                    customService.postTeamConversationMessage(((SettingsManager) getAppSettings()).getTeamId(TeamConversationActivity.this), teamMessage);
                } else {
                    teamMessage.Recipients = recipients;
                    customService.postTeamConversation(teamMessage);
                }
                // Hides the soft keyboard using the window's decor view token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(TeamConversationActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        // customService is created in init, and the send listener and onResume both need it, so
        // init must run before either can be used.
        init();
        // Pan mode moves the window up so the focused input stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
        // Fetches on every resume, so returning from the recipients screen reloads the messages.
        // With id 0, the request is made with 0.
        customService.getTeamConversation(teamConversationId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because recipients is only assigned when this screen is opened
        // from the recipients screen. A screen that is only recreated keeps them for its first send.
        if (recipients != null && isFinishing()) {
            recipients.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isCreatedBy) {
            // The two menus differ only in their item, action_edit or action_view; both items open
            // the recipients screen with the same extras.
            getMenuInflater().inflate(R.menu.menu_team_conversation_recipients_edit, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_team_conversation_recipients_view, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            Intent intent = new Intent(TeamConversationActivity.this, TeamConversationRecipientsActivity.class);
            intent.putExtra("TeamConversationId", teamConversationId);
            intent.putExtra("IsCreatedBy", isCreatedBy);
            startActivity(intent);
        }
        if (id == R.id.action_view) {
            Intent intent = new Intent(TeamConversationActivity.this, TeamConversationRecipientsActivity.class);
            intent.putExtra("TeamConversationId", teamConversationId);
            intent.putExtra("IsCreatedBy", isCreatedBy);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onGetTeamConversation(GetTeamConversationEvent event) {
        teamMessages = event.getTeamMessages();
        // A new adapter is built for every result instead of updating the old one's list.
        recyclerAdapter = new TeamConversationAdapter(teamMessages, TeamConversationActivity.this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPostTeamConversation(PostTeamConversationEvent event) {
        // Only a non-null id is kept; after that the conversation id is nonzero, so later sends
        // take the add-message branch.
        if (event.getTeamConversationId() != null) {
            teamConversationId = event.getTeamConversationId();
            customService.getTeamConversation(teamConversationId);
        }
        // Clearing the text also triggers the watcher, which disables send; the explicit call
        // keeps the button off either way.
        sendButton.setEnabled(false);
        messageEditText.setText("");
    }

    @Subscribe
    public void onPostTeamConversationMessage(PostTeamConversationMessageEvent event) {
        // Fetches again so the message just sent appears in the list.
        customService.getTeamConversation(teamConversationId);
        sendButton.setEnabled(false);
        messageEditText.setText("");
    }
}
