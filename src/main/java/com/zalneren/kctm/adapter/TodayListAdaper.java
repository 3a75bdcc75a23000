/*
 * Shows a RecyclerView list of shop activities on the home screen. Each row has the shop logo,
 * name, product count, a countdown to the activity's start or end, and a horizontal strip of its
 * products. updateData replaces the list and redraws it, and onBindViewHolder fills a row and
 * wires its views to activity_detail, which opens ShopDetailActivity for that position.
 * Product-strip adapters live in the shared Common.hm_newproductadapter map, keyed by position
 * plus current_code, so current_code should be set before rows bind. getItemId reads the tag of
 * the SwipeMenuRecyclerView given to the constructor.
 */
package com.zalneren.kctm.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.viewholder.TodayListHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TodayListAdaper extends RecyclerView.Adapter <TodayListHolder> {
    /**
     * Owned list, created in the constructor; updateData refills it in place instead of replacing
     * it.
     */
    ArrayList<DataActivityObj> list_dataactivityobj ;

    HomeActivity homeActivity;
    /**
     * Seconds left on the countdown of the row being bound; since it is a field, every bind
     * overwrites it.
     */
    private long time_sub;
    /**
     * Suffix of the product-adapter cache keys, so the same position keeps separate nested
     * adapters under different codes.
     */
    private String current_code;

    public String getCurrent_code() {
        return current_code;
    }

    public void setCurrent_code(String current_code) {
        this.current_code = current_code;
    }
    public TodayListAdaper(HomeActivity homeActivity, SwipeMenuRecyclerView mTodayList) {
        this.homeActivity=homeActivity;
        this.list_dataactivityobj= new ArrayList<>();
        this.mTodayList_smr = mTodayList;
    }

    /**
     * Clears the owned list, copies in the given elements and redraws every row; a null argument
     * throws from addAll after the list has already been cleared.
     */
    public void updateData(ArrayList<DataActivityObj> list_dataactivityobj) {
        if (this.list_dataactivityobj != null) {
            this.list_dataactivityobj.clear();
            this.list_dataactivityobj.addAll(list_dataactivityobj);
            notifyDataSetChanged();
        }
    }

    @Override
    public @NonNull
    TodayListHolder onCreateViewHolder(@NonNull ViewGroup parent, final int position) {
        // The second parameter is the view type, and because getItemViewType returns the position,
        // it equals the row's position; the root view's click listener depends on this to open the
        // right activity.
        View v = LayoutInflater.from(homeActivity).inflate(R.layout.home_all_product_show, parent,false);
        v.setTag(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_detail(position);
            }
        });
        TodayListHolder todayListHolder=new TodayListHolder(v);
        return todayListHolder;
    }


    @Override
    public long getItemId(int position) {
        RequestService.commonLog("mTodayList_smr_current_code=",current_code+";tag="+mTodayList_smr.getTag()+";position="+position);
        if(mTodayList_smr!=null) {

            // When the list view's tag is the Integer 1, each id is the position plus one
            // (position 0 gives id 1); otherwise the id is the position itself.
            if(((Integer)mTodayList_smr.getTag())== 1){
                return position+1;
            }else{
                return position;
            }
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        // That keeps the position captured in onCreateViewHolder and the per-position adapter
        // cache lined up with the holder.
        return position;
    }
    SwipeMenuRecyclerView mTodayList_smr;
    @Override
    public void onBindViewHolder(final TodayListHolder holder, final int position) {
        try {
            RequestService.commonLog("commonLog_onBindViewHolder","onBindViewHolder_"+position);
            if (list_dataactivityobj != null) {
                final DataActivityObj activity_data = list_dataactivityobj.get(position);
                Glide.with(homeActivity).load(activity_data.getShop_logo()).into(holder.iv_pic_head);
                holder.shop_name_tv.setText(activity_data.getShop_name());
                holder.type_count_tv.setText(activity_data.getProduct_num()+"款");
                new SimpleDateFormat("yyyy-MM-DD HH:MM:ss");
                String start_time=activity_data.getStart_time();
                String now=activity_data.getNow();
                String end_time = activity_data.getEnd_time();

                // Times go through Common.dateToStamp and are parsed as long. A value that doesn't
                // parse throws, the catch below prints the error, and the row keeps whatever the
                // earlier steps already set.
                String now_c= Common.dateToStamp(now);
                String start_time_c= Common.dateToStamp(start_time);
                String end_time_c=Common.dateToStamp(end_time);

                // Before the start, the countdown runs to start_time. Otherwise it runs to
                // end_time, clamped at 0 so an ended activity shows zero instead of a negative
                // time.
                if(Long.parseLong(now_c)<Long.parseLong(start_time_c)){
                    RequestService.commonLog("commonLog时间戳","当前时间:"+now_c+"开始时间:"+start_time_c);
                    holder.cv_countdown_text.setText("距活动开始还有");
                    time_sub=Math.abs(Long.parseLong(start_time_c)-Long.parseLong(now_c));
                }else{
                    RequestService.commonLog("commonLog时间戳","当前时间:"+now_c+"结束时间:"+end_time_c);
                    holder.cv_countdown_text.setText("距活动结束还有");
                    time_sub=Math.max(0L, Long.parseLong(end_time_c)-Long.parseLong(now_c));
                }
                // time_sub is in seconds: it is multiplied by 1000 for start, and 86400 is one
                // day. Above a day the first customTimeShow flag is true, so 90000 s passes true
                // and 3600 s passes false; the other flags match in both branches.
                if(time_sub>86400){
                    holder.cv_countdown.customTimeShow(true, true, true, true, false);
                    holder.cv_countdown.start(time_sub*1000);
                }else{
                    holder.cv_countdown.customTimeShow(false, true, true, true, false);
                    holder.cv_countdown.start(time_sub*1000);
                }
                // A zero difference still goes through start(0) above, and is then stopped and
                // forced to show all zeros.
                if(time_sub==0){
                    holder.cv_countdown.stop();
                    holder.cv_countdown.allShowZero();
                }
                if(activity_data.getProduct_list()!=null&&activity_data.getProduct_list().size()>0){
                    holder.product_in_shop_recyclerview.setVisibility(View.VISIBLE);
                    holder.no_product_ll.setVisibility(View.GONE);
                    // The cache key is the position joined with current_code, so 3 and "A" give
                    // "3A". The nested adapter and its horizontal layout manager are attached only
                    // the first time a key is seen. Later binds only push new products and the
                    // activity through updateData.
                    if(!Common.hm_newproductadapter.containsKey(position+getCurrent_code())){
                        NewProductAdapter newProductAdapter=  new NewProductAdapter(homeActivity);
                        LinearLayoutManager  linearLayoutManager = new LinearLayoutManager(homeActivity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        holder.product_in_shop_recyclerview.setLayoutManager(linearLayoutManager);
                        holder.product_in_shop_recyclerview.setAdapter(newProductAdapter);
                        Common.hm_newproductadapter.put(position+getCurrent_code(), newProductAdapter);
                    }
                    Common.hm_newproductadapter.get(position+getCurrent_code()).updateData(activity_data.getProduct_list(),activity_data);
                }else{
                    holder.product_in_shop_recyclerview.setVisibility(View.GONE);
                    holder.no_product_ll.setVisibility(View.VISIBLE);
                }
                // The logo, name, count, countdown label, countdown and product strip each open
                // the activity detail for this position.
                holder.iv_pic_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                holder.shop_name_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                holder.type_count_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                holder.cv_countdown_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                holder.cv_countdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                holder.product_in_shop_recyclerview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity_detail(position);
                    }
                });
                // The share button hands the logo, name, content and share URL to
                // Common.initShareMenuEditInput.
                holder.btn_zhuanfa.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.initShareMenuEditInput(homeActivity,activity_data.getShop_logo(),activity_data.getShop_name(),activity_data.getContent(),activity_data.getShare_url());
                            }
                        }
                );
                UserObj userObj = Common.getUserData(homeActivity);
                if(userObj != null&&"VIP1_MEMBER".equals(userObj.getMember_code())){
                    holder.btn_zhuanfa.setVisibility(View.VISIBLE);
                }else{
                    holder.btn_zhuanfa.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return list_dataactivityobj.size();
    }
    /**
     * Opens NewPerviewActivity with the whole activity at position_item under "image_list" and the
     * tapped image index under "position".
     */
    public void toActivity(int select_img_position, int position_item) {
        Intent intent =new Intent(homeActivity, NewPerviewActivity.class);
        intent.putExtra("image_list",list_dataactivityobj.get(position_item));
        intent.putExtra("position",select_img_position);
        homeActivity.startActivity(intent);
    }
    /**
     * Sends both the activity id and the full activity object to ShopDetailActivity, then calls
     * Common.ovrr_animal on the home activity once it has started.
     */
    private void activity_detail(int position){
        String activity_id = list_dataactivityobj.get(position).getActivity_id();
        Intent intent = new Intent(homeActivity,ShopDetailActivity.class);
        intent.putExtra("activity_id",activity_id);
        intent.putExtra("activity",list_dataactivityobj.get(position));
        homeActivity.startActivity(intent);
        Common.ovrr_animal(homeActivity);
    }
}
