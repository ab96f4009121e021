/*
 * Tests the Google Fit round trip in four ways. Readings written into Fit as another app would are
 * imported to the backend when the main menu resumes. App measurements are written back into Fit
 * and read out again, a failed read is absorbed, and a missing Fit permission prompts once. signIn
 * must run before insert or read, since both reach the Fitness history client through the account
 * it returns. The menu field is shared by the tests and torn down by closeMenuAndSignOut, which
 * also clears the same zzp.zzd object that signIn stored the account in.
 */
package com.elralix.playtofeet.services;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetBaselineEvent;
import com.elralix.playtofeet.activities.menus.CustomMainMenuActivity;
import com.elralix.playtofeet.activities.menus.MainMenuActivity;
import com.elralix.playtofeet.models.FoodIntakeMeasurement;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.models.HydrationMeasurement;
import com.elralix.playtofeet.models.SettingsManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Google Fit import that the main menu starts on resume once the settings switch is on. */
public class FitnessServiceTest extends BackendTest {
    /**
     * The ServerState.readings counts are keyed by this user, so they only see what arrives under
     * the account that logIn used.
     */
    private static final String TEAMMATE = "teammate@playtofeet.test";
    /**
     * One day in milliseconds, 86,400,000; it spaces the two imported readings and puts the
     * written ones ten days back.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private ActivityController<? extends Activity> menu;

    @Test
    public void importsTheLastDaysOfStepsWaterAndHeartRate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsManager settings = logIn(TEAMMATE, PASSWORD);
        settings.setHealthDataAcquisition(app, true);
        // The account is granted exactly the scopes FitnessService's options imply, unlike the
        // permission test, which grants none.
        GoogleSignInAccount account = signIn(new FitnessService(app).fitnessOptions().getImpliedScopes());
        // A minute in the past, so both timestamps lie before the moment the menu resumes.
        long now = System.currentTimeMillis() - 60000;
        // Two readings of each kind, one day apart, so each counted kind should reach the backend
        // as two readings, one per day.
        for (long time : new long[]{now - DAY, now}) {
            insert(account, DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, 5000, time);
            // 32 US fluid ounces, two of the app's 16-ounce bottles
            insert(account, DataType.TYPE_HYDRATION, Field.FIELD_VOLUME, 0.946353f, time);
            insert(account, DataType.TYPE_HEART_RATE_BPM, Field.FIELD_BPM, 71, time);
            // Nutrition stores calories as a keyed entry (see insert); 600 is what the baseline
            // total checks later.
            insert(account, DataType.TYPE_NUTRITION, Field.FIELD_NUTRIENTS, 600, time);
        }

        menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The import runs after setup without blocking, so this waits until both days of steps,
        // water and heart rate have reached the backend; nutrition is not counted here.
        waitUntil(() -> ServerState.readings(server, "steps", TEAMMATE) >= 2
                && ServerState.readings(server, "water", TEAMMATE) >= 2
                && ServerState.readings(server, "heartRates", TEAMMATE) >= 2);
        // A further half second lets any remaining import requests land before the resume loop
        // starts.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);

        // Each resume imports the week again: the backend keeps one total a day and kind, so the card stays.
        Events<GetBaselineEvent> shown = new Events<>(GetBaselineEvent.class);
        // Each entry holds the calories and bottles text after one resume; two equal entries show
        // that a repeated import left the card unchanged.
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The count before this resume, so the wait needs an event from this resume and not an
            // earlier one.
            int before = shown.received.size();
            menu.pause().resume();
            waitUntil(() -> shown.received.size() > before);
            cards.add(((TextView) menu.get().findViewById(R.id.caloriesTextView)).getText() + " calories, "
                    + ((TextView) menu.get().findViewById(R.id.waterTextView)).getText() + " bottles");
            // Lets the import started by this resume reach the backend before the next pass or the
            // counts below.
            long imported = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > imported);
        }
        shown.close();
        assertEquals(cards.get(0), cards.get(1));
        // Still two per kind after two more resumes: importing the same week again adds no
        // readings.
        assertEquals(2, ServerState.readings(server, "steps", TEAMMATE));
        assertEquals(2, ServerState.readings(server, "water", TEAMMATE));
        assertEquals(2, ServerState.readings(server, "heartRates", TEAMMATE));

        // Today's import shows in the baseline: two 16-ounce bottles, 71 bpm.
        Events<GetBaselineEvent> baseline = new Events<>(GetBaselineEvent.class);
        // A fresh CustomService asks for the baseline directly, and the answer is caught by the
        // new collector.
        new CustomService(app, settings).getBaseline();
        waitUntil(() -> baseline.last() != null);
        baseline.close();
        assertEquals(2.0, baseline.last().getMeasurementBaseline().getTotalBottles(), 0.01);
        assertEquals(71.0, baseline.last().getMeasurementBaseline().getAverageHr(), 0.01);
        // 600 rather than 1200: the baseline sums today's nutrition reading only, not yesterday's.
        assertEquals(600.0, baseline.last().getMeasurementBaseline().getTotalCalories(), 0.01);

        // The player's own logs still add: two water quick logs on one day count twice.
        new CustomService(app, settings).postHydrationMeasurement(new HydrationMeasurement(1));
        new CustomService(app, settings).postHydrationMeasurement(new HydrationMeasurement(1));
        // Four water readings: the two imported days plus the two quick logs, which are not folded
        // into today's imported total.
        waitUntil(() -> ServerState.readings(server, "water", TEAMMATE) == 4);
    }

    @Test
    public void asksForTheFitPermissionWithoutItAndNotAgainOnceDeclined() throws Exception {
        SettingsManager settings = logIn(TEAMMATE, PASSWORD);
        settings.setHealthDataAcquisition(RuntimeEnvironment.getApplication(), true);
        // An empty scope list leaves the Fit permission ungranted, which is what makes the menus
        // ask.
        signIn(java.util.Collections.<Scope>emptyList());

        for (Class<? extends Activity> screen : Arrays.asList(MainMenuActivity.class, CustomMainMenuActivity.class)) {
            menu = Robolectric.buildActivity(screen).setup();

            // The prompt is expected as an activity started for result during setup.
            ShadowActivity.IntentForResult request = shadowOf(menu.get()).getNextStartedActivityForResult();
            assertNotNull(request);
            // The request code is pinned to 1, so the screen's result handling must use that code.
            assertEquals(1, request.requestCode);
            assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                    request.intent.getComponent().getClassName());

            // the player declines: back on the menu, it does not ask again
            menu.pause().stop();
            // The cancelled result arrives while the screen is stopped, the order in which a
            // return from the sign-in screen happens.
            shadowOf(menu.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            menu.restart().resume();
            // After restart and resume there is no new prompt, because the decline is remembered.
            assertNull(shadowOf(menu.get()).getNextStartedActivityForResult());
            // Destroyed here so the next screen in the loop starts with nothing pending; the
            // @After check then skips this already destroyed menu.
            menu.pause().stop().destroy();
        }
    }

    @Test
    public void writesHeartRateWaterAndFoodToFit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built with the application alone; the two-argument form used in the failed-read test
        // also takes a CustomService.
        FitnessService fit = new FitnessService(app);
        GoogleSignInAccount account = signIn(fit.fitnessOptions().getImpliedScopes());
        // Ten days back, out of the week that the import reads.
        Date day = new Date(System.currentTimeMillis() - 10 * DAY);
        // Heart rate goes in as a list, water as 32 ounces, and food with its calories set after
        // construction; each is read back by day.
        fit.insertHeartRateData(java.util.Collections.singletonList(new HeartRate(72.5, day)));
        fit.insertHydrationData(new HydrationMeasurement(32, day));
        FoodIntakeMeasurement food = new FoodIntakeMeasurement(0, day);
        food.setTotalCalories(600);
        fit.insertNutritionData(food);

        assertEquals(72.5f, read(account, DataType.TYPE_HEART_RATE_BPM, DataType.AGGREGATE_HEART_RATE_SUMMARY, day).asFloat(), 0.01f);
        // 32 ounces read back as about 0.946 litres, checked to within 0.001.
        assertEquals(0.946f, read(account, DataType.TYPE_HYDRATION, DataType.AGGREGATE_HYDRATION, day).asFloat(), 0.001f);
        // Nutrition's aggregate is a keyed map, so calories are looked up by name rather than read
        // as a float.
        assertEquals(600f, read(account, DataType.TYPE_NUTRITION, DataType.AGGREGATE_NUTRITION_SUMMARY, day).getKeyValue("calories"), 0.01f);
    }

    @Test
    public void aFailedReadDoesNotCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(new FitnessService(app).fitnessOptions().getImpliedScopes());
        // A task that has already failed with a network error, returned for all four reads.
        final Task<DataReadResponse> offline = Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        // The anonymous subclass replaces the four read methods, so readHistoryData only ever gets
        // failures; a SettingsManager with no login is passed in.
        new FitnessService(app, new CustomService(app, new SettingsManager())) {
            @Override public Task<DataReadResponse> readStepData() { return offline; }
            @Override public Task<DataReadResponse> readHydrationData() { return offline; }
            @Override public Task<DataReadResponse> readHeartRateData() { return offline; }
            @Override public Task<DataReadResponse> readNutritionData() { return offline; }
        }.readHistoryData();
        // Running the main looper delivers the failure callbacks; the test passes as long as
        // nothing throws while they run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeMenuAndSignOut() {
        // menu is null when a test built no screen, and already destroyed after the permission
        // test's loop.
        if (menu != null && !menu.get().isDestroyed()) {
            menu.pause().stop().destroy();
        }
        // Clears the object signIn stored the account in, so each test starts from its own signIn.
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    /** Signs a Google account in as GoogleSignIn keeps it, with these scopes granted. */
    private static GoogleSignInAccount signIn(List<Scope> granted) throws Exception {
        // Granted scopes are stored as their URI strings in the account JSON.
        JSONArray scopes = new JSONArray();
        for (Scope scope : granted) {
            scopes.put(scope.getScopeUri());
        }
        // expirationTime is in seconds, one hour past now (current millis / 1000 + 3600).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("email", "player@gmail.test")
                .put("obfuscatedIdentifier", "player")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("grantedScopes", scopes).toString());
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return account;
    }

    /** Writes one reading to Fit, as another app on the phone would. */
    private static void insert(GoogleSignInAccount account, DataType type, Field field, float value, long time) {
        // Each reading gets its own data set, from a raw source tied to the app's package with
        // stream name "watch".
        DataSet dataSet = DataSet.create(new DataSource.Builder()
                .setAppPackageName(RuntimeEnvironment.getApplication())
                .setDataType(type)
                .setStreamName("watch")
                .setType(DataSource.TYPE_RAW)
                .build());
        // Start and end are the same instant.
        DataPoint point = dataSet.createDataPoint().setTimeInterval(time, time, TimeUnit.MILLISECONDS);
        // The field decides the value type. Steps are whole counts, so the float is truncated
        // (5000f becomes 5000). Nutrients hold named entries, and every other field is a float.
        if (field == Field.FIELD_STEPS) {
            point.getValue(field).setInt((int) value);
        } else if (field == Field.FIELD_NUTRIENTS) {
            point.getValue(field).setKeyValue("calories", value);
        } else {
            point.getValue(field).setFloat(value);
        }
        dataSet.add(point);
        // The returned task is not awaited here.
        Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), account).insertData(dataSet);
    }

    /** The first field of what Fit holds of the type on that day, aggregated. */
    private static Value read(GoogleSignInAccount account, DataType type, DataType aggregate, Date day) {
        // The range is two milliseconds around the day's instant, bucketed by day, so one bucket
        // is expected. The first field of its first data set's first point is returned, and an
        // empty result throws at get(0).
        return Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), account).readData(new DataReadRequest.Builder()
                .aggregate(type, aggregate).bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(day.getTime() - 1, day.getTime() + 1, TimeUnit.MILLISECONDS).build())
                .getResult().getBuckets().get(0).getDataSets().get(0).getDataPoints().get(0).getValue(aggregate.getFields().get(0));
    }
}
