/*
 * Shows AnnounceDataObj rows in item_announce views and tells the video scroll helper which row
 * can play. getView keeps a Holder per inflated view, records it in holders under the data index
 * and binds it. The helper asks getListItem with list positions, which include the header, and
 * calls setActive and deactivate on the Holder returned. Only a Holder currently bound to a video
 * announcement is returned, so picture rows and recycled views are never played.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.widget.TextureVideoView;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.AnnounceDataObj;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.ui.product.PicPreviewActivity;
import com.zalneren.kctm.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per announcement: head image, time, text, and either a picture grid or a video. The
 * share and download buttons carry the row position as an Integer tag and go to the listener set
 * by setOnClickListener. The video of the active row (see getListItem) plays.
 */
public class AnnounceAdapter extends BaseAdapter implements ItemsProvider {

    /** PullToRefreshListView puts its loading header at list position 0. */
    private static final int HEAD_NUM = 1;

    private Context mContext;
    private List<AnnounceDataObj> mList;
    private View.OnClickListener listener;
    /**
     * Keyed by data index. A recycled Holder stays under every index it has shown, so an entry is
     * valid only while the Holder's own position still matches the key.
     */
    private Map<Integer, Holder> holders = new HashMap<Integer, Holder>();
    private DisplayImageOptions headOptions;

    public AnnounceAdapter(Context context, List<AnnounceDataObj> list) {
        this.mContext = context;
        this.mList = list;
        // Head images are round avatars, with the default avatar shown for loading, an empty URL
        // and failure.
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_user_default)
                .showImageForEmptyUri(R.drawable.ic_user_default)
                .showImageOnFail(R.drawable.ic_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announce, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holders.put(position, holder);
        holder.bind(position, mList.get(position));
        return convertView;
    }

    /**
     * position is a list position; only a row showing a video has a list item.
     */
    @Override
    public ListItem getListItem(int position) {
        // Example: list position 3 is data index 2. If Holder H was recycled from row 2 to row 9,
        // holders maps both 2 and 9 to H; H.position is 9, so null comes back. The header at
        // position 0 gives index -1, which has no entry.
        int index = position - HEAD_NUM;
        Holder holder = holders.get(index);
        if (holder == null || holder.position != index || !"video".equals(mList.get(index).article_type)) {
            return null;
        }
        return holder;
    }

    @Override
    public int listItemSize() {
        return mList.size();
    }

    private class Holder implements ListItem {
        ImageView iv_head;
        TextView tv_time;
        TextView tv_content;
        MyGridView gv_pics;
        View fl_video;
        TextureVideoView videoView;
        ImageView videoCover;
        View btn_share;
        View btn_download;
        /**
         * Starts at -1 before the first bind, so the first bind also stops the video and shows the
         * cover.
         */
        int position = -1;
        /**
         * Null for picture rows, which makes setActive do nothing there.
         */
        String videoUrl;

        Holder(View v) {
            iv_head = (ImageView) v.findViewById(R.id.iv_head);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            gv_pics = (MyGridView) v.findViewById(R.id.gv_pics);
            fl_video = v.findViewById(R.id.fl_video);
            videoView = (TextureVideoView) v.findViewById(R.id.video_view);
            videoCover = (ImageView) v.findViewById(R.id.video_cover);
            btn_share = v.findViewById(R.id.btn_share);
            btn_download = v.findViewById(R.id.btn_download);
        }

        void bind(int position, AnnounceDataObj obj) {
            // A recycled row stops the video of the row it showed before.
            if (this.position != position) {
                videoView.stop();
                videoCover.setVisibility(View.VISIBLE);
            }
            this.position = position;
            ImageLoader.getInstance().displayImage(obj.head_img, iv_head, headOptions);
            tv_time.setText(obj.create_time);
            tv_content.setText(obj.content);
            // A copy, so the preview started from this row keeps the list it was bound with; a
            // null list counts as no pictures.
            final ArrayList<String> imgs = obj.article_images_list == null
                    ? new ArrayList<String>() : new ArrayList<String>(obj.article_images_list);
            if ("video".equals(obj.article_type)) {
                gv_pics.setVisibility(View.GONE);
                fl_video.setVisibility(View.VISIBLE);
                // The URL is only stored here; playback waits for setActive.
                videoUrl = obj.video;
                // The first picture, if any, is the cover.
                ImageLoader.getInstance().displayImage(imgs.isEmpty() ? null : imgs.get(0), videoCover);
            } else {
                fl_video.setVisibility(View.GONE);
                videoUrl = null;
                // A row with no pictures hides the grid. A new GroupChildAdapter is set on each
                // bind, so the grid shows this row's pictures.
                gv_pics.setVisibility(imgs.isEmpty() ? View.GONE : View.VISIBLE);
                gv_pics.setAdapter(new GroupChildAdapter(mContext, imgs));
                gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        PicShowObj picShowObj = new PicShowObj();
                        picShowObj.setIndex(index);
                        picShowObj.setPathlist(imgs);
                        Intent intent = new Intent(mContext, PicPreviewActivity.class);
                        intent.putExtra("data", picShowObj);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Tags hold the data index, without the header offset. The listener is taken as it is
            // at bind time, so one set later reaches a row only when that row is bound again.
            btn_share.setTag(position);
            btn_download.setTag(position);
            btn_share.setOnClickListener(listener);
            btn_download.setOnClickListener(listener);
        }

        @Override
        public void setActive(View newActiveView, int newActiveViewPosition) {
            // Starts playback only for a bound video row. The path is set on each activation, and
            // the cover is hidden while the video plays.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoCover.setVisibility(View.GONE);
                videoView.setVideoPath(videoUrl);
                videoView.start();
            }
        }

        @Override
        public void deactivate(View currentView, int position) {
            // Stopping and showing the cover again leaves the row as bind left it, ready for the
            // next activation.
            videoView.stop();
            videoCover.setVisibility(View.VISIBLE);
        }
    }
}
