/*
 * Drives the flash-sale, sale-list, activity-detail and material screens under Robolectric against
 * the server behind RequestService. Each test hosts a screen part in HomeActivity with host() and
 * polls the main looper with waitForText until the server's data has been drawn. It then clicks
 * inside a row found with itemOf and checks the outcome in one of three places: a toast, the cart
 * page read back over HTTP, or a preview activity built from the started intent. The signed-in
 * session id is what ties the app's own requests to the later cartPage() read, so the cart checks
 * depend on the same login.
 */
package com.zalneren.kctm.sale;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.StoryageSecondPerviewActivity;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.NewStorageMaterialActivity;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.SecondsNowFragment;
import com.zalneren.kctm.ui.fragment.TomFragment;
import com.zalneren.kctm.ui.fragment.storage.HomeNotifyActivity;
import com.zalneren.kctm.ui.fragment.storage.LimitSecondKillFragment;
import com.zalneren.kctm.ui.fragment.storage.material.StorageDetailFragment;
import com.zalneren.kctm.ui.fragment.storage.StorageSecondListFragment;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.google.gson.Gson;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageSaleTest extends SaleTestSupport {

    @Test
    public void limitedSaleShowsTheRunningRoundAndABuyGoesIntoTheCart() throws Exception {
        // The cart is later read with this session's id, so the purchase and the cartPage() check
        // must happen under the same login.
        signIn("13800000001", "123456");
        HomeActivity home = host(new LimitSecondKillFragment());
        View screen = home.findViewById(R.id.limit_time_list);
        // The buy label exists only once the running round's products have arrived, so this wait
        // also covers the network answer; waitForText scales the 10000 ms by SLOW.
        View buy = waitForText(screen, "立即抢购", 10000);
        assertNotNull("the running round's products show", buy);
        assertNotNull(findText(screen, "抢购中"));
        assertNotNull(findText(screen, "距结束"));
        // itemOf climbs from the label up to the RecyclerView's child, so the name and image
        // looked up next belong to the same product as the tapped button.
        View row = itemOf(buy);
        String name = ((TextView) row.findViewById(R.id.brand_list_item_name)).getText().toString();
        buy.performClick();
        // Adding to the cart answers asynchronously, so the toast is polled for; the cart page is
        // read only after it, or the product might not be there yet.
        assertTrue(until(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cartPage().contains(name));

        row.findViewById(R.id.brand_list_item_image).performClick();
        Intent preview = waitForStarted(home, 1000);
        String first = ((StorageProductDetailObj) preview.getSerializableExtra("image_list")).getProduct_images_list().get(0);
        // Robolectric records started intents without launching them, so the preview is built from
        // the captured intent and must open on the product's first image.
        StoryageSecondPerviewActivity pictures = Robolectric.buildActivity(StoryageSecondPerviewActivity.class, preview).setup().get();
        assertEquals(first, ((SliderLayout) pictures.findViewById(R.id.perview_slider)).getCurrentSlider().getUrl());
    }

    @Test
    public void aRoundNotYetStartedCountsDownToItsStart() {
        signIn("13800000001", "123456");
        HomeActivity home = host(new LimitSecondKillFragment());
        View screen = home.findViewById(R.id.limit_time_list);
        // Waiting for the running round's countdown ensures the rounds are loaded before the
        // not-yet-started round is searched for and its tab item is clicked.
        assertNotNull(waitForText(screen, "距结束", 10000));
        View later = findText(screen, "未开始");
        // Selecting the later round switches the countdown label to the time until start and loads
        // that round's products, whose sold share is zero.
        itemOf(later).performClick();
        assertNotNull(findText(screen, "距开始"));
        assertNotNull("its products show, none sold yet", waitForText(screen, "已售0.00%", 5000));
    }

    @Test
    public void aSaleListGivenItsProductsNeedsASizeToBuy() throws Exception {
        signIn("13800000001", "123456");
        StorageSecondListFragment list = new StorageSecondListFragment();
        HomeActivity home = host(list);
        JSONArray json = new JSONObject(read("/api/miaosha_product_list/?activity_id=2")).getJSONArray("datas");
        // The list is filled with setData rather than by a request of its own: the products the
        // server lists for activity 2, parsed with Gson into the type the screen uses.
        list.setData(Arrays.asList(new Gson().fromJson(json.toString(), StorageProductDetailObj[].class)));
        // notifyList follows setData so that the rows are drawn from the new data before the buy
        // label is searched for.
        list.notifyList();
        View buy = waitForText(home.findViewById(R.id.storage_second_list), "立即抢购", 3000);
        View row = itemOf(buy);
        // With no size chosen, the buy tap must be refused with a toast. pickFirstSize then taps
        // the first option, found under child 1 of the row's size grid, and the same tap is
        // repeated and goes through.
        row.findViewById(R.id.brand_list_item_buy_layout).performClick();
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        pickFirstSize(row);
        row.findViewById(R.id.brand_list_item_buy_layout).performClick();
        assertTrue(until(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cartPage().contains(((TextView) row.findViewById(R.id.brand_list_item_name)).getText()));
    }

    @Test
    public void anActivitysProductsGoIntoTheCartAndTheirPicturesOpenThePreview() throws Exception {
        signIn("13800000001", "123456");
        StorageDetailFragment detail = new StorageDetailFragment();
        // The add-to-cart switch is set before the part is shown and the activity id only once it
        // is hosted; activity 1's products are then awaited by their add label.
        detail.setCanAddToCart(true);
        HomeActivity home = host(detail);
        detail.setActivityId("1");
        View list = home.findViewById(R.id.detail_list);
        View add = waitForText(list, "加入购物车", 10000);
        assertNotNull("the activity's products show", add);
        add.performClick();
        assertTrue(until(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The exact cart line shows that adding from the activity detail takes the product's first
        // size with a quantity of one.
        assertTrue("the first size goes in", cartPage().contains("碎花雪纺连衣裙 米白/S ×1"));

        RecyclerView pictures = itemOf(add).findViewById(R.id.material_item_grid);
        // Child 1 of the item's picture grid is the second picture, so the preview must open at
        // position 1 on the URL held in sec_img.
        pictures.getChildAt(1).findViewById(R.id.grid_item_image).performClick();
        Intent preview = waitForStarted(home, 1000);
        NewPerviewActivity shown = Robolectric.buildActivity(NewPerviewActivity.class, preview).setup().get();
        SliderLayout slider = shown.findViewById(R.id.perview_slider);
        assertEquals("the tapped picture shows", 1, slider.getCurrentPosition());
        assertEquals(((ShopActivityObj) preview.getSerializableExtra("image_list")).sec_img, slider.getCurrentSlider().getUrl());

        // Sharing with a lone decimal point as the markup asks for a price.
        itemOf(add).findViewById(R.id.material_item_share).performClick();
        // The markup panel is the latest dialog; a price that is only a decimal point must be
        // refused with a toast instead of being shared.
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.batch_add_price)).setText(".");
        panel.findViewById(R.id.btn_zhuanfa).performClick();
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActivityMaterialScreenHeadsWithTheActivity() {
        // Only activity_id is set, so the header text and title can come only from what the screen
        // fetches for activity 1.
        ShopActivityObj activity = new ShopActivityObj();
        activity.activity_id = "1";
        NewStorageMaterialActivity material = Robolectric.buildActivity(NewStorageMaterialActivity.class,
                new Intent().putExtra("shop_obj", activity)).setup().get();
        assertNotNull(waitForText(material.getWindow().getDecorView(), "全场3折起特卖，本次活动3天，最晚于48小时内发货", 10000));
        assertEquals("森系女装馆", ((TextView) material.findViewById(R.id.material_title)).getText().toString());
    }

    @Test
    public void screensLeftWithoutContentShowTheirEmptyState() {
        // There is no sign-in here: the notice screen and the running flash-sale part show their
        // empty texts, while the next day's list still loads products.
        HomeNotifyActivity notify = Robolectric.buildActivity(HomeNotifyActivity.class).setup().get();
        assertTrue(texts(notify).contains("暂无消息"));
        assertTrue(texts(host(SecondsNowFragment.getInstance("正在疯抢"))).contains("暂无秒杀商品"));
        HomeActivity home = host(TomFragment.newInstance());
        assertNotNull("tomorrow's list shows", waitForText(home.findViewById(R.id.fl_content), "立即加购", 10000));
    }
}
