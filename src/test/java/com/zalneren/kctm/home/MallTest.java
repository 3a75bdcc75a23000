/*
 * Robolectric tests of the mall tab on the home screen: the head tabs and the pages they select,
 * banner and row clicks that open a shop, pull-to-refresh and load-more on the first page's list,
 * and the brand drawer with its day and all filters and its name search. The helpers walk view
 * trees to collect visible texts or to find a view by id and text, send a three-event touch drag,
 * and reach each page's view through the pager's adapter. The expected names and counts are the
 * ones the backend answers with.
 */
package com.zalneren.kctm.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestSupport {

    /** The visible texts under a view. */
    static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, not even its children; empty texts are
        // skipped, but unlike StartApp.collect the texts are neither trimmed nor checked for
        // blanks.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The first view under root with the given id that shows the given text. */
    static View withText(View root, int id, String text) {
        // Depth first with children in index order, so the first match in layout order wins;
        // returns null when nothing matches. Both the id and the exact text must match, which
        // tells apart list rows that share one id.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drags over the view from y1 to y2. */
    public static void drag(View view, float y1, float y2) {
        // All three events share the down time t, and the event time steps by 100 ms; x stays at
        // 50 and the move lands halfway, e.g. drag(v, 50, 400) passes through y 225. Dragging from
        // small to large y pulls down to refresh, and the reverse pushes up to load more.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y2, 0));
    }

    /** The view of the mall's page at the given position. */
    static View page(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.vp_fragment);
        // Positions 0 to 2 match the three head tabs in order.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void headTabsAndPagesFollowEachOther() {
        HomeActivity home = HomeActivityTest.startHome();
        RecyclerView tabs = home.findViewById(R.id.head_tabs_swipe);
        // The head tab list holds three tabs whose order matches the pager pages: clicking tab 1
        // moves the pager to page 1, and moving the pager to page 2 moves the underline to tab 2.
        assertEquals(3, tabs.getChildCount());
        assertEquals("今日上新", ((TextView) tabs.getChildAt(0).findViewById(R.id.head_tab_name)).getText().toString());
        assertTrue(textsOf(page(home, 0)).contains("森系女装馆"));

        tabs.getChildAt(1).performClick();
        idle(1000);
        ViewPager pager = home.findViewById(R.id.vp_fragment);
        assertEquals(1, pager.getCurrentItem());
        assertTrue("爆款 lists its shops", textsOf(page(home, 1)).contains("运动空间"));

        pager.setCurrentItem(2);
        // The longer idle lets the tab underline follow the page change before it is checked.
        idle(1500);
        assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.underline_head_tab).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildAt(1).findViewById(R.id.underline_head_tab).getVisibility());
        assertTrue("预告 counts down to the start", textsOf(page(home, 2)).contains("距活动开始还有"));
    }

    @Test
    public void bannerAndRowsOpenTheShop() {
        HomeActivity home = HomeActivityTest.startHome();
        View first = page(home, 0);
        ViewGroup banner = first.findViewById(R.id.banner_head);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        // Both the banner item and the row's count text start ShopDetailActivity with activity_id
        // 1, the first page's first shop.
        Intent shop = HomeActivityTest.nextStarted(home);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("activity_id"));
        assertEquals("森系女装馆", ((DataActivityObj) shop.getSerializableExtra("activity")).getShop_name());

        withText(first, R.id.type_count_tv, "3款").performClick();
        shop = HomeActivityTest.nextStarted(home);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("activity_id"));

        home.findViewById(R.id.home_title_search).performClick();
        assertEquals(SearchActivity.class.getName(), HomeActivityTest.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void pullToRefreshAndLoadMoreKeepTheRowsOnce() {
        HomeActivity home = HomeActivityTest.startHome();
        View first = page(home, 0);
        RecyclerView list = first.findViewById(R.id.today_list);
        int rows = list.getAdapter().getItemCount();
        // An array lets the anonymous observer change the count; onChanged fires once for each
        // full data-set change, one per answered request.
        final int[] answers = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        View refresh = first.findViewById(R.id.smart_refresh);
        drag(refresh, 50, 400);
        idle(1500);
        assertEquals("the refresh is answered", 1, answers[0]);
        // An unchanged row count after the refresh shows that the reply replaces the rows rather
        // than being appended to them.
        assertEquals("a refresh replaces the rows", rows, list.getAdapter().getItemCount());

        // Scrolls to the last row before the upward drag so that the list is at its end, where the
        // drag asks for the next page.
        list.scrollToPosition(rows - 1);
        idle(300);
        drag(refresh, 400, 50);
        idle(1500);
        assertEquals("the next page is answered", 2, answers[0]);
        // The second answer adds no rows, so the count still equals rows.
        assertEquals("the stand-in has no second page: the rows stay", rows, list.getAdapter().getItemCount());
        assertTrue(textsOf(first).contains("潮童小铺"));
    }

    @Test
    public void drawerListsLiveAndComingBrandsAndFiltersThem() {
        HomeActivity home = HomeActivityTest.startHome();
        home.findViewById(R.id.home_title_menu_btn).performClick();
        // The drawer slides while the window draws.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Twenty rounds of drawing and stepping are enough here for the drawer to reach fully
        // open; the 480 by 800 bitmap only serves as a draw target.
        for (int i = 0; i < 20; i++) {
            home.getWindow().getDecorView().draw(new Canvas(screen));
            step();
        }
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        View menu = home.findViewById(R.id.id_container_menu);
        // With all brands shown, the count reads 4; after home_brand_day is clicked, tv_yg_count
        // reads 2 and the coming brands show their countdown text.
        assertEquals("4", ((TextView) menu.findViewById(R.id.tv_qbzb_count)).getText().toString());
        assertTrue(textsOf(menu).contains("森系女装馆"));

        menu.findViewById(R.id.home_brand_day).performClick();
        idle(1000);
        assertEquals("2", ((TextView) menu.findViewById(R.id.tv_yg_count)).getText().toString());
        assertTrue("coming brands count down to their start", textsOf(menu).contains("距活动"));

        menu.findViewById(R.id.home_brand_all).performClick();
        idle(1000);
        EditText search = menu.findViewById(R.id.home_title_search);
        // Typing filters the drawer's list by name without any search action; clearing the text
        // and idling restores the full list.
        search.setText("童");
        idle(300);
        List<String> found = textsOf(menu);
        assertTrue(found.contains("潮童小铺"));
        assertFalse(found.contains("森系女装馆"));
        search.setText("");
        idle(1000);
        assertTrue(textsOf(menu).contains("森系女装馆"));

        // A grid item's title click starts ShopDetailActivity with the activity object as an
        // extra.
        withText(menu, R.id.brand_grid_item_title, "森系女装馆").performClick();
        Intent shop = HomeActivityTest.nextStarted(home);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertNotNull(shop.getSerializableExtra("activity"));
    }
}
