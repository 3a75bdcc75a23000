/*
 * Binds storage products to RecyclerView rows showing name, description, a sold-percentage bar, up
 * to four images, three prices, a size selector and an add-to-cart button. Picking a size stores
 * the size name and the row position in fields that all rows share, and updates that row's shown
 * prices. The cart button reads those fields. Only when the stored pick belongs to the same row
 * does it build a one-item CartObj list, serialize it with Gson and send it through BaseAsyncTask,
 * then clear the picked name. Tapping any of the four images opens a preview activity carrying the
 * row's product object.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.StorageSecondListHolder;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StorageProductItem;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.StoryageSecondPerviewActivity;
import com.zalneren.kctm.util.TextUtil;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageSecondAdapter extends RecyclerView.Adapter<StorageSecondListHolder> {

    /**
     * Used for inflation, Glide loads, toasts and starting the preview activity.
     */
    Context context;

    /**
     * Starts empty. getItemCount follows its size, and the getter exposes this list itself for
     * callers to fill.
     */
    private List<StorageProductDetailObj> mMaterialData = null;
    /**
     * Size name last picked in any row; empty means no pick. It is shared by all rows, so a pick
     * in one row replaces a pick in another.
     */
    private String mSelectedType = "";
    /**
     * Position of the row whose selector gave the last pick.
     */
    private int mSelectedPosition = -1;

    /**
     * Returns the backing list, not a copy; callers that change it must notify the adapter for
     * rows to refresh.
     */
    public List<StorageProductDetailObj> getmMaterialData() {
        return mMaterialData;
    }

    public StorageSecondAdapter(Context context) {
        this.context = context;
        mMaterialData = new ArrayList<>();
    }


    @NonNull
    @Override
    public StorageSecondListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StorageSecondListHolder(LayoutInflater.from(context).inflate(R.layout.storage_second_list_item,
                null));
    }

    @Override
    public void onBindViewHolder(@NonNull StorageSecondListHolder holder, int position) {
        holder.brandItemTitle.setText(mMaterialData.get(position).getName());
        holder.brand_list_item_desc.setText(mMaterialData.get(position).getContent());

        String sale_qty = mMaterialData.get(position).getPromotion_sale_qty();
        String total_qty = mMaterialData.get(position).getPromotion_total_qty();
        BigDecimal percent_value1;
        BigDecimal percent_value_100;
        BigDecimal dec_sale_qty;
        BigDecimal dec_total_qty;

        // The percentage is shown only for a non-empty, non-zero total. Example: 37 sold of 120
        // gives 37/120 rounded down to 0.30, times 100 = 30.00, so the bar gets 30. Because the
        // quotient keeps two decimals, the result is always a whole percent.
        if (total_qty != null && !total_qty.equals("") && Integer.parseInt(total_qty) != 0) {

            dec_sale_qty = new BigDecimal(sale_qty);
            dec_total_qty = new BigDecimal(total_qty);
            percent_value1 = dec_sale_qty.divide(dec_total_qty, 2, BigDecimal.ROUND_DOWN);
            BigDecimal result_value = percent_value1.multiply(new BigDecimal(100));
            percent_value_100 = result_value.setScale(2, BigDecimal.ROUND_DOWN);


            // A fixed label precedes the two-decimal value. The percent sign is appended outside
            // the format string, where it would otherwise start a format specifier.
            String va = String.format("\u5df2\u552e%.2f", percent_value_100.doubleValue()) + "%";
            holder.second_list_item_progress_title.setText(va);
            holder.totalProgress.setProgress(result_value.intValue());
        } else {
            holder.second_list_item_progress_title.setText("");
            holder.totalProgress.setProgress(0);
        }

        // The first image goes to the main icon and images two to four go to the child views. With
        // fewer images, the remaining child views are not loaded in this call; a shared
        // placeholder shows while each image loads.
        if (mMaterialData.get(position).getProduct_images_list().size() > 0) {

            RequestOptions ro = new RequestOptions();
            ro.placeholder(R.drawable.hd_default_image);
            Glide.with(context).load(mMaterialData.get(position).getProduct_images_list().get(0)).apply(ro).into(holder.brandItemIcon);
            if (mMaterialData.get(position).getProduct_images_list().size() > 1) {
                Glide.with(context).load(mMaterialData.get(position).getProduct_images_list().get(1)).apply(ro).into(holder.brand_list_item_image_child_1);
            }
            if (mMaterialData.get(position).getProduct_images_list().size() > 2) {
                Glide.with(context).load(mMaterialData.get(position).getProduct_images_list().get(2)).apply(ro).into(holder.brand_list_item_image_child_2);
            }
            if (mMaterialData.get(position).getProduct_images_list().size() > 3) {
                Glide.with(context).load(mMaterialData.get(position).getProduct_images_list().get(3)).apply(ro).into(holder.brand_list_item_image_child_3);
            }
        }

        // All four image views open the same preview for this row.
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

        // The three prices come straight from the product, each with a fixed currency prefix; a
        // size pick or the fallback below may overwrite the first two.
        holder.brandItemPrice.setText("\u00a5" + mMaterialData.get(position).getPrice());
        holder.secondItemDelPrice.setText("\u00a5" + mMaterialData.get(position).getRetail_price());
        holder.detail_agent_price.setText("\u00a5" + mMaterialData.get(position).getDaigou_price());

        // The selector is hidden only for a null item list; an empty list keeps it visible, with
        // no data set.
        holder.brandItemTypeGrid.setVisibility(mMaterialData.get(position).getProduct_item_list() == null ? View.GONE : View.VISIBLE);

        List<BigClassification> list = new ArrayList<>();
        BigClassification typeData = new BigClassification();
        holder.brandItemTypeGrid.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String bigClassificationName, String name) {
                mSelectedType = name;
                mSelectedPosition = position;
                for (int i = 0; i < mMaterialData.get(position).getProduct_item_list().size(); i++) {
                    if (mMaterialData.get(position).getProduct_item_list().get(i).size_val.equals(name)) {
                        holder.brandItemPrice.setText("\u00a5" + mMaterialData.get(position).getProduct_item_list().get(i).price);
                        holder.secondItemDelPrice.setText("\u00a5" + mMaterialData.get(position).getProduct_item_list().get(i).retail_price);
                    }
                }
            }
        });

        // Builds one group with one entry per item, named by size_val and kept in list order; the
        // group title is hidden and centering is off.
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

        // When the product's own price or retail price is empty, the first size's prices are shown
        // instead until a size is picked.
        if (mMaterialData.get(position).getProduct_item_list() != null
                && !mMaterialData.get(position).getProduct_item_list().isEmpty()) {
            if (TextUtil.isEmpty(mMaterialData.get(position).getPrice()) ||
                    TextUtil.isEmpty(mMaterialData.get(position).getRetail_price())) {
                holder.brandItemPrice.setText("\u00a5" + mMaterialData.get(position).getProduct_item_list().get(0).price);
                holder.secondItemDelPrice.setText("\u00a5" + mMaterialData.get(position).getProduct_item_list().get(0).retail_price);
            }

        }

        //加入购物车
        holder.brand_list_item_buy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<CartObj> cart_list = new ArrayList<>();
                CartObj obj = new CartObj();
                obj.setProduct_id(mMaterialData.get(position).getId());

                // Boolean.valueOf accepts only "true", ignoring case, so a null or any other
                // child_enable value returns before anything is sent.
                if (!Boolean.valueOf(mMaterialData.get(position).getChild_enable())) {
                    return;
                }

                // The picked size's product_item_id goes into the cart entry. A null item list
                // instead shows a message, clears the shared pick and stops.
                if (mMaterialData.get(position).getProduct_item_list() != null) {
                    for (int i = 0; i < mMaterialData.get(position).getProduct_item_list().size(); i++) {
                        if (mSelectedType.equals(mMaterialData.get(position).getProduct_item_list().get(i).size_val)) {

                            obj.setProduct_item_id(mMaterialData.get(position).getProduct_item_list().get(i).product_item_id);
                        }
                    }
                } else {
                    Toast.makeText(context, "\u672a\u9009\u62e9\u89c4\u683c", Toast.LENGTH_SHORT).show();
                    mSelectedType = "";
                    return;
                }

                // A row with sizes still needs a size picked in this row. With an empty pick or a
                // pick from another row, a message is shown and nothing is sent.
                if (TextUtil.isEmpty(mSelectedType) || mSelectedPosition != position) {

                    Toast.makeText(context, "\u672a\u9009\u62e9\u89c4\u683c", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Quantity is always 1. The one-entry list is sent as a JSON array string under
                // the "products" key to the ADD_CART interface, with UserObj given to the task as
                // its result class.
                obj.setNum("1");
                cart_list.add(obj);
                Gson gson = new Gson();
                String products = gson.toJson(cart_list);
                BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
                        context, UserObj.class, InterfaceFinals.ADD_CART);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("products", products);
                task.execute(params);

                // Only the name is cleared, so the next tap needs a fresh pick; the stale row
                // position alone cannot pass the check above.
                mSelectedType = "";
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMaterialData.size();
    }

    /**
     * Puts the whole product object under the "image_list" extra, which compiles only because the
     * object is Serializable or Parcelable.
     */
    public void toActivity(int position) {
        Intent intent = new Intent(context, StoryageSecondPerviewActivity.class);
        intent.putExtra("image_list", mMaterialData.get(position));
        context.startActivity(intent);
    }
}
