/*
 * Shows a share dialog that lists share targets plus an optional copy action. The copy row's label
 * comes from the "copy" argument. When a target is tapped, the tapped view is passed to the host
 * activity through ShareListener.ReturnShare and the dialog closes. Cancel only closes it. The
 * host must extend BaseActivity and implement ShareListener, because both casts happen without a
 * check.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;

public class ShareFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private TextView tv_copy, tv_wchat, tv_qzone, tv_sina, tv_copy_div, tv_cancle;
    private LinearLayout ll_share;
    private BaseActivity mActivity;
    /**
     * The default label, used when no "copy" argument is supplied.
     */
    private String copy = "复制";

    public static ShareFragment newInstance() {
        ShareFragment frag = new ShareFragment();
        return frag;
    }

    /**
     * The label is stored both in the field and in the arguments. Because onCreate reads the
     * arguments again, the label is kept when the system recreates the fragment.
     */
    public static ShareFragment newInstance(String s) {
        ShareFragment frag = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("copy", s);
        frag.setArguments(args);
        frag.copy = s;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing or null arguments Bundle keeps the current label.
        if (args != null && args.containsKey("copy")) {
            copy = args.getString("copy");
        }
        // Removes the dialog title and applies the app's dialog style before the view is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dia_share, container, false);
        findView();
        refreshView();
        return view;
    }

    private void findView() {
        tv_wchat = (TextView) view.findViewById(R.id.tv_wchat);
        tv_wchat.setOnClickListener(this);
        tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
        tv_qzone.setOnClickListener(this);
        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_sina.setOnClickListener(this);
        tv_copy_div = (TextView) view.findViewById(R.id.tv_copy_div);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        tv_copy.setText(copy);
        // When the label is exactly "分享二维码", both the copy row and its divider are hidden, leaving
        // only the share targets and cancel.
        if ("分享二维码".equals(copy)) {
            tv_copy_div.setVisibility(View.GONE);
            tv_copy.setVisibility(View.GONE);
        }
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(this);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
    }

    private void refreshView() {
        // Sets the panel's width to AppSession.Wid. This needs ll_share to be bound already, so
        // findView must run first.
        ViewGroup.LayoutParams lp = ll_share.getLayoutParams();
        lp.width = AppSession.Wid;
        ll_share.setLayoutParams(lp);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must extend BaseActivity, or this cast throws when the dialog
        // attaches.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wchat:
                // The host must implement ShareListener. It receives the tapped TextView and can
                // tell the target by its id.
                ShareListener wchat = (ShareListener) mActivity;
                wchat.ReturnShare(tv_wchat);
                dismiss();
                break;
            case R.id.tv_qzone:
                ShareListener qzone = (ShareListener) mActivity;
                qzone.ReturnShare(tv_qzone);
                dismiss();
                break;
            case R.id.tv_sina:
                ShareListener sina = (ShareListener) mActivity;
                sina.ReturnShare(tv_sina);
                dismiss();
                break;
            case R.id.tv_copy:
                ShareListener copy = (ShareListener) mActivity;
                copy.ReturnShare(tv_copy);
                dismiss();
                break;
            // Cancel closes the dialog without notifying the host.
            case R.id.tv_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity to receive the view of the chosen share target.
     */
    public interface ShareListener {
        void ReturnShare(View v);
    }
}
