/*
 * Each test signs in through BackendTest.logIn, builds a Diet screen with Robolectric, then acts
 * on it by clicking views, setting text or dispatching touch events, and asserts what the screen
 * shows. Screens are reached through next, which rebuilds whichever activity the current one asked
 * Android to start. All checks of list content go through rows and collect, which read the texts
 * of the RecyclerView's attached children. Everything depends on the main looper being run:
 * replies, layout and dialogs appear only when waitUntil, waitForLayout or idleFor let it run.
 */
package com.elralix.playtofeet.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetFoodIntakeMeasurementsWeekEvent;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.SettingsManager;
import com.elralix.playtofeet.services.CustomService;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.misania.tachl.mobileCMS.models.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Diet screens against the backend stand-in, used as a player would: search, pick a serving,
 * save, see it on the summary, eat it again and delete it; log several foods for yesterday; look at
 * a logged entry's nutrition. The screen is a common phone's, so that a few rows fit.
 */
@Config(qualifiers = "w411dp-h891dp")
public class DietTest extends BackendTest {
    /** Has no food log of its own in the seed; baseline 2300 calories. */
    private static final String COACH = "coach@playtofeet.test";

    @Test
    public void searchSaveAndManageTodaysEntry() {
        SettingsManager settings = logIn(COACH, PASSWORD);
        ActivityController<DietSummaryActivity> summary = Robolectric.buildActivity(DietSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DietSummaryActivity.class)).setup();
        waitForLayout();

        // The add button opens the search.
        summary.get().findViewById(R.id.logFab).performClick();
        // The summary is paused here, as Android pauses a covered screen; it is resumed later,
        // once the result screen has finished.
        summary.pause();
        DietRevisedSearchActivity search = next(summary.get(), DietRevisedSearchActivity.class);

        // Typing suggests foods; a suggestion lists the foods, each with its first serving. A header does nothing.
        ((android.support.v7.widget.SearchView) search.findViewById(R.id.searchView)).setQuery("app", false);
        // waitForRows checks only that the texts are present, not their order, so the header's
        // position is asserted separately.
        waitForRows(search, "Apple", "Apple Pie");
        assertEquals("SUGGESTIONS", rows(search).get(0));
        row(search, "SUGGESTIONS").performClick();
        row(search, "Apple").performClick();
        // After a suggestion is picked, each result row shows the food's first serving, here "95.0
        // Cal * 1 medium".
        waitForRows(search, "RESULTS", "Apple", "95.0 Cal * 1 medium", "Apple Pie");
        assertEquals("RESULTS", rows(search).get(0));
        row(search, "RESULTS").performClick();

        // The food opens with its nutrition: 2 servings of "1 cup sliced".
        row(search, "Apple").performClick();
        DietResultActivity result = next(search, DietResultActivity.class);
        assertEquals("Apple", text(result, R.id.titleTextView));
        // A lone decimal point, as typed first, is no number yet.
        EditText servingsText = (EditText) result.findViewById(R.id.servingsEditText);
        servingsText.setText(".");
        servingsText.setText("2");
        Spinner servings = (Spinner) result.findViewById(R.id.servingSpinner);
        // Index 1 of the spinner's adapter is the second serving type; waitForLayout gives the
        // recomputed nutrition time to show.
        assertEquals("1 cup sliced", servings.getAdapter().getItem(1).toString());
        servings.setSelection(1);
        waitForLayout();
        // Two servings give 30.40g of carbs, so one serving holds 15.20g.
        assertEquals("30.40g", text(result, R.id.carbsTextView));
        assertEquals("0.60g", text(result, R.id.proteinTextView));
        assertEquals("10.1%", ring(result, R.id.carbsProgressView));
        // A decimal comma, as a comma-decimal keyboard types it.
        servingsText.setText("0,5");
        // Half a serving gives 15.20 × 0.5 = 7.60g, which shows that "0,5" is read as 0.5.
        assertEquals("7.60g", text(result, R.id.carbsTextView));
        // The quantity is set back to 2 so that the saved entry is two servings.
        servingsText.setText("2");

        result.findViewById(R.id.saveFab).performClick();
        // The screen finishes only after the save, so waiting for isFinishing also waits for the
        // server's reply on the main looper.
        waitUntil(result::isFinishing);
        assertEquals("Food Saved", ShadowToast.getTextOfLatestToast());

        // Back on the summary, today holds 2 × 57 calories against 2300, and the rings count both servings.
        summary.resume();
        waitForRows(summary.get(), "Apple");
        // Row 0 holds the food name and row 1 holds its calories.
        assertEquals("Calories: 114", rows(summary.get()).get(1));
        // The label may update after the rows do, so it is polled rather than read once: 2300 −
        // 114 = 2186.
        waitUntil(() -> "Required Calories: 2186".equals(text(summary.get(), R.id.caloriesTextView)));
        assertEquals("10.1%", ring(summary.get(), R.id.carbsProgressView));
        assertEquals("1.2%", ring(summary.get(), R.id.proteinProgressView));
        assertEquals("0.6%", ring(summary.get(), R.id.fatProgressView));

        // "Eat" logs it again.
        row(summary.get(), "Apple").performClick();
        button(DialogInterface.BUTTON_POSITIVE, "Eat").performClick();
        // Eat adds a second entry of the same size, so 2186 − 114 = 2072.
        waitUntil(() -> count(summary.get(), "Apple") == 2);
        waitUntil(() -> "Required Calories: 2072".equals(text(summary.get(), R.id.caloriesTextView)));

        // One goes by its dialog, the other by swiping it away and confirming.
        row(summary.get(), "Apple").performClick();
        button(DialogInterface.BUTTON_NEGATIVE, "Delete").performClick();
        waitUntil(() -> count(summary.get(), "Apple") == 1);

        // The confirmation dialog only appears once the swipe has been recognised, which is why
        // swipeLeft idles the looper at the end.
        swipeLeft(list(summary.get()), row(summary.get(), "Apple"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete Apple ?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        button(DialogInterface.BUTTON_POSITIVE, "Yes").performClick();
        waitUntil(() -> count(summary.get(), "Apple") == 0);
        // With both entries gone, the label goes back to the baseline of 2300.
        waitUntil(() -> "Required Calories: 2300".equals(text(summary.get(), R.id.caloriesTextView)));

        // On the week tab, the week's list arriving after the baseline recounts the calories.
        ((TabLayout) summary.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The collector registers before the request so the reply cannot be missed, and it is
        // closed straight after so it stops collecting events.
        Events<GetFoodIntakeMeasurementsWeekEvent> week = new Events<>(GetFoodIntakeMeasurementsWeekEvent.class);
        new CustomService(RuntimeEnvironment.getApplication(), settings).getFoodIntakeMeasurementsWeek();
        waitUntil(() -> week.last() != null);
        week.close();
        // The expected label is the sum of getTotalCalories over every measurement in the week's
        // list.
        int total = 0;
        for (FoodIntakeMeasurement food : week.last().getFoodIntakeMeasurements()) {
            total += food.getTotalCalories();
        }
        assertEquals("Calories Consumed: " + total, text(summary.get(), R.id.caloriesTextView));
    }

    @Test
    public void logSeveralFoodsForYesterday() {
        logIn(COACH, PASSWORD);
        // Only ItemId is set; the activity is built from whatever intent the app returns for item
        // 13.
        Item item = new Item();
        item.ItemId = 13;
        Intent intent = ((MyApplication) RuntimeEnvironment.getApplication()).getCustomItemIntent(item);
        ActivityController<DietSearchActivity> controller = Robolectric.buildActivity(DietSearchActivity.class, intent).setup();
        DietSearchActivity search = controller.get();
        waitForLayout();

        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ((android.widget.SearchView) search.findViewById(R.id.searchView)).setQuery("app", false);
        waitForRows(search, "Apple", "Apple Pie");
        row(search, "Apple").performClick();
        // The first click opens the results; the next two clicks pick Apple and Apple Pie from
        // them.
        waitForRows(search, "Apple", "Apple Pie", "95.0 Cal * 1 medium");
        row(search, "Apple").performClick();
        row(search, "Apple Pie").performClick();
        waitForLayout();

        View save = search.findViewById(R.id.action_review);
        // The review action must be enabled once foods are picked, or clicking it would do
        // nothing.
        assertTrue(save.isEnabled());
        save.performClick();
        waitUntil(search::isFinishing);

        ActivityController<DietSummaryActivity> summary = Robolectric.buildActivity(DietSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DietSummaryActivity.class)).setup();
        ((TabLayout) summary.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The second tab of a freshly built summary must list both foods saved by the search, with
        // their calories.
        waitForRows(summary.get(), "Apple", "Calories: 95", "Apple Pie", "Calories: 296");
    }

    @Test
    public void reviewShowsALoggedEntrysNutrition() {
        // The seed's player had 2 scrambled eggs ("1 large egg": 91 kcal, 6.1 g protein) this morning.
        logIn(PLAYER, PASSWORD);
        ActivityController<DietSummaryActivity> summary = Robolectric.buildActivity(DietSummaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DietSummaryActivity.class)).setup();
        waitForRows(summary.get(), "Scrambled Eggs");
        row(summary.get(), "Scrambled Eggs").performClick();
        // The neutral button of the entry's dialog is labelled Info and opens the review screen.
        button(DialogInterface.BUTTON_NEUTRAL, "Info").performClick();

        DietReviewActivity review = next(summary.get(), DietReviewActivity.class);
        assertEquals("Scrambled Eggs", text(review, R.id.titleTextView));
        // The servings are shown as a decimal text, so 2 servings read "2.0".
        assertEquals("2.0", text(review, R.id.servingsEditText));
        assertEquals("1 large egg", text(review, R.id.servingTypeEditText));
        // Protein is 2 × 6.1 = 12.20g; cholesterol is 2 × 169 = 338.00mg.
        assertEquals("12.20g", text(review, R.id.proteinTextView));
        assertEquals("338.00mg", text(review, R.id.cholesterolTextView));
        assertEquals("24.4%", ring(review, R.id.proteinProgressView));
    }

    // Helpers

    /** Starts the screen that the given one started last, as Android would, and waits for its layout. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idling first runs any start that a click posted, so it is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the recorded intent, so calling next twice for one start
        // fails on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the real intent, so its extras reach it; the old screen is
        // left in whatever state the caller put it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForLayout();
        return activity;
    }

    /** Lets the main looper run its frames (layout, animations) for a moment. */
    private static void waitForLayout() {
        // idleFor moves the looper's clock forward by 500ms and runs every task that becomes due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The texts of the list's rows, in order, as shown. */
    private static List<String> rows(Activity activity) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(activity);
        // Only attached children are read, so rows scrolled out of view are missing; the
        // phone-sized qualifiers keep enough rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * The walk is depth-first in child order, and it includes buttons because they are TextViews;
     * views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void waitForRows(Activity activity, String... texts) {
        try {
            waitUntil(() -> {
                // Running frames inside the condition lets each poll see new layout; on a timeout,
                // the rows last seen go into the error message.
                waitForLayout();
                return rows(activity).containsAll(java.util.Arrays.asList(texts));
            });
        } catch (AssertionError e) {
            throw new AssertionError("rows " + rows(activity) + " lack one of " + java.util.Arrays.toString(texts));
        }
    }

    /** The first row showing the text. */
    private static View row(Activity activity, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                // The attached child view is returned, not its adapter position; if two rows
                // match, the first one wins.
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    private static int count(Activity activity, String text) {
        waitForLayout();
        int n = 0;
        for (String t : rows(activity)) {
            // Only exact matches are counted, so "Apple Pie" does not count toward "Apple".
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String ring(Activity activity, int id) {
        // A US locale keeps the decimal point fixed whatever the default locale is; for example, a
        // progress of 10.08 prints as "10.1%".
        return String.format(java.util.Locale.US, "%.1f%%", ((DonutProgress) activity.findViewById(id)).getProgress());
    }

    /** The button of the dialog shown last, checked by its label. */
    private static View button(int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must still be showing; a dismissed one would fail this check even if its
        // buttons exist.
        assertTrue(dialog.isShowing());
        TextView button = dialog.getButton(which);
        assertEquals(label, button.getText().toString());
        return button;
    }

    /** Drags the row from near the list's right edge to near its left edge and lets go. */
    private static void swipeLeft(RecyclerView list, View row) {
        // The touch starts at the row's vertical middle and at 90% of the list's width.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves of 8.5% each take the finger from 90% to 90 − 85 = 5% of the width, where the
        // ACTION_UP lands. The 20ms idles advance the event times.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from - list.getWidth() * 0.085f * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                list.getWidth() * 0.05f, y, 0));
        // The final second of idling lets the swipe finish and the resulting dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
