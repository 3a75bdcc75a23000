// Stand-in for FlycoTabLayout: segment tabs from plain titles, optionally switching fragments in a container.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty titles give no tabs; FlycoTabLayout throws IllegalStateException for null or empty
     * ones.
     */
    public void setTabData(String[] titles) {
        setTitles(Arrays.asList(titles));
    }

    public void setTabData(String[] titles, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        bindFragments(fa, containerViewId, fragments);
        setTabData(titles);
    }
}
