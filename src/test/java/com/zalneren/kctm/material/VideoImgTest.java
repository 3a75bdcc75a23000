/*
 * Tests the picture and video tab of HomeActivity under Robolectric. Each test opens the tab with
 * openTab, waits for a known feed entry to arrive, then works on the first row of whichever feed
 * fragment is visible, found through firstRow. Feed data and comment submissions arrive
 * asynchronously, so every check either polls with waitForText or steps the looper in a bounded
 * loop. Comments made in one HomeActivity are expected to show in another one, so state kept
 * behind the app carries across screens within a test. Signing in changes whether a comment is
 * accepted.
 */
package com.zalneren.kctm.material;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.xander.panel.XanderPanel;
import com.zalneren.kctm.R;
import com.zalneren.kctm.home.MallTest;
import com.zalneren.kctm.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 素材 tab of the home screen: the feeds of pictures and videos, comments and sharing. */
@RunWith(RobolectricTestRunner.class)
public class VideoImgTest extends MaterialTestSupport {

    /**
     * Each call builds a new HomeActivity. The single step runs work posted by the tab switch
     * before the caller looks at the views.
     */
    private HomeActivity openTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_video_img_ll).performClick();
        step();
        return home;
    }

    /** The first row of the feed that is shown. */
    private static View firstRow(HomeActivity home) {
        // Several feed fragments can exist at once, one per category, and isVisible picks the one
        // shown. The result is null if none is visible, and also if its RecyclerView has no rows
        // yet, because getChildAt(0) then returns null.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zalneren.kctm.ui.fragment.VideoImg.VideoImgFaxianFragment && f.isVisible()) {
                return ((RecyclerView) f.getView().findViewById(R.id.img_video_faxian_swipe_view)).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void eachTabListsItsFeedNewestFirst() {
        HomeActivity home = openTab();
        View root = home.getWindow().getDecorView();
        assertTrue("推荐 shows the newest suggested post", waitForText(root, "四件套新花色，磨毛不起球。", 5000));
        // Each category button switches the visible feed. The text awaited is the entry the test
        // expects at the top of that feed.
        home.findViewById(R.id.news_type).performClick();
        assertTrue("动态 shows the news", waitForText(root, "跑鞋实测：10公里不累脚。", 5000));
        home.findViewById(R.id.scene_type).performClick();
        assertTrue("实拍 shows the users' pictures", waitForText(root, "收纳箱到货了，衣柜瞬间整齐。", 5000));
    }

    @Test
    public void aPullDownReloadsTheTabThatIsShown() {
        signIn("13800000001", "123456");
        HomeActivity home = openTab();
        home.findViewById(R.id.news_type).performClick();
        assertTrue(waitForText(home.getWindow().getDecorView(), "跑鞋实测：10公里不累脚。", 5000));
        // The user comments on the same 动态 row from another screen.
        HomeActivity other = openTab();
        other.findViewById(R.id.news_type).performClick();
        // The return value is ignored here. The wait only makes sure the row exists before
        // firstRow looks for it.
        waitForText(other.getWindow().getDecorView(), "跑鞋实测：10公里不累脚。", 5000);
        View row = firstRow(other);
        // pinglun_btn opens the row's comment box and sub_pinglun_btn submits what is typed there.
        row.findViewById(R.id.pinglun_btn).performClick();
        ((EditText) row.findViewById(R.id.edit_pinglun)).setText("很轻便");
        row.findViewById(R.id.sub_pinglun_btn).performClick();
        assertTrue(waitForText(row, "很轻便", 5000));

        // A downward drag on the refresh layout starts the pull-to-refresh that reloads the shown
        // tab.
        MallTest.drag(home.findViewById(R.id.smart_refresh_layout), 50, 400);
        assertTrue(waitForText(home.getWindow().getDecorView(), "很轻便", 5000));
        // The comment must sit in the first row of the first screen, not merely somewhere in its
        // window.
        assertTrue(find(firstRow(home), "很轻便") != null);
    }

    @Test
    public void sharingPicturesCopiesTheTextAndHandsTheSavedPicturesToWeChat() {
        HomeActivity home = openTab();
        waitForText(home.getWindow().getDecorView(), "四件套新花色，磨毛不起球。", 5000);
        firstRow(home).findViewById(R.id.share_btn).performClick();
        // The share panel appears only after asynchronous work, so the looper is stepped until the
        // latest dialog is a XanderPanel, for at most 250 steps.
        for (int k = 0; k < 250 && !(ShadowDialog.getLatestDialog() instanceof XanderPanel); k++) {
            step();
        }
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sharing puts the post's text on the clipboard before the panel is used.
        assertEquals("四件套新花色，磨毛不起球。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog panel = ShadowDialog.getLatestDialog();
        // The WeChat friends entry is found by its label and tapped.
        find(panel.getWindow().getDecorView(), "微信好友").performClick();

        Intent share = shadowOf(home).getNextStartedActivity();
        // The Intent names WeChat's package directly, so it skips the system chooser and carries
        // every picture in one send.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        ArrayList<Uri> pictures = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("both pictures of the post", 2, pictures.size());
        // A file length above zero shows that the picture was saved to disk, not only referred to.
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
    }

    @Test
    public void sharingAVideoDownloadsItIntoTheVideoFolder() {
        HomeActivity home = openTab();
        home.findViewById(R.id.news_type).performClick();
        waitForText(home.getWindow().getDecorView(), "跑鞋实测：10公里不累脚。", 5000);
        firstRow(home).findViewById(R.id.share_btn).performClick();
        // The null check comes first because dialogTexts reads the dialog's window. The loop ends
        // once the download notice shows, or after 250 steps.
        for (int k = 0; k < 250 && !(ShadowDialog.getLatestDialog() != null
                && dialogTexts(ShadowDialog.getLatestDialog()).contains("视频已下载至手机存储闲汇街视频文件夹")); k++) {
            step();
        }
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("视频已下载至手机存储闲汇街视频文件夹"));
        // The folder name matches the one in the notice. Exactly one file means the video was
        // downloaded once.
        File[] videos = new File(Environment.getExternalStorageDirectory(), "闲汇街视频").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
    }

    @Test
    public void aCommentNeedsTextAndASignedInUser() {
        HomeActivity home = openTab();
        waitForText(home.getWindow().getDecorView(), "四件套新花色，磨毛不起球。", 5000);
        View row = firstRow(home);
        row.findViewById(R.id.pinglun_btn).performClick();
        // With an empty box the comment is refused by a toast straight away, with no wait.
        row.findViewById(R.id.sub_pinglun_btn).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.edit_pinglun)).setText("好看");
        row.findViewById(R.id.sub_pinglun_btn).performClick();
        // A guest's submission fails only after the request returns, so the loop waits for the
        // failure toast for at most 250 steps.
        for (int k = 0; k < 250 && !"评论提交失败!".equals(ShadowToast.getTextOfLatestToast()); k++) {
            step();
        }
        assertEquals("a guest's comment is refused", "评论提交失败!", ShadowToast.getTextOfLatestToast());

        signIn("13800000001", "123456");
        // After signing in, a fresh tab is opened and its first row is looked up again.
        home = openTab();
        waitForText(home.getWindow().getDecorView(), "四件套新花色，磨毛不起球。", 5000);
        row = firstRow(home);
        row.findViewById(R.id.pinglun_btn).performClick();
        ((EditText) row.findViewById(R.id.edit_pinglun)).setText("好看");
        row.findViewById(R.id.sub_pinglun_btn).performClick();
        // The submitted comment shows in the row with the signed-in user's name prefix.
        assertTrue(waitForText(row, "小林:", 5000));
        assertEquals("评论提交成功!", ShadowToast.getTextOfLatestToast());

        // A third screen, built from fresh data, still shows the comment, so it was stored and not
        // only added to the row.
        HomeActivity again = openTab();
        assertTrue("the stand-in keeps the comment", waitForText(again.getWindow().getDecorView(), "好看", 5000));
    }
}
