/*
 * Robolectric tests that drive the service-centre screens through HomeActivity and
 * CommonQuestActivity. Each test builds a fresh activity, taps views by id, and checks the
 * dialogs, toasts, clipboard, web view URL and started intents that result. home() runs the whole
 * lifecycle, and hosting() also places a chosen fragment in fl_content. shows() polls the visible
 * texts and steps the main looper between checks, because the help questions and contacts appear
 * only after loading.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.message_service.MessageServiceFragment;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.storage.CommonQuestActivity;
import com.zalneren.kctm.ui.fragment.storage.DescFragment;
import com.zalneren.kctm.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and click
     * listeners are ready when it returns.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static HomeActivity hosting(Fragment fragment) {
        HomeActivity home = home();
        // commitNow runs the transaction synchronously, so the fragment's views are already in the
        // hierarchy when the caller looks them up; a plain commit would add them only after the
        // looper ran.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        return home;
    }

    /** Waits until the activity shows the text. */
    private static boolean shows(android.app.Activity activity, String text) {
        // Polls at most 250 times and stops as soon as the text is present. The final check after
        // the loop gives the result, so text that appears on the last step still counts.
        for (int i = 0; i < 250 && !texts(activity).contains(text); i++) {
            step();
        }
        return texts(activity).contains(text);
    }

    @Test
    public void serviceTabListsTheHelpQuestionsAndOpensOne() {
        HomeActivity home = home();
        home.findViewById(R.id.msg_ll).performClick();
        // The current texts are the failure message, so a miss shows what the screen held instead.
        assertTrue(texts(home).toString(), shows(home, "如何转发商品"));
        home.findViewById(R.id.common_quest_1).performClick();
        Intent page = waitForStarted(home, 1000);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // WebActivity receives the help page as the data string extra.
        assertEquals("https://shop.example/m/help/1/", page.getStringExtra("data"));
    }

    @Test
    public void guideAndAccountShowTheirPictureAndTheHotlineAsksBeforeDialling() {
        HomeActivity home = home();
        home.findViewById(R.id.msg_ll).performClick();
        idle(200);
        // Each entry pairs a view id with a flag. The flag picks the expected title:
        // {fl_xinshou_guide, 0} expects the first title and {fl_gongzhonghao, 1} the second.
        for (int[] entry : new int[][]{{R.id.fl_xinshou_guide, 0}, {R.id.fl_gongzhonghao, 1}}) {
            home.findViewById(entry[0]).performClick();
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            assertEquals(entry[1] == 0 ? "新手指南" : "关注公众号",
                    ((TextView) guide.findViewById(R.id.tv_title_view)).getText().toString());
            // imbt_delete must dismiss the dialog before the next entry opens its own.
            guide.findViewById(R.id.imbt_delete).performClick();
            assertFalse(guide.isShowing());
            // ButterKnife takes the next tap once the main looper has run.
            step();
        }

        home.findViewById(R.id.fl_kefu_rexian).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_canacel).performClick();
        assertFalse(ask.isShowing());
        // Cancelling must start nothing. getNextStartedActivity also removes the intent it
        // returns, so the later wait sees only what the confirm tap starts.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // Steps the looper so the second tap on the hotline reaches its listener, as in the loop
        // above.
        step();
        home.findViewById(R.id.fl_kefu_rexian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // ACTION_DIAL only fills in the dialler; no call is placed.
        assertEquals(Intent.ACTION_DIAL, waitForStarted(home, 1000).getAction());
    }

    @Test
    public void commonQuestScreenHostsTheServiceCentre() {
        CommonQuestActivity quest = Robolectric.buildActivity(CommonQuestActivity.class).setup().get();
        assertTrue(shows(quest, "如何注册账号"));
        quest.findViewById(R.id.common_quest_back).performClick();
        // The back view finishes the activity rather than starting another.
        assertTrue(quest.isFinishing());
    }

    @Test
    public void preSalesChatWithoutLoginOpensTheLogin() {
        HomeActivity home = home();
        home.findViewById(R.id.msg_ll).performClick();
        idle(200);
        // No sign-in happens in this test, so the chat button must send the user to LoginActivity.
        home.findViewById(R.id.tv_kefu).performClick();
        Intent next = waitForStarted(home, 1000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void contactsComeFromTheStandInAndCanBeCopiedOrDialled() {
        HomeActivity home = hosting(new ConnectFragment());
        // The contact id appears only after loading, so the test waits for it before tapping.
        assertTrue(shows(home, "kefu_xiaomei"));
        home.findViewById(R.id.tv_wechat).performClick();
        assertEquals("联系微信已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the id the screen showed.
        assertEquals("kefu_xiaomei", clip.getPrimaryClip().getItemAt(0).getText().toString());

        home.findViewById(R.id.tv_phone).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the AlertDialog confirms. The result is a dial intent whose data
        // is a tel: URI carrying the number.
        Intent dial = waitForStarted(home, 1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }

    @Test
    public void messageServiceOffersOnlyAfterSales() {
        // Keeps the controller so the activity's state can be saved later in the test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MessageServiceFragment(home)).commitNow();
        home.findViewById(R.id.complain_client_ll).performClick();
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        // Restored by the system after the process was ended, it answers the same.
        Bundle saved = new Bundle();
        // The saved bundle seeds a second HomeActivity. Its tap goes to a fragment rebuilt from
        // that state, not one the test added.
        controller.saveInstanceState(saved);
        // Clears the toast record, so the next assertion can only pass on a toast from the
        // restored activity.
        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).setup(saved).get().findViewById(R.id.complain_client_ll).performClick();
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void descriptionShowsTheAboutPage() {
        HomeActivity home = hosting(new DescFragment());
        WebView web = (WebView) home.findViewById(R.id.web_view);
        // The shadow records the last URL the fragment's WebView loaded.
        assertEquals("https://app.storage.example/m/about_storage/", shadowOf(web).getLastLoadedUrl());
    }
}
