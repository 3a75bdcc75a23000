/*
 * Robolectric tests of product search: text search by a guest and by a signed-in user, the stored
 * history and its clearing, switching to a shop search, picture search from the gallery, the
 * picture preview, and the category screen that opens a search. Each text search types into
 * et_search, fires IME_ACTION_SEARCH and waits, then counts the rows of detail_list. Rows are
 * scrolled into view before their views are read, and screens the search starts are built from the
 * started intents, with results handed back through receiveResult.
 */
package com.zalneren.kctm.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.adapters.GridAdapter;
import com.zalneren.kctm.mvp.view.viewholder.GridHolder;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.NewPerviewActivity;
import com.zalneren.kctm.ui.fragment.TypeActivity;
import com.zalneren.kctm.ui.product.ProductDetailActivityTest;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalneren.kctm.home.MallTest.textsOf;
import static com.zalneren.kctm.home.MallTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    private static void search(SearchActivity screen, String words) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(words);
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
        // would, and idle(1500) lets the reply fill the list.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1500);
    }

    private static int results(SearchActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.detail_list)).getAdapter().getItemCount();
    }

    /** The result row at the given position, scrolled into view. */
    private static View row(SearchActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.detail_list);
        list.scrollToPosition(position);
        idle(300);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out,
        // hence the scroll and idle before it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aGuestsTextSearchListsTheProductsAndKeepsTheHistory() {
        HomeActivity home = HomeActivityTest.startHome();
        home.findViewById(R.id.home_title_search).performClick();
        Intent open = HomeActivityTest.nextStarted(home);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        search(screen, "T恤");
        assertEquals(2, results(screen));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("儿童纯棉T恤"));
        // A guest's row hides detail_agent_price, whereas a signed-in member's row in the next
        // test shows it.
        assertEquals("a guest sees no agent price", View.GONE, row(screen, 0).findViewById(R.id.detail_agent_price).getVisibility());
        assertFalse("the history gives way to the results", shown.contains("历史搜索"));
        search(screen, "没有这个");
        assertEquals(0, results(screen));

        // A new screen built from the same intent shows the words stored by the earlier searches,
        // including the one that found nothing.
        screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle(300);
        View history = screen.findViewById(R.id.search_history_swipe_view);
        assertTrue(textsOf(history).contains("T恤") && textsOf(history).contains("没有这个"));
        // Clicking a history word runs that search again and gives the same two results.
        withText(history, R.id.histoy_tv, "T恤").performClick();
        idle(1500);
        assertEquals("a history word searches again", 2, results(screen));

        // A product search passed in from another screen joins the stored words.
        SearchObj passed = new SearchObj();
        passed.setSearch_type("product");
        passed.setSearch_name("连衣裙");
        SearchActivity later = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("data", passed)).setup().get();
        // The passed product search is added after the stored words in history_product, so the
        // list keeps the order in which words were searched.
        assertEquals(Arrays.asList("T恤", "没有这个", "连衣裙"), PrefUtil.getPreferences(later, "history_product"));
    }

    @Test
    public void aChosenSizeGoesIntoTheCartAsThatVariant() throws Exception {
        signIn("13800000001", "123456");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(screen, "儿童纯棉");
        View row = row(screen, 0);
        assertEquals("a member sees the agent price", View.VISIBLE, row.findViewById(R.id.detail_agent_price).getVisibility());
        // Picks the cell labelled 黄色 120 in the row's type grid before adding to the cart, so the
        // cart line names that colour and size with quantity 1.
        assertTrue(ProductDetailActivityTest.click(row.findViewById(R.id.brand_list_item_type_grid), "黄色 120"));
        row.findViewById(R.id.material_item_add_cart).performClick();
        assertEquals("加入购物车成功", ProductDetailActivityTest.toast());
        String cart = ProductDetailActivityTest.cartPage();
        assertTrue(cart, cart.contains("儿童纯棉T恤 黄色/120 ×1"));
        // Sharing copies the product description to the clipboard and reports it with a toast.
        row.findViewById(R.id.material_item_share).performClick();
        assertEquals("产品描述已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTypeLabelSwitchesToAShopSearch() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.findViewById(R.id.tv_type).performClick();
        // The type label opens a popup; choosing tv_store relabels it, and the search action then
        // starts WebActivity instead of listing rows.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the 商品/店铺 choice shows", menu != null && menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_store).performClick();
        assertEquals("店铺", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        EditText box = screen.findViewById(R.id.et_search);
        box.setText("童");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent web = waitForStarted(screen, 3000);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page read through ProductDetailActivityTest.page for the data extra must name the
        // matching shop and not the other one.
        String page = ProductDetailActivityTest.page(web.getStringExtra("data"), "");
        assertTrue(page, page.contains("潮童小铺") && !page.contains("森系女装馆"));
    }

    @Test
    public void aPictureSearchListsTheProductsLikeIt() throws Exception {
        // A photo of the product's cover picture in the phone's gallery.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.png");
        // Inserts an image row into the media store and writes the bytes of a product picture from
        // the backend into it, so the picked uri holds real image content.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new URL(RequestService.HTTP_BASE + "/img/p104_1.png").openStream();
             OutputStream out = resolver.openOutputStream(uri)) {
            in.transferTo(out);
        }
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.findViewById(R.id.iv_camera).performClick();
        // The camera icon starts ACTION_GET_CONTENT for a result; handing back RESULT_OK with the
        // uri starts the picture search, whose rows are awaited for up to 5000 ms.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(until(() -> results(screen) > 0, 5000));
        assertTrue(textsOf(row(screen, 0)).contains("儿童纯棉T恤"));
    }

    @Test
    public void aResultsSeventhPictureOpensInThePreview() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The grid adapter is driven by hand: a holder bound at position 6 holds the seventh of
        // eight pictures, and its click must open the preview on that same picture.
        GridAdapter grid = new GridAdapter(screen);
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            pictures.add(RequestService.HTTP_BASE + "/img/p101_" + i + ".png");
        }
        grid.setImageList(pictures);
        GridHolder cell = grid.onCreateViewHolder(new FrameLayout(screen), 0);
        grid.onBindViewHolder(cell, 6);
        cell.gridImage.performClick();
        NewPerviewActivity preview = Robolectric.buildActivity(NewPerviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(pictures.get(6), ((SliderLayout) preview.findViewById(R.id.perview_slider)).getCurrentSlider().getUrl());
    }

    @Test
    public void clearingTheHistoryAsksFirst() {
        signIn("13800000001", "123456");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchActivity first = screen;
        search(first, "瑜伽");
        // The separate local first is needed because screen is reassigned below, and a lambda can
        // capture only effectively final locals.
        assertTrue(until(() -> results(first) == 1, 5000));
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View history = screen.findViewById(R.id.search_history_swipe_view);
        idle(300);
        assertTrue(textsOf(history).contains("瑜伽"));
        // The clear button asks in an AlertDialog: the negative button keeps the history, and the
        // positive one empties it.
        screen.findViewById(R.id.tv_clear).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertTrue("cancel keeps it", textsOf(history).contains("瑜伽"));
        screen.findViewById(R.id.tv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertFalse(textsOf(history).contains("瑜伽"));
    }

    @Test
    public void categoriesShowTheirChildrenAndOpenTheSearch() {
        signIn("13800000001", "123456");
        TypeActivity types = Robolectric.buildActivity(TypeActivity.class).setup().get();
        idle(1000);
        LinearLayout tops = types.findViewById(R.id.ll_type);
        ListView children = types.findViewById(R.id.lv_type_detail);
        // Two top categories are listed; the first is selected on opening and its children fill
        // lv_type_detail, and selecting the other switches both the selection and the child list.
        assertEquals(2, tops.getChildCount());
        assertTrue(tops.getChildAt(0).findViewById(R.id.tv_type).isSelected());
        assertTrue(textsOf(children).contains("童装"));

        tops.getChildAt(1).findViewById(R.id.tv_type).performClick();
        idle(300);
        assertTrue(tops.getChildAt(1).findViewById(R.id.tv_type).isSelected());
        assertFalse(tops.getChildAt(0).findViewById(R.id.tv_type).isSelected());
        assertTrue(textsOf(children).contains("收纳") && !textsOf(children).contains("童装"));

        tops.getChildAt(0).findViewById(R.id.tv_type).performClick();
        idle(300);
        // tv_more on the first child row starts SearchActivity, which shows the tag name carried
        // by the intent and lists results for it.
        children.getChildAt(0).findViewById(R.id.tv_more).performClick();
        Intent open = shadowOf(types).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle(1500);
        assertEquals("女装", ((TextView) screen.findViewById(R.id.tv_tag_name)).getText().toString());
        assertTrue(results(screen) > 0);
    }
}
