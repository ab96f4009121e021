/*
 * Logs in as a seed user with no data of the kind under test and posts readings through
 * CustomService one at a time, waiting for each PostEvent. It then opens the matching CMS item's
 * chart activity and checks the plotted values and the date labels of the first points. open
 * builds the activity from the item intent, adds its controller to the inherited opened list and
 * blocks until the LineChart has data, so the assertions always read a filled chart. Values and
 * labels are read through HeartRateScreenTest's helpers, and the expected labels are built by day
 * with the same pattern.
 */
package com.elralix.playtofeet.activities;

import android.app.Activity;
import android.content.Intent;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.FSAllFoodsEvent;
import com.elralix.playtofeet.events.PostEvent;
import com.elralix.playtofeet.models.Expression;
import com.elralix.playtofeet.models.FSFood;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.SleepMeasurement;
import com.elralix.playtofeet.services.CustomService;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;

/**
 * The history charts, opened as their CMS items (137 heart rate, 153 sleep, 154 calories), drawing
 * what the backend computed per day from the readings, sleep and food posted through
 * CustomService.
 */
public class HistoryChartsTest extends BackendTest {
    /** Has no heart-rate history in the seed. */
    private static final String TEAMMATE = "teammate@playtofeet.test";
    /** Has no sleep and no food log in the seed. */
    private static final String COACH = "coach@playtofeet.test";

    @Test
    public void heartRateSummaryShowsEachDaysAverage() {
        // TEAMMATE is chosen because its seed holds no heart-rate history, so only the four
        // readings posted here reach the chart.
        logIn(TEAMMATE, PASSWORD);
        Date twoDaysAgo = daysAgo(2);
        // This reading carries its own date two days back, so it forms a day of its own; the
        // readings in the loop take the current time.
        post(service -> service.postHeartRateMeasurement(new HeartRate(90, twoDaysAgo)));
        // Each post waits for its PostEvent before the next starts. Today's average is (60 + 70 +
        // 83) / 3 = 213 / 3 = 71, and the single reading two days back stays at 90.
        for (int bpm : new int[] {60, 70, 83}) {
            post(service -> service.postHeartRateMeasurement(new HeartRate(bpm)));
        }

        // One point per day, oldest first, so the expected list is 90.0 then 71.0.
        Activity chart = open(137, HeartRateChartActivity.class);
        // The item intent selects the summary view of the heart-rate chart through this extra.
        assertEquals("Summary", chart.getIntent().getStringExtra("ChartType"));
        assertEquals(Arrays.asList(90.0, 71.0), HeartRateScreenTest.values(chart));
        // Exactly two labels are read, one for each plotted day.
        assertEquals(Arrays.asList(day(twoDaysAgo), day(new Date())), labels(chart, 2));
    }

    @Test
    public void sleepChartShowsEachDaysHours() {
        // COACH has no sleep entries in the seed, so the two below are the chart's only data.
        logIn(COACH, PASSWORD);
        // "Hours Slept" on the main menu, twice today.
        post(service -> service.postSleepMeasurement(new SleepMeasurement(7)));
        // Both entries fall on today, and the assertion expects them added into one point: 7 + 1 =
        // 8 hours.
        post(service -> service.postSleepMeasurement(new SleepMeasurement(1)));

        Activity chart = open(153, SleepChartActivity.class);
        assertEquals(Arrays.asList(8.0), HeartRateScreenTest.values(chart));
        assertEquals(Arrays.asList(day(new Date())), labels(chart, 1));
    }

    @Test
    public void calorieChartShowsEachDaysCalories() {
        logIn(COACH, PASSWORD);
        // Calories from another app yesterday, then a food found by the search and saved today.
        Date yesterday = daysAgo(1);
        // The 450 calories carry yesterday's date, so they form the first of the two days.
        post(service -> service.postFoodIntakeMeasurement(new FoodIntakeMeasurement(450, yesterday)));
        // The listener exists before the search starts, so the FSAllFoodsEvent cannot be missed;
        // it is closed in finally even when the wait throws.
        Events<FSAllFoodsEvent> found = new Events<>(FSAllFoodsEvent.class);
        try {
            service().getFSAllFoods(new Expression("apple"));
            waitUntil(() -> found.last() != null);
        } finally {
            found.close();
        }
        // Whatever food the search returns first is used, so the expected calories come from its
        // own serving list rather than a fixed number.
        FSFood apple = found.last().getFoods().get(0);
        FoodIntakeMeasurement eaten = new FoodIntakeMeasurement(apple);
        // Two servings of the first serving size, counted for today.
        eaten.setServings(2);
        post(service -> service.postFoodIntakeMeasurement(eaten));

        Activity chart = open(154, CaloricIntakeChartActivity.class);
        // The expected point is the first serving's calories times two, rounded to a whole number:
        // 95.4 × 2 = 190.8 gives 191.0.
        double appleCalories = Math.round(apple.servingList.get(0).getCalories() * 2);
        assertEquals(Arrays.asList(450.0, appleCalories), HeartRateScreenTest.values(chart));
        assertEquals(Arrays.asList(day(yesterday), day(new Date())), labels(chart, 2));
    }

    /**
     * Lets each test hand the one CustomService call to make, as a lambda, to post.
     */
    private interface Post {
        void to(CustomService service);
    }

    /**
     * A new CustomService per call, built from the application and the settings it provides at
     * that moment, so it acts for the user last logged in.
     */
    private static CustomService service() {
        return new CustomService(RuntimeEnvironment.getApplication(),
                ((MyApplication) RuntimeEnvironment.getApplication()).provideAppSettings());
    }

    /** Posts through CustomService and waits for its PostEvent. */
    private static void post(Post post) {
        // Created before the call so an early PostEvent still lands here; any PostEvent ends the
        // wait, so posts must not overlap.
        Events<PostEvent> done = new Events<>(PostEvent.class);
        try {
            post.to(service());
            waitUntil(() -> done.last() != null);
        } finally {
            done.close();
        }
    }

    /** Opens a CMS item as the app does and waits until its chart has data. */
    private Activity open(int itemId, Class<? extends Activity> screen) {
        // itemIntent comes from BackendTest and builds the intent for the CMS item id.
        Intent intent = itemIntent(itemId, screen);
        ActivityController<? extends Activity> chart = Robolectric.buildActivity(screen, intent).setup();
        opened.add(chart);
        LineChart lineChart = (LineChart) chart.get().findViewById(R.id.lineChart);
        // setup alone only starts the screen; the chart's data is set later, so it is polled.
        waitUntil(() -> lineChart.getData() != null);
        return chart.get();
    }

    private static List<String> labels(Activity chart, int count) {
        List<String> labels = new ArrayList<>();
        // Reads the labels at positions 0 to count - 1, in chart order.
        for (int i = 0; i < count; i++) {
            labels.add(HeartRateScreenTest.label(chart, i));
        }
        return labels;
    }

    private static Date daysAgo(int days) {
        // Subtracts whole 24-hour days from now: 2 days is 172,800,000 ms.
        return new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
    }

    private static String day(Date date) {
        // Month abbreviation, unpadded day and four-digit year, in the default locale.
        return new SimpleDateFormat("MMM d, yyyy").format(date);
    }
}
