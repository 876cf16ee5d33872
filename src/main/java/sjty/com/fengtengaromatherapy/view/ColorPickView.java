/*
 * onSizeChanged builds the hue sweep and white fade shaders for the current size and puts the
 * marker at the centre. onDraw paints the sweep, then the fade over it, then the marker ring.
 * onTouchEvent turns the touch point into hue and saturation, stores the result in color, redraws,
 * and reports it to the listener, throttled while dragging. getColor returns the last picked
 * colour, which is white until the first touch.
 */
package sjty.com.fengtengaromatherapy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the hue goes round the circle and the saturation grows from white in the centre
 * to the full colour at the rim (brightness is always full). Touching or dragging on it picks the
 * colour under the finger, marks it, and tells the OnColorChangedListener.
 */
public class ColorPickView extends View {

    /**
     * While dragging, the listener is told at most this often (ms); the colour where the finger
     * lifts is always told.
     */
    private static final long MOVE_INTERVAL = 100;

    /**
     * The shaders for wheelPaint and whitePaint are set in onSizeChanged; until then both circles
     * draw without a gradient.
     */
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    /**
     * Centre of the marker ring in view pixels, reset to the wheel centre on each size change.
     */
    private float markX;
    private float markY;
    private int color = Color.WHITE;
    /**
     * Event time of the last listener call, used to throttle moves.
     */
    private long lastTold;

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /**
     * Half of the smaller padded side, so the wheel fits inside the padding; 0 or negative when
     * the view has no room.
     */
    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = radius();
        if (radius <= 0) {
            return;
        }
        // Seven stops: 0 to 300 degrees, then 360 % 360 = 0 again, so the sweep ends on the hue it
        // starts with and shows no seam.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        wheelPaint.setShader(new SweepGradient(centerX(), centerY(), hues, null));
        // Opaque white at the centre fading to transparent at the rim, so the drawn saturation
        // grows with distance like the value computed in onTouchEvent.
        whitePaint.setShader(new RadialGradient(centerX(), centerY(), radius, Color.WHITE, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
        // A resize moves the marker back to the centre, but color keeps its last value.
        markX = centerX();
        markY = centerY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 240dp square; resolveSize lets an exact or smaller limit from the parent win.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX(), centerY(), radius, wheelPaint);
        canvas.drawCircle(centerX(), centerY(), radius, whitePaint);
        // The ring radius is 1/12 of the wheel radius, e.g. 10px for a 120px wheel.
        canvas.drawCircle(markX, markY, radius / 12f, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = radius();
        if (radius <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        // Other actions, such as CANCEL, are consumed without changing the colour.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        // Parents may not intercept during a drag; the UP releases that request.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        float dx = event.getX() - centerX();
        float dy = event.getY() - centerY();
        float distance = (float) Math.hypot(dx, dy);
        // A touch outside the wheel picks the colour on the rim in its direction.
        if (distance > radius) {
            // Example: with radius 100, a touch 200px right of the centre scales to dx 100, dy 0,
            // giving hue 0 at full saturation.
            dx = dx * radius / distance;
            dy = dy * radius / distance;
            distance = radius;
        }
        markX = centerX() + dx;
        markY = centerY() + dy;
        // With y growing downward, atan2 gives clockwise angles, the same direction the sweep
        // gradient uses, so the hue matches the drawn wheel; negative angles are lifted into
        // 0..360.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        color = Color.HSVToColor(new float[]{hue, distance / radius, 1f});
        invalidate();
        long now = event.getEventTime();
        // DOWN and UP are always reported; a MOVE only once MOVE_INTERVAL has passed. Example:
        // after a report at 1000 ms, a move at 1050 is skipped and one at 1100 is reported.
        if (listener != null && (action != MotionEvent.ACTION_MOVE || now - lastTold >= MOVE_INTERVAL)) {
            lastTold = now;
            listener.onColorChange(this, color);
        }
        return true;
    }
}
