package com.zalneren.kctm.ui.album;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.widget.CommonTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册列表. Lists the device's image folders from MediaStore, newest first. Tapping a folder opens
 * MultiAlbumActivity on it; the paths picked there come back to the caller under "list".
 * The "data" extra is the caller's ReleaseModel with the pictures it already holds.
 */
public class PhotoAlbumActivity extends BaseActivity {

    private ListView lv_album;
    private ReleaseModel model;
    /** Folder path to the images in it, newest first; folders in order of their newest image. */
    private LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<>();
    private ArrayList<String> folderPaths = new ArrayList<>();

    public PhotoAlbumActivity() {
        super(R.layout.act_photo_album);
    }

    @Override
    protected void getData() {
        model = (ReleaseModel) getIntent().getSerializableExtra("data");
        if (model == null) {
            model = new ReleaseModel();
        }
    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitle("相册");
        lv_album = (ListView) findViewById(R.id.lv_album);
    }

    @Override
    protected void refreshView() {
        loadFolders();
        lv_album.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folderPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return folderPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_photo_album, parent, false);
                }
                String folder = folderPaths.get(position);
                ArrayList<String> images = folders.get(folder);
                ((TextView) convertView.findViewById(R.id.tv_album_name)).setText(new File(folder).getName());
                ((TextView) convertView.findViewById(R.id.tv_album_count)).setText(images.size() + "张");
                mImageLoader.displayImage("file://" + images.get(0),
                        (ImageView) convertView.findViewById(R.id.iv_cover), mImageOptions);
                return convertView;
            }
        });
        lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                model.setFilepath(folderPaths.get(position));
                startActivityForResult(MultiAlbumActivity.class, model, 1);
            }
        });
    }

    /**
     * Groups every image MediaStore knows by its folder. Without read permission the query
     * fails or gives no cursor and the list stays empty.
     */
    private void loadFolders() {
        Cursor cursor;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (SecurityException e) {
            return;
        }
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null || !new File(path).exists()) {
                continue;
            }
            String folder = new File(path).getParent();
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<String>());
                folderPaths.add(folder);
            }
            folders.get(folder).add(path);
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked paths go straight on to the caller under "list".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
