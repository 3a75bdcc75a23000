/*
 * Drives the "mine" page of a storage-side home screen: it shows the user's profile, order counts
 * and sales figures, and routes taps to web pages or other screens. findView binds the views,
 * attaches four count badges and the click listener, then calls updateUI to draw the
 * login-dependent parts from locally stored user data. Each onResume sends a USER_CENTER_DATA
 * request, and onSuccess stores the result in mineObj and pushes it into the badges and figures.
 * Most clicks open a URL taken from mineObj, so they do nothing until the first response has
 * arrived. The scan entry instead asks for camera permission and hands off to the ItoMineFragment
 * callback.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.ItoMineFragment;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.StorageMineObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.setting.SettingActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Type;
import java.util.HashMap;

import q.rorbin.badgeview.QBadgeView;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor that takes an
 * argument besides the empty one.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseInteractFragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    private ImageView headimage;
    /**
     * Text views for the profile header and the sales, fee and after-sale figures; every one is
     * looked up in findView, so all are null before it runs.
     */
    private TextView nickeName, mine_agency_code, mine_user_level, mine_count_result_num, mine_jackpot_count, mine_today_sell_result_price, mine_today_agency_fee_price, mine_month_sell_result_price, mine_month_agency_fee_price, mine_last_month_agency_fee_price, mine_tlast_month_sell_result_price, mine_paltform_stockout_count, mine_user_cancel_count, mine_sales_returning_count, mine_sales_returned_count, invitation_code, vip;
    /**
     * Latest user-center response; null until onSuccess first handles USER_CENTER_DATA, and
     * onClick relies on that null to ignore taps on web-page entries.
     */
    private StorageMineObj mineObj;
    /**
     * Clickable entries whose taps are all dispatched by id in onClick.
     */
    private View mine_paltform_stockout, mine_user_cancel, storage_mine_after_all_orders, mine_sales_returning, mine_sales_returned, mine_order, mine_client_recon, mine_common_quest, storage_mine_sale, mine_scan_check;
    private LinearLayout logined_ll, notlogin_ll, dzf_ll, dfh_ll, yfh_ll, yqx_ll, all_order_ll, mine_jackpot;
    /**
     * Count badges for the four order-state rows; created and bound in findView, then updated in
     * updateUserCenterUI.
     */
    private QBadgeView sendedBadge, unreceiveBadge, unpayBadge, cancelBadge;

    /**
     * Receiver of scan requests; if setItoMineFragment is never called it stays null and Scanning
     * does nothing.
     */
    private ItoMineFragment itoMineFragment;

    /**
     * Host activity, set only by the one-argument constructor; onClick uses it for the
     * common-question entry.
     */
    HomeActivity homeActivity;

    public void setItoMineFragment(ItoMineFragment itoMineFragment) {
        this.itoMineFragment = itoMineFragment;
    }

    /**
     * Keeps the class creatable without arguments; this path passes no layout to super and leaves
     * homeActivity null.
     */
    public MineFragment() {
    }


    /**
     * Passes the page layout to the base fragment and keeps the host activity for later
     * navigation.
     */
    @SuppressLint("ValidFragment")
    public MineFragment(HomeActivity homeActivity) {
        super(R.layout.fragment_mine);
        this.homeActivity = homeActivity;
    }


    /**
     * Nothing is loaded here; requestUserData runs from onResume instead.
     */
    @Override
    protected void getData() {

    }


    /**
     * Binds every view from the inflated layout, styles the badges and wires the listeners; this
     * must happen before updateUI and updateUserCenterUI touch any of these fields.
     */
    @Override
    protected void findView(View v) {
        // The badges are built from getActivity, so the fragment must already be attached when
        // this runs.
        unpayBadge = new QBadgeView(getActivity());
        unreceiveBadge = new QBadgeView(getActivity());
        sendedBadge = new QBadgeView(getActivity());
        cancelBadge = new QBadgeView(getActivity());
        headimage = (ImageView) v.findViewById(R.id.headimage);
        nickeName = (TextView) v.findViewById(R.id.nickeName);
        mine_agency_code = (TextView) v.findViewById(R.id.mine_agency_code);
        mine_user_level = (TextView) v.findViewById(R.id.mine_user_level);
        mine_count_result_num = (TextView) v.findViewById(R.id.mine_count_result_num);
        mine_jackpot_count = (TextView) v.findViewById(R.id.mine_jackpot_count);
        mine_jackpot = (LinearLayout) v.findViewById(R.id.mine_jackpot);
        dzf_ll = (LinearLayout) v.findViewById(R.id.dzf_ll);
        dfh_ll = (LinearLayout) v.findViewById(R.id.dfh_ll);
        yfh_ll = (LinearLayout) v.findViewById(R.id.yfh_ll);
        yqx_ll = (LinearLayout) v.findViewById(R.id.yqx_ll);
        all_order_ll = (LinearLayout) v.findViewById(R.id.all_order_ll);
        // Each badge is bound to its row and given the same offset, text size, top-end gravity and
        // colours; the four blocks differ only in badge and target row.
        unpayBadge.bindTarget(dzf_ll);
        unpayBadge.setGravityOffset(5,-2 ,true);
        unpayBadge.setBadgeTextSize(10, true);
        unpayBadge.setBadgeGravity(Gravity.TOP | Gravity.END );
        unpayBadge.setBadgeBackgroundColor(Color.parseColor("#E0108C"));
        unpayBadge.setBadgeTextColor(Color.WHITE);
        unreceiveBadge.bindTarget(dfh_ll);
        unreceiveBadge.setGravityOffset(5, -2,true);
        unreceiveBadge.setBadgeTextSize(10, true);
        unreceiveBadge.setBadgeGravity(Gravity.TOP | Gravity.END );
        unreceiveBadge.setBadgeBackgroundColor(Color.parseColor("#E0108C"));
        unreceiveBadge.setBadgeTextColor(Color.WHITE);
        sendedBadge.bindTarget(yfh_ll);
        sendedBadge.setGravityOffset(5,  -2,true);
        sendedBadge.setBadgeTextSize(10, true);
        sendedBadge.setBadgeGravity(Gravity.TOP | Gravity.END );
        sendedBadge.setBadgeBackgroundColor(Color.parseColor("#E0108C"));
        sendedBadge.setBadgeTextColor(Color.WHITE);
        cancelBadge.bindTarget(yqx_ll);
        cancelBadge.setGravityOffset(5, -2,true);
        cancelBadge.setBadgeTextSize(10, true);
        cancelBadge.setBadgeGravity(Gravity.TOP | Gravity.END );
        cancelBadge.setBadgeBackgroundColor(Color.parseColor("#E0108C"));
        cancelBadge.setBadgeTextColor(Color.WHITE);
        storage_mine_sale = (View) v.findViewById(R.id.storage_mine_sale);
        // The sale entry is shown only when stored user data exists and its member code is exactly
        // VIP1_MEMBER. This is decided once here and not revisited by updateUI, so a later
        // member-code change appears only after the view is rebuilt.
        if (Common.getUserData(mActivity) != null && Common.getUserData(mActivity).getMember_code() != null && "VIP1_MEMBER".equals(Common.getUserData(mActivity).getMember_code())) {
            storage_mine_sale.setVisibility(View.VISIBLE);
        } else {
            storage_mine_sale.setVisibility(View.GONE);
        }
        mine_today_sell_result_price = (TextView) v.findViewById(R.id.mine_today_sell_result_price);
        mine_today_agency_fee_price = (TextView) v.findViewById(R.id.mine_today_agency_fee_price);
        mine_month_agency_fee_price = (TextView) v.findViewById(R.id.mine_month_agency_fee_price);
        mine_month_sell_result_price = (TextView) v.findViewById(R.id.mine_month_sell_result_price);
        mine_tlast_month_sell_result_price = (TextView) v.findViewById(R.id.mine_tlast_month_sell_result_price);
        mine_last_month_agency_fee_price = (TextView) v.findViewById(R.id.mine_last_month_agency_fee_price);
        storage_mine_after_all_orders = (View) v.findViewById(R.id.storage_mine_after_all_orders);
        mine_paltform_stockout = (View) v.findViewById(R.id.mine_paltform_stockout);
        mine_user_cancel = (View) v.findViewById(R.id.mine_user_cancel);
        mine_sales_returning = (View) v.findViewById(R.id.mine_sales_returning);
        mine_sales_returned = (View) v.findViewById(R.id.mine_sales_returned);
        mine_paltform_stockout_count = (TextView) v.findViewById(R.id.mine_paltform_stockout_count);
        mine_user_cancel_count = (TextView) v.findViewById(R.id.mine_user_cancel_count);
        mine_sales_returning_count = (TextView) v.findViewById(R.id.mine_sales_returning_count);
        mine_sales_returned_count = (TextView) v.findViewById(R.id.mine_sales_returned_count);
        mine_order = v.findViewById(R.id.mine_order);
        mine_client_recon = v.findViewById(R.id.mine_client_recon);
        mine_common_quest = v.findViewById(R.id.mine_common_quest);
        mine_scan_check = v.findViewById(R.id.mine_scan_check);

        logined_ll = (LinearLayout) v.findViewById(R.id.logined_ll);
        notlogin_ll = (LinearLayout) v.findViewById(R.id.notlogin_ll);
        invitation_code = (TextView) v.findViewById(R.id.invitation_code);
        vip = (TextView) v.findViewById(R.id.vip);
        // This fragment handles these taps in onClick; the settings button below has its own
        // listener, so it works even before any data loads.
        dzf_ll.setOnClickListener(this);
        dfh_ll.setOnClickListener(this);
        yfh_ll.setOnClickListener(this);
        yqx_ll.setOnClickListener(this);
        all_order_ll.setOnClickListener(this);
        storage_mine_sale.setOnClickListener(this);
        storage_mine_after_all_orders.setOnClickListener(this);
        mine_paltform_stockout.setOnClickListener(this);
        mine_user_cancel.setOnClickListener(this);
        mine_sales_returning.setOnClickListener(this);
        mine_sales_returned.setOnClickListener(this);
        mine_order.setOnClickListener(this);
        mine_client_recon.setOnClickListener(this);
        mine_common_quest.setOnClickListener(this);
        mine_scan_check.setOnClickListener(this);
        v.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingActivity.class, null);
            }
        });
        // Draws the header from stored user data right away, before the network response arrives.
        updateUI();
    }


    /**
     * Refreshes the login-dependent header from stored user data; called from findView and again
     * after every successful USER_CENTER_DATA response.
     */
    private void updateUI() {
        // Login state is judged by whether Common returns stored user data; with none, the
        // logged-out panel is shown and a tap on it opens LoginActivity.
        if (Common.getUserData(getActivity()) != null) {
            logined_ll.setVisibility(View.VISIBLE);
            notlogin_ll.setVisibility(View.GONE);
        } else {
            logined_ll.setVisibility(View.GONE);
            notlogin_ll.setVisibility(View.VISIBLE);
            notlogin_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(LoginActivity.class);
                }
            });
        }

        // The avatar is loaded only when a head image value exists; otherwise the image view keeps
        // whatever it already showed.
        if (getUserData() != null && !TextUtil.isEmpty(getUserData().getHead_img()))

            Glide.with(this).load(Common.httpsTohttpFirst(getUserData().getHead_img())).apply(RequestOptions.fitCenterTransform()).into(headimage);
        if (getUserData() != null) {
            nickeName.setText(getUserData().getNickname());
            invitation_code.setText(getUserData().getInvitation_code());
        }
        // The agency code view is hidden in every case.
        mine_agency_code.setVisibility(View.GONE);

        // Only REGULAR_MEMBER hides the level, jackpot and vip views. Any other code, and also
        // missing user data, takes the else branch and shows them, leaving the level text
        // unchanged when there is no user data.
        if (getUserData() != null && "REGULAR_MEMBER".equals(getUserData().getMember_code())) {
            mine_user_level.setVisibility(View.GONE);
            mine_user_level.setText("注册会员");
            mine_jackpot.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);
        } else {
            mine_user_level.setVisibility(View.VISIBLE);
            if (getUserData() != null)
                mine_user_level.setText(getUserData().getMember_name());
            mine_jackpot.setVisibility(View.VISIBLE);
            vip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新用户个人中心网络数据
     */
    private void updateUserCenterUI() {
        // A badge shows its count unless the amount string is exactly "0", in which case it hides
        // without animation; for example "3" shows 3 and "0" hides the badge. mineObj must already
        // be set and each amount must be non-null, since equals is called on it.
        if (!mineObj.pay_orders_amount.equals("0"))
            unpayBadge.setBadgeText(mineObj.pay_orders_amount);
        else
            unpayBadge.hide(false);
        if (!mineObj.ship_orders_amount.equals("0"))
            unreceiveBadge.setBadgeText(mineObj.ship_orders_amount);
        else
            unreceiveBadge.hide(false);
        if (!mineObj.shipped_orders_amount.equals("0"))
            sendedBadge.setBadgeText(mineObj.shipped_orders_amount);
        else
            sendedBadge.hide(false);
        if (!mineObj.cancel_orders_amount.equals("0"))
            cancelBadge.setBadgeText(mineObj.cancel_orders_amount);
        else
            cancelBadge.hide(false);
        // Totals and sales figures are shown as the server's strings, without any formatting.
        mine_count_result_num.setText(mineObj.total_amount);
        mine_jackpot_count.setText(mineObj.total_bonus);
        mine_today_sell_result_price.setText(mineObj.today_sale_money);
        mine_today_agency_fee_price.setText(mineObj.today_daigou_money);
        mine_month_agency_fee_price.setText(mineObj.month_daigou_money);
        mine_month_sell_result_price.setText(mineObj.month_sale_money);
        mine_tlast_month_sell_result_price.setText(mineObj.last_month_sale_money);
        mine_last_month_agency_fee_price.setText(mineObj.last_month_daigou_money);

        // Counts for the four after-sale entries whose links onClick opens.
        mine_paltform_stockout_count.setText(mineObj.after_seller_orders_count);
        mine_user_cancel_count.setText(mineObj.after_buyer_orders_count);
        mine_sales_returning_count.setText(mineObj.after_refund_orders_count);
        mine_sales_returned_count.setText(mineObj.after_already_refund_orders_count);
    }


    /**
     * 请求用户首页显示数据
     */
    public void requestUserData() {
        // The response is parsed as StorageMineObj, and the params map below is sent empty.
        Type t = StorageMineObj.class;
        BaseAsyncTask<StorageMineObj> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.USER_CENTER_DATA);
        // Ties the task to this fragment; onSuccess below handles the USER_CENTER_DATA result.
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    /**
     * Left empty; the page refreshes through onResume and onSuccess instead.
     */
    @Override
    public void refreshView() {
    }


    /**
     * Requests the user-center data again every time the page resumes, so counts and figures
     * refresh after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        RequestService.commonLog("onResume_requestUserData", "onResume");
        requestUserData();
    }


    @Override
    public void onSuccess(BaseModel res) {
        // Only USER_CENTER_DATA responses are handled; any other code is ignored.
        switch (res.getInfCode()) {
            case USER_CENTER_DATA:
                RequestService.commonLog("onResume_requestUserData", "onSuccess");
                // Stored before the two UI updates, since updateUserCenterUI reads mineObj and
                // onClick needs it to open links.
                mineObj = (StorageMineObj) res.getDatas();
                RequestService.commonLog("USER_CENTER_DATA", new Gson().toJson(mineObj));
                // updateUI runs again because the stored user data may have changed since findView
                // first drew the header.
                updateUI();
                updateUserCenterUI();
                break;
            default:
                break;

        }
    }

    /**
     * Dispatches taps by view id; each web entry opens WebActivity with the matching URL from
     * mineObj.
     */
    @Override
    public void onClick(View v) {
        // Scanning is checked first because it does not depend on mineObj; it starts only once the
        // camera permission is granted, and a denial does nothing.
        if (v.getId() == R.id.mine_scan_check) {
            AndPermission.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> Scanning())
                    .onDenied(permissions -> {
                        // Camera permission was not granted.
                    })
                    .start();
            return;
        }

        // Until the first response, every other entry is ignored because its target URL is not
        // known yet.
        if (mineObj == null)
            return;
        switch (v.getId()) {
            case R.id.dzf_ll:
                startActivity(WebActivity.class, mineObj.pay_orders_url);
                break;

            case R.id.dfh_ll:
                startActivity(WebActivity.class, mineObj.ship_orders_url);
                break;
            case R.id.yfh_ll:
                startActivity(WebActivity.class, mineObj.shipped_orders_url);
                break;

            case R.id.yqx_ll:
                startActivity(WebActivity.class, mineObj.cancel_orders_url);
                break;

            case R.id.all_order_ll:
                startActivity(WebActivity.class, mineObj.all_orders_url);
                break;
            case R.id.storage_mine_sale:
                startActivity(WebActivity.class, mineObj.sale_url);
                break;
            case R.id.storage_mine_after_all_orders:
                startActivity(WebActivity.class, mineObj.after_all_orders_url);
                break;
            case R.id.mine_paltform_stockout:
                startActivity(WebActivity.class, mineObj.after_seller_orders_url);
                break;
            case R.id.mine_user_cancel:
                startActivity(WebActivity.class, mineObj.after_buyer_orders_url);
                break;
            case R.id.mine_sales_returning:
                startActivity(WebActivity.class, mineObj.after_refund_orders_url);
                break;
            case R.id.mine_sales_returned:
                startActivity(WebActivity.class, mineObj.after_already_refund_orders_url);
                break;

            case R.id.mine_order:
                startActivity(WebActivity.class, mineObj.self_url);
                break;
            case R.id.mine_client_recon:
                startActivity(WebActivity.class, mineObj.client_url);
                break;
            case R.id.mine_common_quest:
                // Common questions are shown by the host activity in a new fragment transaction
                // rather than a web page; this needs homeActivity, which only the one-argument
                // constructor sets.
                homeActivity.messageServiceChecked(homeActivity.getSupportFragmentManager().beginTransaction(), false);
                break;
        }
    }

    /**
     * Forwards the scan request to the registered callback, if one is set.
     */
    private void Scanning() {
        if (itoMineFragment != null) {
            itoMineFragment.scanning();
        }
    }
}
