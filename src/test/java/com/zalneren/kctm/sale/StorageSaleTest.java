package com.zalneren.kctm.sale;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.StoryageSecondPerviewActivity;
import com.zalneren.kctm.ui.fragment.storage.LimitSecondKillFragment;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageSaleTest extends SaleTestSupport {

    @Test
    public void limitedSaleShowsTheRunningRoundAndABuyGoesIntoTheCart() throws Exception {
        logIn();
        HomeActivity home = host(new LimitSecondKillFragment());
        View screen = home.findViewById(R.id.limit_time_list);
        View buy = waitForText(screen, "立即抢购", 10000);
        assertNotNull("the running round's products show", buy);
        assertNotNull(findText(screen, "抢购中"));
        assertNotNull(findText(screen, "距结束"));
        View row = itemOf(buy);
        String name = ((TextView) row.findViewById(R.id.brand_list_item_name)).getText().toString();
        buy.performClick();
        assertTrue(waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cartPage().contains(name));

        row.findViewById(R.id.brand_list_item_image).performClick();
        Intent preview = waitForStarted(home, 1000);
        String first = ((StorageProductDetailObj) preview.getSerializableExtra("image_list")).getProduct_images_list().get(0);
        StoryageSecondPerviewActivity pictures = Robolectric.buildActivity(StoryageSecondPerviewActivity.class, preview).setup().get();
        assertEquals(first, ((SliderLayout) pictures.findViewById(R.id.perview_slider)).getCurrentSlider().getUrl());
    }

    @Test
    public void aRoundNotYetStartedCountsDownToItsStart() {
        logIn();
        HomeActivity home = host(new LimitSecondKillFragment());
        View screen = home.findViewById(R.id.limit_time_list);
        assertNotNull(waitForText(screen, "距结束", 10000));
        View later = findText(screen, "未开始");
        itemOf(later).performClick();
        assertNotNull(findText(screen, "距开始"));
        assertNotNull("its products show, none sold yet", waitForText(screen, "已售0.00%", 5000));
    }

    @Test
    public void aSaleListGivenItsProductsNeedsASizeToBuy() throws Exception {
        logIn();
        StorageSecondListFragment list = new StorageSecondListFragment();
        HomeActivity home = host(list);
        JSONArray json = new JSONObject(read("/api/miaosha_product_list/?activity_id=2")).getJSONArray("datas");
        list.setData(Arrays.asList(new Gson().fromJson(json.toString(), StorageProductDetailObj[].class)));
        list.notifyList();
        View buy = waitForText(home.findViewById(R.id.storage_second_list), "立即抢购", 3000);
        View row = itemOf(buy);
        row.findViewById(R.id.brand_list_item_buy_layout).performClick();
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        pickFirstSize(row);
        row.findViewById(R.id.brand_list_item_buy_layout).performClick();
        assertTrue(waitUntil(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(cartPage().contains(((TextView) row.findViewById(R.id.brand_list_item_name)).getText()));
    }
}
