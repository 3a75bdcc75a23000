/*
 * Exercises the user's profile editing, membership purchase and QR code screens under Robolectric,
 * logging in through LoginActivityTest.logIn before each screen that needs an account. The tests
 * act as the outside apps themselves: they answer the gallery and crop requests with
 * receiveResult, and they read started intents and sent broadcasts instead of leaving the app.
 * Results are checked on screen texts, on toasts and on the user record that Common.getUserData
 * reads back after a save.
 */
package com.zalneren.kctm.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ToPayObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.login.LoginActivityTest;
import com.zalneren.kctm.ui.order.PayActivity;
import com.zalneren.kctm.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own screens: profile editing, membership and payment, the QR code. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest extends AppTestSupport {

    @Test
    public void changesNicknameAndAvatarThroughTheUpload() throws Exception {
        // The edit screen is built after login, so it shows this account's phone number, which is
        // checked next.
        LoginActivityTest.logIn("13800000001", "123456");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        assertTrue(texts(edit).contains("13800000001"));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText(" ");
        edit.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.ll_head).performClick();
        // Item 1 of the avatar dialog is the choice that starts the gallery pick, as the
        // ACTION_PICK assertion below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // -1 is Activity.RESULT_OK, and the returned content URI plays the chosen picture;
        // handling it makes the screen start the crop request read next.
        shadowOf(edit).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes the square picture where it was asked to.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        // Creates the parent folders so the write below cannot fail because a directory is
        // missing.
        cropped.getParentFile().mkdirs();
        // A few bytes are written so the output file exists with content when the screen handles
        // the crop result.
        Files.write(cropped.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The crop answers RESULT_OK with no data intent, so the screen has to take the picture
        // from the output file it named.
        shadowOf(edit).receiveResult(crop, -1, null);

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("林小店");
        // A valid nickname starts the upload and the profile save, and the screen finishes only
        // after both, which is why the test waits up to 10000.
        edit.findViewById(R.id.tv_right).performClick();
        assertTrue(until(edit::isFinishing, 10000));
        
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        UserObj user = Common.getUserData(RuntimeEnvironment.getApplication());
        assertEquals("林小店", user.getNickname());
        // The URL is also the failure message, so a mismatch prints it; the pattern needs https, a
        // fourteen-digit folder and headimg.jpg at the end.
        assertTrue(user.getHead_img(), user.getHead_img().matches("https://.*/img/daka/1/\\d{14}/headimg.jpg"));
    }

    @Test
    public void listsTheSuitesAndPayingNeedsAnAppThatIsNotHere() {
        LoginActivityTest.logIn("13800000003", "888888");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(texts(vip).contains("试用期：已到期"));
        // The suite list arrives after the screen is built, so the test waits for the yearly suite
        // before checking the quarterly one at once.
        assertTrue(until(() -> texts(vip).contains("299.00元 年度会员"), 10000));
        assertTrue(texts(vip).contains("99.00元 季度会员"));
        vip.findViewById(R.id.tv_buy1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        Intent next = waitForStarted(vip, 10000);
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        ToPayObj order = (ToPayObj) next.getSerializableExtra("data");
        // The WeChat choice puts payment "1" in the order, and the order's batch number must start
        // with VIP.
        assertEquals("1", order.getPayment());
        assertTrue(order.getBatch_no().startsWith("VIP"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        // No WeChat app answers here, so the pay screen must still be open after 1500 of idling.
        idle(1500);
        assertFalse("WeChat Pay never answers", pay.isFinishing());

        vip.findViewById(R.id.tv_buy2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
        PayActivity alipay = Robolectric.buildActivity(PayActivity.class, waitForStarted(vip, 10000)).setup().get();
        // The second suite's pay screen closes by itself, and its last broadcast carries FAIL in
        // the data extra.
        assertTrue(until(alipay::isFinishing, 10000));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("FAIL", sent.get(sent.size() - 1).getStringExtra("data"));
        // Logging in again reloads the account, and the rebuilt screen still shows the ended
        // trial, so the failed payment changed nothing.
        assertNotNull(LoginActivityTest.logIn("13800000003", "888888"));
        VipActivity after = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(texts(after).contains("试用期：已到期"));
    }

    @Test
    public void showsTheQrCodeOfTheUserOrAsksToLogIn() {
        QRCodeActivity guest = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // A guest gets only the login prompt toast; the screen is built just to trigger it.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        LoginActivityTest.logIn("13800000002", "abc123");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertTrue(texts(qr).contains("阿珍"));
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // The QR picture is set after the screen appears, so the test waits for the drawable.
        assertTrue(until(() -> code.getDrawable() != null, 10000));
    }
}
