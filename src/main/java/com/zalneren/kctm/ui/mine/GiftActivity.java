/*
 * Shows a grid of gift products fetched from the server and lets the user add one to the cart.
 * refreshView calls getGiftData, which posts a MY_GIFT_DATA request. onSuccess stores the returned
 * list in giftProductObjList and only then attaches gridViewAdapter, which reads that list for
 * every cell. Each cell's add button carries its GiftProductObj as its tag, so the shared click
 * listener can pass it to addTo, which posts an ADD_CART request whose reply also lands in
 * onSuccess. The back arrow and the system back key both open HomeActivity and finish this screen.
 */
package com.zalneren.kctm.ui.mine;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.GiftProductObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.widget.FlowLayout;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftActivity extends BaseInteractActivity {

    /**
     * Intent extra key for an optional screen title; findView keeps the layout's own title when
     * the extra is missing or empty.
     */
    public static final String EXTRA_TITLE = "gift_title";

    private ImageView mBackView;
    private TextView mTitleView;
    private GridView mGiftGridView;

    private ImageView iv_photo, iv_add, iv_sub;
    private LinearLayout ll_size;
    private FlowLayout fll_size;
    private TextView tv_name, tv_num, tv_price, tv_add;
    private Dialog cart_dialog;
    /**
     * Sent as start_num with each gift request. On an empty reply it chooses between the
     * first-page no-data message (value 0) and the no-more-data message (any other value).
     */
    private int page = 0;
    private DecimalFormat format_2 = new DecimalFormat("#.00");
    private Double nowPrice;
    private List<GiftProductObj> giftProductObjList;
    private String data;
    private String child_id;
    /**
     * Shared by the back arrow and every cell's add button. The button's tag must hold the
     * GiftProductObj set in getView, otherwise the cast fails or addTo receives null.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    startActivity(HomeActivity.class);
                    GiftActivity.this.finish();
                    break;
                case R.id.tv_add_shop_car:
                    GiftProductObj giftProductObj = (GiftProductObj) v.getTag();
                    addTo(giftProductObj);
                    break;
            }
        }
    };
    private BaseAdapter gridViewAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // giftProductObjList stays null until the first successful reply, so this adapter is
            // only attached in onSuccess after the list has been found non-empty.
            return giftProductObjList.size();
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
            Holder holder;
            // Reuses a recycled cell and its Holder when the grid supplies one, and only inflates
            // and looks up child views for new cells.
            if (null == convertView) {
                convertView = LayoutInflater.from(GiftActivity.this).inflate(R.layout.griview_gift_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            GiftProductObj giftProductObj = giftProductObjList.get(position);
            ImageLoader.getInstance().displayImage(giftProductObj.cover_img, holder.giftImage, mImageOptions);
            holder.giftName.setText(giftProductObj.name);
            // Setting the tag again on every call keeps a recycled button pointing at the product
            // its cell now shows, not the one it showed before.
            holder.addCarView.setTag(giftProductObj);
            holder.addCarView.setOnClickListener(onClickListener);
            return convertView;
        }
    };

    public GiftActivity() {
        super(R.layout.activity_gift);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onBackPressed() {
        startActivity(HomeActivity.class);
        GiftActivity.this.finish();
    }

    @Override
    protected void findView() {
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mGiftGridView = (GridView) findViewById(R.id.gv_gift_product);

        mBackView.setOnClickListener(onClickListener);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }

    }

    @Override
    protected void refreshView() {
        getGiftData();
    }

    /**
     * 获取礼品数据
     */
    private void getGiftData() {
        // Builds the runtime type ArrayList<GiftProductObj> for the task; onSuccess casts
        // getDatas() to a List with that element type.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
                GiftProductObj.class);
        BaseAsyncTask<GiftProductObj> asyncTask = new BaseAsyncTask<GiftProductObj>(this, type,
                InterfaceFinals.MY_GIFT_DATA);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("start_num", page + "");
        // Asks for up to 30 products, starting at the current page value.
        map.put("numbers", "30");
        asyncTask.execute(map);
    }

    private void addTo(GiftProductObj giftProductObj) {
        // The cart request takes a JSON array even for a single product, so a one-item list with
        // quantity "1" is serialized into the products parameter.
        ArrayList<CartObj> cart_list = new ArrayList<CartObj>();
        CartObj obj = new CartObj();
        obj.setProduct_id(giftProductObj.id + "");
        obj.setProduct_item_id(child_id);
        obj.setNum("1");
        cart_list.add(obj);
        Gson gson = new Gson();
        String products = gson.toJson(cart_list);
        Type type = UserObj.class;
        BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(this, type,
                InterfaceFinals.ADD_CART);
        HashMap<String, String> map = new HashMap<>();
        map.put("products", products);
        asyncTask.execute(map);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case MY_GIFT_DATA:
                // Replaces any previous list; setting the adapter again makes the grid rebuild
                // from the new list.
                giftProductObjList = (List<GiftProductObj>) res.getDatas();
                if (null != giftProductObjList && !giftProductObjList.isEmpty()) {

                    mGiftGridView.setAdapter(gridViewAdapter);

                } else {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                }
                break;
            case ADD_CART:
                // Closes the cart dialog only if one exists and is open, so a reply with no dialog
                // just shows the toast.
                if(cart_dialog!=null && cart_dialog.isShowing()){
                    cart_dialog.dismiss();
                }
                showToast("添加成功，在购物车等亲～");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
    }

    /**
     * Caches the three child views of one grid cell so getView need not look them up again when a
     * cell is recycled.
     */
    private class Holder {
        public ImageView giftImage;
        public TextView giftName;
        public TextView addCarView;

        public Holder(@NonNull View contentView) {
            giftImage = (ImageView) contentView.findViewById(R.id.iv_gift_logo);
            giftName = (TextView) contentView.findViewById(R.id.tv_gift_name);
            addCarView = (TextView)contentView.findViewById(R.id.tv_add_shop_car);
        }
    }
}
