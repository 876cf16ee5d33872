// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not available here): the
// calls a screen makes on its refresh / load-more layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {
    void setEnableRefresh(boolean enabled);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a load-more now (as if the list was pulled past its end); false if one is running. */
    boolean autoLoadMore();

    /** Ends the running load-more; success false means it failed. */
    void finishLoadMore(boolean success);

    /** Ends the running refresh. */
    void finishRefresh();
}
