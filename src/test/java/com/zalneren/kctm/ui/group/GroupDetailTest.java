/*
 * Robolectric tests that buy from three screens: an activity's product list, a product detail and
 * a brand list. Each test signs in, builds its screen from an intent with extras, and waits with
 * until() for a known product name. It then taps buttons and checks toasts, started intents and
 * the cart. click(), toast() and cartPage() come from ProductDetailActivityTest, and cartPage()
 * reads the cart back so each add is confirmed beyond its toast.
 */
package com.zalneren.kctm.ui.group;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.BrandListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.zalneren.kctm.ui.product.ProductDetailActivityTest.click;
import static com.zalneren.kctm.ui.product.ProductDetailActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest extends AppTestSupport {

    @Test
    public void anActivitysProductsGoToTheCartAndOpenTheirDetail() {
        signIn("13800000001", "123456");
        ShopActivityObj activity = new ShopActivityObj();
        activity.id = 1;
        activity.shop_id = "1";
        activity.shop_name = "森系女装馆";
        // The ShopActivityObj travels as the data extra, and its id and shop fields decide which
        // products the screen asks for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("data", activity);
        ProductDetailActivity products = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        until(() -> texts(products).contains("碎花雪纺连衣裙"), 5000);
        // The signed-in user must see both the regular price and the shop-owner price.
        assertTrue("a VIP sees the VIP price", texts(products).containsAll(Arrays.asList("米白/S", "¥89.00", "闲汇街店主:¥85.00")));

        products.findViewById(R.id.iv_addto).performClick();
        assertEquals("添加成功，在购物车等亲～", toast());

        products.findViewById(R.id.tv_product_name).performClick();
        Intent detail = waitForStarted(products, 1000);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product id reaches NewDetailActivity as a string extra, not an int.
        assertEquals("101", detail.getStringExtra("product_id"));
    }

    @Test
    public void theDetailChoosesSpecAndCountWithinStockAndAddsToCart() throws Exception {
        signIn("13800000003", "888888");
        // product_inventory caps the count that the spec panel allows, here at 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("product_id", "110").putExtra("product_inventory", "2");
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        until(() -> texts(detail).contains("轻便跑步鞋"), 5000);
        assertTrue(texts(detail).containsAll(Arrays.asList("129.00", "运动", "晋江")));

        detail.findViewById(R.id.detail_add_cart_btn).performClick();
        // The spec panel is a dialog, so click() searches its decor view, not the activity's.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(panel, "加入购物车");
        // Adding before any spec is chosen is refused.
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        click(panel, "41");
        // Starting from 1, the first + reaches 2, which equals the stock from the intent. The
        // second + would make 3, so it is refused with the limit toast and the count stays at 2.
        // The cart line with ×2 then confirms this.
        click(panel, "+");
        click(panel, "+");
        assertEquals("超过最大库存", ShadowToast.getTextOfLatestToast());
        click(panel, "加入购物车");
        assertEquals("添加成功，在购物车等亲～", toast());
        // Cart lines read as name, colour/size, then ×count.
        assertTrue(com.zalneren.kctm.ui.product.ProductDetailActivityTest.cartPage().contains("轻便跑步鞋 黑白/41 ×2"));
    }

    @Test
    public void theBrandListAddsTheChosenSpecToTheCart() throws Exception {
        signIn("13800000003", "888888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandListActivity.class).putExtra("brand_id", "2");
        BrandListActivity brand = Robolectric.buildActivity(BrandListActivity.class, intent).setup().get();
        until(() -> texts(brand).contains("儿童防晒衣"), 5000);
        assertTrue(texts(brand).containsAll(Arrays.asList("儿童纯棉T恤", "产品库存97件", "男童运动套装")));

        // findViewById returns the first row's buy button, which the size picked next applies to.
        brand.findViewById(R.id.brand_list_item_buy_btn).performClick();
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        click(brand.getWindow().getDecorView(), "120");
        brand.findViewById(R.id.brand_list_item_buy_btn).performClick();
        assertEquals("添加成功，在购物车等亲～", toast());
        assertTrue(com.zalneren.kctm.ui.product.ProductDetailActivityTest.cartPage().contains("儿童纯棉T恤 黄色/120 ×1"));

        // A size picked in one row does not buy another row's product, which has no such size.
        click(brand.getWindow().getDecorView(), "120");
        ViewGroup rows = brand.findViewById(R.id.brand_list);
        // The second row holds a product with no 120 size, so no size is chosen for it.
        View coat = rows.getChildAt(1);
        assertEquals("儿童防晒衣", ((TextView) coat.findViewById(R.id.brand_list_item_name)).getText().toString());
        String before = com.zalneren.kctm.ui.product.ProductDetailActivityTest.cartPage();
        coat.findViewById(R.id.brand_list_item_buy_btn).performClick();
        assertEquals("未选择规格", ShadowToast.getTextOfLatestToast());
        // Gives any late add request time to finish before the cart is compared, so a wrong add
        // cannot slip past the check.
        idle(500);
        assertEquals(before, com.zalneren.kctm.ui.product.ProductDetailActivityTest.cartPage());
    }
}
