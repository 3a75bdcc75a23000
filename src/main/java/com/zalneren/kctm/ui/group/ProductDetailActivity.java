/*
 * Shows a pull-to-refresh list of products for the shop activity passed in the intent, with that
 * activity as the list header, and loads it ten items per page. Every request goes through
 * BaseAsyncTask, and its reply returns to onSuccess or onFail, where the interface code selects
 * the handling. Row views and popup views all send their clicks to onClick, which tells them apart
 * by view id and reads the row's ProductDetailObj from the view tag. A share tap stores that item
 * in mProductDetailObj and opens a bottom popup where the user picks a forward mode and a markup.
 * The chosen mode, addPrice and the stored item then drive shareForward, the mini-program reply in
 * onSuccess, and ReturnShare, which first makes sure every product image is in the disk cache.
 */
package com.zalneren.kctm.ui.group;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.ProductDetailAdapter;
import com.zalneren.kctm.finals.Constants;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.ForwardSetObj;
import com.zalneren.kctm.obj.MiniProduct;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.forward.ForwardDialog;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.CreateBitmapUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.ShareUtil;
import com.zalneren.kctm.widget.FlowLayout;
import com.zalneren.kctm.widget.ProductDetailHeadView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves the back button, the adapter's row views and the views of the forward popup,
 * so view ids must stay distinct across those layouts.
 */
public class ProductDetailActivity extends BaseInteractActivity implements ShareFragment.ShareListener, View.OnClickListener {


    /**
     * The four forward modes, in the order of the popup's rows; getForwardWindow maps the server's
     * default type strings onto the same indices 0 to 3.
     */
    private static final int SHARE_TYPE_ONE = 0;
    private static final int SHARE_TYPE_TWO = 1;
    private static final int SHARE_TYPE_THREE = 2;
    private static final int SHARE_TYPE_FOUR = 3;
    /**
     * Keeps its value between popups, because getForwardWindow resets it only when the forward
     * settings carry a non-empty default type.
     */
    private int shareType = SHARE_TYPE_ONE;

    /**
     * The adapter is built over this same list in findView, so onSuccess clears and appends to it
     * in place and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<ProductDetailObj> mList = new ArrayList<>();
    private PullToRefreshListView mPullToRefreshView;
    private ProductDetailAdapter mProductDetailAdapter;
    /**
     * Page counter sent as start_num; pull-down and refreshView set it to 0, and pull-up adds one
     * before the next request.
     */
    private int page = 0;
    private ImageView mBackView;
    private ShopActivityObj mShopActivityObj;
    private ListViewItemPositionGetter getter;
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last state from onScrollStateChanged, handed to the calculator on every onScroll callback.
     */
    private int mScrollState;
    private Button mShareButton;
    private TextView mShareItemOne;
    private TextView mShareItemTwo;
    private TextView mShareItemThree;
    private TextView mShareItemFour;
    /**
     * A new popup is made on each getForwardWindow call; textWatcher reacts only while this popup
     * is showing.
     */
    private PopupWindow mPopupWindow;

    public ProductDetailActivity() {
        super(R.layout.activity_product_detail_page);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Ends the refresh spinner for every kind of reply, including cart and settings replies
        // that have nothing to do with the list.
        mPullToRefreshView.onRefreshComplete();
        switch (res.getInfCode()) {

            case ACTIVITIE_DETAIL:
                // The cast holds because getProductList asks BaseAsyncTask to parse into an
                // ArrayList of ProductDetailObj.
                ArrayList<ProductDetailObj> productList = (ArrayList<ProductDetailObj>) res.getDatas();
                // Page 0 replaces the list, and any later page appends to it.
                if (page == 0) {
                    mList.clear();
                }
                // An empty or null page changes nothing in the list; the toast differs between the
                // first page and later pages.
                if (productList != null && !productList.isEmpty()) {
                    mList.addAll(productList);
                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                mProductDetailAdapter.notifyDataSetChanged();
                // Only a first page that has rows scrolls back to the top, so loading more keeps
                // the user's position.
                if (page == 0 && mList.size() > 0) {
                    mPullToRefreshView.getRefreshableView().smoothScrollToPosition(0);
                }
                break;
            case ADD_CART:
                // ADD_CART replies also come from toBuyCar, which never opens the dialog, hence
                // the null and showing check.
                if (cart_dialog != null && cart_dialog.isShowing()) {
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
            case GET_FORWARD_SET:
                // An empty add_price leaves addPrice as it was, which is 0 until a value arrives
                // or the user types one.
                forwardSetObj = (ForwardSetObj) res.getDatas();
                if (!TextUtils.isEmpty(forwardSetObj.add_price)) {
                    addPrice = Float.valueOf(forwardSetObj.add_price);
                }
                break;
            case FORWARD_MINI_WECHAT:
                // The reply counts only when is_succ is "1", and it is used for the item tapped
                // last.
                if ("1".equals(res.getIs_succ())) {
                    if (mProductDetailObj == null) {
                        return;
                    }
                    int productId = ((MiniProduct) res.getDatas()).mini_product_id;
                    // Sending happens only after the first product image loads; a product with no
                    // images sends nothing.
                    if (mProductDetailObj.product_images_list != null && mProductDetailObj.product_images_list.size() > 0) {
                        // Only onLoadingComplete builds and sends the message, so a failed or
                        // cancelled load ends the share with no feedback.
                        ImageLoader.getInstance().loadImage(mProductDetailObj.product_images_list.get(0), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                miniProgram.webpageUrl = "http://www.qq.com";
                                miniProgram.miniprogramType = 0;
                                // 正式版:0，测试版:1，体验版:2
                                miniProgram.userName = "gh_xxxxxxxxxxxx";
                                // 小程序原始id
                                String path = "pages/product_detail/product_detail?mini_product_id=";
                                // The server's mini product id goes at the end of the query, e.g.
                                // id 42 gives a path ending in "mini_product_id=42".
                                miniProgram.path = path + productId;
                                //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                                msg.title = mProductDetailObj.name;
                                msg.description = mProductDetailObj.content;
                                if (bitmap != null) {
                                    // The thumbnail is the loaded image compressed by
                                    // bmpToByteArray, which also recycles the bitmap afterwards.
                                    byte[] thumb = bmpToByteArray(bitmap, true);  // 设置缩略图
                                    msg.thumbData = thumb;
                                }

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // buildTransaction appends the current time in milliseconds, so
                                // each request gets a different transaction tag.
                                req.transaction = buildTransaction("https://shop.example/m/about/");
                                req.message = msg;
                                // The session scene sends the card to a chat rather than to the
                                // moments feed.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                //  IWXAPI 是第三方app和微信通信的openapi接口
                                IWXAPI api = WXAPIFactory.createWXAPI(ProductDetailActivity.this, Constants.APP_ID);
                                api.sendReq(req);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Compresses to JPEG at quality 5 on the 0 to 100 scale and returns the bytes. Recycling comes
     * after compress, so the bytes are already written when the bitmap is freed, and the caller
     * must not use the bitmap again.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns the prefix followed by the current milliseconds, e.g. "abc" at time 123 gives
     * "abc123"; a null prefix gives just "123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected void getData() {
        // The header view in findView and every request in getProductList use this object, so the
        // "data" extra has to carry a ShopActivityObj.
        mShopActivityObj = (ShopActivityObj) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.lv_product_detail_list);
        ListView listView = mPullToRefreshView.getRefreshableView();
        // getUserData() is read once here, so the adapter keeps whatever user was current when the
        // view was built.
        mProductDetailAdapter = new ProductDetailAdapter(this, mList, getUserData());
        getter = new ListViewItemPositionGetter(listView);
        // The calculator works out which single row is active from the adapter and the rows
        // visible through the position getter.
        mCalculator = new SingleListViewItemActiveCalculator(mProductDetailAdapter, getter);
        mPullToRefreshView.setAdapter(mProductDetailAdapter);
        listView.addHeaderView(new ProductDetailHeadView(this, mShopActivityObj));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // Recalculation on idle is skipped while the adapter is empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mProductDetailAdapter.getCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCalculator.onScrolled(mScrollState);
            }
        });
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 0 and also fetches the forward settings again;
                // pull-up only requests the next page.
                page = 0;
                getProductList();
                getForwardSet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getProductList();
            }
        });
        mBackView = (ImageView) findViewById(R.id.tv_back);
        mBackView.setOnClickListener(this);
        // Row views in the adapter report their clicks here, which is how the iv_share, iv_addto
        // and text ids reach onClick.
        mProductDetailAdapter.setOnCustomListener(this);
    }

    /**
     * The item tapped last for share or detail; the popup, textWatcher, shareForward, the
     * mini-program reply and ReturnShare all read it, so each of them needs a tap to have set it
     * first.
     */
    private ProductDetailObj mProductDetailObj;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_share:
                // Login is checked before the popup opens, because getProductPrice reads the
                // member code of the current user with no null check.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // The tag of the tapped view is expected to hold that row's ProductDetailObj.
                mProductDetailObj = (ProductDetailObj) v.getTag();
                getForwardWindow();
                break;
            case R.id.tv_content:
            case R.id.tv_price:
            case R.id.tv_product_name:
            case R.id.tv_retail_price:
                mProductDetailObj = (ProductDetailObj) v.getTag();
                // Any of the four text views of a row opens the detail screen, which gets the
                // product id as a string extra.
                Intent intent = new Intent(ProductDetailActivity.this, NewDetailActivity.class);
                intent.putExtra("product_id", String.valueOf(mProductDetailObj.id));
                startActivity(intent);
                break;
            case R.id.iv_addto:
                ProductDetailObj detail = (ProductDetailObj) v.getTag();
                // Posts the item to the cart straight away with quantity 1 through toBuyCar.
                toBuyCar(detail);
                break;
            case R.id.btn_zhuanfa:
                // btn_zhuanfa is the confirm button inside the forward popup.
                shareForward();
                break;
            case R.id.tv_weixin_frand:
                // Each of the four mode rows sets shareType and moves the check drawable to
                // itself, clearing the other three so one mark at most is shown.
                shareType = SHARE_TYPE_ONE;
                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);

                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_weixin_qun1:
                shareType = SHARE_TYPE_TWO;
                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);

                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.tv_weixin_qun2:
                shareType = SHARE_TYPE_THREE;
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);

                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                break;
            case R.id.tv_xiao_cheng_xu:
                shareType = SHARE_TYPE_FOUR;
                mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Retail total label of the current popup, reassigned each time getForwardWindow runs.
     */
    private TextView lingShoujiaTextView;

    /**
     * Turns the markup typed in the popup into addPrice and shows purchase price plus markup, e.g.
     * typing "5" on a purchase price of 20.0 shows "25.0".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set while the popup is not showing is ignored here, and an empty field keeps
            // the last addPrice.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                if (lingShoujiaTextView != null && !TextUtils.isEmpty(s.toString())) {
                    try {
                        addPrice = Float.valueOf(s.toString());
                        lingShoujiaTextView.setText(("" + ((Float.valueOf(s.toString())) + getProductPrice(mProductDetailObj))));
                    } catch (NumberFormatException e) {
                        // Partial input such as "." is not a number yet; keep the last markup.
                    }
                }
            }
        }
    };

    /**
     * Builds and shows a new forward popup each time: it wires the mode rows and the confirm
     * button to onClick, shows the purchase price, fills the markup editor, and marks the default
     * mode from the forward settings.
     */
    private void getForwardWindow() {
        View view = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.popuwindow_layout_dialog, null);
        mShareButton = (Button) view.findViewById(R.id.btn_zhuanfa);
        mShareButton.setOnClickListener(this);
        mShareItemOne = (TextView) view.findViewById(R.id.tv_weixin_frand);
        mShareItemTwo = (TextView) view.findViewById(R.id.tv_weixin_qun1);
        mShareItemThree = (TextView) view.findViewById(R.id.tv_weixin_qun2);
        mShareItemFour = (TextView) view.findViewById(R.id.tv_xiao_cheng_xu);
        mShareItemOne.setOnClickListener(this);
        mShareItemTwo.setOnClickListener(this);
        mShareItemThree.setOnClickListener(this);
        mShareItemFour.setOnClickListener(this);

        TextView productAddPrice = (TextView) view.findViewById(R.id.tv_product_rice_add);
        // Needs a logged-in user and a set mProductDetailObj, both of which onClick ensures before
        // calling here.
        float productInPrice = getProductPrice(mProductDetailObj);
        productAddPrice.setText("进货价：" + productInPrice + " 元");

        EditText addPriceEditText = (EditText) view.findViewById(R.id.et_add_price);
        addPriceEditText.addTextChangedListener(textWatcher);
        // Number input type lets the user type digits only, so a markup typed in the field is a
        // whole number.
        addPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The field starts with the current markup as float text, e.g. "0.0" before any setting
        // arrives.
        addPriceEditText.setText(String.valueOf(addPrice));

        lingShoujiaTextView = (TextView) view.findViewById(R.id.tv_lingshou);

        // The two floats are added before the text is joined, e.g. markup 5.0 and price 20.0 give
        // "25.0 元".
        lingShoujiaTextView.setText(addPrice + productInPrice + " 元");

        //默认分享方式
        if (forwardSetObj != null) {
            // Maps the server's default type string to an index and then the index to a mode; an
            // unknown string gives -1 and falls to the first mode. With no settings or an empty
            // type, shareType keeps its old value and no row gets a check.
            String shareTye = forwardSetObj.img_default_set_type;
            if (!TextUtils.isEmpty(shareTye)) {
                int index = -1;
                switch (shareTye) {
                    case "FRIENDS_CIRCLE":
                        index = 0;
                        break;
                    case "WECHAT_PIN":
                        index = 1;
                        break;
                    case "WECHAT":
                        index = 2;
                        break;
                    case "MINI_WECHAT":
                        index = 3;
                        break;
                }
                switch (index) {
                    case 0:
                        shareType = SHARE_TYPE_ONE;
                        mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                        break;
                    case 1:
                        shareType = SHARE_TYPE_TWO;
                        mShareItemTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                        break;
                    case 2:
                        shareType = SHARE_TYPE_THREE;
                        mShareItemThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                        break;
                    case 3:
                        shareType = SHARE_TYPE_FOUR;
                        mShareItemFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                        break;
                    default:
                        shareType = SHARE_TYPE_ONE;
                        mShareItemOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                        break;
                }
            }
        }

        // Full width at the bottom of the content view; focusable so the markup field can take
        // input, and touching outside closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        View activityView = findViewById(android.R.id.content);
        mPopupWindow.showAtLocation(activityView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 按所选方式转发商品
     */
    private void shareForward() {
        // Does nothing until an item has been picked through the share button.
        if (mProductDetailObj == null) {
            return;
        }
        switch (shareType) {
            case SHARE_TYPE_ONE:
                CreateBitmapUtil.shareAllImageToWeixin(this, mProductDetailObj);
                break;
            case SHARE_TYPE_TWO:
                // Both group modes open ForwardDialog with the retail total, purchase price plus
                // markup, and differ only in the last argument.
                ForwardDialog forwardDialog = new ForwardDialog(this, mProductDetailObj, getProductPrice(mProductDetailObj) + addPrice, 18);
                forwardDialog.show();
                break;
            case SHARE_TYPE_THREE:
                ForwardDialog forwardThreeDialog = new ForwardDialog(this, mProductDetailObj, getProductPrice(mProductDetailObj) + addPrice, 19);
                forwardThreeDialog.show();
                break;
            case SHARE_TYPE_FOUR:
                // The mini-program share needs a server id first; the message is sent later from
                // the FORWARD_MINI_WECHAT branch of onSuccess.
                postMIniApp();
                break;
        }
    }

    /**
     * Forward settings from the GET_FORWARD_SET reply; null until that reply arrives.
     */
    private ForwardSetObj forwardSetObj;

    private void postMIniApp() {
        // Parses the reply into MiniProduct, which is the class the FORWARD_MINI_WECHAT branch of
        // onSuccess casts to.
        BaseAsyncTask<ProductDetailObj> miniProduct = new BaseAsyncTask<>(this, MiniProduct.class, InterfaceFinals.FORWARD_MINI_WECHAT);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("is_temporary", "0");
        // The markup is truncated to a whole number, e.g. 5.9 is sent as "5".
        map.put("add_price", "" + (int) addPrice);
        if (mProductDetailObj != null) {
            map.put("product_id", "" + mProductDetailObj.id);
        }
        miniProduct.execute(map);
    }

    /**
     * Markup added on top of the purchase price, set from the forward settings or from the popup's
     * text field.
     */
    private float addPrice = 0f;

    /**
     * 获取进货价
     *
     * @param productDetailObj
     * @return
     */
    private float getProductPrice(ProductDetailObj productDetailObj) {
        // Picks the price field that matches the member code: retail_price for regular members,
        // vip_price for VIP1 and super_vip_price for VIP2. A selected item's price is used over
        // the product's own, and an unknown code or an empty string gives 0.
        UserObj userObj = getUserData();
        float buyPrice = 0f;
        // The user and their member code must be non-null, since a switch on a null String throws.
        switch (userObj.getMember_code()) {
            case "REGULAR_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.retail_price)) {
                        buyPrice = Float.valueOf(productDetailObj.retail_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.retail_price)) {
                        buyPrice = Float.valueOf(productDetailObj.slectItem.retail_price);
                    }
                }
                break;
            case "VIP1_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
                        buyPrice = Float.valueOf(productDetailObj.vip_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.vip_price)) {
                        buyPrice = Float.valueOf(productDetailObj.slectItem.vip_price);
                    }
                }
                break;
            case "VIP2_MEMBER":
                if (productDetailObj.slectItem == null) {
                    if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {
                        buyPrice = Float.valueOf(productDetailObj.super_vip_price);
                    }
                } else {
                    if (!TextUtils.isEmpty(productDetailObj.slectItem.super_vip_price)) {
                        buyPrice = Float.valueOf(productDetailObj.slectItem.super_vip_price);
                    }
                }
                break;
        }
        return buyPrice;
    }


    public void getForwardSet() {
        BaseAsyncTask<ForwardSetObj> forwardSetTask = new BaseAsyncTask<>(this, ForwardSetObj.class, InterfaceFinals.GET_FORWARD_SET);
        HashMap<String, String> map = new HashMap<>();
        forwardSetTask.execute(map);
    }


    /**
     * Returns null when nobody is logged in or the member code is unknown. Regular members get the
     * price field here, not retail_price, and any selected item is ignored.
     */
    private String getBuyPrice(@NonNull ProductDetailObj detailObj) {
        UserObj userObj = getUserData();
        String price = null;
        if (userObj == null) {
            return price;
        }
        switch (userObj.getMember_code()) {
            case "REGULAR_MEMBER":
                price = detailObj.price;
                break;
            case "VIP1_MEMBER":
                price = detailObj.vip_price;
                break;
            case "VIP2_MEMBER":
                price = detailObj.super_vip_price;
                break;
        }
        return price;
    }

    /**
     * =============================================================================================dialog
     */
    private Dialog cart_dialog;
    private ImageView iv_photo, iv_sub, iv_add;
    private TextView tv_name, tv_price, tv_num, tv_add;
    private LinearLayout ll_size;
    private FlowLayout fll_size;
    /**
     * Product item id chosen in the dialog; addTo resets it to "", and it stays null until addTo
     * first runs.
     */
    private String child_id;
    /**
     * Unit price that the dialog multiplies by the quantity.
     */
    private Double nowPrice;
    /**
     * Always two decimals, with no zero before the point, e.g. 12.5 gives "12.50" and 0.5 gives
     * ".50".
     */
    private DecimalFormat format_2 = new DecimalFormat("#.00");

    /**
     * Builds the dialog lazily on the first call, then on every call refills name, image, price,
     * quantity and size chips for this product before showing it.
     */
    private void addTo(ProductDetailObj detailObj) {

        //弹出layout的View
        if (cart_dialog == null) {
            View view = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.dia_add_to, null);
            LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the outer layout closes the dialog.
                    if (cart_dialog != null && cart_dialog.isShowing()) {
                        cart_dialog.dismiss();
                    }
                }
            });
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
            fll_size = (FlowLayout) view.findViewById(R.id.fll_size);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
            iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    // The quantity never drops below 1.
                    if (num > 1) {
                        --num;
                        // Total is unit price times quantity, e.g. 12.5 times 3 gives "￥37.50".
                        double price = nowPrice * num;
                        tv_num.setText(num + "");
                        tv_price.setText("￥" + format_2.format(price));
                    }
                }
            });
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = Integer.valueOf(tv_num.getText().toString());
                    ++num;
                    double price = nowPrice * num;
                    tv_num.setText(num + "");
                    tv_price.setText("￥" + format_2.format(price));
                }
            });
            tv_add = (TextView) view.findViewById(R.id.tv_add);

            cart_dialog = DialogUtil.getLargeDialog(ProductDetailActivity.this, view);
        }
        //赋值
        iv_photo.setVisibility(View.INVISIBLE);
        // The image stays hidden until it loads or fails, and get(0) needs at least one product
        // image.
        ImageLoader.getInstance().displayImage(detailObj.product_images_list.get(0), iv_photo, mImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_photo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tv_name.setText(detailObj.name);
        try {
            // A null or non-numeric buy price makes the unit price 0.0, and the label below is
            // only updated for a non-empty price, so it keeps its old text otherwise.
            nowPrice = Double.valueOf(getBuyPrice(detailObj));
        } catch (Exception e) {
            nowPrice = 0.00;
        }
        String buyPrice = getBuyPrice(detailObj);
        if (!TextUtils.isEmpty(buyPrice)) {
            tv_price.setText("￥" + buyPrice);
        }
        // Quantity, chosen item and chips reset on every open, so nothing from the previous
        // product carries over.
        tv_num.setText("1");
        child_id = "";
        fll_size.removeAllViews();
        if (detailObj.product_item_list != null && detailObj.product_item_list.size() > 0) {
            ll_size.setVisibility(View.VISIBLE);
            // One chip per product item, labelled color/size, color alone or size alone.
            for (int i = 0; i < detailObj.product_item_list.size(); i++) {
                final ProductDetailObj.ProductItem childProductsBean = detailObj.product_item_list.get(i);

                View childView = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.view_size, fll_size, false);
                final TextView tv_text = (TextView) childView.findViewById(R.id.tv_text);
                tv_text.setText(childProductsBean.size_val);
                // An item with neither color nor size gets no chip; the loop moves on to the next one.
                if (TextUtils.isEmpty(childProductsBean.color_val) && TextUtils.isEmpty(childProductsBean.size_val)) {
                    continue;
                }
                if (TextUtils.isEmpty(childProductsBean.color_val)) {
                    tv_text.setText(childProductsBean.size_val);
                } else if (TextUtils.isEmpty(childProductsBean.size_val)) {
                    tv_text.setText(childProductsBean.color_val);
                } else {
                    tv_text.setText(childProductsBean.color_val + "/" + childProductsBean.size_val);
                }
                // Selecting a chip deselects all the others, switches the unit price to that
                // item's price, records its item id and recomputes the total for the current
                // quantity.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (int i = 0; i < fll_size.getChildCount(); i++) {
                            View view = fll_size.getChildAt(i);
                            view.setSelected(false);
                        }
                        v.setSelected(true);

                        //下面切换价格
                        nowPrice = Double.valueOf(childProductsBean.price);
                        //更换child_Id
                        child_id = String.valueOf(childProductsBean.product_item_id);
                        //下面计算
                        int num = Integer.valueOf(tv_num.getText().toString());
                        double price = nowPrice * num;
                        tv_price.setText("￥" + format_2.format(price));

                    }
                });
                fll_size.addView(childView);
            }
        } else {
            ll_size.setVisibility(View.GONE);
        }
        // The listener is set again on each call so it captures this call's product.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = false;
                for (int i = 0; i < fll_size.getChildCount(); i++) {
                    View view = fll_size.getChildAt(i);
                    if (view.isSelected()) {
                        select = true;
                        break;
                    }
                }
                // When chips exist, one must be selected before adding.
                if (!select && fll_size.getChildCount() != 0) {
                    showToast("请选择尺码");
                    return;
                }
                ArrayList<CartObj> cart_list = new ArrayList<>();
                CartObj obj = new CartObj();
                obj.setProduct_id("" + detailObj.id);
                obj.setProduct_item_id(child_id);
                obj.setNum("" + tv_num.getText().toString());
                cart_list.add(obj);

                Gson gson = new Gson();
                // Gson turns the list into a JSON array of one object; the field names come from
                // CartObj.
                String products = gson.toJson(cart_list);

                BaseAsyncTask<Object> addCart = new BaseAsyncTask<>(ProductDetailActivity.this, UserObj.class, InterfaceFinals.ADD_CART);
                HashMap<String, String> params = new HashMap<>();
                params.put("products", products);
                addCart.execute(params);
            }
        });
        cart_dialog.show();
    }

    /**
     * 加入购物车
     */
    private void toBuyCar(ProductDetailObj detailObj) {
        // Adds one unit without a dialog. The item id comes from the product's selected item when
        // child items are enabled, and otherwise from child_id, which is null before addTo has
        // ever run.
        ArrayList<CartObj> cart_list = new ArrayList<>();
        CartObj obj = new CartObj();
        obj.setProduct_id("" + detailObj.id);
        if (detailObj.child_enable && detailObj.slectItem != null) {
            obj.setProduct_item_id(String.valueOf(detailObj.slectItem.product_item_id));
        } else {
            obj.setProduct_item_id(child_id);
        }
        obj.setNum("1");
        cart_list.add(obj);

        Gson gson = new Gson();
        String products = gson.toJson(cart_list);

        BaseAsyncTask<Object> addCart = new BaseAsyncTask<>(this, UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String, String> params = new HashMap<>();
        params.put("products", products);
        addCart.execute(params);
    }

    @Override
    protected void refreshView() {
        // Same reload as pull-down: page 0 plus the forward settings.
        page = 0;
        getProductList();
        getForwardSet();
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // Stops the spinner on failure too, so the list does not stay stuck in refreshing state.
        mPullToRefreshView.onRefreshComplete();
    }

    public void getProductList() {
        // Builds the ArrayList of ProductDetailObj type, so the reply arrives as the list that
        // onSuccess casts.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, ProductDetailObj.class);
        BaseAsyncTask<ProductDetailObj> build = new BaseAsyncTask<>(this, type, InterfaceFinals.ACTIVITIE_DETAIL);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shop_id", "" + mShopActivityObj.id);
        map.put("start_num", "" + page);
        map.put("numbers", "" + 10);
        build.execute(map);
    }

    /**
     * Records a statistic for the shop and stops when the shop has no name; the shop's shop_id is
     * sent under the product_id key.
     */
    private void productState(String stat_type) {
        if (TextUtils.isEmpty(mShopActivityObj.shop_name)) {
            return;
        }
        BaseAsyncTask<Object> build = new BaseAsyncTask<>(this, Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("product_id", mShopActivityObj.shop_id);
        map.put("stat_type", stat_type);
        build.execute(map);
    }

    @Override
    public void ReturnShare(View v) {
        // Checks the disk cache for every image of the current item and stops at the first one
        // missing. If all are present, or there are none, it shares at once; otherwise it shows a
        // progress dialog, loads the images, and shares from the callback.
        String img_url = "";
        File[] files;
        List<String> imgs = mProductDetailObj.product_images_list;
        boolean isAllDownloaded = true;
        // No images means an empty file array and an empty image url, and the share goes ahead
        // right away.
        if (imgs.size() == 0) {
            files = new File[0];
        } else {
            img_url = imgs.get(0);
            files = new File[imgs.size()];
            for (int i = 0; i < imgs.size(); i++) {
                files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                if (!files[i].exists()) {
                    isAllDownloaded = false;
                    break;
                }
            }
        }
        if (!isAllDownloaded) {
            //如果图片未加载完成就弹dialog等待加载完成
            final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
            dialog.show();
            // A final copy of the first image url so the Runnable can read it.
            final String shareImgUrl = img_url;
            // The share waits until every load has finished or failed. Files still missing
            // from the disk cache at that point are passed on to realShare as they are.
            final Runnable share = new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // The file array is built again once loading ends, because the partial array
                    // above stopped at the first missing file.
                    File[] files = new File[imgs.size()];
                    for (int i = 0; i < imgs.size(); i++) {
                        files[i] = new File(ImageLoader.getInstance().getDiskCache().get(imgs.get(i)).toString());
                    }
                    realShare(v, shareImgUrl, files);
                }
            };
            Common.loadImages(imgs, mImageOptions, share);
        } else {
            realShare(v, img_url, files);
        }
    }

    /**
     * Dispatches on the share view's id. The Qzone, Sina and WChat paths first record stat type
     * "1" through productState; copy only puts the text on the clipboard.
     */
    void realShare(View v, String img_url, File[] files) {
        switch (v.getId()) {
            case R.id.tv_qzone:
                //qq空间
                productState("1");
                ShareUtil.shareQzone(this, files, mProductDetailObj.content, mProductDetailObj.product_images_list.size());
                break;
            case R.id.tv_sina:
                //新浪微博
                productState("1");
                ShareObj shareData = new ShareObj();
                shareData.setContent(mProductDetailObj.content);
                if (!TextUtils.isEmpty(img_url)) {
                    // Cuts the url at the first "!p", e.g. "a.jpg!p1" becomes "a.jpg".
                    if (img_url.indexOf("!p") != -1) {
                        shareData.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    } else {
                        shareData.setImageUrl(img_url);
                    }

                }
                if (mProductDetailObj.product_images_list != null && mProductDetailObj.product_images_list.size() > 0) {
                    // The link uses the first image url untrimmed, while the image url above may
                    // have been cut.
                    shareData.setUrl(mProductDetailObj.product_images_list.get(0));
                }
                ShareUtil.shareSina(this, shareData);
                break;
            case R.id.tv_wchat:
                productState("1");
                //朋友圈
                ClipboardManager cmCopy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmCopy.setText(mProductDetailObj.content);
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(ProductDetailActivity.this, files, mProductDetailObj.content, img_url, mProductDetailObj.product_images_list.size());
                break;
            case R.id.tv_copy:
                ClipboardManager cmcmCopy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmcmCopy.setText(mProductDetailObj.content);
                showToast("已成功复制到剪贴板");
                break;
        }
    }
}
