package edu.misania.tachl.imagemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import edu.misania.tachl.imagemap.areas.Area;
import edu.misania.tachl.imagemap.areas.Bubble;
import edu.misania.tachl.imagemap.areas.Circle;
import edu.misania.tachl.imagemap.areas.Polygon;
import edu.misania.tachl.imagemap.areas.Rectangle;
import edu.misania.tachl.imagemap.helpers.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageMap extends AppCompatImageView {

	private Bitmap			mOriginalImage;			// Reference to the original bitmap to mitigate GC interactions
	private Bitmap			mImage;					// The image to be used internally
	private int				mImageHeight;			// Real height of the image
	private int				mImageWidth;			// Real width of the image
	private float			mAspect;				// Real aspect ratio of the image
	
	private float			mViewAspect;			// Resized ImageView aspect ratio in pixels
	private float			mResizeFactor;			// Ratio of ImageView pixels to Bitmap pixels
	private int				mPaddingX;				// Number of transparent pixels on left / right of bitmap
	private int				mPaddingY;				// Number of transparent pixels on top / bottom of bitmap

	private int				mViewHeight;			// Height of the ImageView in pixels
	private int				mViewWidth;				// Width of the ImageView in pixels
	
	private List<Area>		mAreas;
	private boolean 		mFillAreas;
	private boolean 		mShowAreaOutlines;
	private boolean 		mShowBubbles;

	private boolean			mFillSelectedAreas;
	private boolean			mShowSelectedAreaOutlines;

	private Typeface 		mBubbleTextTypeface;
	private int 			mBubbleTextSize;
	private int 			mBubbleTextColor;
	private int 			mBubbleBackgroundColor;
	private int 			mBubbleBackgroundAlpha;
	private float 			mBubbleTextSpacingMultiplier;
	private float 			mBubbleTextSpacingAddition;
	private float 			mBubbleCornerRadiusX;
	private float 			mBubbleCornerRadiusY;

	private int 			mAreaFillColor;
	private int 			mAreaFillAlpha;
	private int 			mAreaOutlineColor;
	private int 			mAreaOutlineAlpha;
	private float		 	mAreaOutlineWidth;

	private int 			mSelectedAreaFillColor;
	private int 			mSelectedAreaFillAlpha;
	private int 			mSelectedAreaOutlineColor;
	private int 			mSelectedAreaOutlineAlpha;
	private float 			mSelectedAreaOutlineWidth;

	private ImageMapMode 	mMapMode;
	private BubblePositionMode 	mBubblePositionMode;

	private List<OnImageMapClickedListener>	mOnImageMapClickedListeners;
	
	public ImageMap(Context context) {
		super(context);
		init();
	}

	public ImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageMap(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		mBubbleTextColor = Color.BLACK;
		mBubbleTextSize = 20;
		mBubbleTextTypeface = Typeface.SANS_SERIF;
		mBubbleTextSpacingMultiplier = 1;
		mBubbleTextSpacingAddition = 0;
		mBubbleCornerRadiusX = 100f;
		mBubbleCornerRadiusY = 100f;
		
		mBubbleBackgroundColor = Color.WHITE;
		// Alpha values run from 0 to 255, so 230 leaves the bubble background slightly
		// translucent.
		mBubbleBackgroundAlpha = 230;

		mAreaFillColor = 0xFFBBBBBB;
		mAreaFillAlpha = 100;
		mAreaOutlineColor = 0xFFBBBBBB;

		mSelectedAreaFillColor = 0xFFBBBBBB;
		mSelectedAreaFillAlpha = 100;
		mSelectedAreaOutlineColor = 0xFFBBBBBB;
		
		mMapMode = ImageMapMode.SingleSelect;
		mBubblePositionMode = BubblePositionMode.Centroid;
		
		mAreas = new ArrayList<>();
		mOnImageMapClickedListeners = new ArrayList<>();
	}
	
	public int getImageHeight() {
		return mImageHeight;
	}
	public int getImageWidth() {
		return mImageWidth;
	}
	public float getAspect() {
		return mAspect;
	}
	public float getViewAspect() {
		return mViewAspect;
	}
	public float getResizeFactor() {
		return mResizeFactor;
	}
	public int getPaddingX() {
		return mPaddingX;
	}
	public int getPaddingY() {
		return mPaddingY;
	}
	public int getViewHeight() {
		return mViewHeight;
	}
	public int getViewWidth() {
		return mViewWidth;
	}

	public boolean fillAreas() {
		return mFillAreas;
	}
	public void setFillAreas(boolean fillAreas) {
		mFillAreas = fillAreas;
	}
	public boolean showAreaOutlines() {
		return mShowAreaOutlines;
	}
	public void setShowAreaOutlines(boolean showAreaOutlines) {
		mShowAreaOutlines = showAreaOutlines;
	}
	public boolean showBubbles() {
		return mShowBubbles;
	}
	public void setShowBubbles(boolean showBubbles) {
		mShowBubbles = showBubbles;
	}

	public boolean fillSelectedAreas() {
		return mFillSelectedAreas;
	}
	public void setFillSelectedAreas(boolean fillSelectedAreas) {
		mFillSelectedAreas = fillSelectedAreas;
	}
	public boolean showSelectedAreaOutlines() {
		return mShowSelectedAreaOutlines;
	}
	public void setShowSelectedAreaOutlines(boolean showSelectedAreaOutlines) {
		mShowSelectedAreaOutlines = showSelectedAreaOutlines;
	}

	public Typeface getBubbleTextTypeface() {
		return mBubbleTextTypeface;
	}
	public void setBubbleTextTypeface(Typeface bubbleTextTypeface) {
		mBubbleTextTypeface = bubbleTextTypeface;
	}

	public int getBubbleTextSize() {
		return mBubbleTextSize;
	}
	public void setBubbleTextSize(int bubbleTextSize) {
		mBubbleTextSize = bubbleTextSize;
	}

	public int getBubbleTextColor() {
		return mBubbleTextColor;
	}
	public void setBubbleTextColor(int bubbleTextColor) {
		mBubbleTextColor = bubbleTextColor;
	}

	public int getBubbleBackgroundColor() {
		return mBubbleBackgroundColor;
	}
	public void setBubbleBackgroundColor(int bubbleBackgroundColor) {
		mBubbleBackgroundColor = bubbleBackgroundColor;
	}

	public int getBubbleBackgroundAlpha() {
		return mBubbleBackgroundAlpha;
	}
	public void setBubbleBackgroundAlpha(int bubbleBackgroundAlpha) {
		mBubbleBackgroundAlpha = bubbleBackgroundAlpha;
	}

	public float getBubbleTextSpacingMultiplier() {
		return mBubbleTextSpacingMultiplier;
	}
	public void setBubbleTextSpacingMultiplier(float bubbleTextSpacingMultiplier) {
		mBubbleTextSpacingMultiplier = bubbleTextSpacingMultiplier;
	}
	public float getBubbleTextSpacingAddition() {
		return mBubbleTextSpacingAddition;
	}
	public void setBubbleTextSpacingAddition(float bubbleTextSpacingAddition) {
		mBubbleTextSpacingAddition = bubbleTextSpacingAddition;
	}

	public float getBubbleCornerRadiusX() {
		return mBubbleCornerRadiusX;
	}
	public void setBubbleCornerRadiusX(float bubbleCornerRadiusX) {
		mBubbleCornerRadiusX = bubbleCornerRadiusX;
	}
	public float getBubbleCornerRadiusY() {
		return mBubbleCornerRadiusY;
	}
	public void setBubbleCornerRadiusY(float bubbleCornerRadiusY) {
		mBubbleCornerRadiusY = bubbleCornerRadiusY;
	}

	public int getAreaFillColor() {
		return mAreaFillColor;
	}
	public void setAreaFillColor(int areaFillColor) {
		mAreaFillColor = areaFillColor;
	}
	public int getAreaFillAlpha() {
		return mAreaFillAlpha;
	}
	public void setAreaFillAlpha(int areaFillAlpha) {
		mAreaFillAlpha = areaFillAlpha;
	}
	public int getAreaOutlineColor() {
		return mAreaOutlineColor;
	}
	public void setAreaOutlineColor(int areaOutlineColor) {
		mAreaOutlineColor = areaOutlineColor;
	}
	public int getAreaOutlineAlpha() {
		return mAreaOutlineAlpha;
	}
	public void setAreaOutlineAlpha(int areaOutlineAlpha) {
		mAreaOutlineAlpha = areaOutlineAlpha;
	}
	public float getAreaOutlineWidth() {
		return mAreaOutlineWidth;
	}
	public void setAreaOutlineWidth(float areaOutlineWidth) {
		mAreaOutlineWidth = areaOutlineWidth;
	}

	public int getSelectedAreaFillColor() {
		return mSelectedAreaFillColor;
	}
	public void setSelectedAreaFillColor(int selectedAreaFillColor) {
		mSelectedAreaFillColor = selectedAreaFillColor;
	}
	public int getSelectedAreaFillAlpha() {
		return mSelectedAreaFillAlpha;
	}
	public void setSelectedAreaFillAlpha(int selectedAreaFillAlpha) {
		mSelectedAreaFillAlpha = selectedAreaFillAlpha;
	}
	public int getSelectedAreaOutlineColor() {
		return mSelectedAreaOutlineColor;
	}
	public void setSelectedAreaOutlineColor(int selectedAreaOutlineColor) {
		mSelectedAreaOutlineColor = selectedAreaOutlineColor;
	}
	public int getSelectedAreaOutlineAlpha() {
		return mSelectedAreaOutlineAlpha;
	}
	public void setSelectedAreaOutlineAlpha(int selectedAreaOutlineAlpha) {
		mSelectedAreaOutlineAlpha = selectedAreaOutlineAlpha;
	}
	public float getSelectedAreaOutlineWidth() {
		return mSelectedAreaOutlineWidth;
	}
	public void setSelectedAreaOutlineWidth(float selectedAreaOutlineWidth) {
		mSelectedAreaOutlineWidth = selectedAreaOutlineWidth;
	}

	public ImageMapMode getMapMode() {
		return mMapMode;
	}
	public void setMapMode(ImageMapMode mapMode) {
		mMapMode = mapMode;
	}
	public BubblePositionMode getBubblePositionMode() {
		return mBubblePositionMode;
	}
	public void setBubblePositionMode(BubblePositionMode bubblePositionMode) {
		mBubblePositionMode = bubblePositionMode;
	}

	/**
	 * Coordinates are a comma-separated list in image pixels. Type 0 needs three values and type 1
	 * needs four. Too few values throws ArrayIndexOutOfBoundsException, non-numbers throw
	 * NumberFormatException, and any other type is ignored silently.
	 */
	public void addArea(int id, String title, int type, String coords) {
		String[] splitCoords = coords.split(",");

		Area area = null;
		switch (type) {
			case 0: // Circle
				area = new Circle(id, title,
						Float.parseFloat(splitCoords[0]),  // x
						Float.parseFloat(splitCoords[1]),  // y
						Float.parseFloat(splitCoords[2])); // r
				break;

			case 1: // Rectangle
				area = new Rectangle(id, title,
						Float.parseFloat(splitCoords[0]),  // left
						Float.parseFloat(splitCoords[1]),  // top
						Float.parseFloat(splitCoords[2]),  // right
						Float.parseFloat(splitCoords[3])); // bottom
				break;

			case 2: // Polygon
				// Polygon receives the raw strings and does its own parsing.
				area = new Polygon(id, title, splitCoords);
				break;

			default:
				break;
		}
		
		if (area != null) {
			mAreas.add(area);
		}
	}

	public void addArea(Area area) {
		mAreas.add(area);
	}
	/**
	 * This returns the first area with this id, or null. With duplicate ids, the later areas are
	 * never found here.
	 */
	public Area getArea(int id) {
		for (Area area: mAreas) {
			if (area.getId() == id) {
				return area;
			}
		}
		return null;
	}
	/**
	 * This is the live list, not a copy, so changes show on the next draw and tap.
	 */
	public List<Area> getAreas() {
		return mAreas;
	}
	
	public void addOnImageMapClickedListener(OnImageMapClickedListener listener) {
		mOnImageMapClickedListeners.add(listener);
	}
	public void removeOnImageMapClickedListener(OnImageMapClickedListener listener) {
		mOnImageMapClickedListeners.remove(listener);
	}
	public void clearOnImageMapClickedListeners() {
		mOnImageMapClickedListeners.clear();
	}
	
	/**
	 * Select an area by ID.
	 * @param id ID of the area to select
	 */
	public void selectArea(int id) {
		// In SingleSelect every area is cleared first, while in MultiSelect the current selection
		// is kept. The id must belong to an added area, because getArea returns null otherwise.
		if (mMapMode == ImageMapMode.SingleSelect) {
			// Deselect all areas first.
			for (Area area:mAreas) {
				area.setSelected(false);
			}
		}

		Area area = getArea(id);
		area.setSelected(true);
		invalidate();
	}
	
	/**
	 * Deselect an area by ID.
	 * @param id ID of the area to deselect.
	 */
	public void deselectArea(int id) {
		// The id must belong to an added area, as in selectArea.
		Area area = getArea(id);
		area.setSelected(false);
		invalidate();
	}
	
	/**
	 * Deselect all areas.
	 */
	public void deselectAllAreas() {
		for (Area area: mAreas) {
			area.setSelected(false);
		}
		invalidate();
	}

	/**
	 * Both old references are released before the new bitmap is stored; only a scaled copy made
	 * here is recycled, since the caller's bitmap may still sit in a cache (BitmapHelper,
	 * Picasso). Afterwards mImage and mOriginalImage are the same object until setImageBounds
	 * swaps in a scaled copy.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Handle recycling of bitmaps (deferring to the GC is generally not a good idea)
		if (mImage == mOriginalImage) { // mImage is mOriginalImage, null it out
			// When both fields hold the caller's bitmap, neither is recycled below.
			mImage = null;
			mOriginalImage = null;
		} else { // mOriginalImage is the caller's bitmap: drop it, the scaled copy is recycled below
			mOriginalImage = null;
		}

		// Recycle the scaled copy in mImage to prevent possible GC interactions
		if (mImage != null) {
			mImage.recycle();
			mImage = null;
		}

		mImage = bitmap;
		mOriginalImage = mImage; // Keep a reference to the original bitmap

		mImageHeight = mImage.getHeight();
		mImageWidth = mImage.getWidth();
		// mAspect must be set before setImageBounds, which compares it with mViewAspect. A 1000 x
		// 500 image gives 2.0.
		mAspect = (float) mImageWidth / (float) mImageHeight;

		// View sizing
		requestLayout();

		// Bounds
		setImageBounds();
		invalidate();
	}

	/**
	 * Sets mImage to the given resource. It will scale the bitmap to fit the view width and height.
	 * @param resid Resource ID to set to mImage
	 */
	@Override
	public void setImageResource(int resid) {
		// The cache key is the resource id as text, so a resource is decoded only when it is not
		// already cached.
		String imageKey = String.valueOf(resid);

		// Get the bitmap helper
		final BitmapHelper bitmapHelper = BitmapHelper.getInstance();

		// Attempt to grab the bitmap from the memory cache
		Bitmap bitmap = bitmapHelper.getBitmapFromMemCache(imageKey);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution. Fitting to the view happens later in
		// setImageBounds.
		options.inSampleSize = 1;
		if (bitmap == null) {
			// Bitmap is not in memory cache, decode it from the resource
			bitmap = BitmapFactory.decodeResource(getResources(), resid, options);
			bitmapHelper.addBitmapToMemoryCache(imageKey, bitmap);
		}

		setImageBitmap(bitmap);
	}

	/**
	 * This method currently works only with BitmapDrawables
	 * @param drawable BitmapDrawable to use as this map's image
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		// Make sure of drawable type
		if (drawable instanceof BitmapDrawable) {
			// Any other drawable type, and null, is ignored and the current image stays.
			setImageBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}

	/**
	 * Calculates the scale and padding for mImage based on its intrinsic size and the view's size.
	 */
	void setImageBounds() {
		// This runs from both setImageBitmap and onSizeChanged. It does nothing until an image and
		// a nonzero view size both exist, so whichever arrives second does the scaling. For
		// example, a 1000 x 500 image (aspect 2) in an 800 x 800 view (aspect 1) takes the middle
		// branch and gives an 800 x 400 bitmap, mResizeFactor 0.8 and mPaddingY 200.
		if (mImage != null && mViewWidth > 0 && mViewHeight > 0) {
			Integer scaledWidth, scaledHeight;

			if (mAspect == mViewAspect) { // View and image have same aspect
				scaledWidth = mViewWidth;
				scaledHeight = mViewHeight;

				mResizeFactor = (float) scaledWidth / (float) mImageWidth;
				mPaddingX = 0;
				mPaddingY = 0;

			} else if (mAspect > mViewAspect) { // Center image vertically in ImageView
				scaledWidth = mViewWidth;
				scaledHeight = (int) ((scaledWidth) * (1 / mAspect));

				mResizeFactor = (float) scaledWidth / (float) mImageWidth;
				mPaddingX = 0;
				mPaddingY = (mViewHeight - scaledHeight) / 2;

			} else { // Center image horizontally in ImageView
				scaledHeight = mViewHeight;
				scaledWidth = (int) (scaledHeight * mAspect);

				mResizeFactor = (float) scaledWidth / (float) mImageWidth;
				mPaddingX = (mViewWidth - scaledWidth) / 2;
				mPaddingY = 0;
			}

			// Every branch fits the scaled bitmap inside the view and splits the leftover space
			// evenly as padding.
			scaleBitmap(scaledWidth, scaledHeight);
		}
	}

	/**
	 * Whichever dimension is not fixed is derived from the image aspect. With AT_MOST 600 x 800
	 * and an aspect of 1.5, 600 / 800 = 0.75 is below 1.5, so width is 600 and height becomes 400.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Override to have a fixed aspect ratio.
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);

		Integer width = null, height = null;
		Integer maxWidth = null, maxHeight = null;

		// Check fixed sizes and upper limits
		if (wMode == MeasureSpec.EXACTLY) {
			width = wSize;
		} else if (wMode == MeasureSpec.AT_MOST) {
			maxWidth = wSize;
		}

		if (hMode == MeasureSpec.EXACTLY) {
			height = hSize;
		} else if (hMode == MeasureSpec.AT_MOST) {
			maxHeight = hSize;
		}

		// If neither is fixed, pick the limiting dimension, or fall back to the image's size
		if (width == null && height == null) {
			if (maxWidth != null && maxHeight != null) {
				if ((float) maxWidth / (float) maxHeight < mAspect) {
					width = maxWidth;
				} else {
					height = maxHeight;
				}
			} else if (maxWidth == null) {
				if (maxHeight != null) {
					height = maxHeight;
				} else {
					// With no constraint on either axis, the view takes the image's own pixel
					// size.
					width = mImageWidth;
					height = mImageHeight;
				}
			} else {
				width = maxWidth;
			}
		}

		// Set the missing dimension to maintain the aspect ratio
		if (width == null) {
			width = (int) (height * mAspect);
		} else if (height == null) {
			height = (int) (width / mAspect);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		mViewHeight = h;
		mViewWidth = w;
		// This is recomputed on every size change, and setImageBounds then rescales the bitmap to
		// match.
		mViewAspect = (float) mViewWidth / (float) mViewHeight;

		setImageBounds();
	}
	
	/**
	 * Scales the original bitmap (mOriginalImage) into mImage using Bitmap.createScaledBitmap.
	 * Also frees up the memory used by the previously scaled bitmap.
	 *
	 * @param newWidth	The new width after scaling
	 * @param newHeight	The new height after scaling
	 */
	public void scaleBitmap(int newWidth, int newHeight) {
		// The previous bitmap is recycled only when it is a scaled copy, since the original stays
		// referenced by mOriginalImage. If scaling returns null, mImage is kept as it was.
		Bitmap scaledBitmap;
		if ((scaledBitmap = Bitmap.createScaledBitmap(mOriginalImage, newWidth, newHeight, true)) != null) {
			if (mImage != mOriginalImage) {
				mImage.recycle();
			}
			mImage = scaledBitmap;
		}
	}

	/**
	 * Draw the resized image in the center of the ImageView.
	 *
	 * @param canvas
	 */
	protected void drawMap(Canvas canvas) {
		// mPaddingX and mPaddingY place the scaled image inside the view. onScreenTapped subtracts
		// the same offsets.
		canvas.save();

		// Draw the image, mPadding(XY) are utilized when scaling and in onTouchEvent
		if (mImage != null && (!mImage.isRecycled()))
			canvas.drawBitmap(mImage, mPaddingX, mPaddingY, null);
		
		canvas.restore();
	}

	/**
	 * Draw bubbles for selected areas.
	 *
	 * @param canvas
	 */
	protected void drawBubbles(Canvas canvas) {
		// Only selected areas get a bubble, matching the isSelected check in onScreenTapped.
		for (Area area:mAreas) {
			if (area.isSelected()) {
				area.getBubble().onDraw(canvas, this);
			}
		}
	}

	/**
	 * Draw all areas.
	 *
	 * @param canvas
	 */
	protected void drawAreas(Canvas canvas) {
		for (Area area:mAreas) {
			area.onDraw(canvas, this);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The order sets the stacking: image, then areas, then bubbles on top. This is why bubble
		// hit-testing runs first and backwards.
		drawMap(canvas);
		drawAreas(canvas);
		if (mShowBubbles)
			drawBubbles(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lifting counts as a tap. Returning true for every event, including
		// ACTION_DOWN, keeps the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP)
			onScreenTapped((int) event.getX(), (int) event.getY());
		return true;
	}

	/**
	 * Determine if a user tap was inside of a hotspot or bubble.
	 *
	 * @param x	X coordinate of the tap event.
	 * @param y	Y coordinate of the tap event.
	 */
	void onScreenTapped(int x, int y) {
		// Relative tap positions depend on the image, so we do the math to get those here
		int relX = (int) ((x - mPaddingX) / mResizeFactor);
		// Taps are mapped from view pixels to image pixels by removing the centering padding and
		// dividing by the scale. With mPaddingX 40 and mResizeFactor 0.5, a tap at x = 140 gives
		// relX = (140 - 40) / 0.5 = 200.
		int relY = (int) ((y - mPaddingY) / mResizeFactor);

		// mapHit stays true only when neither a bubble nor an area takes the tap, so each tap
		// fires exactly one kind of callback.
		boolean mapHit = true;
		boolean bubbleHit = false;

		// First we check bubbles, iterating backwards
		for (int i = mAreas.size() - 1; i >= 0; i--) {
			// Bubbles are drawn in list order, so the last one lies on top. Scanning backwards
			// lets the topmost bubble take the tap.
			Area area = mAreas.get(i);

			// Bubbles are tested in view coordinates (x, y). Areas use the image coordinates relX
			// and relY.
			if (area.isSelected() && area.getBubble().isInArea(x, y)) {  // We're in a bubble
				mapHit = false;    // Since we hit a bubble, flip this
				bubbleHit = true;

				// The listener list is iterated directly here and below, so a callback must not
				// add or remove listeners.
				for (OnImageMapClickedListener listener : mOnImageMapClickedListeners) {
					listener.onBubbleClicked(area.getId());
				}

				break;
			}
		}

		// If we didn't hit a bubble, check areas
		if (!bubbleHit) {
			// The first area in list order that contains the point wins, so overlapping areas
			// resolve to the one added earlier.
			for (Area area : mAreas) {
				if (area.isInArea(relX, relY)) {
					mapHit = false; // Since we hit an area, flip this

					// Touch event occurrence location for area's bubble
					Bubble bubble = area.getBubble();
					// The tap position is stored before the listeners run. A listener that selects
					// this area finds the position already on its bubble.
					bubble.setTouchX(x);
					bubble.setTouchY(y);

					for (OnImageMapClickedListener listener : mOnImageMapClickedListeners) {
						listener.onHotSpotClicked(area.getId(), this);
					}

					break;
				}
			}
		}

		// Fire the map hit callback if we hit the map
		if (mapHit) {
			for (OnImageMapClickedListener listener : mOnImageMapClickedListeners) {
				listener.onHotSpotMissed();
			}
			// In MultiSelect mode a miss leaves the current selection untouched.
			if (mMapMode == ImageMapMode.SingleSelect) {
				deselectAllAreas();
			}
			invalidate();
		}
	}

	public interface OnImageMapClickedListener {
		/**
		 * The id is boxed here but a plain int in onHotSpotClicked.
		 */
		void onBubbleClicked(Integer id);
		void onHotSpotClicked(int id, ImageMap imageMap);
		void onHotSpotMissed();
	}

	/**
	 * A simple implementation of the OnImageMapClickedListener that defines empty bodies for onBubbleClicked and
	 * onHotSpotMissed. One just has to define their behavior in the onHotSpotClicked method.
	 */
	public static abstract class SimpleImageMapClickedListener implements OnImageMapClickedListener {
		@Override
		public void onBubbleClicked(Integer id) {}
		@Override
		public abstract void onHotSpotClicked(int id, ImageMap imageMap);
		@Override
		public void onHotSpotMissed() {}
	}

	public enum ImageMapMode {
		SingleSelect,
		MultiSelect
	}

	public enum BubblePositionMode {
		Centroid,
		Touch
	}
}
