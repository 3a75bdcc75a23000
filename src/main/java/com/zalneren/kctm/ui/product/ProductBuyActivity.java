/*
 * Lets the user pick a quantity of a product, and, when the product has child variants, which
 * variant or variants, then posts that choice to the cart service. getData reads the product
 * detail from the intent, findView binds the views and the per-variant list adapter, and
 * refreshView fills in the name, price, image and stock and builds one selectable chip per
 * distinct attribute value. Two modes share the screen: single mode tracks buynum, last_num,
 * item_price and total_one for one chosen variant (or the product itself), while multi mode keeps
 * a buy count on each ChildProductsObj in list_num plus a running total_two. tv_ok turns the
 * selection into JSON with Gson, checks it against the mode and the stock, and sends it through
 * BaseAsyncTask; onSuccess then either shows a toast or opens the cart page in WebActivity.
 */
package com.zalneren.kctm.ui.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.BuyNumAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.ChildProductsObj;
import com.zalneren.kctm.obj.MobileProductDetailObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.StrParseUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.zalneren.kctm.widget.FlowLayout;
import com.zalneren.kctm.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品选择类型
 */

public class ProductBuyActivity extends BaseInteractActivity implements OnClickListener {

    /**
     * Product detail passed in the intent extra "data"; every value refreshView shows and the
     * product id of each cart entry come from it.
     */
    private MobileProductDetailObj data;
    private String id; //商品id
    /**
     * Set by setList to true when the product has child variants; onClick's tab handling and the
     * tv_ok checks branch on it.
     */
    private boolean hasChild = false; //是否有子类
    private ImageView iv_pic; //商品图片
    private ImageView iv_add, iv_sub; //增加或减少商品数量
    private TextView tv_num, tv_name, tv_price; //商品数量，名称和价格
    private TextView tv_buy_one, tv_buy_some; //单规格，多规格
    private TextView tv_ok; //确定按钮
    private TextView tv_last_num; //剩余商品数量
    private TextView tv_need_pay; //需要支付金额
    private TextView tv_type1_name, tv_type2_name; //属性名称一和属性名称二
    private DisplayImageOptions options; //图片配置
    private ArrayList<String> list_typeone; //属性名称一的列表
    private ArrayList<String> list_typetwo; //属性名称二的列表
    /**
     * Child variants shown by numAdapter; each item's buy_num is its multi-mode quantity, reset to
     * 0 in setList and changed by the row buttons and the edit popup.
     */
    private ArrayList<ChildProductsObj> list_num; //商品属性和数量
    private LinearLayout ll_one, ll_some, ll_select; //单规格，多规格和选择区域
    private FlowLayout fl_type_one, fl_type_two; //属性名称一，二流布局
    private MyListView lv_num; //商品属性和数量列表
    private View view_line_left, view_line_right; //单规格，多规格下的线
    private BuyNumAdapter numAdapter;
    /**
     * Value of the selected chip in each row, or empty when none is selected; checkLast compares
     * them with each variant's color and size values.
     */
    private String check1 = "", check2 = ""; //保存一，二属性的值
    /**
     * Single-mode quantity; the plus and minus handlers move it only between a floor (1 when
     * last_num is positive, otherwise 0) and last_num.
     */
    private int buynum = 0; //商品购买数量
    /**
     * Stock limit for single mode, set by setList from the product or the summed variant inventory
     * and by checkLast from the matched variant.
     */
    private int last_num = 0; //商品剩余数量
    /**
     * Single-mode amount, item_price times buynum, e.g. 12.5 × 3 = 37.5, shown as ￥37.5.
     */
    private float total_one = 0; //商品一规格总价
    /**
     * Multi-mode amount, changed by per-row price deltas rather than summed again from list_num.
     */
    private float total_two = 0; //商品二规格总价
    /**
     * Sum of all variant inventories computed in setList; shown as the stock while the two
     * attributes are not both chosen.
     */
    private int all_num = 0; //二规格总库存
    /**
     * Unit price for single mode; it stays 0 for variant products until checkLast matches a
     * variant, so their single-mode totals show 0 until then.
     */
    private float item_price = 0; //单件商品价格
    private PopupWindow pop_edit; //编辑pop
    private boolean isSelect_one = false, isSelect_two = false; //属性一，二是否选中
    private TextView tv_dia_cancel, tv_dia_confirm; //取消或确定编辑
    private ImageView iv_dia_add, iv_dia_sub; //增加或减少编辑商品数量
    private EditText et_dia_num; //编辑商品数量
    private TextWatcher numWatcher; //编辑商品数量的监听
    /**
     * "one" or "some", set by the tab clicks; tv_ok builds a single cart entry for "one" and one
     * entry per non-zero row otherwise.
     */
    private String type; //商品规格类型
    /**
     * JSON array of CartObj built by Gson in the tv_ok branch and sent by AddToCart as the
     * "products" parameter.
     */
    private String products; //商品加入购物车对象数组
    /**
     * Id of the variant matched by checkLast; used as the product item id of the single-mode cart
     * entry.
     */
    private String child_id; //单规格子id

    /**
     * Hands the layout resource to BaseInteractActivity, whose getData, findView and refreshView
     * methods this class overrides.
     */
    public ProductBuyActivity() {
        super(R.layout.act_product_select);
    }

    @Override
    protected void getData() {
        // The product id is read right away, so a launch without the "data" extra fails here with
        // a NullPointerException.
        data = (MobileProductDetailObj) getIntent()
                .getSerializableExtra("data");
        id = data.getId();
    }

    private void AddToCart() {
        // Posts the products JSON to the ADD_CART interface; the result comes back to onSuccess
        // keyed by that interface code. products must already be set, which the tv_ok branch does
        // just before calling.
        BaseAsyncTask<Object> asyncTask = new BaseAsyncTask<Object>(this,
                UserObj.class, InterfaceFinals.ADD_CART);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("products", products);
        asyncTask.execute(param);
    }

    @Override
    protected void findView() {
        // The plus, minus, both tabs, confirm and tv_num all use this activity as click listener,
        // so each of these ids is dispatched in onClick.
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        iv_sub.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_buy_one = (TextView) findViewById(R.id.tv_buy_one);
        tv_buy_one.setOnClickListener(this);
        tv_buy_some = (TextView) findViewById(R.id.tv_buy_some);
        tv_buy_some.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_last_num = (TextView) findViewById(R.id.tv_last_num);
        tv_type1_name = (TextView) findViewById(R.id.tv_type1_name);
        tv_type2_name = (TextView) findViewById(R.id.tv_type2_name);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
        view_line_left = findViewById(R.id.view_line_left);
        view_line_right = findViewById(R.id.view_line_right);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_some = (LinearLayout) findViewById(R.id.ll_some);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        fl_type_one = (FlowLayout) findViewById(R.id.fl_type_one);
        // The lists start empty and setList fills them later; the adapter gets this same list_num
        // instance, so it sees those items once notified.
        list_typeone = new ArrayList<>();
        fl_type_two = (FlowLayout) findViewById(R.id.fl_type_two);
        list_typetwo = new ArrayList<>();
        lv_num = (MyListView) findViewById(R.id.lv_num);
        list_num = new ArrayList<>();
        numAdapter = new BuyNumAdapter(this, list_num);
        lv_num.setAdapter(numAdapter);
        tv_num.setOnClickListener(this);

        // Row callbacks from BuyNumAdapter: plus and minus change that row's buy_num and shift
        // total_two by the row price, and tapping the row's number opens the edit popup for that
        // position.
        numAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                final int num = list_num.get(position).getBuy_num();
                switch (view.getId()) {
                    case R.id.iv_add:
                        // The cast truncates the parsed inventory to int, e.g. 7.9 allows 7; at
                        // the limit the count stays the same and only a toast is shown.
                        if (num >= (int) StrParseUtil.parseFloat(list_num.get(position).getInventory())) {
                            showToast("数量超出范围～");
                        } else {
                            list_num.get(position).setBuy_num(num + 1);
                            total_two += StrParseUtil.parseFloat(list_num.get(position).getPrice());
                        }
                        break;
                    case R.id.iv_sub:
                        // Each row's floor is 0, unlike single mode, because only rows above zero
                        // go into the cart.
                        if (num > 0) {
                            list_num.get(position).setBuy_num(num - 1);
                            total_two -= StrParseUtil.parseFloat(list_num.get(position).getPrice());
                        }
                        break;
                    case R.id.tv_item_num:
                        showEditPop(lv_num,position);
                        break;
                }
                // Runs after every case, including the popup case, in which nothing has changed
                // yet.
                numAdapter.notifyDataSetChanged();
                tv_need_pay.setText("￥" + total_two);
            }

            @Override
            public void onCustomerListener(View view, int position, int number) {

            }
        });

        // Caches in memory and on disk, decodes as RGB_565 (2 bytes per pixel instead of
        // ARGB_8888's 4), and shows the default image for empty, failed or loading URIs.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_default_img)
                .showImageOnFail(R.drawable.ic_default_img)
                .showImageOnLoading(R.drawable.ic_default_img).build();

    }

    @Override
    protected void refreshView() {
        // Order matters here: the default tab click runs before setList, while hasChild still
        // holds its initial false, so setList sets the visibility of ll_one and ll_some itself;
        // the chips are built only after setList has filled the attribute lists.
        CommonTitle commonTitle = new CommonTitle(this);
        commonTitle.setTitle(data.getTitle());
        // Title colour is read from the "title_color" preference.
        String color = PrefUtil.getStringPreferences(this, "title_color");
        commonTitle.setTitleColor(color);
        //默认单选
        onClick(tv_buy_one);
        //商品图片
        ImageLoader.getInstance().displayImage(data.getCover_img(), iv_pic, options);
        //商品名称
        tv_name.setText(data.getProduct_name());
        //商品价格
        tv_price.setText(data.getPrice_range());
        //属性和购买数量列表
        setList();
        tv_num.setSelected(true);

        // Clearing both flow layouts before adding chips keeps earlier chips from staying on
        // screen.
        fl_type_one.removeAllViews();
        fl_type_two.removeAllViews();

        for (int i = 0; i < list_typeone.size(); i++) {
            addBuyType(fl_type_one, i, "one");
        }
        for (int i = 0; i < list_typetwo.size(); i++) {
            addBuyType(fl_type_two, i, "two");
        }
    }

    /**
     * 属性和购买数量列表
     */
    private void setList() {
        // Variants present or not decide which branch runs and which of the single-mode fields are
        // set.
        ArrayList<ChildProductsObj> obj = data.getChildProducts();

        // No variants: both attribute sections are hidden and the product itself is priced,
        // starting at 1 when stock exists, e.g. inventory 4 and price 12.5 give quantity 1, ￥12.5
        // and a stock of 4.
        if (obj == null || obj.isEmpty()) {
            hasChild = false;
            ll_one.setVisibility(View.GONE);
            ll_some.setVisibility(View.GONE);
            // 剩余库存
            last_num = (int) StrParseUtil.parseFloat(data.getInventory());
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
            } else {
                tv_num.setText("0");
                buynum = 0;
            }
            item_price = StrParseUtil.parseFloat(data.getPrice());
            // 计算总价格
            total_one = buynum * item_price;
            tv_need_pay.setText("￥" + total_one);
            tv_last_num.setText("剩余库存" + last_num + "件");
        } else {
            hasChild = true;
            ll_one.setVisibility(View.VISIBLE);
            //属性名称
            tv_type1_name.setText(data.getColor_exp());
            tv_type2_name.setText(data.getSize_exp());
            // temp1 and temp2 collect every variant's color and size values in order, duplicates
            // included.
            ArrayList<String> temp1 = new ArrayList<>();
            ArrayList<String> temp2 = new ArrayList<>();
            for (int i = 0; i < obj.size(); i++) {
                //保存每一项商品的购买数量
                obj.get(i).setBuy_num(0);
                temp1.add(obj.get(i).getColor_val());
                temp2.add(obj.get(i).getSize_val());
            }
            // Keeps the first occurrence of each value in its original order: a value is added
            // only if no earlier index holds an equal string, e.g. red, blue, red gives red, blue.
            // equals is called on the current value, so a null value throws.
            for (int i = 0; i < temp1.size(); i++) {
                if (i > 0) {
                    int h = 0;
                    for (int k = 0; k < i; k++) {
                        if (temp1.get(i).equals(temp1.get(k))) {
                            h++;
                        }
                    }
                    if (h == 0) {
                        list_typeone.add(temp1.get(i));
                    }
                } else {
                    list_typeone.add(temp1.get(i));
                }
            }
            // Same first-occurrence de-duplication, for size values.
            for (int i = 0; i < temp2.size(); i++) {
                if (i > 0) {
                    int h = 0;
                    for (int k = 0; k < i; k++) {
                        if (temp2.get(i).equals(temp2.get(k))) {
                            h++;
                        }
                    }
                    if (h == 0) {
                        list_typetwo.add(temp2.get(i));
                    }
                } else {
                    list_typetwo.add(temp2.get(i));
                }
            }
            // addAll copies references, so list_num holds the same ChildProductsObj instances as
            // the detail object and their buy_num changes show through data too.
            list_num.addAll(obj);
            numAdapter.notifyDataSetChanged();
            //计算二规格总库存
            for (int i = 0; i < list_num.size(); i++) {
                // The compound assignment casts each running sum back to int, e.g. inventories 2.5
                // and 3.5 give 2 and then 5.
                all_num += StrParseUtil.parseFloat(list_num.get(i).getInventory());
            }
            last_num = all_num;
            item_price = 0;
            if (last_num > 0) {
                tv_last_num.setText("剩余库存" + last_num + "件");
                tv_num.setText("1");
            } else {
                tv_last_num.setText("剩余库存0件");
                tv_num.setText("0");
            }
        }
    }

    /**
     * 添加属性值
     */
    private void addBuyType(FlowLayout layout, final int index, final String type) {
        // Inflates one chip into the given flow layout; type "one" takes its label from
        // list_typeone, and any other type takes it from list_typetwo.
        View v = LayoutInflater.from(this).inflate(
                R.layout.gv_item_buy_type, layout, false);
        final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        final ImageView iv_check = (ImageView) v.findViewById(R.id.iv_check);

        if ("one".equals(type)) {
            tv_name.setText(list_typeone.get(index));
        } else {
            tv_name.setText(list_typetwo.get(index));
        }

        // Clicking a selected chip clears that row's choice; clicking an unselected one first
        // clears every chip in the same layout through reset, so each row holds at most one
        // selection.
        tv_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_name.isSelected()) {
                    tv_name.setSelected(false);
                    iv_check.setVisibility(View.INVISIBLE);
                    if ("one".equals(type)) {
                        check1 = "";
                        isSelect_one = false;
                    } else {
                        check2 = "";
                        isSelect_two = false;
                    }
                } else {
                    reset(layout);
                    tv_name.setSelected(true);
                    iv_check.setVisibility(View.VISIBLE);
                    if ("one".equals(type)) {
                        check1 = list_typeone.get(index);
                        isSelect_one = true;
                    } else {
                        check2 = list_typetwo.get(index);
                        isSelect_two = true;
                    }
                }

                // With both rows chosen, checkLast looks up the matching variant; otherwise the
                // price resets to 0 and the stock shows the all-variant total, with quantity 1
                // when any stock exists.
                if (isSelect_one && isSelect_two) {
                    checkLast();
                } else {
                    item_price = 0;
                    total_one = 0;
                    if (all_num > 0) {
                        tv_last_num.setText("剩余库存" + all_num + "件");
                        tv_num.setText("1");
                        buynum = 1;
                    } else {
                        tv_last_num.setText("剩余库存0件");
                        tv_num.setText("0");
                        buynum = 0;
                    }
                    tv_need_pay.setText("￥" + total_one);
                }
            }
        });

        layout.addView(v);
    }

    /**
     * 选择完属性以后获取剩余库存
     */
    private void checkLast() {
        // Scans all variants for those whose color and size equal check1 and check2; num counts
        // matches and index keeps the last matching position.
        int num = 0;
        int index = 0;
        for (int i = 0; i < list_num.size(); i++) {
            if (check1.equals(list_num.get(i).getColor_val()) && check2.equals(list_num.get(i).getSize_val())) {
                num++;
                index = i;
            }
        }
        // No variant has this combination: stock, quantity and total become 0, and child_id keeps
        // its previous value.
        if (num == 0) {
            last_num = 0;
            tv_last_num.setText("剩余库存0件");
            tv_num.setText("0");
            buynum = 0;
            total_one = 0;
            tv_need_pay.setText("￥" + total_one);
        } else {
            // Match found: its id becomes the cart item id, its inventory the limit and its price
            // the unit price, starting at quantity 1, e.g. inventory 3 and price 20 give stock 3,
            // quantity 1 and ￥20.0.
            child_id = list_num.get(index).getId();
            last_num = (int) StrParseUtil.parseFloat(list_num.get(index).getInventory());
            tv_last_num.setText("剩余库存" + last_num + "件");
            if (last_num > 0) {
                tv_num.setText("1");
                buynum = 1;
                total_one = StrParseUtil.parseFloat(list_num.get(index).getPrice());
                item_price = total_one;
                tv_need_pay.setText("￥" + total_one);
            } else {
                tv_num.setText("0");
                buynum = 0;
                total_one = 0;
                item_price = total_one;
                tv_need_pay.setText("￥" + total_one);
            }
        }
    }

    /**
     * Shows one shared full-screen popup for editing a quantity; position -1 edits the single-mode
     * buynum, and any other value edits that row of list_num. The popup and its views are created
     * once and reused, so every call rebinds the watcher and all button and dismiss listeners to
     * the current target.
     */
    private void showEditPop(View view, final int position) {
        if (pop_edit == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.pop_edit_num, null);
            // The focusable flag lets the EditText take keyboard input; the background is a
            // half-transparent black that dims the screen behind the popup.
            pop_edit = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            //设置焦点
            pop_edit.setFocusable(true);
            pop_edit.setOutsideTouchable(true);
            //设置背景
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));
            pop_edit.setBackgroundDrawable(dw);

            iv_dia_add = (ImageView) v.findViewById(R.id.iv_dia_add);
            iv_dia_sub = (ImageView) v.findViewById(R.id.iv_dia_sub);
            et_dia_num = (EditText) v.findViewById(R.id.et_dia_num);
            tv_dia_cancel = (TextView) v.findViewById(R.id.tv_dia_cancel);
            tv_dia_confirm = (TextView) v.findViewById(R.id.tv_dia_confirm);
        }
        //移除上一次的监听，避免旧监听改写其他项的数量
        if (numWatcher != null) {
            et_dia_num.removeTextChangedListener(numWatcher);
        }
        if (position == -1) {
            // old_num is the quantity shown when the popup opens; cancel, invalid input and any
            // dismiss other than confirm restore buynum to it.
            final int old_num = Integer.valueOf(tv_num.getText().toString().trim());
            et_dia_num.setSelected(true);
            // Filled before the watcher is attached, so this setText does not write into buynum.
            et_dia_num.setText(tv_num.getText().toString().trim());
            // Each edit writes the parsed number straight into buynum; text that does not parse is
            // ignored and leaves buynum at its last parsed value.
            numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int num = Integer.valueOf(et_dia_num.getText().toString().trim());
                        buynum = num;
                    } catch (Exception e) {

                    }
                }
            };
            et_dia_num.addTextChangedListener(numWatcher);
            // Any dismiss other than confirm, such as the back key, restores buynum; confirm
            // removes this listener before dismissing so the accepted value is kept.
            pop_edit.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    buynum = old_num;
                }
            });
            // Popup plus and minus use the same bounds as the on-screen buttons and echo the value
            // into the field, which the watcher then parses again.
            iv_dia_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buynum < last_num) {
                        buynum += 1;
                    } else {
                        showToast("数量超出范围～");
                    }
                    et_dia_num.setText("" + buynum);
                    et_dia_num.setSelection(et_dia_num.getText().toString().length());
                }
            });
            iv_dia_sub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int min = 0;
                    if (last_num > 0) {
                        min = 1;
                    }
                    if (buynum > min) {
                        buynum -= 1;
                    }
                    et_dia_num.setText("" + buynum);
                    et_dia_num.setSelection(et_dia_num.getText().toString().length());
                }
            });
            tv_dia_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm accepts only a whole number from the floor up to last_num, then
                    // updates tv_num and recomputes total_one from item_price; otherwise it
                    // restores old_num and keeps the popup open. Integer.valueOf throws on empty
                    // or non-numeric text, which is handled the same way.
                    try {
                        int num = Integer.valueOf(et_dia_num.getText().toString());
                        int min = 0;
                        if (last_num > 0) {
                            min = 1;
                        }
                        if (num <= last_num && num >= min) {
                            buynum = num;
                            tv_num.setText("" + buynum);
                            total_one = item_price * buynum;
                            tv_need_pay.setText("￥" + total_one);
                            DeviceUtil.hideKeyboard(ProductBuyActivity.this,et_dia_num);
                            pop_edit.setOnDismissListener(null);
                            pop_edit.dismiss();
                        } else {
                            buynum = old_num;
                            et_dia_num.setText("" + old_num);
                            et_dia_num.setSelection(et_dia_num.getText().toString().length());
                            showToast("数量不合法");
                        }
                    } catch (Exception e) {
                        buynum = old_num;
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        showToast("数量不合法");
                    }
                }
            });
            tv_dia_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel acts only while the popup is showing: it restores old_num, hides the
                    // keyboard and dismisses.
                    if (pop_edit.isShowing()) {
                        buynum = old_num;
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        DeviceUtil.hideKeyboard(ProductBuyActivity.this,et_dia_num);
                        pop_edit.dismiss();
                    }
                }
            });

        } else {
            // Row mode: the row's buy_num is put into the field before the watcher is attached, so
            // this setText does not write back into any row.
            et_dia_num.setText(""+list_num.get(position).getBuy_num());
            final int old_num = list_num.get(position).getBuy_num();
            // Each edit writes straight into the row's buy_num without touching total_two;
            // total_two changes only on confirm, by the difference from old_num.
            numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int num = Integer.valueOf(et_dia_num.getText().toString().trim());
                        list_num.get(position).setBuy_num(num);
                    } catch (Exception e) {

                    }
                }
            };
            et_dia_num.addTextChangedListener(numWatcher);
            // Restores the row's count and redraws the list when the popup closes any way other
            // than through confirm.
            pop_edit.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    list_num.get(position).setBuy_num(old_num);
                    numAdapter.notifyDataSetChanged();
                }
            });

            // Popup minus stops at 0 like the row button; it sets buy_num directly, and the
            // watcher then parses the same value again.
            iv_dia_sub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = list_num.get(position).getBuy_num();
                    if (num > 0) {
                        list_num.get(position).setBuy_num(num - 1);
                        et_dia_num.setText("" + (num - 1));
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                    }
                }
            });

            // Popup plus refuses to go past the row's truncated inventory, matching the row
            // button's check.
            iv_dia_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = list_num.get(position).getBuy_num();
                    if (num >= (int) StrParseUtil.parseFloat(list_num.get(position).getInventory())) {
                        showToast("数量超出范围～");
                    } else {
                        list_num.get(position).setBuy_num(num + 1);
                        et_dia_num.setText("" + (num + 1));
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                    }
                }
            });

            tv_dia_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int num = Integer.valueOf(et_dia_num.getText().toString());
                        // This local last_num hides the field and holds this row's own inventory;
                        // the row's floor is 0.
                        int last_num = (int) StrParseUtil.parseFloat(list_num.get(position).getInventory());
                        int min = 0;
                        if (num <= last_num && num >= min) {
                            list_num.get(position).setBuy_num(num);
                            // Adds only the change, e.g. old 2 and new 5 at price 10 add 30 to
                            // total_two.
                            total_two += (num - old_num) * StrParseUtil.parseFloat(list_num.get(position).getPrice());
                            numAdapter.notifyDataSetChanged();
                            tv_need_pay.setText("￥" + total_two);
                            DeviceUtil.hideKeyboard(ProductBuyActivity.this,et_dia_num);
                            pop_edit.setOnDismissListener(null);
                            pop_edit.dismiss();
                        } else {
                            list_num.get(position).setBuy_num(old_num);
                            et_dia_num.setText("" + old_num);
                            et_dia_num.setSelection(et_dia_num.getText().toString().length());
                            showToast("数量不合法");
                        }
                    } catch (Exception e) {
                        list_num.get(position).setBuy_num(old_num);
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        showToast("数量不合法");
                    }

                }
            });
            tv_dia_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores this row's count, hides the keyboard and dismisses, only while the
                    // popup is showing.
                    if (pop_edit.isShowing()) {
                        list_num.get(position).setBuy_num(old_num);
                        et_dia_num.setText("" + old_num);
                        et_dia_num.setSelection(et_dia_num.getText().toString().length());
                        DeviceUtil.hideKeyboard(ProductBuyActivity.this,et_dia_num);
                        pop_edit.dismiss();
                    }
                }
            });
        }

        // Centered in the window of the given anchor view with zero offsets.
        pop_edit.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the selected state and hides the check mark of every chip in a flow layout; each
     * child must contain tv_name and iv_check, as the chips built by addBuyType do.
     */
    private void reset(FlowLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = (TextView) layout.getChildAt(i).findViewById(R.id.tv_name);
            ImageView im = (ImageView) layout.getChildAt(i).findViewById(R.id.iv_check);
            tv.setSelected(false);
            im.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Only ADD_CART responses are handled; other interface codes do nothing.
        switch (res.getInfCode()) {
            case ADD_CART:
                // When the page title equals the add-to-cart string, the result is only a toast;
                // any other title goes on to open the cart page.
                if ("加入购物车".equals(data.getTitle())) {
                    showToast("添加成功，在购物车等亲～");
                } else {
                    // Nothing stores the home data any more: without it, the cart tab's page.
                    String cart = getHomeData() == null ? "/m/shop_cart/" : getHomeData().getshop_cart_url();
                    // The URL is the service base plus the cart path; a null path from the home
                    // data skips navigation.
                    if (cart != null) {
                        String url = RequestService.HTTP_BASE + cart;
                        startActivity(WebActivity.class, url);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub:
                // Single-mode minus: the floor is 1 when stock exists, else 0; the total is
                // recomputed from item_price, e.g. going from 3 to 2 at 12.5 gives ￥25.0.
                int min = 0;
                if (last_num > 0) {
                    min = 1;
                }
                if (buynum > min) {
                    buynum -= 1;
                }
                tv_num.setText("" + buynum);
                total_one = item_price * buynum;
                tv_need_pay.setText("￥" + total_one);
                break;
            case R.id.iv_add:
                // Single-mode plus stops at last_num with a toast; the text and total are
                // refreshed either way.
                if (buynum < last_num) {
                    buynum += 1;
                } else {
                    showToast("数量超出范围～");
                }
                tv_num.setText("" + buynum);
                total_one = item_price * buynum;
                tv_need_pay.setText("￥" + total_one);
                break;
            // Single tab: shows the quantity row and, for variant products, the attribute chips;
            // the pay text switches to total_one.
            case R.id.tv_buy_one:
                ll_select.setVisibility(View.VISIBLE);
                tv_buy_one.setSelected(true);
                tv_buy_some.setSelected(false);
                view_line_left.setVisibility(View.VISIBLE);
                view_line_right.setVisibility(View.INVISIBLE);
                if (hasChild) {
                    ll_one.setVisibility(View.VISIBLE);
                    ll_some.setVisibility(View.GONE);
                }
                type = "one";
                tv_need_pay.setText("￥" + total_one);
                break;
            case R.id.tv_buy_some:
                // Multi tab: for products without variants it only highlights the tab and returns
                // before type changes, so type keeps its previous value and the order stays
                // single.
                if (hasChild) {
                    ll_select.setVisibility(View.GONE);
                } else {
                    ll_select.setVisibility(View.VISIBLE);
                }
                tv_buy_one.setSelected(false);
                tv_buy_some.setSelected(true);
                view_line_left.setVisibility(View.INVISIBLE);
                view_line_right.setVisibility(View.VISIBLE);
                if (hasChild) {
                    ll_one.setVisibility(View.GONE);
                    ll_some.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                type = "some";
                tv_need_pay.setText("￥" + total_two);
                break;
            case R.id.tv_ok:
                // Builds the cart list first: one entry with child_id and buynum in single mode,
                // or one entry per row whose buy_num is above 0 in multi mode.
                ArrayList<CartObj> cart_list = new ArrayList<>();
                if ("one".equals(type)) {
                    CartObj item = new CartObj();
                    item.setProduct_id(id);
                    item.setProduct_item_id(child_id);
                    item.setNum(""+buynum);
                    cart_list.add(item);
                } else {
                    for (int i = 0; i < list_num.size(); i++) {
                        CartObj obj = new CartObj();
                        ChildProductsObj item = list_num.get(i);
                        if(item.getBuy_num()>0){
                            obj.setProduct_id(id);
                            obj.setProduct_item_id(item.getId());
                            obj.setNum(""+item.getBuy_num());
                            cart_list.add(obj);
                        }
                    }
                }
                // Serialised before the checks below; an early return stops the request but leaves
                // products holding this JSON.
                products = "";
                Gson gson = new Gson();
                products = gson.toJson(cart_list);

                // Variant products in single mode need both attributes chosen and a quantity of at
                // least 1, multi mode needs a non-empty list, and products without variants need
                // inventory of at least 1.
                if(hasChild){
                    if("one".equals(type)){
                        if(isSelect_one && isSelect_two){
                            if(buynum<1){
                                showToast("库存不足");
                                return;
                            }
                        }else{
                            showToast("请选择  "+data.getColor_exp()+" "+data.getSize_exp());
                            return;
                        }
                    }
                    else{
                        if(cart_list.isEmpty()){
                            showToast("请选择采购数量");
                            return;
                        }
                    }
                }else{
                    int cur_num = (int) StrParseUtil.parseFloat(data.getInventory());
                    if(cur_num<1){
                        showToast("库存不足");
                        return;
                    }
                }

                // Reached only when every check above has passed.
                AddToCart();


                break;
            case R.id.tv_num:
                // -1 selects the single-mode branch of showEditPop.
                showEditPop(tv_num,-1);
                break;
            default:
                break;
        }
    }

}
