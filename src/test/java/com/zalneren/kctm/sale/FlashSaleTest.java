/*
 * Tests the three flash-sale screens, SecondActivity3, SecondsActivity2 and SecondsActivity, under
 * Robolectric. Each test builds a screen, polls until the rounds' products load, and checks time
 * labels by regular expression or date prefix, the buy rules, or the product and stock a row hands
 * to the detail screen. Buying needs a chosen size and a signed-in user; the second test checks
 * both rules in that order. The last test compares the detail Intent with the product data read
 * through read.
 */
package com.zalneren.kctm.sale;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.ui.fragment.SecondsActivity;
import com.zalneren.kctm.ui.fragment.SecondsActivity2;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.ui.group.SecondActivity3;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest extends SaleTestSupport {

    @Test
    public void todaysRoundsListTheirProductsAndABuyGoesIntoTheCart() throws Exception {
        // Signs in first, because a guest's buy is refused, as the second test shows.
        signIn("13800000001", "123456");
        SecondActivity3 sale = Robolectric.buildActivity(SecondActivity3.class).setup().get();
        View content = sale.findViewById(R.id.second_today_content);
        View buy = waitForText(content, "立即购买", 10000);
        assertNotNull("the round's list shows", buy);
        // The pattern needs a fixed prefix, a two-digit hour and ":00". A label with that prefix
        // followed by "08:00" matches; one followed by "8:00" or "08:30" does not.
        assertTrue("rounds begun show as such", texts(sale).stream().anyMatch(t -> t.matches("昨天\\d\\d:00")));
        // Row labels use two-digit month and day, then a space and the round's two-digit hour with
        // ":00".
        assertTrue("rows show their round's times", texts(sale).stream().anyMatch(t -> t.matches("开始时间：\\d\\d月\\d\\d日 \\d\\d:00")));
        View row = itemOf(buy);
        // The name is read before buying so the cart page can be searched for it afterwards.
        String name = ((TextView) row.findViewById(R.id.brand_list_item_name)).getText().toString();
        // Without a size the buy is refused locally, so one is picked before tapping.
        pickFirstSize(row);
        row.findViewById(R.id.brand_list_item_buy_btn).performClick();
        // The success toast comes after the request returns, so until polls it for up to 5000 ms.
        assertTrue(until(() -> "添加成功，在购物车等亲～".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cartPage().contains(name));
    }

    @Test
    public void buyingNeedsASizeAndASignedInUser() {
        // Clearing the cookies drops any session left by earlier tests, so the buy is made as a
        // guest.
        HttpUtil.ClearCookie(RuntimeEnvironment.getApplication());
        SecondActivity3 sale = Robolectric.buildActivity(SecondActivity3.class).setup().get();
        View content = sale.findViewById(R.id.second_today_content);
        View buy = waitForText(content, "立即购买", 10000);
        assertNotNull(buy);
        View row = itemOf(buy);
        row.findViewById(R.id.brand_list_item_buy_btn).performClick();
        // The size check happens before any request, so the toast is already there with no
        // waiting.
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        pickFirstSize(row);
        row.findViewById(R.id.brand_list_item_buy_btn).performClick();
        // Once a size is chosen the request goes out, and the sign-in notice arrives
        // asynchronously.
        assertTrue("the stand-in asks to sign in first", until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void tomorrowsRoundsOpenFromThePreviewTab() {
        // The is_tomorrow extra opens the screen straight on tomorrow's content and hides today's.
        SecondActivity3 sale = Robolectric.buildActivity(SecondActivity3.class, new Intent().putExtra("is_tomorrow", true)).setup().get();
        View content = sale.findViewById(R.id.second_tomorrow_content);
        assertEquals(View.GONE, sale.findViewById(R.id.second_today_content).getVisibility());
        assertNotNull("tomorrow's products can be put in the cart ahead", waitForText(content, "立即加购", 10000));
    }

    @Test
    public void theSaleScreenWithTwoTabsShowsTodaysRoundsAndTomorrowsTitles() {
        SecondsActivity2 sale = Robolectric.buildActivity(SecondsActivity2.class).setup().get();
        View screen = sale.getWindow().getDecorView();
        assertNotNull(waitForText(screen, "立即购买", 10000));
        // The format ends in a space, so a tab passes only when its date is followed by a time,
        // not when the date stands alone.
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        assertTrue("a round's tab shows its start time", texts(sale).stream().anyMatch(t -> t.startsWith(today)));
        findText(screen, "明日预告").performClick();
        // Adding 86400000 ms, which is 24 hours, gives the next day's date in the same format.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue("tomorrow's round shows its start time", until(() -> texts(sale).stream().anyMatch(t -> t.startsWith(tomorrow)), 3000));
    }

    @Test
    public void theSupportScreenSwitchesToTomorrowsProducts() throws Exception {
        SecondsActivity sale = Robolectric.buildActivity(SecondsActivity.class).setup().get();
        View screen = sale.getWindow().getDecorView();
        assertNotNull("today's rounds load", waitForText(screen, "立即购买", 10000));
        findText(screen, "明日预告").performClick();
        View later = waitForText(screen, "立即加购", 10000);
        assertNotNull("tomorrow's products can be put in the cart ahead", later);
        View row = itemOf(later);
        String name = ((TextView) row.findViewById(R.id.home_second_item_title)).getText().toString();
        // A tap on the row opens NewDetailActivity for that product.
        row.performClick();
        Intent detail = waitForStarted(sale, 1000);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Which rounds fall on tomorrow depends on the hour, so the row's product is looked up in what the stand-in serves.
        JSONArray served = new JSONObject(read("/api/miaosha_product_test_list/?start_time=TOMORROW")).getJSONArray("datas");
        JSONObject shown = null;
        // The loop does not stop at the first match, so if two entries share the name, the last
        // one is used.
        for (int i = 0; i < served.length(); i++) {
            if (name.equals(served.getJSONObject(i).getJSONObject("product").getString("name"))) {
                shown = served.getJSONObject(i);
            }
        }
        assertNotNull(name, shown);
        assertEquals(shown.getJSONObject("product").getString("id"), detail.getStringExtra("product_id"));
        // Stock passed to the detail screen is promotion_total_qty minus promotion_sale_qty, as a
        // string. For example, 100 − 30 gives "70".
        assertEquals(String.valueOf(shown.getInt("promotion_total_qty") - shown.getInt("promotion_sale_qty")),
                detail.getStringExtra("product_inventory"));
    }
}
