/*
 * Robolectric tests of the home screen: tab switching with and without a signed-in user, the
 * update offer for an older installed version, the agreement dialog and its pages, the back-press
 * warning, and the scan path from the Mine tab. Each test builds HomeActivity through startHome,
 * then clicks views and checks the fragment in the content frame, the latest dialog or the next
 * started intent. Screens started for a result are built separately, and their result code and
 * intent are handed back with receiveResult, which is how the home screen sees an answer.
 */
package com.zalneren.kctm.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.CustomCaptureActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.ConnectCenterFragment;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;
import com.zalneren.kctm.ui.fragment.ShoppingFragment;
import com.zalneren.kctm.ui.fragment.VideoImg.VideoImgFragment;
import com.zalneren.kctm.ui.fragment.storage.MineFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.ProtocolActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.widget.CustomAlertDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestSupport {

    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits through idle(1500) after setup so work begun on creation, such as the version
        // check whose dialog the tests inspect, has settled before callers look at the screen.
        idle(1500);
        return home;
    }

    /** The tab fragment shown in the content frame. */
    static Fragment shownTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Several tab fragments can stay attached at once; the one counted as shown must be
            // visible and have its view directly inside fl_content. Returns null when none match.
            if (f.isVisible() && f.getView().getParent() == home.findViewById(R.id.fl_content)) {
                return f;
            }
        }
        return null;
    }

    static Intent nextStarted(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Robolectric's getNextStartedActivity takes the intent off the queue, so a second call
        // returns the next start and each expected start is read exactly once.
        assertNotNull("a screen is started", next);
        return next;
    }

    @Test
    public void loggedInEachTabOpensItsFragment() {
        signIn("13800000001", "123456");
        HomeActivity home = startHome();
        assertTrue(shownTab(home) instanceof ProductShowFragment);
        assertNull("the installed version is current: no update offered", ShadowAlertDialog.getLatestAlertDialog());
        // Tabs and expected fragments pair by index; home comes last, so the loop ends back on the
        // mall fragment.
        int[] tabs = {R.id.img_video_img_ll, R.id.msg_ll, R.id.cart_ll, R.id.mine_ll, R.id.home_ll};
        Class<?>[] fragments = {VideoImgFragment.class, ConnectCenterFragment.class, ShoppingFragment.class,
                MineFragment.class, ProductShowFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            idle(300);
            assertEquals(fragments[i], shownTab(home).getClass());
        }
        // Opening the cart a second time checks that its brand drawer again holds exactly one
        // child rather than one more per visit.
        home.findViewById(R.id.cart_ll).performClick();
        idle(300);
        assertEquals("the cart's brand drawer is filled again", 1,
                ((ViewGroup) home.findViewById(R.id.id_shop_container_menu)).getChildCount());
        // A signed-in user visiting the cart and mine tabs must not have started the login screen.
        assertNull("no login asked", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loggedOutCartAndMineAskForLogin() {
        HomeActivity home = startHome();
        // Signed out, the cart tab starts the login screen without switching the fragment, whereas
        // the mine tab does switch and shows a not-logged-in row, and that row starts login too.
        home.findViewById(R.id.cart_ll).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue("the mall stays", shownTab(home) instanceof ProductShowFragment);

        home.findViewById(R.id.mine_ll).performClick();
        idle(500);
        assertTrue(shownTab(home) instanceof MineFragment);
        assertTrue(texts(home).contains("登录/注册"));
        home.findViewById(R.id.notlogin_ll).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Lowering the installed versionName before the screen starts makes the version check
        // offer an update; the positive button then starts an ACTION_VIEW for the download
        // address.
        info.versionName = "1.0.0";
        HomeActivity home = startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("update dialog", dialog);
        assertEquals("检查到新版本,是否确认更新?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step();
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/download/app-1.0.1.apk", view.getDataString());
    }

    /** The login screen leaves "1" here while its agreement box is unticked. */
    private static HomeActivity homeAskingForTheAgreement() {
        // The flag is written before startHome so the home screen shows the agreement dialog while
        // it is being created.
        Common.setPreferences(RuntimeEnvironment.getApplication(), Common.isshow_agreement, "1");
        HomeActivity home = startHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("agreement dialog", dialog != null && dialog.isShowing());
        return home;
    }

    @Test
    public void agreementDialogInsistsUntilAgreed() {
        HomeActivity home = homeAskingForTheAgreement();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Refusing with the left button hides the agreement dialog and shows a notice; dismissing
        // the notice shows the agreement dialog again, so it keeps asking until the right button
        // is pressed, which stores 0.
        dialog.findViewById(R.id.button_left).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing() && !dialog.isShowing());
        assertEquals("请同意用户协议与隐私政策", ((android.widget.TextView) notice.findViewById(R.id.msg_tv)).getText().toString());
        notice.findViewById(R.id.button_iknow).performClick();
        assertTrue("asked again", dialog.isShowing());

        dialog.findViewById(R.id.button_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("0", Common.getPreferences(home, Common.isshow_agreement));
        // getShownDialogs holds every dialog shown so far in the test, so the first agreement
        // dialog is excluded; the second home screen must show no other CustomAlertDialog.
        startHome();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("not asked once agreed", shown != dialog && shown instanceof CustomAlertDialog);
        }
    }

    @Test
    public void agreementPageAnswersTheDialog() {
        HomeActivity home = homeAskingForTheAgreement();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.content_fourth).performClick();
        // The dialog's text links start ProtocolActivity for a result, with the page name in the
        // flag_name extra.
        ShadowActivity.IntentForResult page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProtocolActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("用户协议", page.intent.getStringExtra("flag_name"));

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, page.intent).setup().get();
        assertTrue(texts(protocol).contains("用户协议"));
        protocol.findViewById(R.id.disagreement_tv).performClick();
        assertTrue(protocol.isFinishing());
        // A disagreement result shows the agreement dialog again, while an agreement result from
        // the second page stores 0, just as the dialog's right button does.
        shadowOf(home).receiveResult(page.intent, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        assertTrue("refusing on the page asks again", ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.content_second).performClick();
        page = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("隐私政策", page.intent.getStringExtra("flag_name"));
        protocol = Robolectric.buildActivity(ProtocolActivity.class, page.intent).setup().get();
        protocol.findViewById(R.id.agreement_tv).performClick();
        shadowOf(home).receiveResult(page.intent, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        assertEquals("0", Common.getPreferences(home, Common.isshow_agreement));
    }

    @Test
    public void backTwiceQuicklyToExit() {
        HomeActivity home = startHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals(home.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A second press more than 1.5 s later only warns again. (A quick second press ends the
        // process with System.exit, which would end the test JVM too.)
        idle(1600);
        home.dispatchKeyEvent(back);
        // Both presses were further apart than the exit window, so two warning toasts were shown
        // and the activity is still not finishing.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void scanFromTheMineTabOpensTheCodesPage() {
        HomeActivity home = startHome();
        home.findViewById(R.id.mine_ll).performClick();
        idle(300);
        home.findViewById(R.id.mine_scan_check).performClick();
        idle(300);
        // The scan button starts the capture screen for a result with REQUEST_CODE_SCAN; a code
        // typed into et_code and confirmed with tv_ok comes back as that result.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(Common.REQUEST_CODE_SCAN, scan.requestCode);

        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan.intent).setup().get();
        ((EditText) capture.findViewById(R.id.et_code)).setText("6901234567892");
        capture.findViewById(R.id.tv_ok).performClick();
        // The home screen turns the returned code into a WebActivity start whose data extra is the
        // scan address with the code as its query value.
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent web = nextStarted(home);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.shop.example/api/bar_code_scan/?code=6901234567892", web.getStringExtra(Common.data));
    }
}
