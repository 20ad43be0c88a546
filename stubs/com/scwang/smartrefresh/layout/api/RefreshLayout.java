// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the type listeners
// receive for the layout that called them.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
