/*
 * Holds the labels and a fractional scroll position pos, measured in labels, and draws the labels
 * around pos with the middle band highlighted. Touch moves pos directly. On release, a fling or a
 * short snap runs through OverScroller in pixel units, stepped each frame by scrollStep, and ends
 * in settle. settle rounds pos to a label, wraps it into range and tells the listener if the
 * selection changed. setSelection jumps straight to a label, and setLabels clamps the current
 * index into the new list.
 */
package sjty.com.fengtengaromatherapy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll wheel of text labels. wheelSize labels show at a time and the one in the middle
 * is the selection. Dragging or flinging scrolls it; when it comes to rest on a new label the
 * listener is told. With cycle enabled the labels repeat without end.
 */
public class UserInfoCycleWheelView extends View {

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Own copy of the labels; setLabels replaces its contents.
     */
    private final List<String> labels = new ArrayList<>();
    private int labelColor = Color.GRAY;
    private int labelSelectColor = Color.BLACK;
    /**
     * When true, label indices wrap modulo the count in drawing, flinging and settling; when
     * false, pos stays within 0 to count - 1.
     */
    private boolean cycleEnable;
    private int wheelSize = 3;
    private float alphaGradual = 0.7f;
    private int dividerColor = Color.BLACK;
    private int dividerHeight = 1;
    private int solidColor = Color.TRANSPARENT;
    private int selectSolidColor = Color.TRANSPARENT;
    private WheelItemSelectedListener listener;

    /**
     * Scroll position in labels: label i is in the middle when pos == i.
     */
    private float pos;
    /**
     * Index last reported as selected; the listener fires only when this changes.
     */
    private int selection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Finger Y of the previous touch event, used for the per-move delta.
     */
    private float lastY;
    /**
     * scrolling means a fling or snap is animating; snapping means the running animation is the
     * final snap, not a fling.
     */
    private boolean scrolling;
    private boolean snapping;
    /**
     * Fling thresholds from ViewConfiguration, in pixels per second; slower releases snap instead.
     */
    private final int minFling;
    private final int maxFling;

    /**
     * Frame step of a fling or snap. It converts the scroller's pixel Y to label units, and when
     * the scroller is done it moves from fling to snap, or from snap to settle.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // stopScroll clears scrolling, so a step already posted ends here without touching
            // pos.
            if (!scrolling) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                pos = scroller.getCurrY() / itemHeight();
                invalidate();
                postOnAnimation(this);
            } else if (!snapping) {
                snap();
            } else {
                scrolling = false;
                settle();
            }
        }
    };

    public UserInfoCycleWheelView(Context context) {
        this(context, null);
    }

    public UserInfoCycleWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoCycleWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        stopScroll();
        // Keeps the old index in range: selection 7 with 5 new labels becomes 4, and an empty list
        // gives 0. The listener is not told.
        selection = Math.max(0, Math.min(selection, labels.size() - 1));
        pos = selection;
        invalidate();
    }

    public void setLabelColor(int color) {
        labelColor = color;
        invalidate();
    }

    public void setLabelSelectColor(int color) {
        labelSelectColor = color;
        invalidate();
    }

    public void setCycleEnable(boolean enable) {
        cycleEnable = enable;
        invalidate();
    }

    /**
     * @param size how many labels show at once: odd, at least 3
     */
    public void setWheelSize(int size) throws CycleWheelViewException {
        // An odd count puts exactly one label in the middle band; e.g. 5 shows two labels above it
        // and two below.
        if (size < 3 || size % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number and at least 3");
        }
        wheelSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * @param alpha opacity factor per label of distance from the middle, 0 to 1
     */
    public void setAlphaGradual(float alpha) {
        alphaGradual = alpha;
        invalidate();
    }

    public void setDivider(int color, int height) {
        dividerColor = color;
        dividerHeight = height;
        invalidate();
    }

    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        solidColor = unselectedSolidColor;
        selectSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the wheel to the label at index; the listener is told if the selection changes.
     */
    public void setSelection(int index) {
        // Any running fling or snap is stopped first so that it cannot overwrite the new pos.
        stopScroll();
        pos = index;
        invalidate();
        select(index);
    }

    public int getSelection() {
        return selection;
    }

    public String getSelectLabel() {
        return labels.get(selection);
    }

    /**
     * Where the labels sit across the wheel.
     */
    protected Paint.Align getLabelAlign() {
        return Paint.Align.CENTER;
    }

    private void select(int index) {
        if (index != selection) {
            selection = index;
            if (listener != null) {
                listener.onItemSelected(index, labels.get(index));
            }
        }
    }

    private float itemHeight() {
        // The padded height is shared equally by the visible labels, e.g. 132px with wheelSize 3
        // gives 44px per label; it is 0 before layout.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / wheelSize;
    }

    private int indexAt(float p) {
        int i = Math.round(p);
        int n = labels.size();
        // Rounds to the nearest label, then wraps or clamps. Example with 5 labels: pos -1.4
        // rounds to -1, which wraps to 4 when cycling and clamps to 0 otherwise.
        return cycleEnable ? ((i % n) + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    private float clamp(float p) {
        // Bounds pos only when not cycling; when cycling, pos may run past the list until settle
        // wraps it back.
        return cycleEnable ? p : Math.max(0, Math.min(labels.size() - 1, p));
    }

    private void stopScroll() {
        scrolling = false;
        // forceFinished makes computeScrollOffset return false, and removeCallbacks drops the
        // pending frame.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
    }

    private void snap() {
        float itemHeight = itemHeight();
        // Pixel distance from pos to its nearest label. Example: pos 2.3 and 40px labels give
        // start 92 and end 80, a 12px scroll up over 200 ms.
        int start = Math.round(pos * itemHeight);
        int end = Math.round(Math.round(pos) * itemHeight);
        // If pos is already on a label, or there is no height yet, it settles at once without
        // animating.
        if (start == end || itemHeight <= 0) {
            scrolling = false;
            settle();
            return;
        }
        snapping = true;
        scrolling = true;
        scroller.startScroll(0, start, 0, end - start, 200);
        postOnAnimation(scrollStep);
    }

    private void settle() {
        // Cycling can leave pos at, e.g., 7 with 5 labels; indexAt turns it into 2, which draws
        // the same and keeps pos small.
        int index = indexAt(pos);
        pos = index;
        invalidate();
        select(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 80dp wide and 44dp per visible label, plus padding, unless the parent's spec decides.
        int width = (int) (80 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (wheelSize * 44 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = labels.size();
        float itemHeight = itemHeight();
        if (n == 0 || itemHeight <= 0) {
            return;
        }
        // Middle of the padded content; the selected band spans one label height around it.
        float centerY = getPaddingTop() + itemHeight * wheelSize / 2f;
        float selectTop = centerY - itemHeight / 2f;
        float selectBottom = centerY + itemHeight / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(solidColor);
        // The whole view is filled with solidColor, then the middle band is painted over with
        // selectSolidColor.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(selectSolidColor);
        canvas.drawRect(0, selectTop, getWidth(), selectBottom, paint);

        Paint.Align align = getLabelAlign();
        float x;
        if (align == Paint.Align.LEFT) {
            x = getPaddingLeft();
        } else if (align == Paint.Align.RIGHT) {
            x = getWidth() - getPaddingRight();
        } else {
            x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        }
        paint.setTextAlign(align);
        paint.setTextSize(itemHeight * 0.55f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offset from the row centre to the baseline, so the text sits vertically centred on its
        // row.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        // One extra label beyond each visible end, so rows that are partly scrolled in are drawn.
        // Example: pos 2.3 and wheelSize 3 give rows 0 to 5.
        int first = (int) Math.floor(pos) - wheelSize / 2 - 1;
        int last = (int) Math.ceil(pos) + wheelSize / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (!cycleEnable && (i < 0 || i >= n)) {
                continue;
            }
            float distance = Math.abs(i - pos);
            // A label within half a label of the middle counts as selected.
            int color = distance < 0.5f ? labelSelectColor : labelColor;
            paint.setColor(color);
            // Fades by alphaGradual per label of distance: with 0.7, a label one away keeps 70% of
            // the colour's alpha and one two away keeps 49%.
            paint.setAlpha((int) (Color.alpha(color) * Math.pow(alphaGradual, distance)));
            // Row i sits (i - pos) label heights from the centre; its text index wraps, so
            // negative rows map to the end of the list.
            canvas.drawText(labels.get(((i % n) + n) % n), x, centerY + (i - pos) * itemHeight + baseline, paint);
        }

        // The divider lines are drawn after the text so they stay on top of it.
        if (dividerHeight > 0) {
            paint.setColor(dividerColor);
            paint.setStrokeWidth(dividerHeight);
            canvas.drawLine(0, selectTop, getWidth(), selectTop, paint);
            canvas.drawLine(0, selectBottom, getWidth(), selectBottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        if (labels.isEmpty() || itemHeight <= 0) {
            // With no labels or no height the event is not consumed.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap where it is, so the finger takes hold of the
                // wheel.
                stopScroll();
                // Keep a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises pos; e.g. 20px up with 40px labels adds 0.5.
                pos = clamp(pos + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at maxFling.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float velocity = velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFling) {
                    // When cycling, the bounds are half the int range so pixel positions stay well
                    // clear of overflow; otherwise the fling stops at the first and last label.
                    int min = cycleEnable ? Integer.MIN_VALUE / 2 : 0;
                    int max = cycleEnable ? Integer.MAX_VALUE / 2 : Math.round((labels.size() - 1) * itemHeight);
                    snapping = false;
                    scrolling = true;
                    // The velocity is negated because a downward finger lowers pos; the step loop
                    // snaps when the fling ends.
                    scroller.fling(0, Math.round(pos * itemHeight), 0, (int) -velocity, 0, 0, min, max);
                    postOnAnimation(scrollStep);
                } else {
                    snap();
                }
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest label instead of flinging.
                snap();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
