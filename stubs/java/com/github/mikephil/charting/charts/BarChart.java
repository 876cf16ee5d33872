// Stand-in for MPAndroidChart (com.github.mikephil.charting; not available here): a plain View that
// draws the stacked bars of its BarData (one colour per stack level), the left value axis, the x
// labels from the x axis formatter, the values above the bars and a legend of the stack labels. The
// touch matrix of getViewPortHandler() scales the x range; a horizontal drag scrolls it and a tap
// selects the bar under the finger.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {
    /**
     * Bar width is fixed here, so BarData.setBarWidth has no effect on drawing or tap hit-testing,
     * unlike MPAndroidChart, which takes the width from BarData (0.85 by default there too).
     */
    private static final float BAR_WIDTH = 0.85f; // share of one x step a bar covers

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description;
    private BarData data;
    private OnChartValueSelectedListener selectedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private final int touchSlop;
    private float downX;
    private float lastX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * This right axis is never drawn or read in this stub, unlike MPAndroidChart, which draws the
     * right axis by default while it is enabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Scales the touch matrix by scaleX/scaleY around the pixel of the value point (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y, YAxis.AxisDependency axis) {
        // The axis argument is ignored and y is always mapped through the left axis, unlike
        // MPAndroidChart, which converts the point through the transformer of the axis named.
        updateContent();
        viewPortHandler.getMatrixTouch().postScale(scaleX, scaleY, pixelX(x), pixelY(y));
        invalidate();
    }

    private BarDataSet dataSet() {
        return data == null || data.getDataSetCount() == 0 ? null : data.getDataSetByIndex(0);
    }

    private float xMin() {
        // The left edge is fixed half a step before x = 0, whatever the first entry's x or an axis
        // minimum set on the x axis, unlike MPAndroidChart, which derives it from the data and the
        // axis minimum.
        return -0.5f;
    }

    private float xMax() {
        if (!Float.isNaN(xAxis.getAxisMaximum())) return xAxis.getAxisMaximum();
        BarDataSet set = dataSet();
        return set == null || set.getEntryCount() == 0 ? 0.5f : set.getEntryForIndex(set.getEntryCount() - 1).getX() + 0.5f;
    }

    private float yMin() {
        return Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
    }

    private float yMax() {
        if (!Float.isNaN(axisLeft.getAxisMaximum())) return axisLeft.getAxisMaximum();
        float max = 0f;
        BarDataSet set = dataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        return max > 0 ? max * 1.1f : 1f;
    }

    /** Matrix scale (at least 1) and scroll, the scroll kept inside the scaled content. */
    private float[] scaleAndScroll() {
        Matrix m = viewPortHandler.getMatrixTouch();
        float[] v = new float[9];
        m.getValues(v);
        float scale = Math.max(1f, v[Matrix.MSCALE_X]);
        float scroll = Math.min(0f, Math.max(-content.width() * (scale - 1f), v[Matrix.MTRANS_X]));
        if (scale != v[Matrix.MSCALE_X] || scroll != v[Matrix.MTRANS_X]) {
            v[Matrix.MSCALE_X] = scale;
            v[Matrix.MTRANS_X] = scroll;
            m.setValues(v);
        }
        return new float[]{scale, scroll};
    }

    private float step() {
        return content.width() * scaleAndScroll()[0] / (xMax() - xMin());
    }

    private float pixelX(float x) {
        return content.left + scaleAndScroll()[1] + (x - xMin()) * step();
    }

    private float pixelY(float y) {
        return content.bottom - (y - yMin()) / (yMax() - yMin()) * content.height();
    }

    private float px(float dp) {
        return dp * density;
    }

    private void updateContent() {
        paint.setTextSize(px(axisLeft.getTextSize()));
        float left = axisLeft.isEnabled() ? paint.measureText(label(yMax())) + px(8) : px(4);
        paint.setTextSize(px(xAxis.getTextSize()));
        float bottom = getHeight() - px(4) - paint.getFontSpacing();
        if (legend.isEnabled()) {
            paint.setTextSize(px(legend.getTextSize()));
            bottom -= paint.getFontSpacing() + px(4);
        }
        BarDataSet set = dataSet();
        paint.setTextSize(px(set == null ? 10f : set.getValueTextSize()));
        content.set(left + getPaddingLeft(), paint.getFontSpacing() + getPaddingTop(),
                getWidth() - px(8) - getPaddingRight(), bottom - getPaddingBottom());
    }

    private static String label(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateContent();
        if (content.width() <= 0 || content.height() <= 0) return;
        float yMin = yMin(), yMax = yMax();
        // value axis: labels and grid lines
        if (axisLeft.isEnabled()) {
            float granularity = axisLeft.getGranularity() > 0 ? axisLeft.getGranularity() : 1f;
            float yStep = (float) Math.ceil((yMax - yMin) / 6f / granularity) * granularity;
            paint.setTextSize(px(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float v = yMin; v <= yMax + 0.001f; v += yStep) {
                float y = pixelY(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getTextColor());
                    paint.setAlpha(60);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(label(v), content.left - px(4), y + paint.getTextSize() / 3f, paint);
            }
        }
        BarDataSet set = dataSet();
        float step = step();
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        if (set != null) {
            // bars, each stack level in its colour from the bottom up, and the total above
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = pixelX(e.getX() - BAR_WIDTH / 2f);
                float right = left + BAR_WIDTH * step;
                if (right < content.left || left > content.right) continue;
                float sum = yMin;
                for (int j = 0; j < e.getYVals().length; j++) {
                    float bottom = pixelY(sum);
                    sum += e.getYVals()[j];
                    paint.setColor(set.getColor(j));
                    canvas.drawRect(left, Math.max(content.top, pixelY(sum)), right, bottom, paint);
                }
                if (e.getY() > 0) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(px(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label(e.getY()), (left + right) / 2f, Math.max(content.top, pixelY(sum)) - px(2), paint);
                }
            }
        }
        // x labels, every label-width apart at least
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(px(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            int every = Math.max(1, (int) Math.ceil((paint.measureText("00/00") + px(4)) / step));
            float granularity = Math.max(1f, xAxis.getGranularity());
            float y = content.bottom + px(2) + paint.getTextSize();
            for (float x = 0; x < xMax(); x += granularity * every) {
                String text = xAxis.getValueFormatter() == null ? label(x) : xAxis.getValueFormatter().getFormattedValue(x);
                canvas.drawText(text, pixelX(x), y, paint);
            }
        }
        canvas.restore();
        paint.setTextAlign(Paint.Align.LEFT);
        float bottomY = getHeight() - px(4) - getPaddingBottom();
        // legend: a box and a label per stack level, then the data set label
        if (legend.isEnabled() && set != null) {
            paint.setTextSize(px(legend.getTextSize()));
            float x = content.left;
            float box = paint.getTextSize() * 0.8f;
            for (int j = 0; j < set.getStackLabels().length; j++) {
                paint.setColor(set.getColor(j));
                canvas.drawRect(x, bottomY - box, x + box, bottomY, paint);
                x += box + px(4);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getStackLabels()[j], x, bottomY, paint);
                x += paint.measureText(set.getStackLabels()[j]) + px(10);
            }
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, bottomY, paint);
        }
        if (description != null && description.isEnabled() && description.getText().length() > 0) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(px(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - px(4), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger horizontal drag and a tap are handled here, unlike MPAndroidChart,
        // whose touch listener also does pinch and double-tap zoom and fling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                viewPortHandler.getMatrixTouch().postTranslate(event.getX() - lastX, 0);
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop) {
                    selectAt(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Tells the listener which bar lies under a tap, or that none does. */
    private void selectAt(float px, float py) {
        if (selectedListener == null) return;
        updateContent();
        BarDataSet set = dataSet();
        if (set != null && content.contains(px, py)) {
            float x = (px - content.left - scaleAndScroll()[1]) / step() + xMin();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - x) <= BAR_WIDTH / 2f) {
                    // The listener is told but no highlight is drawn on the bar, and a second tap
                    // on the same bar selects it again, unlike MPAndroidChart, which draws the
                    // highlight and clears it on a repeat tap.
                    selectedListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
                    return;
                }
            }
        }
        selectedListener.onNothingSelected();
    }
}
