// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A pie chart with a hole: each entry is a slice of value / sum of the circle, in its data set
 * colour, starting at the rotation angle (0 = three o'clock, clockwise). A tapped slice is pulled
 * out and reported to the listener; dragging turns the pie when rotation is enabled.
 */
public class PieChart extends Chart<PieData> {

    private static final float HOLE_RADIUS_PERCENT = 50f;

    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastTouchAngle;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** The radius of the see-through ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        // Keeps the angle exactly as given, while the library normalizes it into the range 0 to
        // 360. So after setRotationAngle(450), getRotationAngle() returns 450 here but 90 in the
        // library. Drags stay in range only because onTouchEvent wraps the value itself.
        this.rotationAngle = angle;
        invalidate();
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Text written in the hole; lines split at '\n'. */
    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
        invalidate();
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        this.entryLabelTypeface = typeface;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    /** Entry label text size in dp. */
    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
        invalidate();
    }

    @Override
    protected boolean hasData() {
        return super.hasData() && getData().getYValueSum() > 0;
    }

    private boolean hasOutsideText(PieDataSet set) {
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    /** How far a selected slice is pulled out. */
    private float selectionShift() {
        return dp(8);
    }

    /** The pie radius: room is left for the pulled-out slice and for any text outside. */
    private float radius(RectF content) {
        float r = Math.min(content.width(), content.height()) / 2f - selectionShift();
        if (hasOutsideText(getData().getDataSet())) {
            r *= 0.7f;
        }
        return Math.max(r, 0f);
    }

    /** The sweep of each slice in degrees, at the current animation phase. */
    private float sweepOf(PieEntry entry, float sum) {
        return entry.getValue() / sum * 360f * phaseY;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieData data = getData();
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float cx = content.centerX();
        float cy = content.centerY();
        float r = radius(content);
        Highlight h = getHighlighted();
        int count = set.getEntryCount();
        float gapDegrees = count > 1 && r > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;

        float angle = rotationAngle;
        for (int i = 0; i < count; i++) {
            float sweep = sweepOf(set.getEntryForIndex(i), sum);
            float gap = Math.min(gapDegrees, sweep / 2);
            float shift = h != null && (int) h.getX() == i ? selectionShift() : 0f;
            double mid = Math.toRadians(angle + sweep / 2);
            float ox = (float) Math.cos(mid) * shift;
            float oy = (float) Math.sin(mid) * shift;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx + ox - r, cy + oy - r, cx + ox + r, cy + oy + r),
                    angle + gap / 2, sweep - gap, true, slicePaint);
            angle += sweep;
        }

        float hole = r * HOLE_RADIUS_PERCENT / 100f;
        float ring = r * transparentCircleRadiusPercent / 100f;
        if (ring > hole) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, ring, slicePaint);
        }
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, hole, slicePaint);

        drawSliceTexts(canvas, set, sum, cx, cy, r, hole);

        if (drawCenterText && !TextUtils.isEmpty(centerText)) {
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            drawLines(canvas, centerText.toString(), cx, cy);
        }
    }

    /** Entry labels and formatted values, inside the slices or outside at the end of a line. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float sum, float cx, float cy, float r,
                                float hole) {
        PieData data = getData();
        float insideRadius = (r + hole) / 2f;
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = sweepOf(entry, sum);
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            if (entry.getValue() <= 0) {
                continue;
            }
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            String label = drawEntryLabels ? entry.getLabel() : null;
            String value = set.isDrawValuesEnabled()
                    ? data.getValueFormatter().getFormattedValue(entry.getValue()) : null;
            boolean labelOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

            float outX = 0, outY = 0;
            Paint.Align outAlign = cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT;
            if ((label != null && labelOutside) || (value != null && valueOutside)) {
                // line from inside the slice to just outside the circle, then sideways
                float start = r * set.getValueLinePart1OffsetPercentage() / 100f;
                float bendX = cx + cos * r * 1.1f;
                float bendY = cy + sin * r * 1.1f;
                outX = bendX + (cos >= 0 ? dp(12) : -dp(12));
                outY = bendY;
                linePaint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : Color.BLACK);
                linePaint.setStrokeWidth(dp(1));
                canvas.drawLine(cx + cos * start, cy + sin * start, bendX, bendY, linePaint);
                canvas.drawLine(bendX, bendY, outX, outY, linePaint);
                outX += cos >= 0 ? dp(2) : -dp(2);
            }
            float insideX = cx + cos * insideRadius;
            float insideY = cy + sin * insideRadius;
            float outsideLines = 0;
            float insideLines = 0;
            if (label != null) {
                setLabelPaint();
                if (labelOutside) {
                    textPaint.setTextAlign(outAlign);
                    canvas.drawText(label, outX, baseline(outY), textPaint);
                    outsideLines++;
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, insideX, baseline(insideY), textPaint);
                    insideLines++;
                }
            }
            if (value != null) {
                textPaint.setTypeface(data.getValueTypeface());
                textPaint.setTextSize(dp(data.getValueTextSize()));
                textPaint.setColor(data.getValueTextColor());
                if (valueOutside) {
                    textPaint.setTextAlign(outAlign);
                    canvas.drawText(value, outX,
                            baseline(outY + outsideLines * textPaint.getFontSpacing()), textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(value, insideX,
                            baseline(insideY + insideLines * textPaint.getFontSpacing()), textPaint);
                }
            }
        }
    }

    private void setLabelPaint() {
        textPaint.setTypeface(entryLabelTypeface);
        textPaint.setTextSize(dp(entryLabelTextSize));
        textPaint.setColor(entryLabelColor);
    }

    /** The baseline that centres a line of text of textPaint on y. */
    private float baseline(float y) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return y - (fm.ascent + fm.descent) / 2;
    }

    private void drawLines(Canvas canvas, String text, float cx, float cy) {
        String[] lines = text.split("\n");
        float spacing = textPaint.getFontSpacing();
        float y = cy - spacing * (lines.length - 1) / 2f;
        for (String line : lines) {
            canvas.drawText(line, cx, baseline(y), textPaint);
            y += spacing;
        }
    }

    /** The angle of a point around the centre, in the chart's degrees (clockwise from 3 o'clock). */
    private float angleOf(float x, float y, RectF content) {
        double a = Math.toDegrees(Math.atan2(y - content.centerY(), x - content.centerX()));
        return (float) (a < 0 ? a + 360 : a);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF content = getContentRect();
        float r = radius(content);
        float distance = (float) Math.hypot(x - content.centerX(), y - content.centerY());
        if (distance > r + selectionShift() || distance < r * HOLE_RADIUS_PERCENT / 100f) {
            return null;
        }
        PieDataSet set = getData().getDataSet();
        float sum = getData().getYValueSum();
        float relative = ((angleOf(x, y, content) - rotationAngle) % 360 + 360) % 360;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweepOf(set.getEntryForIndex(i), sum);
            if (relative >= start && relative < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = getData() == null ? null : getData().getDataSet();
        int index = (int) h.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    @Override
    protected void getLegendItems(List<Integer> colors, List<String> labels) {
        PieDataSet set = getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || !hasData()) {
            return super.onTouchEvent(event);
        }
        RectF content = getContentRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastTouchAngle = angleOf(downX, downY, content);
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!rotating && rotationEnabled
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    rotating = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (rotating) {
                    float now = angleOf(event.getX(), event.getY(), content);
                    setRotationAngle(((rotationAngle + now - lastTouchAngle) % 360 + 360) % 360);
                    lastTouchAngle = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating && isHighlightPerTapEnabled()
                        && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    performTap(event.getX(), event.getY());
                    performClick();
                }
                rotating = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                return true;
            default:
                return true;
        }
    }
}
