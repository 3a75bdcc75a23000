package com.zalneren.kctm.widget.photozoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoomable picture of the big-picture pager. It is also a widget.photo.PhotoView, since the pager
 * page (vp_item_big_pic, id pv) is read as both types.
 */
public class PhotoView extends com.zalneren.kctm.widget.photo.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Back to the fitted, unzoomed picture.
     */
    public void reset() {
        mAttacher.update();
    }
}
