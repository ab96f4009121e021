/*
 * Drives the team conversation screens as a stack of Robolectric activity controllers held in
 * screens: open pauses and stops the front screen before setting up the next, follow builds
 * whatever the front screen just asked to start from the intent it recorded, and back finishes and
 * destroys the front one, then restarts and resumes the one behind. Tests switch users by closing
 * every screen and logging in again, so each user's list loads fresh. Waits move the main looper's
 * clock in 20 ms steps through settle or waitFor, so posted UI work and backend answers get
 * delivered. Rows are the RecyclerView's attached children, so assertions see only laid-out rows.
 */
package com.elralix.playtofeet.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetPlayerTeamsEvent;
import com.elralix.playtofeet.models.PlayerTeam;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Team chat as its users work it, against the backend stand-in: the list of conversations (the main
 * menu's Team Chat), starting one with chosen teammates, reading and answering, locking and deleting,
 * and the recipients screen. Screens are started with the intents their callers build; the one
 * behind is paused, as on a phone, so only the front screen hears EventBus.
 */
public class TeamChatTest extends BackendTest {
    /**
     * Seed user on PLAYER's first team, used as the second party of the conversations.
     */
    private static final String TEAMMATE = "teammate@playtofeet.test";

    /**
     * push, peek and pop all act on the head, so the head is always the front screen.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @After
    public void closeScreens() {
        // Runs after each test and is also called mid-test before switching users; it unwinds one
        // back at a time so every controller is destroyed.
        while (!screens.isEmpty()) {
            back();
        }
    }

    @Test
    public void playerStartsConversationWithTwoTeammates() {
        logIn(PLAYER, PASSWORD);
        TeamConversationsActivity list = openTeamChat();
        // The list must have loaded before the toolbar action is used.
        waitFor(() -> rows(list).size() > 0);

        clickMenu(list, R.id.action_add);
        TeamConversationRecipientsActivity pick = follow(TeamConversationRecipientsActivity.class);
        // The picker lists the team's other two members, first names in team order, none ticked
        // yet.
        waitFor(() -> rows(pick).size() == 2);
        assertEquals(Arrays.asList("Tom", "Casey"), texts(pick, R.id.NameTextView));
        assertEquals(Arrays.asList(false, false), ticks(pick));
        tap(rows(pick).get(0));
        tap(rows(pick).get(1));
        // Ticks update once the clicks are handled, so the pair is polled rather than read at
        // once.
        waitFor(() -> ticks(pick).equals(Arrays.asList(true, true)));

        clickMenu(pick, R.id.action_save);
        follow(TeamConversationActivity.class);
        // the screen turns before the first message: the new conversation keeps its recipients
        TeamConversationActivity chat = (TeamConversationActivity) screens.peek().recreate().get();
        Button send = chat.findViewById(R.id.SendButton);
        // Send stays disabled while the message is empty and turns on once text is entered.
        assertFalse(send.isEnabled());
        ((EditText) chat.findViewById(R.id.EditTextMessage)).setText("Extra sprints after practice?");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> texts(chat, R.id.MessageTextView).equals(Arrays.asList("Extra sprints after practice?")));
        // The user's own messages show no sender name.
        assertEquals("", text(rows(chat).get(0), R.id.NameTextView));
        // The input is cleared after a send.
        assertEquals("", ((EditText) chat.findViewById(R.id.EditTextMessage)).getText().toString());

        // First back leaves the chat, second leaves the recipients picker, ending on the list.
        back();
        back();
        waitFor(() -> "Extra sprints after practice?".equals(text(rows(list).get(0), R.id.MessageTextView)));
        View row = rows(list).get(0);
        assertEquals("Pat Player", text(row, R.id.NameTextView));
        // Recipients are full names in the order they were ticked, joined with a comma and a
        // space.
        assertEquals("Tom Mate, Casey Coach", text(row, R.id.RecipientsTextView));
        // The creator's own message does not count as unread.
        assertEquals("Unread: 0", text(row, R.id.UnreadTextView));
    }

    @Test
    public void teammateSeesItUnreadAndAnswers() {
        logIn(PLAYER, PASSWORD);
        startConversation("Who has the spare cones?");
        // Every screen is closed before changing users.
        closeScreens();

        logIn(TEAMMATE, PASSWORD);
        // The main menu keeps the teammate's one team as the chosen team.
        new SettingsManager().setTeamId(RuntimeEnvironment.getApplication(), 1);
        TeamConversationsActivity list = openTeamChat();
        waitFor(() -> rows(list).size() > 0 && "Who has the spare cones?".equals(text(rows(list).get(0), R.id.MessageTextView)));
        assertEquals("Pat Player", text(rows(list).get(0), R.id.NameTextView));
        // The teammate has not opened the conversation, so its one message counts as unread.
        assertEquals("Unread: 1", text(rows(list).get(0), R.id.UnreadTextView));

        tap(rows(list).get(0));
        TeamConversationActivity chat = follow(TeamConversationActivity.class);
        waitFor(() -> texts(chat, R.id.MessageTextView).equals(Arrays.asList("Who has the spare cones?")));
        assertEquals("Pat Player", text(rows(chat).get(0), R.id.NameTextView));
        ((EditText) chat.findViewById(R.id.EditTextMessage)).setText("I have them.");
        chat.findViewById(R.id.SendButton).performClick();
        waitFor(() -> texts(chat, R.id.MessageTextView).equals(Arrays.asList("Who has the spare cones?", "I have them.")));
        // The reply is the teammate's own, so its name is empty.
        assertEquals("", text(rows(chat).get(1), R.id.NameTextView));

        back();
        waitFor(() -> "I have them.".equals(text(rows(list).get(0), R.id.MessageTextView)));
        // Opening the conversation marked it read.
        assertEquals("Unread: 0", text(rows(list).get(0), R.id.UnreadTextView));
        closeScreens();

        logIn(PLAYER, PASSWORD);
        TeamConversationsActivity creators = openTeamChat();
        waitFor(() -> rows(creators).size() > 0 && "I have them.".equals(text(rows(creators).get(0), R.id.MessageTextView)));
        assertEquals("Tom Mate", text(rows(creators).get(0), R.id.NameTextView));
        // The creator now sees the teammate's reply as one unread message, named after its sender.
        assertEquals("Unread: 1", text(rows(creators).get(0), R.id.UnreadTextView));
        closeScreens();

        // With the second team chosen, the player starts a conversation with its coach and answers in it.
        new SettingsManager().setTeamId(RuntimeEnvironment.getApplication(), 2);
        TeamConversationsActivity lions = openTeamChat();
        clickMenu(lions, R.id.action_add);
        TeamConversationRecipientsActivity pick = follow(TeamConversationRecipientsActivity.class);
        // The second team has one member besides the player, so one candidate is listed.
        waitFor(() -> rows(pick).size() == 1);
        tap(rows(pick).get(0));
        clickMenu(pick, R.id.action_save);
        TeamConversationActivity lionsChat = follow(TeamConversationActivity.class);
        // Each message is waited for before the next, so they are sent in order.
        for (String message : Arrays.asList("Lions: is practice at 5?", "Or at 6?")) {
            ((EditText) lionsChat.findViewById(R.id.EditTextMessage)).setText(message);
            lionsChat.findViewById(R.id.SendButton).performClick();
            waitFor(() -> texts(lionsChat, R.id.MessageTextView).contains(message));
        }
        closeScreens();

        logIn("coach@playtofeet.test", PASSWORD);
        TeamConversationsActivity coaches = openTeamChat();
        // The coach's list shows the later of the two messages as the latest.
        waitFor(() -> rows(coaches).size() > 0 && "Or at 6?".equals(text(rows(coaches).get(0), R.id.MessageTextView)));
    }

    @Test
    public void creatorLocksThenDeletesConversation() {
        logIn(PLAYER, PASSWORD);
        TeamConversationsActivity list = startConversation("Bus leaves at 7.");
        // A swipe on the creator's own conversation brings up the delete-or-lock choice.
        swipeLeft(list, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("Delete or lock the conversation", ((TextView) choice.findViewById(android.R.id.message)).getText().toString());
        // The positive button locks; the adapter's item reports the lock once the change is back.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.recyclerAdapter.getItem(0).isLocked());
        closeScreens();

        logIn(TEAMMATE, PASSWORD);
        TeamConversationsActivity others = openTeamChat();
        waitFor(() -> rows(others).size() > 0 && "Bus leaves at 7.".equals(text(rows(others).get(0), R.id.MessageTextView)));
        // The number of dialogs shown so far, compared after the swipe to prove none appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        swipeLeft(others, 0);
        assertEquals("only the creator may lock or delete", dialogs, ShadowDialog.getShownDialogs().size());
        tap(rows(others).get(0));
        TeamConversationActivity chat = follow(TeamConversationActivity.class);
        // Opening a locked conversation shows a notice and disables both the input and the send
        // button.
        Dialog locked = ShadowDialog.getLatestDialog();
        assertTrue(locked.isShowing());
        assertEquals("Creator has locked this conversation, no more messages can be sent",
                ((TextView) locked.findViewById(android.R.id.message)).getText().toString());
        EditText answer = chat.findViewById(R.id.EditTextMessage);
        assertFalse(answer.isEnabled());
        assertFalse(chat.findViewById(R.id.SendButton).isEnabled());
        closeScreens();

        logIn(PLAYER, PASSWORD);
        TeamConversationsActivity mine = openTeamChat();
        waitFor(() -> rows(mine).size() > 0 && "Bus leaves at 7.".equals(text(rows(mine).get(0), R.id.MessageTextView)));
        swipeLeft(mine, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !texts(mine, R.id.MessageTextView).contains("Bus leaves at 7."));
    }

    @Test
    public void creatorEditsRecipientsAndOthersViewThem() {
        logIn(PLAYER, PASSWORD);
        TeamConversationsActivity list = startConversation("Film session on Friday.");
        tap(rows(list).get(0));
        TeamConversationActivity chat = follow(TeamConversationActivity.class);
        clickMenu(chat, R.id.action_edit);
        TeamConversationRecipientsActivity edit = follow(TeamConversationRecipientsActivity.class);
        // The edit screen starts with the current recipients ticked.
        waitFor(() -> ticks(edit).equals(Arrays.asList(true, true)));
        // Untick the second recipient, leaving only the first.
        tap(rows(edit).get(1));
        waitFor(() -> ticks(edit).equals(Arrays.asList(true, false)));
        clickMenu(edit, R.id.action_save);
        // Saving finishes the edit screen, which is waited for before the users change.
        waitFor(edit::isFinishing);
        closeScreens();

        logIn(TEAMMATE, PASSWORD);
        TeamConversationsActivity others = openTeamChat();
        waitFor(() -> rows(others).size() > 0 && "Film session on Friday.".equals(text(rows(others).get(0), R.id.MessageTextView)));
        assertEquals("Pat Player", text(rows(others).get(0), R.id.RecipientsTextView));
        tap(rows(others).get(0));
        TeamConversationActivity theirs = follow(TeamConversationActivity.class);
        clickMenu(theirs, R.id.action_view);
        TeamConversationRecipientsActivity view = follow(TeamConversationRecipientsActivity.class);
        waitFor(() -> rows(view).size() == 1);
        assertEquals(Arrays.asList("Pat"), texts(view, R.id.NameTextView));
        // In view mode rows have no tick box and the toolbar offers no actions.
        assertEquals(View.GONE, rows(view).get(0).findViewById(R.id.Checkbox).getVisibility());
        assertEquals(0, ((Toolbar) view.findViewById(R.id.toolbar)).getMenu().size());
    }

    @Test
    public void recipientsOfSecondTeamAreItsMembers() {
        SettingsManager settings = logIn(PLAYER, PASSWORD);
        // Listening before the call, so the teams answer is caught.
        Events<GetPlayerTeamsEvent> teams = new Events<>(GetPlayerTeamsEvent.class);
        try {
            new CustomService(RuntimeEnvironment.getApplication(), settings).getPlayerTeams();
            waitUntil(() -> teams.last() != null);
        } finally {
            teams.close();
        }
        // The player picks the second team, which the main menu keeps so.
        PlayerTeam second = teams.last().getPlayerTeams().get(1);
        assertEquals(2, second.getTeamId());
        // Stored as the chosen team, as the main menu would.
        settings.setPlayerTeam(second, RuntimeEnvironment.getApplication());

        TeamConversationsActivity list = openTeamChat();
        clickMenu(list, R.id.action_add);
        TeamConversationRecipientsActivity pick = follow(TeamConversationRecipientsActivity.class);
        waitFor(() -> rows(pick).size() > 0);
        // Only the other member of the second team is offered.
        assertEquals(Arrays.asList("Casey"), texts(pick, R.id.NameTextView));
    }

    // The user's steps

    /** Team Chat, opened as the main menu's row does. */
    private TeamConversationsActivity openTeamChat() {
        // A plain intent with no extras, as the main menu's row builds it.
        return open(TeamConversationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamConversationsActivity.class));
    }

    /** From Team Chat: add, tick both teammates, save, send the first message, back to the list. */
    private TeamConversationsActivity startConversation(String message) {
        TeamConversationsActivity list = openTeamChat();
        clickMenu(list, R.id.action_add);
        TeamConversationRecipientsActivity pick = follow(TeamConversationRecipientsActivity.class);
        // Exactly two candidates are expected, so this suits a team with two other members, as
        // PLAYER's first team has.
        waitFor(() -> rows(pick).size() == 2);
        tap(rows(pick).get(0));
        tap(rows(pick).get(1));
        clickMenu(pick, R.id.action_save);
        TeamConversationActivity chat = follow(TeamConversationActivity.class);
        ((EditText) chat.findViewById(R.id.EditTextMessage)).setText(message);
        chat.findViewById(R.id.SendButton).performClick();
        waitFor(() -> texts(chat, R.id.MessageTextView).contains(message));
        back();
        back();
        // Back on the list, the new conversation must be on top showing the message.
        waitFor(() -> rows(list).size() > 0 && message.equals(text(rows(list).get(0), R.id.MessageTextView)));
        return list;
    }

    /** Taps an entry of the screen's toolbar menu. */
    private static void clickMenu(Activity activity, int id) {
        // Settling before lets the toolbar menu be in place; settling after lets the action's
        // result be handled.
        settle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The failure message names the entry by its resource name.
        assertNotNull("no menu entry " + activity.getResources().getResourceEntryName(id), toolbar.getMenu().findItem(id));
        // Runs the entry as if chosen from the menu, with no flags.
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** A finger's tap: the screen draws its next frame before the next tap. */
    private static void tap(View view) {
        // performClick is true only if a click listener handled it, so a row without one fails
        // here.
        assertTrue(view.performClick());
        settle();
    }

    /** Drags a row of the list leftwards across the screen with a finger, then lets go. */
    private static void swipeLeft(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = rows(activity).get(position);
        // The finger travels along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts at 90% of the list's width and moves 8% per step over ten steps, ending at 10%:
        // on a 1000 px list, 900 down to 100.
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 10 ms of looper time between moves, so the gesture has a speed like a real drag.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            x = list.getWidth() * (0.9f - 0.08f * i);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time after release, in 50 ms steps, lets the swipe's animation and
        // dialog finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // Screens

    /** Shows a screen started with the given intent; the one in front so far goes behind it. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The front screen is paused and stopped before the new one goes through setup, the order
        // a phone uses.
        ActivityController<? extends Activity> front = screens.peek();
        if (front != null) {
            front.pause().stop();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.push(screen);
        settle();
        return screen.get();
    }

    /** The screen that the one in front has just started, with the intent it built. */
    private <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen is followed
        // once.
        Intent next = shadowOf(screens.peek().get()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Leaves the front screen; the one behind comes back. */
    private void back() {
        ActivityController<? extends Activity> front = screens.pop();
        // finish comes first so the activity is finishing while it is paused, stopped and
        // destroyed.
        front.get().finish();
        front.pause().stop().destroy();
        if (!screens.isEmpty()) {
            // The screen behind is restarted and resumed, as when returning to it on a phone.
            screens.peek().restart().resume();
        }
        settle();
    }

    // What the user sees

    private static void settle() {
        // Five 20 ms steps, 100 ms of looper time in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Like waitUntil, letting frames draw too. */
    private static void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll moves 20 ms of looper time before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The rows of the screen's list, top down. */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // The view with that id must be a TextView in the row, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    private static List<Boolean> ticks(Activity activity) {
        List<Boolean> ticks = new ArrayList<>();
        for (View row : rows(activity)) {
            // Every row must carry the Checkbox view, even where it is hidden.
            ticks.add(((CheckBox) row.findViewById(R.id.Checkbox)).isChecked());
        }
        return ticks;
    }
}
