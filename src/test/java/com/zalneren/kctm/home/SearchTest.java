package com.zalneren.kctm.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.kctm.AppTestSupport;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.fragment.TypeActivity;
import com.zalneren.kctm.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(1500);
    }

    private static int results(SearchActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.detail_list)).getAdapter().getItemCount();
    }

    @Test
    public void textSearchFiltersProductsAndKeepsTheHistory() {
        // The results show the member's agent price, so they are for a logged-in user.
        signIn("13800000001", "123456");
        HomeActivity home = HomeActivityTest.startHome();
        home.findViewById(R.id.home_title_search).performClick();
        Intent open = HomeActivityTest.nextStarted(home);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        search(screen, "T恤");
        assertEquals(2, results(screen));
        List<String> shown = texts(screen);
        assertTrue(shown.contains("儿童纯棉T恤"));
        assertFalse("the history gives way to the results", shown.contains("历史搜索"));
        search(screen, "没有这个");
        assertEquals(0, results(screen));

        screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle(300);
        View history = screen.findViewById(R.id.search_history_swipe_view);
        assertTrue(textsOf(history).contains("T恤") && textsOf(history).contains("没有这个"));
        withText(history, R.id.histoy_tv, "T恤").performClick();
        idle(1500);
        assertEquals("a history word searches again", 2, results(screen));
    }

    @Test
    public void clearingTheHistoryAsksFirst() {
        signIn("13800000001", "123456");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchActivity first = screen;
        search(first, "瑜伽");
        assertTrue(until(() -> results(first) == 1, 5000));
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View history = screen.findViewById(R.id.search_history_swipe_view);
        idle(300);
        assertTrue(textsOf(history).contains("瑜伽"));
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
        children.getChildAt(0).findViewById(R.id.tv_more).performClick();
        Intent open = shadowOf(types).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle(1500);
        assertEquals("女装", ((TextView) screen.findViewById(R.id.tv_tag_name)).getText().toString());
        assertTrue(results(screen) > 0);
    }
}
