/*
 * Tests the mall's activity list fragments (new activities, brands, seeding, best sellers and
 * announcements) by hosting each one in a HomeActivity through host. Each test waits for known
 * content, taps a part of a row, and checks the Intent that was started: its target class and
 * extras such as product_id, brand_id or a serialized ShopActivityObj. Two tests hand the fragment
 * a flash-sale banner through setReflashData before hosting it; with that banner the day's rounds
 * and the tomorrow tab show. One test changes the static ProductShowFragment.SHOP_ID and restores
 * it in finally, so later tests in the same run see the default.
 */
package com.zalneren.kctm.sale;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.obj.BaseHomeDataObj;
import com.zalneren.kctm.ui.BrandListActivity;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.AnnouncementFragment;
import com.zalneren.kctm.ui.fragment.DirectSeedFragment;
import com.zalneren.kctm.ui.fragment.ExplosivePaymentFragment;
import com.zalneren.kctm.ui.fragment.NewDirSeedFragment;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.fragment.ShoppeFragment;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.ui.group.QRCodeShareActivity;
import com.zalneren.kctm.ui.fragment.ShoppingFragment;
import com.zalneren.kctm.ui.group.NewDetailActivity;
import com.zalneren.kctm.ui.group.SecondActivity3;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityListsTest extends SaleTestSupport {

    /** A banner of the mall's home page that leads to the flash sale. */
    private static BaseHomeDataObj.BannerItem flashSaleBanner() {
        // BannerItem is an inner class, so it needs an enclosing BaseHomeDataObj instance. Its url
        // points at the flash-sale path, and the tests expect a tap on the banner to open
        // SecondActivity3.
        BaseHomeDataObj.BannerItem banner = new BaseHomeDataObj().new BannerItem();
        banner.img = RequestService.HTTP_BASE + "/img/b1.png";
        banner.url = RequestService.HTTP_BASE + "/m/miaosha/";
        return banner;
    }

    /** The picture the slider shows; null while it has none. */
    private static String shownSlide(SliderLayout slider) {
        // With no slides, getCurrentSlider throws ArithmeticException. Catching it turns "no slide
        // yet" into null, so until can keep polling.
        try {
            return slider.getCurrentSlider().getUrl();
        } catch (ArithmeticException empty) {
            return null;
        }
    }

    @Test
    public void newActivitiesShowThreeProductsEachAndOpenThem() {
        HomeActivity home = host(new NewDirSeedFragment());
        View list = home.findViewById(R.id.new_seed_list);
        assertNotNull("the new activities list their products' prices", waitForText(list, "89.00", 10000));
        // The row is reached from the price text, so later taps land in the same product group.
        View row = itemOf(findText(list, "89.00"));
        // The first product image opens NewDetailActivity with product_id "101", and the top image
        // opens the brand list with brand_id "1".
        row.findViewById(R.id.shoppe_list_item_first_image).performClick();
        // waitForStarted waits up to 1000 ms for the Intent the tap started.
        Intent detail = waitForStarted(home, 1000);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("product_id"));
        row.findViewById(R.id.shoppe_list_item_top_image).performClick();
        Intent brand = waitForStarted(home, 1000);
        assertEquals(BrandListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("1", brand.getStringExtra("brand_id"));
    }

    @Test
    public void withTheHomeBannersTheDaysRoundsShowAndTheFlashSaleLeadsToTheCart() {
        NewDirSeedFragment seed = new NewDirSeedFragment();
        // The banner is set before the fragment is hosted, so it is already there when the view is
        // built. The second argument is left null.
        seed.setReflashData(Collections.singletonList(flashSaleBanner()), null);
        HomeActivity home = host(seed);
        View screen = home.findViewById(R.id.fl_content);
        assertNotNull("tomorrow's tab follows the day's rounds", waitForText(screen, "明日预告", 10000));
        assertNotNull("the first round lists its products", waitForText(screen, "立即购买", 5000));
        SliderLayout slider = home.findViewById(R.id.new_seed_slider);
        // The current slide is the only banner, so a tap on its view follows the flash-sale url.
        slider.getCurrentSlider().getView().performClick();
        Intent sale = waitForStarted(home, 1000);
        assertEquals(SecondActivity3.class.getName(), sale.getComponent().getClassName());
        SecondActivity3 flash = Robolectric.buildActivity(SecondActivity3.class, sale).setup().get();
        View cart = waitForText(flash.findViewById(R.id.second_today_content), "立即购买", 10000);
        // Adding to the cart finishes the sale screen with a result. Delivering that result to
        // home should switch it to the cart fragment.
        itemOf(cart).findViewById(R.id.brand_list_item_add_cart).performClick();
        assertTrue("the sale closes to show the cart", flash.isFinishing());
        shadowOf(home).receiveResult(sale, shadowOf(flash).getResultCode(), shadowOf(flash).getResultIntent());
        // until polls for up to 2000 ms until a ShoppingFragment is both attached and visible.
        assertTrue(until(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShoppingFragment && f.isVisible()), 2000));
    }

    @Test
    public void brandsShowTheirProductsUnderTheSlider() {
        HomeActivity home = host(new ShoppeFragment());
        View list = home.findViewById(R.id.shoppe_list);
        assertNotNull(waitForText(list, "89.00", 10000));
        // The slider starts with no slides, so shownSlide is polled until the brand banners load.
        assertTrue("the slider shows the brand banners", until(() -> shownSlide(home.findViewById(R.id.shoppe_slider)) != null, 5000));
        itemOf(findText(list, "89.00")).findViewById(R.id.shoppe_list_item_top_image).performClick();
        Intent brand = waitForStarted(home, 1000);
        assertEquals(BrandListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("1", brand.getStringExtra("brand_id"));
    }

    @Test
    public void aSeedingActivityOpensItsProducts() {
        HomeActivity home = host(new DirectSeedFragment());
        View content = waitForText(home.findViewById(R.id.lv_group), "森系女装夏装上新，全场3折起。", 10000);
        assertNotNull("the seeding activities of the stand-in show", content);
        content.performClick();
        Intent detail = waitForStarted(home, 1000);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked activity travels whole, as a ShopActivityObj in "data", and its id is
        // checked.
        assertEquals("1", ((ShopActivityObj) detail.getSerializableExtra("data")).activity_id);
    }

    @Test
    public void withTheHomeBannersTheSeedingListHeadsWithTheRoundsAndTheirTabsOpenTomorrowsSale() {
        DirectSeedFragment seed = new DirectSeedFragment();
        seed.setReflashData(Collections.singletonList(flashSaleBanner()), null);
        HomeActivity home = host(seed);
        View screen = home.findViewById(R.id.lv_group);
        assertNotNull(waitForText(screen, "立即购买", 10000));
        // The tomorrow tab leaves this screen and starts the flash sale with is_tomorrow set to
        // true.
        findText(screen, "明日预告").performClick();
        Intent sale = waitForStarted(home, 1000);
        assertEquals(SecondActivity3.class.getName(), sale.getComponent().getClassName());
        assertTrue(sale.getBooleanExtra("is_tomorrow", false));

        // Today's rounds stay on this screen.
        ViewGroup tabs = home.findViewById(R.id.today_time_tab);
        // At least two round tabs plus the tomorrow tab, so the count is at least 3.
        assertTrue("two rounds and tomorrow", tabs.getChildCount() >= 3);
        tabs.getChildAt(0).performClick();
        // After the tap on a round of today and a 300 ms idle, no Intent may have been started,
        // because today's rounds switch in place.
        idle(300);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sharingABestSellerAsksToSignInFirst() {
        HomeActivity home = host(new ExplosivePaymentFragment());
        View row = waitForText(home.findViewById(R.id.lv_group), "运动爆款返场，跑鞋5折。", 10000);
        ((View) row.getParent()).findViewById(R.id.iv_share).performClick();
        // A guest's share is redirected to LoginActivity instead of the share choices.
        assertEquals(LoginActivity.class.getName(), waitForStarted(home, 1000).getComponent().getClassName());
    }

    @Test
    public void announcementsShareWhenSignedInAndTheQrCodeShowsTheMallsLink() {
        signIn("13800000001", "123456");
        HomeActivity home = host(new AnnouncementFragment());
        View row = waitForText(home.findViewById(R.id.lv_group), "明日预告：秋装首发。", 10000);
        ((View) row.getParent()).findViewById(R.id.iv_share).performClick();
        // The share choices are a ShareFragment added to home's fragment manager. They show only
        // when signed in, hence the signIn above.
        assertTrue("the share choices show", until(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ShareFragment), 1000));
        home.findViewById(R.id.iv_qrcode).performClick();
        QRCodeShareActivity share = Robolectric.buildActivity(QRCodeShareActivity.class, waitForStarted(home, 1000)).setup().get();
        // The QR screen shows the mall's /m/ link as text. A non-null drawable shows that it was
        // also rendered as a code.
        assertTrue(texts(share).contains(RequestService.HTTP_BASE + "/m/"));
        assertNotNull("the link shows as a QR code", ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable());
    }

    @Test
    public void aShopWithoutSeedingActivitiesShowsTheEmptyView() {
        // Shop "3" has no seeding activities. SHOP_ID is static and shared by every test in the
        // run, so finally puts it back to "" even if the wait fails.
        ProductShowFragment.SHOP_ID = "3";
        try {
            HomeActivity home = host(new DirectSeedFragment());
            assertTrue(until(() -> home.findViewById(R.id.ll_no_group).getVisibility() == View.VISIBLE, 10000));
        } finally {
            ProductShowFragment.SHOP_ID = "";
        }
    }
}
