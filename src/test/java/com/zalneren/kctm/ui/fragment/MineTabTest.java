/*
 * Tests HomeActivity's mine tab and NewMineFragment, both for a guest and for a logged-in user.
 * mineTab opens the tab and clears the intents started so far, so later waits see only what a tap
 * starts. startedClass reports the class of the next started screen, or null if none was started.
 * Logged-in checks first wait for the user-centre data, since its texts appear only after the
 * request answers. The all-orders test fetches the web page itself, using the cookies handed to
 * CookieManager.
 */
package com.zalneren.kctm.ui.fragment;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.LoginActivityTest;
import com.zalneren.kctm.ui.product.ProductDetailActivityTest;
import com.zalneren.kctm.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab of the home screen (MineFragment) and the newer user centre (NewMineFragment, which no screen hosts yet). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestSupport {

    private static HomeActivity mineTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_ll).performClick();
        idle(300);
        // This drops any activity started while the home screen and tab came up, so startedClass
        // sees only what the next click starts.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static String startedClass(HomeActivity home) {
        Intent next = waitForStarted(home, 2000);
        // A missing intent becomes a null class name, so assertEquals fails on the value rather
        // than with a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserCentreOfTheLoggedInUser() {
        LoginActivityTest.logIn("13800000001", "123456");
        HomeActivity home = mineTab();
        // 199.00 appears once the user-centre data has loaded, so the other fields are checked
        // only after it.
        assertTrue(until(() -> texts(home).contains("199.00"), 10000));
        assertTrue(texts(home).contains("小林"));
        assertTrue(texts(home).contains("K7Q2M9"));
        assertFalse(home.findViewById(R.id.notlogin_ll).isShown());
        // Unequal values show that the two sales fields are filled from separate parts of the
        // answer.
        assertNotEquals("this month's sales are not last month's", text(home, R.id.mine_month_sell_result_price),
                text(home, R.id.mine_tlast_month_sell_result_price));
        home.findViewById(R.id.mine_sales_returned).performClick();
        Intent refunded = waitForStarted(home, 2000);
        assertEquals(WebActivity.class.getName(), refunded.getComponent().getClassName());
        // The returns row opens WebActivity with a URL in the data extra whose query asks for
        // refunded orders.
        assertTrue(refunded.getStringExtra("data").endsWith("state=already_refund"));
        home.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), startedClass(home));
    }

    @Test
    public void allOrdersStayOnTheSignedInUsersOrders() throws Exception {
        LoginActivityTest.logIn("13800000001", "123456");
        HomeActivity home = mineTab();
        // The rows open the addresses of the user centre's data, shown with its sales.
        assertTrue(until(() -> texts(home).contains("199.00"), 10000));
        home.findViewById(R.id.all_order_ll).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, waitForStarted(home, 2000)).setup().get();
        // The page as the web view fetches it, with the cookies the screen handed to it.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        String page = ProductDetailActivityTest.page(url, CookieManager.getInstance().getCookie(url));
        // The page must list the signed-in user's order, proving the cookies carried that session,
        // and the web screen must start nothing further.
        assertTrue(page, page.contains("我的订单") && page.contains("碎花雪纺连衣裙 ￥89.00 ship"));
        assertEquals(null, shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void asksAGuestToLogIn() {
        HomeActivity home = mineTab();
        assertTrue(home.findViewById(R.id.notlogin_ll).isShown());
        home.findViewById(R.id.notlogin_ll).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(home));
    }

    @Test
    public void newUserCentreShowsEarningsAndInvitationsOrAsksToLogIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewMineFragment guest = new NewMineFragment();
        // The fragment is placed straight into the home content area; its nickname gets a click
        // listener only after setup, which leads a guest to login.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, guest).commitNow();
        assertTrue(until(() -> guest.getView().findViewById(R.id.profile_user_nickname).hasOnClickListeners(), 10000));
        guest.getView().findViewById(R.id.profile_user_nickname).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(home));

        LoginActivityTest.logIn("13800000001", "123456");
        NewMineFragment mine = new NewMineFragment();
        // A new instance created after login shows the phone number, and its invitation row starts
        // MyInviteActivity, compared by class name.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mine).commitNow();
        assertTrue(until(() -> texts(home).contains("13800000001"), 10000));
        mine.getView().findViewById(R.id.profile_invisit_all).performClick();
        assertEquals("com.zalneren.kctm.ui.mine.MyInviteActivity", startedClass(home));
    }
}
