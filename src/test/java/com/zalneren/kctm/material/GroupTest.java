/*
 * Exercises the group screens. groupList hosts a GroupDetailFragment of a given type and loads it,
 * after which tests open a poster's space and a post's page, share a post, and play a video post
 * in the big player. Other tests buy from a member's space and search products. Screens are built
 * from the intents earlier clicks started. Waits are by polling for on-screen text or for a wanted
 * toast, never by a fixed check right after a click.
 */
package com.zalneren.kctm.material;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.ui.fragment.GroupDetailFragment;
import com.zalneren.kctm.ui.group.GroupBigVideoActivity;
import com.zalneren.kctm.ui.group.GroupSearchActivity;
import com.zalneren.kctm.ui.group.MyGroupCenterActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group lists of posts, a member's space, the big video player and the product search. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends MaterialTestSupport {

    /** A group list of the given label, loaded as its pager page loads it. */
    private static Host groupList(String type) {
        // setType comes before show and getGroupList, so the list is requested for that type, e.g.
        // "3" for the posts below.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GroupDetailFragment list = new GroupDetailFragment();
        list.setType(type);
        host.show(list);
        list.getGroupList();
        return host;
    }

    /**
     * Steps up to 250 times until the latest toast equals wanted, then returns the latest toast
     * whatever it is, so a failing assertEquals shows the text that did come.
     */
    private static String toast(String wanted) {
        for (int k = 0; k < 250 && !wanted.equals(ShadowToast.getTextOfLatestToast()); k++) {
            step();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPostOpensItsOwnersSpaceWithHisPosts() {
        Host host = groupList("3");
        assertTrue(waitForText(host.getWindow().getDecorView(), "收纳箱到货了，衣柜瞬间整齐。", 5000));
        // findViewById returns the first tv_content in the hierarchy, the first loaded post.
        host.findViewById(R.id.tv_content).performClick();
        Intent space = shadowOf(host).getNextStartedActivity();
        assertEquals(MyGroupCenterActivity.class.getName(), space.getComponent().getClassName());

        MyGroupCenterActivity center = Robolectric.buildActivity(MyGroupCenterActivity.class, space).setup().get();
        assertTrue(waitForText(center.getWindow().getDecorView(), "收纳箱到货了，衣柜瞬间整齐。", 5000));
        assertTrue("his name heads the space", texts(center).contains("小林"));
        // A post by another member must not appear in this member's space.
        assertFalse("only his posts", texts(center).contains("宝宝穿上很舒服，面料软。"));
    }

    @Test
    public void tappingAPostOpensThatPostsPage() {
        Host host = groupList("3");
        assertTrue(waitForText(host.getWindow().getDecorView(), "收纳箱到货了，衣柜瞬间整齐。", 5000));
        ListView rows = ((PullToRefreshListView) host.findViewById(R.id.lv_group)).getRefreshableView();
        // Header views take the first positions, so the first post's position equals the header
        // count; getChildAt(first) matches it only while the list is at the top.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, first);
        Intent page = shadowOf(host).getNextStartedActivity();
        // The extra is the assertion message, so a failure shows the actual page address.
        assertTrue(page.getStringExtra("data"), page.getStringExtra("data").endsWith("/m/feed/3/"));
    }

    @Test
    public void sharingAPostNeedsSignInThenCopiesTheTextForWeChat() {
        Host host = groupList("3");
        waitForText(host.getWindow().getDecorView(), "收纳箱到货了，衣柜瞬间整齐。", 5000);
        host.findViewById(R.id.iv_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A different account signs in; the list is then reloaded in a new host.
        signIn("13800000003", "888888");
        host = groupList("3");
        waitForText(host.getWindow().getDecorView(), "收纳箱到货了，衣柜瞬间整齐。", 5000);
        host.findViewById(R.id.iv_share).performClick();
        // One step lets the share panel show before shareTo taps its option.
        step();
        shareTo(host, R.id.tv_wchat);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("收纳箱到货了，衣柜瞬间整齐。", clipboard.getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
        Intent wechat = shadowOf(host).getNextStartedActivity();
        // After copying, the share goes out as ACTION_SEND_MULTIPLE aimed at the com.tencent.mm
        // package.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
    }

    @Test
    public void aVideoPostPlaysInTheBigPlayer() {
        // The splash stores the map of downloaded videos.
        PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "key_video_path", new HashMap<String, String>());
        Host host = groupList("1");
        waitForText(host.getWindow().getDecorView(), "跑鞋实测：10公里不累脚。", 5000);
        host.findViewById(R.id.fl_video).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        // The player's address travels as a serializable "data" extra holding a String.
        String url = (String) play.getSerializableExtra("data");
        assertTrue(url.endsWith("/video/f2.mp4"));

        GroupBigVideoActivity player = Robolectric.buildActivity(GroupBigVideoActivity.class, play).setup().get();
        // The spinner stays visible until the player is prepared.
        assertEquals(View.VISIBLE, player.findViewById(R.id.pb_video).getVisibility());
        // The phone's media framework knows the clip, and the screen gives the player its surface.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 100));
        TextureView video = player.findViewById(R.id.ttv_video);
        // The listener is called by hand, with SurfaceTexture(0) and a 320 by 180 size, because
        // nothing draws a real surface.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // 300 ms of idle time passes the 100 ms preparation delay, so preparation has finished
        // when the spinner is checked.
        idle(300);
        assertEquals("prepared: the spinner goes", View.GONE, player.findViewById(R.id.pb_video).getVisibility());
    }

    @Test
    public void buyingFromASpaceNeedsASizeAndFillsTheCart() {
        signIn("13800000002", "abc123");
        GroupObj owner = new GroupObj();
        // The space is opened for owner id 1 through the "data" extra.
        owner.setOwner_id("1");
        owner.setNick_name("小林");
        MyGroupCenterActivity center = Robolectric.buildActivity(MyGroupCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGroupCenterActivity.class).putExtra("data", owner)).setup().get();
        waitForText(center.getWindow().getDecorView(), "购买", 5000);
        center.findViewById(R.id.iv_addto).performClick();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("the product of the post", waitForText(dialog, "折叠收纳箱三件套", 1000));
        dialog.findViewById(R.id.tv_add).performClick();
        // Adding without a size only gives the size-required toast.
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) dialog.findViewById(R.id.fll_size)).getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("添加成功，在购物车等亲～", toast("添加成功，在购物车等亲～"));
    }

    @Test
    public void theSearchFindsProductsAndKeepsTheKeywords() {
        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_key);
        key.setText("裙");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key does.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitForText(search.getWindow().getDecorView(), "碎花雪纺连衣裙", 5000));
        key.setText("不存在的东西");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("暂无数据", toast("暂无数据"));
        // An empty result gives both a toast and an empty-list text.
        assertTrue(texts(search).contains("暂无相关商品"));

        GroupSearchActivity again = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        // A new search screen still lists both keywords, so they outlive the activity; tv_clear
        // then removes them.
        assertTrue(texts(again).containsAll(java.util.Arrays.asList("不存在的东西", "裙")));
        again.findViewById(R.id.tv_clear).performClick();
        assertFalse(texts(again).contains("裙"));
    }
}
