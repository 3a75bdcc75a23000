// Stand-in for VideoListPlayer: tells the calculator which rows of a ListView are on screen.
package com.waynell.videolist.visibility.scroll;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter {

    private final ListView mListView;

    public ListViewItemPositionGetter(ListView listView) {
        mListView = listView;
    }

    public int getFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    public int getChildCount() {
        return mListView.getChildCount();
    }

    public View getChildAt(int index) {
        return mListView.getChildAt(index);
    }
}
