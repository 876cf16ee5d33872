package sjty.com.fengtengaromatherapy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for an InfinitePagerAdapter. It starts in the middle of the repeated pages, and
 * setCurrentItem takes a real page index (0 to real count - 1) and moves to the nearest repeated
 * position showing that page. Positions given to page listeners are the repeated ones; taken
 * modulo the real count they give the real page.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
            super.setCurrentItem(realCount * (InfinitePagerAdapter.REPEAT / 2), false);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!(getAdapter() instanceof InfinitePagerAdapter)) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int realCount = ((InfinitePagerAdapter) getAdapter()).getRealCount();
        if (realCount == 0) {
            return;
        }
        int current = super.getCurrentItem();
        // Move forward or back, whichever is shorter, to a position showing the real page.
        int diff = ((item % realCount) - (current % realCount) + realCount) % realCount;
        if (diff > realCount / 2) {
            diff -= realCount;
        }
        super.setCurrentItem(current + diff, smoothScroll);
    }
}
