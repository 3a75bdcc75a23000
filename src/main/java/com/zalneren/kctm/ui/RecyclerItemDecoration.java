/*
 * Adds grid spacing in a RecyclerView with itemNum columns. Each item gets left and right insets
 * that add up to the same width, so every column keeps equal width, and items after the first row
 * get a top gap of itemSpace.
 */
package com.zalneren.kctm.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;
    private int itemNum;
    public RecyclerItemDecoration(int itemSpace,int itemNum) {
        this.itemSpace = itemSpace;
        this.itemNum = itemNum;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        setLayout(outRect,view,parent);
    }

    private void setLayout(Rect outRect, View view, RecyclerView parent) {
        //宫格布局总间距 要分成西瓜面的各几份
        final int totalLeftTopSpace = itemSpace;
        // itemNum must not be zero. Example itemSpace 10, itemNum 3: eachChildSpace is 40/3 = 13,
        // giving left/right insets of 10/3, 7/6 and 4/9, each adding up to 13.
        final int totalCenterSpace = (itemNum+1)*totalLeftTopSpace;
        final int eachChildSpace = totalCenterSpace/itemNum;
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int col = childAdapterPosition%itemNum;

        outRect.left = (col+1)*totalLeftTopSpace-eachChildSpace*col;
        outRect.right = (col+1)*eachChildSpace-(col+1)*totalLeftTopSpace;

        // 第一行以外的条目留出上间距
        if (childAdapterPosition>=itemNum){
            outRect.top = totalLeftTopSpace;
        }

    }

}
