/*
 * Robolectric tests of signing in: a full login through the form, storing cookies from the server,
 * a wrong password, bad input or an unticked agreement, the wx button with no client installed,
 * and the agreement page. logIn() and tapLogin() are also used by other test classes. logIn
 * returns the intent the login starts. tapLogin returns the activity, for tests that check what
 * stayed on it.
 */
package com.zalneren.kctm.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /** Logs in through LoginActivity as a person does; returns the screen it opens next. */
    public static Intent logIn(String mobile, String password) {
        // Gives the login up to 10000 of waitForStarted's time units, since the answer comes back
        // asynchronously.
        return waitForStarted(tapLogin(mobile, password), 10000);
    }

    static LoginActivity tapLogin(String mobile, String password) {
        // A new LoginActivity for each call, so no input from an earlier login screen carries
        // over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pswd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void logsInWithMobileAndPasswordAndKeepsTheSession() {
        Intent next = logIn("13800000001", "123456");
        assertNotNull("the login opens the next screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The user data stored by the login holds the nickname and login type sent back by the
        // server.
        assertEquals("小林", Common.getUserData(getApplication()).getNickname());
        assertEquals("mobile", Common.getUserData(getApplication()).getLogin_type());
        assertFalse("the stand-in's session is kept", HttpUtil.getSESSIONID(getApplication()).isEmpty());
    }

    @Test
    public void aNewLoginReplacesTheStoredSessionWithNoMomentOfAnEmptyOne() {
        // Seeds an old session so the test can tell whether it is ever blanked before being
        // replaced.
        PrefUtil.setPreferences(getApplication(), "session_id", "old");
        List<String> seen = new ArrayList<>();
        // Each time Common opens a preferences file through this context, the current session_id
        // is appended. This samples the stored value between the steps of the login.
        Context watched = new ContextWrapper(getApplication()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                SharedPreferences prefs = super.getSharedPreferences(name, mode);
                // A null default keeps an absent key apart from an empty string, which is the only
                // value the assertion rejects.
                seen.add(prefs.getString("session_id", null));
                return prefs;
            }
        };
        // Two Set-Cookie headers. The assertions below require sessionid=new to become the session
        // and csrftoken=t the token, with the Path attributes dropped.
        Common.MobileAndWxLoginCommon(watched, Headers.of(
                "Set-Cookie", "sessionid=new; Path=/", "Set-Cookie", "csrftoken=t; Path=/"));
        // The samples are printed on failure to show when the value was empty.
        assertFalse("the cart may read the session at any moment: " + seen, seen.contains(""));
        assertEquals("new", HttpUtil.getSESSIONID(getApplication()));
        assertEquals("t", HttpUtil.getTOKEN(getApplication()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNoUser() {
        LoginActivity login = tapLogin("13800000001", "654321");
        // The server's refusal arrives asynchronously as an alert dialog, so the test waits for
        // one to exist.
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());
        // A refused login must leave no user stored and start no screen.
        assertNull(Common.getUserData(getApplication()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void checksTheInputAndTheAgreementBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380000");
        // A seven-digit number fails the length check before the password or agreement are looked
        // at.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pswd)).setText("123456");
        // ll_check toggles the agreement. Both login buttons must then refuse, which shows this
        // tap leaves it unticked.
        login.findViewById(R.id.ll_check).performClick();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_wchat).performClick();
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so a login started despite the refusal would show up as a started
        // activity.
        idle(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatLoginFindsNoWeChat() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric's package manager has no such client installed by default, so the button
        // only shows a toast.
        login.findViewById(R.id.iv_login_wchat).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theAgreementLinkShowsTheUserAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_protocol).performClick();
        // The agreement link starts ProtocolActivity at once, so no wait is needed before reading
        // the started intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
        assertTrue(texts(protocol).contains("用户协议"));
        String url = shadowOf((WebView) protocol.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        // The page must come from the app's assets, not the network.
        assertTrue(url, url.endsWith("android_asset/protocol.html"));
        // open() throws if protocol.html is not packaged, so the test also fails when the asset is
        // missing.
        protocol.getAssets().open("protocol.html").close();
    }

    private static android.app.Application getApplication() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
