/*
 * Shows the user's followed shops as a letter-indexed list with a local search box and an unfollow
 * action per row. refreshView wires the search widgets, binds the adapter to the filtered list and
 * requests the favorites. onSuccess fills the full list, gives each shop its pinyin search keys
 * and index letter, sorts it and copies it into the filtered list. localSearch rebuilds the
 * filtered list from the full list, which holds the same objects. An unfollow stores the shop's
 * full-list index in p, and the reply removes that shop from both lists.
 */
package com.zalneren.kctm.ui.fragment;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.CollectListAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CollectShopObj;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.ui.group.MyGroupCenterActivity;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.Pinyin4jUtil;
import com.zalneren.kctm.util.PinyinCollectComparator;
import com.zalneren.kctm.widget.AlphaListView;
import com.zalneren.kctm.widget.CustomLinearLayout;
import com.zalneren.kctm.widget.OnSizeChangedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CollectFragment extends BaseInteractFragment implements View.OnClickListener{

    private CustomLinearLayout ll_all;
    private LinearLayout ll_search;
    private EditText et_search;

    private LinearLayout ll_click;
    private TextView tv_search;

    /**
     * Full, sorted result of the last favorites request; localSearch always filters from this list
     * and never changes it.
     */
    private ArrayList<CollectShopObj>mList_collect = new ArrayList<>();
    /**
     * Rows the adapter shows, as references to objects in mList_collect; the adapter holds this
     * instance, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<CollectShopObj>mList_collect_tmp = new ArrayList<>();
    private CollectListAdapter mAdapter_collect;
    private AlphaListView lv_collect;
    private LinearLayout ll_no_collect;
    /**
     * When false, getUserFavoriteShop sends no request; it starts true.
     */
    private boolean needRefresh = true;

    public CollectFragment() {
        super(R.layout.frag_collect);
    }

    /**
     * Position in mList_collect of the shop whose unfollow was confirmed; -1 until one is
     * confirmed.
     */
    private int p = -1;
    @Override
    protected void getData() {

    }

    /**
     * Asks for the favorites with no parameters; the task is bound to this fragment so the reply
     * reaches onSuccess, where its datas are cast to ArrayList<CollectShopObj>.
     */
    public void getUserFavoriteShop(){
        if(needRefresh) {
            // Builds ArrayList<CollectShopObj> as a runtime Type, since a generic class literal
            // cannot express the element type.
            Type type = $Gson$Types
                    .newParameterizedTypeWithOwner(null, ArrayList.class,
                            CollectShopObj.class);
            BaseAsyncTask<CollectShopObj> task = new BaseAsyncTask<CollectShopObj>(
                    mActivity, type,
                    InterfaceFinals.GET_USER_FAVORITE_SHOP);
            task.setFragment(this);
            HashMap<String, String> params = new HashMap<String, String>();
            task.execute(params);
        }
    }

    /**
     * Takes a shop id from a list row and sends it as owner_user_id; the reply is parsed as a
     * plain Object because onSuccess only reads its interface code.
     */
    public void cancelFollow(String id){
        Type type = Object.class;
        BaseAsyncTask<CollectShopObj> task = new BaseAsyncTask<CollectShopObj>(
                mActivity, type,
                InterfaceFinals.CANCEL_FOLLOW);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("owner_user_id",id);
        task.execute(params);
    }
    @Override
    protected void findView(View v) {
        ll_all = (CustomLinearLayout) v.findViewById(R.id.ll_all);
        ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
        et_search = (EditText) v.findViewById(R.id.et_search);

        ll_click = (LinearLayout) v.findViewById(R.id.ll_click);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        lv_collect = (AlphaListView) v.findViewById(R.id.lv_collect);
        ll_no_collect = (LinearLayout) v.findViewById(R.id.ll_no_collect);
    }

    @Override
    public void refreshView() {
        ll_click.setOnClickListener(this);
        // When the root layout grows taller, the edit field is swapped back for the clickable
        // label, which shows the current query or the default prompt text.
        ll_all.setOnSizeChangedListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (h > oldh) {
                    ll_search.setVisibility(View.GONE);
                    ll_click.setVisibility(View.VISIBLE);
                    if(et_search.getText().toString().length()>0){
                        tv_search.setText(et_search.getText().toString());
                    }else{
                        tv_search.setText("搜索");
                    }
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Searching already runs on every text change, so the search key mainly hides the
                // keyboard; returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceUtil.hideKeyboard(getActivity(), et_search);
                    localSearch();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after each edit, so results follow the typing live.
                localSearch();
            }
        });

        mAdapter_collect = new CollectListAdapter(getActivity(),mList_collect_tmp);
        lv_collect.setAdapter(mAdapter_collect);

        mAdapter_collect.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()){
                    // A row tap opens the group center for that shop, carrying its logo, name and
                    // id in a GroupObj.
                    case R.id.ll:{
                        GroupObj groupObj = new GroupObj();
                        groupObj.setOwner_head_img(mList_collect_tmp.get(position).getLogo());
                        groupObj.setNick_name(mList_collect_tmp.get(position).getName());
                        groupObj.setOwner_id(mList_collect_tmp.get(position).getShop_id());
                        startActivity(MyGroupCenterActivity.class,groupObj);
                    }break;
                    case R.id.tv_delete:{
                        DialogUtil.getAlertDialog(mActivity,"提示","确认取消关注","确认","取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position counts rows in the filtered list, so indexOf maps the
                                // shop to its index in the full list; a -1 result is skipped by
                                // the range check in onSuccess.
                                p = mList_collect.indexOf(mList_collect_tmp.get(position));
                                cancelFollow(mList_collect_tmp.get(position).getShop_id());
                                mAdapter_collect.hideMenu();
                            }
                        }).show();
                    }break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int index) {

            }
        });
        getUserFavoriteShop();
    }

    @Override
    public void onSuccess(BaseModel res) {
        if (InterfaceFinals.GET_USER_FAVORITE_SHOP.equals(res.getInfCode())) {
            tv_search.setText("搜索");
            // Both lists are emptied first, so an empty or null reply leaves nothing shown except
            // the no-collect view.
            mList_collect.clear();
            mList_collect_tmp.clear();
            ArrayList<CollectShopObj> temp = (ArrayList<CollectShopObj>) res.getDatas();
            if(temp!=null&&temp.size()>0){
                ll_no_collect.setVisibility(View.GONE);
                mList_collect.addAll(temp);
                for(CollectShopObj o:mList_collect){
                    if(TextUtils.isEmpty(o.getName())){
                        o.setLetter("#");
                    }else {
                        // Index letter is the first character of the uppercased first-letter
                        // pinyin, checked against A to Z below.
                        String pin = Pinyin4jUtil.getPinyinFirstToUpperCase(o.getName()).substring(0, 1).toUpperCase();
                        if (!TextUtils.isEmpty(Pinyin4jUtil.getPinyinJianPin(o.getName()))) {
                            // Each pinyin form keeps only the text before its first comma, and a
                            // key is set only when the utility returns non-empty text.
                            o.setFirstUpPing(Pinyin4jUtil.getPinyinJianPin(o.getName()).split(",")[0]);
                        }
                        if (!TextUtils.isEmpty(Pinyin4jUtil.getPinyinJianPin(o.getName()))) {
                            o.setFirstLowPing(Pinyin4jUtil.getPinyinJianPin(o.getName()).toLowerCase().split(",")[0]);
                        }
                        if (!TextUtils.isEmpty(Pinyin4jUtil.getPinyinToUpperCase(o.getName()))) {
                            o.setUpPing(Pinyin4jUtil.getPinyinToUpperCase(o.getName()).split(",")[0]);
                        }
                        if (!TextUtils.isEmpty(Pinyin4jUtil.getPinyinToLowerCase(o.getName()))) {
                            o.setLowPing(Pinyin4jUtil.getPinyinToLowerCase(o.getName()).split(",")[0]);
                        }
                        // Any first character outside A to Z, such as a digit, puts the shop under
                        // "#", as shops with an empty name already are.
                        if (pin.charAt(0) < 'A' || pin.charAt(0) > 'Z') {
                            pin = "#";
                            o.setLetter(pin);
                        } else {
                            o.setLetter(pin);
                        }
                    }
                }
                // Sorting happens before the copy, and localSearch walks the full list in order,
                // so filtered results keep the sorted order.
                Collections.sort(mList_collect, new PinyinCollectComparator());
                mList_collect_tmp.addAll(mList_collect);
                lv_collect.notifyDataSetChanged();
            }else{
                ll_no_collect.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so an empty reply also clears rows that were shown before.
            mAdapter_collect.notifyDataSetChanged();
        }else if (InterfaceFinals.CANCEL_FOLLOW.equals(res.getInfCode())) {
            showToast("取消关注成功");
            // Only the index range is checked: p must still be a row of the full list when the
            // reply arrives.
            if(p>=0&&p<mList_collect.size()){
                // Removes the shop from the full list so a later search cannot bring it back, then
                // the same object from the filtered list.
                mList_collect_tmp.remove(mList_collect.remove(p));
                mAdapter_collect.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Swaps the label for the edit field, focuses it and opens the soft keyboard on it.
            case R.id.ll_click:{
                ll_click.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                et_search.requestFocus();
                DeviceUtil.showInputMethodView(getActivity(), et_search, 200);
            }break;
        }
    }

    /**
     * An empty query restores every shop. Otherwise a shop matches when the query is a
     * case-sensitive substring of its name, shop id or any stored pinyin form; the lower and upper
     * forms are both tried so either case matches. Example: "zs" matches a shop whose first-letter
     * lowercase pinyin is "zs". The pinyin getters are read without null checks.
     */
    private void localSearch(){
        mList_collect_tmp.clear();
        String search = et_search.getText().toString();
        if(TextUtils.isEmpty(search)){
            mList_collect_tmp.addAll(mList_collect);
        }else{
            for(CollectShopObj obj:mList_collect){
                if(obj.getName().contains(search)||
                        obj.getFirstLowPing().contains(search)||obj.getLowPing().contains(search)
                        ||obj.getFirstUpPing().contains(search)||obj.getUpPing().contains(search)
                        ||obj.getShop_id().contains(search)){
                    mList_collect_tmp.add(obj);
                }
            }
        }
        lv_collect.notifyDataSetChanged();
    }

    /**
     * Records the row under the finger in the adapter; if a row's menu is open and the touch lands
     * on a different row, the menu closes and true marks the event as consumed, otherwise false
     * leaves it unhandled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (lv_collect != null&&mAdapter_collect!=null) {
            // pointToPosition gives ListView.INVALID_POSITION when no row is under the point; this
            // local p hides the field p.
            int p = lv_collect.getListView().pointToPosition((int) ev.getX(), (int) ev.getY());
            mAdapter_collect.setTemp(p);
            if (mAdapter_collect.isOpen()
                    && p != mAdapter_collect.getP()) {
                mAdapter_collect.hideMenu();
                return true;
            }
        }
        return false;
    }
}
