// Stand-in for VideoListPlayer: keeps exactly one list row active, the one most in view.
package com.waynell.videolist.visibility.calculator;

import android.graphics.Rect;
import android.view.View;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

public class SingleListViewItemActiveCalculator {

    private final ItemsProvider mItemsProvider;
    private final ListViewItemPositionGetter mPositionGetter;
    private final Rect mRect = new Rect();

    private ListItem mActiveItem;
    private View mActiveView;
    private int mActivePosition = -1;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, ListViewItemPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    public void onScrollStateIdle() {
        calculateActiveItem();
    }

    /**
     * The scroll state is not needed here: the active row follows the list while it moves too.
     */
    public void onScrolled(int scrollState) {
        calculateActiveItem();
    }

    /**
     * Finds the visible row with the largest visible share of its height, activates it and
     * deactivates the row active before.
     */
    private void calculateActiveItem() {
        if (mItemsProvider.listItemSize() == 0) {
            return;
        }
        int first = mPositionGetter.getFirstVisiblePosition();
        ListItem bestItem = null;
        View bestView = null;
        int bestPosition = -1;
        int bestPercents = 0;
        for (int i = 0; i < mPositionGetter.getChildCount(); i++) {
            View view = mPositionGetter.getChildAt(i);
            ListItem item = mItemsProvider.getListItem(first + i);
            if (item == null || view == null || view.getHeight() == 0 || !view.getLocalVisibleRect(mRect)) {
                continue;
            }
            int percents = mRect.height() * 100 / view.getHeight();
            if (percents > bestPercents) {
                bestPercents = percents;
                bestItem = item;
                bestView = view;
                bestPosition = first + i;
            }
        }
        if (bestItem == mActiveItem && bestPosition == mActivePosition) {
            return;
        }
        if (mActiveItem != null) {
            mActiveItem.deactivate(mActiveView, mActivePosition);
        }
        mActiveItem = bestItem;
        mActiveView = bestView;
        mActivePosition = bestPosition;
        if (bestItem != null) {
            bestItem.setActive(bestView, bestPosition);
        }
    }
}
