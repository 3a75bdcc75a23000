/*
 * Shows a centred horizontal row of indicator images, one per item. setCountNum rebuilds the row,
 * and setSelectOrder gives the chosen index the selected drawable and every other image the
 * default one.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneren.kctm.R;

public class ImageCountView extends LinearLayout {

    private ImageView[] images;
    /**
     * -1 means no custom resource was set, so the built-in selected drawable is used.
     */
    private int selectid = -1;

    public ImageCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCountView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setCountNum(int num) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                removeView(images[i]);
            }
        }
        // A count of 0 or 1 leaves the row empty. For example, passing 1 removes any existing
        // images and adds none.
        if (num == 0 || num == 1) {
            return;
        }
        images = new ImageView[num];
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(getContext());
            images[i].setImageResource(R.drawable.ic_imagecount_default);
            images[i].setPadding(8, 0, 8, 0);
            addView(images[i]);
        }
    }

    public void setSelectOrder(int order) {
        // An order past the end is ignored. A negative order matches no index, so every image gets
        // the default drawable. With 4 images, order 2 marks the third.
        if (images == null || order >= images.length) {
            return;
        }
        int i = 0;
        for (ImageView img : images) {
            if (i == order) {
                if (selectid != -1) {
                    img.setImageResource(selectid);
                } else {
                    img.setImageResource(R.drawable.ic_imagecount_select);
                }
            } else {
                img.setImageResource(R.drawable.ic_imagecount_default);
            }
            i++;
        }

    }

    public int getSelectid() {
        return selectid;
    }

    public void setSelectid(int selectid) {
        this.selectid = selectid;
    }
}
