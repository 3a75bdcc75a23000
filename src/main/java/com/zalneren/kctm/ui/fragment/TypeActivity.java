/*
 * Shows a category screen: a column of category tabs and a list of that category's child entries.
 * getData starts an async fetch of TypeObj records, and onSuccess turns their names into tabs
 * through addType. The first tab starts selected with its children listed. Clicking a tab swaps in
 * that category's children. Clicking an entry's more or label view routes its URL through opwnWeb,
 * which opens a product page, a search or a web page. type_name carries the entry's label into the
 * search case.
 */
package com.zalneren.kctm.ui.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.adapter.TypeChildAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.obj.TypeChildObj;
import com.zalneren.kctm.obj.TypeObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class TypeActivity extends BaseInteractActivity {
    private LinearLayout ll_title;
    private TextView tv_title;
    private ImageView im_line;
    private LinearLayout ll_type;
    /**
     * Category names in the same order as list_obj, so index i names list_obj entry i; addType
     * relies on this.
     */
    private ArrayList<String> list_type;
    /**
     * Backing list of adapter_type_detail. It is changed in place and then notified, never
     * replaced.
     */
    private ArrayList<TypeChildObj> list_type_child;
    private ListView lv_type_detail;
    private TypeChildAdapter adapter_type_detail;
    private ArrayList<TypeObj> list_obj;
    /**
     * Set just before each opwnWeb call and read only when the URL leads to a search.
     */
    private String type_name = "";

    public TypeActivity() {
        super(R.layout.frag_type);
    }


    @Override
    protected void getData() {
        getTypeList();
    }

    @Override
    protected void findView() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        im_line = (ImageView) findViewById(R.id.im_line);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(Color.parseColor("#000000"));
        im_line.setVisibility(View.VISIBLE);
        list_type = new ArrayList<String>();
        lv_type_detail = (ListView) findViewById(R.id.lv_type_detail);
        list_type_child = new ArrayList<TypeChildObj>();
        adapter_type_detail = new TypeChildAdapter(this, list_type_child);
        lv_type_detail.setAdapter(adapter_type_detail);
        adapter_type_detail.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View view, int position) {
                // Dispatches on which view inside the row was clicked; clicks on other views are
                // ignored.
                switch (view.getId()) {
                    case R.id.tv_more:
                        type_name = list_type_child.get(position).getTitle();
                        opwnWeb(list_type_child.get(position).getMore_url());
                        break;

                    case R.id.tv_label:
                        // Uses more_url with the title when more_url is set and the title is
                        // empty; in every other case it uses top_label and top_url.
                        if (!TextUtils.isEmpty(list_type_child.get(position)
                                .getMore_url())
                                && TextUtils.isEmpty(list_type_child
                                .get(position).getTitle())) {

                            type_name = list_type_child.get(position).getTitle();

                            opwnWeb(list_type_child.get(position).getMore_url());
                        } else {
                            type_name = list_type_child.get(position)
                                    .getTop_label();

                            opwnWeb(list_type_child.get(position).getTop_url());
                        }
                        break;
                }
            }

            @Override
            public void onCustomerListener(View view, int position, int type) {

            }

        });
        list_obj = new ArrayList<TypeObj>();


    }

    public void getTypeList() {

        // Describes ArrayList<TypeObj>, the same type onSuccess casts the returned datas to.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null,
                ArrayList.class, TypeObj.class);
        BaseAsyncTask<TypeObj> task = new BaseAsyncTask<TypeObj>(TypeActivity.this, type,
                InterfaceFinals.TYPE);
        // The map is empty, so the request carries no parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        task.execute(map);
    }

    @Override
    public void refreshView() {
        String color = PrefUtil.getStringPreferences(this, "title_color");

        // The stored title_color must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // it throws.
        ll_title.setBackgroundColor(Color.parseColor(color));

    }

    @Override
    public void onSuccess(BaseModel res) {

        switch (res.getInfCode()) {
            case TYPE:
                // Entries are appended, and names are added in the same order, keeping list_type
                // index-aligned with list_obj.
                list_obj.addAll((ArrayList<TypeObj>) res.getDatas());
                for (int i = 0; i < list_obj.size(); i += 1) {
                    list_type.add(list_obj.get(i).getName());
                }
                addType(list_type);
                break;
            default:
                break;
        }
    }


    private void addType(ArrayList<String> list) {
        View view;

        // One tab row is inflated per name and added to ll_type in list order, so child index i in
        // ll_type is category i.
        for (int i = 0; i < (list).size(); i += 1) {
            final int index = i;
            view = LayoutInflater.from(this).inflate(
                    R.layout.lv_item_type, null);
            final TextView tv_type = (TextView) view
                    .findViewById(R.id.tv_type);
            // Only the first row starts selected, and its children fill the list at once.
            if (i == 0) {
                tv_type.setSelected(true);
                list_type_child.addAll(list_obj.get(i).getChildren());
                adapter_type_detail.notifyDataSetChanged();
            } else {
                tv_type.setSelected(false);
            }
            tv_type.setText(list.get(i));
            tv_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    // Deselects every row first, so exactly one row ends up selected.
                    for (int i = 0; i < ll_type.getChildCount(); i += 1) {
                        ll_type.getChildAt(i)
                                .findViewById(R.id.tv_type)
                                .setSelected(false);
                    }
                    // After the loop above this row is always unselected, so the toggle always
                    // selects it.
                    tv_type.setSelected(!tv_type.isSelected());
                    list_type_child.clear();
                    Log.e("test", "index=" + index);
                    // index is the final copy of this row's position, so each click loads its own
                    // category's children.
                    list_type_child.addAll(list_obj.get(index).getChildren());
                    adapter_type_detail.notifyDataSetChanged();
                }
            });

            ll_type.addView(view);
        }

    }

    /**
     * Routes by URL content; an empty or null URL opens nothing.
     */
    private void opwnWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.indexOf("/detail/") != -1) {

            // For a URL ending ".../detail/123/", split drops the trailing empty piece, so the
            // last element is "123", the product id passed on.
            String get_product_id[] = url.split("/");

            if (get_product_id.length > 0) {
                startActivity(
                        ProductDetailActivity.class,
                        get_product_id[get_product_id.length - 1]);
            }
        } else if (url.indexOf("search_product/?global_category_id=") != -1) {
            // For "...search_product/?global_category_id=42" the last piece is "42", used as the
            // category id with type_name as its name.
            String get_global_category[] = url.split("=");
            if (get_global_category.length > 0) {
                SearchObj obj_search = new SearchObj();
                obj_search.setSearch_type("product");
                obj_search.setSearch_name("");
                obj_search.setGlobal_catefory_name(type_name);
                obj_search
                        .setGlobal_category_id(get_global_category[get_global_category.length - 1]);
                startActivity(SearchActivity.class, obj_search);
            }
        } else {

            // Any other URL opens in WebActivity with request code 1.
            startActivityForResult(WebActivity.class, url, 1);

        }

    }
}
