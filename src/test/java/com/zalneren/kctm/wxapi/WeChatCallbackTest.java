/*
 * Tests the WeChat entry screens by building the result intent the way the WeChat app would:
 * callBack packs a response into the SDK's channel arguments, lets MMessageActV2.send start the
 * entry screen, then builds that screen from the recorded intent. broadcasts lists the code extra
 * of each broadcast with a given action, which is how the entry screens hand results to the login
 * and pay screens. The login or pay screen is built before the callback, so it is already open
 * when the result arrives.
 */
package com.zalneren.kctm.wxapi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zalneren.kctm.ui.fragment.CartAndCollectTest.follow;
import static com.zalneren.kctm.ui.fragment.CartAndCollectTest.link;
import static com.zalneren.kctm.ui.fragment.CartAndCollectTest.openCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat is not on these machines: the tests play its part and call the app back as it does, through the SDK's channel. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest extends AppTestSupport {

    /** Starts the entry screen with the result, as WeChat does, and returns it once it has handled the result. */
    private static <T extends Activity> T callBack(Class<T> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // The arguments aim the started activity at this app's entry class, and the response is
        // written into their bundle.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // In Robolectric the started activity is only recorded, so the intent is read back next
        // instead of launching a screen.
        MMessageActV2.send(app, args);
        // WeChat's own mark, which the SDK checks before it reads the result.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
        // The entry screen is built from that intent, and idle(200) lets it finish and send its
        // broadcasts.
        T screen = Robolectric.buildActivity(entry, intent).setup().get();
        idle(200);
        return screen;
    }

    private static List<String> broadcasts(String action) {
        List<String> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                // String.valueOf turns a missing code into "null" rather than null, so each
                // matching broadcast still adds one entry.
                found.add(String.valueOf(intent.getStringExtra("code")));
            }
        }
        return found;
    }

    @Test
    public void aSignInResultTakesTheLoginOnWithItsCode() {
        // The login screen is built first so that it is open to receive the code broadcast and go
        // on signing in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(callBack(WXEntryActivity.class, cancelled).isFinishing());
        // A cancelled sign-in only closes the entry screen; no wx_login broadcast is sent.
        assertTrue("a cancelled sign-in sends no code", broadcasts("wx_login").isEmpty());

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "0a1B2c3D";
        assertTrue(callBack(WXEntryActivity.class, granted).isFinishing());
        // The granted code is forwarded unchanged as the first wx_login broadcast.
        assertEquals("0a1B2c3D", broadcasts("wx_login").get(0));
        Dialog signingIn = ShadowDialog.getLatestDialog();
        assertTrue("the login screen goes on: it asks WeChat for the token", signingIn instanceof ProgressDialog && signingIn.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aCancelledPaymentClosesThePayScreenWithoutSigningInAgain() throws Exception {
        signIn("13800000002", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cart's WeChat pay link opens PayActivity, which gets 1000 of idling to start the
        // payment.
        assertTrue(follow(home, link(openCart(home), "微信支付")));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, waitForStarted(home, 1000)).setup().get();
        idle(1000);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment closes the entry and pay screens and sends no auto_login broadcast.
        assertTrue(callBack(WXPayEntryActivity.class, cancelled).isFinishing());
        assertTrue(pay.isFinishing());
        assertTrue(broadcasts("auto_login").isEmpty());

        // A payment that WeChat reports as made: the user is signed in again to show it.
        pay = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        callBack(WXPayEntryActivity.class, paid);
        assertTrue(pay.isFinishing());
        // A paid result also closes the pay screen, and this time an auto_login broadcast is sent.
        assertFalse(broadcasts("auto_login").isEmpty());
    }
}
