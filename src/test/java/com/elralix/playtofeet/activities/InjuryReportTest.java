/*
 * Drives the injury report screens through their real views: areas on the body map are tapped with
 * touch events at the centre of each menu item's shape, rows of the pain table are clicked, and
 * submitted reports are read back from the history list and the per-day map. Every wait goes
 * through waitFor, which moves the main looper's clock on in 50 ms steps so that image loading and
 * backend answers get delivered. loadedMap gates most steps, returning a map only once its image
 * has a resize factor and areas, so viewPoint computes points on a laid-out image. Native graphics
 * mode lets draw render the map into a bitmap whose pixels the colour test reads.
 */
package com.elralix.playtofeet.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.BackendTest;
import com.elralix.playtofeet.R;
import com.elralix.playtofeet.fragments.InjuryImageMapFragment;
import com.elralix.playtofeet.fragments.InjuryReportsMapFragment;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import edu.misania.tachl.imagemap.ImageMap;
import edu.misania.tachl.imagemap.areas.Area;
import edu.misania.tachl.mobileCMS.models.Menu;
import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Injury reports as a player makes them, against the backend stand-in: report one area on the
 * body map, find it in the check-in history, see that day's injuries on the map.
 * Each test signs in as its own seed user, so the reports of one do not show in another.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InjuryReportTest extends BackendTest {

    @Test
    public void aKneeReportIsPostedAndListedUnderToday() {
        // PLAYER's reports are kept apart from the other tests, which each sign in as a different
        // seed user.
        logIn(PLAYER, PASSWORD);
        InjuryReportActivity report = Robolectric.buildActivity(InjuryReportActivity.class).setup().get();

        // Waited for first so the taps below land on areas that exist at their scaled positions.
        ImageMap map = loadedMap(report);
        MenuItem knee = item(report, "Knee");
        tap(map, knee);
        // A pain level row, then a pain type row, both from the table shown for the tapped area.
        choose(report, "Pain Level 3");
        choose(report, "Joint");

        // A second area in the same report is refused.
        MenuItem other = otherThan(report, knee);
        tap(map, other);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(texts(refusal.getWindow().getDecorView()).contains("Submit one injury at a time"));
        refusal.dismiss();
        // The refused area stays unselected and the knee stays selected, so the report still
        // covers one area.
        assertFalse(map.getArea(other.getItemId()).isSelected());
        assertTrue(map.getArea(knee.getItemId()).isSelected());
        // The knee's table stays, so what is chosen next still goes to the knee.
        assertNotNull(rowWithText(report, "Muscle"));

        // The screen finishing is taken as the sign the report was accepted.
        report.findViewById(R.id.submitButton).performClick();
        waitFor(report::isFinishing);

        InjuryReportListActivity history = Robolectric.buildActivity(InjuryReportListActivity.class).setup().get();
        // Position 0 is the top row of the history, where today's reports are expected.
        View today = row(history, 0);
        // Joda's LocalDate text is the ISO year-month-day form.
        assertEquals(LocalDate.now().toString(), ((TextView) today.findViewById(R.id.tv_date)).getText().toString());
        // The count label is compared exactly as the list writes it, with the plural kept for one.
        assertEquals("1 Injuries", ((TextView) today.findViewById(R.id.tv_injuries)).getText().toString());
    }

    @Test
    public void aDaysMapColoursTheInjuredKneeAndShowsItsBubble() {
        // A separate seed user, so the knee reports of other tests do not show on this day's map.
        logIn("teammate@playtofeet.test", PASSWORD);
        InjuryReportActivity report = Robolectric.buildActivity(InjuryReportActivity.class).setup().get();
        MenuItem knee = item(report, "Knee");
        tap(loadedMap(report), knee);
        choose(report, "Pain Level 3");
        choose(report, "Joint");
        report.findViewById(R.id.submitButton).performClick();
        waitFor(report::isFinishing);

        InjuryReportListActivity history = Robolectric.buildActivity(InjuryReportListActivity.class).setup().get();
        row(history, 0).performClick();
        // Robolectric records the started intent without starting anything, so it is taken from
        // the shadow and used to build the day screen.
        Intent opened = shadowOf(history).getNextStartedActivity();
        InjuryReportsActivity day = Robolectric.buildActivity(InjuryReportsActivity.class, opened).setup().get();

        ImageMap map = loadedMap(day);
        Area area = map.getArea(knee.getItemId());
        assertNotNull(area);
        // The same view point tap uses, the knee shape's centre in view coordinates.
        float[] point = viewPoint(map, knee);
        // The map is rendered into a bitmap and the pixel at the knee's centre must be the
        // injured-area colour.
        assertEquals(Color.parseColor("#33B0AC"), draw(map).getPixel((int) point[0], (int) point[1]));

        tap(map, knee);
        assertTrue(area.isSelected());
        // The area's name is passed as the failure message, so a mismatch shows the whole text.
        assertTrue(area.getName(), area.getName().endsWith("Pain Types:\nJoint"));
        // Another draw after the selection, before the bubble's position is tested.
        draw(map);
        // The bubble sits just above the knee's centre.
        assertTrue(area.getBubble().isInArea(point[0], point[1] - 2));
    }

    @Test
    public void theBackMapTakesAReportAfterAFlip() {
        logIn("coach@playtofeet.test", PASSWORD);
        InjuryReportActivity report = Robolectric.buildActivity(InjuryReportActivity.class).setup().get();
        ImageMap front = loadedMap(report);

        report.findViewById(R.id.flipButton).performClick();
        // The old front map is still loaded, so the identity check keeps it from ending the wait
        // before the back map replaces it.
        waitFor(() -> loadedMapOrNull(report) != null && loadedMapOrNull(report) != front);
        ImageMap back = loadedMap(report);
        // The back body map's menu is recognised by its item id in the seed.
        assertEquals(158, menu(report).getItemId());
        MenuItem area = menu(report).getItems().get(0);
        tap(back, area);
        choose(report, "Pain Level 2");
        // The selection is confirmed before submitting, so the report covers the tapped back area.
        waitFor(() -> back.getArea(area.getItemId()).isSelected());

        report.findViewById(R.id.submitButton).performClick();
        waitFor(report::isFinishing);
    }

    @Test
    public void aPainLevelChosenAfterARotationGoesToTheTappedArea() {
        logIn(PLAYER, PASSWORD);
        ActivityController<InjuryReportActivity> screen = Robolectric.buildActivity(InjuryReportActivity.class).setup();
        MenuItem knee = item(screen.get(), "Knee");
        tap(loadedMap(screen.get()), knee);

        // recreate destroys the activity and builds a new one from the same controller; the pain
        // level chosen afterwards must still be tied to the knee tapped before.
        InjuryReportActivity rotated = screen.recreate().get();
        loadedMap(rotated);
        choose(rotated, "Pain Level 3");
        // injuryReportList is read directly: one entry with level 3 for the knee's item id.
        assertEquals(1, rotated.injuryReportList.size());
        assertEquals(3, rotated.injuryReportList.get(0).getPainLevel());
        assertEquals(knee.getItemId(), rotated.injuryReportList.get(0).getMenuItemId());
    }

    @Test
    public void aBodyMapWhoseImageCannotBeHadStopsLoading() {
        // A Menu whose image file name the test expects not to load, with nothing else set.
        Menu menu = new Menu();
        menu.MenuImage = "missing.png";
        // A bare FragmentActivity host; no login is needed, since only the image load is
        // exercised.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment report = InjuryImageMapFragment.newInstance(menu);
        Fragment history = InjuryReportsMapFragment.newInstance(menu, null);
        // Both fragments go into android.R.id.content, and commitNow attaches them at once so
        // their views exist before the overlays are read.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, report).add(android.R.id.content, history).commitNow();

        // Both overlays must end up hidden, so a failed image load ends the loading state rather
        // than leaving it up.
        waitFor(() -> !loading(report) && !loading(history));
    }

    // ---- helpers: the screen as the user sees it ----

    private static boolean loading(Fragment map) {
        return map.getView().findViewById(R.id.cms_loading_overlay).getVisibility() == View.VISIBLE;
    }

    private static Menu menu(FragmentActivity activity) {
        // The fragment in itemLayout is cast to ItemFragment and its item to Menu; another
        // fragment there would fail the cast.
        return (Menu) ((ItemFragment) activity.getSupportFragmentManager().findFragmentById(R.id.itemLayout)).getItem();
    }

    private static MenuItem item(FragmentActivity activity, String text) {
        // The map is waited for first, so the menu's items are there to search.
        loadedMap(activity);
        for (MenuItem item : menu(activity).getItems()) {
            // Substring match on the item text, first hit in menu order wins.
            if (item.getItemText().contains(text)) {
                return item;
            }
        }
        throw new AssertionError("no area " + text);
    }

    private static MenuItem otherThan(FragmentActivity activity, MenuItem item) {
        for (MenuItem other : menu(activity).getItems()) {
            if (other.getItemId() != item.getItemId()) {
                return other;
            }
        }
        throw new AssertionError("one area only");
    }

    /** The map on screen once its image is laid out and its areas are added. */
    private static ImageMap loadedMap(FragmentActivity activity) {
        waitFor(() -> loadedMapOrNull(activity) != null);
        return loadedMapOrNull(activity);
    }

    private static ImageMap loadedMapOrNull(FragmentActivity activity) {
        // Before the fragment or its view exists, as while starting or flipping, the map counts as
        // not ready.
        View fragmentView = activity.getSupportFragmentManager().findFragmentById(R.id.itemLayout) == null ? null
                : activity.getSupportFragmentManager().findFragmentById(R.id.itemLayout).getView();
        if (fragmentView == null) {
            return null;
        }
        ImageMap map = (ImageMap) fragmentView.findViewById(R.id.map);
        // A zero factor means the image is not scaled yet; viewPoint would then reduce every point
        // to the padding, since x × 0 + paddingX = paddingX.
        if (map.getResizeFactor() == 0) {
            return null;
        }
        // One of the menu's areas on the map is enough to call it loaded.
        for (MenuItem item : menu(activity).getItems()) {
            if (map.getArea(item.getItemId()) != null) {
                return map;
            }
        }
        return null;
    }

    /**
     * Runs the main looper while the clock moves on, until the condition holds: Picasso hands its
     * loaded images over in delayed batches, which a stopped clock would hold back.
     */
    private static void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll moves 50 ms of looper time before testing, so even a condition already
            // true costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The view point over the middle of a menu item's shape. */
    private static float[] viewPoint(ImageMap map, MenuItem item) {
        // The coordinates are comma-separated numbers in image pixels; the shape type says how to
        // read them.
        String[] c = item.getCoordinates().split(",");
        float x = 0;
        float y = 0;
        // For a circle the centre is the first two numbers and the radius is not needed.
        if (item.getShapeType() == 0) {           // circle x,y,r
            x = Float.parseFloat(c[0].trim());
            y = Float.parseFloat(c[1].trim());
        } else if (item.getShapeType() == 1) {    // rectangle l,t,r,b
            // A rectangle's centre is the middle of its corners: 10,20,30,60 gives (20, 40).
            x = (Float.parseFloat(c[0].trim()) + Float.parseFloat(c[2].trim())) / 2;
            y = (Float.parseFloat(c[1].trim()) + Float.parseFloat(c[3].trim())) / 2;
        } else {                                  // polygon: mean of its corners
            // Numbers are read in x,y pairs and summed.
            for (int i = 0; i < c.length; i += 2) {
                x += Float.parseFloat(c[i].trim());
                y += Float.parseFloat(c[i + 1].trim());
            }
            // c.length / 2 is the corner count by integer division: 0,0,6,0,3,9 sums to (9, 9),
            // divided by 3 gives (3, 3).
            x /= c.length / 2;
            y /= c.length / 2;
        }
        // Image coordinates become view coordinates by scaling and then shifting by the padding:
        // with factor 0.5 and padding 10, (20, 40) becomes (20, 30).
        return new float[]{x * map.getResizeFactor() + map.getPaddingX(), y * map.getResizeFactor() + map.getPaddingY()};
    }

    /** A finger lifted over the item's area, through the map's own touch handling. */
    private static void tap(ImageMap map, MenuItem item) {
        float[] point = viewPoint(map, item);
        // Down and up share one time and point, so the map sees a tap rather than a drag or long
        // press.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // One 50 ms looper step, so work the tap posted runs before the caller goes on.
        waitFor(() -> true);
    }

    /** Taps the row of the pain/descriptor table that shows the text. */
    private static void choose(FragmentActivity activity, String text) {
        // The table can fill in after the tap, so the row is waited for before it is clicked.
        waitFor(() -> rowWithText(activity, text) != null);
        rowWithText(activity, text).performClick();
        waitFor(() -> true);
    }

    private static View rowWithText(FragmentActivity activity, String text) {
        RecyclerView table = (RecyclerView) activity.findViewById(R.id.painLayout).findViewById(R.id.recyclerView);
        if (table == null) {
            return null;
        }
        // Only rows laid out as children are searched; a row scrolled out of view is not found.
        for (int i = 0; i < table.getChildCount(); i++) {
            if (texts(table.getChildAt(i)).contains(text)) {
                return table.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(FragmentActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The holder is null until the adapter has bound and laid out that position, so it is
        // polled.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects every TextView text depth first; buttons are TextViews, so their labels are
        // included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Bitmap draw(ImageMap map) {
        // Sized to the map's laid-out width and height, with full ARGB colour so the pixel
        // compares exactly.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        return bitmap;
    }
}
