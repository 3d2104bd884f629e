// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A bar chart: one bar per entry, centred on its x value and as high as its y value, with the x
 * axis labels written by the axis value formatter. It shows a window of the x range (bounded by
 * the visible range minimum and maximum) that can be dragged, flung and pinched; a tapped bar is
 * selected, reported to the listener and marked with the marker.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private IMarker marker;

    private float visibleMin = 0f;
    private float visibleMax = Float.MAX_VALUE;
    /** The visible window: its lowest x value and its width in x units. */
    private float lowX, range = 1f;

    private boolean drawGridBackground = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean keepPositionOnRotation = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float flingVelocity;
    private long lastFrameTime;

    private final Runnable decelerate = new Runnable() {
        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            float seconds = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            // the friction coefficient is the share of speed kept per 60 Hz frame
            flingVelocity *= (float) Math.pow(dragDecelerationFrictionCoef, seconds * 60);
            float before = lowX;
            scrollByPixels(-flingVelocity * seconds);
            if (Math.abs(flingVelocity) >= dp(10) && lowX != before) {
                postOnAnimation(this);
            }
        }
    };

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GestureDetector.SimpleOnGestureListener gestures = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                removeCallbacks(decelerate);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!doubleTapToZoomEnabled && isHighlightPerTapEnabled()) {
                    performTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleTapToZoomEnabled && isHighlightPerTapEnabled()) {
                    performTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapToZoomEnabled && scaleEnabled) {
                    zoomAround(e.getX(), 1.4f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return true;
                }
                if (dragEnabled && canScroll()) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    scrollByPixels(distanceX);
                } else if (highlightPerDragEnabled && getData().isHighlightEnabled()) {
                    Highlight h = getHighlightByTouchPoint(e2.getX(), e2.getY());
                    if (h != null && !isSameHighlight(h, getHighlighted())) {
                        highlightValue(h);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (dragEnabled && dragDecelerationEnabled && canScroll()) {
                    flingVelocity = velocityX;
                    lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
                    postOnAnimation(decelerate);
                }
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestures);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinching and double tap change only the x range in this stub, whereas the
                // library's chart also scales y when y scaling is enabled.
                zoomAround(detector.getFocusX(), detector.getScaleFactor());
                return true;
            }
        });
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

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** The narrowest x range zooming in may show. */
    public void setVisibleXRangeMinimum(float minRange) {
        visibleMin = minRange;
        range = clampRange(range);
        clampLowX();
        invalidate();
    }

    /** The widest x range shown at once; a wider data range is scrolled. */
    public void setVisibleXRangeMaximum(float maxRange) {
        visibleMax = maxRange;
        range = clampRange(range);
        clampLowX();
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** When the chart cannot scroll, dragging moves the selection along the bars. */
    public boolean isHighlightPerDragEnabled() {
        return highlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    /** Whether a fling keeps scrolling and slows down. */
    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    /** The share of fling speed kept per frame: 0 stops at once, values near 1 glide long. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    /** Whether a change of the view's size keeps the scrolled position instead of going back to the start. */
    public void setKeepPositionOnRotation(boolean keep) {
        this.keepPositionOnRotation = keep;
    }

    private float xLo() {
        return getData().getXMin() - 0.5f;
    }

    private float xHi() {
        return getData().getXMax() + 0.5f;
    }

    private float clampRange(float r) {
        r = Math.max(Math.min(r, visibleMax), visibleMin);
        return r > 0 ? r : 1f;
    }

    private void clampLowX() {
        if (getData() == null) {
            return;
        }
        lowX = Math.max(xLo(), Math.min(lowX, xHi() - range));
    }

    private boolean canScroll() {
        return getData() != null && range < xHi() - xLo();
    }

    @Override
    protected void onDataChanged() {
        removeCallbacks(decelerate);
        if (getData() != null) {
            range = clampRange(xHi() - xLo());
            lowX = xLo();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!keepPositionOnRotation && oldw > 0 && getData() != null) {
            lowX = xLo();
        }
    }

    private void scrollByPixels(float pixels) {
        RectF chart = chartRect(getContentRect());
        if (chart.width() <= 0) {
            return;
        }
        lowX += pixels / chart.width() * range;
        clampLowX();
        invalidate();
    }

    /** Zooms by factor (above 1 zooms in) keeping the x value under focusX in place. */
    private void zoomAround(float focusX, float factor) {
        if (getData() == null) {
            return;
        }
        RectF chart = chartRect(getContentRect());
        if (chart.width() <= 0) {
            return;
        }
        float fraction = (focusX - chart.left) / chart.width();
        float focusValue = lowX + fraction * range;
        range = clampRange(range / factor);
        lowX = focusValue - fraction * range;
        clampLowX();
        invalidate();
    }

    private void setLabelPaint() {
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
    }

    /** The distance between two axis labels: a whole number of granularity steps. */
    private float labelStep() {
        float granularity = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        int count = Math.max(xAxis.getLabelCount(), 1);
        return granularity * (float) Math.max(1, Math.ceil(range / count / granularity));
    }

    /** The content rectangle less the room for the x axis labels. */
    private RectF chartRect(RectF content) {
        RectF chart = new RectF(content);
        if (!xAxis.isEnabled() || getData() == null) {
            return chart;
        }
        setLabelPaint();
        float step = labelStep();
        float widest = 0;
        for (float x = (float) Math.ceil(xLo() / step) * step; x <= xHi(); x += step) {
            widest = Math.max(widest, paint.measureText(xAxis.getValueFormatter().getFormattedValue(x)));
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float labelHeight = (float) (Math.abs(widest * Math.sin(angle))
                + Math.abs(paint.getFontSpacing() * Math.cos(angle)));
        float space = labelHeight + dp(4);
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            chart.bottom -= space;
        } else {
            chart.top += space;
        }
        return chart;
    }

    private float pixelX(RectF chart, float x) {
        return chart.left + (x - lowX) / range * chart.width();
    }

    /**
     * Here y maps linearly from the data's minimum to 1.1 times its maximum, and neither YAxis
     * object takes part; the library's bar chart maps y through the range of the axis each data
     * set depends on.
     */
    private float pixelY(RectF chart, float y) {
        BarData data = getData();
        float yMin = data.getYMin();
        float yMax = data.getYMax() * 1.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        return chart.bottom - (y - yMin) / (yMax - yMin) * chart.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        BarData data = getData();
        RectF chart = chartRect(content);
        float step = labelStep();
        float firstLabel = (float) Math.ceil(lowX / step) * step;

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(chart, paint);
        }

        int saved = canvas.save();
        canvas.clipRect(chart);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(dp(0.5f));
            for (float x = firstLabel; x <= lowX + range; x += step) {
                canvas.drawLine(pixelX(chart, x), chart.top, pixelX(chart, x), chart.bottom, paint);
            }
        }
        Highlight h = getHighlighted();
        List<BarDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = new RectF(pixelX(chart, e.getX() - data.getBarWidth() / 2),
                        pixelY(chart, Math.max(e.getY(), 0f) * phaseY),
                        pixelX(chart, e.getX() + data.getBarWidth() / 2),
                        pixelY(chart, Math.min(e.getY(), 0f) * phaseY));
                if (bar.right < chart.left || bar.left > chart.right) {
                    continue;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (h != null && h.getDataSetIndex() == s && h.getX() == e.getX()) {
                    paint.setColor(Color.argb(80, 0, 0, 0));
                    canvas.drawRect(bar, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setTypeface(data.getValueTypeface());
                    paint.setTextSize(dp(data.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(data.getValueTextColor());
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), bar.centerX(),
                            bar.top - dp(3), paint);
                }
            }
        }
        canvas.restoreToCount(saved);

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        // Only the two axis lines are drawn here; the library's chart also draws y axis labels and
        // horizontal grid lines by default.
        if (axisLeft.isEnabled()) {
            canvas.drawLine(chart.left, chart.top, chart.left, chart.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(chart.right, chart.top, chart.right, chart.bottom, paint);
        }
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float axisY = bottom ? chart.bottom : chart.top;
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(chart.left, axisY, chart.right, axisY, paint);
            drawXLabels(canvas, chart, firstLabel, step, axisY, bottom);
        }

        if (marker != null && h != null) {
            Entry e = getEntryForHighlight(h);
            if (e != null && e.getX() >= lowX && e.getX() <= lowX + range) {
                marker.refreshContent(e, h);
                marker.draw(canvas, pixelX(chart, e.getX()), pixelY(chart, Math.max(e.getY(), 0f) * phaseY));
            }
        }
    }

    /** Each label is rotated about its centre, half its rotated height away from the axis. */
    private void drawXLabels(Canvas canvas, RectF chart, float firstLabel, float step, float axisY,
                             boolean bottom) {
        setLabelPaint();
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (float x = firstLabel; x <= lowX + range; x += step) {
            String label = xAxis.getValueFormatter().getFormattedValue(x);
            float width = paint.measureText(label);
            float half = (float) (Math.abs(width * Math.sin(angle)) + Math.abs(paint.getFontSpacing() * Math.cos(angle))) / 2;
            float cy = bottom ? axisY + dp(4) + half : axisY - dp(4) - half;
            int saved = canvas.save();
            canvas.translate(pixelX(chart, x), cy);
            canvas.rotate(xAxis.getLabelRotationAngle());
            canvas.drawText(label, 0, -(fm.ascent + fm.descent) / 2, paint);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF chart = chartRect(getContentRect());
        if (chart.width() <= 0) {
            return null;
        }
        float value = lowX + (x - chart.left) / chart.width() * range;
        List<BarDataSet> sets = getData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - value) <= 0.5f) {
                    return new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        BarData data = getData();
        if (data == null || h.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        BarDataSet set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected void getLegendItems(List<Integer> colors, List<String> labels) {
        for (BarDataSet set : getData().getDataSets()) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
