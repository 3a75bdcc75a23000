package com.zalneren.kctm.ui.setting;

import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.BuildConfig;
import com.zalneren.kctm.R;
import com.zalneren.kctm.widget.CommonTitle;

/**
 * 关于. Shows the app name, the installed version and the "about_us" text that SettingActivity
 * passes; that extra is null until the settings screen has loaded it.
 */
public class AboutActivity extends BaseActivity {

    private String about_us;

    public AboutActivity() {
        super(R.layout.act_about);
    }

    @Override
    protected void getData() {
        about_us = getIntent().getStringExtra("about_us");
    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("关于");
    }

    @Override
    protected void refreshView() {
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
        ((TextView) findViewById(R.id.tv_about)).setText(about_us);
    }
}
