/*
 * Hosts two tabs: invite codes and invited friends. findView fills the titles array and the
 * fragment list in the same order. It then gives the ViewPager a ProductViewPager and links the
 * TabLayout to it, and each tab takes its label from getPageTitle. The back arrow only finishes
 * this activity.
 */
package com.zalneren.kctm.ui.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.fragment.NewInviteFriendFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInviteActivity extends BaseActivity {

    /**
     * Index 0 and index 1 must match the fragments at the same positions in fragmentList, because
     * the pager reads both by position.
     */
    private String[] titles = new String[2];

    private List<BaseInteractFragment> fragmentList = new ArrayList<>(2);

    private ImageView mBackView;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
            }
        }
    };

    public MyInviteActivity() {
        super(R.layout.activity_my_invite);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        mBackView = (ImageView) findViewById(R.id.iv_left);
        mBackView.setOnClickListener(onClickListener);

        titles[0] = getResString(R.string.invite_code);
        titles[1] = getResString(R.string.has_invite_friend);

        // The order of these two calls sets the tab order: codes first, friends second.
        fragmentList.add(new InviteCodeFragment());
        fragmentList.add(new NewInviteFriendFragment());

        mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        mViewPager.setAdapter(new ProductViewPager(getSupportFragmentManager()));
        mTabLayout = (TabLayout) findViewById(R.id.tl_layout);
        // Must come after setAdapter, so the tabs are built from the adapter's page count and
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void refreshView() {

    }

    private class ProductViewPager extends FragmentStatePagerAdapter {

        public ProductViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int positon) {
            return titles[positon];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in findView rather than making new ones each time.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Both overrides only pass the call on to FragmentStatePagerAdapter, which saves and
            // removes fragments that leave the pager's retained range.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
