/*
 * Shows the activity's products as rows with an image grid, name, text, shop logo, prices and a
 * variant selector, and handles share and add-to-cart taps for each row. updateData fills the
 * list, and onBindViewHolder builds each row from it and from maps held on Common. Those maps keep
 * one image adapter per row position and the chosen variant per product, stored under the product
 * id plus the string form of its first variant. Picking a variant stores it and rebinds the row;
 * the rebind then takes the price and the cart target from the stored variant. The cart reply's
 * is_succ and error_msg fields decide which toast is shown.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.interfaces.IShare;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.mvp.view.activitys.ZhuanFaFunction;
import com.zalneren.kctm.mvp.view.viewholder.ShopAdapterViewHolder;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.ui.RecyclerItemDecoration;
import com.zalneren.kctm.util.Common;
import com.caltanex.shoppingselect.BigClassification;
import com.caltanex.shoppingselect.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    Context ctx;

    List<ActivityProductModel> shopProductDetailModel_list;
    /**
     * Set by updateData and copied into every cart object this adapter sends.
     */
    private String activity_id;
    /**
     * Share panel built once in the constructor; the share button shows it, and the
     * ZhuanFaFunction instance works on this same panel.
     */
    public Common.ViewClass xanderpanel_viewclass;

    private ZhuanFaFunction zhuanFaFunction;

    /**
     * Builds the share bottom panel through Common with share callbacks that do nothing here, then
     * gives that same panel to ZhuanFaFunction.
     */
    public ShopAdapter(Context ctx){
        this.ctx = ctx;
        shopProductDetailModel_list = new ArrayList<>();
        xanderpanel_viewclass = Common.initShareBottom(ctx, new IShare() {
            @Override
            public void shareTowxFriend() {

            }

            @Override
            public void shareToCircleFriend() {

            }
        });

        zhuanFaFunction = new ZhuanFaFunction(ctx,xanderpanel_viewclass);
    }

    /**
     * Wraps the product in an Intent under the "data" extra, because ZhuanFaFunction.getIntentData
     * reads it from an Intent, then runs its setup calls in this order. Each share tap calls it
     * with that row's product.
     */
    public void initDataAndView(ActivityProductModel product_detail) {
        Intent intent = new Intent();
        intent.putExtra("data", product_detail);
        zhuanFaFunction.getIntentData(intent);
        zhuanFaFunction.init();
        zhuanFaFunction.initView();
        zhuanFaFunction.findView();
        zhuanFaFunction.action();
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list, stamps
     * activity_id on every item, then redraws every row; an empty list leaves zero rows.
     */
    public void updateData(List<ActivityProductModel> shopProductDetailModel_list,String activity_id){
        this.activity_id = activity_id;
        if(this.shopProductDetailModel_list!=null){
            this.shopProductDetailModel_list.clear();
            this.shopProductDetailModel_list.addAll(shopProductDetailModel_list);
            for (ActivityProductModel item:this.shopProductDetailModel_list) {
                item.setActivity_id(activity_id);
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(ctx).inflate(R.layout.shop_product_new_item,parent,false);
        return new ShopAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ShopAdapterViewHolder) {
            ShopAdapterViewHolder vh = (ShopAdapterViewHolder) viewHolder;
            // The image grid is set up only the first time a position is bound: one ImageAdapter
            // per position, kept in Common.hm_imgAdapter under the position as a string, with a
            // two-column grid. Later binds of that position reuse the stored adapter.
            if(!Common.hm_imgAdapter.containsKey(String.valueOf(position))){
                ImageAdapter imageAdapter = new ImageAdapter(ctx);
                imageAdapter.setPosition(position);
                Common.hm_imgAdapter.put(String.valueOf(position),imageAdapter);
                vh.product_img_item_swipe.setLayoutManager(new GridLayoutManager(ctx, 2));
                vh.product_img_item_swipe.addItemDecoration(new RecyclerItemDecoration(5,2));
                ((SimpleItemAnimator) vh.product_img_item_swipe.getItemAnimator()).setSupportsChangeAnimations(false);
                vh.product_img_item_swipe.setAdapter(imageAdapter);

            }
            final ActivityProductModel product_detail = shopProductDetailModel_list.get(position);


            if(position==2){
                RequestService.commonLog("ShopAdapter_onBindViewHolder_img", new Gson().toJson(product_detail));
            }

            // Every bind pushes the product's current image list into the stored adapter, even
            // when the grid was set up earlier.
            Common.hm_imgAdapter.get(String.valueOf(position)).updateData(product_detail.getProduct_images_list());

            String price_range  = product_detail.getPrice_range();
            String retail_price = product_detail.getRetail_price();
            // The selector is shown only when the product has variants; otherwise it is hidden and
            // the product-level prices stay in use.
            if(product_detail.getProduct_item_list().size()!=0){
                vh.type_of_product_shop_select.setVisibility(View.VISIBLE);
                vh.type_of_product_shop_select.setSelected(true);


                // With no stored selection yet, the first variant is preselected
                if(Common.current_select_product_item.get(product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0)))==null){
                    product_detail.getProduct_item_list().get(0).setChecked(true);
                }

                // The selector reports option names built as color + " " + size, so spaces are
                // removed on both sides before comparing. For example, color "Red" and size "M"
                // give the option "Red M", which becomes "RedM" and equals "Red"+"M". The loop
                // clears every checked flag and sets it again only on the matching variant.
                vh.type_of_product_shop_select.setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(String title, String smallTitle) {
                        for (int i=0;i<product_detail.getProduct_item_list().size();i++) {
                            product_detail.getProduct_item_list().get(i).setChecked(false);

                            String size_val = product_detail.getProduct_item_list().get(i).getSize_val();
                            String color_val =  product_detail.getProduct_item_list().get(i).getColor_val();

                            String type_of_product = color_val+size_val;
                            if(smallTitle.trim().replaceAll(" ","").equals(type_of_product.replaceAll(" ",""))){
                                // The key always uses the first variant, so every choice for one
                                // product replaces the same slot in the shared map.
                                String key = product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0));
                                Common.current_select_product_item.put(key,product_detail.getProduct_item_list().get(i));
                                RequestService.commonLog("select_catory_of_product",new Gson().toJson(product_detail.getProduct_item_list().get(i)));
                                product_detail.getProduct_item_list().get(i).setChecked(true);
                                // The rebind goes through the host activity's adapter, and only
                                // when the context is a ShopDetailActivity; it redraws this row
                                // with the new price.
                                if(ctx instanceof ShopDetailActivity){
                                    ((ShopDetailActivity)ctx).shopAdapter.notifyItemChanged(position);
                                }
                            }
                        }
                    }
                });

                // Stores the first checked variant as the current selection. The loop stops at the
                // first variant whose flag is null, and unchecked variants are skipped. After a
                // tap in TypeOfProductAdapter, every flag is set, so the rebind that follows picks
                // up the tapped variant here.
                for(ActivityProductModel.Product_item_list product_item:product_detail.getProduct_item_list()){
                    if(product_item.getChecked()==null){
                        break;
                    }
                    if(!product_item.getChecked()){
                        continue;
                    }
                    if(product_detail.getProduct_item_list().size()>0){
                        String key = product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0));
                        Common.current_select_product_item.put(key,product_item);
                    }
                    break;
                }
                // Common.product_id_list records which products already had their selector filled,
                // so the options are built and set only once per key. Later binds don't reset the
                // selector.
                if(product_detail.getProduct_item_list().size()>0&&!Common.product_id_list.contains(product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0)))){
                    List<BigClassification> list_typeof_product = new ArrayList<>();

                    BigClassification typeData = new BigClassification();
                    List<BigClassification.SmallClassification> typeList = new ArrayList<>();
                    for(int i=0;i<product_detail.getProduct_item_list().size();i++){

                        String size_val = product_detail.getProduct_item_list().get(i).getSize_val();
                        String color_val =  product_detail.getProduct_item_list().get(i).getColor_val();

                        String type_of_product = color_val+" "+size_val;
                        BigClassification.SmallClassification small = new BigClassification.SmallClassification();
                        small.setName(type_of_product);
                        small.setEnable(true);
                        typeList.add(small);
                    }

                    RequestService.commonLog("type_product_shop_adapter",new Gson().toJson(typeList));

                    typeData.setList(typeList);

                    list_typeof_product.clear();
                    list_typeof_product.add(typeData);
                    vh.type_of_product_shop_select.setData(list_typeof_product);
                    vh.type_of_product_shop_select.setTitleVisiable(View.GONE);
                    vh.type_of_product_shop_select.setCenter(false);

                    Common.product_id_list.add(product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0)));
                }
            }else{
                vh.type_of_product_shop_select.setVisibility(View.GONE);
            }

            Glide.with(ctx).load(product_detail.getShop_logo()).into(vh.activity_product_logo);
            vh.activity_product_name.setText(product_detail.getName());
            vh.activity_product_content.setText(product_detail.getContent());

            // When the product has variants, the displayed prices come from the selected variant
            // stored under the key, not from the product-level range.
            if(product_detail!=null&&product_detail.getProduct_item_list().size()>0){
                String key = product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0));
                ActivityProductModel.Product_item_list current_item = Common.current_select_product_item.get(key);
                price_range = current_item.getPrice();
                retail_price = current_item.getRetail_price();
            }

            // The currency sign is added only when it is missing; for example, "99" becomes "￥99",
            // while "￥99" is left as it is.
            if(!price_range.startsWith("￥")){
                price_range = "￥"+price_range;
            }

            if(!retail_price.startsWith("￥")){
                retail_price = "￥"+retail_price;
            }

            vh.activity_product_price.setText(price_range);
            vh.detail_original_price.setText(retail_price);
            // setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to
            // be switched back on afterwards.
            vh.detail_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vh.detail_original_price.getPaint().setAntiAlias(true);

            vh.material_item_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xanderpanel_viewclass.getXanderPanel().show();
                    initDataAndView(product_detail);
                }
            });
            vh.daigou_price.setText(product_detail.getDaigou_price());
            Common.getUserData(ctx);
            // The add-to-cart button is shown only for activities that have started.
            if(product_detail.getActivity_is_start()){
                vh.material_item_add_cart.setVisibility(View.VISIBLE);
            }else{
                vh.material_item_add_cart.setVisibility(View.GONE);
            }

            vh.material_item_add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityProductModel.Product_item_list checkd_product_item = new ActivityProductModel.Product_item_list();
                    // Nothing happens when the product has no variants or no variant is stored for
                    // it.
                    if(product_detail==null||product_detail.getProduct_item_list()==null||product_detail.getProduct_item_list().size()==0){
                        return;
                    }else{
                        ActivityProductModel.Product_item_list pro_item = Common.current_select_product_item.get(product_detail.getId()+String.valueOf(product_detail.getProduct_item_list().get(0)));
                        if(pro_item==null){
                            return;
                        }else{
                            checkd_product_item = pro_item;
                        }
                    }
                    // A stored variant without an item id gets a toast asking for a size. A
                    // variant whose inventory string is "0" gets a sold-out toast.
                    if(checkd_product_item.getProduct_item_id()==null){
                        Common.showNormalToast(ctx,"请选择尺寸",2, false);
                    }else if(checkd_product_item.getInventory().equals("0")){
                        Common.showNormalToast(ctx,"对不起,此尺寸已售空",2, false);
                    }else{
                        // The request body is a JSON array with one cart entry for the selected
                        // variant and quantity "1", sent with the user's cookie.
                        ArrayList<CartObj> cart_list = new ArrayList<>();
                        CartObj obj = new CartObj();
                        obj.setActivity_id(activity_id);
                        obj.setProduct_id(product_detail.getId());
                        obj.setProduct_item_id(checkd_product_item.getProduct_item_id());
                        obj.setNum("1");
                        cart_list.add(obj);
                        Gson gson = new Gson();
                        String products = gson.toJson(cart_list);
                        String cookie = Common.getCookie(ctx);
                        RequestService.addShopCart(cookie, products, new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // When the body is null, no toast is shown. Otherwise the body is
                                // turned back into JSON text and parsed, so that is_succ and
                                // error_msg can be read as fields.
                                if(response!=null&&response.body()!=null){
                                    RequestService.commonLog("addShopCart",new Gson().toJson(response.body()));
                                    String gson_str = new Gson().toJson(response.body());
                                    JsonParser parser = new JsonParser();  //创建JSON解析器
                                    JsonElement jsonElement = parser.parse(gson_str);  //创建JsonElement对象
                                    JsonObject rootObject = jsonElement.getAsJsonObject();
                                    int is_succ = rootObject.get("is_succ").getAsInt();
                                    // is_succ equal to 1 means the item was added; any other value
                                    // shows the server's error_msg text.
                                    if(is_succ==1){
                                        Common.showNormalToast(ctx,"加入购物车成功!",2, false);
                                    }else{
                                        String error_msg = rootObject.get("error_msg").getAsString();
                                        Common.showNormalToast(ctx,error_msg,2, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // A network failure is logged, and the user is told the item was not added.
                                RequestService.commonLog("addShopCart", String.valueOf(t));
                                Common.showNormalToast(ctx,"加入购物车失败",2, false);
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return shopProductDetailModel_list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the position plus one, so position 0 gets id 1.
        return position+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView hands a
        // recycled holder only to the same position. This matches the one-time grid setup per
        // position in onBindViewHolder.
        return position;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Redraws one product row. TypeOfProductAdapter calls it after a variant tap, so the row shows
     * the new variant's prices.
     */
    public void change_price(int parent_position) {
        notifyItemChanged(parent_position);
    }


}
