/*
 * Robolectric tests of the SMS-code flows: registration, password recovery and binding a wx
 * sign-in to an existing account. The server writes each code it sends to target/stub-server.log,
 * and smsCode() reads it back. Each test can then request a code through the screen, type it in,
 * and check toasts, alert dialogs, the stored user and the next activity. Successful flows end
 * with a fresh login through LoginActivityTest.logIn using the new credentials, which shows the
 * server kept them.
 */
package com.zalneren.kctm.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.WxInfoObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that send an SMS code: registration, finding the password, completing a WeChat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

    /** The last SMS code the stand-in wrote to its log for this mobile, as the phone would receive it. */
    static String smsCode(String mobile) throws Exception {
        // Only digits are put in for the mobile, so the pattern needs no quoting.
        Pattern sent = Pattern.compile("SMS code for " + mobile + ": (\\d+)");
        String code = null;
        // Polls until a code is found or a deadline of 10000 times SLOW milliseconds passes,
        // stepping the looper after each try.
        for (long end = System.currentTimeMillis() + 10000 * SLOW; code == null && System.currentTimeMillis() < end; step()) {
            // Rereads the whole log each time, since the code may be written after the previous
            // read.
            Matcher m = sent.matcher(new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8));
            // Keeps the last match, so the newest code for the number wins. For example, a log
            // holding 1234 and then 5678 for the same number gives 5678.
            while (m.find()) {
                code = m.group(1);
            }
        }
        // Null when no code was logged before the deadline.
        return code;
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheSmsCodeAndOpensHome() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13900000011");
        register.findViewById(R.id.tv_getcode).performClick();
        String code = smsCode("13900000011");
        assertNotNull("the stand-in sent a code", code);
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("验证码已发送至您的手机", ShadowToast.getTextOfLatestToast());
        // After a code is sent, the button's text becomes a countdown ending in the seconds unit.
        assertTrue(((TextView) register.findViewById(R.id.tv_getcode)).getText().toString().endsWith("秒"));
        type(register, R.id.et_code, code);
        type(register, R.id.et_pswd, "pass1234");
        type(register, R.id.et_nickname, "小周");
        register.findViewById(R.id.tv_register).performClick();
        Intent next = waitForStarted(register, 10000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小周", Common.getUserData(RuntimeEnvironment.getApplication()).getNickname());
        assertNotNull("the new account logs in", LoginActivityTest.logIn("13900000011", "pass1234"));
    }

    @Test
    public void aWrongCodeOrATakenNumberIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13800000001");
        register.findViewById(R.id.tv_getcode).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // An already registered number is refused before any code is sent.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, "13900000012");
        register.findViewById(R.id.tv_getcode).performClick();
        String code = smsCode("13900000012");
        // Types a code that cannot be the real one: 0000, or 1111 when 0000 was sent. This keeps
        // the wrong-code path certain.
        type(register, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.et_pswd, "pass1234");
        type(register, R.id.et_nickname, "小吴");
        register.findViewById(R.id.tv_register).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误", shadowOf(dialog).getMessage().toString());
        // A refused registration stores no user.
        assertNull(Common.getUserData(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void findsThePasswordWithTheSmsCode() throws Exception {
        FindPswdActivity find = Robolectric.buildActivity(FindPswdActivity.class).setup().get();
        type(find, R.id.et_phone, "13900000099");
        find.findViewById(R.id.tv_getcode).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // An unregistered number is refused for password recovery.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_phone, "13800000003");
        find.findViewById(R.id.tv_getcode).performClick();
        type(find, R.id.et_code, smsCode("13800000003"));
        find.findViewById(R.id.tv_next).performClick();
        // A matching code reveals the ll_change section where the new password goes.
        assertTrue(find.findViewById(R.id.ll_change).isShown());
        type(find, R.id.et_pswd, "newpass1");
        find.findViewById(R.id.tv_check).performClick();
        // The activity finishes only after the server accepts the new password, so the test waits
        // for that.
        until(find::isFinishing, 10000);
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        assertNotNull("the new password logs in", LoginActivityTest.logIn("13800000003", "newpass1"));
    }

    @Test
    public void completesAWeChatSignInByBindingAnExistingAccount() throws Exception {
        WxInfoObj wx = new WxInfoObj();
        wx.setOpenid("o-wx-test");
        wx.setUnion_id("u-wx-test");
        wx.setNickname("微信用户");
        wx.setHeadimgurl("");
        // The WxInfoObj is the data extra that carries the wx identity to be bound.
        AddWxMsgActivity add = Robolectric.buildActivity(AddWxMsgActivity.class, new Intent().putExtra("data", wx)).setup().get();
        type(add, R.id.et_phone, "13800000002");
        add.findViewById(R.id.tv_getcode).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A registered number turns the code request into an offer to bind, shown as an alert.
        assertEquals("该手机号已注册，是否立即绑定？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Steps the looper so the screen switches to binding mode before its text is checked.
        step();
        assertTrue(texts(add).contains("绑定已有账号"));
        type(add, R.id.et_pswd, "abc123");
        add.findViewById(R.id.tv_ok).performClick();
        Intent next = waitForStarted(add, 10000);
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The bound login is stored with login type wx and the openid from the extra.
        assertEquals("wx", Common.getUserData(RuntimeEnvironment.getApplication()).getLogin_type());
        assertEquals("o-wx-test", Common.getUserData(RuntimeEnvironment.getApplication()).getOpen_id());
    }
}
