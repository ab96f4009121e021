package edu.misania.tachl.imagemap.areas;

import android.graphics.Canvas;

import edu.misania.tachl.imagemap.ImageMap;

/**
 * Circle area held in source-image coordinates: a centre and a radius.
 */
public class Circle extends Area {
    private float mX;
    private float mY;
    private float mRadius;

    /**
     * Constructs a new circle area instance with the specified ID, Name, centre and radius.
     * @param id the area's ID.
     * @param name the area's name.
     * @param x the x-coordinate of the centre of the circle.
     * @param y the y-coordinate of the centre of the circle.
     * @param radius the radius of the circle.
     */
    public Circle(int id, String name, float x, float y, float radius) {
        super(id, name);
        mX = x;
        mY = y;
        mRadius = radius;

        // The Bubble is placed at the centre, so the fields must be assigned first.
        Bubble bubble = new Bubble(id, name, getOriginX(), getOriginY());
        setBubble(bubble);
    }

    /**
     * Draw the circle on the given canvas.
     *
     * @param canvas the canvas on which the circle will be painted.
     * @param imageMap the image map owning the circle.
     */
    @Override
    public void onDraw(Canvas canvas, ImageMap imageMap) {
        super.onDraw(canvas, imageMap);

        // The same scale-then-pad mapping as Rectangle and Polygon.
        float x = mX * imageMap.getResizeFactor() + imageMap.getPaddingX();
        float y = mY * imageMap.getResizeFactor() + imageMap.getPaddingY();
        float radius = mRadius * imageMap.getResizeFactor();

        if (isSelected()) {
            if (coalesce(fillSelectedAreas(), imageMap.fillSelectedAreas())) {
                canvas.drawCircle(x, y, radius, createAreaFillPaint(imageMap));
            }

            if (coalesce(showSelectedAreaOutlines(), imageMap.showSelectedAreaOutlines())) {
                canvas.drawCircle(x, y, radius, createAreaOutlinePaint(imageMap));
            }

        } else {
            if (coalesce(fillAreas(), imageMap.fillAreas())) {
                canvas.drawCircle(x, y, radius, createAreaFillPaint(imageMap));
            }

            if (coalesce(showAreaOutlines(), imageMap.showAreaOutlines())) {
                canvas.drawCircle(x, y, radius, createAreaOutlinePaint(imageMap));
            }
        }
    }

    /**
     * Determines whether the specified point lies within the circle.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     * @return true if the given point is located within the circle; false, otherwise.
     */
    @Override
    public boolean isInArea(float x, float y) {
        // Like Rectangle, points exactly on the edge are outside. x and y must be in source
        // coordinates.
        float dx = x - mX;
        float dy = y - mY;
        return dx * dx + dy * dy < mRadius * mRadius;
    }

    /**
     * Returns the x-coordinate of the centre of the circle.
     * @return the x-coordinate of the centre of the circle.
     */
    @Override
    public float getOriginX() {
        return mX;
    }

    /**
     * Returns the y-coordinate of the centre of the circle.
     * @return the y-coordinate of the centre of the circle.
     */
    @Override
    public float getOriginY() {
        return mY;
    }
}
