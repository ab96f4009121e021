// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0.x API): a small View that draws its data sets as lines over the axes' ranges, with labels from the axes' formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart's LineChart, this stub handles no touch input: no dragging, zooming or
 * highlighting. An x range cut short by setVisibleXRangeMaximum therefore cannot be scrolled.
 */
public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private LineData data;
    /** Widest x span shown at once; 0 = everything. */
    private float visibleXRangeMaximum;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * density);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** null = no description. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The data last set, or null. */
    public LineData getData() {
        return data;
    }

    /** The y animation of this stand-in is a redraw: the lines appear at full height at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Shows at most this many x units at once (the first ones). */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        // x range from the data; a single x value is widened by 1 on each side.
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float[] yMin = {Float.MAX_VALUE, Float.MAX_VALUE}, yMax = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            int side = set.getAxisDependency().ordinal();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                yMin[side] = Math.min(yMin[side], e.getY());
                yMax[side] = Math.max(yMax[side], e.getY());
            }
        }
        float xMin = xAxis.rangeMin(dataXMin), xMax = xAxis.rangeMax(dataXMax);
        if (xMin == xMax) {
            xMin -= 1f;
            xMax += 1f;
        }
        if (visibleXRangeMaximum > 0 && xMax - xMin > visibleXRangeMaximum) {
            xMax = xMin + visibleXRangeMaximum;
        }
        YAxis[] axes = {axisLeft, axisRight};
        float[] lo = new float[2], hi = new float[2];
        for (int side = 0; side < 2; side++) {
            boolean hasData = yMin[side] <= yMax[side];
            // When an end is not fixed, the y range is exactly the data's minimum and maximum. The
            // library by default adds 10% of the range as space above and below the data.
            lo[side] = axes[side].rangeMin(hasData ? yMin[side] : yMin[1 - side]);
            hi[side] = axes[side].rangeMax(hasData ? yMax[side] : yMax[1 - side]);
            if (lo[side] == hi[side]) {
                lo[side] -= 1f;
                hi[side] += 1f;
            }
        }

        // Plot area: room for the y labels on both sides and the x labels on their side.
        float pad = 8f * density;
        float labelWidth = 40f * density, labelHeight = 48f * density;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float left = getPaddingLeft() + labelWidth, right = getWidth() - getPaddingRight() - labelWidth;
        float top = getPaddingTop() + pad + (xBottom ? 0 : labelHeight);
        float bottom = getHeight() - getPaddingBottom() - pad - (xBottom ? labelHeight : 0);
        if (right <= left || bottom <= top) {
            return;
        }

        // y axes: grid lines and labels at the granularity steps of each axis.
        for (int side = 0; side < 2; side++) {
            textPaint.setTextAlign(side == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : axes[side].labelPositions(lo[side], hi[side], 10)) {
                float y = bottom - (v - lo[side]) / (hi[side] - lo[side]) * (bottom - top);
                if (side == 0) {
                    canvas.drawLine(left, y, right, y, gridPaint);
                }
                canvas.drawText(axes[side].label(v), side == 0 ? left - pad / 2 : right + pad / 2,
                        y + textPaint.getTextSize() / 3, textPaint);
            }
        }

        // x axis: labels from the formatter, rotated by the label angle.
        float xLabelY = xBottom ? bottom + pad + textPaint.getTextSize() : top - pad;
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (float v : xAxis.labelPositions(xMin, xMax, 12)) {
            float x = left + (v - xMin) / (xMax - xMin) * (right - left);
            canvas.drawLine(x, top, x, bottom, gridPaint);
            String label = xAxis.label(v);
            float width = textPaint.measureText(label);
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, xLabelY);
            canvas.drawText(label, x - width / 2, xLabelY, textPaint);
            canvas.restore();
        }
        canvas.drawLine(left, bottom, right, bottom, gridPaint);

        // Data: a line through the entries, a circle with a hole at each, and its value above it.
        canvas.save();
        canvas.clipRect(left - pad, top - pad, right + pad, bottom + pad);
        // No legend is drawn, so a set's label never appears. The library shows a legend with each
        // data set's label by default.
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            int side = set.getAxisDependency().ordinal();
            Path path = new Path();
            float[] xs = new float[set.getEntryCount()], ys = new float[set.getEntryCount()];
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                ys[i] = bottom - (e.getY() - lo[side]) / (hi[side] - lo[side]) * (bottom - top);
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(density);
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float normalSize = textPaint.getTextSize();
            textPaint.setTextSize(set.getValueTextSize());
            for (int i = 0; i < xs.length; i++) {
                linePaint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], set.getCircleRadius(), linePaint);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], set.getCircleHoleRadius(), linePaint);
                float value = set.getEntryForIndex(i).getY();
                String text = value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
                canvas.drawText(text, xs[i], ys[i] - set.getCircleRadius() - pad / 2, textPaint);
            }
            textPaint.setTextSize(normalSize);
        }
        canvas.restore();
    }
}
