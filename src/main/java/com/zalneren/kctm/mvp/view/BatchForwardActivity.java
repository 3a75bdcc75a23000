/*
 * Lets a user choose products from one activity's list and turn each choice into a shareable image
 * saved on the device. Products load in batches of ten through BaseAsyncTask into onSuccess, which
 * cleans the image URLs and passes the list to BatchAdapter. Item clicks and the select-all
 * control update each product's select flag and the shared selected_Product list. The forward
 * button checks the renderer host on a worker thread, then either fills hashMapWillShareData and
 * opens the share panel, or composes the images locally. The panel's buttons run doShareData,
 * which downloads server-rendered images with Glide, or doShareDataLocal, which draws each product
 * into a bitmap; both report progress through handler messages and end with a dialog that opens
 * the share app.
 */
package com.zalneren.kctm.mvp.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.WillShareProduct;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.IinitDataCallBack;
import com.zalneren.kctm.mvp.view.viewholder.BatchAdapter;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.CreateBitmapUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批量转发素材文件界面
 */
public class BatchForwardActivity extends BaseInteractActivity {

    //------------------------------------------------------------------------------

    private final ArrayList<StorageProductDetailObj> selected_Product =new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so any caller that changes it also changes what
     * the forward button and local composing act on.
     */
    public ArrayList<StorageProductDetailObj> getSelected_Product() {
        return selected_Product;
    }

    private static final int     WX_QUEST = 7;	//微信
    /**
     * Every product loaded so far, in load order; list positions match adapter positions, so click
     * handlers index it directly with the clicked position.
     */
    private List<StorageProductDetailObj> mMaterialData = new ArrayList<>();

    private TextView batch_forward_count_middle,batch_title_forward_btn;	//转发

    /**
     * These flags are static, so all instances share them; each composite resets all four before
     * it fills its image slots.
     */
    private  static boolean isOneImageHasLoad=false;
    private  static boolean isTwoImageHasLoad=false;
    private  static boolean isThreeImageHasLoad=false;
    private  static boolean isFourImageHasLoad=false;
    public BatchForwardActivity() {
        super(R.layout.activity_batch_forward);
    }

    public TextView getBatch_forward_count_middle() {
        return batch_forward_count_middle;
    }
    private static final String TAG="BatchForwardActivity";
    private CustomLoadingCircle customLoadingCircle;
    private boolean isAllSelect;
    private ImageView mAllSelect;
    private ProgressDialog mProgress;

    public XanderPanel getmShareMenu() {
        return mShareMenu;
    }

    private XanderPanel mShareMenu;
    private int page = 0;
    private Handler mHandler = new Handler();
    private BatchAdapter mBatchListAdapter;
    private SwipeMenuRecyclerView mBatchForwardList;
    private View padding_top_ll;


    @Override
    protected void getData() {

    }
    /**
     * The response arrives asynchronously in onSuccess under the ACTIVITY_PRODUCT_LIST code. The
     * offset sent as start_num comes from page, and the batch size is fixed at ten.
     */
    public void getActiveList(String mActivity_id) {
        // Gson needs the full generic type ArrayList<StorageProductDetailObj> to parse the JSON
        // array into typed objects instead of generic maps.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StorageProductDetailObj.class);
        BaseAsyncTask task = new BaseAsyncTask<StorageProductDetailObj>(this, type, InterfaceFinals.ACTIVITY_PRODUCT_LIST);
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", mActivity_id);
        params.put("start_num", "" + page);
        params.put("numbers", "10");
        task.execute(new HashMap[]{params});
    }

    private void initPanel() {
        initShareMenu();
    }

    /**
     * Maps the concatenated activity_id and product_item_id to the product waiting to be shared.
     * Two selected products with the same pair therefore take one entry. The forward button fills
     * it and doShareData reads it.
     */
    HashMap<String,WillShareProduct> hashMapWillShareData=new HashMap<>();
    /**
     * Created on the main thread, so every message and posted runnable below runs on the main
     * thread, even when a worker thread sends it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what==QRCODE_HANDLER){
                Integer codeNum=(Integer)msg.obj;
                int selectedNum=0;
                for (int i=0;i<mMaterialData.size();i++){
                   if (mMaterialData.get(i).isSelect()){
                       selectedNum++;
                   }
                }

            }
            // Message codes 0, 1 and 2 drive the loading circle through show, success and close.
            // The isShowing checks make repeated or late messages harmless, for example the
            // 15-second timeout firing after success.
            switch (msg.what){
                case COMPOSE_HANDLER:
                    //显示合成图片
                    if(customLoadingCircle!=null&&!customLoadingCircle.isShowing()){
                        customLoadingCircle.setCanceledOnTouchOutside(false);
                        customLoadingCircle.ShowDialog("合成图片中...");
                    }

                    break;
                case SUCCESS_COMPOSE_HANDLER:
                    if(customLoadingCircle!=null&&customLoadingCircle.isShowing()){
                        customLoadingCircle.LoadingResultEnd("合成图片成功");
                    }
                    break;
                case FAIL_COMPOSE_HANDLER:
                    if(customLoadingCircle!=null&&customLoadingCircle.isShowing()){
                        customLoadingCircle.LoadingClose();
                    }
                    break;
            }
        }

    };
    @Override
    protected void findView() {
        // One loading circle is created per screen and reused by both compose paths. Its cancel
        // callback does nothing.
        customLoadingCircle=new CustomLoadingCircle(this, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        padding_top_ll=(View)findViewById(R.id.padding_top_ll);
        // Pushes the content below the status bar by adding top padding equal to the status-bar
        // height.
        padding_top_ll.setPadding(0,Common.getStatusBarHeight(BatchForwardActivity.this),0,0);
        String mActivity_id = getIntent().getStringExtra("activity_id");
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("请稍后...");
        mBatchForwardList = (SwipeMenuRecyclerView) findViewById(R.id.batch_forward_list);
        batch_title_forward_btn=(TextView) findViewById(R.id.batch_title_forward_btn);
        batch_forward_count_middle=(TextView)findViewById(R.id.batch_forward_count_middle);
        findViewById(R.id.batch_forward_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBatchForwardList.setLayoutManager(new LinearLayoutManager(this));//设置布局管理器
        mBatchForwardList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Toggles only the tapped product. The selected count is then rebuilt by scanning
                // the whole list, so it cannot drift from the flags. With three products where the
                // first and third are selected, tapping the second shows 3.
                mMaterialData.get(position).setSelect(!mMaterialData.get(position).isSelect());
                int selectedNum =0;
                for (int i=0;i<mMaterialData.size();i++){
                    if (mMaterialData.get(i).isSelect()){
                        selectedNum++;
                    }
                }
                batch_forward_count_middle.setText(selectedNum+"");
                // The payload 1 asks the adapter for a partial rebind of just this row instead of
                // a full redraw.
                mBatchListAdapter.notifyItemChanged(position,1);
            }
        });
        mBatchListAdapter = new BatchAdapter(this);
        mBatchForwardList.setAdapter(mBatchListAdapter);
        mAllSelect=(ImageView)findViewById(R.id.batch_all_select);
        findViewById(R.id.batch_all_select_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is a toggle kept in isAllSelect rather than derived from the items.
                // Turning it on copies every loaded product into selected_Product; turning it off
                // empties that list.
                isAllSelect = !isAllSelect;
                RequestService.commonLog("batch_select选择_全部选择_isAllSelect:",String.valueOf(isAllSelect));
                mAllSelect.setImageResource(isAllSelect ? R.drawable.ic_batch_all_select : R.drawable.ic_batch_all_unselect);
                // The count shown is the full list size when selecting and "0" when clearing, set
                // before the flags themselves are updated.
                batch_forward_count_middle.setText(isAllSelect?(mMaterialData.size()+""):"0");
                for (int i=0;i<mMaterialData.size();i++){
                    mMaterialData.get(i).setSelect(isAllSelect);
                }
                if(isAllSelect) {
                    if (selected_Product != null) {
                        selected_Product.clear();
                        selected_Product.addAll(mMaterialData);
                    }
                }else{
                    if(selected_Product!=null){
                        selected_Product.clear();
                    }
                }
                RequestService.commonLog("batch_select选择_全部选择_j集合"+selected_Product.size()+"---", new Gson().toJson(selected_Product));

                mBatchListAdapter.notifyDataSetChanged();
            }
        });

        /**
         * 勾选商品，生成图片保存到相册
         */
        batch_title_forward_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is forwarded with an empty selection; a toast is shown instead.
                if (selected_Product.size()==0){
                    Common.showNormalToast(BatchForwardActivity.this, "请选择需转发的商品!", 2, false);
                }else {
                    // The renderer check runs off the main thread. Everything that touches views
                    // or the lists is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A result of 1 takes the server-render path; any other result falls
                            // back to composing on the device.
                            if (Common.useable("http://renderer.example/") == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (hashMapWillShareData != null) {
                                            hashMapWillShareData.clear();
                                        }
                                        for (int g = 0; g < selected_Product.size(); g++) {
                                            String activity_id = selected_Product.get(g).activity_id;
                                            // Uses the first product item of each product, so
                                            // every selected product must have at least one entry
                                            // in getProduct_item_list, or get(0) throws.
                                            String product_item_id = selected_Product.get(g).getProduct_item_list().get(0).getProduct_item_id();
                                            // The map is rebuilt from scratch on each press, so it
                                            // holds exactly the current selection. doShareData
                                            // later fills in the markup code for each entry.
                                            hashMapWillShareData.put(activity_id + product_item_id, new WillShareProduct().setActivity_id(activity_id).setProduct_item_id(product_item_id));
                                        }
                                        XanderPanel panel = getmShareMenu();
                                        if (panel != null && !panel.isShowing()) {
                                            panel.show();
                                        }
                                    }
                                });
                            } else {
                                //直接保存到本地
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            //清空数据
                                            if (hashMapWillShareData != null) {
                                                hashMapWillShareData.clear();
                                            }
                                            //本地合成
                                            ArrayList<String>    count_calculate=new ArrayList<>();
                                            // The local path skips the share panel and hands the
                                            // selection to Common.doImag straight away, with a new
                                            // empty list.
                                            Common.doImag(BatchForwardActivity.this,selected_Product,count_calculate);

                                         }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
        initPanel();
        // Loading starts only after the adapter and the panel exist, so onSuccess can update the
        // adapter at once.
        getActiveList(mActivity_id);
    }

    @Override
    protected void refreshView() {

    }
    @Override
    public void onSuccess(BaseModel mRespond) {
        switch (mRespond.getInfCode()) {
            case ACTIVITY_PRODUCT_LIST:
                // Each new batch is appended to mMaterialData, not swapped in, and the adapter
                // then gets the whole list again.
                List<StorageProductDetailObj> mData = (List<StorageProductDetailObj>) mRespond.getDatas();
                for(int g=0;g<mData.size();g++){
                    ArrayList<String> new_imgs=new ArrayList<String>();
                    for(int t=0;t<mData.get(g).getProduct_images_list().size();t++){
                        String str_img=(String)mData.get(g).getProduct_images_list().get(t);
                        // Removes every "!p3" from the URL, for example "a.jpg!p3" becomes
                        // "a.jpg". Null entries pass through as null, so image positions stay
                        // aligned.
                        if(str_img!=null&&str_img.contains("!p3")){
                            str_img=str_img.replace("!p3","");
                        }
                        new_imgs.add(str_img);
                    }
                    mData.get(g).setProduct_images_list(new_imgs);
                }
                mMaterialData.addAll(mData);
                mBatchListAdapter.updateData(mMaterialData);
                break;
            default:
                break;
        }
    }
    ArrayList<Uri> manyimageUris = new ArrayList<Uri>();
    /**
     * Builds the bottom share panel once. Its two buttons run the same flow: close the panel,
     * check the share app is installed, check the renderer host on a worker thread, then run
     * doShareData or doShareDataLocal on the main thread with the markup box.
     */
    private void initShareMenu() {
        // 分享菜单选区
        final View bottomMenu = LayoutInflater.from(this).inflate(R.layout.storage_share_menu, null);
        final TextView wxFriend = (TextView) bottomMenu.findViewById(R.id.tv_weixin);
        final TextView wxTimeline = (TextView) bottomMenu.findViewById(R.id.tv_weixin_friend);
        final EditText batch_add_price=(EditText)bottomMenu.findViewById(R.id.batch_add_price);
        //分享到微信好友
        wxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getmShareMenu().cancel();
                // The button is disabled while the install check runs and is enabled again on both
                // branches.
                wxFriend.setEnabled(false);
                // When the share app is not installed, a toast is shown and nothing is composed.
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    showToast("未安装微信");
                    wxFriend.setEnabled(true);
                } else {
                       //请求接口返回http地址合成
                       new Thread(new Runnable() {
                       @Override
                          public void run() {
                               if(Common.useable("http://renderer.example/") == 1) {
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                                doShareData(batch_add_price);
                                           }
                                       });
                                   }
                               else{
                                   //直接保存到本地
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           doShareDataLocal(batch_add_price);
                                       }
                                   });

                               }
                              }
                           }).start();
                    wxFriend.setEnabled(true);
                }
            }
        });
        //分享到微信朋友圈
        wxTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getmShareMenu().cancel();
                wxTimeline.setEnabled(false);
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    showToast("未安装微信");
                    wxTimeline.setEnabled(true);
                } else {
                    //请求接口返回http地址合成
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(Common.useable("http://renderer.example/") == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doShareData(batch_add_price);
                                    }
                                });

                            }
                            else{
                                //直接保存到本地
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doShareDataLocal(batch_add_price);
                                    }
                                });

                            }
                         }
                          }).start();
                    wxTimeline.setEnabled(true);
                }
            }
        });
        // The panel closes on back or an outside tap and sits at the bottom of the screen. The
        // forward button shows it through getmShareMenu.
        mShareMenu = new XanderPanel.Builder(this)
                .setView(bottomMenu)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .create();
    }

    /**
     * QRCODE_HANDLER uses a value far from 0 to 2 so it cannot be confused with the compose codes
     * in handleMessage.
     */
    private final static int QRCODE_HANDLER=291;
    private final static int COMPOSE_HANDLER= 0;
    private final static int SUCCESS_COMPOSE_HANDLER= 1;
    private final static int FAIL_COMPOSE_HANDLER= 2;

    /**
     * 请求接口，合成图片
     * @param batch_add_price
     *
     */
    private void doShareData(EditText batch_add_price) {
        // Clears the URIs from any earlier run, because the completion check compares this list's
        // size with the number of products.
        if (manyimageUris != null) {
            manyimageUris.clear();
        }
        String add_price=batch_add_price.getText().toString().trim();
        // An empty markup box becomes "0", so the code parameter in the render URL is never empty.
        if(add_price.equals("")){
            add_price="0";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The handler runs this on the main thread, so the loading circle shows once the
                // current click handling returns.
                handler.sendEmptyMessage(COMPOSE_HANDLER);
            }
        }
        ).start();
        //超时关闭加载框
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A 15-second timeout is always scheduled. It closes the circle only if it is
                // still showing, so a render that never finishes still closes the dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(FAIL_COMPOSE_HANDLER);
                    }
                }, 15000);
            }
        }
        ).start();
        for (WillShareProduct item : hashMapWillShareData.values()) {
             item.setCode(add_price);
             // Builds the page the renderer will capture. Activity id, product item id, the markup
             // code and percent_code identify what gets drawn.
             String params_img_url = "https://mall.example/m/merge_activity/?activity_id=" + item.getActivity_id() + "&product_item_id=" + item.getProduct_item_id() + "&code=" + item.getCode() + "&percent_code="+item.getPercent_code();
             RequestService.commonLog("print_img_url分享encode前:", params_img_url);
             //url处理特殊字符
             params_img_url = params_img_url
             .replaceAll(":", "%3A")
             .replaceAll("\\?", "%3F")
             .replaceAll("&", "%26")
             .replaceAll("=", "%3D");
              RequestService.commonLog("print_img_url分享encode后:", params_img_url);
              String print_img_url = "http://renderer.example/print_image.png/?uri=" + params_img_url;
              item.setImg_url(print_img_url);
              RequestService.commonLog("print_img_url分享:", print_img_url);
              RequestService.commonLog("", "------------------------------------------------");
              // Glide loads the rendered PNG as a Bitmap and delivers it on the main thread. Each
              // download finishes on its own, in any order.
              Glide.with(BatchForwardActivity.this).asBitmap()
                    .load(print_img_url)
                    .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // Each finished bitmap is written to disk and its URI appended to
                    // manyimageUris.
                    Common.writeResponseBodyToDisk(BatchForwardActivity.this, bitmap, manyimageUris);
                        // The last download to finish sees the list size equal to the entry count
                        // and triggers completion once. For three entries, only the third write
                        // reaches 3 == 3.
                        if (manyimageUris.size() == hashMapWillShareData.size()) {
                            // Waits three seconds before marking success and showing the dialog.
                            // Its confirm button closes the dialog and opens the share app.
                            handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            handler.sendEmptyMessage(SUCCESS_COMPOSE_HANDLER);
                            DialogUtil.getAlertDialog(BatchForwardActivity.this,"提示", "图片已下载至好物铺图片相册", "确定", "取消", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    EmptyApplication.shareApi.openWXApp();
                                   }
                               }).show();
                    }
                  }, 3000);
                 }
               }
            });
        }
    }

    /**
     * 本地合成图片
     * @param batch_add_price
     */
    private void doShareDataLocal(EditText batch_add_price) {
        // Same setup as doShareData: clear the old URIs, default the markup to "0", show the
        // loading circle and schedule the 15-second timeout.
        if (manyimageUris != null) {
            manyimageUris.clear();
        }
        String add_price=batch_add_price.getText().toString().trim();
        if(add_price.equals("")){
            add_price="0";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(COMPOSE_HANDLER);
            }
        }
      ).start();
        //超时关闭加载框
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(FAIL_COMPOSE_HANDLER);
                    }
                }, 15000);
            }
        }
      ).start();
        //本地生成文件,初始数据
        initdata(add_price, new IinitDataCallBack() {
            @Override
            public void callBack() {
               RequestService.commonLog("最终数量=",imageBitmaps.size()+"");
               if (manyimageUris != null) {
                 manyimageUris.clear();
                // Writes every composite to disk in selection order. No size check is needed,
                // because all bitmaps already exist.
                for (Bitmap bmp:imageBitmaps) {
                    Common.writeResponseBodyToDisk(BatchForwardActivity.this, bmp, manyimageUris);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                                handler.sendEmptyMessage(SUCCESS_COMPOSE_HANDLER);
                                DialogUtil.getAlertDialog(BatchForwardActivity.this,"提示", "图片已下载至好物铺图片相册", "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                      dialog.cancel();
                                      EmptyApplication.shareApi.openWXApp();
                                    }
                                }).show();
                    }
                  }, 3000);
                 }
            }
        });
    }


    private ArrayList<Uri> imageUris = new ArrayList<Uri>();

    /**
     * Clears imageBitmaps, renders one composite per selected product in order, then runs the
     * callback once.
     */
    private void initdata(String add_price, IinitDataCallBack iinitDataCallBack) {
        if(imageBitmaps!=null){
            imageBitmaps.clear();
        }
        int count=selected_Product.size();
  	  RequestService.commonLog("commonLog_initdata选中的数量",String.valueOf(count));
        float addPrice;
        try {
            // Float.valueOf accepts numbers such as "5" or "2.5"; other text falls back to no
            // markup.
            addPrice = Float.valueOf(add_price);
        } catch (NumberFormatException e) {
            // A lone "." counts as no markup, as an empty box does.
            addPrice = 0;
        }
        for(int i=0;i<count;i++){
        	// The price shown is the product's share_price plus the markup. A share_price of
        	// "19.9" with a markup of "5" gives 24.9.
        	shareBatchFourBitmapByProductActive(BatchForwardActivity.this, selected_Product.get(i),Float.valueOf(selected_Product.get(i).share_price)+addPrice,0,count);
        }

        iinitDataCallBack.callBack();
    }

    /**
     * 分享文件到微信
     *
     * @param uri  微信分享图片文件
     * @param flag 0：好友
     *             1：朋友圈
     */

    private void shareWechat(Uri uri, int flag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp;
        comp = new ComponentName("com.tencent.mm", flag == 0 ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivityForResult(intent, WX_QUEST);
        imageBitmaps.clear();
    }
    private ArrayList<Bitmap> imageBitmaps=new ArrayList<Bitmap>();

    /***
     * 生成商品拼图并加入待保存列表
     * @param context  上下文
     * @param obj 商品数据
     */
    private void shareBatchFourBitmapByProductActive(Context context, StorageProductDetailObj obj,float totalPrice, int filetype,int count) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView head = (TextView) v.findViewById(R.id.tv_product_name);
        head.setText(obj.shop_name);
        TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
        //价格
        tvPrice.setText("特价   ¥ "+totalPrice);
        TextView tvStrikePrice = (TextView) v.findViewById(R.id.origial_price);
        tvStrikePrice.setText(obj.getRetail_price());
        //中划线
        tvStrikePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //配文案内容
        TextView tvDesc = (TextView) v.findViewById(R.id.tv_content);
        tvDesc.setText(obj.share_content);
       // 商品有几张图片
        int imageCount=0;
        // imageCount is only set when there are between one and four images; otherwise it stays 0.
        if (obj.product_images_list!=null&&obj.product_images_list.size()>0&&obj.product_images_list.size()<=4){//设计稿最多四张图片
        	imageCount=obj.product_images_list.size();
        }
        ImageView firstImageView = (ImageView) v.findViewById(R.id.iv_one_pic);
        ImageView secondImageView = (ImageView) v.findViewById(R.id.iv_two_pic);
        ImageView threeImageView = (ImageView) v.findViewById(R.id.iv_three_pic);
        ImageView fourImageView = (ImageView) v.findViewById(R.id.iv_four_pic);
        isOneImageHasLoad=false;
        isTwoImageHasLoad=false;
        isThreeImageHasLoad=false;
        isFourImageHasLoad=false;
        //循环设值
        int i=0;
        // The loop runs over product_images_list but reads bitmaps from getImageBitMapList and
        // logs paths from getImageFileList, so those lists must hold at least as many entries.
        // Indices from 4 up fall to default and are not drawn.
        for(i=0;i<obj.product_images_list.size();i++){
            RequestService.commonLog("选择性转发图片",obj.getImageFileList().get(i).getAbsolutePath());
            switch (i){
                case 0:
                    firstImageView.setImageBitmap(obj.getImageBitMapList().get(i));
                    break;
                case 1:
                    secondImageView.setImageBitmap(obj.getImageBitMapList().get(i));

                    break;
                case 2:
                    threeImageView.setImageBitmap(obj.getImageBitMapList().get(i));

                    break;
                case 3:
                    fourImageView.setImageBitmap(obj.getImageBitMapList().get(i));
                    break;
                default:
                    break;
            }
        }
        // CreateBitmapUtil renders the inflated view that was never attached, so the layout's own
        // sizes decide how the image looks.
        imageBitmaps.add(CreateBitmapUtil.createBitmap(context, v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and delayed runnables, including the 15-second timeout and the
        // 3-second success dialog, so none runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (hashMapWillShareData!=null){
            hashMapWillShareData.clear();
            hashMapWillShareData=null;
        }
        if (imageBitmaps!=null){
            imageBitmaps.clear();
            imageBitmaps=null;
        }


    }

    /**
     * Spacing for grid-like lists: each item gets itemSpace at the bottom, left and right, except
     * that the first item of every row of itemNum gets no left space.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        private int itemSpace;
        private int itemNum;

        /**
         *
         * @param itemSpace item之间的间距
         * @param itemNum item个数
         */
        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            // With itemNum 3, positions 0, 3 and 6 get left 0 and all others get itemSpace.
            // itemNum must not be 0, since taking a remainder by zero throws ArithmeticException.
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {//第一个
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }

        }
    }
}
