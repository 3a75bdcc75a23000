/*
 * Covers the settings screen and the screens it opens: logout, the version check, the about page
 * and feedback. settings builds a fresh SettingActivity for each test. Tests that need an account
 * log in through LoginActivityTest.logIn before the screen is built, and the guest cases build it
 * with no login.
 */
package com.zalneren.kctm.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.LoginActivityTest;
import com.zalneren.kctm.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestSupport {

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logsOutAfterConfirming() {
        LoginActivityTest.logIn("13800000001", "123456");
        SettingActivity settings = settings();
        assertTrue(settings.findViewById(R.id.tv_exit).isShown());
        settings.findViewById(R.id.tv_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logout asks for confirmation first, and only the positive button goes on.
        assertEquals("确认注销当前用户？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStarted(settings, 2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // After logout the stored user is gone and the session id is empty, so the next request is
        // made as a guest.
        assertNull(Common.getUserData(RuntimeEnvironment.getApplication()));
        assertTrue(HttpUtil.getSESSIONID(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void aGuestHasNoLogoutAndTheVersionIsTheNewest() {
        SettingActivity settings = settings();
        // A guest never sees the exit entry at all.
        assertFalse(settings.findViewById(R.id.tv_exit).isShown());
        assertTrue(texts(settings).contains("v1.0.1"));
        settings.findViewById(R.id.ll_version).performClick();
        // The version check answers after a request, so the test waits for a toast before reading
        // it.
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheStandInsText() {
        SettingActivity settings = settings();
        // This text on the settings screen appears only after loading, so the test waits for it
        // before opening the about page.
        assertTrue(until(() -> texts(settings).contains("400-820-1234"), 10000));
        settings.findViewById(R.id.tv_about).performClick();
        Intent next = waitForStarted(settings, 2000);
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(texts(about).contains("我们是一家面向微商店主的货源分享平台，每天精选品牌特卖。"));
    }

    @Test
    public void feedbackIsSentByALoggedInUserOnly() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.tv_requst).performClick();
        Intent next = waitForStarted(settings, 2000);
        assertEquals(RequstActivity.class.getName(), next.getComponent().getClassName());
        RequstActivity guest = Robolectric.buildActivity(RequstActivity.class, next).setup().get();
        guest.findViewById(R.id.tv_right).performClick();
        // Sending with no content is refused with a toast before the login check.
        assertEquals("请输入您的反馈", ShadowToast.getTextOfLatestToast());
        ((EditText) guest.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) guest.findViewById(R.id.et_phone_qq)).setText("12345678");
        guest.findViewById(R.id.tv_right).performClick();
        // A guest with filled-in feedback is sent to login, and nothing is submitted.
        assertEquals(LoginActivity.class.getName(), waitForStarted(guest, 2000).getComponent().getClassName());

        LoginActivityTest.logIn("13800000001", "123456");
        // The same intent builds a fresh feedback screen once the user is logged in.
        RequstActivity feedback = Robolectric.buildActivity(RequstActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_phone_qq)).setText("12345678");
        feedback.findViewById(R.id.tv_right).performClick();
        // A successful send closes the screen and thanks the user with a toast.
        assertTrue(until(feedback::isFinishing, 10000));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
