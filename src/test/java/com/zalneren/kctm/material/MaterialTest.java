/*
 * Tests the materials screen of a product, opened by its product_id as the product detail's tab
 * opens it. They check that a like toggles per user, that sending pictures without the messaging
 * app ends in a toast, and that a post published with a picked image shows in both the 综合 and 我的
 * tabs. They also check that a guest's 我的 tab is empty, and that the hot-sell and mine fragments
 * show fixed row counts when hosted alone. Async results are awaited by polling for text or for a
 * wanted toast.
 */
package com.zalneren.kctm.material;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.flyco.tablayout.SegmentTabLayout;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.fragment.MaterialMineFragment;
import com.zalneren.kctm.ui.fragment.storage.material.MaterialHotSellFragment;
import com.zalneren.kctm.ui.group.MaterialActivity;
import com.zalneren.kctm.ui.group.PublishActiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product's materials (综合 / 我的), liking and sending them, publishing one with pictures, the hot-sell and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest extends MaterialTestSupport {

    /** As the product detail's 素材 tab opens it. */
    private static MaterialActivity open(String productId) {
        // MaterialActivity reads the product from the "product_id" string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialActivity.class).putExtra("product_id", productId);
        return Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
    }

    /**
     * Steps up to 250 times until the latest toast equals wanted and returns whatever toast is
     * latest then, so a failing assertion shows the real text.
     */
    private static String latestToast(String wanted) {
        for (int k = 0; k < 250 && !wanted.equals(ShadowToast.getTextOfLatestToast()); k++) {
            step();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLikeCountsOncePerUserAndASecondTapTakesItBack() {
        signIn("13800000001", "123456");
        MaterialActivity material = open("101");
        // The post starts at one like; this user's tap makes it 2 and a second tap brings it back
        // to 1.
        assertTrue("the post about the product", waitForText(material.getWindow().getDecorView(), "赞(1)", 5000));
        material.findViewById(R.id.material_item_like).performClick();
        assertTrue(waitForText(material.getWindow().getDecorView(), "赞(2)", 5000));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        material.findViewById(R.id.material_item_like).performClick();
        assertTrue(waitForText(material.getWindow().getDecorView(), "赞(1)", 5000));
    }

    @Test
    public void sendingPicturesWithoutWeChatSaysSo() {
        MaterialActivity material = open("101");
        waitForText(material.getWindow().getDecorView(), "转发", 5000);
        material.findViewById(R.id.material_item_send).performClick();
        // The message is the expected order: the pictures download first, then the toast comes.
        assertEquals("the three pictures download, then WeChat is missing", "未安装微信", latestToast("未安装微信"));
    }

    @Test
    public void aPublishedMaterialWithAPictureShowsInBothTabs() throws Exception {
        signIn("13800000002", "abc123");
        MaterialActivity material = open("104");
        material.findViewById(R.id.material_send_btn).performClick();
        Intent publishIntent = shadowOf(material).getNextStartedActivity();
        // The publish screen is opened for the same product, 104.
        assertEquals("104", publishIntent.getStringExtra("product_id"));
        PublishActiveActivity publish = Robolectric.buildActivity(PublishActiveActivity.class, publishIntent).setup().get();

        publish.findViewById(R.id.publish_image_btn).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        // The image button asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 16 by 16 JPEG is written to the cache so the picked uri points at a real file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent();
        // The picture comes back as ClipData, the form a multi-select picker returns.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, picked);

        publish.findViewById(R.id.publish_top_publish_btn).performClick();
        // With no text, publishing stops at the empty-text toast before any upload check.
        assertEquals("文字描述不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.publish_edit)).setText("宝宝很喜欢");
        publish.findViewById(R.id.publish_top_publish_btn).performClick();
        // Right after picking, the upload has not finished; the 2000 wait lets it finish.
        assertEquals("the picture is still uploading", "图片未上传完成", ShadowToast.getTextOfLatestToast());
        idle(2000);
        publish.findViewById(R.id.publish_top_publish_btn).performClick();
        assertEquals("发布成功", latestToast("发布成功"));
        // A successful publish closes the screen.
        assertTrue(publish.isFinishing());

        MaterialActivity again = open("104");
        assertTrue("综合 lists it", waitForText(again.getWindow().getDecorView(), "阿珍", 5000));
        ((SegmentTabLayout) again.findViewById(R.id.material_tab)).setCurrentTab(1);
        assertTrue("我的 lists it", waitForText(again.getWindow().getDecorView(), "阿珍", 5000));
    }

    @Test
    public void aGuestHasNoMaterialsOfHisOwn() {
        MaterialActivity material = open("109");
        assertTrue("综合 lists 小林's post", waitForText(material.getWindow().getDecorView(), "小林", 5000));
        ((SegmentTabLayout) material.findViewById(R.id.material_tab)).setCurrentTab(1);
        idle(1500);
        // Signed out, 我的 must not show the post listed under 综合.
        assertFalse("我的 lists nothing", texts(material).contains("小林"));
    }

    @Test
    public void theHotSellAndMineTabsShowTheirFixedRows() {
        Host hotSell = Robolectric.buildActivity(Host.class).setup().get();
        hotSell.show(new MaterialHotSellFragment());
        idle(100);
        RecyclerView sellRows = hotSell.findViewById(R.id.hot_sell_list);
        // The hot-sell list has 20 rows, and the first text on screen must start with its fixed
        // description.
        assertEquals(20, sellRows.getAdapter().getItemCount());
        assertTrue(texts(hotSell).get(0).startsWith("Mo&Co以优雅、简约、自由为设计理念"));

        Host mine = Robolectric.buildActivity(Host.class).setup().get();
        mine.show(MaterialMineFragment.getInstance("我的"));
        idle(100);
        RecyclerView mineRows = mine.findViewById(R.id.mine_list);
        assertEquals(10, mineRows.getAdapter().getItemCount());
        RecyclerView firstGrid = mineRows.getChildAt(0).findViewById(R.id.material_item_grid);
        // Each mine row holds a picture grid of 9 items, shown 3 by 3.
        assertEquals("a 3 x 3 grid", 9, firstGrid.getAdapter().getItemCount());
    }
}
