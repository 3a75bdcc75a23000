/*
 * Builds a contact-and-help screen with a list of common questions and several action buttons.
 * findView places the title bar, wires the back button and list adapter, then starts the help-list
 * request, whose result onSuccess puts into the adapter. The click methods, wired by the view
 * binder, open a chat session through the host activity's presenter, show a dial-confirmation
 * dialog, or show a QR-code dialog. Long-pressing the QR image saves it to external storage and
 * the gallery. Dialogs are kept in fields so the one shared click listener can cancel whichever
 * one its buttons belong to.
 */
package com.zalneren.kctm.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.CommonQuestListAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HelpObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.BitmapUtil;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Suppresses the lint check on fragments, which is raised here by the constructor that takes an
 * argument.
 */
@SuppressLint("ValidFragment")
public class ConnectCenterFragment extends BaseInteractFragment {
    private SwipeMenuRecyclerView mQuestList;
    private CommonQuestListAdapter mCommonAdapter;
    private RelativeLayout common_quest_title;//标题栏

    private Dialog xinshouDialog;
    private Dialog gongzhonghaoDialog;
    /**
     * Set only by the one-argument constructor and null after the no-argument one, which is why
     * the chat helpers check it before use.
     */
    HomeActivity homeActivity;
    private static final String TAG = "ConnectCenterFragment";
    private Dialog callDialog;


    public ConnectCenterFragment() {
        super(R.layout.fragment_connect_center);
    }

    /**
     * The activity is held directly, so an instance the system re-creates through the no-argument
     * constructor does not have it.
     */
    @SuppressLint("ValidFragment")
    public ConnectCenterFragment(HomeActivity homeActivity) {
        super(R.layout.fragment_connect_center);
        this.homeActivity = homeActivity;
    }

    /**
     * 售后
     */
    private void toChatActivityAfter() {
        // Both null checks must pass or the tap does nothing; the label passed selects the
        // after-sales service chat.
        if (homeActivity != null && homeActivity.productDetailPresenter != null) {
            homeActivity.productDetailPresenter.xinjianHuiHua(homeActivity, "售后客服");
        }
    }

    /**
     * 售前
     */
    private void toChatActivityBefore() {
        // Same path as the after-sales helper, but it passes the pre-sales service label.
        if (homeActivity != null && homeActivity.productDetailPresenter != null) {
            homeActivity.productDetailPresenter.xinjianHuiHua(homeActivity, "售前客服");
        }

    }

    /**
     * 获取账号信息
     */
    private String getAccount() {
        String useraccount = PrefUtil.getStringPreferences(mActivity, "HUANXIN_USERNAME");
        if (TextUtils.isEmpty(useraccount)) {
            useraccount = getRandomAccount();
        }
        return useraccount;
    }

    /**
     * Builds 15 characters, each a letter or a digit with even odds; a letter is 65 ('A') or 97
     * ('a') plus 0 to 25, so choice 65 and offset 2 give 'C'. The final lowercasing turns that
     * into 'c', so the result contains only a to z and 0 to 9.
     */
    private String getRandomAccount() {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < 15; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val.toLowerCase(Locale.getDefault());
    }


    @OnClick(R.id.tv_gonggao)
    void shouHouKefu() {
        toChatActivityAfter();
    }

    @OnClick(R.id.tv_kefu)
    void kefuView() {

        toChatActivityBefore();
    }

    @OnClick(R.id.fl_kefu_rexian)
    void kefuRexian() {
        // A new dialog is built on every tap and overwrites callDialog. Both buttons go to the
        // shared listener, which finds callDialog through that field.
        View callView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_kefu_call, null);
        callView.findViewById(R.id.tv_canacel).setOnClickListener(onClickListener);
        callView.findViewById(R.id.tv_sure).setOnClickListener(onClickListener);
        callDialog = DialogUtil.getLargeDialog(mActivity, callView);
        callDialog.show();
    }

    @OnClick(R.id.fl_xinshou_guide)
    void xinShouGuide() {
        showQrDialog("新手指南");
    }

    @OnClick(R.id.fl_gongzhonghao)
    void gongzhonghao() {
        showQrDialog("关注公众号");
    }

    /**
     * One listener serves the QR dialog's close button and the call dialog's two buttons, and
     * tells them apart by view id. The close case checks both QR dialog fields because the same
     * close id appears in each.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.imbt_delete:
                    if (xinshouDialog != null && xinshouDialog.isShowing()) {//新手
                        xinshouDialog.cancel();
                    }

                    if (gongzhonghaoDialog != null && gongzhonghaoDialog.isShowing()) {//公众号
                        gongzhonghaoDialog.cancel();
                    }
                    break;
                case R.id.tv_canacel:
                    if (callDialog != null && callDialog.isShowing()) {
                        callDialog.cancel();
                    }
                    break;
                case R.id.tv_sure:
                    if (callDialog != null && callDialog.isShowing()) {
                        callDialog.cancel();
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call, so no call permission is required.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "10000000000");
                    intent.setData(data);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * The view's tag holds the drawable resource id set in showQrDialog. That id is decoded to a
     * bitmap and also selects the file name. The listener always returns false, so the long press
     * is never reported as consumed.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            try {
                int tag = (int) v.getTag();
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), tag);
                String fileName = null;
                switch (tag) {
                    case R.drawable.kefu_guide:
                        fileName = "示例公众账号.jpg";
                        break;
                    case R.drawable.xinshou:
                        fileName = "示例学院.jpg";
                        break;

                    default:
                        break;
                }
                final String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;

                File file = new File(path);
                // The check is by file name, so a second long press on the same image shows a
                // toast instead of overwriting the saved file.
                if (file.exists()) {
                    showToast("该图片已存在!");
                    return false;
                }

                BitmapUtil.saveBitmap2file(bitmap, path);
                // Inserting into MediaStore puts a copy in the gallery; the scan broadcast then
                // asks the media scanner to index the file at the saved path.
                MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);

                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
                showToast("已将二维码保存到相册");
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * The guide and official-account buttons both use this method and differ only in the title.
     * The image is always kefu_guide and the dialog always goes into gongzhonghaoDialog. The same
     * resource id is stored as the image's tag so the long-click listener knows which drawable to
     * save.
     */
    private void showQrDialog(String title) {

        View qrView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_xinshou_guide, null);

        View delete = qrView.findViewById(R.id.imbt_delete);
        delete.setOnClickListener(onClickListener);
        TextView tv_title = (TextView) qrView.findViewById(R.id.tv_title_view);
        tv_title.setText(title);
        ImageView iv = (ImageView) qrView.findViewById(R.id.iv_qrcode);
        iv.setImageResource(R.drawable.kefu_guide);
        iv.setTag(R.drawable.kefu_guide);
        iv.setOnLongClickListener(onLongClickListener);

        gongzhonghaoDialog = DialogUtil.getLargeDialog(mActivity, qrView);
        gongzhonghaoDialog.show();
    }


    @Override
    protected void getData() {

    }


    /**
     * The parameterized type ArrayList<HelpObj> tells the task how to parse the response list. The
     * parameter map is empty, and the task is tied to this fragment, whose onSuccess handles the
     * HELPER_LIST result.
     */
    public void requestHelperData() {
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, HelpObj.class);

        BaseAsyncTask<HelpObj> task = new BaseAsyncTask<>(mActivity, type, InterfaceFinals.HELPER_LIST);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        task.execute(params);
    }

    @Override
    protected void findView(View v) {
        // The top margin is set to the status bar height, which pushes the title bar below the
        // status bar.
        common_quest_title = (RelativeLayout) v.findViewById(R.id.common_quest_title);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) common_quest_title.getLayoutParams();
        layoutParam.setMargins(0, Common.getStatusBarHeight(homeActivity), 0, 0);
        common_quest_title.setLayoutParams(layoutParam);
        v.findViewById(R.id.common_quest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mQuestList = (SwipeMenuRecyclerView) v.findViewById(R.id.common_quest_list);
        mQuestList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mQuestList.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#f6f6f6"), 1, 25, 1, 2, 3));
        mCommonAdapter = new CommonQuestListAdapter(getActivity());
        mQuestList.setAdapter(mCommonAdapter);
        // The request is started last, so the adapter already exists when the result reaches
        // onSuccess.
        requestHelperData();
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only HELPER_LIST is handled. The unchecked cast relies on the ArrayList<HelpObj> type
        // given to the task, and both the list and the full response are logged as JSON before the
        // adapter is updated.
        switch (res.getInfCode()) {
            case HELPER_LIST:
                List<HelpObj> helperList = (List<HelpObj>) res.getDatas();

                RequestService.commonLog("help_help", new Gson().toJson(helperList));
                RequestService.commonLog("help_help__onSuccess", new Gson().toJson(res));
                mCommonAdapter.updateData(helperList);
                break;
            default:
                break;
        }
    }
}
