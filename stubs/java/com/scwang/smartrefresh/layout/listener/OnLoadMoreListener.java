// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; not available here): told
// when the user asks for more rows at the end of the list.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
