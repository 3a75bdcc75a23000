/*
 * Runs a search screen that takes a keyword from the text box, the history, the launching intent
 * or a picked image, and searches products or stores depending on the type string. Product
 * keywords go to an embedded result fragment. Store, category and image searches go out as
 * BaseAsyncTask requests whose replies come back through onSuccess, keyed by interface code, and
 * image replies are passed on to the fragment. Two histories are kept: a keyword list saved as
 * JSON and shown as a three-column grid, and per-mode product and store lists copied into list for
 * the list view. refreshView relies on the views and lists that findView creates, and setType
 * relies on the popup that selectType builds.
 */
package com.zalneren.kctm.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseTakeActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.HistoryAdapter;
import com.zalneren.kctm.adapter.NewHistoryAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.ISearchAdapterBack;
import com.zalneren.kctm.interface_custom.IsearchHistory;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.FilterDataObj;
import com.zalneren.kctm.obj.MobileProductListObj;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.StoreObj;
import com.zalneren.kctm.ui.RecyclerItemDecoration;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.SearchProductFragment;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.MyListView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseTakeActivity implements View.OnClickListener {
    /**
     * Request code of the filter screen; onActivityResult reads filter conditions only for this
     * code.
     */
    private static final int FILTER = 100;
    private String hot_product;
    private String hot_store;
    private EditText et_search;
    private ImageView iv_camera;
    private ImageView iv_left;
    private TextView tv_tag_name;
    private SearchObj data;
    private SwipeMenuRecyclerView search_history_swipe_view;
    private NewHistoryAdapter new_historyadapter;
    private ArrayList<String> history_search_list;
    private TextView tv_type;
    private TextView tv_clear;
    private LinearLayout history_right_clear_ll;
    private MyListView lv_history;
    private HistoryAdapter history_adapter;
    private TextView tv_tag_delete;
    private FilterDataObj toFilter;
    private PopupWindow menuWindow;
    private View layout;
    private TextView tv_product;
    private TextView tv_store;
    private ScrollView sv_history;
    private LinearLayout ll_title;
    /**
     * Search mode, "商品" for products or "店铺" for stores; every branch compares against "商品", so
     * any other value runs in store mode.
     */
    private String type = "商品";///商品 或者 店铺
    private LinearLayout ll_tag;
    /**
     * Copy of the current mode's history backing history_adapter; removals and reordering change
     * it and the mode list at the same index, so both must keep the same order.
     */
    private ArrayList<String> list;
    private ArrayList<String> history_product_list;
    private ArrayList<String> history_store_list;
    /**
     * Category filter, empty when none; set from the passed SearchObj or the filter screen and
     * cleared by TagGone and toSearch.
     */
    private String global_category_id = "";
    //筛选页返回的条件
    private String area;
    private String discount_ids;
    private String nums;
    /**
     * Paging offset sent as start_num; it is reset to 0 before each new search, giving start_num
     * "0".
     */
    private int page = 0;
    private boolean isImg = false;
    /**
     * Keyword of the current or last search, read by every request builder and by the history
     * updates in onSuccess.
     */
    private String search_name = "";
    private String filePath;
    /**
     * True when the screen was opened with a product search; the hot-keyword hint is then not
     * placed in the box.
     */
    private boolean isType = false;
    private ISearchAdapterBack iSearchAdapterBack;
    private LinearLayout search_historylist_ll;
    private View padding_top_ll;
    /**
     * Result fragment: it gets product keywords through setSearchKey and image-search replies
     * through onSuccess.
     */
    SearchProductFragment storageDetailFragment;

    public SearchActivity() {
        super(R.layout.act_search);
    }

    @Override
    protected void getData() {
        // Falls back to an empty SearchObj so later code can call its getters and setters without
        // null checks; toFilter likewise starts empty until the filter screen returns.
        data = (SearchObj) getIntent().getSerializableExtra("data");
        if (data == null) {
            data = new SearchObj();
        }
        toFilter = new FilterDataObj();
    }

    /**
     * 商品搜索
     */
    private void searchProduct() {
        // Caps product keywords added here at three: with [a, b, c], a new keyword d drops a and
        // gives [b, c, d]. A keyword already present is not moved, and the list is saved only when
        // it changes.
        if (!history_product_list.contains(search_name)) {
            if (history_product_list.size() == 3) {
                history_product_list.remove(0);
            }
            history_product_list.add(search_name);
            setHistoryProduct(history_product_list);
        }
        // Product results come from the fragment rather than from a request here; the field is
        // null only before findView creates it.
        if (storageDetailFragment!=null) {
            storageDetailFragment.setSearchKey(search_name);
        }
    }

    /**
     * 店铺搜索
     */
    private void searchStore() {
        // The Gson type ArrayList<StoreObj> tells BaseAsyncTask how to parse the reply, which
        // reaches onSuccess under SEARCH_STORE.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StoreObj.class);
        BaseAsyncTask<ArrayList<StoreObj>> task = new BaseAsyncTask<>(this, t, InterfaceFinals.SEARCH_STORE);
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_name", search_name);
        // With page 0 this sends start_num "0" and numbers "10", asking for one page of ten
        // stores.
        params.put("start_num", page + "");
        params.put("numbers", "10");
        task.execute(params);
    }
    /**
     * Builds the same parameters as searchStore but sends them through RequestService with the
     * session id; the reply body is only logged as JSON and a failure logs a fixed tag, so nothing
     * on screen changes.
     */
    private void getSearchShop(){
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_name", search_name);
        params.put("start_num", page + "");
        params.put("numbers", "10");
        String session = HttpUtil.getSESSIONID(this);
        RequestService.getSearchShop(session,params, new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                RequestService.commonLog("getSearchShop",new Gson().toJson(response.body()));
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                RequestService.commonLog("getSearchShop","getSearchShop");
            }
        });
    }


    /**
     * 根据分类ID 查询商品
     */
    private void searchProductType() {
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, MobileProductListObj.class);
        BaseAsyncTask<ArrayList<MobileProductListObj>> task = new BaseAsyncTask<ArrayList<MobileProductListObj>>(this, t, InterfaceFinals.PRODUCTTYPE);
        HashMap<String, String> params = new HashMap<>();
        // Places the category id in the path, so id 12 gives "/api/client_category_products/12/";
        // the reply is handled under PRODUCTTYPE.
        params.put("url", "/api/client_category_products/" + global_category_id + "/");
        HashMap<String, String> params1 = new HashMap<>();
        params.put("start_num", page + "");
        params.put("numbers", "10");
        // The paging keys go into params with the url, and params1 is passed without entries.
        task.execute(params, params1);
    }

    /**
     * 根据图片进行搜索
     */
    private void searchByImg(String path) {
        isImg = true;
        // The results are shown by the result fragment's list, as the text search's are.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StorageProductDetailObj.class);
        BaseAsyncTask<ArrayList<StorageProductDetailObj>> task = new BaseAsyncTask<>(this, t, InterfaceFinals.IMGSEARCH);
        HashMap<String, String> params = new HashMap<>();
        params.put("start_num", page + "");
        params.put("numbers", "10");
        HashMap<String, String> params1 = new HashMap<>();
        // The second map carries the picked image path under "file"; paging goes in the first map,
        // at offset 0 after the camera click resets page.
        params1.put("file", path);
        task.execute(params, params1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        // Pads the top by the status bar height so the title row is not drawn under the status
        // bar.
        padding_top_ll.setPadding(0, Common.getStatusBarHeight(SearchActivity.this),0,0);
        // Tapping a grid history entry hides the history block and searches that keyword directly,
        // bypassing the text box.
        iSearchAdapterBack = new ISearchAdapterBack() {
            @Override
            public void search(String search_content) {
                search_historylist_ll.setVisibility(View.GONE);
                toSearch(search_content);
            }
        };
        history_search_list = new ArrayList<>();
        // Grid history is stored in preferences as a JSON string array; when nothing is stored the
        // list starts empty. Decoding uses the raw ArrayList class, so Gson builds the elements
        // from the JSON values.
        String result_search_history = Common.getHistoryPre(SearchActivity.this);
        RequestService.commonLog("history_new_search",""+result_search_history);
        if (result_search_history!=null){
            history_search_list.addAll(new Gson().fromJson(result_search_history,history_search_list.getClass()));
        }
        // list, history_product_list and history_store_list are filled later, in refreshView and
        // setType.
        list = new ArrayList<>();///下方筛选list
        history_product_list = new ArrayList<>();
        history_store_list = new ArrayList<>();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        tv_tag_name = (TextView) findViewById(R.id.tv_tag_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        history_right_clear_ll = (LinearLayout) findViewById(R.id.history_right_clear_ll);
        history_right_clear_ll.setOnClickListener(this);
        tv_tag_delete = (TextView) findViewById(R.id.tv_tag_delete);
        tv_tag_delete.setOnClickListener(this);
        search_historylist_ll = (LinearLayout) findViewById(R.id.search_historylist_ll);
        storageDetailFragment = new SearchProductFragment();
        // The fragment reports whether its results should cover the history block: true hides it
        // and false shows it.
        storageDetailFragment.setIsearchHistory(new IsearchHistory() {
            @Override
            public void getSearchHistoryChar(String search_keys) {

            }

            @Override
            public void hideSearchHistory(boolean ishidden) {
                if (ishidden){
                    search_historylist_ll.setVisibility(View.GONE);
                }else {
                    search_historylist_ll.setVisibility(View.VISIBLE);
                }
            }

        });
        // commitNow attaches the fragment synchronously, so it is in place before refreshView can
        // pass it a keyword.
        getSupportFragmentManager().beginTransaction().replace(R.id.result_search,storageDetailFragment).commitNow();
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key calls toSearch with "", which makes it take the typed
                // text or the hint; returning true consumes the action, and other actions fall
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    toSearch("");
                    return true;
                }
                return false;
            }
        });
        sv_history = (ScrollView) findViewById(R.id.sv_history);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        search_history_swipe_view = (SwipeMenuRecyclerView) findViewById(R.id.search_history_swipe_view);
        // Three-column grid for the saved keyword list; taps on entries go to iSearchAdapterBack.
        new_historyadapter = new NewHistoryAdapter(this,iSearchAdapterBack);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,3);
        search_history_swipe_view.setLayoutManager(linearLayoutManager);
        search_history_swipe_view.addItemDecoration(new RecyclerItemDecoration(20,3));
        search_history_swipe_view.setAdapter(new_historyadapter);
        new_historyadapter.updateData(history_search_list);
        lv_history = (MyListView) findViewById(R.id.lv_history);
        history_adapter = new HistoryAdapter(this, list);
        lv_history.setAdapter(history_adapter);
        history_adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Removes one entry by position from both list and the current mode's list,
                // relying on the two having the same order, then saves the shortened mode list.
                if (view.getId() == R.id.iv_remove) {
                    list.remove(position);
                    if ("商品".equals(type)) {
                        history_product_list.remove(position);
                        setHistoryProduct(history_product_list);
                    } else {
                        history_store_list.remove(position);
                        setHistoryStore(history_store_list);
                    }
                    history_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCustomerListener(View view, int position, int num) {
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reruns a listed keyword without going through toSearch, so the grid history and
                // the category checks are skipped.
                search_name = list.get(position);
                et_search.setText(search_name);
                page = 0;
                if ("商品".equals(type)) {
                    searchProduct();
                } else {
                    searchStore();
                }
            }
        });

    }

    @Override
    protected void refreshView() {
        // Hot keywords saved under these preference keys become the box hint for each mode, unless
        // the screen was opened with a product search.
        hot_product = PrefUtil.getStringPreferences(this, "hot_product");
        hot_store = PrefUtil.getStringPreferences(this, "hot_store");
        ll_title.setBackgroundColor(Color.parseColor("#ffffff"));
        // The stored history is read before a passed search adds its keyword to it.
        history_product_list.addAll(getHistoryProduct());
        history_store_list.addAll(getHistoryStore());
        // A search_type of "product" selects product mode and may show the category tag; any other
        // non-empty value selects store mode; an empty value keeps the default product mode and
        // starts no search.
        if (data != null) {///如果有传入的搜索参数
            String search_type = data.getSearch_type();///type类型(店铺或者商品)
            search_name = data.getSearch_name();///关键词 key
            if ("product".equals(search_type)) {///如果搜索类型为 商品
                type = "商品";
                global_category_id = data.getGlobal_category_id();///分类id
                if (!TextUtils.isEmpty(global_category_id) && !TextUtils.isEmpty(data.getGlobal_catefory_name())) {
                    tv_tag_name.setText(data.getGlobal_catefory_name());
                    ll_tag.setVisibility(View.VISIBLE);
                    et_search.setText(data.getGlobal_catefory_name());
                }
                isType = true;
                // isType is set before the hint code below, so that code leaves the box without a
                // hot keyword.
                searchProduct();
            } else if (!TextUtils.isEmpty(search_type)) {
                type = "店铺";
                searchStore();
            }
            tv_type.setText(type);
        }
        if (!isType) {///不是按商品类型进入时
            et_search.setHint(hot_product);///默认搜索key
        }
        if ("商品".equals(type)) {
            list.addAll(history_product_list);
        } else {
            list.addAll(history_store_list);
        }
        history_adapter.notifyDataSetChanged();
        if (!list.isEmpty()) {
            sv_history.setVisibility(View.VISIBLE);
        }
        // selectType builds the popup that setType dismisses, so it has to run first.
        selectType();
        // The keyboard opens only when no category was passed; showSoftInput runs 998 ms after
        // focus is requested, posted on a handler.
        if (TextUtils.isEmpty(global_category_id)) {
            //自动弹出键盘
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_search, 0);
                }

            }, 998);
        }
        // setType clears list before refilling it and empties the box and search_name, so the text
        // and list set above are replaced; it also hides the tag through TagGone if the tag is
        // shown.
        setType();
    }

    @Override
    public void onSuccess(BaseModel res) {
        ArrayList<MobileProductListObj> obj;
        String url_product;
        switch (res.getInfCode()) {
            case ADD_CART:
                // The success flag arrives as a string; "1", "true" and "1.0" all count as
                // success, and anything else shows the server's error message.
                if ("1".equals(res.getIs_succ()) || "true".equals(res.getIs_succ()) || "1.0".equals(res.getIs_succ())) {
                    Common.showNormalToast(this, "加入购物车成功", 2, false);
                } else {
                    Common.showNormalToast(this, res.getError_msg(), 2, false);
                }
                break;
            case PRODUCTTYPE://点击标签查看产品
                obj = (ArrayList<MobileProductListObj>) res.getDatas();
                // An empty or missing list only shows a toast; the history block is hidden either
                // way.
                if (obj == null || obj.isEmpty()) {
                    showToast("暂无数据");
                }
                sv_history.setVisibility(View.GONE);
                break;
            case TXTSEARCH://文字搜索
                url_product = res.getUrl();
                // A non-empty URL in the reply opens that page in WebActivity and skips the
                // history update.
                if (!TextUtils.isEmpty(url_product)) {
                    startActivity(WebActivity.class, url_product);
                    return;
                }
                if (ll_tag.isShown()) {
                    ll_tag.setFocusable(true);
                }
                DeviceUtil.hideKeyboard(this, et_search);
                // A reply for an empty keyword leaves the history untouched.
                if (TextUtils.isEmpty(search_name)) {
                    return;
                }
                // Moves the keyword to the front: list [a, b, c] with search b gives [b, a, c].
                // The mode list changes at the same indices and is then saved, and unlike
                // searchProduct there is no size cap here.
                for (int i = 0; i < list.size(); i++) {
                    if ((search_name).equals(list.get(i))) {
                        list.remove(i);
                        if ("商品".equals(type)) {
                            history_product_list.remove(i);
                        } else {
                            history_store_list.remove(i);
                        }
                    }
                }
                list.add(0, search_name);
                if ("商品".equals(type)) {
                    history_product_list.add(0, search_name);
                    setHistoryProduct(history_product_list);
                } else {
                    history_store_list.add(0, search_name);
                    setHistoryStore(history_store_list);
                }
                history_adapter.notifyDataSetChanged();
                break;
            case IMGSEARCH:
                DeviceUtil.hideKeyboard(this, et_search);
                // Image results are handed to the fragment to show.
                storageDetailFragment.onSuccess(res);
                break;
            case SEARCH_STORE:
                // Same flow as TXTSEARCH: a URL opens a web page, and otherwise the keyword moves
                // to the front of the history.
                url_product = res.getUrl();
                if (!TextUtils.isEmpty(url_product)) {
                    startActivity(WebActivity.class, url_product);
                    return;
                }
                DeviceUtil.hideKeyboard(this, et_search);
                ArrayList<StoreObj> result = (ArrayList<StoreObj>) res.getDatas();
                if (TextUtils.isEmpty(search_name)) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    if ((search_name).equals(list.get(i))) {
                        list.remove(i);
                        if ("商品".equals(type)) {
                            history_product_list.remove(i);
                        } else {
                            history_store_list.remove(i);
                        }
                    }
                }
                list.add(0, search_name);
                if ("商品".equals(type)) {
                    history_product_list.add(0, search_name);
                    setHistoryProduct(history_product_list);
                } else {
                    history_store_list.add(0, search_name);
                    setHistoryStore(history_store_list);
                }
                history_adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Failures go to the base handler only.
        super.onFail(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_right_clear_ll:
            case R.id.tv_clear://清空搜索记录
                // Clears only the saved grid history; Gson writes the empty list as "[]", so the
                // next findView loads nothing. The per-mode lists stay.
                new AlertDialog.Builder(this).setMessage("确认删除全部历史记录？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        history_search_list.clear();
                        Common.setHistoryPre(SearchActivity.this,new Gson().toJson(history_search_list));
                        new_historyadapter.updateData(history_search_list);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            case R.id.iv_left:
                DeviceUtil.hideKeyboard(this, et_search);
                HideFinish();
                break;
            case R.id.tv_type:
                // Shows the popup built in selectType below the type label.
                menuWindow.showAsDropDown(tv_type);
                break;
            case R.id.tv_product://商品搜索
                // Switching mode resets the box, the tag and page, and reloads that mode's
                // history.
                type = "商品";
                setType();
                break;
            case R.id.tv_store://店铺搜索
                type = "店铺";
                setType();
                break;
            case R.id.tv_tag_delete:
                TagGone();
                break;
            case R.id.iv_camera:
                // Picking an image works only in product mode; the chosen path comes back through
                // showData.
                if ("商品".equals(type)) {
                    page = 0;
                    selectFromAlbum();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void showData(String filePath, boolean isModify) {
        this.filePath = filePath;
        searchByImg(filePath);
    }

    /**
     * 商品搜索/店铺搜索
     */
    private void selectType() {
        // Inflates a new popup view on each call; tv_product and tv_store route their clicks to
        // onClick.
        layout = LayoutInflater.from(this).inflate(R.layout.dia_select_type, null);
        tv_product = (TextView) layout.findViewById(R.id.tv_product);
        tv_product.setOnClickListener(this);
        tv_store = (TextView) layout.findViewById(R.id.tv_store);
        tv_store.setOnClickListener(this);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, together with the background set below, lets a
        // tap outside close the popup.
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    private void setType(){
        TagGone();
        et_search.setText("");
        search_name = "";
        tv_type.setText(type);
        menuWindow.dismiss();
        list.clear();
        page = 0;
        sv_history.setVisibility(View.VISIBLE);
        if ("商品".equals(type)) {
            if (!isType) {///不是按商品类型进入时
                et_search.setHint(hot_product);///默认搜索key
            }
            iv_camera.setImageResource(R.drawable.ic_camera);
            // Clearing before reloading from storage keeps the in-memory list from doubling.
            history_product_list.clear();
            history_product_list.addAll(getHistoryProduct());
            list.addAll(history_product_list);
        } else {
            if (!isType) {///不是按商品类型进入时
                et_search.setHint(hot_store);///默认搜索key
            }
            iv_camera.setImageResource(R.drawable.iv_scan);
            history_store_list.clear();
            history_store_list.addAll(getHistoryStore());
            list.addAll(history_store_list);
        }
        history_adapter.notifyDataSetChanged();
    }

    private void TagGone() {
        // Acts only when the tag is visible; it then clears the category id in both the field and
        // data, so the later tag check in toSearch no longer matches.
        if (ll_tag.isShown()) {
            ll_tag.setVisibility(View.GONE);
            et_search.setText("");
            global_category_id = "";
            data.setGlobal_category_id("");
            data.setGlobal_catefory_name("");
        }
    }

    private void toSearch(String content) {
        // Precondition: content is non-null, and "" means take the keyword from the box. The order
        // of choice is explicit content, then trimmed typed text, then the hint.
        if (!(content).equals("")){
            //内容不为空时
            search_name = content;
        }else {
            if (!TextUtils.isEmpty(et_search.getText().toString())) {///如果有搜索内容
                search_name = et_search.getText().toString().trim();
            }else {
                // The hint becomes the keyword unless it equals this fixed placeholder, in which
                // case the keyword is empty. For example, an empty box whose hint is the hot
                // keyword "shoes" searches "shoes".
                if ("商品名称 /货号".equals(et_search.getHint().toString())){
                    search_name = "";
                }else {
                    search_name = et_search.getHint().toString();
                }
            }
        }

        // Appends a new keyword once, with no size cap, and rewrites the whole JSON list on every
        // search.
        if (!history_search_list.contains(search_name)){
            history_search_list.add(search_name);
        }
        Common.setHistoryPre(SearchActivity.this,new Gson().toJson(history_search_list));
        page = 0;
        if ("商品".equals(type)) {///如果搜索类型为 商品
            // Keeps the category when the box still shows the category name; otherwise drops it,
            // unless the filter screen supplied a category.
            if (!TextUtils.isEmpty(data.getGlobal_category_id())
                    && et_search.getText().toString().trim().equals(data.getGlobal_catefory_name())) {

                ll_tag.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(toFilter.getGlobal_category_id())) {
                global_category_id = "";
                data.setGlobal_category_id("");
                data.setGlobal_catefory_name("");
            }
            searchProduct();
        } else {
            searchStore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK return here and never reach super.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == FILTER) {
            // Here data is the returned Intent, which hides the SearchObj field of the same name.
            FilterDataObj result = (FilterDataObj) data.getSerializableExtra("data");
            area = result.getArea();
            global_category_id = result.getGlobal_category_id();
            discount_ids = result.getDiscount_ids();
            nums = result.getNums();
            toFilter.setArea(area);
            toFilter.setGlobal_category_id(global_category_id);
            toFilter.setDiscount_ids(discount_ids);
            toFilter.setNums(nums);
            // The new conditions are stored in the fields and in toFilter, then the search reruns
            // with the box text or the hint.
            toSearch("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back skips super and finishes after hiding the keyboard.
        HideFinish();
    }

    private void HideFinish(){
        DeviceUtil.hideKeyboard(this, et_search);
        finish();
    }

    @Override
    protected void onResume() {
        // Resets the title bar colour to white on every resume.
        String title_color = "#ffffff";
        ll_title.setBackgroundColor(Color.parseColor(title_color));
        super.onResume();
    }
}
