/*
 * Shows brand activity lists on two tabs, live and herald, and filters the loaded list by shop
 * name on the device. Each tab click sets the shared `type` and `isdefault_live` fields, restyles
 * the tab headers and starts a pull-to-refresh. The refresh listener calls getBrandList, which
 * runs a BaseAsyncTask against the endpoint for that type. The task's result comes back through
 * onSuccess, which updates that tab's count and replaces `mBrandListData` only if the response
 * matches the selected tab. Typing in the search box either reloads the current tab when the text
 * is empty or filters `mBrandListData` with searchBrand.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.BrandListAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HomeBrandObj;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeBrandFragment extends BaseInteractFragment {

    private static final String TAG = "HomeBrandFragment";

    /**
     * Text and indicator views of the two tabs: the selected tab gets a bold typeface and a
     * visible indicator, and the other gets the default typeface and an invisible indicator.
     */
    private TextView mQbzbText,mQbzbLine;
    private TextView mYgText,mYgLine;
    private TextView mAllCount;
    private TextView mTomorrowCount;
    private EditText home_title_search;
    /**
     * Last list loaded for the selected tab. searchBrand reads it as the source to filter and
     * never changes it.
     */
    private List<HomeBrandObj.HomeBrandListObj> mBrandListData;
    private SwipeMenuRecyclerView mbrandlist_recyclerview;
    private BrandListAdapter mBrandListAdapter;
    private SmartRefreshLayout refresh_layout;
    /**
     * Created along with the fragment and used only to end the refresh spinner after a fixed
     * delay.
     */
    Handler handler = new Handler();
    /**
     * Endpoint type for the next load, "LIVE" or "HERALD". It stays in step with isdefault_live,
     * which is true exactly when type is "LIVE".
     */
    private String type="LIVE";
    private boolean isdefault_live = true;

    public HomeBrandFragment(){
        super(R.layout.fragment_home_brand);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {

        type = "LIVE";
        mBrandListData = new ArrayList<>();
        mAllCount = (TextView)v.findViewById(R.id.tv_qbzb_count);
        mTomorrowCount = (TextView)v.findViewById(R.id.tv_yg_count);
        mQbzbText = (TextView) v.findViewById(R.id.tv_qbzb);
        mQbzbLine = (TextView) v.findViewById(R.id.tv_qbzb_indicator);
        mYgText = (TextView) v.findViewById(R.id.tv_yg);
        mYgLine = (TextView) v.findViewById(R.id.tv_yg_indicator);
        home_title_search = (EditText)v.findViewById(R.id.home_title_search);
        mbrandlist_recyclerview = (SwipeMenuRecyclerView)v.findViewById(R.id.brand_list);
        refresh_layout = (SmartRefreshLayout) v.findViewById(R.id.refresh_layout);
        refresh_layout.autoRefresh();
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Reloads the selected tab. The 3000 ms timer below ends the spinner even if no
                // response arrives or onSuccess throws before its own finishRefresh call.
                getBrandList(type);
                // 延时3s后结束刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_layout.finishRefresh();
                    }
                }, 3000);

            }
        });
        refresh_layout.setEnableLoadMore(false);
        mbrandlist_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created only once, so a repeated findView call reuses the existing
        // adapter and its data.
        if (mBrandListAdapter == null) {
            mBrandListAdapter = new BrandListAdapter(getActivity());
        }
        mbrandlist_recyclerview.setAdapter(mBrandListAdapter);

        // Each count stays "0" until a response for its own tab arrives, so the herald count
        // changes only after that tab has been loaded.
        mAllCount.setText("0");
        mTomorrowCount.setText("0");


        home_title_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the box fetches the current tab again from the server. Any other text
                // only filters the list already loaded, with no request.
                if (TextUtil.isEmpty(charSequence.toString())) {
                    getBrandList(type);
                } else {
                    searchBrand(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        home_title_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is consumed. This path trims the keyword,
                // while onTextChanged passes the text untrimmed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Common.hideKeyboard(home_title_search);
                    // 搜索
                    searchBrand(home_title_search.getText().toString().trim());
                    return true;
                }
                return false;

            }
        });
        v.findViewById(R.id.home_brand_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestService.commonLog("home_brand_all","LIVE");
                // The flag must be set before the refresh so that onSuccess accepts the live
                // response into the list.
                isdefault_live = true;
                type="LIVE";

                mQbzbText.setTypeface(Typeface.DEFAULT_BOLD);
                mQbzbLine.setTypeface(Typeface.DEFAULT_BOLD);
                mYgText.setTypeface(Typeface.DEFAULT);
                mYgLine.setTypeface(Typeface.DEFAULT);
                mQbzbLine.setVisibility(View.VISIBLE);
                mYgLine.setVisibility(View.INVISIBLE);
                refresh_layout.autoRefresh();
            }
        });
        v.findViewById(R.id.home_brand_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                RequestService.commonLog("home_brand_all","HERALD");
                // From here on, live responses still update their count but no longer replace the
                // list.
                isdefault_live = false;
                type="HERALD";

                mYgText.setTypeface(Typeface.DEFAULT_BOLD);
                mYgLine.setTypeface(Typeface.DEFAULT_BOLD);
                mQbzbText.setTypeface(Typeface.DEFAULT);
                mQbzbLine.setTypeface(Typeface.DEFAULT);
                mYgLine.setVisibility(View.VISIBLE);
                mQbzbLine.setVisibility(View.INVISIBLE);
                refresh_layout.autoRefresh();
            }
        });

    }

    /**
     * Builds a filtered copy of mBrandListData that keeps only shops whose name contains the
     * keyword, ignoring case, and shows it in the adapter. An empty keyword matches every shop.
     */
    private void searchBrand(String keyword) {

        List<HomeBrandObj.HomeBrandListObj> mShowBrandListData = new ArrayList<>();

        List<HomeBrandObj.HomeBrandListObj> mBrandListData_c = new ArrayList<>();
        mBrandListData_c.clear();
        for(int j=0;j<mBrandListData.size();j++){

            // Each kept brand is a new object on which only the shop list is set, so no other
            // field of the source brand is carried into the shown copy.
            HomeBrandObj.HomeBrandListObj homeBrandListObj = new HomeBrandObj.HomeBrandListObj();
            List<HomeBrandObj.HomeBrandShopListObj> homeBrandShopListObj = new ArrayList<>();
            homeBrandListObj.setShop_list(homeBrandShopListObj);
            for(int k=0;k<mBrandListData.get(j).shop_list.size();k++){

                String shop_name_lower = mBrandListData.get(j).shop_list.get(k).shop_name.toLowerCase();
                String keyword_lower = keyword.toLowerCase();

                // Example: the keyword "ab" keeps the shops "Abc" and "Lab" and drops "xyz".
                if(shop_name_lower.contains(keyword_lower)){
                    homeBrandShopListObj.add(mBrandListData.get(j).shop_list.get(k));
                }

            }
            // Brands left with no matching shop are dropped, so a keyword that matches nothing
            // shows an empty list.
            if(homeBrandListObj.getShop_list().size() != 0){
                mBrandListData_c.add(homeBrandListObj);
            }
        }
        mShowBrandListData.addAll(mBrandListData_c);
        mBrandListAdapter.updateData(mShowBrandListData);

    }

    /**
     * Chooses the herald endpoint for "HERALD" and the live endpoint for any other value, and
     * sends the type as the "type" parameter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void getBrandList(String type) {
        BaseAsyncTask<HomeBrandObj> task;
        if(type.equals("HERALD")){
            task = new BaseAsyncTask(mActivity, HomeBrandObj.class,
                    InterfaceFinals.ACTIVITY_BRAND_LIST_HERALD);
        }else{
            task = new BaseAsyncTask(mActivity, HomeBrandObj.class,
                    InterfaceFinals.ACTIVITY_BRAND_LIST_LIVE);
        }

        // Registers this fragment so the task's result is delivered to onSuccess.
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        task.execute(params);

        // Stores the requested type in the field, so a later empty-search reload asks for the same
        // tab.
        this.type = type;
    }

    @Override
    public void refreshView() {

    }

    /**
     * Dispatches on the response's interface code. Each branch sets its own tab's count and stops
     * the refresh. Any exception in a branch is only printed, which leaves the list unchanged and
     * the spinner waiting for the 3 s timer.
     */
    @Override
    public void onSuccess(BaseModel res) {


        switch (res.getInfCode()) {
            case ACTIVITY_BRAND_LIST_LIVE:
                try {
                    HomeBrandObj homeBrandObj = (HomeBrandObj) res.getDatas();
                    RequestService.commonLog("homeBrandObj_LIVE", new Gson().toJson(homeBrandObj));
                    RequestService.commonLog("homeBrandObj.shop_count_ACTIVITY_BRAND_LIST_LIVE",String.valueOf(homeBrandObj.shop_count));
                    mAllCount.setText(String.valueOf(homeBrandObj.shop_count));
                    // A late response for the tab the user has left still updates that tab's
                    // count, but it is kept out of the shown list. A null activity_list makes
                    // addAll throw, which the catch absorbs.
                    if (isdefault_live) {
                        mBrandListData.clear();
                        mBrandListData.addAll(homeBrandObj.activity_list);
                        mBrandListAdapter.updateData(mBrandListData);
                    }

                    // Ends the spinner as soon as data arrives instead of waiting for the 3 s
                    // timer.
                    if(refresh_layout!=null){
                        refresh_layout.finishRefresh();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case ACTIVITY_BRAND_LIST_HERALD:
                try {
                    HomeBrandObj homeBrandObj_HERALD = (HomeBrandObj) res.getDatas();
                    RequestService.commonLog("homeBrandObj_HERALD", new Gson().toJson(homeBrandObj_HERALD));
                    RequestService.commonLog("homeBrandObj.shop_count_ACTIVITY_BRAND_LIST_HERALD", String.valueOf(homeBrandObj_HERALD.shop_count));
                    mTomorrowCount.setText(String.valueOf(homeBrandObj_HERALD.shop_count));
                    // Same guard as the live branch, reversed: herald data replaces the list only
                    // while the herald tab is selected.
                    if (!isdefault_live) {
                        mBrandListData.clear();
                        mBrandListData.addAll(homeBrandObj_HERALD.activity_list);
                        mBrandListAdapter.updateData(mBrandListData);
                    }

                    if(refresh_layout!=null){
                        refresh_layout.finishRefresh();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                break;
            default:
                break;
        }

    }


}
