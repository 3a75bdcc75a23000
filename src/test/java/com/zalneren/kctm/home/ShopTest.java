/*
 * Drives the shop screens end to end under Robolectric, each screen built from the intent the
 * previous click started. openShop begins at the home screen, switches the mall page and taps the
 * row with a given product count, so every shop test starts where a person would. The tests cover
 * a running shop's header, product rows and cart button before and after sign-in, and an upcoming
 * shop's reminder, which writes to a calendar provider registered by the test. They also cover the
 * batch-forward screen reached from the shop, and the forward screen that reprices a product
 * capture and hands it to a share chooser.
 */
package com.zalneren.kctm.home;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.mvp.view.BatchForwardActivity;
import com.zalneren.kctm.mvp.view.adapters.BatchGridAdapter;
import com.zalneren.kctm.mvp.view.viewholder.BatchAdapter;
import com.zalneren.kctm.mvp.view.viewholder.BatchHolder;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.mvp.view.activitys.ZhuanFaActivity;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalneren.kctm.home.MallTest.page;
import static com.zalneren.kctm.home.MallTest.textsOf;
import static com.zalneren.kctm.home.MallTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * openShop and productRow are static and package-private, so other tests in this package can call
 * them; idle, signIn and texts come from AppTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTestSupport {

    /** Opens the shop of the mall page's row that shows the given product count, as a person taps it. */
    static ShopDetailActivity openShop(int page, String count) {
        // The chain starts at the real home screen, so the shop later gets exactly the extras the
        // mall row puts in its intent.
        HomeActivity home = HomeActivityTest.startHome();
        ((RecyclerView) home.findViewById(R.id.head_tabs_swipe)).getChildAt(page).performClick();
        idle(1000);
        // The row is picked by the text of its count view, e.g. openShop(0, "3款") taps the row on
        // page 0 whose type_count_tv reads 3款.
        withText(page(home, page), R.id.type_count_tv, count).performClick();
        Intent intent = HomeActivityTest.nextStarted(home);
        // setup() takes the activity through create, start and resume before the wait lets its
        // content arrive.
        ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        idle(1500);
        return shop;
    }

    /** The shop's product row at the given position, scrolled into view. */
    static View productRow(ShopDetailActivity shop, int position) {
        RecyclerView list = shop.findViewById(R.id.shop_swipe_recyclerview);
        // Adapter position 0 is not a product, so product n sits at adapter position n + 1;
        // product 0 is position 1.
        list.scrollToPosition(position + 1);
        idle(300);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the scroll and wait come first.
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    @Test
    public void runningShopListsItsProductsAndAddsToTheCart() {
        ShopDetailActivity shop = openShop(0, "3款");
        List<String> head = texts(shop);
        assertTrue(head.contains("森系女装馆") && head.contains("48小时内") && head.contains("森系女装夏装上新，全场3折起。"));
        View row = productRow(shop, 0);
        assertTrue(textsOf(row).contains("碎花雪纺连衣裙"));
        // A running shop shows the cart button on each row; the upcoming shop below expects GONE
        // instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.material_item_add_cart).getVisibility());
        // Signed out, the click only gives the sign-in prompt toast.
        row.findViewById(R.id.material_item_add_cart).performClick();
        idle(1000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn("13800000001", "123456");
        // The same row view is clicked again, now with a signed-in user, so the add reaches the
        // cart.
        row.findViewById(R.id.material_item_add_cart).performClick();
        idle(1000);
        assertEquals("加入购物车成功!", ShadowToast.getTextOfLatestToast());
        // Position 2 is the third product, matching the 3款 count the shop was opened by.
        assertTrue(textsOf(productRow(shop, 2)).contains("针织开衫外套"));
    }

    @Test
    public void comingShopOffersAReminderInsteadOfTheCart() {
        ShopDetailActivity shop = openShop(2, "2款");
        assertTrue(texts(shop).contains("即将开始"));
        // The reminder view tixing takes the cart's place for a shop that has not started.
        View remind = shop.findViewById(R.id.tixing);
        assertEquals(View.VISIBLE, remind.getVisibility());
        remind.performClick();
        idle(300);
        // No provider answers CalendarContract.AUTHORITY yet, so the reminder must fail.
        assertEquals("no calendar on the phone", "提醒设置失败!", ShadowToast.getTextOfLatestToast());

        // From here, the app's calendar queries and inserts reach the Calendar class below.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        remind.performClick();
        idle(300);
        assertEquals("提醒设置成功!", ShadowToast.getTextOfLatestToast());
        // The title is read from the first insert Calendar recorded.
        assertEquals("[森系女装馆] 马上要开始了,快来抢货!", Calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(View.GONE, productRow(shop, 0).findViewById(R.id.material_item_add_cart).getVisibility());
    }

    /** The phone's calendar: one calendar, and it keeps what is added. */
    public static class Calendar extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test can only reach
         * the inserts through the class; entries are kept in insert order.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers every query with one row holding 1L, so the caller sees a single calendar
            // with id 1. MatrixCursor.addRow throws when the row length differs from the column
            // count, so this works only for a projection of exactly one column.
            MatrixCursor calendars = new MatrixCursor(columns);
            calendars.addRow(new Object[]{1L});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The new row's id is the count after adding, so the first insert returns uri/1 and
            // the second uri/2.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update do nothing here: no type, and zero rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void batchForwardSavesTheChosenProducts() {
        ShopDetailActivity shop = openShop(0, "3款");
        shop.findViewById(R.id.btn_select_zhuanfa).performClick();
        // The batch button starts BatchForwardActivity with the shop's activity id as a string
        // extra.
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("activity_id"));
        BatchForwardActivity batch = Robolectric.buildActivity(BatchForwardActivity.class, intent).setup().get();
        idle(1500);
        // This view shows how many products are selected.
        TextView count = batch.findViewById(R.id.batch_forward_count_middle);
        batch.findViewById(R.id.batch_title_forward_btn).performClick();
        // Forwarding with nothing selected only gives a toast.
        assertEquals("请选择需转发的商品!", ShadowToast.getTextOfLatestToast());

        SwipeMenuRecyclerView list = batch.findViewById(R.id.batch_forward_list);
        // A row reused for another product shows that product's pictures.
        BatchAdapter rows = (BatchAdapter) list.getOriginAdapter();
        BatchHolder reused = (BatchHolder) list.getChildViewHolder(list.getChildAt(0));
        // Row 1's image list is captured and must differ from row 0's, otherwise the equality
        // after rebinding would prove nothing.
        List<String> second = ((BatchGridAdapter) ((BatchHolder) list.getChildViewHolder(list.getChildAt(1))).imageGrid.getOriginAdapter()).getImageList();
        assertNotEquals(second, ((BatchGridAdapter) reused.imageGrid.getOriginAdapter()).getImageList());
        rows.onBindViewHolder(reused, 1);
        assertEquals(second, ((BatchGridAdapter) reused.imageGrid.getOriginAdapter()).getImageList());
        // Binding position 0 back restores row 0 to its own product before it is selected.
        rows.onBindViewHolder(reused, 0);
        list.getChildAt(0).findViewById(R.id.batch_select).performClick();
        // One row selected makes the count 1; select-all then makes it 3, the shop's three
        // products.
        assertEquals("1", count.getText().toString());
        batch.findViewById(R.id.batch_all_select_view).performClick();
        assertEquals("3", count.getText().toString());
        batch.findViewById(R.id.batch_title_forward_btn).performClick();
        // The saved toast comes later than the click, so the test polls for it with a limit of
        // 8000.
        assertTrue("saved", until(() -> "图片已保存至示例商城图片相册".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void forwardScreenRepricesTheCaptureAndShares() {
        // The product is built by hand with a cover, one extra image, a share price of 89.00 and
        // the text the clipboard must later hold.
        ActivityProductModel product = new ActivityProductModel();
        product.setName("碎花雪纺连衣裙");
        product.setCover_img("https://shop.example/img/p101_1.png");
        product.setProduct_images_list(new ArrayList<>(Arrays.asList("https://shop.example/img/p101_2.png")));
        product.setShare_price("89.00");
        product.setContent("轻薄雪纺面料，夏季通勤约会都合适。");
        // ZhuanFaActivity reads the product from the "data" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanFaActivity.class).putExtra("data", product);
        ZhuanFaActivity forward = Robolectric.buildActivity(ZhuanFaActivity.class, intent).setup().get();
        idle(3500);
        ImageView capture = forward.findViewById(R.id.picture_iv);
        // The capture is drawn from the product's images; the 3500 wait comes before it is
        // checked.
        assertNotNull("the capture is shown", capture.getDrawable());

        forward.findViewById(R.id.right_percent_tv).performClick();
        // Tapping right_percent_tv shows the markup prompt in before_edit_tv.
        assertEquals("请设置加价百分比", ((TextView) forward.findViewById(R.id.before_edit_tv)).getText().toString());
        // Kept to compare by identity after the markup changes.
        Drawable before = capture.getDrawable();
        // A lone decimal point on the way to a number counts as no markup.
        ((EditText) forward.findViewById(R.id.edit_price_percent_et)).setText(".");
        ((EditText) forward.findViewById(R.id.edit_price_percent_et)).setText("10");
        // assertNotSame checks object identity: a new drawable means the capture was rebuilt, not
        // that its pixels differ.
        assertNotSame("the capture is redrawn with the new price", before, capture.getDrawable());

        // The forward button copies the product text to the clipboard and opens the share panel
        // dialog.
        forward.findViewById(R.id.zhuanfa_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) forward.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("轻薄雪纺面料，夏季通勤约会都合适。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        withText(panel.getWindow().getDecorView(), View.NO_ID, "微信好友").performClick();
        Intent share = shadowOf(forward).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT; its component names the
        // image-share screen of the com.tencent.mm app.
        Intent toWechat = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toWechat.getComponent().getClassName());
    }
}
