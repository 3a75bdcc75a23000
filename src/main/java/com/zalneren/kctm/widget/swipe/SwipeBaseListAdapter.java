package com.zalneren.kctm.widget.swipe;

import android.content.Context;

import com.zalneren.kctm.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows can have a menu (such as a delete button) opened by a swipe. It keeps
 * which row's menu is open and which row was touched last, so a touch on another row can close
 * the open menu.
 */
public abstract class SwipeBaseListAdapter<T> extends BaseListAdapter<T> {

    /** Row whose menu is open, -1 when none is. */
    private int p = -1;
    /** Row touched last, -1 when the touch was not on a row. */
    private int temp = -1;

    public SwipeBaseListAdapter(Context ctx, ArrayList<T> list, int defaultImg) {
        super(ctx, list, defaultImg);
    }

    /**
     * Closes the open menu; the rows are bound again in their closed state.
     */
    public void hideMenu() {
        p = -1;
        notifyDataSetChanged();
    }

    public boolean isOpen() {
        return p != -1;
    }

    public int getP() {
        return p;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
