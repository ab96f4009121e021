package edu.misania.tachl.imagemap.areas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import edu.misania.tachl.imagemap.ImageMap;

/**
 * Text bubble of an area, drawn by the ImageMap while the area is selected. The text may hold
 * several lines separated by "\n". The bubble sits above its anchor point, centred on it: the
 * area's origin in BubblePositionMode.Centroid, the last tap on the area in BubblePositionMode.Touch.
 */
public class Bubble {
    private int mId;
    private String mText;
    private float mX;
    private float mY;
    private int mTouchX;
    private int mTouchY;

    // Where the bubble was last drawn, in view coordinates; null until it is drawn.
    private RectF mBounds;

    /**
     * Constructs a new bubble for an area.
     * @param id the area's ID.
     * @param text the text to show.
     * @param x the x-coordinate of the area's origin in source-image pixels.
     * @param y the y-coordinate of the area's origin in source-image pixels.
     */
    public Bubble(int id, String text, float x, float y) {
        mId = id;
        mText = text != null ? text : "";
        mX = x;
        mY = y;
    }

    /**
     * Stores the x-coordinate, in view pixels, of the last tap on the area.
     */
    public void setTouchX(int touchX) {
        mTouchX = touchX;
    }

    /**
     * Stores the y-coordinate, in view pixels, of the last tap on the area.
     */
    public void setTouchY(int touchY) {
        mTouchY = touchY;
    }

    /**
     * Draw the bubble: a rounded box with the text, in the map's bubble colours, alpha, corner
     * radii, text size, typeface and line spacing.
     *
     * @param canvas the canvas on which the bubble will be painted.
     * @param imageMap the image map owning the bubble's area.
     */
    public void onDraw(Canvas canvas, ImageMap imageMap) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(imageMap.getBubbleTextColor());
        textPaint.setTextSize(imageMap.getBubbleTextSize());
        textPaint.setTypeface(imageMap.getBubbleTextTypeface());

        // The layout is as wide as the widest line, so no line wraps.
        int textWidth = 1;
        for (String line : mText.split("\n")) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(line)));
        }
        StaticLayout layout = new StaticLayout(mText, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER,
                imageMap.getBubbleTextSpacingMultiplier(), imageMap.getBubbleTextSpacingAddition(), false);

        // About 0.3 of a corner radius keeps the text's corners inside the rounded corners.
        float padX = Math.max(imageMap.getBubbleTextSize() / 2f, 0.3f * imageMap.getBubbleCornerRadiusX());
        float padY = Math.max(imageMap.getBubbleTextSize() / 2f, 0.3f * imageMap.getBubbleCornerRadiusY());
        float width = textWidth + 2 * padX;
        float height = layout.getHeight() + 2 * padY;

        float anchorX;
        float anchorY;
        if (imageMap.getBubblePositionMode() == ImageMap.BubblePositionMode.Touch) {
            anchorX = mTouchX;
            anchorY = mTouchY;
        } else {
            anchorX = mX * imageMap.getResizeFactor() + imageMap.getPaddingX();
            anchorY = mY * imageMap.getResizeFactor() + imageMap.getPaddingY();
        }

        float left = anchorX - width / 2;
        float top = anchorY - height;
        // Keep the bubble inside the view where it fits.
        if (imageMap.getViewWidth() > 0) {
            left = Math.max(0, Math.min(left, imageMap.getViewWidth() - width));
        }
        if (imageMap.getViewHeight() > 0) {
            top = Math.max(0, Math.min(top, imageMap.getViewHeight() - height));
        }
        mBounds = new RectF(left, top, left + width, top + height);

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(imageMap.getBubbleBackgroundColor());
        backgroundPaint.setAlpha(imageMap.getBubbleBackgroundAlpha());
        canvas.drawRoundRect(mBounds, imageMap.getBubbleCornerRadiusX(), imageMap.getBubbleCornerRadiusY(),
                backgroundPaint);

        canvas.save();
        canvas.translate(left + padX, top + padY);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Determines whether the specified point lies within the bubble as last drawn.
     * @param x the x-coordinate of the point in view pixels.
     * @param y the y-coordinate of the point in view pixels.
     * @return true if the bubble has been drawn and contains the point; false, otherwise.
     */
    public boolean isInArea(float x, float y) {
        return mBounds != null && mBounds.contains(x, y);
    }
}
