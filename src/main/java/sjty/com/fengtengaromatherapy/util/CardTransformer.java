package sjty.com.fengtengaromatherapy.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the pager's pages as cards: the centred card at full size, the cards beside it smaller
 * and dimmer.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // The pager reports positions from its left padding edge; correct them so that the card
        // in the middle of a padded pager is at 0.
        if (page.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) page.getParent();
            int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth > 0) {
                position -= (float) pager.getPaddingLeft() / clientWidth;
            }
        }
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
