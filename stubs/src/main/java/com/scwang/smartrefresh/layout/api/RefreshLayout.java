// Stand-in for SmartRefreshLayout: the layout handed to the refresh callbacks (the app calls nothing on it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
