/*
 * Binds product search results into cards that show images, prices, a spec picker, an add-to-cart
 * button and a share button. Each bind fills a nested GridAdapter with the product's images,
 * builds the picker's options from its spec items, and records a default spec in size_map keyed by
 * product id. The picker listener replaces that entry when the user picks a spec, and the cart and
 * share buttons read it at click time, so the map is the only state linking a selection to a later
 * click. Cart additions go out as a JSON array through BaseAsyncTask with
 * InterfaceFinals.ADD_CART.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.mvp.view.viewholder.SearchProductViewHolder;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StorageProductItem;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.RecyclerItemDecoration;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.TextUtil;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductViewHolder> {

    /**
     * The adapter's own list: upDateData refills it in place, and every bind and click reads from
     * it by position.
     */
    private List<StorageProductDetailObj> mMaterialData;
    Context ctx;

    /**
     * Only controls whether the cart button is visible; its listener is attached either way.
     */
    boolean isCanAddToCart;

    /**
     * Holds the spec choice per product. The outer key is the product id, and the inner map holds
     * the chosen StorageProductItem under Common.product_item. It outlives rebinds, and two
     * products with the same id share one entry.
     */
    HashMap<String, HashMap<String, StorageProductItem>> size_map;

    public SearchProductAdapter(boolean isCanAddToCart, Context ctx) {
        this.ctx = ctx;
        this.isCanAddToCart = isCanAddToCart;
        mMaterialData = new ArrayList<>();

        size_map = new HashMap<>();
    }

    /**
     * Copies the given items into the existing list and redraws every row; a null list makes
     * addAll throw.
     */
    public void upDateData(List<StorageProductDetailObj> data) {
        if (mMaterialData != null) {
            mMaterialData.clear();
            mMaterialData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SearchProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.storage_product_detail_item, null);
        return new SearchProductViewHolder(view, ctx);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchProductViewHolder holder, final int position) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // When getOriginAdapter reports no adapter yet, the spacing decoration and a new
            // GridAdapter are added together, so the decoration goes on once per holder instead of
            // stacking on every bind. On later binds the existing GridAdapter is reused and only
            // its list is swapped.
            if (holder.imageGrid.getOriginAdapter() == null) {

                RecyclerItemDecoration recyclerItemDecoration = new RecyclerItemDecoration(8, 2);
                holder.imageGrid.addItemDecoration(recyclerItemDecoration);
                GridAdapter gridAdapter = new GridAdapter(ctx);
                gridAdapter.setImageList(mMaterialData.get(position).getProduct_images_list());
                holder.imageGrid.setAdapter(gridAdapter);
            } else {
                GridAdapter gridAdapter = (GridAdapter) holder.imageGrid.getOriginAdapter();
                gridAdapter.setImageList(mMaterialData.get(position).getProduct_images_list());
                gridAdapter.notifyDataSetChanged();
            }


        holder.today_brand_material_flag.setVisibility(View.GONE);
        holder.name.setText(mMaterialData.get(position).getName());
        Glide.with(ctx).load(mMaterialData.get(position).cover_img).into(holder.icon);
        holder.detail_current_price.setText("￥" + mMaterialData.get(position).getPrice());
        holder.detail_original_price.setText("￥" + mMaterialData.get(position).getRetail_price());
        // Agent price and title are hidden for REGULAR_MEMBER and for a guest, who has no user.
        boolean regular = Common.getUserData(ctx) == null || Common.getUserData(ctx).getMember_code().equals("REGULAR_MEMBER");
        holder.detail_agent_price.setVisibility(regular ? View.GONE : View.VISIBLE);
        holder.detail_agent_title.setVisibility(regular ? View.GONE : View.VISIBLE);
        holder.detail_agent_price.setText("￥" + mMaterialData.get(position).getDaigou_price());
        // Only a null spec list hides the picker; an empty list keeps it visible with no options.
        holder.brand_list_item_type_grid.setVisibility(mMaterialData.get(position).getProduct_item_list() == null ? View.GONE : View.VISIBLE);
        RequestService.commonLog("commonLog_Product_item_list", new Gson().toJson(mMaterialData.get(position).getProduct_item_list()));

        String shop_name = mMaterialData.get(position).getShop_name();
        final List<StorageProductItem> list_product_item = mMaterialData.get(position).getProduct_item_list();
        // Stamps the product's shop name onto each spec item, changing the objects held in the
        // data list itself.
        if (list_product_item != null) {
            for (StorageProductItem storageProductItem : list_product_item) {
                storageProductItem.setShop_name(shop_name);
            }
        }


        // Matches the picked title, built as color, space, size, against color plus size, both
        // with all spaces removed. The first match wins and the price labels
        // switch to it. If nothing matches, an empty map replaces the previous choice, and the
        // buttons then treat the spec as missing.
        holder.brand_list_item_type_grid.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(String title, String smallTitle) {

                RequestService.commonLog("commonLog_onSelected", "smallTitle=" + smallTitle + "title=" + title);
                HashMap<String, StorageProductItem> product_item_mp = new HashMap<>();
                for (int i = 0; i < list_product_item.size(); i++) {
                    // Example: color "Red" and size "M" give "RedM", and the picker title "Red M"
                    // loses its space and matches.
                    String type_str = list_product_item.get(i).getColor_val() + list_product_item.get(i).getSize_val();
                    RequestService.commonLog("commonLog_onSelected_type_str", type_str);
                    if (type_str.replaceAll(" ", "").equals(smallTitle.replaceAll(" ", ""))) {

                        RequestService.commonLog("commonLog_onSelected_type_str相等", type_str);
                        product_item_mp.put(Common.product_item, list_product_item.get(i));
                        holder.detail_current_price.setText("￥" + list_product_item.get(i).price);
                        holder.detail_original_price.setText("￥" + list_product_item.get(i).retail_price);
                        break;
                    }
                }
                size_map.put(mMaterialData.get(position).getId(), product_item_mp);
            }
        });


        if (list_product_item != null) {
            List<BigClassification> list = new ArrayList<>();
            List<BigClassification.SmallClassification> typeList = new ArrayList<>();

            for (int i = 0; i < list_product_item.size(); i++) {
                // Each bind resets the choice to the first spec item, replacing whatever the user
                // picked before the row was rebound. A card therefore starts with a default spec
                // even when that spec is out of stock.
                if (i == 0) {
                    HashMap<String, StorageProductItem> product_item_mp = new HashMap<>();
                    StorageProductItem storage_ProductItem = list_product_item.get(i);
                    product_item_mp.put(Common.product_item, storage_ProductItem);
                    size_map.put(mMaterialData.get(position).getId(), product_item_mp);
                }

                String inventory_inner = list_product_item.get(i).inventory;
                // inventory must be a decimal integer string; a null or non-numeric value makes
                // Integer.valueOf throw during binding.
                int inventory_inner_inven = Integer.valueOf(inventory_inner);


                BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                // Example: items Red/S with inventory 3 and Red/M with inventory 0 become the
                // options "Red S", enabled, and "Red M", disabled.
                small.setName(list_product_item.get(i).getColor_val() + " " + list_product_item.get(i).getSize_val());
                small.setEnable(inventory_inner_inven > 0);
                typeList.add(small);
            }
            RequestService.commonLog("ShoppingSelectView_typeList", new Gson().toJson(typeList));

            BigClassification typeData = new BigClassification();
            typeData.setList(typeList);
            // Exactly one group is passed, holding every spec option; its title is hidden below.
            list.clear();
            list.add(typeData);
            RequestService.commonLog("ShoppingSelectView", new Gson().toJson(list));

            holder.brand_list_item_type_grid.setData(list);
            holder.brand_list_item_type_grid.setTitleVisiable(View.GONE);
            holder.brand_list_item_type_grid.setCenter(false);
        }

        // When the product's own price or retail price is empty, the first spec item's prices are
        // shown instead. This runs after the picker is set up, so it only sets the initial labels.
        if (mMaterialData.get(position).getProduct_item_list() != null && !mMaterialData.get(position).getProduct_item_list().isEmpty() && (TextUtil.isEmpty(mMaterialData.get(position).getPrice()) || TextUtil.isEmpty(mMaterialData.get(position).getRetail_price()))) {
            holder.detail_current_price.setText("￥" + mMaterialData.get(position).getProduct_item_list().get(0).price);
            holder.detail_original_price.setText("￥" + mMaterialData.get(position).getProduct_item_list().get(0).retail_price);
        }

        if (isCanAddToCart) {
            holder.material_item_add_cart.setVisibility(View.VISIBLE);
        } else {
            holder.material_item_add_cart.setVisibility(View.GONE);
        }
        holder.material_item_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CartObj> cart_list = new ArrayList<>();
                CartObj obj = new CartObj();

                obj.setActivity_id(mMaterialData.get(position).getActivity_id());
                obj.setProduct_id(mMaterialData.get(position).getId());

                // Boolean.valueOf yields true only for the text "true" in any letter case; null or
                // any other text sends the product without a spec item.
                boolean NoChild = Boolean.valueOf(mMaterialData.get(position).getChild_enable());
                if (!NoChild) {


                    // Each tap adds one unit, and the products parameter is a JSON array holding
                    // that single CartObj.
                    obj.setNum("1");
                    cart_list.add(obj);

                    Gson gson = new Gson();
                    String products = gson.toJson(cart_list);

                    Type t = UserObj.class;
                    BaseAsyncTask<Object> task = new BaseAsyncTask<>(ctx, t, InterfaceFinals.ADD_CART);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("products", products);

                    RequestService.commonLog("添加至购物车", new Gson().toJson(params));
                    task.execute(params);
                } else {

                    // With child_enable true but no spec items, the request is refused with a
                    // toast.
                    if (list_product_item != null) {

                        HashMap<String, StorageProductItem> product_item = size_map.get(mMaterialData.get(position).getId());

                        // Requires a stored spec item whose inventory text is not exactly "0"; for
                        // example, a default first item with inventory "0" is refused even when
                        // other specs have stock.
                        if (product_item != null && product_item.get(Common.product_item) != null && !"0".equals(product_item.get(Common.product_item).inventory)) {

                            // Only this path sends product_item_id; the plain path above leaves it
                            // unset.
                            obj.setProduct_item_id(product_item.get(Common.product_item).product_item_id);


                            obj.setNum("1");
                            cart_list.add(obj);

                            Gson gson = new Gson();
                            String products = gson.toJson(cart_list);

                            Type t = UserObj.class;
                            BaseAsyncTask<Object> task = new BaseAsyncTask<>(ctx, t, InterfaceFinals.ADD_CART);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("products", products);

                            RequestService.commonLog("添加至购物车", new Gson().toJson(params));
                            task.execute(params);
                        } else {

                            Common.showNormalToast(ctx, "库存为空", Toast.LENGTH_LONG, false);
                        }
                    } else {


                        Common.showNormalToast(ctx, "未选择规格", Toast.LENGTH_LONG, false);
                    }
                }


            }
        });

        holder.content.setText(mMaterialData.get(position).getContent());
        RequestService.commonLog("commonLog_aaaaa", new Gson().toJson(mMaterialData.get(position)));


        final String inventory = mMaterialData.get(position).inventory;
        holder.sharedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button acts only for products with spec items; for others a tap does
                // nothing.
                if (list_product_item != null) {

                    // Reads the same size_map entry as the cart button, so a missing or
                    // out-of-stock spec blocks copying.
                    HashMap<String, StorageProductItem> product_item = size_map.get(mMaterialData.get(position).getId());
                    StorageProductItem storageProductItem = product_item == null ? null : product_item.get(Common.product_item);
                    if (storageProductItem == null) {
                        Common.showNormalToast(ctx, "请选择规格", Toast.LENGTH_LONG, false);
                        return;
                    }
                    if (storageProductItem.inventory.equals("0")) {

                        Common.showNormalToast(ctx, "库存为空", Toast.LENGTH_LONG, false);
                        return;
                    }
                    // Copies the product's content text, the same text shown in the card, to the
                    // system clipboard.
                    ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

                    cm.setText(mMaterialData.get(position).getContent());
                    Common.showNormalToast(ctx, "产品描述已成功复制到剪贴板", Toast.LENGTH_LONG, false);
                    return;
                }


            }
        });

    }


    /**
     * Each position is its own view type, so holders, and with them each nested GridAdapter and
     * its decoration, are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can point to a different product after the list
        // is refilled in a different order.
        return position;
    }


    @Override
    public int getItemCount() {
        return mMaterialData.size();
    }


}
