/*
 * Pager adapter with one tab per LabelObj. For each tab it builds a GroupDetailFragment whose type
 * is the label's id as text. Being a FragmentStatePagerAdapter, it lets the manager save state and
 * destroy pages that leave the window.
 */
package com.zalneren.kctm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.obj.LabelObj;
import com.zalneren.kctm.ui.fragment.GroupDetailFragment;

import java.util.ArrayList;

public class GroupVPAdapter extends FragmentStatePagerAdapter {

    private SparseArray<BaseInteractFragment> fs = new SparseArray<BaseInteractFragment>();

    private ArrayList<LabelObj> list;

    public GroupVPAdapter(FragmentManager fm, ArrayList<LabelObj> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        BaseInteractFragment f;
        if (fs.size() <= position) {
            f = new GroupDetailFragment();
            ((GroupDetailFragment) f).setType(list.get(position).getId() + "");
        } else
            f = fs.get(position);
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the label list, which must be non-null.
        return list.size();
    }
}
