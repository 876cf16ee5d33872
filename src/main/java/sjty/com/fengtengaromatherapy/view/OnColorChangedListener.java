package sjty.com.fengtengaromatherapy.view;

import android.view.View;

/**
 * Told by ColorPickView of the colour the user picked.
 */
public interface OnColorChangedListener {
    void onColorChange(View view, int color);
}
