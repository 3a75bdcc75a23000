/*
 * Groups the Model, View and Presenter roles of the product detail screen. The View declares setup
 * steps (findView, init, initView, action), Intent and adapter intake, a fragment view lookup and
 * refresh hooks. The Presenter adds only getData.
 */
package com.zalneren.kctm.mvp.contract;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalneren.kctm.mvp.model.ISuperModel;
import com.zalneren.kctm.mvp.presenter.ISuperPresenter;
import com.zalneren.kctm.mvp.view.ISuperActivity;

public interface IProductDetailContract {
    interface Model extends ISuperModel{}
    interface View extends ISuperActivity{
        void findView();
        void init();
        void initView();
        void action();
        void getIntentData(Intent intent);
        void backAdapter(RecyclerView.Adapter adapter);
        void upDateUI();
        void findViewFragment(android.view.View v);
        void upDateData();
    }
    interface Presenter extends ISuperPresenter{
        void getData();
    }
}
