// Stand-in for the MPAndroidChart library, which is not served here: a plain pie chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws its data set as arcs proportional to the entry values, each in its colour, with a hole
 * of the hole colour and the centre text on top. Labels, values, legend and description are
 * never drawn.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private CharSequence centerText = "";
    private float centerTextSizeDp = 12f;
    private int centerTextColor = Color.BLACK;
    private float holeRadiusPercent = 50f;
    private int holeColor = Color.WHITE;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No translucent ring is drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
    }

    /** Hole radius as a percentage of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Entry labels are never drawn. */
    public void setEntryLabelColor(int color) {
    }

    /** Entry labels are never drawn. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Values are never drawn, so there is nothing to turn into percentages. */
    public void setUsePercentValues(boolean enabled) {
    }

    /** Does not animate: the pie is simply turned to toAngle. */
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingFunction easing) {
        rotationAngle = toAngle;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    /** Drops the data; the chart then draws nothing. */
    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        paint.setStyle(Paint.Style.FILL);
        if (total > 0f) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = 360f * Math.abs(entries.get(i).getValue()) / total;
                paint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }

        if (holeRadiusPercent > 0f) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }

        String[] lines = centerText.toString().split("\n");
        paint.setColor(centerTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, centerTextSizeDp, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = cy - lineHeight * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }
}
