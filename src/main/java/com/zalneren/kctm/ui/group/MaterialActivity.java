/*
 * Shows a product's material screen as two switchable tabs, each backed by a fragment, plus a back
 * button and a send button. `findView` reads the product id from the launching intent, builds both
 * fragments, binds them to the segment tab, and wires the buttons. The send button passes that
 * same id on to `PublishActiveActivity`.
 */
package com.zalneren.kctm.ui.group;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.ComprehensiveFragment;
import com.zalneren.kctm.ui.fragment.MyCompreFragment;

import java.util.ArrayList;

public class MaterialActivity extends BaseInteractActivity {

    /**
     * Read from the "product_id" intent extra in `findView`, so it is null until `findView` has
     * run.
     */
    private String productId;

    private SegmentTabLayout mSegmentTab;
    private TextView mSendBtn;

    /**
     * The order must match `mFragments`, because the tab at each index shows the fragment at the
     * same index.
     */
    private String[] mTitles = {"综合", "我的"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public MaterialActivity() {
        super(R.layout.activity_material);
    }

    public String getProductId() {
        return productId;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        productId = getIntent().getStringExtra("product_id");

        mSegmentTab = (SegmentTabLayout) findViewById(R.id.material_tab);
        mSendBtn = (TextView) findViewById(R.id.material_send_btn);

        mFragments.add(ComprehensiveFragment.getInstance("综合"));
        mFragments.add(MyCompreFragment.getInstance("我的"));

        mSegmentTab.setTabData(mTitles);
        // Binds each fragment to its title and has the tab layout swap them inside
        // `R.id.material_content`.
        mSegmentTab.setTabData(mTitles, this, R.id.material_content, mFragments);

        findViewById(R.id.detail_top_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MaterialActivity.this, PublishActiveActivity.class);
                // Passes on the id read from this activity's own intent, so the publish screen
                // gets the same product.
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }
}
