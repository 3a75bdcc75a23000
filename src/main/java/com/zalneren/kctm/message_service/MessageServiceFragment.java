/*
 * Wires four rows of the fragment_message_service layout. Tapping the after-sale row opens a chat
 * session through HomeActivity's productDetailPresenter, and each of the other three shows the
 * same not-yet-available toast. getData, findView, onSuccess, refreshView and onClick do nothing,
 * so all wiring happens in onViewCreated. ctx comes from the one-argument constructor or, failing
 * that, from the host activity, and it must be non-null before any row is tapped.
 */
package com.zalneren.kctm.message_service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;

/**
 * Lint is silenced for the extra constructor. When the framework recreates the fragment it uses
 * the no-argument constructor, so a ctx passed in the constructor is lost.
 */
@SuppressLint("ValidFragment")
public class MessageServiceFragment extends BaseInteractFragment implements View.OnClickListener {

    private LinearLayout after_sale_client_ll, before_sale_client_ll;

    private LinearLayout complain_client_ll, shop_client_ll;


    HomeActivity ctx;

    /**
     * The no-argument constructor for the fragment framework. It sets the layout; ctx is taken
     * from the host activity in onViewCreated.
     */
    public MessageServiceFragment() {
        super(R.layout.fragment_message_service);
    }

    @SuppressLint("ValidFragment")
    public MessageServiceFragment(HomeActivity homeActivity) {
        super(R.layout.fragment_message_service);
        this.ctx = homeActivity;
    }


    /**
     * 开始请求数据
     */
    @Override
    protected void getData() {


    }

    /**
     * 初始化控件
     */
    @Override
    protected void findView(View v) {

    }

    /**
     * 选择数据
     */
    @Override
    public void onSuccess(BaseModel res) {

    }


    /**
     * 刷新界面
     */
    @Override
    public void refreshView() {

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the listeners are set, and keeps a ctx already given by the constructor;
        // with a host that is not HomeActivity, ctx stays null.
        if (ctx == null && getActivity() instanceof HomeActivity) {
            ctx = (HomeActivity) getActivity();
        }
        // Each id must exist in fragment_message_service, or the setOnClickListener call below
        // throws on a null view.
        after_sale_client_ll = view.findViewById(R.id.after_sale_client_ll);
        before_sale_client_ll = view.findViewById(R.id.before_sale_client_ll);
        complain_client_ll = view.findViewById(R.id.complain_client_ll);
        shop_client_ll = view.findViewById(R.id.shop_client_ll);

        after_sale_client_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the activity and the fixed after-sale label to the presenter held by
                // HomeActivity.
                ctx.productDetailPresenter.xinjianHuiHua(ctx, "售后客服");
            }
        });

        before_sale_client_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.showNormalToast(ctx,"暂未开通",2,false);
            }
        });
        complain_client_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.showNormalToast(ctx,"暂未开通",2,false);
            }
        });
        shop_client_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Common.showNormalToast(ctx,"暂未开通",2,false);
            }
        });
    }

    /**
     * 点击事件MessageServiceFragmen
     */
    @Override
    public void onClick(View v) {
    }
}
