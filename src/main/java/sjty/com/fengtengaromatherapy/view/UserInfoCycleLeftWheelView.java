/*
 * Subclass of UserInfoCycleWheelView that changes only the label alignment; onDraw then starts
 * each label at the left padding instead of centring it.
 */
package sjty.com.fengtengaromatherapy.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The same wheel with its labels set against its left edge.
 */
public class UserInfoCycleLeftWheelView extends UserInfoCycleWheelView {

    public UserInfoCycleLeftWheelView(Context context) {
        super(context);
    }

    public UserInfoCycleLeftWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoCycleLeftWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read by onDraw on every frame.
     */
    @Override
    protected Paint.Align getLabelAlign() {
        return Paint.Align.LEFT;
    }
}
