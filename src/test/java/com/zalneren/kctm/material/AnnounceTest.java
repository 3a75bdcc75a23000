/*
 * Checks the announcement list: open() builds AnnounceActivity and waits until a known
 * announcement is on screen. One test shares an announcement, first as a guest, who is sent to
 * LoginActivity, then signed in, when the text is copied to the clipboard. The other scrolls to a
 * video announcement, downloads it until the dialog reports success and the file exists, then taps
 * again to get only the already-downloaded toast.
 */
package com.zalneren.kctm.material;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.ui.group.AnnounceActivity;
import com.zalneren.kctm.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The announcements: the list, copying one to share, and downloading a video one. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest extends MaterialTestSupport {

    private static AnnounceActivity open() {
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        // Fails the test if the list has not shown this announcement within 5000.
        assertTrue(waitForText(announce.getWindow().getDecorView(), "端午节期间发货时间调整通知。", 5000));
        return announce;
    }

    @Test
    public void sharingAnAnnouncementNeedsSignInThenCopiesIt() {
        AnnounceActivity announce = open();
        announce.findViewById(R.id.btn_share).performClick();
        // A guest's share tap opens LoginActivity instead of the share panel.
        assertEquals(LoginActivity.class.getName(), shadowOf(announce).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "123456");
        // The screen is reopened after sign-in rather than reused.
        announce = open();
        announce.findViewById(R.id.btn_share).performClick();
        step();
        shareTo(announce, R.id.tv_copy);
        ClipboardManager clipboard = (ClipboardManager) announce.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("端午节期间发货时间调整通知。", clipboard.getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoAnnouncementDownloadsOnce() {
        AnnounceActivity announce = open();
        ListView list = ((PullToRefreshListView) announce.findViewById(R.id.lv_group)).getRefreshableView();
        // setSelection(3) brings the fourth row into the laid-out views, where the text can be
        // found.
        list.setSelection(3);
        assertTrue(waitForText(announce.getWindow().getDecorView(), "如何一键转发商品到朋友圈？", 3000));
        View row = find(announce.getWindow().getDecorView(), "如何一键转发商品到朋友圈？");
        // Walks up from the text view to the row holding btn_download; if no ancestor had one,
        // getParent would stop returning a View and the cast would fail.
        while (row.findViewById(R.id.btn_download) == null) {
            row = (View) row.getParent();
        }
        View download = row.findViewById(R.id.btn_download);
        download.performClick();
        // Steps up to 250 times until the latest dialog shows the success text.
        for (int k = 0; k < 250 && !dialogTexts(ShadowDialog.getLatestDialog()).contains("下载成功！"); k++) {
            step();
        }
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("下载成功！"));
        // The download must have written a non-empty a3.mp4 under OtherFinals.DIR_VIDEO.
        assertTrue(new File(OtherFinals.DIR_VIDEO + "a3.mp4").length() > 0);
        idle(600);
        download.performClick();
        // The second tap finds the file and only reports where it is, so the video is downloaded
        // once.
        assertEquals("already there", "已下载至：/闲汇街Outlets/cache/video/", ShadowToast.getTextOfLatestToast());
    }
}
