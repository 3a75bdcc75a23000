/*
 * Keeps a friend list that can be searched locally and shows it in an AlphaListView grouped by
 * index letter. friends holds the full list, and friTmp is the list given to the adapter; it is
 * refilled in place and followed by notifyDataSetChanged. refreshView clears all state and opens a
 * progress dialog. Any message to handler then gives each friend a letter, sorts the list, copies
 * it into friTmp and closes the dialog. localSearch rebuilds friTmp from friends by substring
 * match.
 */
package com.zalneren.kctm.ui.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.FriendsListAdapter;
import com.zalneren.kctm.obj.FriendObj;
import com.zalneren.kctm.util.Pinyin4jUtil;
import com.zalneren.kctm.util.PinyinComparator;
import com.zalneren.kctm.widget.AlphaListView;
import com.zalneren.kctm.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FriendsListActivity extends BaseActivity implements View.OnClickListener {
    private ProgressDialog proDialog;


    private ClearEditText et_search;
    private AlphaListView lv_friends;
    private Handler handler;

    private HashMap<String, FriendObj> map;
    private ArrayList<FriendObj> friends;
    private ArrayList<FriendObj> friTmp;

    private FriendsListAdapter friAdapter;

    /**
     * Paging state; refreshView puts it back to these start values.
     */
    private boolean hasNext = true;
    private int page = -1;

    public FriendsListActivity() {
        super(R.layout.act_friend_list);
    }

    @Override
    protected void getData() {

        friends = new ArrayList<>();
        map = new HashMap<>();
    }

    @Override
    protected void findView() {
        ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        et_search = (ClearEditText) findViewById(R.id.et_search);

        lv_friends = (AlphaListView) findViewById(R.id.lv_friends);
        friTmp = new ArrayList<>();
        friAdapter = new FriendsListAdapter(this, friTmp);
        lv_friends.setAdapter(friAdapter);
        lv_friends.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent it = new Intent();
            }
        });

        // The message content is ignored; every message runs the whole letter, sort and display
        // pass over friends.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                for (FriendObj obj : friends) {
                    // An empty or null name gets "#". Otherwise the first character of the
                    // converted name is upper-cased, and only A to Z are kept; a first character
                    // such as a digit also gives "#".
                    if (TextUtils.isEmpty(obj.getName())) {
                        obj.setLetter("#");
                    } else {
                        String pinyin = Pinyin4jUtil.getPinyinFirstToUpperCase(obj.getName())
                                .substring(0, 1).toUpperCase();
                        if (pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z') {
                            obj.setLetter(pinyin);
                        } else {
                            obj.setLetter("#");
                        }
                    }
                }
                // Sorting comes before the copy so that the displayed order follows
                // PinyinComparator.
                Collections.sort(friends, new PinyinComparator());
                // friTmp is appended to, not cleared, so it must already be empty here;
                // refreshView clears it, and two messages with no refresh between them would list
                // every friend twice.
                friTmp.addAll(friends);
                lv_friends.notifyDataSetChanged();
                // proDialog is set to null after dismissal, so a later message does not dismiss
                // the same dialog again.
                if (proDialog != null) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            }
        };
    }

    @Override
    protected void refreshView() {
        // Clears every list and the map before loading, so the next handler pass starts from
        // empty.
        friends.clear();
        friTmp.clear();
        hasNext = true;
        page = -1;
        map.clear();
        showDialog();

    }

    private void showDialog() {
        // The dialog cannot be closed by touching outside it; it stays open until the handler
        // dismisses it.
        proDialog = new ProgressDialog(this, R.style.DialogStyles);
        proDialog.setMessage(getResources().getString(R.string.LoadingData));
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
    }

    private void parseList(HashMap<String, Object> res) {
        if(res == null || res.isEmpty()){


        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                localSearch();
                break;
            // This reloads through refreshView, which clears the lists and shows the progress
            // dialog again.
            case R.id.iv_right:
                refreshView();
                break;
        }

    }

    /**
     * 本地搜索
     */
    private void localSearch() {
        // Filters from friends each time, not from the last result, so a narrower query never
        // loses entries a wider one would show. The match is a case-sensitive contains: "Li"
        // matches "Li Lei" but not "li lei", and an empty query shows everyone again.
        friTmp.clear();
        String search = et_search.getText().toString();
        if (TextUtils.isEmpty(search)) {
            friTmp.addAll(friends);
        } else {
            for (FriendObj obj : friends) {
                if (obj.getName() != null && obj.getName().contains(search)) {
                    friTmp.add(obj);
                }
            }
        }
        lv_friends.notifyDataSetChanged();
    }

}
