/*
 * Wraps the shared title bar inside an activity's layout: left back icon, center title, right text
 * or icon, and a bottom line. The constructor finds all views in the activity and applies the
 * default white bar with black text. The setters then change text, listeners and visibility.
 */
package com.zalneren.kctm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.util.TextUtil;

/**
 * 通用标题
 */
public class CommonTitle {
    
    private TextView tv_title,tv_right;
    private ImageView iv_left, iv_right, im_line;
    private RelativeLayout rl_title;

    public CommonTitle(Context context) {
        // The Context must be an Activity whose current layout contains all these ids. Otherwise
        // the cast or a later call on a null view throws.
        init((Activity)context);
    }

    private void init(final Activity act) {
        iv_left = (ImageView) act.findViewById(R.id.iv_left);
        im_line = (ImageView) act.findViewById(R.id.im_line);
        // The default left action finishes the activity. setOnLeftListener replaces this listener
        // entirely.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(act != null) {
                    act.finish();
                }
            }
        });
        im_line.setVisibility(View.VISIBLE);
        tv_right = (TextView) act.findViewById(R.id.tv_right);
        iv_right = (ImageView) act.findViewById(R.id.iv_right);
        tv_title = (TextView) act.findViewById(R.id.tv_title);
        rl_title = (RelativeLayout) act.findViewById(R.id.rl_title);
        // This needs rl_title, which is assigned just above. Running it earlier would call
        // setBackgroundColor on null.
        setTitleColor("#ffffff");
        tv_title.setTextColor(Color.parseColor("#000000"));
        tv_right.setTextColor(Color.parseColor("#000000"));
    }

    public ImageView getIv_left() {
        return iv_left;
    }

    /**
     * This only swaps the field. Later calls like hideLeftIcon then act on the new view, while the
     * original icon keeps its back listener.
     */
    public void setIv_left(ImageView iv_left) {
        this.iv_left = iv_left;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitle(int stringId) {
        tv_title.setText(stringId);
    }

    public void setTitleColor(String color) {
        // An empty color string leaves the background unchanged. An unparsable one makes
        // Color.parseColor throw IllegalArgumentException.
        if(!TextUtil.isEmpty(color)){
            rl_title.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setOnLeftListener(View.OnClickListener listener) {
        iv_left.setOnClickListener(listener);
    }

    /**
     * 设置右侧文本
     */
    public void setOnRightListener(String txt,View.OnClickListener listener) {
        // The text and listener are set together. Passing null as the listener leaves the text
        // shown but not clickable.
        tv_right.setText(txt);
        tv_right.setOnClickListener(listener);
    }

    /**
     * 设置右侧图标
     */
    public void setOnRightListener(int resId, View.OnClickListener listener) {
        iv_right.setImageResource(resId);
        iv_right.setOnClickListener(listener);
    }

    /**
     * 隐藏左侧标题栏返回按钮
     */
    public void hideLeftIcon() {
        iv_left.setVisibility(View.GONE);
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    public TextView getTvRight() {
        return tv_right;
    }

    /**
     * 设置标题栏可见性
     */
    public void setVisibility(int visibility) {
        // This hides or shows only the bar container; iv_left and the other children keep their
        // own visibility.
        rl_title.setVisibility(visibility);
    }
}
