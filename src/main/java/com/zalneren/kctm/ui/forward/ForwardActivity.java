/*
 * Shows a forwarding screen where the user picks a shop in one pager, browses that shop's products
 * in a second pager, chooses one of four share modes and forwards the selected product through
 * WeChat. refreshView requests the shop list. Its result loads the first shop's products, and
 * swiping the shop pager reloads products for the newly selected shop. Every onResume fetches the
 * forward settings, which set the price markup and preselect a share mode by simulating a click on
 * that option. All network results return through onSuccess, keyed by interface code, and the mini
 * program mode needs one more server round trip before the WeChat request is sent.
 */
package com.zalneren.kctm.ui.forward;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.ZhuanfaAdapter;
import com.zalneren.kctm.finals.Constants;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ForwardSetObj;
import com.zalneren.kctm.obj.MiniProduct;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.ShopListObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.CreateBitmapUtil;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.TextUtil;
import com.zalneren.kctm.widget.RichTextBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class ForwardActivity extends BaseInteractActivity {

    private ImageView mBackView;
    private TextView mTitleView;
    private TextView mSetView;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView mXiaoChenxu;
    private ViewPager mProductDetailPager;
    private ViewPager mShopViewPager;
    private ShopListAdapter shopListAdapter;
    private List<ShopListObj> listObjs;
    private TextView mfrandWeixin;
    private TextView mWeiXinQun1;
    private TextView mWeiXinQun2;
    private Button mCommitShare;
    private ZhuanfaAdapter mZhuanfaAdapter;
    private ForwardDialog forwardDialog;
    /**
     * Markup read from the forward settings' add_price. It stays 0 until settings arrive with a
     * non-empty value, is added to the computed price passed to ForwardDialog, and is sent as
     * add_price in the mini program request.
     */
    private int addPrice;//加价

    /**
     * 0微信好友,1微信群分享(实体图+信息图拼图)，2微信群分享（实体图+信息图），3小程序分享
     */
    private int shareType = 0;
    /**
     * These four constants equal the shareType values 0 to 3. The click handler assigns the
     * literals 0 to 3 directly, so renumbering them means changing both places.
     */
    private static final int SHARE_TYPE_ONE = 0;
    private static final int SHARE_TYPE_TWO = 1;
    private static final int SHARE_TYPE_THREE = 2;
    private static final int SHARE_TYPE_FOUR = 3;

    public ForwardActivity() {
        super(R.layout.activity_forward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mLoadImageRadius is an inherited field. Setting it before super.onCreate means it
        // already holds 7dp converted to pixels when the base onCreate runs.
        mLoadImageRadius = DeviceUtil.dip2px(this, 7);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mBackView.setImageResource(R.drawable.zhuanfa_delete);
        mXiaoChenxu = (TextView) findViewById(R.id.tv_xiao_cheng_xu);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTitleView.setVisibility(View.GONE);
        mSetView = (TextView) findViewById(R.id.tv_set);
        mSetView.setVisibility(View.VISIBLE);
        mSetView.setText("转发设置");

        // The settings entry opens ForwardSetActivity. When the user returns, onResume fetches the
        // settings again, so changes there take effect.
        mSetView.setOnClickListener(onClickListener);
        mBackView.setOnClickListener(onClickListener);
        mXiaoChenxu = (TextView) findViewById(R.id.tv_xiao_cheng_xu);
        mXiaoChenxu.setOnClickListener(onClickListener);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);
        mfrandWeixin = (TextView) findViewById(R.id.tv_weixin_frand);
        mfrandWeixin.setOnClickListener(onClickListener);

        mWeiXinQun1 = (TextView) findViewById(R.id.tv_weixin_qun1);
        mWeiXinQun1.setText(new RichTextBuilder("微信群")
                .append(new RichTextBuilder("（宝贝图+信息图拼图)")
                        .setForegroundColor(getResources().getColor(R.color.t999999)).build()).build());


        mWeiXinQun1.setOnClickListener(onClickListener);
        mWeiXinQun2 = (TextView) findViewById(R.id.tv_weixin_qun2);
        mWeiXinQun2.setText(new RichTextBuilder("微信群")
                .append(new RichTextBuilder("（宝贝图+信息图)")
                        .setForegroundColor(getResources().getColor(R.color.t999999)).build()).build());
        mWeiXinQun2.setOnClickListener(onClickListener);

        mCommitShare = (Button) findViewById(R.id.btn_zhuanfa);
        mCommitShare.setOnClickListener(onClickListener);
        // The share button starts disabled and dimmed. It is enabled only when a
        // GET_SHOP_LIST_DETAIL response carries a non-empty product list.
        mCommitShare.setEnabled(false);
        mCommitShare.setAlpha(0.6f);

        mProductDetailPager = (ViewPager) findViewById(R.id.vp_product_detail);
        // This listener drives only the left and right arrows for the product pager.
        mProductDetailPager.setOnPageChangeListener(onPageChangeListener);

        mShopViewPager = (ViewPager) findViewById(R.id.vp_shop_list);

        // A 12dp gap separates neighbouring shop pages.
        mShopViewPager.setPageMargin(DeviceUtil.dip2px(this, 12));

        // Selecting a shop page triggers a product request for that shop through
        // viewPageChangeListener.
        mShopViewPager.addOnPageChangeListener(viewPageChangeListener);
    }

    @Override
    protected void refreshView() {
        getShopList();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Arrow state follows the page position. With a single product both arrows are hidden.
            // On the first page the left arrow is disabled at half alpha, and on the last page the
            // right one is. Between them both arrows are active, so with three products position 0
            // disables left, 2 disables right and 1 enables both.
            if (mZhuanfaAdapter != null && mZhuanfaAdapter.getCount() == 1) {
                iv_left.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.INVISIBLE);
            } else if (position == 0 && mZhuanfaAdapter.getCount() > 1) {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                iv_left.setEnabled(false);
                iv_left.setAlpha(0.5f);
                iv_right.setEnabled(true);
                iv_right.setAlpha(1f);
            } else if (position == mZhuanfaAdapter.getCount() - 1) {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                iv_left.setEnabled(true);
                iv_left.setAlpha(1f);
                iv_right.setEnabled(false);
                iv_right.setAlpha(0.5f);
            } else {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
                iv_left.setEnabled(true);
                iv_left.setAlpha(1f);
                iv_right.setEnabled(true);
                iv_right.setAlpha(1f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Guards against a selection event arriving before the shop list is stored, or after
            // an empty response.
            if (listObjs == null || listObjs.size() == 0) {
                return;
            }
            // Each shop selection issues a new request. Its response replaces mZhuanfaAdapter
            // entirely, so the selected product comes from the new shop's list.
            getShopProductDetail(String.valueOf(listObjs.get(position).shop_id));

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_set:
                    startActivity(ForwardSetActivity.class);
                    break;
                case R.id.iv_left:
                    // ViewPager keeps the index within range, so pressing left on page 0 stays on
                    // 0. The toast checks the page after moving, so stepping from page 1 to page 0
                    // shows it once the first page is reached.
                    mProductDetailPager.setCurrentItem(mProductDetailPager
                            .getCurrentItem() - 1);
                    if (mProductDetailPager.getCurrentItem() == 0) {
                        showToast("已经是第一页");
                    }
                    break;
                case R.id.iv_right:
                    // Same pattern as the left arrow. The toast appears as soon as the move lands
                    // on the last index, for example going from 1 to 2 with three products.
                    mProductDetailPager.setCurrentItem(mProductDetailPager
                            .getCurrentItem() + 1);
                    if (mZhuanfaAdapter != null && mZhuanfaAdapter.getCount() - 1 == mProductDetailPager
                            .getCurrentItem()) {
                        showToast("已经是最后一页");
                    }
                    break;
                case R.id.tv_weixin_frand://微信好友
                    // Each share option stores its mode in shareType and shows the check mark only
                    // on itself, clearing the other three, so one option at a time appears
                    // checked.
                    shareType = 0;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_weixin_qun1:
                    shareType = 1;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_weixin_qun2:
                    shareType = 2;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case R.id.tv_xiao_cheng_xu://小程序
                    shareType = 3;
                    mfrandWeixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mWeiXinQun2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mXiaoChenxu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yes_checked, 0);
                    break;
                case R.id.btn_zhuanfa:
                    shareForward();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Settings are fetched on every resume, not only on creation, so edits made in
        // ForwardSetActivity apply when this screen comes back.
        super.onResume();
        //得到转发设置
        getForwardSet();

    }

    /**
     * 获取转发设置
     */
    public void getForwardSet() {
        // The settings response is a single object, so the plain class is the target type, unlike
        // the list requests below.
        Type type = ForwardSetObj.class;
        BaseAsyncTask<ForwardSetObj> task = new BaseAsyncTask<>(this, type, InterfaceFinals.GET_FORWARD_SET);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    /**
     * 店铺列表
     */
    public void getShopList() {
        // Builds the type ArrayList<ShopListObj> so the response data deserialize into a list.
        // onSuccess then casts that list to List<ShopListObj>.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                ShopListObj.class);
        BaseAsyncTask<ShopListObj> task = new BaseAsyncTask<ShopListObj>(this, type, InterfaceFinals.GET_SHOP_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        task.execute(params);
    }

    /**
     * 店铺商品列表详情
     */

    public void getShopProductDetail(String shop_id) {
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                ProductDetailObj.class);
        BaseAsyncTask<ProductDetailObj> task = new BaseAsyncTask<ProductDetailObj>(this, type, InterfaceFinals.GET_SHOP_LIST_DETAIL);
        HashMap<String, String> params = new HashMap<>();
        // shop_id is the only parameter and is sent as a string; callers convert the numeric id
        // with String.valueOf.
        params.put("shop_id", shop_id);
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Dispatches on the interface code each BaseAsyncTask in this class was created with, so
        // every request type lands in its own case.
        switch (res.getInfCode()) {
            case GET_SHOP_LIST:
                // Also stored in the field read by viewPageChangeListener. On an empty result the
                // method returns before an adapter is set, leaving the shop pager and the share
                // button as they were.
                listObjs = (List<ShopListObj>) res.getDatas();
                if (listObjs == null || listObjs.size() == 0) {
                    return;
                }
                shopListAdapter = new ShopListAdapter(listObjs);
                mShopViewPager.setAdapter(shopListAdapter);
                // The first shop's products are requested here. Other shops are loaded from
                // viewPageChangeListener when the user swipes to them.
                getShopProductDetail(String.valueOf(listObjs.get(0).shop_id));
                break;
            case GET_SHOP_LIST_DETAIL:
                List<ProductDetailObj> listProductDetail = (List<ProductDetailObj>) res.getDatas();
                // An empty product list returns early without replacing the adapter, so the
                // previously shown products and the share button state stay as they were.
                if (listProductDetail == null || listProductDetail.size() == 0) {
                    return;
                }
                mZhuanfaAdapter = new ZhuanfaAdapter(this, listProductDetail);
                mProductDetailPager.setAdapter(mZhuanfaAdapter);
                mCommitShare.setEnabled(true);
                mCommitShare.setAlpha(1f);
                break;
            case GET_FORWARD_SET://直接使用默认的转发方式 method_choice;微信好友、微信群、小程序
                ForwardSetObj forwardSetObj = (ForwardSetObj) res.getDatas();
                // An empty add_price leaves the earlier markup in place. A non-empty value must be
                // an integer string for Integer.valueOf to parse it.
                if (!TextUtils.isEmpty(forwardSetObj.add_price)) {
                    addPrice = Integer.valueOf(forwardSetObj.add_price);
                }
                // The default mode is applied through performClick, so shareType and the check
                // marks change through the same code as a user tap. WECHAT_PIN gives 1, WECHAT
                // gives 2, MINI_WECHAT gives 3 and FRIENDS_CIRCLE gives 0. Any other value leaves
                // the current choice unchanged.
                String method_choice = forwardSetObj.img_default_set_type;
                if (TextUtil.isEmpty(method_choice)) {
                    return;
                }
                switch (method_choice) {
                    case "WECHAT_PIN":
                        mWeiXinQun1.performClick();
                        break;
                    case "WECHAT":
                        mWeiXinQun2.performClick();
                        break;
                    case "MINI_WECHAT":
                        mXiaoChenxu.performClick();
                        break;
                    case "FRIENDS_CIRCLE":
                        mfrandWeixin.performClick();
                        break;
                    default:
                        break;
                }
                break;
            case FORWARD_MINI_WECHAT:
                //分享小程序
                if ("1".equals(res.getIs_succ())) {
                    // Runs only when is_succ is "1". The product used is whatever the adapter has
                    // selected when the response arrives, and the id placed in the page path comes
                    // from the server's MiniProduct.
                    final ProductDetailObj productDetailObj = mZhuanfaAdapter.getSelectProductItem();
                    final MiniProduct miniProduct = (MiniProduct) res.getDatas();
                    final int productId = miniProduct.mini_product_id;
                    if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
                        List<String> imgUrls = new ArrayList<>();
                        for (int i = 0; i < productDetailObj.product_images_list.size(); i++) {
                            // Each image URL loses its last three characters, so a 40-character
                            // URL becomes its first 37. Only the first trimmed URL is then loaded.
                            imgUrls.add(productDetailObj.product_images_list.get(i).substring(0, productDetailObj
                                    .product_images_list.get(i).length() - 3));
                        }

                        // The image loads asynchronously and the WeChat request is built only in
                        // onLoadingComplete. The failure and cancel callbacks send nothing, so in
                        // those cases no share happens.
                        ImageLoader.getInstance().loadImage(imgUrls.get(0), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
                                miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                                // The mini program page receives mini_product_id from the server
                                // response, not the local product id.
                                miniProgramObj.path = "pages/product_detail/product_detail?mini_product_id=" + productId;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = productDetailObj.name;                    // 小程序消息title
                                msg.description = productDetailObj.content;               // 小程序消息desc
                                if (bitmap != null) {
                                    // The bitmap is compressed into thumbnail bytes and then
                                    // recycled because needRecycle is true. When the loader
                                    // returns no bitmap, the message goes without a thumbnail.
                                    byte[] bmp =  bmpToByteArray(bitmap, true);  // 设置压缩后的图片
                                    msg.thumbData = bmp;
                                }

                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // buildTransaction appends the current time in milliseconds to the
                                // prefix, so successive requests get distinct transaction strings.
                                req.transaction = buildTransaction("https://shop.example/m/about/"); // transaction字段用于唯一标识一个请求
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话场景
                                // The shared static flag is set just before the request is handed
                                // to WeChat.
                                OtherFinals.isShare = true;
                                // 向微信发送请求
                                IWXAPI api = WXAPIFactory.createWXAPI(ForwardActivity.this, Constants.APP_ID);
                                // A new API instance is created with Constants.APP_ID for each
                                // send, and the request is passed to it.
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

    //请求小程序的商品id
    private void postMIniApp() {
        // The response is parsed as a single MiniProduct and handled in the FORWARD_MINI_WECHAT
        // case of onSuccess. product_id is added only when a product adapter exists, and add_price
        // carries the current markup.
        Type type = MiniProduct.class;
        BaseAsyncTask<ProductDetailObj> task = new BaseAsyncTask<ProductDetailObj>(this, type, InterfaceFinals.FORWARD_MINI_WECHAT);
        HashMap<String, String> params = new HashMap<>();
        params.put("is_temporary", "0");//是否是临时商品
        params.put("add_price", "" + addPrice);//加价
        if (null != mZhuanfaAdapter)
            params.put("product_id", "" + mZhuanfaAdapter.getSelectProductItem().id);//商品id
        task.execute(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a visible forward dialog when the activity stops. Any later share builds a
        // fresh dialog.
        if (forwardDialog != null && forwardDialog.isShowing()) {
            forwardDialog.dismiss();
        }
    }

    /**
     * Pager adapter over the shop list that keeps each page's view in a weakly keyed map per
     * position. A view is reused if that position is instantiated again while its entry still
     * exists.
     */
    private class ShopListAdapter extends PagerAdapter {

        private List<ShopListObj> listObjs;
        /**
         * Only a newly inflated view gets its logo and name bound. A reused view keeps what was
         * bound at inflation.
         */
        private WeakHashMap<Integer, View> mWeakHashMap = new WeakHashMap<>();
        private View mCurrentView;

        public ShopListAdapter(List<ShopListObj> listObjs) {
            this.listObjs = listObjs;
        }

        @Override
        public int getCount() {
            return listObjs.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Clears the selected state on every child and then sets it on the current page, so
            // selector drawables highlight only the centred shop.
            mCurrentView = (View) object;
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setSelected(false);
            }
            Log.d("shop_list_select = ", "" + position);
            mCurrentView.setSelected(true);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View getPrimaryItem() {
            // Returns the view last passed to setPrimaryItem, which is null before the pager first
            // calls it.
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewContent = mWeakHashMap.get(position);
            if (viewContent == null) {
                // Inflated without a parent and added to the container just below, so the pager
                // owns its layout.
                viewContent = LayoutInflater.from(ForwardActivity.this).inflate(R.layout.shop_list_item, null);
                mWeakHashMap.put(position, viewContent);
                ShopListObj shopListObj = listObjs.get(position);
                ImageView shopLogoView = (ImageView) viewContent.findViewById(R.id.iv_shop_logo);
                ImageLoader.getInstance().displayImage(shopListObj.shop_logo, shopLogoView, mImageOptions);
                TextView mTextView = (TextView) viewContent.findViewById(R.id.tv_shop_name);
                mTextView.setText(shopListObj.shop_name);
            }

            container.addView(viewContent);
            return viewContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view cached for this position. The map entry stays, so the same view can
            // be added back later.
            container.removeView(mWeakHashMap.get(position));
        }
    }


    private void shareForward() {
        // Does nothing until a product list has been loaded and the adapter reports a selected
        // product.
        if (mZhuanfaAdapter == null || mZhuanfaAdapter.getSelectProductItem() == null) {
            return;
        }
        ProductDetailObj productDetailObj = mZhuanfaAdapter.getSelectProductItem();
        switch (shareType) {
            case SHARE_TYPE_ONE:
                // Friend mode hands the whole product to CreateBitmapUtil for image sharing,
                // without the markup.
                CreateBitmapUtil.shareAllImageToWeixin(this, productDetailObj);
                break;
            // Both group modes open ForwardDialog with the member price plus addPrice and differ
            // only in the last argument, 18 or 19. For example, a VIP1 price of 99.5 with addPrice
            // 10 passes 109.5.
            case SHARE_TYPE_TWO://二维码+图片拼图转发
                //微信群转发需要二维码+商品
                forwardDialog = new ForwardDialog(this, productDetailObj, getProductPrice(productDetailObj) + addPrice,
                        18);
                forwardDialog.show();

                break;
            case SHARE_TYPE_THREE://单独转发需要二维码+图片
                //微信群转发需要二维码+商品
                forwardDialog = new ForwardDialog(this, productDetailObj, getProductPrice(productDetailObj) + addPrice,
                        19);
                forwardDialog.show();

                break;
            case SHARE_TYPE_FOUR:
                // Mini program mode does not share at once. It posts the product and the sharing
                // continues in onSuccess when FORWARD_MINI_WECHAT returns.
                postMIniApp();
                break;
        }
    }

    /***
     * bitmap转换成byte[]
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The image becomes a JPEG at quality 5 out of 100, which keeps the bytes small. When
        // needRecycle is true the caller must not use the bitmap afterwards.
        bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close. Closing a ByteArrayOutputStream releases nothing,
        // so the try block only satisfies the declared exception.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A null prefix gives only the millisecond timestamp. Otherwise the timestamp is appended,
        // so the prefix "img" at time 1000 gives "img1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取商品的价格
     */
    private float getProductPrice(ProductDetailObj productDetailObj) {
        // Picks the price field by member code: retail for REGULAR_MEMBER, vip for VIP1_MEMBER and
        // super vip for VIP2_MEMBER. The selected item's price is used when slectItem is set,
        // otherwise the product-level price. An empty string or an unknown member code yields 0. A
        // VIP1 member with slectItem.vip_price "88" gets 88.0, and a non-numeric non-empty string
        // makes Float.valueOf throw.
        float buyPrice = 0;
        UserObj userObj = getUserData();
        switch (userObj.getMember_code()) {
            case "REGULAR_MEMBER"://普通会员
                if (productDetailObj.slectItem == null)
                    buyPrice = TextUtils.isEmpty(productDetailObj.retail_price) ? 0 : Float.valueOf(productDetailObj
                            .retail_price);
                else
                    buyPrice = TextUtils.isEmpty(productDetailObj.slectItem.retail_price) ? 0 : Float.valueOf(productDetailObj
                            .slectItem.retail_price);
                break;
            case "VIP1_MEMBER"://vip1
                if (productDetailObj.slectItem == null)
                    buyPrice = TextUtils.isEmpty(productDetailObj.vip_price) ? 0 : Float.valueOf(productDetailObj.vip_price);
                else
                    buyPrice = TextUtils.isEmpty(productDetailObj.slectItem.vip_price) ? 0 : Float.valueOf(productDetailObj
                            .slectItem.vip_price);
                break;
            case "VIP2_MEMBER"://vip2
                if (productDetailObj.slectItem == null)
                    buyPrice = TextUtils.isEmpty(productDetailObj.super_vip_price) ? 0 : Float.valueOf(productDetailObj
                            .super_vip_price);
                else
                    buyPrice = TextUtils.isEmpty(productDetailObj.slectItem.super_vip_price) ? 0 : Float.valueOf
                            (productDetailObj.slectItem.super_vip_price);
                break;
        }
        return buyPrice;
    }


}
