// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not available here): a
// FrameLayout around one scrolling child (e.g. a RecyclerView). When the child is scrolled to its
// end, or dragged upwards while already at its end (also when it is too short to scroll), it asks
// its OnLoadMoreListener for more, once until finishLoadMore is called.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableRefresh = true; // kept only; no pull-down gesture is offered
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // a list scrolled to its end asks for more
        child.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) {
                    autoLoadMore();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // an upward drag on a list that is already at its end asks for more
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                if (child != null && downY - ev.getY() > touchSlop && !child.canScrollVertically(1)) {
                    autoLoadMore();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public boolean autoLoadMore() {
        if (loadingMore || onLoadMoreListener == null) {
            return false;
        }
        loadingMore = true;
        onLoadMoreListener.onLoadMore(this);
        return true;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }

    @Override
    public void finishRefresh() {
        // pull-to-refresh is not offered here, so no refresh is ever running
    }
}
