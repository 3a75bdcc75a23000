/*
 * Tests the product detail and buy screens against the server at RequestService.HTTP_BASE,
 * checking both what the screens show and the cart page the server itself returns. page and
 * cartPage fetch that page with the session id that HttpUtil keeps after sign-in, so a cart change
 * made through the app can be compared with what the server holds. open builds the detail screen
 * for a product id and waits for it to fill; started, toast and click wrap the waits and view
 * searches the tests repeat.
 */
package com.zalneren.kctm.ui.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obdania.loadingdialog.LoadingDialog;
import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.LoadingActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.CartAndCollectTest;
import com.zalneren.kctm.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest extends AppTestSupport {

    /** A page of the stand-in, fetched with the session of the signed-in user; a redirect answers "-> location". */
    public static String page(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 is reported as "-> " plus its Location, resolved
        // against the requested URL so that the target is absolute.
        c.setInstanceFollowRedirects(false);
        // The cookie makes the server answer for the session it carries.
        c.setRequestProperty("Cookie", cookie);
        if (c.getResponseCode() == 302) {
            return "-> " + new URL(new URL(url), c.getHeaderField("Location"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only answers other than 302 get here; getInputStream throws for codes of 400 and up,
        // which fails the calling test.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    public static String cartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cookie is built from the session id stored for the current app, so the page shows
        // the cart of whoever signed in last.
        return page(RequestService.HTTP_BASE + "/m/shop_cart/", "sessionid=" + HttpUtil.getSESSIONID(app));
    }

    /** Runs the main looper until a toast shows, and returns its text. */
    public static String toast() {
        // Clearing first means a toast left over from an earlier step is never returned; until's
        // result is ignored, so a missing toast fails in the caller's comparison.
        ShadowToast.reset();
        until(() -> ShadowToast.getLatestToast() != null, 3000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the shown text view with this text. */
    public static boolean click(View v, String text) {
        // Depth first: the view itself is clicked when it is shown, a TextView and its text
        // matches exactly, and the result of performClick is returned as is.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // The instanceof check sits in the loop condition, so a plain view runs no iterations; the
        // first child that clicks ends the search with true.
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            if (click(((ViewGroup) v).getChildAt(k), text)) {
                return true;
            }
        }
        return false;
    }

    static ProductDetailActivity open(String productId) {
        // The product id travels as a String extra named data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", productId);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Waits until tv_name has text, meaning the detail has loaded; the result is not asserted,
        // so a product that never loads fails in the caller's checks.
        until(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        return detail;
    }

    static String started(Activity activity) {
        Intent next = waitForStarted(activity, 2000);
        // A null from waitForStarted gives null here, so a caller's assertEquals fails cleanly
        // instead of throwing a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutTheDetailShowsAndFavouriteOrCartAskForLogin() {
        ProductDetailActivity detail = open("101");
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("碎花雪纺连衣裙", "89.00", "￥199.0元", "浙江 杭州", "收藏(0)")));
        detail.findViewById(R.id.tv_collect).performClick();
        // Both favourite and add to cart start the login screen while no one is signed in.
        assertEquals(LoginActivity.class.getName(), started(detail));
        detail.findViewById(R.id.tv_add).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail));
    }

    @Test
    public void favouriteTurnsOnAndOff() {
        signIn("13800000001", "123456");
        ProductDetailActivity detail = open("102");
        detail.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功", toast());
        // The favourite count moves from 0 to 1 right after the toast.
        assertTrue(texts(detail).contains("收藏(1)"));

        // Reopening reads the state back from the server, so the selected button shows the
        // favourite was stored, not only drawn.
        detail = open("102");
        assertTrue("the stand-in kept the favourite", detail.findViewById(R.id.tv_collect).isSelected());
        detail.findViewById(R.id.tv_collect).performClick();
        assertEquals("取消收藏成功", toast());
        assertTrue(texts(detail).contains("收藏(0)"));

        // ll_store_collect favourites the shop, not the product, and its label changes to the
        // favourited text.
        detail.findViewById(R.id.ll_store_collect).performClick();
        assertEquals("收藏成功", toast());
        assertTrue(texts(detail).contains("已收藏店铺"));
    }

    @Test
    public void picturesOpenThePreviewAndTheVideoItsPlayer() {
        ProductDetailActivity detail = open("101");
        ((GridView) detail.findViewById(R.id.gv_pic)).getChildAt(1).performClick();
        Intent preview = waitForStarted(detail, 1000);
        assertEquals(1, ((PicShowObj) preview.getSerializableExtra("data")).getIndex());
        PicPreviewActivity pictures = Robolectric.buildActivity(PicPreviewActivity.class, preview).setup().get();
        assertTrue(texts(pictures).contains("2/3"));

        // The first download tap shows its progress until the pictures are saved.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 3000));
        detail.findViewById(R.id.tv_download).performClick();
        ArrayList<View> progress = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof LoadingDialog && shown.isShowing()) {
                // Gathers the views that carry the wait message from each LoadingDialog still
                // showing.
                shown.getWindow().getDecorView().findViewsWithText(progress, "请稍后...", View.FIND_VIEWS_WITH_TEXT);
            }
        }
        // Two matches mean two loading dialogs at once, one for the request and one for the
        // download.
        assertEquals("the request's and the download's", 2, progress.size());
        // Saving ends with an AlertDialog, which may take up to 10000.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));

        // Product 101 has no video, so its play area is gone; product 110 has one, and the player
        // gets its URL.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_play).getVisibility());
        detail = open("110");
        detail.findViewById(R.id.rl_play).performClick();
        Intent video = waitForStarted(detail, 1000);
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("data").endsWith("/video/p110.mp4"));
    }

    @Test
    public void aSaleThatEndsWhileCountingShowsZeros() {
        ProductDetailActivity detail = open("101");
        // The countdown starts toward a far time and is ended 100 later, while it runs; after end
        // the day and second fields must read zero.
        detail.start("2030-01-01 00:00:00");
        idle(100);
        detail.end();
        idle(300);
        assertEquals("剩余0天", ((TextView) detail.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("00", ((TextView) detail.findViewById(R.id.tv_time4)).getText().toString());
    }

    @Test
    public void buyChoosesSpecAndCountAndAddsToCart() throws Exception {
        signIn("13800000003", "888888");
        ProductDetailActivity detail = open("101");
        detail.findViewById(R.id.tv_add).performClick();
        ProductBuyActivity buy = Robolectric.buildActivity(ProductBuyActivity.class, waitForStarted(detail, 1000)).setup().get();
        buy.findViewById(R.id.tv_ok).performClick();
        // Confirming with nothing chosen names both missing choices in one toast.
        assertEquals("请选择  颜色 尺码", ShadowToast.getTextOfLatestToast());

        click(buy.getWindow().getDecorView(), "雾蓝");
        click(buy.getWindow().getDecorView(), "M");
        buy.findViewById(R.id.iv_add).performClick();
        // After a colour, a size and one plus tap the screen shows stock 8, count 2 and a total of
        // 178.0, that is 2 × 89.00.
        assertTrue(texts(buy).containsAll(java.util.Arrays.asList("剩余库存8件", "2", "￥178.0")));
        buy.findViewById(R.id.tv_ok).performClick();
        assertEquals("添加成功，在购物车等亲～", toast());
        // The server's cart page, not the app, proves the line was added with its choice and
        // count.
        assertTrue(cartPage().contains("碎花雪纺连衣裙 雾蓝/M ×2"));

        // tv_buy goes through the same choices, but confirming opens the cart in WebActivity
        // instead of toasting; the count stays 1 without a plus tap.
        detail.findViewById(R.id.tv_buy).performClick();
        buy = Robolectric.buildActivity(ProductBuyActivity.class, waitForStarted(detail, 1000)).setup().get();
        click(buy.getWindow().getDecorView(), "米白");
        click(buy.getWindow().getDecorView(), "S");
        buy.findViewById(R.id.tv_ok).performClick();
        Intent cartPage = waitForStarted(buy, 2000);
        assertEquals("buying now opens the cart", WebActivity.class.getName(), cartPage.getComponent().getClassName());
        assertTrue(cartPage().contains("碎花雪纺连衣裙 米白/S ×1"));
    }

    @Test
    public void aColourAndSizeWithoutStockAddNothing() throws Exception {
        signIn("13800000003", "888888");
        ProductDetailActivity detail = open("101");
        detail.findViewById(R.id.tv_add).performClick();
        ProductBuyActivity buy = Robolectric.buildActivity(ProductBuyActivity.class, waitForStarted(detail, 1000)).setup().get();
        click(buy.getWindow().getDecorView(), "米白");
        click(buy.getWindow().getDecorView(), "S");
        // Changing the colour after the size leaves a pair with no stock, shown as 0 left.
        click(buy.getWindow().getDecorView(), "雾蓝");
        assertTrue(texts(buy).contains("剩余库存0件"));
        // The cart is read before and after, so the comparison shows that nothing was added, not
        // only that the toast appeared.
        String before = cartPage();
        buy.findViewById(R.id.tv_ok).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Idling gives any late request time to reach the server before the second read.
        idle(500);
        assertEquals("the pair chosen before is not added", before, cartPage());
    }

    @Test
    public void aProductLineOfTheCartOpensItsDetail() throws Exception {
        signIn("13800000002", "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String cart = CartAndCollectTest.openCart(home);
        // The cart web page's product link must open the native detail screen, with the id 104
        // passed as a serializable extra.
        assertTrue(CartAndCollectTest.follow(home, CartAndCollectTest.link(cart, "儿童纯棉T恤")));
        Intent open = waitForStarted(home, 1000);
        assertEquals("104", open.getSerializableExtra("data"));
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        // This screen is built from the cart's intent, so the wait that open performs is repeated
        // here.
        until(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000);
        detail.findViewById(R.id.tv_collect).performClick();
        assertEquals("收藏成功", toast());
        detail.findViewById(R.id.tv_add).performClick();
        ProductBuyActivity buy = Robolectric.buildActivity(ProductBuyActivity.class, waitForStarted(detail, 1000)).setup().get();
        click(buy.getWindow().getDecorView(), "蓝色");
        click(buy.getWindow().getDecorView(), "130");
        buy.findViewById(R.id.tv_ok).performClick();
        assertEquals("添加成功，在购物车等亲～", toast());
        assertTrue(cartPage().contains("儿童纯棉T恤 蓝色/130 ×1"));
    }

    @Test
    public void anOpenedNotificationOpensTheProductOrRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's package is set as both category and target package, so the broadcast goes only
        // to this app.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // A detail URL in the extra's JSON opens the product screen with the id from its path,
        // here 101.
        app.sendBroadcast(new Intent(opened).putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://shop.example/m/detail/101/\"}"));
        idle(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("data"));

        // JSON without a url makes the app start again from LoadingActivity.
        app.sendBroadcast(new Intent(opened).putExtra("cn.jpush.android.EXTRA", "{}"));
        idle(100);
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
