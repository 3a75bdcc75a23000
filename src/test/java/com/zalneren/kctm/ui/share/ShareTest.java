/*
 * Tests the share dialogs and screens: the share sheet on HomeActivity, the platform dialog
 * fragment, the option and message screens, and the invite, bind and friends screens. withContent
 * wraps a text in a ShareObj sent as the data extra, which the option and message screens read.
 * Each test builds its own screens, and idle(200) lets dialogs open and close before their state
 * is checked.
 */
package com.zalneren.kctm.ui.share;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

    /**
     * The ShareObj goes in as the serializable data extra; only its content is set.
     */
    private static Intent withContent(String content) {
        ShareObj share = new ShareObj();
        share.setContent(content);
        return new Intent().putExtra("data", share);
    }

    @Test
    public void shareDialogForAQrCodeHidesCopyAndClosesOnAChoice() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A title about a QR code hides the copy choice, since a QR code has no text to copy.
        home.showShareDialog("分享二维码");
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.tv_copy).isShown());
        // Picking any platform closes the sheet.
        dialog.findViewById(R.id.tv_wchat).performClick();
        idle(200);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void platformDialogSaysSharingAndCloses() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An empty ShareObj is enough for the platform dialog to show and answer a tap.
        SharePlatformFragment.newInstance(new ShareObj()).show(home.getSupportFragmentManager(), "share");
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_wechant).performClick();
        idle(200);
        assertEquals("正在分享…", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionScreenOpensTheShareForAPlatformAndCancelCloses() {
        ShareOptionDialog options = Robolectric.buildActivity(ShareOptionDialog.class, withContent("好物推荐")).setup().get();
        options.findViewById(R.id.btn_wechant).performClick();
        // The chosen platform opens ShareMsgActivity with the same ShareObj content, and the
        // option screen finishes.
        Intent share = shadowOf(options).getNextStartedActivity();
        assertEquals(ShareMsgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("好物推荐", ((ShareObj) share.getSerializableExtra("data")).getContent());
        assertTrue(options.isFinishing());

        options = Robolectric.buildActivity(ShareOptionDialog.class, withContent("好物推荐")).setup().get();
        options.findViewById(R.id.btn_cancel).performClick();
        // Cancel starts nothing and only finishes the screen.
        assertNull(shadowOf(options).getNextStartedActivity());
        assertTrue(options.isFinishing());
    }

    @Test
    public void shareMessageShowsTheContentAndRefusesEmptyText() {
        ShareMsgActivity msg = Robolectric.buildActivity(ShareMsgActivity.class, withContent("好物推荐")).setup().get();
        EditText content = (EditText) msg.findViewById(R.id.et_content);
        assertEquals("好物推荐", content.getText().toString());
        // Text of only spaces counts as empty and is refused with a toast.
        content.setText("   ");
        msg.findViewById(R.id.tv_share).performClick();
        assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteAndBindScreensShowTheirContent() {
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        String text = ((EditText) invite.findViewById(R.id.et_content)).getText().toString();
        assertTrue(text, text.startsWith("我正在使用“DemoShop”和你分享"));
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        assertTrue(texts(bind).containsAll(java.util.Arrays.asList("新浪微博", "腾讯微博", "QQ空间")));
    }

    @Test
    public void friendsListShowsLoadingAndNoFriendComesToFilter() {
        // The loading dialog is already showing right after setup.
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ((EditText) friends.findViewById(R.id.et_search)).setText("林");
        friends.findViewById(R.id.iv_search).performClick();
        // No friend is loaded here, so filtering by any name leaves the list with zero rows.
        assertEquals(0, ((com.zalneren.kctm.widget.AlphaListView) friends.findViewById(R.id.lv_friends)).getListView().getAdapter().getCount());
    }
}
