/*
 * Hosts two tab-switched fragments, a current-sale page and a next-day preview page, under a back
 * button and a CommonTabLayout. Both fragments are loaded once into the content container and then
 * only shown or hidden, with prePosition recording the visible one. That index survives recreation
 * through the saved instance state, and on recreation the existing fragments are looked up rather
 * than created again.
 */
package com.zalneren.kctm.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zalneren.kctm.R;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class SecondsActivity extends SupportActivity implements BaseMainFragment
        .OnBackToFirstListener
{

    private CommonTabLayout mSecondTab;
    private String[] titles = {"正在疯抢", "明日预告"};
    public static final int FIRST = 0;
    private static final int SECOND = 1;

    /**
     * Indexed by tab position, FIRST for the current-sale page and SECOND for the preview page, so
     * tab order and array order must match.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    private int prePosition = 0;
    private static final String KEY_PRE_POSITION = "pre_position";

    public void setPrePosition(int prePosition)
    {
        this.prePosition = prePosition;
    }

    public int getPrePosition()
    {
        return prePosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restores which fragment was visible so the first tab switch hides the right one.
            prePosition = savedInstanceState.getInt(KEY_PRE_POSITION, FIRST);
        }
        setContentView(R.layout.activity_seconds);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // tab init
        mSecondTab = (CommonTabLayout) findViewById(R.id.seconds_tab);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("正在疯抢"));
        mTabEntities.add(new TabEntity("明日预告"));
        mSecondTab.setTabData(mTabEntities);

        mSecondTab.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                // Shows the tapped tab's fragment and hides the one recorded as visible, then
                // records the new position for the next switch.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                prePosition = position;
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });

        // Finding the first fragment means the activity was recreated and the fragment manager
        // already holds both pages; loading them again would stack duplicates.
        SupportFragment firstFragment = findFragment(BaseTodayFragment.class);

        if (firstFragment == null)
        {
            mFragments[FIRST] = BaseTodayFragment.newInstance();
            mFragments[SECOND] = BaseTomFragment.newInstance();

            // Loads both pages into the container with the FIRST one visible and the other hidden.
            loadMultipleRootFragment(R.id.seconds_content, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);
        } else
        {
            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findFragment(BaseTomFragment.class);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PRE_POSITION, prePosition);
    }

    @Override
    public void onBackToFirstFragment()
    {
        // Finishes with the exit transition only when no fragment is on the back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Tab item carrying just a title; both icon methods return the same selector drawable.
     */
    class TabEntity implements CustomTabEntity
    {

        public String title;

        public TabEntity(String title)
        {
            this.title = title;
        }

        @Override
        public String getTabTitle()
        {
            return title;
        }

        @Override
        public int getTabSelectedIcon()
        {
            return R.drawable.tab_background_selector;
        }

        @Override
        public int getTabUnselectedIcon()
        {
            return R.drawable.tab_background_selector;
        }
    }
}
