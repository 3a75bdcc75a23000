/*
 * Checks the forwarding screens for a logged-in user. ForwardActivity shows the shop's products
 * and shares them by a chosen method, while ForwardSetActivity saves the markup and picture
 * settings that ForwardActivity reads back. A @Before login goes through LoginActivity's form, so
 * every test runs with a session. Waits are bounded loops of step() calls, list rows are clicked
 * through their adapter, and a method counts as chosen by its right-hand compound drawable.
 * Settings saved in one screen carry into screens opened later in the same test, so the order of
 * steps inside a test matters.
 */
package com.zalneren.kctm.ui.forward;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForwardTest extends AppTestSupport {

    @Before
    public void login() {
        // The login fills the phone and password, taps iv_check and then tv_login; a started
        // activity within 10000 ms is taken as proof that the login worked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pswd)).setText("123456");
        login.findViewById(R.id.iv_check).performClick();
        login.findViewById(R.id.tv_login).performClick();
        assertNotNull("logged in", waitForStarted(login, 10000));
    }

    private static ForwardActivity openForward() {
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class).setup().get();
        int[] methods = {R.id.tv_weixin_frand, R.id.tv_weixin_qun1, R.id.tv_weixin_qun2, R.id.tv_xiao_cheng_xu};
        boolean chosen = false;
        // The loop stops after at most 250 steps, or as soon as some method is checked and the
        // share button is enabled, meaning both the saved settings and the products have loaded;
        // the |= keeps chosen true once any method was seen checked.
        for (int i = 0; i < 250 && !(chosen && forward.findViewById(R.id.btn_zhuanfa).isEnabled()); i++) {
            step();
            for (int id : methods) {
                chosen |= checked(forward.findViewById(id));
            }
        }
        assertTrue("the saved method is chosen and the products are there", chosen);
        return forward;
    }

    private static void clickRow(ListView list, int position) {
        // The row view is obtained from the adapter so the click reaches the list's item listener,
        // with the position used as both position and id; the short idle lets a dialog or state
        // change appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(200);
    }

    private static boolean checked(View v) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; a method is treated as
        // chosen when one is set there.
        return ((TextView) v).getCompoundDrawables()[2] != null;
    }

    @Test
    public void forwardScreenShowsTheShopsProductsAndOpensTheSettings() {
        ForwardActivity forward = openForward();
        List<String> texts = texts(forward);
        assertTrue(texts.toString(), texts.contains("森系女装馆") && texts.contains("碎花雪纺连衣裙"));
        assertTrue("sharing is possible once the products are there", forward.findViewById(R.id.btn_zhuanfa).isEnabled());

        forward.findViewById(R.id.tv_set).performClick();
        Intent set = waitForStarted(forward, 1000);
        assertEquals(ForwardSetActivity.class.getName(), set.getComponent().getClassName());
    }

    @Test
    public void settingsAreSavedAndReadBackByBothScreens() {
        ForwardSetActivity set = Robolectric.buildActivity(ForwardSetActivity.class).setup().get();
        ListView prices = (ListView) set.findViewById(R.id.lv_money_set);
        // The price list's adapter is set only after the settings arrive, so rows are clicked only
        // once it exists.
        for (int i = 0; i < 250 && prices.getAdapter() == null; i++) {
            step();
        }
        // Row 1 of the price list asks for a fixed amount in a dialog; 15 is entered and
        // confirmed, then row 2 of the picture list is chosen before saving.
        clickRow(prices, 1);
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_add_price)).setText("15");
        amount.findViewById(R.id.btn_sure).performClick();
        clickRow((ListView) set.findViewById(R.id.lv_pic_set), 2);
        set.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 250 && !"设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            step();
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        ForwardSetActivity again = Robolectric.buildActivity(ForwardSetActivity.class).setup().get();
        // The expected row text, padding spaces included, must match one entry of texts() exactly.
        String amount15 = "按固定金额加价                            15元";
        for (int i = 0; i < 250 && !texts(again).contains(amount15); i++) {
            step();
        }
        assertTrue(texts(again).toString(), texts(again).contains(amount15));
        // A forward screen opened after saving must have the method the test links to picture row
        // 2 checked, tv_weixin_qun2, and not the friend method.
        ForwardActivity forward = openForward();
        assertTrue("the saved method is chosen", checked(forward.findViewById(R.id.tv_weixin_qun2)));
        assertTrue(!checked(forward.findViewById(R.id.tv_weixin_frand)));

        // Saving again without touching the amount keeps it.
        ShadowToast.reset();
        clickRow((ListView) again.findViewById(R.id.lv_pic_set), 2);
        again.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 250 && !"设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            step();
        }
        // A fresh settings screen must still show 15, proving that a save which leaves the amount
        // untouched keeps the earlier value.
        ForwardSetActivity third = Robolectric.buildActivity(ForwardSetActivity.class).setup().get();
        for (int i = 0; i < 250 && !texts(third).contains(amount15); i++) {
            step();
        }
        assertTrue(texts(third).toString(), texts(third).contains(amount15));
    }

    @Test
    public void friendShareHandsTheProductPicturesToWeChat() {
        ForwardActivity forward = openForward();
        forward.findViewById(R.id.tv_weixin_frand).performClick();
        forward.findViewById(R.id.btn_zhuanfa).performClick();
        // The share intent names WeChat's image-share activity and carries one stream URI per
        // product picture, two here.
        Intent share = waitForStarted(forward, 1000);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void groupShareWithoutWeChatSaysToInstallIt() {
        // checkActivities(true) makes Robolectric refuse intents that no installed activity can
        // handle, so the app acts as if WeChat were absent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ForwardActivity forward = openForward();
        forward.findViewById(R.id.tv_weixin_qun1).performClick();
        forward.findViewById(R.id.btn_zhuanfa).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The group method first copies the description to the clipboard and says so in a toast;
        // the install prompt only follows later on the looper.
        choice.findViewById(R.id.tv_weixin_friend).performClick();
        assertEquals("产品描述已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 250 && !"请先安装微信应用".equals(ShadowToast.getTextOfLatestToast()); i++) {
            step();
        }
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramShareAsksTheStandInForTheMiniProduct() {
        // isShare is static and outlives a test, so it is cleared before waiting for the
        // mini-program request to set it.
        OtherFinals.isShare = false;
        ForwardActivity forward = openForward();
        forward.findViewById(R.id.tv_xiao_cheng_xu).performClick();
        forward.findViewById(R.id.btn_zhuanfa).performClick();
        for (int i = 0; i < 250 && !OtherFinals.isShare; i++) {
            step();
        }
        assertTrue("the request goes to WeChat, which is not here to take it", OtherFinals.isShare);
    }
}
