/*
 * Lists the user's unused and used invite codes and turns an unused code into a shareable image.
 * refreshView posts a MY_INVITE_CODE request, and onSuccess splits the reply into two lists. Each
 * list gets its own CodeListAdapter, whose hasUsed flag decides between showing a used tag and a
 * share button. Pressing share builds a ShareCodeView for that code and the current user. Once its
 * image has loaded, the view is rendered off screen into a bitmap, written to the cache folder and
 * handed to another app through an ACTION_SEND intent.
 */
package com.zalneren.kctm.ui.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.InviteCodeObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.util.BitmapUtil;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.widget.MyListView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class InviteCodeFragment extends BaseInteractFragment {

    /**
     * Request code for the share intent. The intent is started through the host activity, so the
     * result is delivered to the activity's onActivityResult.
     */
    private static final int WX_QUEST = 8;

    private MyListView mInviteCode;
    private MyListView mUsedInviteCode;


    public InviteCodeFragment() {
        super(R.layout.fragment_invite_code);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View parentView) {
        mInviteCode = (MyListView) parentView.findViewById(R.id.lv_invite_code_list);
        mUsedInviteCode = (MyListView) parentView.findViewById(R.id.lv_sued_invite_code_list);
    }

    @Override
    public void refreshView() {
        // The reply is a single InviteCodeObj holding both code lists, so a plain class type is
        // enough here; the request sends no parameters, so the map stays empty.
        Type type = InviteCodeObj.class;
        BaseAsyncTask<InviteCodeObj> asyncTask = new BaseAsyncTask<InviteCodeObj>(mActivity, type,
                InterfaceFinals.MY_INVITE_CODE, false);
        asyncTask.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        asyncTask.execute(map);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case MY_INVITE_CODE:
                // Returns before either list is touched when there is no data. A list that is null
                // or empty leaves its view without an adapter.
                if (res.getDatas() == null) return;
                InviteCodeObj invitationCodes = (InviteCodeObj) res.getDatas();
                if (invitationCodes == null) return;
                if (invitationCodes.invitation_code_list != null && invitationCodes.invitation_code_list.size() > 0) {
                    mInviteCode.setAdapter(new CodeListAdapter(invitationCodes.invitation_code_list, false));
                }
                if (invitationCodes.used_invitation_code_list != null && invitationCodes.used_invitation_code_list.size() > 0) {
                    mUsedInviteCode.setAdapter(new CodeListAdapter(invitationCodes.used_invitation_code_list, true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows one invite code per row. The same class serves both lists, with hasUsed fixed per list
     * when the adapter is constructed.
     */
    private class CodeListAdapter extends BaseAdapter {

        private List<InviteCodeObj.InvitationCodeItem> codeList;
        //是否已被使用
        private boolean hasUsed;

        public CodeListAdapter(List<InviteCodeObj.InvitationCodeItem> codeList, boolean hasUsed) {
            this.codeList = codeList;
            this.hasUsed = hasUsed;
        }

        @Override
        public int getCount() {
            return codeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView, so no tag or
            // listener can carry over from another row.
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_invite_code_list_item, null);
            InviteCodeObj.InvitationCodeItem codeItem = codeList.get(position);
            TextView codeView = (TextView) itemView.findViewById(R.id.tv_invite_code);
            codeView.setText(codeItem.getInvitation_code());
            TextView hasUseTagView = (TextView) itemView.findViewById(R.id.tv_has_invite);
            Button shareCodeView = (Button) itemView.findViewById(R.id.btn_share_code);
            // Used codes show only the used tag. Unused codes show the share button, tagged with
            // their item for the click listener.
            if (hasUsed) {
                hasUseTagView.setVisibility(View.VISIBLE);
                shareCodeView.setVisibility(View.GONE);
            } else {
                hasUseTagView.setVisibility(View.GONE);
                shareCodeView.setVisibility(View.VISIBLE);
                shareCodeView.setTag(codeItem);
                shareCodeView.setOnClickListener(clickListener);
            }
            return itemView;
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_share_code:
                    final InviteCodeObj.InvitationCodeItem codeItem = (InviteCodeObj.InvitationCodeItem) v.getTag();
                    if (codeItem != null) {
                        UserObj userObj = getUserData();
                        // Without a stored user there is nothing to build the share image from, so
                        // the share stops here with a toast.
                        if (userObj == null) {
                            showToast("获取用户信息失败，请重新登录！");
                            return;
                        }
                        final ShareCodeView shareCodeView = new ShareCodeView(mActivity, codeItem, userObj);
                        // The share image can only be drawn once ShareCodeView has its picture, so
                        // all rendering and sharing waits for onLoadingComplete.
                        shareCodeView.setSetImageResultListener(new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                try {
                                    // The view is never attached to a window, so it has to be
                                    // measured and laid out by hand at the screen size; left
                                    // unmeasured, it would draw nothing.
                                    shareCodeView.layout(0, 0, DeviceUtil.getScreenWidth(mActivity), DeviceUtil.getScreenHeight(mActivity));
                                    shareCodeView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth (mActivity), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(mActivity), View.MeasureSpec.EXACTLY));
                                    shareCodeView.layout(0, 0, shareCodeView.getMeasuredWidth(), shareCodeView.getMeasuredHeight());
                                    shareCodeView.buildDrawingCache();
                                    // The bitmap passed into the callback is replaced by a new
                                    // screen-sized one. RGB_565 has no alpha, so the canvas is
                                    // filled white first to give the drawn view a solid
                                    // background.
                                    bitmap = Bitmap.createBitmap(DeviceUtil.getScreenWidth (mActivity), DeviceUtil.getScreenHeight(mActivity), Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawColor(Color.WHITE);
                                    shareCodeView.draw(canvas);
                                    // The file name depends only on the code, so sharing the same
                                    // code again reuses one file; missing parent folders are
                                    // created first.
                                    File fileName = new File(OtherFinals.DIR_CACHE, "share_" + codeItem.getInvitation_code() + ".jpg");
                                    if (!fileName.exists()) {
                                        fileName.getParentFile().mkdirs();
                                        fileName.createNewFile();
                                    }
                                    BitmapUtil.saveBitmap2file(bitmap, OtherFinals.DIR_CACHE + fileName.getName());
                                    //分享操作
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    // The saved file is passed as a file URI. The intent names an
                                    // explicit component in another app's package, so it opens
                                    // that app directly instead of showing a chooser.
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
                                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                    intent.setComponent(comp);
                                    mActivity.startActivityForResult(intent, WX_QUEST);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showToast("分享失败，请稍后重试！");
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                    break;
            }
        }
    };


}
