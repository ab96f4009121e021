package edu.misania.tachl.imagemap.areas;

import android.graphics.Canvas;
import android.graphics.RectF;

import edu.misania.tachl.imagemap.ImageMap;

/**
 * Rectangle area held in source-image coordinates. It assumes left < right and top < bottom;
 * otherwise isInArea is never true and the drawn rect is inverted.
 */
public class Rectangle extends Area {
    private float mLeft;
    private float mRight;
    private float mTop;
    private float mBottom;

    /**
     * Constructs a new rectangle area instance with the specified ID, Name, and origin and
     * endpoint.
     * @param id the area's ID.
     * @param name the area's name.
     * @param left the x-coordinate of the upper-left corner of the rectangle.
     * @param top the y-coordinate of the upper-left corner of the rectangle.
     * @param right the x-coordinate of the lower-right corner of the rectangle.
     * @param bottom the y-coordinate of the lower-right corner of the rectangle.
     */
    public Rectangle(int id, String name, float left, float top, float right, float bottom) {
        super(id, name);
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;

        // The Bubble is placed at the centre, which getOriginX/Y derive from the fields, so the
        // fields must be assigned first.
        Bubble bubble = new Bubble(id, name, getOriginX(), getOriginY());
        setBubble(bubble);
    }

    /**
     * Draw the rectangle on the given canvas.
     *
     * @param canvas the canvas on which the rectangle will be painted.
     * @param imageMap the image map owning the rectangle.
     */
    @Override
    public void onDraw(Canvas canvas, ImageMap imageMap) {
        super.onDraw(canvas, imageMap);

        // The same scale-then-pad mapping as Polygon, so both shapes line up over the resized
        // image.
        float left = mLeft * imageMap.getResizeFactor() + imageMap.getPaddingX();
        float top = mTop * imageMap.getResizeFactor() + imageMap.getPaddingY();
        float right = mRight * imageMap.getResizeFactor() + imageMap.getPaddingX();
        float bottom = mBottom * imageMap.getResizeFactor() + imageMap.getPaddingY();

        if (isSelected()) {
            if (coalesce(fillSelectedAreas(), imageMap.fillSelectedAreas())) {
                canvas.drawRect(new RectF(left, top, right, bottom), createAreaFillPaint(imageMap));
            }

            if (coalesce(showSelectedAreaOutlines(), imageMap.showSelectedAreaOutlines())) {
                canvas.drawRect(new RectF(left, top, right, bottom), createAreaOutlinePaint(imageMap));
            }

        } else {
            if (coalesce(fillAreas(), imageMap.fillAreas())) {
                canvas.drawRect(new RectF(left, top, right, bottom), createAreaFillPaint(imageMap));
            }

            if (coalesce(showAreaOutlines(), imageMap.showAreaOutlines())) {
                canvas.drawRect(new RectF(left, top, right, bottom), createAreaOutlinePaint(imageMap));
            }
        }
    }

    /**
     * Determines whether the specified point lies within the rectangle.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     * @return true if the given point is located within the rectangle; false, otherwise.
     */
    @Override
    public boolean isInArea(float x, float y) {
        // Strict comparisons leave points exactly on an edge outside. x and y must be in source
        // coordinates, not view coordinates.
        return (x > mLeft && x < mRight && y > mTop && y < mBottom);
    }

    /**
     * Returns the x-coordinate of the center of the rectangle.
     * @return the x-coordinate of the center of the rectangle.
     */
    @Override
    public float getOriginX() {
        // For example, left 10 and right 30 give 20.
        return (mLeft + mRight) / 2.0f;
    }

    /**
     * Returns the y-coordinate of the center of the rectangle.
     * @return the y-coordinate of the center of the rectangle.
     */
    @Override
    public float getOriginY() {
        return (mTop + mBottom) / 2.0f;
    }
}
