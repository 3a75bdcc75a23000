/*
 * Counts down on a verification-code text view. On each tick it makes the view unclickable and
 * selected and shows the whole seconds left. On finish it restores the prompt text, makes the view
 * clickable again and clears the selection.
 */
package com.yk.banma.filter;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重新获取计时器
 */
public class TimeCount extends CountDownTimer {
    private TextView tv_vertify;//传入验证码控件

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        tv_vertify = tv;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        tv_vertify.setText("获取验证码");
        tv_vertify.setClickable(true);
        tv_vertify.setSelected(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        tv_vertify.setClickable(false); //防止重复点击
        tv_vertify.setSelected(true);
        // Integer division drops the fraction, so 59,400 ms left shows 59.
        tv_vertify.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
    }
}
