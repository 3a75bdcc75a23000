/*
 * Shows the friends the user has invited as a grid of round avatars with nicknames. findView
 * builds the shared image options, and refreshView posts a GET_INVITE_USER request. onSuccess then
 * wraps the returned list in a new MyGridViewAdapter.
 */
package com.zalneren.kctm.ui.mine;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.InviteFriendObj;
import com.zalneren.kctm.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteFriendFragment extends BaseInteractFragment {

    private GridView mGridView;

    private DisplayImageOptions options;

    public InviteFriendFragment(){
        super(R.layout.fragment_invitefriend);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View parentView) {
        mGridView=(GridView)parentView.findViewById(R.id.gv_invite_friend);

        DisplayImageOptions.Builder build=new DisplayImageOptions.Builder();
        // Every avatar in the grid uses these options. The default image is shown while loading,
        // for an empty URL and on failure, and images are cached in memory and on disk. RGB_565
        // uses half the memory per pixel of ARGB_8888.
        build.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_defualt_my)
                .showImageOnFail(R.drawable.ic_defualt_my)
                .showImageOnLoading(R.drawable.ic_defualt_my)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mActivity, 40)));
        options = build.build();
    }

    @Override
    public void refreshView(){
        // Builds the runtime type ArrayList<InviteFriendObj>, which matches the List cast in
        // onSuccess.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, InviteFriendObj.class);
        BaseAsyncTask< InviteFriendObj> asyncTask = new BaseAsyncTask< InviteFriendObj>(mActivity, type, InterfaceFinals.GET_INVITE_USER);
        asyncTask.setFragment(this);
        HashMap<String, String> map = new HashMap<String, String>();
        asyncTask.execute(map);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()){
            case GET_INVITE_USER:
                List<InviteFriendObj> friendObjList=(List<InviteFriendObj>) res.getDatas();
                // A null reply leaves the grid unchanged. An empty list still replaces the
                // adapter, which clears the grid.
                if(friendObjList==null) return;

                mGridView.setAdapter(new MyGridViewAdapter(friendObjList));
                break;
            default:
                break;
        }
    }

    private class MyGridViewAdapter extends BaseAdapter {
        /**
         * Holds the list from one reply; a later reply gets a new adapter instead of changing this
         * list.
         */
        private List<InviteFriendObj> inviteFriendObjList;

        public MyGridViewAdapter(List<InviteFriendObj> inviteFriendObjList) {
            this.inviteFriendObjList = inviteFriendObjList;
        }


        @Override
        public int getCount() {
            return inviteFriendObjList.size();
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
            // Inflates a fresh cell on every call rather than reusing convertView.
            View itemView= LayoutInflater.from(mActivity).inflate(R.layout.gridview_item,null);
            ImageView imageView=(ImageView)itemView.findViewById(R.id.iv_headview);
            TextView nickName=(TextView)itemView.findViewById(R.id.tv_nickname);

            InviteFriendObj inviteFriendObj=inviteFriendObjList.get(position);
            nickName.setText(inviteFriendObj.nickname);


            // Because resetViewBeforeLoading is set in the options, the default image is shown
            // until this avatar loads.
            ImageLoader.getInstance().displayImage(inviteFriendObj.head_img,imageView,options);

            return itemView;
        }
    }
}
