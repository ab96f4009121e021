package edu.misania.tachl.imagemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.elralix.playtofeet.R;

import edu.misania.tachl.imagemap.helpers.BitmapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image map's rules: areas from shape type and coordinates, taps mapped from view to image
 * pixels, selection, bubbles and per-area styles. A plain Application keeps the rest of the app
 * out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMapTest {
    private ImageMap imageMap;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        imageMap = new ImageMap(RuntimeEnvironment.getApplication());
        // A 100 x 50 image in a 200 x 200 view: resize factor 2 and 50 pixels of padding above
        // and below, so image (x, y) is view (2x, 2y + 50).
        imageMap.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        imageMap.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        imageMap.layout(0, 0, 200, 200);

        imageMap.addArea(1, "Circle", 0, "20,25,10");
        imageMap.addArea(2, "Rectangle", 1, "40,10,60,40");
        imageMap.addArea(3, "Polygon", 2, "70,10,90,10,80,40");

        // Like the app's fragments, a hit selects the area.
        imageMap.addOnImageMapClickedListener(new ImageMap.OnImageMapClickedListener() {
            @Override
            public void onBubbleClicked(Integer id) {
                calls.add("bubble " + id);
            }

            @Override
            public void onHotSpotClicked(int id, ImageMap map) {
                calls.add("hotspot " + id);
                map.selectArea(id);
            }

            @Override
            public void onHotSpotMissed() {
                calls.add("missed");
            }
        });
    }

    @Test
    public void tapsInsideEachShapeReportItsArea() {
        tapImage(20, 25);   // circle centre
        tapImage(28, 27);   // inside the circle, near its edge
        tapImage(50, 25);   // rectangle
        tapImage(80, 20);   // triangle
        tapImage(80, 38);   // triangle, near its lower tip

        assertEquals(Arrays.asList("hotspot 1", "hotspot 1", "hotspot 2", "hotspot 3", "hotspot 3"), calls);
    }

    @Test
    public void tapsOutsideEveryShapeReportAMiss() {
        tapImage(28, 33);   // inside the circle's bounding box, outside the circle
        tapImage(40, 25);   // exactly on the rectangle's left edge
        tapImage(72, 38);   // inside the triangle's bounding box, outside the triangle
        tapView(100, 20);   // in the padding above the image

        assertEquals(Arrays.asList("missed", "missed", "missed", "missed"), calls);
    }

    @Test
    public void onlyTheFingerLiftingCountsAsATap() {
        imageMap.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 100, 100));
        imageMap.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 100, 100));
        assertTrue(calls.isEmpty());

        imageMap.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(Arrays.asList("hotspot 2"), calls);
    }

    @Test
    public void singleSelectKeepsOneAreaAndAMissClearsIt() {
        tapImage(20, 25);
        tapImage(50, 25);
        assertFalse(imageMap.getArea(1).isSelected());
        assertTrue(imageMap.getArea(2).isSelected());

        tapImage(5, 5);
        assertFalse(imageMap.getArea(2).isSelected());
    }

    @Test
    public void multiSelectAddsAreasAndAMissKeepsThem() {
        imageMap.setMapMode(ImageMap.ImageMapMode.MultiSelect);

        tapImage(20, 25);
        tapImage(50, 25);
        tapImage(5, 5);

        assertTrue(imageMap.getArea(1).isSelected());
        assertTrue(imageMap.getArea(2).isSelected());
        assertFalse(imageMap.getArea(3).isSelected());
    }

    @Test
    public void aDrawnBubbleTakesTapsBeforeItsArea() {
        imageMap.setShowBubbles(true);
        imageMap.selectArea(2);

        // Not drawn yet: the tap just above the rectangle's centre goes to the rectangle.
        tapView(100, 95);
        assertEquals(Arrays.asList("hotspot 2"), calls);

        // In Centroid mode the bubble sits above the area's centre, view (100, 100).
        draw();
        calls.clear();
        tapView(100, 95);
        assertEquals(Arrays.asList("bubble 2"), calls);

        // A bubble of an area that is not selected takes no taps.
        tapImage(5, 5);
        calls.clear();
        tapView(100, 95);
        assertEquals(Arrays.asList("hotspot 2"), calls);
    }

    @Test
    public void touchModePutsTheBubbleAboveTheTap() {
        imageMap.setShowBubbles(true);
        imageMap.setBubblePositionMode(ImageMap.BubblePositionMode.Touch);

        tapView(85, 120);   // rectangle, lower left
        draw();
        calls.clear();

        tapView(85, 115);   // just above the tap
        tapView(100, 125);  // below the tap, still on the rectangle
        assertEquals(Arrays.asList("bubble 2", "hotspot 2"), calls);
    }

    @Test
    public void areaStylesOverrideTheMapsAndKeepTheirOwnAlpha() {
        // The map neither fills nor outlines areas, and its outline alpha stays 0.
        imageMap.getArea(2).setFillAreas(true);
        imageMap.getArea(2).setAreaFillColor(Color.GREEN);
        imageMap.getArea(2).setShowAreaOutlines(true);
        imageMap.getArea(2).setAreaOutlineColor(Color.WHITE);
        imageMap.getArea(2).setAreaOutlineWidth(5);

        Bitmap drawn = draw();

        assertEquals(Color.GREEN, drawn.getPixel(100, 100));   // rectangle's centre
        assertEquals(Color.WHITE, drawn.getPixel(78, 100));    // its outline, outside the fill
        assertEquals(Color.TRANSPARENT, drawn.getPixel(40, 100)); // circle keeps the map's style
    }

    @Test
    public void aPolygonOnALargeImageHasItsBubbleAtItsCentre() {
        imageMap.addArea(4, "Large", 2, "1500,1500,2100,1500,1800,2100");

        assertEquals(1800, imageMap.getArea(4).getOriginX(), 0);
        assertEquals(1700, imageMap.getArea(4).getOriginY(), 0);
    }

    @Test
    public void anImageShownAgainFromTheCacheIsNotRecycled() {
        imageMap.setImageResource(R.drawable.ic_launcher);
        imageMap.setImageResource(R.drawable.ic_launcher);

        assertFalse(BitmapHelper.getInstance().getBitmapFromMemCache(String.valueOf(R.drawable.ic_launcher)).isRecycled());
        draw();
    }

    @Test
    public void aViewThatShrinksAndGrowsAgainDrawsTheImageAsSharply() {
        Bitmap stripes = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x += 2) {
            for (int y = 0; y < 50; y++) {
                stripes.setPixel(x, y, Color.BLACK);
            }
        }
        imageMap.setImageBitmap(stripes);
        Bitmap sharp = draw();

        imageMap.layout(0, 0, 20, 20);
        imageMap.layout(0, 0, 200, 200);
        assertTrue(sharp.sameAs(draw()));
    }

    /**
     * Taps the view point that shows image pixel (x, y).
     */
    private void tapImage(int x, int y) {
        tapView(2 * x, 2 * y + 50);
    }

    private void tapView(int x, int y) {
        imageMap.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, x, y));
    }

    private static MotionEvent motion(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        imageMap.draw(new Canvas(bitmap));
        return bitmap;
    }
}
