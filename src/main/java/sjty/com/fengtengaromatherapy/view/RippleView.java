/*
 * Draws a filled circle at 45% of the view's half-size with RIPPLES rings behind it. A repeating
 * ValueAnimator moves phase from 0 to 1 every DURATION ms, and each update redraws the view. The
 * animator runs only between onAttachedToWindow and onDetachedFromWindow.
 */
package sjty.com.fengtengaromatherapy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round button with rings that keep spreading out from it and fading, as long as the view is
 * attached to a window.
 */
public class RippleView extends View {

    private static final int RIPPLES = 3;
    private static final long DURATION = 3000;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Animation progress from 0 to 1, shared by all rings.
     */
    private float phase;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable, so the view consumes touches and reports clicks like a button.
        setClickable(true);
        circlePaint.setColor(Color.parseColor("#FF4CAF50"));
        ripplePaint.setColor(Color.parseColor("#FF81C784"));
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so the update listener stops invalidating a view that is no longer
        // shown.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is a 220dp square, unless the parent's spec fixes or limits it.
        int size = (int) (220 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float innerRadius = maxRadius * 0.45f;
        // Each ring starts at the button's edge, grows to the view's edge and fades out; the rings
        // are spaced evenly in time.
        for (int i = 0; i < RIPPLES; i++) {
            // Ring i is offset by i/3 of a cycle. Example: phase 0.8 gives t = 0.8, 0.133 and
            // 0.467; the first ring then has alpha 160 × 0.2 = 32 and, with maxRadius 100, radius
            // 45 + 55 × 0.8 = 89.
            float t = (phase + (float) i / RIPPLES) % 1f;
            ripplePaint.setAlpha((int) (160 * (1f - t)));
            canvas.drawCircle(cx, cy, innerRadius + (maxRadius - innerRadius) * t, ripplePaint);
        }
        // Drawn last so that it covers the inner part of every ring.
        canvas.drawCircle(cx, cy, innerRadius, circlePaint);
    }
}
