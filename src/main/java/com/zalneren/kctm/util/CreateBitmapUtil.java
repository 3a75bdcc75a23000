/*
 * Turns product and shop data into share images and sends them, or photos already in the
 * ImageLoader disk cache, to the com.tencent.mm share activities through explicit intents. The
 * grid methods inflate a layout with four or six photo slots and fill its text views. They then
 * start asynchronous ImageLoader requests and record each finished slot in static boolean flags.
 * The load that completes last calls a render helper. The helper sizes the detached view to the
 * screen, draws it onto a bitmap, saves it as a timestamped JPEG under OtherFinals.DIR_CACHE, and
 * either starts a share or hands back the file's URI. The photo-list methods instead move cached
 * files to a local path, then either send them as one multi-image intent or add them to the
 * gallery. Every share path casts the Context to BaseActivity, so callers must pass an activity of
 * that type.
 */
package com.zalneren.kctm.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so the load flags and the batch URI list are class-wide state shared
 * by every caller. Of the two share-type constants, only SHARE_TO_WEIXIN_FRIEND (0X122, which is
 * 290) is ever compared in this class. SHARE_TO_WEIXIN (0X121, which is 289) and any other int
 * simply fall into the direct-send branch of sharePicByType.
 */
public class CreateBitmapUtil {
    //分享到微信
    public static final int SHARE_TO_WEIXIN = 0X121;
    //分享到朋友圈
    public static final int SHARE_TO_WEIXIN_FRIEND = 0X122;

    /**
     * 分享图文到微信
     *
     * @param context
     * @param productDetailObj
     */
    public static void shareAllImageToWeixin(Context context, ProductDetailObj productDetailObj) {

        // A null list returns before any intent is built. An empty list skips the loop and still
        // launches the multi-share intent, with an empty stream list.
        if (productDetailObj.product_images_list == null)
            return;
        // Holds a URI only for images that end up on disk at the target path. It can therefore be
        // shorter than the input list, and it keeps input order with the skipped entries left out.
        ArrayList<Uri> imageUris = new ArrayList<>();
        File[] files = new File[productDetailObj.product_images_list.size()];
        for (int i = 0; i < productDetailObj.product_images_list.size(); i++) {
            String imgUrl;
            // Cuts everything from the first "!p" onward, so "img/a/b.jpg!p400" becomes
            // "img/a/b.jpg". The cut only affects the local file name; the disk-cache lookup below
            // still uses the full original string.
            if (productDetailObj.product_images_list.get(i).indexOf("!p") != -1) {
                imgUrl = productDetailObj.product_images_list.get(i).substring(0, productDetailObj.product_images_list.get(i).indexOf("!p"));
            } else {
                imgUrl = productDetailObj.product_images_list.get(i);
            }
            // The last path segment becomes the local file name: "img/a/b.jpg" splits into ["img",
            // "a", "b.jpg"] and yields "b.jpg". Two URLs that end in the same segment map to one
            // target file, so the second is served by the exists() branch with whatever the first
            // one put there.
            String strings[] = imgUrl.split("/");

            // The name is appended straight onto OtherFinals.DIR_CACHE and no separator is
            // inserted. The path therefore falls inside that directory only when the constant
            // itself ends with a separator.
            files[i] = new File(OtherFinals.DIR_CACHE +
                    strings[strings.length - 1]);
            // A file already at the target path is reused as it is. This is the normal case when
            // the same image is shared a second time, because the first share moved the cached
            // copy here.
            if (!files[i].exists()) {
                // The disk cache is queried with the unmodified URL, "!p" suffix included. Images
                // that have no cache entry on disk are skipped and add no URI.
                File onefile = ImageLoader.getInstance().getDiskCache().get(productDetailObj.product_images_list.get(i));
                if (onefile.exists()) {
                    // renameTo moves the file out of the ImageLoader disk cache rather than
                    // copying it. After the move the cache no longer has that entry, and later
                    // calls find the image only at this new path.
                    onefile.renameTo(files[i]);
                    imageUris.add(Uri.fromFile(files[i]));
                }
            } else {
                imageUris.add(Uri.fromFile(files[i]));
            }

        }


        // The intent names its component explicitly, so it opens the com.tencent.mm ShareImgUI
        // activity directly and shows no chooser. If that package is not installed,
        // startActivityForResult throws ActivityNotFoundException, and nothing here catches it.
        Intent mulIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);

        mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        mulIntent.setType("image/*");

        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //请求
        ((BaseActivity) context).startActivityForResult(mulIntent, WX_QUEST);
    }

    /**
     * 分享图文到微信
     *
     * @param context
     * @param imageUrlList
     */
    public static void shareMaterialAllImageToWX(Context context, List<String> imageUrlList) {

        // Runs the same cache-to-share pipeline as shareAllImageToWeixin but takes the URL list
        // directly, so any source of image URLs can use it. A null list returns silently, and an
        // empty list still opens the share screen with no images.
        if (imageUrlList == null)
            return;
        ArrayList<Uri> imageUris = new ArrayList<>();
        File[] files = new File[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            String imgUrl;
            // The same "!p" cut as above applies. For a string such as "x!p1!p2", indexOf finds
            // the first marker, so only "x" is kept.
            if (imageUrlList.get(i).indexOf("!p") != -1) {
                imgUrl = imageUrlList.get(i).substring(0, imageUrlList.get(i).indexOf("!p"));
            } else {
                imgUrl = imageUrlList.get(i);
            }
            String strings[] = imgUrl.split("/");

            files[i] = new File(OtherFinals.DIR_CACHE +
                    strings[strings.length - 1]);
            if (!files[i].exists()) {
                File onefile = ImageLoader.getInstance().getDiskCache().get(imageUrlList.get(i));
                if (onefile.exists()) {
                    // Once the file has been moved, the disk cache no longer holds this image. A
                    // later downloadAllImage call for the same URL targets a different,
                    // timestamped path, so it will not find the image in the cache and skips it.
                    onefile.renameTo(files[i]);
                    imageUris.add(Uri.fromFile(files[i]));
                }
            } else {
                imageUris.add(Uri.fromFile(files[i]));
            }

        }


        Intent mulIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);

        mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        mulIntent.setType("image/*");

        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //请求
        ((BaseActivity) context).startActivityForResult(mulIntent, WX_QUEST);
    }

    /**
     * 下载图文到相册
     *
     * @param context
     * @param imageUrlList
     */
    public static void downloadAllImage(Context context, List<String> imageUrlList) {

        // Copies cached images into the device gallery rather than sharing them. A null list
        // returns without showing the toast. An empty list skips the loop but still shows the
        // completion toast.
        if (imageUrlList == null)
            return;
        ArrayList<Uri> imageUris = new ArrayList<>();
        File[] files = new File[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            String imgUrl;
            if (imageUrlList.get(i).indexOf("!p") != -1) {
                imgUrl = imageUrlList.get(i).substring(0, imageUrlList.get(i).indexOf("!p"));
            } else {
                imgUrl = imageUrlList.get(i);
            }
            String strings[] = imgUrl.split("/");

            // Each target name is prefixed with the current time in milliseconds, as in
            // "<millis>_b.jpg", and is joined to DIR_IMG with an explicit "/". Because the prefix
            // changes from call to call, the exists() check almost never matches, and the
            // disk-cache branch is the usual path.
            files[i] = new File(OtherFinals.DIR_IMG + "/" + System.currentTimeMillis() + "_" +
                    strings[strings.length - 1]);
            if (!files[i].exists()) {
                File onefile = ImageLoader.getInstance().getDiskCache().get(imageUrlList.get(i));
                if (onefile.exists()) {
                    // Moves the cached file into DIR_IMG rather than copying it. ImageLoader loses
                    // that cache entry, so a share call made afterwards for the same URL finds
                    // neither a cached copy nor a file at its own DIR_CACHE target.
                    onefile.renameTo(files[i]);
                    imageUris.add(Uri.fromFile(files[i]));
                    try {
                        // insertImage adds a new MediaStore image entry built from the file, with
                        // the file name as title and no description. A FileNotFoundException is
                        // caught just below, so one unreadable file does not stop the loop from
                        // handling the next image.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), files[i].getAbsolutePath(), files[i].getName(), null);
                        // Separately asks the media scanner to index the moved file at its new
                        // path. This is independent of the entry that insertImage has just
                        // created.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + files[i].getAbsolutePath())));


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                imageUris.add(Uri.fromFile(files[i]));
            }

        }


        // Shown after the loop however many images were found in the cache, including none, so it
        // does not mean every image was saved.
        Toast.makeText(context, "图片下载完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 7 is used by every startActivityForResult call in this class. A result that
     * comes back with this code therefore cannot tell which share method launched it.
     */
    private static final int WX_QUEST = 7;

    /**
     * Fills the four-slot layout with the product name, the given price and the product text, then
     * starts loading up to four photos. The method returns right away, before any photo has
     * loaded. The share happens later, from whichever load callback finishes last, through the
     * four-argument sharePicByType.
     */
    public static void shareFourBitmap(final Context context, final ProductDetailObj productDetailObj, float addPrice, final int shareType) {
        // The view is inflated with a null parent and never attached to a window. It has no size
        // until the render helper measures and lays it out by hand.
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        // The float is joined to the string with Java's default formatting: 25f shows as "¥ 25.0"
        // and 19.9f as "¥ 19.9".
        priceView.setText("¥ " + addPrice);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        // The number of photos to request, clamped to the four slots. It is 0 for a null or empty
        // list, the list size for 1 to 4, and 4 for anything larger, so a list of 7 loads only its
        // first four URLs.
        int shareImageSize = 0;

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
            if (productDetailObj.product_images_list.size() <= 4) {
                shareImageSize = productDetailObj.product_images_list.size();
            } else {
                shareImageSize = 4;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.iv_one_pic);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.iv_two_pic);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.iv_three_pic);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.iv_four_pic);
        // Slots beyond shareImageSize start out marked as loaded, so the completion check waits
        // only for slots that were really requested. With 2 photos, one and two start false while
        // three and four start true, and the share fires once both loads finish. With 0 photos no
        // load starts and nothing is shared.
        isOneImageHasLoad = false;
        isTwoImageHasLoad = shareImageSize < 2;
        isThreeImageHasLoad = shareImageSize < 3;
        isFourImageHasLoad = shareImageSize < 4;

        // The loop index picks the matching ImageView and flag, and the cases differ only in those
        // two things. All requests are started together, and their callbacks may arrive in any
        // order.
        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    // loadImage only fetches the bitmap and passes it to the listener; it does not
                    // touch any view. The callback therefore has to put the bitmap into the slot's
                    // ImageView itself.
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        // The failure and cancellation callbacks are empty. A photo that fails to
                        // load leaves its flag false, so no share is started for this call.
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Each completion first marks its own slot and then tests all four
                            // flags. The callback that finds every flag true renders and shares,
                            // so it does not matter which photo finishes last.
                            isOneImageHasLoad = true;
                            // The bitmap must be in the view before the check runs, because the
                            // render draws whatever the view currently shows.
                            oneImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, productDetailObj, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, productDetailObj, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, productDetailObj, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, productDetailObj, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Static flags shared by every grid method. Each grid method resets them when it starts, so
     * the callbacks of an earlier grid that is still loading read the flags of the latest call
     * rather than its own.
     */
    private static boolean isOneImageHasLoad = false, isTwoImageHasLoad = false, isThreeImageHasLoad = false, isFourImageHasLoad = false;
    /**
     * The fifth and sixth slot flags are reset and tested only by shareSixBitmapByProductActive.
     * The four-slot methods neither reset nor read them.
     */
    private static boolean isFiveImageHasLoad = false, isSixImageHasLoad = false;

    /**
     * Renders the view, saves it, and always sends it as a single-image ACTION_SEND to the
     * ShareToTimeLineUI activity, whatever value shareType holds.
     */
    private static void sharePicByTypeFriend(Context context, View contentView, ProductDetailObj productDetailObj,
                                             int shareType) {
        try {
            // The first layout gives the detached view screen-sized bounds. measure with EXACTLY
            // specs then forces the root to the exact screen width and height, and the second
            // layout places the children using those measured sizes. Without measure and layout,
            // an inflated but unattached view has zero size and draws nothing.
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();
            // RGB_565 has no alpha channel and takes 2 bytes per pixel, so a 1080x1920 screen
            // needs 1080*1920*2 = 4,147,200 bytes. The white fill gives any transparent part of
            // the layout a white background in the saved JPEG.
            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);

            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            contentView.draw(c);
            // The file is named after the current millisecond, as in "<millis>.jpg". Parent
            // directories are created when missing, and an empty file is created before the bitmap
            // is written.
            File fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            // The save path is built by string concatenation, while the File above uses the
            // two-argument constructor. The two name the same file only when DIR_CACHE ends with a
            // path separator.
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());
            Intent sendIntent = new Intent();


            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
            sendIntent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");

            ((BaseActivity) context).startActivityForResult(sendIntent, WX_QUEST);

        } catch (IOException e) {
            // An IOException from creating or saving the file is only printed. The share intent is
            // skipped because it comes later in the same try block, and the caller is not told
            // that anything went wrong.
            e.printStackTrace();
        }
    }

    /**
     * The common render-and-share step for the grid and single-photo methods. It never reads
     * productDetailObj, so callers may pass null, as most of them do. After saving, it picks the
     * destination from shareType.
     */
    private static void sharePicByType(Context context, View contentView, ProductDetailObj productDetailObj, int shareType) {
        try {
            // Uses the same measure-and-layout sequence as sharePicByTypeFriend. The view is
            // always sized to the full screen, so the saved image has the screen's dimensions
            // whatever the layout holds.
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();

            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);

            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            contentView.draw(c);

            File fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());

            // Only SHARE_TO_WEIXIN_FRIEND (290) goes to ShareUtil.ShareWchat, with a one-element
            // file array. Every other value, including SHARE_TO_WEIXIN (289), takes the direct
            // intent branch.
            if (shareType == SHARE_TO_WEIXIN_FRIEND) {//分享到朋友圈
                File[] files = {fileName};
                ShareUtil.ShareWchat((BaseActivity) context, files, null, null, 1);

            } else {//分享到微信好友
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
                sendIntent.setClassName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI");
                ((BaseActivity) context).startActivityForResult(sendIntent, WX_QUEST);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds wx_share_type, which only affects the direct-send branch. shareType is checked first,
     * so SHARE_TO_WEIXIN_FRIEND always goes through ShareUtil whatever wx_share_type holds.
     */
    private static void sharePicByType(Context context, View contentView, ProductDetailObj productDetailObj,
                                       int shareType, int wx_share_type) {
        try {
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();

            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context),
                    DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);

            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            contentView.draw(c);

            File fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());

            if (shareType == SHARE_TO_WEIXIN_FRIEND) {//分享到朋友圈
                File[] files = {fileName};
                ShareUtil.ShareWchat((BaseActivity) context, files, null, null, 1);

            } else {//分享到微信好友
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
                // In the direct branch, 0 selects ShareImgUI and any other value, negatives
                // included, selects ShareToTimeLineUI. For example, shareType SHARE_TO_WEIXIN with
                // wx_share_type 1 sends the image to ShareToTimeLineUI through a plain intent.
                if (wx_share_type == 0)
                    sendIntent.setClassName("com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareImgUI");
                else
                    sendIntent.setClassName("com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI");

                ((BaseActivity) context).startActivityForResult(sendIntent, WX_QUEST);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders, saves, sends the image to ShareImgUI, and then returns the file URI. fileName is
     * assigned before anything that can throw IOException. On the catch path it is therefore still
     * set, and the URI of the intended path is returned even though no intent was started.
     */
    private static Uri sharePicByType(Context context, View contentView) {
        File fileName = null;
        try {
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();

            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);

            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            contentView.draw(c);

            fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileName));
            sendIntent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            ((BaseActivity) context).startActivityForResult(sendIntent, WX_QUEST);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(fileName);

    }

    /**
     * Renders each view at screen size into its own bitmap, then draws those bitmaps onto one
     * screen-sized RGB_565 result. The result is returned without being saved. Unlike the
     * single-view helpers, nothing is filled white first. An empty list returns the newly created
     * result with nothing drawn on it.
     */
    public static Bitmap batchSharePic(Context context, List<View> viewList) {
        Bitmap result = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context),
                DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);
        for (int i = 0; i < viewList.size(); i++) {
            // Lays the caller's views out in place, so each view is left with screen-sized bounds
            // after this method returns.
            viewList.get(i).layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            viewList.get(i).measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            viewList.get(i).layout(0, 0, viewList.get(i).getMeasuredWidth(), viewList.get(i).getMeasuredHeight());
            viewList.get(i).buildDrawingCache();

            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context),
                    DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);
            // Each view gets a fresh bitmap and canvas for its own drawing. A new Canvas is also
            // wrapped around result on every pass, and all of them draw onto the same pixels, so
            // earlier drawings stay unless a later one covers them.
            viewList.get(i).draw(new Canvas(bmp));
            Canvas canvas = new Canvas(result);
            // Only the first view is drawn at the origin of the result.
            if (i == 0) {
                canvas.drawBitmap(bmp, 0, 0, null);
            }
            canvas.drawBitmap(bmp, bmp.getHeight(), 0, null);
        }

        return result;
    }

    public static Uri newSharePicByType(Context context, View contentView) {
        File fileName = null;
        try {
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();

            Bitmap bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Bitmap.Config.RGB_565);

            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            contentView.draw(c);

            // Naming by millisecond means two renders that finish in the same millisecond get the
            // same path. In that case exists() skips createNewFile, and the second save targets
            // the file the first one wrote.
            fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(fileName);

    }

    /**
     * Renders the view to an ARGB_8888 bitmap, writes a copy to DIR_CACHE, and returns the bitmap
     * itself; the saved file's path is not handed back. ARGB_8888 takes 4 bytes per pixel, so a
     * 1080x1920 screen costs 8,294,400 bytes, twice what the RGB_565 helpers use.
     */
    public static Bitmap createBitmap(Context context, View contentView) {
        // bmp is assigned before anything that can throw IOException. A normal return therefore
        // always carries the rendered bitmap, even when saving to disk failed.
        Bitmap bmp = null;
        try {
            contentView.layout(0, 0, DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context));
            contentView.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenWidth(context),
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceUtil.getScreenHeight(context), View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            contentView.buildDrawingCache();

            bmp = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bmp);
            // PaintFlagsDrawFilter(0, ...) clears no flags and adds ANTI_ALIAS_FLAG and
            // FILTER_BITMAP_FLAG to every Paint used on this canvas. This smooths text edges and
            // scaled photos; the other render helpers draw without this filter.
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            c.drawColor(Color.WHITE);
            contentView.draw(c);

            File fileName = new File(OtherFinals.DIR_CACHE,
                    System.currentTimeMillis() + ".jpg");
            if (!fileName.exists()) {
                fileName.getParentFile().mkdirs();
                fileName.createNewFile();
            }
            BitmapUtil.saveBitmap2file(bmp,
                    OtherFinals.DIR_CACHE + fileName.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;

    }

    /**
     * Sends the caller's URIs unchanged to ShareImgUI as ACTION_SEND_MULTIPLE. Unlike the
     * list-based methods, it does no cache lookup or renaming, and the list is put into the extra
     * as it is.
     */
    public static void shareMultiImage2Wechat(Context context, ArrayList<Uri> imageUris) {
        Intent mulIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);

        mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        mulIntent.setType("image/*");

        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //请求
        ((BaseActivity) context).startActivityForResult(mulIntent, WX_QUEST);
    }

    /**
     * Single-photo variant: fills the forward layout and shares once its one ImageView has the
     * first photo. With a null or empty list nothing loads and nothing is shared. It uses no
     * static flags, so it neither resets nor waits on the grid methods' state.
     */
    public static void shareOneBitmap(final Context context, final ProductDetailObj productDetailObj, float addPrice, final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_forward_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("¥ " + addPrice);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {

            final ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_product_img);
            // displayImage puts the bitmap into imageView itself before it calls
            // onLoadingComplete, so the callback only has to trigger the render. Only the first
            // URL of the list is used. A failed or cancelled load reaches an empty callback, and
            // nothing is shared.
            ImageLoader.getInstance().displayImage(productDetailObj.product_images_list.get(0), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    sharePicByType(context, contentView, productDetailObj, shareType);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }


    }

    /**
     * Adds the image at imagePath to the MediaStore gallery under imageName with a fixed
     * description, and returns the content URI string from insertImage. A FileNotFoundException
     * leaves the initial empty string. insertImage itself returns null when storing fails, so a
     * result may be "", null or a URI string.
     */
    private static String insertImageToSystem(Context context, String imagePath, String imageName) {

        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imageName, "你对图片的描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds the four-slot grid for a shop activity. The title comes from shop_name, and the photo
     * URLs are the object's fir_img, sec_img, thi_img and fou_img fields, in that order, for slots
     * one to four.
     */
    public static void shareNewFourBitmapByShopActive(final Context context, final ShopActivityObj productDetailObj, float addPrice,
                                                      final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.shop_name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("¥ " + addPrice);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        int shareImageSize = 0;

        // The list always receives exactly four add calls, so shareImageSize below works out to 4
        // and all four slots are requested, whatever the fields contain.
        List<String> product_images_list = new ArrayList<>();

        product_images_list.add(productDetailObj.fir_img);
        product_images_list.add(productDetailObj.sec_img);
        product_images_list.add(productDetailObj.thi_img);
        product_images_list.add(productDetailObj.fou_img);
        if (product_images_list != null && product_images_list.size() > 0) {
            if (product_images_list.size() <= 4) {
                shareImageSize = product_images_list.size();
            } else {
                shareImageSize = 4;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.iv_one_pic);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.iv_two_pic);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.iv_three_pic);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.iv_four_pic);
        // All flags start false, which matches the four requests this method always makes.
        isOneImageHasLoad = false;
        isTwoImageHasLoad = false;
        isThreeImageHasLoad = false;
        isFourImageHasLoad = false;

        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isOneImageHasLoad = true;
                            oneImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                // Passes null for the product, since the four-argument
                                // sharePicByType never reads that parameter.
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Variant for a storage product on special price. The title uses shop_name, the price line
     * puts a fixed label in front of new_share_price, and the retail price is drawn struck
     * through. The slot flags follow the photo count as in shareFourBitmap.
     */
    public static void shareNewFourBitmapByProductActive(final Context context, final StorageProductDetailObj productDetailObj, float new_share_price,
                                                         final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.shop_name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        // The fixed 特价 label and spacing come before the price, so 9.9f renders as that label
        // followed by "¥ 9.9".
        priceView.setText("特价   ¥ " + new_share_price);

        TextView originalPrice = (TextView) contentView.findViewById(R.id.origial_price);
        // The text is taken as it comes from getRetail_price(), with no currency sign or
        // formatting added here. STRIKE_THRU_TEXT_FLAG then draws a line through it.
        originalPrice.setText(productDetailObj.getRetail_price());
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        int shareImageSize = 0;

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
            if (productDetailObj.product_images_list.size() <= 4) {
                shareImageSize = productDetailObj.product_images_list.size();
            } else {
                shareImageSize = 4;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.iv_one_pic);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.iv_two_pic);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.iv_three_pic);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.iv_four_pic);
        isOneImageHasLoad = false;
        // Same clamping and pre-marked empty slots as shareFourBitmap. With 3 photos, only the
        // fourth flag starts true.
        isTwoImageHasLoad = shareImageSize < 2;
        isThreeImageHasLoad = shareImageSize < 3;
        isFourImageHasLoad = shareImageSize < 4;

        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isOneImageHasLoad = true;
                            oneImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                // As in the other grid methods, the product object is not
                                // forwarded to the render step; null goes in its place.
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Renders the same card as the four-argument overload, but carries wx_share_type through to
     * the five-argument sharePicByType. That method uses it to choose between ShareImgUI and
     * ShareToTimeLineUI whenever shareType is not SHARE_TO_WEIXIN_FRIEND.
     */
    public static void shareNewFourBitmapByProductActive(final Context context, final StorageProductDetailObj productDetailObj, float new_share_price,
                                                         final int shareType, final int wx_share_type) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.shop_name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("特价   ¥ " + new_share_price);

        TextView originalPrice = (TextView) contentView.findViewById(R.id.origial_price);
        originalPrice.setText(productDetailObj.getRetail_price());
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        int shareImageSize = 0;

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
            if (productDetailObj.product_images_list.size() <= 4) {
                shareImageSize = productDetailObj.product_images_list.size();
            } else {
                shareImageSize = 4;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.iv_one_pic);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.iv_two_pic);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.iv_three_pic);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.iv_four_pic);
        isOneImageHasLoad = false;
        isTwoImageHasLoad = false;
        isThreeImageHasLoad = false;
        isFourImageHasLoad = false;

        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isOneImageHasLoad = true;
                            oneImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                // wx_share_type is a final parameter, so the anonymous listener
                                // can capture it and pass it on when the last photo finishes.
                                sharePicByType(context, contentView, null, shareType, wx_share_type);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType, wx_share_type);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType, wx_share_type);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType, wx_share_type);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Single-photo special-price card. Unlike the grid variants it uses the product's name, not
     * shop_name, as the title. It shares through the four-argument sharePicByType once the first
     * photo has been displayed.
     */
    public static void shareNewOneBitmap(final Context context, final StorageProductDetailObj productDetailObj, float new_share_price, final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_forward_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("特价   ¥ " + new_share_price);

        TextView originalPrice = (TextView) contentView.findViewById(R.id.origial_price);
        originalPrice.setText(productDetailObj.getRetail_price());
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {

            final ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_product_img);
            // Only the first URL is loaded. The failure and cancellation callbacks are empty, so
            // if that photo does not arrive, no render or share takes place.
            ImageLoader.getInstance().displayImage(productDetailObj.product_images_list.get(0), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    sharePicByType(context, contentView, null, shareType);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }


    }

    /**
     * Builds the same card as shareNewOneBitmap but always routes it to sharePicByTypeFriend. That
     * helper sends straight to ShareToTimeLineUI through an intent rather than through ShareUtil.
     * The shareType argument is not forwarded; the constant SHARE_TO_WEIXIN_FRIEND is passed
     * instead.
     */
    public static void shareNewOneBitmapFriend(final Context context, final StorageProductDetailObj productDetailObj, float new_share_price, final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_forward_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("特价   ¥ " + new_share_price);

        TextView originalPrice = (TextView) contentView.findViewById(R.id.origial_price);
        originalPrice.setText(productDetailObj.getRetail_price());
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {

            final ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_product_img);
            ImageLoader.getInstance().displayImage(productDetailObj.product_images_list.get(0), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    sharePicByTypeFriend(context, contentView, null, SHARE_TO_WEIXIN_FRIEND);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }


    }


    /**
     * 分享图文到微信
     *
     * @param context
     * @param productDetailObj
     */
    public static void shareNewAllImageToWeixin(Context context, StorageProductDetailObj productDetailObj, String new_share_price) {

        // Runs the same cache-move and multi-share pipeline as shareAllImageToWeixin on a
        // StorageProductDetailObj's photo list. A null list returns silently, and an empty one
        // still opens the share screen.
        if (productDetailObj.product_images_list == null)
            return;
        ArrayList<Uri> imageUris = new ArrayList<>();
        File[] files = new File[productDetailObj.product_images_list.size()];
        for (int i = 0; i < productDetailObj.product_images_list.size(); i++) {
            String imgUrl;
            if (productDetailObj.product_images_list.get(i).indexOf("!p") != -1) {
                imgUrl = productDetailObj.product_images_list.get(i).substring(0, productDetailObj.product_images_list.get(i).indexOf("!p"));
            } else {
                imgUrl = productDetailObj.product_images_list.get(i);
            }
            String strings[] = imgUrl.split("/");

            files[i] = new File(OtherFinals.DIR_CACHE +
                    strings[strings.length - 1]);
            if (!files[i].exists()) {
                File onefile = ImageLoader.getInstance().getDiskCache().get(productDetailObj.product_images_list.get(i));
                if (onefile.exists()) {
                    // As elsewhere, this moves the file out of the ImageLoader disk cache, so the
                    // cache has to fetch the image again the next time it is loaded.
                    onefile.renameTo(files[i]);
                    imageUris.add(Uri.fromFile(files[i]));
                }
            } else {
                imageUris.add(Uri.fromFile(files[i]));
            }

        }


        Intent mulIntent = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);

        mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

        mulIntent.setType("image/*");

        mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        //请求
        ((BaseActivity) context).startActivityForResult(mulIntent, WX_QUEST);
    }

    /**
     * Six-slot grid built from plain strings rather than a product object. Photos go into the
     * today_brand_image_1 to today_brand_image_6 views of the six-slot layout, and the share fires
     * through the four-argument sharePicByType.
     */
    public static void shareSixBitmapByProductActive(final Context context, String shop_name, String content, List<String> product_images_list, float addPrice, final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_six_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(shop_name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("¥ " + addPrice);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(content);

        int shareImageSize = 0;

        // Clamped to six slots: 0 for a null or empty list, the list size up to 6, and 6 for
        // anything larger.
        if (product_images_list != null && product_images_list.size() > 0) {
            if (product_images_list.size() <= 6) {
                shareImageSize = product_images_list.size();
            } else {
                shareImageSize = 6;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.today_brand_image_1);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.today_brand_image_2);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.today_brand_image_3);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.today_brand_image_4);
        final ImageView fiveImage = (ImageView) contentView.findViewById(R.id.today_brand_image_5);
        final ImageView sixImage = (ImageView) contentView.findViewById(R.id.today_brand_image_6);
        // Resets all six flags, including the fifth and sixth that the four-slot methods leave
        // alone. Slots past the photo count start true, so with 5 photos only isSixImageHasLoad
        // starts out set.
        isOneImageHasLoad = false;
        isTwoImageHasLoad = shareImageSize < 2;
        isThreeImageHasLoad = shareImageSize < 3;
        isFourImageHasLoad = shareImageSize < 4;
        isFiveImageHasLoad = shareImageSize < 5;
        isSixImageHasLoad = shareImageSize < 6;

        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isOneImageHasLoad = true;
                            oneImage.setImageBitmap(loadedImage);
                            // The six-slot check needs all six flags, whereas the four-slot
                            // callbacks test only the first four.
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 4:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFiveImageHasLoad = true;
                            fiveImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 5:
                    ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isSixImageHasLoad = true;
                            sixImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad
                                    && isFiveImageHasLoad && isSixImageHasLoad) {
                                sharePicByType(context, contentView, null, shareType);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Public, static collector for the URIs of batch-rendered files. This class only ever adds to
     * it, so URIs from earlier batches remain until the list is cleared from outside. Entries
     * arrive from load callbacks in completion order, not in the order the products were
     * submitted.
     */
    public static ArrayList<Uri> batchImgUriList = new ArrayList<>();

    /**
     * Only ever assigned null in this class.
     */
    private static Uri batchImageUri;
    /**
     * Renders the four-image layout for one product and appends the saved file's URI to
     * batchImgUriList once all of its images, up to four, have loaded. No intent is started. The URI arrives
     * asynchronously through that list, after this method has returned.
     */
    public static Uri shareBatchFourBitmapByProductActive(final Context context, final StorageProductDetailObj productDetailObj,
                                                          float addPrice, final int shareType) {
        final View contentView
                = LayoutInflater.from(context).inflate(R.layout.layout_view_four_pintu, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_product_name);
        titleView.setText(productDetailObj.shop_name);
        TextView priceView = (TextView) contentView.findViewById(R.id.tv_price);
        priceView.setText("¥ " + addPrice);

        TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
        contentTextView.setText(productDetailObj.content);

        int shareImageSize = 0;

        if (productDetailObj.product_images_list != null && productDetailObj.product_images_list.size() > 0) {
            if (productDetailObj.product_images_list.size() <= 4) {
                shareImageSize = productDetailObj.product_images_list.size();
            } else {
                shareImageSize = 4;
            }
        }

        final ImageView oneImage = (ImageView) contentView.findViewById(R.id.iv_one_pic);
        final ImageView twoImage = (ImageView) contentView.findViewById(R.id.iv_two_pic);
        final ImageView threeImage = (ImageView) contentView.findViewById(R.id.iv_three_pic);
        final ImageView fourImage = (ImageView) contentView.findViewById(R.id.iv_four_pic);
        isOneImageHasLoad = false;
        isTwoImageHasLoad = shareImageSize < 2;
        isThreeImageHasLoad = shareImageSize < 3;
        isFourImageHasLoad = shareImageSize < 4;
        // Set to null before the loads start; nothing later gives it another value.
        batchImageUri = null;
        // Batch renders use the same static flags as the interactive grid methods. Starting one
        // therefore resets the slots of any grid that is still loading, and the reverse is also
        // true.
        for (int i = 0; i < shareImageSize; i++) {
            switch (i) {
                case 0:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isOneImageHasLoad = true;
                            oneImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                // newSharePicByType renders and saves without starting an intent,
                                // and its URI is appended once the last photo completes. If saving
                                // throws an IOException, the URI of the intended path is still
                                // appended.
                                batchImgUriList.add(newSharePicByType(context, contentView));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 1:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isTwoImageHasLoad = true;
                            twoImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                batchImgUriList.add(newSharePicByType(context, contentView));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 2:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isThreeImageHasLoad = true;
                            threeImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                batchImgUriList.add(newSharePicByType(context, contentView));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
                case 3:
                    ImageLoader.getInstance().loadImage(productDetailObj.product_images_list.get(i), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            isFourImageHasLoad = true;
                            fourImage.setImageBitmap(loadedImage);
                            if (isFourImageHasLoad && isOneImageHasLoad && isThreeImageHasLoad && isTwoImageHasLoad) {
                                batchImgUriList.add(newSharePicByType(context, contentView));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    break;
            }
        }

        // Returns batchImageUri, which is null at this point. The rendered file's URI reaches
        // callers only through batchImgUriList.
        return batchImageUri;
    }

    /**
     * 保存图片到文件
     *
     * @param bm
     * @param dir
     */
    public static void savePicture(Bitmap bm, File dir) {
        // A null bitmap is ignored silently. The File parameter is the output file itself, not a
        // directory: createNewFile makes an empty file when it is missing but creates no parent
        // directories, so a missing parent raises an IOException that is printed and swallowed.
        if (bm == null) {
            return;
        }
        try {
            if (!dir.exists()) {
                dir.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(dir));
            // JPEG at quality 90 out of 100 keeps no alpha channel, so transparent pixels are not
            // preserved. flush pushes the buffered bytes to the file before the stream is closed.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            //刷新缓冲区
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 合并图片
     *
     * @param bitmaps
     * @return
     */
    public static Bitmap combineImage(List<Bitmap> bitmaps) {
        // Stacks the bitmaps top to bottom, aligned left. The width is that of the widest input
        // and the height is the sum of all heights. For example, 720x400 followed by 1080x600
        // gives a 1080x1000 result. An empty list throws IndexOutOfBoundsException from get(0),
        // and a single bitmap gives a same-size copy.
        int width = bitmaps.get(0).getWidth(), height = bitmaps.get(0).getHeight();
        //计算宽高
        for (int i = 1; i < bitmaps.size(); i++) {
            if (width < bitmaps.get(i).getWidth()) {
                width = bitmaps.get(i).getWidth();
            }
            height += bitmaps.get(i).getHeight();
        }
        //新建一个空白bitmap
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //建立个画板
        Canvas canvas = new Canvas(result);
        //先绘制第一张图片
        canvas.drawBitmap(bitmaps.get(0), 0, 0, null);
        // h is the top edge of the next image. It starts at the first image's height and grows by
        // each drawn image's height, so in the example above the second image is drawn at y = 400
        // and no two images overlap.
        for (int i = 1, h = bitmaps.get(0).getHeight(); i < bitmaps.size(); i++) {
            //每次往下绘制图片
            canvas.drawBitmap(bitmaps.get(i), 0, h, null);
            h += bitmaps.get(i).getHeight();
        }
        // The result is always ARGB_8888, whatever the input configs, at 4 bytes per pixel; the
        // 1080x1000 example costs 4,320,000 bytes. Nothing is drawn on the area to the right of
        // narrower images.
        return result;
    }

}
