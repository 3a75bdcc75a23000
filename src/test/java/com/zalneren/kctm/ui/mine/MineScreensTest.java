/*
 * Robolectric tests of the invitation screens, the gift list and two web screens, mostly after a
 * login through LoginActivityTest.logIn so the server answers as that user. The invite test takes
 * the code item from the share button's tag and hands it to ShareCodeActivity, so the card shows
 * the same code the list offered. The WebActivity test calls the WebViewClient's
 * shouldOverrideUrlLoading directly with chosen URLs and checks the intent or result each one
 * produces.
 */
package com.zalneren.kctm.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.obj.InviteCodeObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.LoginActivityTest;
import com.zalneren.kctm.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invitation screens, gifts and the two in-app browsers. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends AppTestSupport {

    @Test
    public void showsInviteCodesAndInvitedFriendsAndSharesACode() {
        LoginActivityTest.logIn("13800000001", "123456");
        MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        // Waits for one item from the code list and one from the friend list before checking the
        // rest.
        assertTrue(until(() -> texts(invite).contains("Z5C4N6") && texts(invite).contains("阿珍"), 10000));
        assertTrue(texts(invite).containsAll(java.util.Arrays.asList("K7Q2M9", "已使用", "已付费", "Tom", "未付费")));

        // The share button carries the invitation item it shares as its tag.
        InviteCodeObj.InvitationCodeItem code = (InviteCodeObj.InvitationCodeItem) invite.findViewById(R.id.btn_share_code).getTag();
        invite.findViewById(R.id.btn_share_code).performClick();
        Intent share = waitForStarted(invite, 10000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent targets one app package directly instead of offering a chooser.
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The stream extra is a file Uri, and the file must be non-empty, so the image to share
        // was actually written.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        ShareCodeActivity card = Robolectric.buildActivity(ShareCodeActivity.class,
                new Intent().putExtra(ShareCodeActivity.EXTRA_INVATE_CODE, code)).setup().get();
        // The card joins the inviter's nickname and the code with a line break.
        assertTrue(texts(card).contains("来自小林邀请码\nZ5C4N6"));
    }

    @Test
    public void giftsGoIntoTheCartOfALoggedInUserOnly() {
        // Built before any login in this test, so adding a gift must ask the user to sign in.
        GiftActivity guest = Robolectric.buildActivity(GiftActivity.class).setup().get();
        assertTrue(until(() -> texts(guest).contains("儿童纯棉T恤"), 10000));
        guest.findViewById(R.id.tv_add_shop_car).performClick();
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        LoginActivityTest.logIn("13800000001", "123456");
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class).setup().get();
        assertTrue(until(() -> texts(gifts).contains("速干运动T恤"), 10000));
        gifts.findViewById(R.id.tv_add_shop_car).performClick();
        // The success toast arrives after the add request returns, so the test waits for that
        // exact text.
        assertTrue(until(() -> "添加成功，在购物车等亲～".equals(ShadowToast.getTextOfLatestToast()), 10000));
        gifts.findViewById(R.id.iv_back).performClick();
        // Back starts HomeActivity instead of only finishing.
        assertEquals(HomeActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webViewActivityShowsThePageWithItsTitle() {
        Intent intent = new Intent().putExtra(WebViewActivity.EXTRA_URL, "https://shop.example/m/merge_activity/?activity_id=1")
                .putExtra(WebViewActivity.EXTRA_TITLE, "活动详情");
        // The URL and title come only from the two extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(texts(page).contains("活动详情"));
        assertEquals("https://shop.example/m/merge_activity/?activity_id=1",
                shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webActivitySendsTheSessionAndOpensNativeScreensForItsLinks() {
        LoginActivityTest.logIn("13800000001", "123456");
        String orders = RequestService.HTTP_BASE + "/m/orders/?state=all";
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("data", orders)).setup().get();
        WebView view = web.findViewById(R.id.wv_webview);
        assertEquals(orders, shadowOf(view).getLastLoadedUrl());
        // The logged-in session id must be set as a cookie for the base URL, so the page loads as
        // that user.
        assertTrue(CookieManager.getInstance().getCookie(RequestService.HTTP_BASE).contains("sessionid=" + com.zalneren.kctm.net.HttpUtil.getSESSIONID(web)));

        // A true return means the app handles the link itself. A login link opens LoginActivity
        // instead of the web login page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, RequestService.HTTP_BASE + "/m/login/?next=/m/orders/"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, RequestService.HTTP_BASE + "/m/detail/101/"));
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product id is taken from the detail path, for example 101 from /m/detail/101/, and
        // passed as the data extra.
        assertEquals("101", detail.getSerializableExtra("data"));
        // The bare /m/ link closes the screen with RESULT_OK and home set to 1 in the result
        // intent.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, RequestService.HTTP_BASE + "/m/"));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("1", shadowOf(web).getResultIntent().getStringExtra("home"));
        assertTrue(web.isFinishing());
    }
}
