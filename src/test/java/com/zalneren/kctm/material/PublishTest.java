/*
 * Drives post publishing through real screens under Robolectric. Each test builds an activity
 * itself, taps views, takes the Intent that screen started and builds the next screen from it.
 * Robolectric does not pass results between activities built separately, so the tests hand each
 * result back with receiveResult, innermost screen first. galleryPhotos must run before any album
 * screen is built, because those screens list what MediaStore holds when they start. The last test
 * reads the published post back through a group list fragment hosted in Host.
 */
package com.zalneren.kctm.material;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.album.MultiAlbumActivity;
import com.zalneren.kctm.ui.album.PhotoAlbumActivity;
import com.zalneren.kctm.ui.album.ReleaseModel;
import com.zalneren.kctm.ui.album.ViewBigPicActivity;
import com.zalneren.kctm.ui.group.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post: choosing photos through the album screens, and the text it needs. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends MaterialTestSupport {

    /** Photos in the phone's gallery, as the camera app stores them. */
    private static void galleryPhotos(int count) throws Exception {
        // Rows are inserted through the application's ContentResolver, the same store the album
        // screens query, so each inserted row becomes one photo on those screens.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int k = 0; k < count; k++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + k + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Every photo gets the same relative path, so all of them fall into one folder. That
            // is why the first test expects a single album row, "Camera", with a count of 3.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream after compress, so the whole JPEG is written
            // before any screen reads the entry.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A 16x16 bitmap is enough to give each entry real, non-empty JPEG bytes.
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void photosChosenInTheAlbumAndItsViewerJoinThePost() throws Exception {
        // The later checks follow from these three photos: the "3张" count, three grid cells, and
        // the viewer's "2/3".
        galleryPhotos(3);
        signIn("13800000001", "123456");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        RecyclerView grid = publish.findViewById(R.id.rv);
        // Child 1 of the post's picture grid opens the source dialog. The count at the end of the
        // test shows that child 0 is the head.
        grid.getChildAt(1).performClick();
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the dialog leads to the album. The started Intent is kept so the album's
        // result can be delivered against it later.
        shadowOf(source).clickOnItem(1);
        Intent toAlbum = shadowOf(publish).getNextStartedActivity();

        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, toAlbum).setup().get();
        assertTrue(texts(album).contains("Camera"));
        assertTrue(texts(album).contains("3张"));
        // Position 0 is the only folder, the Camera one filled above.
        shadowOf((ListView) album.findViewById(R.id.lv_album)).performItemClick(0);
        Intent toFolder = shadowOf(album).getNextStartedActivity();

        MultiAlbumActivity folder = Robolectric.buildActivity(MultiAlbumActivity.class, toFolder).setup().get();
        GridView photos = folder.findViewById(R.id.gv_photo);
        assertEquals(3, photos.getChildCount());
        // Photos 0 and 2 are checked and photo 1 is left for the viewer. The "2" asserted next is
        // the count of chosen photos.
        photos.getChildAt(0).findViewById(R.id.im_check).performClick();
        photos.getChildAt(2).findViewById(R.id.im_check).performClick();
        assertTrue("two chosen", texts(folder).contains("2"));
        // A tap on the picture itself, not its check mark, opens the viewer on photo 1. That is
        // the second of three, hence "2/3".
        photos.getChildAt(1).findViewById(R.id.im_photo).performClick();
        Intent toViewer = shadowOf(folder).getNextStartedActivity();

        ViewBigPicActivity viewer = Robolectric.buildActivity(ViewBigPicActivity.class, toViewer).setup().get();
        assertTrue("the tapped photo of three", texts(viewer).contains("2/3"));
        viewer.findViewById(R.id.iv_right).performClick();
        viewer.findViewById(R.id.tv_complete).performClick();

        // Results travel back innermost first: viewer to folder, folder to album, album to
        // publish. Each hop reads the result its child has already set, so the three lines cannot
        // be reordered.
        shadowOf(folder).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        shadowOf(album).receiveResult(toFolder, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        shadowOf(publish).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(album.isFinishing() && folder.isFinishing());
        // Two photos are checked in the folder and one more is chosen in the viewer, which makes
        // three. Adding the head, the add tile and the foot gives 3 + 3 = 6 items.
        assertEquals("head, three photos, the add tile and the foot", 6, grid.getAdapter().getItemCount());
    }

    @Test
    public void theAlbumTakesNineAtMostCountingThoseInThePost() throws Exception {
        galleryPhotos(2);
        ReleaseModel model = new ReleaseModel();
        ArrayList<String> inPost = new ArrayList<>();
        // Eight pictures are already in the post, so 9 − 8 = 1 more can be picked in the album.
        for (int k = 0; k < 8; k++) {
            inPost.add("/sdcard/p" + k + ".jpg");
        }
        model.setPic(inPost);
        // The model travels in the "data" extra, the same way the album screen takes the post's
        // current pictures.
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class).putExtra("data", model)).setup().get();
        shadowOf((ListView) album.findViewById(R.id.lv_album)).performItemClick(0);
        MultiAlbumActivity folder = Robolectric.buildActivity(MultiAlbumActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        GridView photos = folder.findViewById(R.id.gv_photo);
        // The first check brings the total to 8 + 1 = 9 and is accepted.
        photos.getChildAt(0).findViewById(R.id.im_check).performClick();
        // The second check would make 10, so it is refused with the limit toast and the chosen
        // count stays at 1.
        photos.getChildAt(1).findViewById(R.id.im_check).performClick();
        assertEquals("最多选中9张图片", ShadowToast.getTextOfLatestToast());
        assertTrue("one chosen", texts(folder).contains("1"));
    }

    @Test
    public void aPostNeedsTextAndTheStandInStoresIt() {
        signIn("13800000001", "123456");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // tv_right is the publish action. With the content box empty it is refused at once with a
        // toast.
        publish.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("今天到了一批新货");
        publish.findViewById(R.id.tv_right).performClick();
        // The looper is stepped until the screen finishes after the publish request. The cap of
        // 250 steps stops the test from hanging if the request never returns.
        for (int k = 0; k < 250 && !publish.isFinishing(); k++) {
            step();
        }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Host gives GroupDetailFragment an activity of the app's base type that also takes the
        // share dialog's callback.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        com.zalneren.kctm.ui.fragment.GroupDetailFragment list = new com.zalneren.kctm.ui.fragment.GroupDetailFragment();
        // Type "3" is the list in which the assertion below expects the new post.
        list.setType("3");
        host.show(list);
        // The fetch is started by an explicit call, and waitForText then polls the looper for up
        // to 5000 ms, scaled by SLOW.
        list.getGroupList();
        assertTrue("the post is in the users' list", waitForText(host.getWindow().getDecorView(), "今天到了一批新货", 5000));
    }
}
