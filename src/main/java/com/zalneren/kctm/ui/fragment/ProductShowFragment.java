/*
 * Builds a home screen: a horizontal tab strip and a ViewPager of TodayNewFragment pages kept in
 * step with each other, plus a side drawer menu, a message badge, four highlightable filter labels
 * and a popup grid for picking a shop. findView wires up all views and listeners, then calls
 * requestHomePage. When the HOME_PAGE_NEW response reaches onSuccess, it refills the static
 * Common.homePageDataObj_list, and iAdapterBack.initViewPager builds one page per entry before the
 * pager adapter is attached. Tab data, cached adapters and page fragments live in static fields of
 * Common, so other code sees the same lists. A shop picked in the popup is published through the
 * static SHOP_ID.
 */
package com.zalneren.kctm.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.HeadTabsAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.IAdapterBack;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseHomeDataObj;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HomePageDataObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.storage.HomeBrandFragment;
import com.zalneren.kctm.ui.fragment.storage.HomeNotifyObj;
import com.zalneren.kctm.ui.fragment.storage.TodayNewFragment;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.badgeview.QBadgeView;

public class ProductShowFragment extends BaseInteractFragment implements BaseDataReflash {
    private static final String TAG = "ProductShowFragment";
    /**
     * Every shop button in the popup gets this same id, so the shared onClickListener handles all
     * of them in one case and reads which shop was picked from the button's tag.
     */
    private static final int SHOP_BUTTON_ID = 0x1212;

    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Last index passed to iAdapterBack.showFragment.
     */
    private int current_fragment_position;
    private ArrayList<HomePageDataObj> arr;
    private IAdapterBack iAdapterBack;
    private HeadTabsAdapter headTabsAdapter;
    /**
     * Backing list for fragmentPagerAdapter: getItem and getCount read it directly, so it must be
     * filled before the adapter is set on vp_fragment.
     */
    private ArrayList<TodayNewFragment> arrayList_fragment;
    private FragmentTransaction fragmentTransaction;
    private ViewPager vp_fragment;
    HomeActivity ctx;
    private QBadgeView mBadge;
    private ImageView home_title_msg_btn;
    private TextView mAnnouncementCount, mAnnouncementView, mAnnouncementInd, mDirectSeedCount,
            mDirectSeedView, mDirectSeedInd, mExplosivePaymentCount, mExplosivePaymentView, mExplosivePayInd,
            mRightNowTitle, mRightNowCount, mRightNowInd, mAllSort;
    private DrawerLayout drawerLayout;
    private ImageView mTitleMenuBtn, mSearchView;
    private SwipeMenuRecyclerView head_tabs_swipe;
    private PopupWindow popupWindow;
    private List<BaseHomeDataObj.ShopItem> mShopItemList;
    private GestureDetector mDetector;
    /**
     * Static, so other classes can read the shop picked in the popup; "" means no shop, set when
     * the untagged first button is clicked.
     */
    public static String SHOP_ID = "";

    public FragmentTransaction getFragmentTransaction() {
        return fragmentTransaction;
    }

    public void setFragmentTransaction(FragmentTransaction fragmentTransaction) {
        this.fragmentTransaction = fragmentTransaction;
    }


    /**
     * Android re-creates fragments through the public no-arg constructor, and ctx stays null on
     * that path; initViewPager then skips setAdapter because it checks ctx.
     */
    public ProductShowFragment() {
        super(R.layout.drawer_layout);
    }

    /**
     * Lint flags fragments with non-default constructors; ctx is kept so it can be handed to each
     * TodayNewFragment and used by the message button.
     */
    @SuppressLint("ValidFragment")
    public ProductShowFragment(HomeActivity ctx) {
        super(R.layout.drawer_layout);
        this.ctx = ctx;

    }

    @Override
    protected void getData() {
    }

    /**
     * Adds a hide for every fragment stored in Common.fragment_hm to the given transaction; the
     * caller must commit it for the hides to take effect.
     */
    private void HideAllFragments(FragmentTransaction fragmentTransaction) {
        for (Map.Entry<String, TodayNewFragment> entry : Common.fragment_hm.entrySet()) {
            TodayNewFragment todayNewFragment = entry.getValue();
            fragmentTransaction.hide(todayNewFragment);
        }
    }

    @Override
    protected void findView(View view) {
        arrayList_fragment = new ArrayList<>();
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        vp_fragment = view.findViewById(R.id.vp_fragment);
        home_title_msg_btn = view.findViewById(R.id.home_title_msg_btn);
        mTitleMenuBtn      = view.findViewById(R.id.home_title_menu_btn);
        view.findViewById(R.id.home_title_search).setOnClickListener(onClickListener);
        head_tabs_swipe = view.findViewById(R.id.head_tabs_swipe);

        //水平滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        head_tabs_swipe.setLayoutManager(linearLayoutManager);

        // One page is kept alive on each side of the current one, e.g. at page 3, pages 2 and 4
        // stay created.
        vp_fragment.setOffscreenPageLimit(1);//当前页面的临近页面的个数
        vp_fragment.setCurrentItem(0);
        vp_fragment.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {


                // The tab list is static and is cleared and refilled in onSuccess, so the index is
                // checked against it before get(position) is called.
                if (position < Common.homePageDataObj_list.size()) {
                    head_tabs_swipe.smoothScrollToPosition(position);
                    RequestService.commonLog("vp_fragment_onPageSelected_", "onPageSelected_" + position);


                    super.onPageSelected(position);
                    // Cached product adapters in Common are dropped on every page change.
                    Common.hm_newproductadapter.clear();
                    // Clears every selected flag and then sets one, so exactly one tab is marked,
                    // e.g. swiping from 0 to 2 unmarks tab 0 and marks tab 2.
                    for (HomePageDataObj homePageDataObj : Common.homePageDataObj_list) {
                        homePageDataObj.setSelected(false);

                    }
                    Common.homePageDataObj_list.get(position).setSelected(true);
                    headTabsAdapter.updateData(Common.homePageDataObj_list);

                    vp_fragment.setCurrentItem(position);

                }
                RequestService.commonLog("onPageSelected当前位置:", position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        //FragmentPagerAdapter和ViewPager配合使用
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {

                return arrayList_fragment.get(i);
            }

            @Override
            public int getCount() {
                RequestService.commonLog("onPageSelected_数量:", arrayList_fragment.size() + "");

                return arrayList_fragment.size();
            }
        };
        // Callbacks shared by HeadTabsAdapter, which receives this object in its constructor, and
        // by onSuccess, which drives the pager rebuild and first selection.
        iAdapterBack = new IAdapterBack() {
            @Override
            public void initViewPager() {
                // The list is cleared before rebuilding so a second response does not append
                // duplicate pages.
                if (arrayList_fragment != null) {
                    arrayList_fragment.clear();
                }
                for (int i = 0; i < Common.homePageDataObj_list.size(); i++) {

                    // One page per tab, created with the tab index and later told the tab's code.
                    TodayNewFragment todayNewFragment = new TodayNewFragment(ctx, i);

                    arrayList_fragment.add(todayNewFragment);

                    RequestService.commonLog("initViewPager_homePageDataObj_list_item", new Gson().toJson(Common.homePageDataObj_list.get(i)));
                    todayNewFragment.setCurrent_code(Common.homePageDataObj_list.get(i).getCode());

                    // Common.fragment_hm is keyed by the index as a string and keeps the first
                    // fragment stored at each index. After a second response, key "0" still points
                    // to the earlier page, while arrayList_fragment holds the new one.
                    if (!Common.fragment_hm.containsKey(String.valueOf(i))) {

                        Common.fragment_hm.put(String.valueOf(i), todayNewFragment);
                    }
                }

                RequestService.commonLog("_vp_fragment_initViewPager", "getCount_" + arrayList_fragment.size());


                // Setting the adapter makes the pager call getCount and getItem. This step is
                // skipped when ctx is null, which happens after the no-arg constructor.
                if (vp_fragment != null && ctx != null) {
                    //给viewPager设置adapter的时候，会初始化getItem
                    vp_fragment.setAdapter(fragmentPagerAdapter);
                }
            }

            @Override
            public void initView(int curItem) {
                RequestService.commonLog("fragment_initView", curItem + "");
            }

            @Override
            public void showFragment(int num) {
                // Moving the pager fires onPageSelected when the index changes, and that keeps the
                // tab strip in sync.
                current_fragment_position = num;
                if (vp_fragment != null) {
                    vp_fragment.setCurrentItem(num);

                }
            }

            @Override
            public void showBanner(int num) {

            }



        };

        // The tab strip adapter gets the callbacks and this fragment, so tapping a tab can call
        // showFragment.
        headTabsAdapter = new HeadTabsAdapter(getActivity(), iAdapterBack, this);
        head_tabs_swipe.setAdapter(headTabsAdapter);

        //======================================消息提醒角标=========================================
        mBadge = new QBadgeView(getActivity());//角标对象
        // The badge is attached to the message button and drawn at its top-end corner.
        mBadge.bindTarget(home_title_msg_btn);
        mBadge.setBadgeTextSize(10, true);
        mBadge.setBadgeGravity(Gravity.TOP | Gravity.END);//角标位置
        mBadge.setBadgeBackgroundColor(Color.parseColor("#E0108C"));
        mBadge.setBadgeTextColor(Color.WHITE);
        home_title_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses ctx when the fragment was built with it, and otherwise the host activity,
                // which must then be a HomeActivity or the cast fails.
                HomeActivity activity = ctx != null ? ctx : (HomeActivity) getActivity();
                activity.messageServiceChecked(activity.getSupportFragmentManager()
                    .beginTransaction(),false);
            }
        });

        mDirectSeedView = view.findViewById(R.id.tv_jrsx);
        mDirectSeedCount = view.findViewById(R.id.tv_jrsx_count);
        mDirectSeedInd = view.findViewById(R.id.tv_jrsx_indicator);
        // Only this label and its count start in the selected state; the four labels are told
        // apart by the colors set in onClickListener.
        mDirectSeedView.setSelected(true);
        mDirectSeedCount.setSelected(true);
        mDirectSeedView.setOnClickListener(onClickListener);

        mExplosivePaymentCount = view.findViewById(R.id.tv_xsms_count);
        mExplosivePaymentView = view.findViewById(R.id.tv_xsms);
        mExplosivePayInd = view.findViewById(R.id.tv_xsms_indicator);
        mExplosivePaymentView.setOnClickListener(onClickListener);

        mAnnouncementCount = view.findViewById(R.id.tv_qqjx_count);
        mAnnouncementView = view.findViewById(R.id.tv_qqjx);
        mAnnouncementInd = view.findViewById(R.id.tv_qqjx_indicator);
        mAnnouncementView.setOnClickListener(onClickListener);

        mRightNowTitle = view.findViewById(R.id.tv_jjks);
        mRightNowCount = view.findViewById(R.id.tv_jjks_count);
        mRightNowInd = view.findViewById(R.id.tv_jjks_indicator);
        mRightNowTitle.setOnClickListener(onClickListener);

        mSearchView = view.findViewById(R.id.iv_search);
        mSearchView.setOnClickListener(onClickListener);

        mAllSort = view.findViewById(R.id.tv_all_sort);
        mAllSort.setOnClickListener(onClickListener);

        drawerLayout = view.findViewById(R.id.drawer_layout);

        // 设置滑动菜单
        setupMenu();

        // All drawer callbacks are empty; the drawer is opened by the menu button and closed by
        // closeDrower.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

        });

        mTitleMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // The request goes out last, so iAdapterBack, headTabsAdapter and the pager already exist
        // when the response arrives.
        requestHomePage();
    }

    /**
     * Looks up the menu container in the fragment manager that holds this fragment, not the child
     * manager. A HomeBrandFragment is added only when none is there yet, so a re-created screen
     * does not get a second menu.
     */
    private void setupMenu() {
        FragmentManager fm = getFragmentManager();
        HomeBrandFragment mMenuFragment = (HomeBrandFragment) fm.findFragmentById(R.id.id_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new HomeBrandFragment();
            fm.beginTransaction().add(R.id.id_container_menu, mMenuFragment).commit();
        }
    }

    /**
     * Closes every open drawer in drawerLayout.
     */
    public void closeDrower() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void refreshView() {

    }

    public void requestHomePage() {
        // arr.getClass() gives the raw ArrayList class, so the request type has no element type;
        // onSuccess rebuilds the HomePageDataObj items itself.
        arr = new ArrayList();
        Type t = arr.getClass();
        BaseAsyncTask<ArrayList<HomePageDataObj>> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.HOME_PAGE_NEW);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is sent with an empty parameter map.
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Branches on the interface code the response came from.
        switch (res.getInfCode()) {
            case HOME_NOTIFY:
                //消息通知返回
                HomeNotifyObj datas = (HomeNotifyObj) res.getDatas();
                break;


            // The order matters: adapters and tabs are cleared, the list is refilled, pages are
            // rebuilt from it, then index 0 is shown and marked, and the strip is refreshed last.
            case HOME_PAGE_NEW:
                Common.hm_newproductadapter.clear();

                Common.homePageDataObj_list.clear();

                // The data is serialized back to JSON and parsed as HomePageDataObj, because the
                // request type carried no element type.
                Common.homePageDataObj_list.addAll(
                        Common.parseString2List(
                                new Gson().toJson(res.getDatas()),
                                HomePageDataObj.class
                        )
                );
                iAdapterBack.initViewPager();
                //初始化fragment

                iAdapterBack.showFragment(0);
                iAdapterBack.showBanner(0);
                // With an empty response the pager has no pages and no tab is marked, so get(0) is
                // skipped.
                if (!Common.homePageDataObj_list.isEmpty()) {
                    Common.homePageDataObj_list.get(0).setSelected(true);
                }
                headTabsAdapter.updateData(Common.homePageDataObj_list);
                break;

            default:
                break;

        }
    }

    /**
     * 构造店铺列表的适配器
     */
    private class ShopListAdapter extends BaseAdapter {

        private List<BaseHomeDataObj.ShopItem> shopItemList;

        public ShopListAdapter(@NonNull List<BaseHomeDataObj.ShopItem> shopItemList) {
            this.shopItemList = shopItemList;
        }

        @Override
        public int getCount() {
            return shopItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new button is built on every call and convertView is not reused.
            Button button = new Button(mActivity);
            button.setId(SHOP_BUTTON_ID);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            BaseHomeDataObj.ShopItem shopItem = shopItemList.get(position);

            // 空的点击事件
            if (position != 0) {
                button.setTag(shopItem);
            }
            button.setText(shopItem.shop_name);
            button.setOnClickListener(onClickListener);
            return button;
        }
    }

    @Override
    public void reflashBaseDate() {
        this.refreshView();
    }

    public void returnWitchShare(View view) {

    }

    public void removeWitchFeed(String id) {

    }

    public void refreshWitchView() {

    }

    /**
     * Shared handler for the four filter labels, the title search view and the shop buttons,
     * dispatched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Every label case first greys out all four labels through initHomeTab and then
                // highlights only its own, e.g. tapping tv_xsms leaves just that label pink with
                // its indicator visible.
                case R.id.tv_jrsx:
                    initHomeTab();
                    mDirectSeedView.setTextColor(Color.parseColor("#E0108C"));
                    mDirectSeedCount.setBackgroundResource(R.drawable.home_count_select_shape);
                    mDirectSeedCount.setTextColor(Color.parseColor("#E0108C"));
                    mDirectSeedInd.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_xsms:
                    initHomeTab();
                    mExplosivePaymentView.setTextColor(Color.parseColor("#E0108C"));
                    mExplosivePaymentCount.setBackgroundResource(R.drawable.home_count_select_shape);
                    mExplosivePaymentCount.setTextColor(Color.parseColor("#E0108C"));
                    mExplosivePayInd.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_qqjx:
                    initHomeTab();
                    mAnnouncementView.setTextColor(Color.parseColor("#E0108C"));
                    mAnnouncementCount.setBackgroundResource(R.drawable.home_count_select_shape);
                    mAnnouncementCount.setTextColor(Color.parseColor("#E0108C"));
                    mAnnouncementInd.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_jjks:
                    initHomeTab();
                    mRightNowTitle.setTextColor(Color.parseColor("#E0108C"));
                    mRightNowCount.setBackgroundResource(R.drawable.home_count_select_shape);
                    mRightNowCount.setTextColor(Color.parseColor("#E0108C"));
                    mRightNowInd.setVisibility(View.VISIBLE);
                    break;
                case SHOP_BUTTON_ID:
                    // Tagged buttons give SHOP_ID the shop's id as a string; the untagged first
                    // button clears it. Dismissing the popup then runs its dismiss listener, which
                    // restores the window alpha.
                    BaseHomeDataObj.ShopItem shopItem = (BaseHomeDataObj.ShopItem) v.getTag();
                    if (shopItem != null) {
                        SHOP_ID = String.valueOf(shopItem.shop_id);
                    } else {
                        SHOP_ID = "";
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.home_title_search:
                    mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
                    break;
            }
        }
    };

    /**
     * Puts all four labels back in the unselected look. INVISIBLE hides each indicator but keeps
     * its layout space, so the row does not shift when a label is highlighted.
     */
    private void initHomeTab() {
        mDirectSeedView.setTextColor(Color.parseColor("#4D5152"));
        mDirectSeedCount.setTextColor(Color.parseColor("#4D5152"));
        mDirectSeedCount.setBackgroundResource(R.drawable.home_count_unselect_shape);
        mDirectSeedInd.setVisibility(View.INVISIBLE);

        mExplosivePaymentView.setTextColor(Color.parseColor("#4D5152"));
        mExplosivePaymentCount.setTextColor(Color.parseColor("#4D5152"));
        mExplosivePaymentCount.setBackgroundResource(R.drawable.home_count_unselect_shape);
        mExplosivePayInd.setVisibility(View.INVISIBLE);

        mAnnouncementView.setTextColor(Color.parseColor("#4D5152"));
        mAnnouncementCount.setTextColor(Color.parseColor("#4D5152"));
        mAnnouncementCount.setBackgroundResource(R.drawable.home_count_unselect_shape);
        mAnnouncementInd.setVisibility(View.INVISIBLE);

        mRightNowTitle.setTextColor(Color.parseColor("#4D5152"));
        mRightNowCount.setTextColor(Color.parseColor("#4D5152"));
        mRightNowCount.setBackgroundResource(R.drawable.home_count_unselect_shape);
        mRightNowInd.setVisibility(View.INVISIBLE);
    }

    /**
     * Works as a toggle: a second call while the popup is showing only dismisses it.
     */
    private void showPopuWindow(List<BaseHomeDataObj.ShopItem> shopItemList) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        GridView gridView = new GridView(mActivity);
        // Uses one column per shop up to three, e.g. 2 shops give 2 columns, and 5 shops give 3
        // columns in 2 rows.
        if (shopItemList.size() == 1) {
            gridView.setNumColumns(1);
        } else if (shopItemList.size() == 2) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DeviceUtil.dip2px(mActivity, 15));
        gridView.setVerticalSpacing(DeviceUtil.dip2px(mActivity, 15));
        gridView.setPadding(DeviceUtil.dip2px(mActivity, 15),
                DeviceUtil.dip2px(mActivity, 25),
                DeviceUtil.dip2px(mActivity, 15),
                DeviceUtil.dip2px(mActivity, 25));
        gridView.setAdapter(new ShopListAdapter(shopItemList));
        gridView.setBackgroundResource(R.color.white);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The popup spans the full screen width and wraps the grid's height.
        popupWindow = new PopupWindow(gridView, DeviceUtil.getScreenWidth(mActivity),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ic_round_red));
        popupWindow.setContentView(gridView);
        // Outside touches and focus let a tap outside or the back key dismiss the popup, and that
        // runs the onDismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(mAllSort);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //设置父窗口透明度
                setActivityTransparent(1f);
            }
        });
        //设置父窗口透明度
        setActivityTransparent(0.5f);
    }

    //设置界面透明度
    private void setActivityTransparent(float alpha) {
        // The alpha applies to the whole activity window, from 0 (transparent) to 1 (opaque).
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.alpha = alpha;
        window.setAttributes(windowParams);
    }
}
