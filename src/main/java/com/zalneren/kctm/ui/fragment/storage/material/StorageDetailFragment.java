/*
 * Shows one sale activity's detail screen: a header with shop logo, name, type, countdown and
 * discount text, then a list of products, each with an image grid, size picker, prices, an
 * add-to-cart button and a share button. findView builds the product list and starts the header
 * request on a NoHttp queue. That request's onFinish asks for the product list through
 * BaseAsyncTask, and onSuccess appends the ACTIVITY_PRODUCT_LIST result to mMaterialData, which
 * the adapter reads. size_map holds each product's chosen size, keyed by product id; bind and the
 * size picker write it, and the cart and share buttons read it.
 */
package com.zalneren.kctm.ui.fragment.storage.material;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.IDownLoadCallBack;
import com.zalneren.kctm.interface_custom.ISweetAlert;
import com.zalneren.kctm.interface_custom.InterfaceBackManyPic;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.ProductDetailHeader;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StorageProductItem;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.CreateBitmapUtil;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.TextUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageDetailFragment extends BaseInteractFragment {
    private static final String TAG = "StorageDetailActivity";
    /**
     * Parsed header of the last successful header response; it stays null until onSucceed parses
     * one.
     */
    private ProductDetailHeader detailHeader;
    ImageView icon;
    TextView detail_brand_name, detail_brand_type, detail_brand_category,
            detail_brand_start_time, detail_brand_tips, today_brand_type, today_brand_key, today_brand_name,
            today_brand_day, today_brand_end_time;
    private TextView detail_title;
    CountdownView cv_countdown;
    ImageView today_brand_icon, today_brand_image_1, today_brand_image_2, today_brand_image_3,
            today_brand_image_4, today_brand_image_5, today_brand_image_6;
    ExpandableTextView expand_text_view;
    private CountDownImage countDownImage;
    /**
     * Read only once, when findView builds the adapter, which keeps its own copy. setCanAddToCart
     * must therefore run before findView to change whether cart buttons show.
     */
    private boolean isCanAddToCart;
    /**
     * Sent with the header request in findView. setActivityId also writes it.
     */
    private String activity_id;
    private ArrayList<String> imagePaths = new ArrayList<>();
    public boolean isCanAddToCart() {
        return isCanAddToCart;
    }

    public void setCanAddToCart(boolean canAddToCart) {
        isCanAddToCart = canAddToCart;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (StorageDetailFragment.this.customLoadingCircle != null && StorageDetailFragment
                        .this.customLoadingCircle
                        .isShowing()) {
                    StorageDetailFragment.this.customLoadingCircle.LoadingResultEnd("下载完成");
                }
            }
        }
    };

    /**
     * Passes the screen layout to the base fragment, which inflates it and hands the root view to
     * findView.
     */
    public StorageDetailFragment() {
        super(R.layout.fragment_storage_detail);
    }

    /**
     * Maps a product id to a one-entry map under the key Common.product_item, holding the
     * StorageProductItem currently chosen for that product. Binding a row stores item 0 as the
     * default, and each size pick replaces the entry.
     */
    private HashMap<String, HashMap<String, StorageProductItem>> size_map = new HashMap<>();


    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        // Both helpers are created before any request or download can use them. The loading
        // circle's cancel callback does nothing, so dismissing it does not stop a download.
        countDownImage = new CountDownImage();
        customLoadingCircle = new CustomLoadingCircle(getActivity(), new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mDetailListRecyclerView = (SwipeMenuRecyclerView) v.findViewById(R.id.detail_list);
        detail_title = v.findViewById(R.id.detail_title);

        mDetailListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off so the list scrolls along with its parent instead of on
        // its own.
        mDetailListRecyclerView.setNestedScrollingEnabled(false);

        v.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });


        // The header request starts here, and its onFinish then requests the product list, so the
        // list always loads after the header request ends. This call passes the activity_id field;
        // setActivityId writes both the activity_id and activityId fields.
        getActiveDetailHeader(activity_id);
        mDetailListRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor
                ("#d7d7d7")
                , 1, 1, 3));
        // The adapter gets the current isCanAddToCart value. It is attached after the header
        // request starts, but the list only fills when onSuccess appends data later.
        mDetailAdapter = new ComprehensiveAdapter(isCanAddToCart);
        mDetailListRecyclerView.setAdapter(mDetailAdapter);
    }

    /**
     * Records how many images are expected, then hands the URLs, loading circle, handler and
     * imageUris to Common.downloadImages. When its callback reports completion, a share menu opens
     * with two choices. The friend choice calls shareWechat. The moments choice first shows an
     * alert, then opens WeChat on confirm.
     */
    private void downloadImagesLL(List<String> imageUrlList) {
        mImageSize = imageUrlList.size();
        Common.downloadImages(imageUrlList, customLoadingCircle, countDownImage, getActivity(), imageUris, handler, new IDownLoadCallBack() {
            @Override
            public void downLoadComplete() {
                Common.initShareMenuNoEditInputManyPic(getActivity(), shareType, new InterfaceBackManyPic() {
                    @Override
                    public void wx_friend() {
                        shareWechat();
                    }

                    @Override
                    public void wx_friend_circle() {
                        Common.showAlert(getActivity(), "取消", "打开微信朋友圈", "图片已下载至手机", "去朋友圈分享", new ISweetAlert() {
                            @Override
                            public void cancleClick() {
                            }

                            @Override
                            public void confirmClick() {
                                // The confirm callback may run off the main thread. pullWechat
                                // touches the UI, so in that case it is posted to the UI thread.
                                if (Common.isMainThread()) {
                                    pullWechat();
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pullWechat();
                                        }
                                    });
                                }
                            }
                        });

                    }
                }).show();
            }
        });
    }

    /**
     * Requests one page of products for the activity. start_num is the current page value and
     * numbers is Common.detail_page. The result type is built as
     * ArrayList<StorageProductDetailObj>, so the task can parse the JSON array into that list.
     */
    public void getActiveList(String activity_id) {
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                StorageProductDetailObj.class);
        BaseAsyncTask<StorageProductDetailObj> task = new BaseAsyncTask(mActivity, t,
                InterfaceFinals.ACTIVITY_PRODUCT_LIST);
        // Linking the task to this fragment is how the parsed result reaches onSuccess with the
        // ACTIVITY_PRODUCT_LIST code.
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activity_id", activity_id);
        params.put("start_num", page + "");
        params.put("numbers", Common.detail_page);
        task.execute(new HashMap[]{params});
    }

    /**
     * Resets paging to the first page, stores the id in both id fields and requests the list at
     * once. The result is appended to mMaterialData, not swapped in, so rows already shown stay in
     * place.
     */
    public void setActivityId(String activityId) {
        page = 0;
        this.activityId = activityId;
        this.activity_id = activityId;
        getActiveList(activityId);
    }


    /**
     * Fetches the activity header and fills the header views on success. Whatever the outcome,
     * onFinish then requests the product list for the same activity_id.
     */
    public void getActiveDetailHeader(final String activity_id) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://shop-api.example/api/activity_detail/");
        // The session id is sent as a cookie next to a fixed HTTP_USER_AGENT=Android entry, so the
        // server can link the request to the logged-in session.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        request.add("activity_id", activity_id);
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                try {
                    // Only a response that JsonUtil.isSuccess accepts updates the screen.
                    // Otherwise every header view keeps its prior content.
                    if (JsonUtil.isSuccess(result)) {
                        detailHeader = JsonUtil.parseActiveHeader(result);
                        Glide.with(getActivity()).load(detailHeader.title.shop_logo).into(icon);
                        detail_brand_name.setText(detailHeader.title.shop_name);
                        detail_title.setText(detailHeader.title.shop_name);
                        // An activity_type of exactly TODAY_NEW shows the live label. Any other
                        // value, including null, shows the preview label.
                        detail_brand_type.setText("TODAY_NEW".equals(detailHeader
                                .title.activity_type) ? "直播" : "预播");

                        // The countdown is set only when start, end and server-now times are all
                        // non-empty. All three must match yyyy-MM-dd HH:mm:ss, or parse throws
                        // ParseException.
                        if (!TextUtil.isEmpty(detailHeader.title.start_time) && !TextUtil.isEmpty
                                (detailHeader.title.end_time) && !TextUtil.isEmpty(detailHeader
                                .title.now)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            //将时间字符串转换为Date类型
                            Date startDate = sdf.parse(detailHeader.title.start_time);
                            Date endDate = sdf.parse(detailHeader.title.end_time);
                            Date currentDate = sdf.parse(detailHeader.title.now);
                            // Before the start it counts down to the start, and after the start it
                            // counts down to the end. For example, a start of 10:00:00 with now at
                            // 09:59:30 gives diff 30000 ms. When now equals the start exactly,
                            // neither branch runs and no countdown starts.
                            if (currentDate.before(startDate)) {
                                long diff = startDate.getTime() - currentDate.getTime();
                                cv_countdown.start(diff);
                            } else if (startDate.before(currentDate)) {
                                long diff = endDate.getTime() - currentDate.getTime();
                                cv_countdown.start(diff);
                            }
                        }
                        // When shopActivityObj is set, its discount, day count and delivery time
                        // take precedence over the header's own title values. Both branches build
                        // the same sentence.
                        if (shopActivityObj != null) {
                            detail_brand_tips.setText("全场" + shopActivityObj.show_discount + shopActivityObj.discount_text +
                                    "，本次活动" + shopActivityObj.show_days + "天，最晚于" + shopActivityObj.delivery_time + "发货");

                            // Same text as the tips line, but the discount figure, day count and
                            // delivery time are wrapped in font tags so Html.fromHtml shows them
                            // in the accent colour.
                            today_brand_key.setText(Html.fromHtml("全场<font color='#E0108C'>" + shopActivityObj.show_discount + "</font>" +
                                    shopActivityObj.discount_text + "，本次活动<font color='#E0108C'>" +
                                    shopActivityObj.show_days + "</font>天，最晚于<font color='#E0108C'>" +
                                    shopActivityObj.delivery_time + "</font>发货"));
                        } else {
                            detail_brand_tips.setText("全场" + detailHeader.title.show_discount +
                                    detailHeader.title.discount_text
                                    + "，本次活动" + detailHeader.title.show_days + "天，最晚于" + detailHeader
                                    .title.delivery_time + "发货");

                            today_brand_key.setText(Html.fromHtml("全场<font color='#E0108C'>" + detailHeader
                                    .title.show_discount + "</font>" + detailHeader.title
                                    .discount_text + "，本次活动<font color='#E0108C'>" +
                                    detailHeader.title.show_days + "</font>天，最晚于<font color='#E0108C'>" +
                                    detailHeader.title.delivery_time + "</font>发货"));
                        }
                        detail_brand_start_time.setText(detailHeader.title.start_time);


                        // The second half of the header reads detailHeader.activity. Up to six
                        // promo images load into fixed slots, and a null URL simply leaves its
                        // slot to Glide's handling.
                        Glide.with(getActivity()).load(detailHeader.activity.shop_logo).into
                                (today_brand_icon);
                        today_brand_name.setText(detailHeader.activity.shop_name);
                        expand_text_view.setText(detailHeader.activity.content);
                        Glide.with(getActivity()).load(detailHeader.activity.fir_img).into
                                (today_brand_image_1);
                        Glide.with(getActivity()).load(detailHeader.activity.sec_img).into
                                (today_brand_image_2);
                        Glide.with(getActivity()).load(detailHeader.activity.thi_img).into
                                (today_brand_image_3);
                        Glide.with(getActivity()).load(detailHeader.activity.fou_img).into
                                (today_brand_image_4);
                        Glide.with(getActivity()).load(detailHeader.activity.fif_img).into
                                (today_brand_image_5);
                        Glide.with(getActivity()).load(detailHeader.activity.six_img).into
                                (today_brand_image_6);
                    }
                } catch (JSONException e) {
                    // A parse failure at any step skips every view update after that step.
                    // onFinish still runs, so the product list is still requested.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
            }

            @Override
            public void onFinish(int what) {
                getActiveList(activity_id);
            }
        });
    }

    /**
     * Builds the share price as edit_price plus the product's share_price, then shares in the
     * format picked by shareType. Both values must be numeric strings, or the BigDecimal
     * constructor throws NumberFormatException.
     */
    private void shareForward(StorageProductDetailObj obj, String edit_price) {
        RequestService.commonLog("commonLog_shareForward:", new Gson().toJson(obj));
        RequestService.commonLog("commonLog_shareForward_shareType:", shareType + "");
        String txt_new_share = "编辑价格:" + edit_price + "初始分销价:" + obj.share_price + "代购价:" + obj.daigou_price;
        RequestService.commonLog("commonLog_txt_new_share:", txt_new_share);
        // BigDecimal keeps the sum exact. For example, "5" plus "12.50" gives "17.50", which
        // becomes 17.5f where a float is needed.
        BigDecimal bigDecimal_new_share_price = new BigDecimal(edit_price).add(new BigDecimal
                (obj.share_price));
        String new_share_price = bigDecimal_new_share_price.toString();
        RequestService.commonLog("commonLog_new_share_price:", new_share_price);
        // If WeChat is not installed, only a toast shows and no share is attempted, after the
        // price has been computed and logged.
        if (!EmptyApplication.api.isWXAppInstalled()) {
            showToast("未安装微信");
            return;
        }
        // Types 0 and 1 draw one composed bitmap, type 2 downloads every product image, and type 3
        // sends all images with the price as text. Any other shareType does nothing.
        switch (shareType) {
            case 0:
                RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_ONE");
                CreateBitmapUtil.shareNewFourBitmapByProductActive(getActivity(), obj, !TextUtil
                        .isEmpty(new_share_price) ? Float
                        .valueOf(new_share_price) : 0f, 0);
                break;
            case 1:
                RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_TWO");
                CreateBitmapUtil.shareNewOneBitmap(getActivity(), obj, !TextUtil.isEmpty
                        (new_share_price) ?
                        Float.valueOf(new_share_price) : 0f, 289);
                break;
            case 2:
                RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_THREE");
                // imageUris is cleared first so images from an earlier share do not mix into this
                // one. mImageSize is set to the count expected from this download.
                isShareWechat = true;
                imageUris.clear();
                mImageSize = obj.getProduct_images_list().size();
                downloadImages(obj.getProduct_images_list());
                break;
            case 3:
                RequestService.commonLog("commonLog_SHARE_TYPE:", "SHARE_TYPE_FOUR");
                CreateBitmapUtil.shareNewAllImageToWeixin(getActivity(), obj,
                        new_share_price);
                break;
        }
    }

    /**
     * Spaces grid cells by itemSpace on the bottom and right. Every itemNum-th cell, counted from
     * position 0, starts a row and gets no left gap; the others get itemSpace on the left too.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemNum;
        private int itemSpace;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            super();
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;

            // With itemNum 2 and itemSpace 8, positions 0, 2 and 4 get left 0, while 1, 3 and 5
            // get left 8.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
    @Override
    public void refreshView() {

    }

    private int page = 0;
    private SwipeMenuRecyclerView mDetailListRecyclerView;
    private String activityId;
    private List<StorageProductDetailObj> mMaterialData = new ArrayList<>();
    private ComprehensiveAdapter mDetailAdapter;
    private XanderPanel mShareMenu;
    private ShopActivityObj shopActivityObj;
    private RequestQueue mQueue = NoHttp.newRequestQueue();

    @Override
    public void onDestroy() {
        // Pending header requests are cancelled and the queue's threads stopped before the base
        // fragment is destroyed. No listener should run against views that are gone.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Results are routed by interface code. ACTIVITY_PRODUCT_HEADER results are cast but not
        // applied to any view.
        switch (res.getInfCode()) {
            case ACTIVITY_PRODUCT_LIST:
                List<StorageProductDetailObj> datas = (List<StorageProductDetailObj>) res
                        .getDatas();
                // Each page is appended, so loading the same page twice shows its products twice.
                mMaterialData.addAll(datas);
                mDetailAdapter.notifyDataSetChanged();
                break;
            case ACTIVITY_PRODUCT_HEADER:
                ProductDetailHeader datas2 = (ProductDetailHeader) res.getDatas();

                break;
            case ADD_CART:
                showToast("加入购物车成功");
                break;
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = itemView.findViewById(R.id.grid_item_image);
        }
    }

    /**
     * Holds one product row's views. The image grid gets a two-column layout, and the original
     * price is drawn struck through, once per holder, not on every bind.
     */
    class ComprehensiveHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, time, sharedBtn, sendBtn, likeText, detail_current_price,
                detail_agent_price, detail_agent_title, today_brand_material_flag,
                material_item_add_cart;
        ExpandableTextView content;
        ImageView likeBtn;
        View itemVideo;
        ImageView videoImg;
        SwipeMenuRecyclerView imageGrid;
        ShoppingSelectView brand_list_item_type_grid;
        TextView detail_original_price;

        public ComprehensiveHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.material_item_icon);
            imageGrid = itemView.findViewById(R.id.material_item_grid);
            name = itemView.findViewById(R.id.material_item_name);
            time = itemView.findViewById(R.id.material_item_time);
            content = itemView.findViewById(R.id.material_item_content);
            sendBtn = itemView.findViewById(R.id.material_item_send);
            sharedBtn = itemView.findViewById(R.id.material_item_share);
            today_brand_material_flag = itemView.findViewById(R.id.today_brand_material_flag);
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            likeBtn = itemView.findViewById(R.id.material_item_like);
            likeText = itemView.findViewById(R.id.material_item_like_text);
            brand_list_item_type_grid = itemView.findViewById(R.id.brand_list_item_type_grid);

            detail_current_price = itemView.findViewById(R.id.detail_current_price);
            detail_original_price = itemView.findViewById(R.id.detail_original_price);

            detail_agent_price = itemView.findViewById(R.id.detail_agent_price);
            detail_agent_title = itemView.findViewById(R.id.detail_agent_title);
            detail_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            content.setOrientation(LinearLayoutCompat.VERTICAL);
            material_item_add_cart = itemView.findViewById(R.id.material_item_add_cart);

        }
    }

    /**
     * Shows one product's images in a grid and opens the preview screen when an image is tapped.
     */
    class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        private ArrayList<String> imageList = new ArrayList<>();

        public void setImageList(ArrayList<String> list) {
            // Keeps the caller's list itself, so later changes to that list appear after the next
            // notifyDataSetChanged.
            imageList = list;
        }

        public List<String> getImageList() {
            return imageList;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .grid_image_item, null));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, final int position) {
            // RESOURCE caching keeps the decoded, resized image on disk, so scrolling back to a
            // cell reuses it instead of fetching it again.
            RequestOptions ros = new RequestOptions();
            ros.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getActivity()).load(imageList.
                    get(position)).apply(ros).into(holder.gridImage);
            // position is captured when the cell is bound, and it is sent to the preview as the
            // start index.
            holder.gridImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestService.commonLog("commonLog_position", String.valueOf(position));
                    RequestService.commonLog("commonLog_gridImage", new Gson().toJson(imageList));
                    ShopActivityObj shop_ActivityObj = new ShopActivityObj();
                    // Up to six images are carried to the preview, one per slot; more go as the
                    // list, so a later cell's position finds its image.
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == 0) {
                            shop_ActivityObj.setFir_img(imageList.get(i));
                        }
                        if (i == 1) {
                            shop_ActivityObj.setSec_img(imageList.get(i));
                        }
                        if (i == 2) {
                            shop_ActivityObj.setThi_img(imageList.get(i));
                        }
                        if (i == 3) {
                            shop_ActivityObj.setFou_img(imageList.get(i));
                        }
                        if (i == 4) {
                            shop_ActivityObj.setFif_img(imageList.get(i));
                        }
                        if (i == 5) {
                            shop_ActivityObj.setSix_img(imageList.get(i));
                        }
                    }
                    Intent intent = new Intent(getActivity(), NewPerviewActivity.class);
                    // More than six images go to the preview as an images_list copy. Six or fewer
                    // go as a ShopActivityObj under image_list, whose six slots the loop filled in
                    // order.
                    if (imageList.size() > 6) {
                        intent.putExtra("images_list", new ArrayList<>(imageList));
                    } else {
                        intent.putExtra("image_list", shop_ActivityObj);
                    }
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the grid at nine cells, so a product with 12 images shows only its first 9.
            return imageList.size() <= 9 ? imageList.size() : 9;
        }

    }

    /**
     * One row per entry in mMaterialData. The isCanAddToCart value given at creation decides
     * whether every row shows its cart button.
     */
    class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveHolder> {
        boolean isCanAddToCart;
        public ComprehensiveAdapter(boolean isCanAddToCart) {
            this.isCanAddToCart = isCanAddToCart;
        }
        @Override
        public ComprehensiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ComprehensiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .storage_product_detail_item, null));
        }

        @Override
        public void onBindViewHolder(final ComprehensiveHolder holder, final int position) {
            holder.imageGrid.setVisibility(View.VISIBLE);

            // The decoration and grid adapter are attached only on a holder's first bind, so
            // offsets do not stack on rebinds. On later binds the existing adapter is given this
            // position's image list and refreshed.
            if (holder.imageGrid.getOriginAdapter() == null) {
                RecyclerItemDecoration decoration = new RecyclerItemDecoration(8, 2);
                holder.imageGrid.addItemDecoration(decoration);
                GridAdapter adapter = new GridAdapter();
                adapter.setImageList(mMaterialData.get(position)
                        .getProduct_images_list());
                holder.imageGrid.setAdapter(adapter);
            } else {
                ((GridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData
                        .get(position).getProduct_images_list());
                holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
            }

            // The flag view is always hidden in this list.
            holder.today_brand_material_flag.setVisibility(View.GONE);
            holder.name.setText(mMaterialData.get(position).getName());
            Glide.with(getActivity()).load(mMaterialData.get(position).cover_img).into(holder.icon);
            holder.detail_current_price.setText("￥" + mMaterialData.get(position).getPrice());
            holder.detail_original_price.setText("￥" + mMaterialData.get(position)
                    .getRetail_price());
            // Agent price and its title are hidden for users whose member code is REGULAR_MEMBER
            // and shown for all others. getMember_code must not be null here.
            holder.detail_agent_price.setVisibility(getUserData().getMember_code().equals("REGULAR_MEMBER") ? View.GONE : View.VISIBLE);
            holder.detail_agent_title.setVisibility(getUserData().getMember_code().equals("REGULAR_MEMBER") ? View.GONE : View.VISIBLE);
            holder.detail_agent_price.setText("￥" + mMaterialData.get(position).getDaigou_price());
            // The size picker shows only when the product has an item list. An empty list still
            // shows the picker, with no sizes in it.
            holder.brand_list_item_type_grid.setVisibility(mMaterialData.get(position)
                    .getProduct_item_list() == null ?
                    View.GONE : View.VISIBLE);
            RequestService.commonLog("commonLog_Product_item_list", new Gson().toJson
                    (mMaterialData.get(position).getProduct_item_list()));
            String shop_name = mMaterialData.get(position).getShop_name();
            List<StorageProductItem> list_product_item = mMaterialData.get(position)
                    .getProduct_item_list();
            if (list_product_item != null) {
                // Each size item is stamped with the product's shop name so later code reading a
                // single item still knows its shop.
                for (StorageProductItem storageProductItem : list_product_item) {
                    storageProductItem.setShop_name(shop_name);
                }
            }
            holder.brand_list_item_type_grid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {
                    RequestService.commonLog("commonLog_smallTitle=", smallTitle);
                    HashMap<String, StorageProductItem> product_item_mp = new HashMap<>();
                    for (int i = 0; i < list_product_item.size(); i++) {
                        if (list_product_item.get(i).size_val.equals(smallTitle)) {
                            product_item_mp.put(Common.product_item, list_product_item.get(i));
                            holder.detail_current_price.setText("￥" + list_product_item.get(i)
                                    .price);
                            holder.detail_original_price.setText("￥" + list_product_item.get(i)
                                    .retail_price);
                        }
                    }
                    size_map.put(mMaterialData.get(position).getId(), product_item_mp);

                }
            });
            if (list_product_item != null) {
                List<BigClassification> list = new ArrayList<BigClassification>();
                BigClassification typeData = null;
                List<BigClassification.SmallClassification> typeList = new ArrayList<BigClassification
                        .SmallClassification>();
                // Builds one option per item in list order. An item with inventory above 0 is
                // selectable, while 0 or less shows as disabled.
                for (int i = 0; i < list_product_item.size(); i++) {
                    // Item 0 is stored as the default choice on every bind, which also replaces a
                    // size the user picked earlier for this product.
                    if (i == 0) {
                        HashMap<String, StorageProductItem> product_item_mp = new HashMap<>();
                        StorageProductItem storage_ProductItem = list_product_item.get(i);
                        product_item_mp.put(Common.product_item, storage_ProductItem);
                        size_map.put(mMaterialData.get(position).getId(), product_item_mp);
                    }
                    String inventory_inner = list_product_item.get(i).inventory;
                    // inventory must be an integer string, or Integer.valueOf throws
                    // NumberFormatException and the bind fails.
                    int inventory_inner_inven = Integer.valueOf(inventory_inner).intValue();
                    BigClassification.SmallClassification small = new BigClassification
                            .SmallClassification();
                    small.setName(list_product_item.get(i).size_val);
                    small.setEnable(inventory_inner_inven > 0);
                    typeList.add(small);
                }
                typeData = new BigClassification();
                typeData.setList(typeList);
                list.clear();
                list.add(typeData);
                holder.brand_list_item_type_grid.setData(list);
                holder.brand_list_item_type_grid.setTitleVisiable(View.GONE);
                holder.brand_list_item_type_grid.setCenter(false);
            }
            // If the product's own price or retail price is empty, the first size item's prices
            // are shown instead. For example, an empty price with items priced 99 and 109 shows
            // 99.
            if (mMaterialData.get(position).getProduct_item_list() != null && (TextUtil
                    .isEmpty(mMaterialData.get(position).getPrice()) || TextUtil
                    .isEmpty(mMaterialData.get(position).getRetail_price()))) {
                holder.detail_current_price.setText("￥" + mMaterialData.get(position)
                        .getProduct_item_list().get(0).price);
                holder.detail_original_price.setText("￥" + mMaterialData.get(position)
                        .getProduct_item_list().get(0).retail_price);
            }
            if (isCanAddToCart) {
                holder.material_item_add_cart.setVisibility(View.VISIBLE);
            } else {
                holder.material_item_add_cart.setVisibility(View.GONE);
            }
            holder.material_item_add_cart.setOnClickListener(new View.OnClickListener() {
                // Adds one unit to the cart. A product whose child_enable is not "true" goes in by
                // product id alone. Otherwise the chosen size item from size_map is added, unless
                // its inventory is "0".
                @Override
                public void onClick(View v) {
                    ArrayList<CartObj> cart_list = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(mMaterialData.get(position).getId());
                    // Boolean.valueOf is true only for "true" in any letter case, so null or any
                    // other text counts as no sizes and skips the size lookup.
                    if (!Boolean.valueOf(mMaterialData.get(position).getChild_enable())) {
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        // The products parameter is a JSON array holding one CartObj with num "1".
                        String products = gson.toJson(cart_list);
                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask(getActivity(), t,
                                InterfaceFinals.ADD_CART);
                        task.setFragment(StorageDetailFragment.this);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("products", products);
                        task.execute(new HashMap[]{params});
                        return;
                    }
                    if (list_product_item != null) {
                        HashMap<String, StorageProductItem> product_item = size_map.get
                                (mMaterialData.get(position).getId());
                        if (product_item.get(Common.product_item).inventory.equals("0")) {
                            showToast("库存为空");
                            return;
                        }
                        obj.setProduct_item_id(product_item.get(Common.product_item)
                                .product_item_id);
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);
                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask(getActivity(), t,
                                InterfaceFinals.ADD_CART);
                        task.setFragment(StorageDetailFragment.this);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("products", products);
                        task.execute(new HashMap[]{params});
                        return;
                    } else {
                        // Reached only when the product allows sizes but has no item list.
                        showToast("未选择规格");
                    }

                }
            });
            holder.content.setText(mMaterialData.get(position).getContent());
            RequestService.commonLog("commonLog_aaaaa", new Gson().toJson(mMaterialData.get
                    (position)));
            String inventory = mMaterialData.get(position).inventory;
            // A product with empty, "0" or null stock gets a grey, disabled share button, and any
            // other value gets an enabled pink one. The null test comes last, but the equals calls
            // on string literals already handle null.
            if ("".equals(inventory) || "0".equals(inventory) || inventory == null) {
                holder.sharedBtn.setEnabled(false);
                holder.sharedBtn.setBackgroundColor(Color.parseColor("#c0c0c0"));
            } else {
                holder.sharedBtn.setEnabled(true);
                holder.sharedBtn.setBackgroundColor(Color.parseColor("#E54099"));
            }
            //分享UI是否隐藏
            Common.hiddeOrShow(getActivity(), holder.sharedBtn);
            holder.sharedBtn.setOnClickListener(new View.OnClickListener() {
                // For products with sizes, the chosen item must have stock. The description is
                // then copied to the clipboard and the share menu opens for this product. A
                // product with no item list does nothing when tapped.
                @Override
                public void onClick(View v) {
                    if (list_product_item != null) {
                        HashMap<String, StorageProductItem> product_item = size_map.get
                                (mMaterialData.get(position).getId());
                        if (product_item.get(Common.product_item).inventory.equals("0")) {
                            showToast("库存为空");
                            return;
                        }
                        StorageProductItem storageProductItem = product_item.get(Common
                                .product_item);
                        if (storageProductItem == null) {
                            showToast("请选择规格");
                            return;
                        }
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService
                                (Context.CLIPBOARD_SERVICE);
                        // The text goes to the clipboard before the menu opens, so the user can
                        // paste the description into the share they pick.
                        cm.setText(mMaterialData.get(position).getContent());
                        Toast.makeText(getActivity(), "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG).show();

                        initBottomMenu(mMaterialData.get(position));
                        mBottomMenu.show();
                        return;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows mMaterialData, which only grows as pages arrive through
            // onSuccess.
            return mMaterialData.size();
        }
    }

}
