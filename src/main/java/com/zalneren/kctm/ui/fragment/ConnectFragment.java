/*
 * Shows contact details (QQ, WeChat, landline and mobile) and acts on taps. findView looks up the
 * four text views, and refreshView, which relies on those fields already being set, attaches
 * listeners, underlines the texts and starts the about-us request. onSuccess then writes the four
 * values from the response into the views. Tapping QQ or WeChat copies the shown text to the
 * clipboard; tapping either number asks for confirmation and then opens the dialer with that
 * number. onAttach casts the host to HomeActivity, so attaching to any other activity throws
 * ClassCastException.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.DialogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ConnectFragment extends BaseInteractFragment implements View.OnClickListener {

    private TextView tv_qq;

    private TextView tv_wechat;

    private TextView tv_call;
    private TextView tv_phone;

    public ConnectFragment() {
        super(R.layout.frag_connect);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        tv_qq = (TextView) v.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) v.findViewById(R.id.tv_wechat);
        tv_call = (TextView) v.findViewById(R.id.tv_call);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
    }

    @Override
    public void refreshView() {
        tv_qq.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);//复制的
        tv_call.setOnClickListener(this);//拨打
        tv_phone.setOnClickListener(this);//拨打
        // setFlags replaces the paint's whole flag set with the underline flag alone rather than
        // adding it to the existing flags.
        tv_qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_wechat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_call.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // A type over Object with no type arguments is used for parsing; onSuccess reads the
        // fields through BaseModel getters, not through GroupObj.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, Object.class);

        BaseAsyncTask<GroupObj> task = new BaseAsyncTask<>(mActivity, type, InterfaceFinals.ABOUTUS);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel res) {
        tv_qq.setText(res.getQq());
        tv_wechat.setText(res.getWechat());
        tv_call.setText(res.getTel());

        tv_phone.setText(res.getMobile());
    }

    @Override
    public void onClick(View v) {
        // The legacy android.text ClipboardManager stores plain text; the value copied is whatever
        // the view shows at tap time, so it is empty before onSuccess has run.
        ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        switch (v.getId()) {
            case R.id.tv_wechat:
                myClipboard.setText(tv_wechat.getText().toString());
                showToast("联系微信已复制到粘贴板");
                break;
            case R.id.tv_qq:
                myClipboard.setText(tv_qq.getText().toString());
                showToast("联系QQ已复制到粘贴板");
                break;
            case R.id.tv_phone:
                // The number is read from the text view when the dialog is built and again when
                // confirmed. Any exception from starting the dialer, such as no app to handle it,
                // shows a failure toast, and the dialog is dismissed either way.
                DialogUtil.getAlertDialog(mActivity, "", "是否拨打电话：" + tv_phone.getText().toString(), "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + tv_phone.getText().toString());
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("拨打失败");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.tv_call:
                // Same flow as the mobile case, but it dials the landline text instead.
                DialogUtil.getAlertDialog(mActivity, "", "是否拨打电话：" + tv_call.getText().toString(), "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + tv_call.getText().toString());
                                    intent.setData(data);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("拨打失败");
                                }
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast ties the fragment to HomeActivity and sets mActivity before the view methods
        // use it.
        mActivity = (HomeActivity) activity;
    }


}
