/*
 * Exercises the heart-rate screen end to end, with Fingertip playing the camera, the preview
 * surface and a beating fingertip. Each test marks the camera hardware before opening item 4
 * through open(), and feeds surface callbacks only after setup so the screen's callbacks are
 * registered. Fingertip.hold then moves the clock, sends frames and idles every looper. Readings
 * listens to the heart-rate TextView and collects each numeric rate, plus those shown while the
 * button reads "End Session". The session test compares those readings with the chart's points and
 * with today's average in the backend's summary.
 */
package com.elralix.playtofeet.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.MyApplication;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.events.GetHeartRateSummaryEvent;
import com.elralix.playtofeet.events.StartHeartRateSessionEvent;
import com.elralix.playtofeet.models.Camera2Torch;
import com.elralix.playtofeet.models.HeartRate;
import com.elralix.playtofeet.services.CustomService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.services.ItemService;
import edu.misania.tachl.mobileCMS.utils.NavigationHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The heart-rate screen (item 4) with a fingertip on the camera: the pulse it shows, the
 * instructions of the first visit, and five-minute sessions that reach the backend and open the
 * session chart (item 65); a camera without a flash; the camera2 torch. The screen and Pulse
 * read the clock that Fingertip moves on, frame by frame (so they are instrumented).
 */
@Config(shadows = {Fingertip.LastOpenedCamera.class, Fingertip.Camera2Device.class, Fingertip.Camera2Session.class},
        instrumentedPackages = {
                "com.elralix.playtofeet.activities.HeartRateActivity", "com.elralix.playtofeet.models.Pulse"})
public class HeartRateScreenTest extends BackendTest {
    /** Has no heart-rate history in the seed. */
    private static final String TEAMMATE = "teammate@playtofeet.test";

    @Test
    public void firstVisitAsksForTheCameraThenShowsThePulse() {
        logIn(TEAMMATE, PASSWORD);
        Fingertip.phoneHasCamera();
        HeartRateActivity screen = open(4, HeartRateActivity.class).setup().get();
        // The surface callbacks exist only after setup, so the surface is created here and not
        // before.
        Fingertip.surfaceCreated(screen);

        // The screen asks for the camera and the user allows it; the surface takes its new size.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the camera permission is requested.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // The grant is recorded before the result is delivered by hand, because Robolectric does
        // not call onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After the permission, the surface reports its size again, as setFixedSize would cause.
        Fingertip.surfaceChanged(screen);

        // A fingertip whose heart beats 72 times a minute.
        Fingertip.hold(Duration.ofSeconds(20), 72);
        // A reading within 3 of 72 passes.
        assertAbout(72, bpm(text(screen, R.id.tv_heartrate)));

        // The finger lifted: no rate, the screen blinks "Acquiring".
        Fingertip.hold(Duration.ofSeconds(8), 0);
        // Any non-numeric text after "Heart Rate: " counts as no rate and gives -1.
        assertEquals(-1, bpm(text(screen, R.id.tv_heartrate)));

        // The instructions wait for the next visit.
        assertNull(dialog(screen));
    }

    @Test
    public void aCameraWithoutAFlashShowsThePulse() {
        logIn(TEAMMATE, PASSWORD);
        Fingertip.phoneHasCamera();
        // The permission is granted up front, so this screen never goes through the request flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HeartRateActivity screen = open(4, HeartRateActivity.class).setup().get();
        // cameraHasNoFlash changes the camera last opened, so it must come after setup and before
        // frames flow.
        Fingertip.cameraHasNoFlash();
        Fingertip.surfaceCreated(screen);

        Fingertip.hold(Duration.ofSeconds(20), 72);
        assertAbout(72, bpm(text(screen, R.id.tv_heartrate)));
    }

    @Test
    public void theCamera2TorchLightsWithoutManualControlAndReleasesTheCamera() {
        Fingertip.phoneHasCamera2();
        Camera2Torch torch = new Camera2Torch(RuntimeEnvironment.getApplication());
        // Idling runs the camera2 open and session callbacks; Camera2Device routes a session
        // without a handler to the calling thread's looper.
        Fingertip.idleAllLoopers();
        // Camera2Device refuses TEMPLATE_MANUAL, so the torch reaches this repeating request only
        // through another template.
        assertEquals(Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH),
                Fingertip.Camera2Session.repeating.get(CaptureRequest.FLASH_MODE));

        torch.close();
        // The flag is set by Camera2Device.close.
        assertTrue("the camera is still open", Fingertip.Camera2Device.closed);
    }

    @Test
    public void instructionsShowOnTheFirstVisitOnly() {
        logIn(TEAMMATE, PASSWORD);
        Fingertip.phoneHasCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<HeartRateActivity> first = open(4, HeartRateActivity.class).setup();
        // The instructions dialog, tagged "item", appears some time after setup.
        waitUntil(() -> dialog(first.get()) != null);
        // The instructions are CMS item 151.
        assertEquals(151, ((Item) dialog(first.get()).getArguments().getSerializable("item")).getItemId());
        // The first visit is destroyed completely before the second one opens.
        first.pause().stop().destroy();

        HeartRateActivity second = open(4, HeartRateActivity.class).setup().get();
        // Half a second of wall time lets a late dialog show up, since checking at once would
        // prove nothing.
        waitAWhile();
        assertNull(dialog(second));
    }

    @Test
    public void sessionsEndedByTheButtonAndByTheTimerReachTheBackendAndTheSessionChart() {
        logIn(TEAMMATE, PASSWORD);
        Fingertip.phoneHasCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<HeartRateActivity> visit = open(4, HeartRateActivity.class).setup();
        HeartRateActivity screen = visit.get();
        Fingertip.surfaceCreated(screen);
        // Readings is attached before any frame, so every shown rate is counted.
        Readings readings = new Readings(screen);
        // Ten seconds of frames let the rate settle before the session starts.
        Fingertip.hold(Duration.ofSeconds(10), 72);

        // A session ended with the button after one minute.
        start(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_timer).getVisibility());
        Fingertip.hold(Duration.ofSeconds(60), 72);
        // One minute into a five-minute countdown shows 04:00, or 03:59 if the last tick has
        // already passed.
        assertTrue(text(screen, R.id.tv_timer), text(screen, R.id.tv_timer).matches("04:00|03:59"));
        screen.findViewById(R.id.btn_session).performClick();
        assertEquals("Start Session", text(screen, R.id.btn_session));
        List<Double> first = readings.ofSession();
        // A minute of frames should give more than 50 shown rates.
        assertTrue("readings: " + first, first.size() > 50);
        // Frames keep coming while the screen saves the session and starts the chart.
        Intent chartIntent = waitForScreen(screen);
        ActivityController<HeartRateChartActivity> chart = showChart(visit, chartIntent);
        // The chart's points must equal the rates shown during the session, in order.
        assertEquals(first, values(chart.get()));
        // Labels look like a 12-hour time such as "05:00PM".
        assertTrue(label(chart.get(), 0).matches("\\d\\d:\\d\\d[AP]M"));
        // The backend's average for today must be within 0.051 of the exact mean of the readings.
        assertEquals(mean(first), todaysAverage(), 0.051);

        // Back from the chart, the screen measures again.
        chart.pause().stop().destroy();
        // showChart destroyed the surface, so after restart and resume it has to be created again
        // for frames to reach the screen.
        visit.restart().resume();
        Fingertip.surfaceCreated(screen);
        // Clearing keeps earlier readings out of the check for rates after coming back.
        readings.clear();
        Fingertip.hold(Duration.ofSeconds(10), 72);
        assertFalse("no readings after coming back", readings.all.isEmpty());
        assertAbout(72, bpm(text(screen, R.id.tv_heartrate)));

        // A second session, which its timer ends after five minutes.
        start(screen);
        // SystemClock is the clock Fingertip moves on, so this measures simulated time.
        long started = SystemClock.uptimeMillis();
        // Frames are held in 50 ms steps until the button reads "Start Session" again; 400,000 ms
        // caps the loop.
        while (!"Start Session".equals(text(screen, R.id.btn_session))) {
            assertTrue("the session did not end", SystemClock.uptimeMillis() - started < 400_000);
            Fingertip.hold(Duration.ofMillis(50), 72);
        }
        long length = SystemClock.uptimeMillis() - started;
        // 300,000 ms is five minutes; the extra 5,000 ms allows for the 50 ms steps and frame
        // times overshooting the end.
        assertTrue("session length " + length, length >= 300_000 && length < 305_000);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_timer).getVisibility());
        List<Double> second = readings.ofSession();
        assertTrue("readings: " + second.size(), second.size() > 300);
        chartIntent = waitForScreen(screen);
        chart = showChart(visit, chartIntent);
        assertEquals(second, values(chart.get()));
        // Both sessions took place today, so today's average covers the readings of both.
        List<Double> both = new ArrayList<>(first);
        both.addAll(second);
        assertEquals(mean(both), todaysAverage(), 0.051);
    }

    /** Opens a CMS item as the app does: ItemService fetches it, NavigationHelper starts its screen. */
    private <T extends Activity> ActivityController<T> open(int itemId, Class<T> screen) {
        Intent intent = itemIntent(itemId, screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is added to opened before the caller sets it up.
        opened.add(controller);
        return controller;
    }

    /** Taps Start Session and waits for the backend's session id. */
    private static void start(HeartRateActivity screen) {
        // The listener is registered before the click so the backend's answer cannot arrive
        // unseen.
        Events<StartHeartRateSessionEvent> started = new Events<>(StartHeartRateSessionEvent.class);
        try {
            screen.findViewById(R.id.btn_session).performClick();
            // The button text changes at the click, before the backend answers.
            assertEquals("End Session", text(screen, R.id.btn_session));
            waitUntil(() -> started.last() != null);
        } finally {
            started.close();
        }
    }

    /** Keeps the finger on (the camera runs on) until the screen starts another one. */
    private static Intent waitForScreen(HeartRateActivity screen) {
        // Five seconds of wall time, while each hold moves the simulated clock only 50 ms.
        long end = System.currentTimeMillis() + 5000;
        // Peeking leaves the intent in place; getNextStartedActivity then removes it, so a later
        // wait finds only a newer start.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            assertTrue("no screen started", System.currentTimeMillis() < end);
            Fingertip.hold(Duration.ofMillis(50), 72);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The chart comes up over the heart-rate screen, which stops (its surface goes). */
    private ActivityController<HeartRateChartActivity> showChart(ActivityController<HeartRateActivity> visit,
                                                                 Intent intent) {
        assertEquals(HeartRateChartActivity.class.getName(), intent.getComponent().getClassName());
        // The screen has to open the chart as a "Session" chart.
        assertEquals("Session", intent.getStringExtra("ChartType"));
        // The heart-rate screen pauses and loses its surface before the chart is set up, and stops
        // only after that, like an activity going behind a new one.
        visit.pause();
        Fingertip.surfaceDestroyed(visit.get());
        ActivityController<HeartRateChartActivity> chart = Robolectric.buildActivity(HeartRateChartActivity.class, intent);
        opened.add(chart);
        chart.setup();
        visit.stop();
        return chart;
    }

    /** Today's average in the backend's heart-rate summary. */
    private static double todaysAverage() {
        Events<GetHeartRateSummaryEvent> summary = new Events<>(GetHeartRateSummaryEvent.class);
        try {
            new CustomService(RuntimeEnvironment.getApplication(),
                    ((MyApplication) RuntimeEnvironment.getApplication()).provideAppSettings()).getHeartRateSummary();
            waitUntil(() -> summary.last() != null);
        } finally {
            summary.close();
        }
        List<HeartRate> days = summary.last().getHeartRateSummary();
        // The last day in the summary is read as today's.
        return days.get(days.size() - 1).getBPM();
    }

    static List<Double> values(Activity chartScreen) {
        LineData data = ((LineChart) chartScreen.findViewById(R.id.lineChart)).getData();
        assertNotNull("the chart has no data", data);
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            // Each entry's x must equal its index, so the values come out in session order.
            assertEquals(i, data.getDataSetByIndex(0).getEntryForIndex(i).getX(), 0);
            values.add((double) data.getDataSetByIndex(0).getEntryForIndex(i).getY());
        }
        return values;
    }

    static String label(Activity chartScreen, int index) {
        return ((LineChart) chartScreen.findViewById(R.id.lineChart)).getXAxis().label(index);
    }

    private static double mean(List<Double> values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        // An empty list gives 0.0 / 0, which is NaN.
        return sum / values.size();
    }

    /** The rate in "Heart Rate: N", or -1 when it shows none. */
    private static int bpm(String heartRate) {
        // Any text without the "Heart Rate: " prefix fails at once.
        assertTrue(heartRate, heartRate.startsWith("Heart Rate: "));
        String value = heartRate.substring("Heart Rate: ".length());
        return value.matches("\\d+") ? Integer.parseInt(value) : -1;
    }

    private static void assertAbout(int expected, int bpm) {
        // Passes within 3 beats per minute either way.
        assertTrue("heart rate " + bpm, Math.abs(bpm - expected) <= 3);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Fragment dialog(HeartRateActivity screen) {
        // The instructions dialog is found by its fragment tag "item".
        return screen.getSupportFragmentManager().findFragmentByTag("item");
    }

    private static void waitAWhile() {
        // This counts wall time, not the simulated clock.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Every rate the screen shows, and those it shows while a session runs. */
    private static class Readings implements TextWatcher {
        /**
         * Every positive rate shown since creation or the last clear().
         */
        final List<Double> all = new ArrayList<>();
        /**
         * Rates shown while a session ran, kept until ofSession() takes them.
         */
        private final List<Double> session = new ArrayList<>();
        /**
         * The button's text is read at each change to tell whether a session is running.
         */
        private final Button sessionButton;

        Readings(HeartRateActivity screen) {
            sessionButton = (Button) screen.findViewById(R.id.btn_session);
            ((TextView) screen.findViewById(R.id.tv_heartrate)).addTextChangedListener(this);
        }

        /** The rates shown during the session that last ended; forgets them. */
        List<Double> ofSession() {
            // A copy is returned before clearing, so the next session starts empty.
            List<Double> shown = new ArrayList<>(session);
            session.clear();
            return shown;
        }

        void clear() {
            all.clear();
            session.clear();
        }

        @Override
        public void afterTextChanged(Editable text) {
            int bpm = bpm(text.toString());
            // This skips -1 (no rate shown) and 0, so only real rates are counted.
            if (bpm > 0) {
                all.add((double) bpm);
                // A rate counts toward the session only while the button reads "End Session".
                if ("End Session".equals(sessionButton.getText().toString())) {
                    session.add((double) bpm);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
