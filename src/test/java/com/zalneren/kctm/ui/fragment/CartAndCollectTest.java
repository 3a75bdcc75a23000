/*
 * Exercises the cart tab, cart payment and the favourite-shops list for a signed-in user.
 * Robolectric's WebView renders nothing, so openCart fetches the last loaded URL with the cookies
 * the app gave CookieManager, and link picks an anchor out of that HTML. follow then hands the
 * resolved link to the view's WebViewClient as if the page had navigated. Payment intents caught
 * from HomeActivity are replayed into PayActivity, and the favourites test checks that a cancelled
 * follow is also gone for a fresh instance.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.material.MaterialTestSupport.Host;
import com.zalneren.kctm.obj.ToPayObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.order.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zalneren.kctm.ui.product.ProductDetailActivityTest.page;
import static com.zalneren.kctm.ui.product.ProductDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartAndCollectTest extends AppTestSupport {

    /** Opens the cart tab and plays the web engine's part: the page the web view loads, as the stand-in serves it. */
    public static String openCart(HomeActivity home) throws Exception {
        home.findViewById(R.id.cart_ll).performClick();
        // The web view exists only once the cart tab is shown, so this wait comes before its
        // shadow is read.
        until(() -> home.findViewById(R.id.wv_webview) != null, 2000);
        String url = shadowOf((WebView) home.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        return page(url, CookieManager.getInstance().getCookie(url));
    }

    /** The web view follows a link or a redirect of the page: the screen's client decides first. */
    public static boolean follow(HomeActivity home, String link) throws Exception {
        WebView web = home.findViewById(R.id.wv_webview);
        // The link is resolved against the last loaded URL, so relative hrefs become absolute; the
        // result is what shouldOverrideUrlLoading returns, true when the client handles the
        // navigation itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(shadowOf(web).getLastLoadedUrl()), link).toString());
    }

    public static String link(String page, String name) {
        // The pattern takes the href of the first anchor whose text starts with the name; the
        // assertion fails, reporting the name, when there is no such link.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + name).matcher(page);
        assertTrue(name, m.find());
        return m.group(1);
    }

    @Test
    public void theCartTabShowsTheCartPage() throws Exception {
        signIn("13800000002", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String cart = openCart(home);
        // These figures come from the account's cart on the server: two shirts at 29.00 each make
        // the 58.00 total.
        assertTrue(cart, cart.contains("儿童纯棉T恤 黄色/110 ×2 ￥29.00") && cart.contains("合计：￥58.00"));
    }

    @Test
    public void payingTheCartNeverSucceedsByItself() throws Exception {
        signIn("13800000002", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String cart = openCart(home);

        // The client takes over the WeChat pay link, toasts the order number and starts a pay
        // screen whose data has payment "1".
        assertTrue(follow(home, link(cart, "微信支付")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微信支付:订单号=CART"));
        Intent wechat = waitForStarted(home, 1000);
        assertEquals("1", ((ToPayObj) wechat.getSerializableExtra("data")).getPayment());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, wechat).setup().get();
        idle(1000);
        assertFalse("without WeChat the pay screen waits", pay.isFinishing());
        assertTrue(texts(pay).contains("正在发起支付…"));

        assertTrue(follow(home, link(cart, "支付宝支付")));
        pay = Robolectric.buildActivity(PayActivity.class, waitForStarted(home, 1000)).setup().get();
        // The Alipay path must close the pay screen on its own within 6000 ms with the failure
        // toast, never the success one.
        until(pay::isFinishing, 6000);
        assertTrue(pay.isFinishing());
        assertEquals("支付失败或取消", ShadowToast.getTextOfLatestToast());
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteShopsAreListedAndAFollowIsCancelled() {
        signIn("13800000002", "abc123");
        // Nothing in the app hosts the favourite shops list.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(new CollectFragment());
        until(() -> texts(host).contains("潮童小铺"), 5000);
        assertTrue(texts(host).containsAll(Arrays.asList("C", "潮童小铺", "S", "森系女装馆")));

        host.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("取消关注成功", toast());
        assertFalse(texts(host).contains("潮童小铺"));

        Host again = Robolectric.buildActivity(Host.class).setup().get();
        again.show(new CollectFragment());
        until(() -> texts(again).contains("森系女装馆"), 5000);
        // A new host loads the list afresh, so the remaining entries show that the cancel was
        // stored on the server; the whole text list is compared, letter header included.
        assertEquals("the stand-in kept it", Arrays.asList("搜索", "S", "森系女装馆", "取消关注"), texts(again));
    }
}
