package com.zalneren.kctm.ui.product;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.PicPreviewAdapter;
import com.zalneren.kctm.obj.PicShowObj;

/**
 * Full-screen image pager. The "data" extra is a PicShowObj holding the image paths or URLs and
 * the index to open at; without it the pager is empty. A single tap on an image closes the
 * screen and a long press saves the image (see PicPreviewAdapter).
 */
public class PicPreviewActivity extends BaseActivity {

    private ViewPager vp_pic;
    private TextView tv_index;
    private PicShowObj obj;

    public PicPreviewActivity() {
        super(R.layout.act_pic_preview);
    }

    @Override
    protected void getData() {
        obj = (PicShowObj) getIntent().getSerializableExtra("data");
        if (obj == null) {
            obj = new PicShowObj();
        }
    }

    @Override
    protected void findView() {
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        tv_index = (TextView) findViewById(R.id.tv_index);
    }

    @Override
    protected void refreshView() {
        vp_pic.setAdapter(new PicPreviewAdapter(this, obj.getPathlist()));
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem clamps an index outside the list to its first or last page.
        vp_pic.setCurrentItem(obj.getIndex());
        showIndex(vp_pic.getCurrentItem());
    }

    /**
     * Shows "current/total", e.g. "2/5"; nothing for an empty list.
     */
    private void showIndex(int position) {
        int size = obj.getPathlist().size();
        tv_index.setText(size == 0 ? "" : (position + 1) + "/" + size);
    }
}
