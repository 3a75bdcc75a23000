/*
 * Shows a scrollable list of storage products and lets the user add one unit of a product to the
 * cart. Each row carries a name, a description, a sold-percentage bar, up to four images, prices
 * and an optional size picker. A caller passes products to setData and then calls notifyList,
 * after which the adapter binds each row by position from mMaterialData. Tapping an image opens a
 * preview screen with that row's product object. Choosing a size stores it in mSelectedType, one
 * field shared by all rows, which the buy button reads to pick a product item id before sending an
 * ADD_CART request whose success returns through onSuccess as a toast.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StorageProductItem;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.StoryageSecondPerviewActivity;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;
import com.caltanex.shoppingselect.ShoppingSelectView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the list and receives the result of the add-to-cart request: each BaseAsyncTask built by
 * the buy button is given this fragment through setFragment.
 */
public class StorageSecondListFragment extends BaseInteractFragment {

    private static final String TAG = "SecondListFragment";
    /**
     * The adapter reads rows from this list by position. setData refills it in place, so the
     * adapter always sees the same list object.
     */
    private List<StorageProductDetailObj> mMaterialData = new ArrayList<>();
    private StorageSecondAdapter mSecondListAdapter;
    private SwipeMenuRecyclerView mSecondList;
    /**
     * Holds the size last tapped in any row, not one value per row. The buy button compares it
     * with a product's size_val entries and resets it to empty after it sends a request.
     */
    private String mSelectedType = "";

    public StorageSecondListFragment() {
        super(R.layout.fragment_storage_second_list);
    }

    /**
     * Loads nothing on its own; rows arrive only through setData.
     */
    @Override
    protected void getData() {
    }

    @Override
    protected void findView(final View v) {
        // The list and its adapter are built here, so setData may run before this point, but
        // notifyList needs the adapter to exist.
        mSecondList = v.findViewById(R.id.storage_second_list);
        mSecondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSecondListAdapter = new StorageSecondAdapter();
        mSecondList.setAdapter(mSecondListAdapter);
    }

    /**
     * Replaces the contents without telling the adapter. Call notifyList afterwards, or the rows
     * on screen stay stale.
     */
    public void setData(List<StorageProductDetailObj> data) {
        mMaterialData.clear();
        mMaterialData.addAll(data);
    }

    public void notifyList() {
        mSecondListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshView() {

    }

    /**
     * Only the ADD_CART result is handled; success codes for other requests are ignored here.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case ADD_CART:
                showToast("加入购物车成功！");
                break;
        }
    }

    class StorageSecondListHolder extends RecyclerView.ViewHolder {
        ImageView brandItemIcon;
        TextView brandItemTitle;
        View brandItemShareBtn;
        TextView brandItemPrice;
        TextView secondItemDelPrice;
        TextView second_list_item_progress_title;
        TextView brand_list_item_desc;
        TextView brandItemBuyBtn;
        ImageView brand_list_item_image_child_1;
        ImageView brand_list_item_image_child_2;
        ImageView brand_list_item_image_child_3;
        TextView startTime;
        TextView endTime;
        TextView totalCount;
        ProgressBar totalProgress;
        ShoppingSelectView brandItemTypeGrid;
        TextView brandItemMaterialBtn;
        ImageView brandItemAddCart;
        TextView detail_agent_price;
        View brand_list_item_buy_layout;

        /**
         * Looks up every child view once per holder so that binding does not search the row again.
         * totalCount and second_list_item_progress_title are found with the same view id, so both
         * refer to one TextView.
         */
        public StorageSecondListHolder(View itemView) {
            super(itemView);
            brandItemIcon = itemView.findViewById(R.id.brand_list_item_image);
            brandItemTitle = itemView.findViewById(R.id.brand_list_item_name);
            brandItemShareBtn = itemView.findViewById(R.id.brand_list_item_share);
            brandItemPrice = itemView.findViewById(R.id.brand_list_item_price);
            secondItemDelPrice = itemView.findViewById(R.id.brand_list_item_price_back);
            secondItemDelPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            second_list_item_progress_title = itemView.findViewById(R.id.second_list_item_progress_title);
            brand_list_item_desc = itemView.findViewById(R.id.brand_list_item_desc);
            brandItemBuyBtn = itemView.findViewById(R.id.brand_list_item_buy_btn);
            brand_list_item_image_child_1 = itemView.findViewById(R.id.brand_list_item_image_child_1);
            brand_list_item_image_child_2 = itemView.findViewById(R.id.brand_list_item_image_child_2);
            brand_list_item_image_child_3 = itemView.findViewById(R.id.brand_list_item_image_child_3);
            startTime = itemView.findViewById(R.id.brand_list_item_start);
            endTime = itemView.findViewById(R.id.brand_list_item_end);
            totalCount = itemView.findViewById(R.id.second_list_item_progress_title);
            totalProgress = itemView.findViewById(R.id.second_list_item_progress);
            brandItemTypeGrid = itemView.findViewById(R.id.brand_list_item_type_grid);
            brandItemMaterialBtn = itemView.findViewById(R.id.brand_list_item_material_btn);
            brandItemAddCart = itemView.findViewById(R.id.brand_list_item_add_cart);
            detail_agent_price = itemView.findViewById(R.id.brand_list_item_agent_price);
            brand_list_item_buy_layout = itemView.findViewById(R.id.brand_list_item_buy_layout);
            brandItemTypeGrid.setCenter(false);
            // This listener only logs. onBindViewHolder replaces it with one that also stores the
            // size and updates the prices.
            brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {
                    Log.d(TAG, "smallTitle = " + smallTitle);
                }
            });
        }
    }

    class StorageSecondAdapter extends RecyclerView.Adapter<StorageSecondListHolder> {

        @Override
        public int getItemCount() {
            // One row per product in mMaterialData; an empty list shows no rows.
            return mMaterialData.size();
        }

        @NonNull
        @Override
        public StorageSecondListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StorageSecondListHolder(LayoutInflater.from(getActivity()).inflate(R.layout.storage_second_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final StorageSecondListHolder holder, final int position) {
            // Each bind rewrites every text, image, listener and grid setting, because
            // RecyclerView reuses holders across positions.
            holder.brandItemTitle.setText(mMaterialData.get(position).getName());
            holder.brand_list_item_desc.setText(mMaterialData.get(position).getContent());
            String sale_qty = mMaterialData.get(position).getPromotion_sale_qty();
            String total_qty = mMaterialData.get(position).getPromotion_total_qty();
            BigDecimal dec_sale_qty;
            BigDecimal dec_total_qty;
            BigDecimal percent_value;
            BigDecimal result_value;
            BigDecimal percent_value_100;

            BigDecimal the = new BigDecimal(0);
            // Sold percentage, truncated to two decimals
            if (total_qty==null || total_qty.equals("")||Integer.parseInt(total_qty)==0){
                holder.second_list_item_progress_title.setText("");
                holder.totalProgress.setProgress(0);
            }else {
                dec_sale_qty = new BigDecimal(sale_qty);
                dec_total_qty = new BigDecimal(total_qty);
                // The ratio is cut to two decimals before scaling. With 1 sold of 3, 1/3 gives
                // 0.33, times 100 gives 33.00, so the label reads 33.00%. The shown percentage
                // therefore always ends in .00.
                percent_value = dec_sale_qty.divide(dec_total_qty, 2, BigDecimal.ROUND_DOWN);
                result_value = percent_value.multiply(new BigDecimal(100));
                percent_value_100 = result_value.setScale(2, BigDecimal.ROUND_DOWN);
                // The percent sign is appended outside String.format, so the format string needs
                // no %% escape.
                String va = String.format("已售%.2f",Double.valueOf(percent_value_100.doubleValue())) + "%";
                holder.second_list_item_progress_title.setText(va);
                // intValue drops the fraction, so 33.00 sets the progress to 33.
                holder.totalProgress.setProgress(result_value.intValue());
            }

            // The first image fills the main icon and images 2 to 4 fill the three child slots.
            // Slots beyond the list size are cleared in this bind.
            Glide.with(mActivity).clear(holder.brandItemIcon);
            // Clearing all four slots first stops a reused holder from showing a previous row's
            // pictures when this product has fewer images.
            Glide.with(mActivity).clear(holder.brand_list_item_image_child_1);
            Glide.with(mActivity).clear(holder.brand_list_item_image_child_2);
            Glide.with(mActivity).clear(holder.brand_list_item_image_child_3);
            // Each image uses the same options, which show hd_default_image until the load
            // finishes. The image list must be non-null, since size() is called on it directly.
            if (mMaterialData.get(position).getProduct_images_list().size() > 0) {
                RequestOptions ro = new RequestOptions();
                ro.placeholder(R.drawable.hd_default_image);
                Glide.with(mActivity).load(mMaterialData.get(position).getProduct_images_list().get(0)).apply(ro).into(holder.brandItemIcon);
                if (mMaterialData.get(position).getProduct_images_list().size() > 1) {
                    Glide.with(mActivity).load(mMaterialData.get(position).getProduct_images_list().get(1)).apply(ro).into(holder.brand_list_item_image_child_1);
                }
                if (mMaterialData.get(position).getProduct_images_list().size() > 2) {
                    Glide.with(mActivity).load(mMaterialData.get(position).getProduct_images_list().get(2)).apply(ro).into(holder.brand_list_item_image_child_2);
                }
                if (mMaterialData.get(position).getProduct_images_list().size() > 3) {
                    Glide.with(mActivity).load(mMaterialData.get(position).getProduct_images_list().get(3)).apply(ro).into(holder.brand_list_item_image_child_3);
                }
            }
            // All four image listeners capture the position from this bind. notifyList rebinds
            // rows, so a click opens whichever product sat at that index during the last bind.
            holder.brandItemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            holder.brand_list_item_image_child_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toActivity(position);
                }
            });
            // These product-level prices may be replaced below by the first size's prices, or
            // later by the size the user picks.
            holder.brandItemPrice.setText("¥" + mMaterialData.get(position).getPrice());
            holder.secondItemDelPrice.setText("¥" + mMaterialData.get(position).getRetail_price());
            holder.detail_agent_price.setText("¥" + mMaterialData.get(position).getDaigou_price());
            // When the size list is null the grid is hidden and setData is skipped, so a reused
            // holder keeps its old grid contents out of sight.
            holder.brandItemTypeGrid.setVisibility(mMaterialData.get(position).getProduct_item_list() == null ? View.GONE : View.VISIBLE);
            List<BigClassification> list = new ArrayList<>();
            BigClassification typeData = new BigClassification();
            // Tapping a size saves it in the shared mSelectedType and shows that size's price and
            // retail price. If several items share the same size_val, the last one in the list
            // sets the text.
            holder.brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
                @Override
                public void onSelected(String title, String smallTitle) {
                    Log.d(TAG, "smallTitle = " + smallTitle);
                    mSelectedType = smallTitle;
                    for (int i = 0; i < mMaterialData.get(position).getProduct_item_list().size(); i++) {
                        if (mMaterialData.get(position).getProduct_item_list().get(i).size_val.equals(smallTitle)) {
                            holder.brandItemPrice.setText("¥" + mMaterialData.get(position).getProduct_item_list().get(i).price);
                            holder.secondItemDelPrice.setText("¥" + mMaterialData.get(position).getProduct_item_list().get(i).retail_price);
                        }
                    }
                }
            });
            // Builds one BigClassification holding one SmallClassification per product item, named
            // by its size_val. Two items with the same size_val give two entries with the same
            // name.
            if (mMaterialData.get(position).getProduct_item_list() != null) {
                List<BigClassification.SmallClassification> typeList = new ArrayList<>();
                for (int i = 0; i < mMaterialData.get(position).getProduct_item_list().size(); i++) {
                    BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                    small.setName(mMaterialData.get(position).getProduct_item_list().get(i).size_val);
                    typeList.add(small);
                }
                typeData.setList(typeList);
                list.add(typeData);
                holder.brandItemTypeGrid.setData(list);
                holder.brandItemTypeGrid.setTitleVisiable(View.GONE);
                holder.brandItemTypeGrid.setCenter(false);
            }
            // If TextUtil.isEmpty reports the product's price or retail price as empty, the first
            // size's prices are shown in their place. The earlier isEmpty check on the list keeps
            // get(0) in range.
            if (mMaterialData.get(position).getProduct_item_list() != null && !mMaterialData.get(position).getProduct_item_list().isEmpty()) {
                if (TextUtil.isEmpty(mMaterialData.get(position).getPrice()) || TextUtil.isEmpty(mMaterialData.get(position).getRetail_price())) {
                    holder.brandItemPrice.setText("¥" + mMaterialData.get(position).getProduct_item_list().get(0).price);
                    holder.secondItemDelPrice.setText("¥" + mMaterialData.get(position).getProduct_item_list().get(0).retail_price);
                }
            }
            // Each tap builds a one-element cart list with quantity "1". Gson turns it into JSON
            // sent under the "products" key, and UserObj is passed as the response type.
            holder.brand_list_item_buy_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<CartObj> cart_list = new ArrayList<>();
                    CartObj obj = new CartObj();
                    obj.setProduct_id(mMaterialData.get(position).getId());

                    // Boolean.valueOf gives true only for the text "true" in any letter case. A
                    // null or any other value takes this branch, which adds the product without a
                    // product item id and ignores any size selection.
                    if (!Boolean.valueOf(mMaterialData.get(position).getChild_enable())) {
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);
                        Type t = UserObj.class;
                        BaseAsyncTask<Object> task = new BaseAsyncTask(mActivity, t, InterfaceFinals.ADD_CART);
                        task.setFragment(StorageSecondListFragment.this);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("products", products);
                        task.execute(params);
                        mSelectedType = "";
                        return;
                    } else {
                        // With sizes enabled, the request carries the item id of the size whose
                        // size_val equals the shared mSelectedType. If several match, the last
                        // one's id is used.
                        if (mMaterialData.get(position).getProduct_item_list() != null) {
                            boolean matched = false;
                            for (int i = 0; i < mMaterialData.get(position).getProduct_item_list().size(); i++) {
                                // If no size_val matches, product_item_id stays unset. The
                                // check below looks at mSelectedType and at whether a match
                                // was found.
                                if (mSelectedType.equals(mMaterialData.get(position).getProduct_item_list().get(i).size_val)) {
                                    obj.setProduct_item_id(mMaterialData.get(position).getProduct_item_list().get(i).product_item_id);
                                    matched = true;
                                }
                            }
                            // This path returns without clearing mSelectedType, so the stored size
                            // stays in place for a later tap.
                            if (TextUtil.isEmpty(mSelectedType) || !matched) {
                                showToast("未选择规格");
                                return;
                            } else {
                                obj.setNum("1");
                                cart_list.add(obj);
                                Gson gson = new Gson();
                                String products = gson.toJson(cart_list);
                                Type t = UserObj.class;
                                BaseAsyncTask<Object> task = new BaseAsyncTask<>(mActivity, t, InterfaceFinals.ADD_CART);
                                task.setFragment(StorageSecondListFragment.this);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("products", products);
                                task.execute(params);
                                mSelectedType = "";
                                return;
                            }
                        } else {
                            showToast("未选择规格");
                            mSelectedType = "";
                            return;
                        }
                    }
                }
            });
        }

        /**
         * Sends the whole product object, not only its images, under the "image_list" extra. The
         * cast succeeds only if StorageProductDetailObj implements Serializable.
         */
        public void toActivity(int position) {
            Intent intent = new Intent(getActivity(), StoryageSecondPerviewActivity.class);
            intent.putExtra("image_list", (Serializable) mMaterialData.get(position));
            startActivity(intent);
        }
    }

}
