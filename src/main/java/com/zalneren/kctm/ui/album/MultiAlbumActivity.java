/*
 * Shows the image files of one folder as a selectable grid and hands the chosen paths back to the
 * caller. getData takes a ReleaseModel from the "data" extra and its folder path; refreshView then
 * fills the shared list through updateView, using the views set in findView, so those two must
 * have run first. Tapping a photo or pressing preview opens ViewBigPicActivity with request code
 * 1. Its OK result is forwarded and this screen closes, while its cancel result carries selection
 * flags back to be merged into the list. The bottom bar is always recomputed from the isSelect
 * flags in list.
 */
package com.zalneren.kctm.ui.album;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.AlbumGridAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.Utility;
import com.zalneren.kctm.widget.CommonTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 多选相册
 */
public class MultiAlbumActivity extends BaseActivity implements
        View.OnClickListener {

    CommonTitle title;

    private GridView gv_photo;
    private AlbumGridAdapter adapter;
    private TextView tv_preview;
    private TextView tv_complete;
    private TextView tv_num;

    /**
     * The grid's entries; the adapter is built on this same list object, so it is changed in place
     * and followed by notifyDataSetChanged.
     */
    private ArrayList<PhotoModel> list;

    private ReleaseModel model;

    public MultiAlbumActivity() {
        super(R.layout.act_multialbum);
    }

    /**
     * Folder whose images are listed; left empty when no model arrived, and getAllImage then
     * yields an empty grid.
     */
    private String filepath;


    @Override
    protected void getData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // If the extras lack a "data" entry this is null, and filepath below falls back to an
            // empty string.
            model = (ReleaseModel) getIntent().getExtras().getSerializable("data");
        } else {
            model = new ReleaseModel();
        }
        filepath=model!=null?model.getFilepath():"";
    }

    @Override
    protected void findView() {
        title = new CommonTitle(this);
        String color = PrefUtil.getStringPreferences(this, "title_color");
        title.setTitleColor(color);
        title.setTitle("");
        // Closing here sets no result, so the caller receives Android's default RESULT_CANCELED.
        title.setOnRightListener("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void refreshView() {
        tv_preview.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        list = new ArrayList<PhotoModel>();
        adapter = new AlbumGridAdapter(this, list);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position, int direct) {

            }

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.im_photo:
                        Map<String, Object> map = new HashMap<>();
                        // The folder is listed again in the same reverse order as getAllImage, so
                        // the tapped grid position indexes the same file in the preview, and
                        // "select" is the grid list itself.
                        map.put("list", getAllImagePathsByFolder(filepath));
                        map.put("position", position);
                        map.put("select", list);
                        map.put("model", model);
                        startActivityForResult(ViewBigPicActivity.class, map, 1);
                        break;
                    // Only the bottom bar is refreshed here; the selection flag it counts is read
                    // from list.
                    case R.id.im_check:
                        updateBottomView();

                        break;
                }

            }
        });

        gv_photo.setAdapter(adapter);
        // 100 is the only direct value updateView acts on; any other value leaves the grid empty.
        updateView(100, filepath);

        tv_complete.setOnClickListener(this);

    }


    /**
     * No selection greys out the complete text and disables both buttons; with three selected the
     * count reads "3" and the text turns green.
     */
    private void updateBottomView() {
        if (getSelectImagePaths().isEmpty()) {
            tv_complete.setTextColor(Color.parseColor("#3a3a3a"));
            tv_num.setVisibility(View.GONE);
            tv_complete.setEnabled(false);
            tv_preview.setEnabled(false);
        } else {
            tv_complete.setTextColor(Color.parseColor("#5bc860"));
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(getSelectImagePaths().size() + "");
            tv_complete.setEnabled(true);
            tv_preview.setEnabled(true);
        }
    }

    private void updateView(int direct, String url) {

        // The old entries are dropped and the grid notified before refilling, so it never shows
        // stale items.
        list.clear();
        adapter.notifyDataSetChanged();
        switch (direct) {
            case 100:
                // title shows the folder name
                int start = url.lastIndexOf(File.separator);
                String name = url.substring(start+1);
                title.setTitle(name);
                list.addAll(getAllImage(url));
                break;
        }
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            gv_photo.smoothScrollToPosition(0);
        }
    }


    /**
     * Builds plain full paths in the same order as getAllImage, so index i matches grid position i
     * while the folder is unchanged.
     */
    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        File file = new File(folderPath);
        String[] allFileNames = file.list();
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        // Walks the names from last to first, reversing the order File.list returned them in.
        for (int i = allFileNames.length - 1; i >= 0; i--) {
            if (Utility.isImage(allFileNames[i])) {
                imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
            }
        }
        return imageFilePaths;
    }

    /**
     * Each image starts unselected; a null from list(), for a path that is not a listable
     * directory, yields an empty list.
     */
    private ArrayList<PhotoModel> getAllImage(String folderPath) {
        File file = new File(folderPath);
        String[] allFileNames = file.list();
        ArrayList<PhotoModel> imageFilePaths = new ArrayList<>();
        if (allFileNames == null) {
            return imageFilePaths;
        }
        for (int i = allFileNames.length - 1; i >= 0; i--) {
            if (Utility.isImage(allFileNames[i])) {
                PhotoModel p = new PhotoModel();
                p.setIsSelect(false);
                p.setPath(folderPath + File.separator + allFileNames[i]);
                imageFilePaths.add(p);
            }
        }
        return imageFilePaths;
    }

    /**
     * Collects paths of flagged entries in grid order; getSelectImages below does the same but
     * keeps the PhotoModel objects.
     */
    private ArrayList<String> getSelectImagePaths() {
        ArrayList<String> selectedImageList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect())
                selectedImageList.add(list.get(i).getPath());

        }
        return selectedImageList;
    }

    private ArrayList<PhotoModel> getSelectImages() {
        ArrayList<PhotoModel> selectedImageList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect())
                selectedImageList.add(list.get(i));

        }
        return selectedImageList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                Intent intent = new Intent();
                // The caller receives the selected paths under "list" with RESULT_OK.
                intent.putExtra("list", getSelectImagePaths());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_preview:

                Map<String, Object> map = new HashMap<String, Object>();
                // Preview starts at index 0 of only the selected subset, with paths and models
                // passed as parallel lists.
                map.put("list", getSelectImagePaths());
                map.put("position", 0);
                map.put("select", getSelectImages());
                map.put("model", model);
                startActivityForResult(ViewBigPicActivity.class, map, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Counts pictures already held by the model plus those selected now.
     */
    public int getSelectSize() {
        return model.getPic().size() + getSelectImagePaths().size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The preview's own intent, holding its "list" of paths, is passed straight through as
            // this screen's result.
            setResult(RESULT_OK, data);
            finish();
        }
        if (resultCode == RESULT_CANCELED && requestCode == 1) {
            // restore the selection state returned by the preview
            ArrayList<PhotoModel> select = (ArrayList<PhotoModel>) data.getExtras().get("select");
            if (select != null) {
                // The folder is reloaded with every entry unselected, then each entry whose path
                // matches a returned model is replaced by that model, so flags changed in the
                // preview carry over.
                list.clear();
                updateView(100, filepath);
                for (int i = 0; i < select.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getPath().equals(select.get(i).getPath()))
                            list.set(j, select.get(i));
                    }

                }
                adapter.notifyDataSetChanged();
                updateBottomView();
            }
        }

    }


}
