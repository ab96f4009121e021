/*
 * Signs in as PLAYER and drives the menu screens in Robolectric. Most results arrive
 * asynchronously, so the helpers wait before acting. A row is clicked only once its view holder
 * exists, a started intent is taken only once one is queued, and a dialog entry is picked only
 * from the latest dialog that is showing. Each submenu is built from the intent its parent
 * actually started, so the extras the parent set reach the child. The helpers are public and
 * static, so other tests can call them.
 */
package com.elralix.playtofeet.activities.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.CaloricIntakeChartActivity;
import com.elralix.playtofeet.activities.DietSearchActivity;
import com.elralix.playtofeet.activities.DietSummaryActivity;
import com.elralix.playtofeet.activities.EvaluationsActivity;
import com.elralix.playtofeet.activities.GeneralSettingsActivity;
import com.elralix.playtofeet.activities.HeartRateActivity;
import com.elralix.playtofeet.activities.HeartRateChartActivity;
import com.elralix.playtofeet.activities.InjuryReportActivity;
import com.elralix.playtofeet.activities.InjuryReportListActivity;
import com.elralix.playtofeet.activities.SleepChartActivity;
import com.elralix.playtofeet.activities.TeamConversationsActivity;
import com.elralix.playtofeet.activities.UsampResourceAcivity;
import com.elralix.playtofeet.models.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import edu.misania.tachl.mobileCMS.events.ItemEvent;
import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.tools.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, its card and team choice, and the rows of the menus below it, as a signed-in player uses them. */
public class MenusTest extends BackendTest {

    /**
     * Runs before each test, so every test starts signed in.
     */
    @Before
    public void signIn() {
        logIn(PLAYER, PASSWORD);
    }

    /** Taps row {@code position} of the screen's list. */
    public static void tapRow(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // Scrolling first makes rows beyond the visible area, such as row 11 of the CMS menu, get
        // bound; the wait then allows for the layout pass that creates the holder.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The screen that {@code from} starts next (waiting for it), as a class name. */
    public static Intent next(Activity from) {
        // peek leaves the intent queued so that the wait does not consume it; the get call then
        // removes it, so the next call returns the following start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static void assertOpens(Class<?> screen, Intent intent) {
        // Compares against the intent's explicit component, so the implicit view intents in these
        // tests are checked by action and data instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    public static AlertDialog dialog() {
        // Requiring isShowing skips a latest dialog that was created but has already been
        // dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String title(AlertDialog dialog) {
        // These are support AlertDialogs, so the title lives in the appcompat alertTitle view
        // rather than the framework one.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Picks entry {@code position} of the showing dialog's list. */
    public static void pick(int position) {
        ListView list = dialog().getListView();
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        ActivityController<MainMenuActivity> mainMenu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity main = mainMenu.get();
        // Main menu rows 0 to 4 in order; row 5 opens CMS content and is checked separately.
        Class<?>[] screens = {CheckInMenuActivity.class, DietSummaryActivity.class, HeartRateActivity.class,
                SummaryMenuActivity.class, TeamConversationsActivity.class};
        // Started intents are kept so that the check-in and summary submenus can be built from
        // rows 0 and 3.
        Intent[] opened = new Intent[screens.length];
        for (int row = 0; row < screens.length; row++) {
            tapRow(main, R.id.recyclerView, row);
            opened[row] = next(main);
            assertOpens(screens[row], opened[row]);
        }
        tapRow(main, R.id.recyclerView, 5);
        Intent polling = next(main);
        assertOpens(ContentActivity.class, polling);
        // Row 5 hands ContentActivity its CMS item in the "item" extra, and the id must be 103.
        assertEquals(103, ((Item) polling.getSerializableExtra("item")).getItemId());
        // Each menu is paused and stopped before the next is built, so only one screen is resumed
        // at a time.
        mainMenu.pause().stop();

        ActivityController<CheckInMenuActivity> checkInMenu = Robolectric.buildActivity(CheckInMenuActivity.class, opened[0]).setup();
        tapRow(checkInMenu.get(), R.id.recyclerView, 0);
        Intent survey = next(checkInMenu.get());
        assertOpens(ContentActivity.class, survey);
        // Check-in row 0 opens CMS item 2 through ContentActivity, in the same way the main menu
        // opens content.
        assertEquals(2, ((Item) survey.getSerializableExtra("item")).getItemId());
        tapRow(checkInMenu.get(), R.id.recyclerView, 1);
        assertOpens(InjuryReportActivity.class, next(checkInMenu.get()));
        checkInMenu.pause().stop();

        ActivityController<SummaryMenuActivity> summaryMenu = Robolectric.buildActivity(SummaryMenuActivity.class, opened[3]).setup();
        Class<?>[] summaryScreens = {FeedbackMenuActivity.class, HeartRateChartActivity.class, SleepChartActivity.class,
                CaloricIntakeChartActivity.class, UsampResourceAcivity.class};
        Intent feedback = null;
        for (int row = 0; row < summaryScreens.length; row++) {
            tapRow(summaryMenu.get(), R.id.recyclerView, row);
            Intent intent = next(summaryMenu.get());
            assertOpens(summaryScreens[row], intent);
            // Row 0's intent is kept to build the feedback menu below, and row 1 must carry
            // ChartType "Summary".
            if (row == 0) feedback = intent;
            if (row == 1) assertEquals("Summary", intent.getStringExtra("ChartType"));
        }
        summaryMenu.pause().stop();

        FeedbackMenuActivity feedbackMenu = Robolectric.buildActivity(FeedbackMenuActivity.class, feedback).setup().get();
        tapRow(feedbackMenu, R.id.recyclerView, 0);
        assertOpens(InjuryReportListActivity.class, next(feedbackMenu));
        tapRow(feedbackMenu, R.id.recyclerView, 1);
        assertOpens(EvaluationsActivity.class, next(feedbackMenu));
    }

    @Test
    public void quickLogsPostAndTheBaselineCardFollows() {
        // A team is set first; in the team-choice test, a main menu built without one shows a
        // Select Team dialog, which dialog() would then return here.
        new SettingsManager().setTeamId(RuntimeEnvironment.getApplication(), 1);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TextView calories = main.findViewById(R.id.caloriesTextView);
        TextView water = main.findViewById(R.id.waterTextView);
        TextView sleep = main.findViewById(R.id.sleepTextView);
        // The texts are read only once the card is visible, so each before value is the loaded
        // one.
        waitUntil(() -> main.findViewById(R.id.cardView).getVisibility() == View.VISIBLE);

        String bottlesBefore = water.getText().toString();
        main.findViewById(R.id.waterLayout).performClick();
        assertEquals("Bottles Drank", title(dialog()));
        pick(2);
        waitUntil(() -> !water.getText().toString().equals(bottlesBefore));
        // The entry at index 2 must lower the shown count by 3; for example, 8 before becomes 5
        // after.
        assertEquals(Integer.parseInt(bottlesBefore) - 3, Integer.parseInt(water.getText().toString()));

        String sleepBefore = sleep.getText().toString();
        main.findViewById(R.id.sleepLayout).performClick();
        assertEquals("Hours Slept", title(dialog()));
        pick(2);
        // For sleep and calories, only a change is required, not a particular value.
        waitUntil(() -> !sleep.getText().toString().equals(sleepBefore));

        String caloriesBefore = calories.getText().toString();
        main.findViewById(R.id.caloriesLayout).performClick();
        assertEquals("Food Eaten", title(dialog()));
        pick(0);
        waitUntil(() -> !calories.getText().toString().equals(caloriesBefore));
    }

    @Test
    public void thePlayerChoosesTheActiveTeamOnBothMainMenus() {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With no team chosen after sign-in, the team dialog is expected as soon as the menu is
        // built.
        AlertDialog teams = dialog();
        assertEquals("Select Team", title(teams));
        pick(1);
        waitUntil(() -> !teams.isShowing());
        // The entry at index 1 must store team id 2.
        assertEquals(2, new SettingsManager().getTeamId(main));

        // Team id 0 lets the custom menu ask again, and resetting ShadowDialog makes dialog() wait
        // for that new dialog instead of seeing the first one.
        new SettingsManager().setTeamId(main, 0);
        ShadowDialog.reset();
        CustomMainMenuActivity custom = Robolectric.buildActivity(CustomMainMenuActivity.class).setup().get();
        AlertDialog teamsAgain = dialog();
        assertEquals("Select Team", title(teamsAgain));
        pick(1);
        waitUntil(() -> !teamsAgain.isShowing());
        assertEquals(2, new SettingsManager().getTeamId(custom));
    }

    @Test
    public void theCmsMainMenuRowsOpenTheirScreens() {
        Context app = RuntimeEnvironment.getApplication();
        new SettingsManager().setTeamId(app, 1);
        // item 25 opens the way NavigationHelper opens a custom item
        Events<ItemEvent> home = new Events<>(ItemEvent.class);
        // Item 25 is fetched from the server and arrives as an ItemEvent, which supplies the real
        // item that builds the intent.
        new ItemService(app, new SettingsManager()).getItem(25);
        waitUntil(() -> home.last() != null);
        home.close();
        Intent intent = ((MyApplication) app).getCustomItemIntent(home.last().getItem());
        // The item is added as the "item" extra, because the menu is built from this intent and
        // reads its rows from the item.
        intent.putExtra("item", home.last().getItem());
        assertOpens(CustomMainMenuActivity.class, intent);
        CustomMainMenuActivity custom = Robolectric.buildActivity(CustomMainMenuActivity.class, intent).setup().get();

        // Pairs of row position and expected screen; row 2 starts an implicit view intent, so it
        // is checked after the loop.
        Object[][] rows = {{0, HeartRateActivity.class}, {1, TeamConversationsActivity.class},
                {4, DietSearchActivity.class}, {5, InjuryReportActivity.class}, {6, HeartRateChartActivity.class},
                {7, UsampResourceAcivity.class}, {8, EvaluationsActivity.class}, {9, SleepChartActivity.class},
                {10, CaloricIntakeChartActivity.class}, {11, InjuryReportListActivity.class}};
        for (Object[] row : rows) {
            tapRow(custom, R.id.cms_menu_items, (Integer) row[0]);
            assertOpens((Class<?>) row[1], next(custom));
        }
        tapRow(custom, R.id.cms_menu_items, 2);
        Intent polar = next(custom);
        assertEquals(Intent.ACTION_VIEW, polar.getAction());
        // Only the end of the URL is compared, so the client id must be the one the
        // connected-devices test expects.
        assertTrue(polar.getDataString().endsWith("client_id=rovers-polar-client"));

        // clickMenuItem selects the options item as a user would, reaching the activity's item
        // handling.
        shadowOf(custom).clickMenuItem(R.id.action_settings);
        assertOpens(GeneralSettingsActivity.class, next(custom));
    }
}
