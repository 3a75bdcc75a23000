/*
 * Drives the bottom half of a product detail screen: a three-tab bar above a web view that shows
 * the product description as HTML. findView reads the product id from the host activity's intent,
 * builds the tabs, configures the web view and selects tab 1. Tab 0 asks the host
 * NewDetailActivity to scroll to the top, and tab 2 opens MaterialActivity for the same product.
 * After tab 2, and on every refreshView, the selection goes back to tab 1, so the detail tab is
 * the resting state.
 */
package com.zalneren.kctm.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.widget.vertical.VerticalWebView;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.DetailModel;
import com.zalneren.kctm.ui.group.MaterialActivity;
import com.zalneren.kctm.ui.group.NewDetailActivity;

import java.util.ArrayList;

public class DetailBottomFragment extends BaseInteractFragment {

    private CommonTabLayout mDetailTab;
    private VerticalWebView mDetailWeb;
    private String mProductId;
    /**
     * The order of adds sets positions 0, 1 and 2, which the tab listener's switch depends on.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public DetailBottomFragment() {
        super(R.layout.fragment_detail_bottom);
    }

    public void setData(DetailModel detailModel) {
        // Valid only after findView has assigned mDetailWeb. The encoding argument carries the
        // UTF-8 charset for the HTML.
        mDetailWeb.loadDataWithBaseURL(null, detailModel.getDescription(), "text/html", "UTF-8", null);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        // The product id comes from the host activity's intent; if the extra is missing it stays
        // null and is passed on as is.
        mProductId = getActivity().getIntent().getStringExtra("product_id");
        mDetailTab = (CommonTabLayout) v.findViewById(R.id.detail_bottom_tab);
        mDetailWeb = (VerticalWebView) v.findViewById(R.id.detail_bottom_web);
        mTabEntities.add(new TabEntity("商品", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mTabEntities.add(new TabEntity("详情", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mTabEntities.add(new TabEntity("发圈素材", R.drawable.ic_about_on, R.drawable.ic_about_off));
        mDetailTab.setTabData(mTabEntities);
        // This default encoding applies to content loaded without its own charset; setData also
        // passes UTF-8 explicitly.
        mDetailWeb.getSettings().setDefaultTextEncodingName("UTF-8");
        mDetailWeb.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mDetailTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        ((NewDetailActivity) getActivity()).goTop();
                        break;
                    case 1:
                        break;
                    case 2:
                        Intent intent = new Intent(getActivity(), MaterialActivity.class);
                        intent.putExtra("product_id", mProductId);
                        startActivity(intent);
                        // Moving the selection back to tab 1 means a later tap on tab 2 counts as
                        // a new selection and opens the activity again, instead of reaching the
                        // empty reselect handler.
                        mDetailTab.setCurrentTab(1);
                        break;
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mDetailTab.setCurrentTab(1);
    }

    @Override
    public void refreshView() {
        // Each refresh puts the selection back on the detail tab, whatever was selected before.
        mDetailTab.setCurrentTab(1);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /**
     * Holds a tab's title and its selected and unselected icon ids for CommonTabLayout; all three
     * tabs here use the same icon pair.
     */
    class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unSelectedIcon;

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }

}
