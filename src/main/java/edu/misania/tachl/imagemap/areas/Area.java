package edu.misania.tachl.imagemap.areas;

import android.graphics.Canvas;
import android.graphics.Paint;

import edu.misania.tachl.imagemap.ImageMap;

/**
 * Base class of the hotspots of an ImageMap. Coordinates are source-image pixels. The style
 * switches and colours set here override the map's settings for this area only; whatever is left
 * unset (null) falls back to the ImageMap.
 */
public abstract class Area {
    private int mId;
    private String mName;
    private boolean mSelected;
    private Bubble mBubble;

    private Boolean mFillAreas;
    private Boolean mShowAreaOutlines;
    private Boolean mFillSelectedAreas;
    private Boolean mShowSelectedAreaOutlines;

    private Integer mAreaFillColor;
    private Integer mAreaOutlineColor;
    private Float mAreaOutlineWidth;

    /**
     * Constructs a new area with the specified ID and Name.
     * @param id the area's ID.
     * @param name the area's name, also the text of its bubble.
     */
    public Area(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelected() {
        return mSelected;
    }
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public Bubble getBubble() {
        return mBubble;
    }
    protected void setBubble(Bubble bubble) {
        mBubble = bubble;
    }

    /**
     * Per-area override of ImageMap.fillAreas; null when the map's setting applies.
     */
    public Boolean fillAreas() {
        return mFillAreas;
    }
    public void setFillAreas(boolean fillAreas) {
        mFillAreas = fillAreas;
    }

    /**
     * Per-area override of ImageMap.showAreaOutlines; null when the map's setting applies.
     */
    public Boolean showAreaOutlines() {
        return mShowAreaOutlines;
    }
    public void setShowAreaOutlines(boolean showAreaOutlines) {
        mShowAreaOutlines = showAreaOutlines;
    }

    /**
     * Per-area override of ImageMap.fillSelectedAreas; null when the map's setting applies.
     */
    public Boolean fillSelectedAreas() {
        return mFillSelectedAreas;
    }

    /**
     * Per-area override of ImageMap.showSelectedAreaOutlines; null when the map's setting applies.
     */
    public Boolean showSelectedAreaOutlines() {
        return mShowSelectedAreaOutlines;
    }

    /**
     * Sets this area's own fill colour for the unselected state. Its alpha is kept as given, in
     * place of the map's area fill alpha.
     * @param areaFillColor the colour as ARGB.
     */
    public void setAreaFillColor(int areaFillColor) {
        mAreaFillColor = areaFillColor;
    }

    /**
     * Sets this area's own outline colour for the unselected state. Its alpha is kept as given, in
     * place of the map's area outline alpha (which is 0 unless the map sets one).
     * @param areaOutlineColor the colour as ARGB.
     */
    public void setAreaOutlineColor(int areaOutlineColor) {
        mAreaOutlineColor = areaOutlineColor;
    }

    /**
     * Sets this area's own outline width in view pixels for the unselected state.
     * @param areaOutlineWidth the stroke width.
     */
    public void setAreaOutlineWidth(float areaOutlineWidth) {
        mAreaOutlineWidth = areaOutlineWidth;
    }

    /**
     * Draw the area on the given canvas. The base class draws nothing; the shapes draw themselves
     * after calling this, and the ImageMap draws the bubble.
     *
     * @param canvas the canvas on which the area will be painted.
     * @param imageMap the image map owning the area.
     */
    public void onDraw(Canvas canvas, ImageMap imageMap) {
    }

    /**
     * Determines whether the specified point, in source-image coordinates, lies within the area.
     * @param x the x-coordinate of the point.
     * @param y the y-coordinate of the point.
     * @return true if the point is located within the area; false, otherwise.
     */
    public abstract boolean isInArea(float x, float y);

    /**
     * Returns the x-coordinate of the point the bubble is anchored to, in source-image pixels.
     */
    public abstract float getOriginX();

    /**
     * Returns the y-coordinate of the point the bubble is anchored to, in source-image pixels.
     */
    public abstract float getOriginY();

    /**
     * Returns the area's own setting when it has one, otherwise the map's.
     * @param areaValue the area's setting, or null.
     * @param mapValue the map's setting.
     */
    protected static boolean coalesce(Boolean areaValue, boolean mapValue) {
        return areaValue != null ? areaValue : mapValue;
    }

    /**
     * Creates the fill paint for the area's current state. A selected area uses the map's
     * selected fill colour and alpha; an unselected one its own fill colour, or else the map's
     * area fill colour and alpha.
     * @param imageMap the image map owning the area.
     */
    protected Paint createAreaFillPaint(ImageMap imageMap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        if (isSelected()) {
            paint.setColor(imageMap.getSelectedAreaFillColor());
            paint.setAlpha(imageMap.getSelectedAreaFillAlpha());
        } else if (mAreaFillColor != null) {
            paint.setColor(mAreaFillColor);
        } else {
            paint.setColor(imageMap.getAreaFillColor());
            paint.setAlpha(imageMap.getAreaFillAlpha());
        }

        return paint;
    }

    /**
     * Creates the outline paint for the area's current state, like createAreaFillPaint with the
     * outline colour, alpha and width.
     * @param imageMap the image map owning the area.
     */
    protected Paint createAreaOutlinePaint(ImageMap imageMap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        if (isSelected()) {
            paint.setColor(imageMap.getSelectedAreaOutlineColor());
            paint.setAlpha(imageMap.getSelectedAreaOutlineAlpha());
            paint.setStrokeWidth(imageMap.getSelectedAreaOutlineWidth());
        } else {
            if (mAreaOutlineColor != null) {
                paint.setColor(mAreaOutlineColor);
            } else {
                paint.setColor(imageMap.getAreaOutlineColor());
                paint.setAlpha(imageMap.getAreaOutlineAlpha());
            }
            paint.setStrokeWidth(mAreaOutlineWidth != null ? mAreaOutlineWidth : imageMap.getAreaOutlineWidth());
        }

        return paint;
    }
}
