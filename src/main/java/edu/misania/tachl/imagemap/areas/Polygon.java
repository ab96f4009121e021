package edu.misania.tachl.imagemap.areas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import edu.misania.tachl.imagemap.ImageMap;

import java.util.ArrayList;

/**
 * Polygon area built from "x,y" pairs in source-image pixels. The point lists hold the first
 * vertex again at the end, so index i + 1 is always valid for i < mPoints; mPoints counts only the
 * real vertices.
 */
public class Polygon extends Area {
    private ArrayList<Integer> mXPoints;
    private ArrayList<Integer> mYPoints;

    private int mPoints;
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;
    private float mX;
    private float mY;

    /**
     * Construct a new polygon area instance with the specified ID, Name, and points.
     * @param id the area's ID.
     * @param name the area's Name.
     * @param points the list of points as a String array.
     */
    public Polygon(int id, String name, String[] points) {
        super(id, name);
        mXPoints = new ArrayList<>();
        mYPoints = new ArrayList<>();

        // Values are read as x,y pairs, so a trailing odd value is dropped. Integer.parseInt
        // throws NumberFormatException on any non-numeric entry.
        for (int i = 0; i + 1 < points.length; i += 2) {
            int x = Integer.parseInt(points[i]);
            int y = Integer.parseInt(points[i + 1]);

            mXPoints.add(x);
            mYPoints.add(y);

            // The first pair seeds the bounding box; later pairs can only widen it.
            if (i == 0) {
                mTop = mBottom = y;
                mLeft = mRight = x;
            } else {
                mTop = Math.min(mTop, y);
                mBottom = Math.max(mBottom, y);
                mLeft = Math.min(mLeft, x);
                mRight = Math.max(mRight, x);
            }
        }

        mPoints = mXPoints.size();
        // Repeats the first vertex to close the ring. With fewer than two values the list is empty
        // and get(0) throws IndexOutOfBoundsException.
        mXPoints.add(mXPoints.get(0));
        mYPoints.add(mYPoints.get(0));

        // This must run after the ring is closed, because the loop reads index mPoints, and before
        // the Bubble below, which reads mX and mY.
        computeCentroid();

        Bubble bubble = new Bubble(id, name, getOriginX(), getOriginY());
        setBubble(bubble);
    }

    /**
     * Returns the area of the polygon in pixels.
     * @return the area of the polygon in pixels.
     */
    public double area() {
        double area = 0.0;
        int j;

        // Shoelace sum over the closed ring. For example, the square (0,0),(2,0),(2,2),(0,2) sums
        // to 8, giving an area of 4. The products are int arithmetic before they are widened to
        // double.
        for (int i = 0; i < mPoints; i = j) {
            j = i + 1;
            area = area + mXPoints.get(i) * mYPoints.get(j) - mYPoints.get(i) * mXPoints.get(j);
        }

        return Math.abs(0.5 * area);
    }

    /**
     * Compute the centroid of the polygon.
     */
    private void computeCentroid() {
        double cx = 0.0;
        double cy = 0.0;
        int j;
        for (int i = 0; i < mPoints; i = j) {
            j = i + 1;
            cx += (mXPoints.get(i) + mXPoints.get(j)) * ((double) mYPoints.get(i) * mXPoints.get(j) - (double) mXPoints.get(i) * mYPoints.get(j));
            cy += (mYPoints.get(i) + mYPoints.get(j)) * ((double) mYPoints.get(i) * mXPoints.get(j) - (double) mXPoints.get(i) * mYPoints.get(j));
        }
        // Collinear or repeated points give zero area, so this divides by zero. Casting the
        // resulting NaN to int gives 0.
        cx /= 6.0 * area();
        cy /= 6.0 * area();

        // area() is unsigned, so the sign of cx and cy follows the vertex winding. abs restores
        // it, which is only right while the centroid has non-negative coordinates. The int cast
        // truncates to whole pixels.
        mX = Math.abs((int) cx);
        mY = Math.abs((int) cy);
    }

    /**
     * Draw the polygon on the given canvas.
     * @param canvas the canvas on which the polygon will be painted.
     * @param imageMap the image map owning the polygon.
     */
    @Override
    public void onDraw(Canvas canvas, ImageMap imageMap) {
        super.onDraw(canvas, imageMap);

        if (isSelected()) {
            if (coalesce(fillSelectedAreas(), imageMap.fillSelectedAreas())) {
                paintArea(canvas, imageMap, createAreaFillPaint(imageMap));
            }

            if (coalesce(showSelectedAreaOutlines(), imageMap.showSelectedAreaOutlines())) {
                paintArea(canvas, imageMap, createAreaOutlinePaint(imageMap));
            }

        } else {
            if (coalesce(fillAreas(), imageMap.fillAreas())) {
                paintArea(canvas, imageMap, createAreaFillPaint(imageMap));
            }

            if (coalesce(showAreaOutlines(), imageMap.showAreaOutlines())) {
                paintArea(canvas, imageMap, createAreaOutlinePaint(imageMap));
            }
        }
    }

    /**
     * Paints the polygon by drawing a series of lines point-to-point around its contour
     * until it reaches the starting point.
     *
     * @param canvas the canvas on which to paint the polygon.
     * @param imageMap the image map owning the polygon.
     * @param paint the paint strategy.
     */
    private void paintArea(Canvas canvas, ImageMap imageMap, Paint paint) {
        Path path = new Path();

        // Source coordinates are scaled and padded into view coordinates. The loop stops before
        // the closing copy, and the last lineTo closes the shape explicitly.
        float startX = mXPoints.get(0) * imageMap.getResizeFactor() + imageMap.getPaddingX();
        float startY = mYPoints.get(0) * imageMap.getResizeFactor() + imageMap.getPaddingY();

        path.moveTo(startX, startY);

        for (int i = 1; i < mPoints; i++) {
            path.lineTo(mXPoints.get(i) * imageMap.getResizeFactor() + imageMap.getPaddingX(),
                        mYPoints.get(i) * imageMap.getResizeFactor() + imageMap.getPaddingY());
        }

        path.lineTo(startX, startY);

        canvas.drawPath(path, paint);
    }
    /**
     * Determines whether the specified point lies within the polygon.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     * @return true if the given point is located within the polygon; false, otherwise.
     */
    @Override
    public boolean isInArea(float x, float y) {
        boolean in = false;
        // Even-odd ray casting in source coordinates. j starts at the last real vertex, so the
        // edge from the last vertex back to the first is tested too.
        int j = mPoints - 1;

        for (int i = 0; i < mPoints; j = i++) {
            boolean t1 = mYPoints.get(i) > y;
            boolean t2 = mYPoints.get(j) > y;

            if (t1 != t2) {
                // t1 != t2 guarantees the two y values differ, so the divisor is never zero.
                // Horizontal edges never reach this line.
                t1 = x < (mXPoints.get(j) - mXPoints.get(i)) * (y - mYPoints.get(i)) / (mYPoints.get(j) - mYPoints.get(i)) + mXPoints.get(i);

                if (t1) {
                    in = !in;
                }
            }
        }

        return in;
    }

    /**
     * Returns the x-coordinates of the centroid.
     * @return the x-coordinates of the centroid.
     */
    @Override
    public float getOriginX() {
        return mX;
    }

    /**
     * Returns the y-coordinates of the centroid.
     * @return the y-coordinates of the centroid.
     */
    @Override
    public float getOriginY() {
        return mY;
    }
}
