/*
 * Shows the current user's invited friends in a list fetched from the shop server. The fragment
 * owns a NoHttp request queue that lives from onCreateView to onDestroy. findView builds the list
 * and its adapter, and refreshView sends the request whose success callback refills the shared
 * mListData and redraws through the adapter. refreshView uses both mQueue and mAdapter, so it has
 * to run after the view is created and found and before onDestroy. Each row shows phone, WeChat,
 * state and date text from one NewInviteModel.
 */
package com.zalneren.kctm.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.NewInviteModel;
import com.zalneren.kctm.util.JsonUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInviteFriendFragment extends BaseInteractFragment {
    private static final String TAG = "NewInviteFriendFragment";
    private SwipeMenuRecyclerView mInviteList;
    private NewInviteListAdapter mAdapter;
    /**
     * Backing list read by the adapter on every bind. It is only refilled in place with clear then
     * addAll, so the adapter keeps reading the same object.
     */
    private List<NewInviteModel> mListData = new ArrayList<>();
    private RequestQueue mQueue;

    public NewInviteFriendFragment() {
        super(R.layout.fragment_new_invite_friend);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The queue is created only once, so a view recreated while this fragment instance lives
        // reuses the existing queue instead of starting another.
        if (mQueue == null) {
            mQueue = NoHttp.newRequestQueue();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled so no callback updates the list after destruction. The
        // field is then nulled, so a later onCreateView on this instance would build a fresh
        // queue.
        if (mQueue != null) {
            mQueue.cancelAll();
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView(View v) {
        initView(v);
    }

    @Override
    public void refreshView() {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://shop.example/api/get_invitation_user/");
        // The session id from HttpUtil is sent as a cookie, so the server answers for the
        // signed-in user.
        request.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
        mQueue.add(0, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject result = response.get();
                Log.d(TAG, "invitation = " + result.toString());
                try {
                    // Clearing happens before parsing. If parseInviteList throws, the list stays
                    // empty and the notify in the catch block shows an empty list rather than the
                    // previous rows.
                    mListData.clear();
                    mListData.addAll(JsonUtil.parseInviteList(result));
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.e(TAG, "failed to parse invitation list", e);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /**
     * Reached through findView; it sets a vertical linear layout and the adapter that renders
     * mListData.
     */
    private void initView(View v) {
        mInviteList = (SwipeMenuRecyclerView) v.findViewById(R.id.new_invite_list);
        mInviteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewInviteListAdapter();
        mInviteList.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#e5e5e5"), 1, 2, 3));
        mInviteList.setAdapter(mAdapter);
    }

    class NewInviteHolder extends RecyclerView.ViewHolder {
        TextView phone;
        TextView wechat;
        TextView state;
        TextView date;

        public NewInviteHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.new_invite_item_phone);
            wechat = (TextView) itemView.findViewById(R.id.new_invite_item_wechat);
            state = (TextView) itemView.findViewById(R.id.new_invite_item_state);
            date = (TextView) itemView.findViewById(R.id.new_invite_item_date);
        }
    }

    class NewInviteListAdapter extends RecyclerView.Adapter<NewInviteHolder> {
        @Override
        public NewInviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewInviteHolder(LayoutInflater.from(getActivity()).inflate(R.layout.new_invite_list_item, null));
        }

        @Override
        public void onBindViewHolder(NewInviteHolder holder, int position) {
            // Every field comes from the same mListData entry, and position is always below
            // getItemCount, which is mListData.size().
            holder.phone.setText(mListData.get(position).getPhone());
            holder.wechat.setText(mListData.get(position).getWechat());
            holder.state.setText(mListData.get(position).getState());
            holder.date.setText(mListData.get(position).getDate());
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }
    }

}
