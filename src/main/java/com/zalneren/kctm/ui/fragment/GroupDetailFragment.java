/*
 * Shows a pull-to-refresh list of group feed posts fetched ten at a time, and lets the user open a
 * post's link, open the poster's center, delete a post, repost it to their own space, or share it.
 * refreshView must run after findView, since it builds the list and adapter and wires every
 * listener onto lv_group. Most requests go through BaseAsyncTask with this fragment attached, and
 * onSuccess dispatches on the interface code of each reply. Row actions first record clickPosition
 * or group_item, and the reply handler or ReturnShare reads that saved state afterwards.
 */
package com.zalneren.kctm.ui.fragment;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.GroupAdapter;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.group.MyGroupCenterActivity;
import com.zalneren.kctm.ui.group.ProductDetailActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.ShareSuccessListener;
import com.zalneren.kctm.util.ShareUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailFragment extends BaseInteractFragment {

    private PullToRefreshListView lv_group;
    private GroupAdapter adapter;
    private ArrayList<GroupObj> mList;

    /**
     * Page number sent as start_num; 0 means the first page, and a reply for page 0 replaces the
     * list instead of appending to it.
     */
    private int page = 0;
    /**
     * Adapter position of the row whose delete or repost is in flight, or -1 when none; a
     * successful delete removes that row and resets this to -1.
     */
    private int clickPosition = -1;
    /**
     * Sent as the type parameter of every list request; setType changes it for later fetches.
     */
    private String type = "2";
    /**
     * Post chosen when the share icon is tapped; ReturnShare and its helpers read its images,
     * content, link and product id.
     */
    private GroupObj group_item;

    public GroupDetailFragment() {
        super(R.layout.frag_group_detail);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View view) {
        lv_group = (PullToRefreshListView) view.findViewById(R.id.lv_group);
    }

    @Override
    public void refreshView() {
        mList = new ArrayList<>();
        adapter = new GroupAdapter(mActivity,mList,1);
        lv_group.setAdapter(adapter);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted; with
                // one header, a tap at position 1 opens item 0, and taps on headers fall outside
                // the range and are ignored.
                int index = position - lv_group.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < mList.size()) {
                    opwnWeb(mList.get(index).getFeed_link());
                }
            }
        });
        lv_group.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, which the reply then uses to clear the
                // list.
                page = 0;
                getGroupList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, whose rows are appended after the current ones.
                page++;
                getGroupList();
            }
        });

        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_pic :
                    case R.id.tv_store :
                    case R.id.tv_content :        // 进入微信圈详情
                        // Picture, store name and text all open the poster's center page with the
                        // whole post.
                        startActivity(MyGroupCenterActivity.class, mList.get(position));
                        break;
                    case R.id.iv_delete :         // 删除
                        clickPosition = position;
                        deleteFeeds();
                        break;
                    case R.id.iv_share_to_self:   // 转发到自己的微信圈
                        clickPosition = position;
                        shareToSelf();
                        break;
                    case R.id.iv_share:           // 分享
                        // Sharing needs a signed-in user; otherwise the login screen opens and
                        // group_item is left unchanged.
                        if (null == getUserData()) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        group_item = mList.get(position);
                        // ReturnShare later shares whatever group_item holds, so it is saved
                        // before the dialog appears.
                        mActivity.showShareDialog("分享链接");
                        break;
                }
            }

            @Override
            public void onCustomerListener(View v, int position, int id) {

            }
        });
        // Placeholder post so group_item is not null before the first share tap.
        group_item = new GroupObj();
    }

    /**
     * Routes a post link: links with /detail/ open the product page with the last path segment as
     * id, e.g. .../detail/123 gives 123; category search links open product search with the text
     * after the last =, e.g. ...global_category_id=45 gives 45; any other link opens in
     * WebActivity with request code 1. Empty or null links do nothing.
     */
    private void opwnWeb(String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(url.indexOf("/detail/")!=-1){
            String[] stringArr =  url.split("/");
            if(stringArr.length>0){
                startActivity(ProductDetailActivity.class, stringArr[stringArr.length - 1]);
            }

        }else if(url.indexOf("search_product/?global_category_id=")!=-1){
            String[] stringArr =  url.split("=");
            if(stringArr.length>0){
                SearchObj  obj = new SearchObj();
                obj.setSearch_type("product");
                obj.setSearch_name("");
                obj.setGlobal_category_id(stringArr[stringArr.length - 1]);
                startActivity(SearchActivity.class, obj);
            }
        }else {
            startActivityForResult(WebActivity.class, url, 1);
        }
    }

    /**
     * 获取微信圈列表
     */
    public void getGroupList() {
        // Builds the runtime type ArrayList<GroupObj> so the reply is parsed as a list, which
        // onSuccess then casts back.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, GroupObj.class);
        BaseAsyncTask<GroupObj> task = new BaseAsyncTask<GroupObj>(mActivity, t, InterfaceFinals.GROUP);
        task.setFragment(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The page index itself is sent as start_num, with the page size fixed at ten.
        params.put("start_num", "" + page);
        params.put("numbers", "10");

        task.execute(new HashMap[]{params});
    }

    /**
     * 删除微信圈
     */
    public void deleteFeeds() {
        // The bounds check keeps a -1 or stale position from reaching mList.get.
        if (clickPosition >= 0 && clickPosition < mList.size()) {
            Type t = Object.class;
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t, InterfaceFinals.DELETE_WECHAT, true);
            task.setFragment(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("feeds_id", mList.get(clickPosition).getFeed_id());
            task.execute(new HashMap[]{params});
        }
    }

    /**
     * 转发到自己的微信圈
     */
    public void shareToSelf() {
        if (clickPosition >= 0 && clickPosition < mList.size()) {
            Type t = Object.class;
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, t, InterfaceFinals.SHARE_TO_SELF_SPACE, true);
            task.setFragment(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("feeds_id", mList.get(clickPosition).getFeed_id());
            task.execute(new HashMap[]{params});
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Stops the pull indicator for every reply type, not only list loads, so a refresh never
        // stays spinning.
        lv_group.onRefreshComplete();
        switch (res.getInfCode()) {
            case GROUP:
                ArrayList<GroupObj> List = (ArrayList<GroupObj>) res.getDatas();
                // Clearing happens before the empty check, so an empty first page also wipes the
                // old rows.
                if (page == 0) {
                    mList.clear();
                }
                // An empty later page leaves existing rows in place and only shows a toast.
                if (List == null || List.isEmpty()) {
                    if (page == 0) {
                        showToast("暂无数据");
                    } else {
                        showToast("暂无更多数据");
                    }
                } else {
                    mList.addAll(List);
                }
                adapter.notifyDataSetChanged();
                // Jumps back to the top after a fresh first page, and only when it has rows.
                if (page == 0 && mList.size() > 0) {
                    lv_group.getRefreshableView().smoothScrollToPosition(0);
                }

                break;
            case DELETE_WECHAT:                   // 删除返回
                showToast("删除成功");
                // Re-checks the saved position because a refresh may have shrunk the list while
                // the delete was pending.
                if (clickPosition >= 0 && clickPosition < mList.size()) {
                    mList.remove(clickPosition);
                    adapter.notifyDataSetChanged();
                    clickPosition = -1;
                }
                break;
            case SHARE_TO_SELF_SPACE:             // 转发返回
                showToast("转发成功");
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Also ends the pull indicator on failure before the base class handles the error.
        lv_group.onRefreshComplete();
        super.onFail(res);
    }


    /**
     * Shares group_item according to the tapped view. The Sina, WeChat and Qzone paths first
     * report a share through productState; the copy path instead sets OtherFinals.isShare and
     * reports through H5ShareStat only after the share callback fires. img_url holds the first
     * image, or stays empty when there is none.
     */
    public void ReturnShare(View v) {
        String img_url = "";
        if (group_item.getImgs().size() > 0) {
            img_url = group_item.getImgs().get(0);
        }
        switch (v.getId()) {
            case R.id.tv_sina:
                productState("1");
                ShareObj shareData = new ShareObj();
                shareData.setContent(group_item.getContent());
                if (!TextUtils.isEmpty(img_url)) {
                    // Any text from the first !p onward is dropped, e.g. a.jpg!p1 becomes a.jpg.
                    if (img_url.indexOf("!p") != -1) {
                        shareData.setImageUrl(img_url.substring(0, img_url.indexOf("!p")));
                    } else {
                        shareData.setImageUrl(img_url);
                    }
                }
                shareData.setUrl(group_item.getFeed_link());
                ShareUtil.shareSina(mActivity, shareData);
                break;
            case R.id.tv_wchat:

                productState("1");
                // The post text goes to the clipboard before WeChat opens, and the share gets the
                // locally cached image files and their count.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                cm.setText(group_item.getContent());
                showToast("已成功复制到剪贴板");
                ShareUtil.ShareWchat(mActivity, getShareImg(), group_item.getContent(), img_url,
                        group_item.getImgs().size());

                break;
            case R.id.tv_qzone:
                productState("1");
                ShareUtil.shareQzone(mActivity, getShareImg(), group_item.getContent(), group_item.getImgs().size());
                break;
            case R.id.tv_copy:
                OtherFinals.isShare = true;
                ShareObj shareData2 = new ShareObj();
                shareData2.setContent(group_item.getFeed_title());
                shareData2.setUrl(group_item.getFeed_link());

                String img1 = "";
                if (group_item.getImgs() != null && group_item.getImgs().size() > 0) {
                    String img = group_item.getImgs().get(0);
                    // Cuts at the last !p and appends !p2, e.g. a.jpg!p1 becomes a.jpg!p2 and
                    // a.jpg becomes a.jpg!p2; with no images a default picture under HTTP_BASE is
                    // used.
                    if (group_item.getImgs().get(0).lastIndexOf("!p") != -1) {
                        img = group_item.getImgs().get(0).substring(0, group_item.getImgs().get(0).lastIndexOf("!p"));
                    }
                    img1 = img + "!p2";
                } else {
                    img1 = RequestService.HTTP_BASE + "/static/mobile/images/shop_default.jpg";
                }

                shareData2.setImageUrl(img1);
                ShareUtil.shareWechat(mActivity, shareData2, new ShareSuccessListener() {

                    @Override
                    public void ShareSuccess() {
                        H5ShareStat(group_item.getFeed_link());
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 分享统计
     */
    private void H5ShareStat(String s) {
        // Sends the shared link under the url key.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, Object.class, InterfaceFinals.H5_SHARE_STAT);
        HashMap<String, String> map = new HashMap<>();
        map.put("url", s);
        task.execute(new HashMap[]{map});
    }

    /**
     * 返回分享图片的本地缓存文件
     *
     * @return File[]
     */
    private File[] getShareImg() {
        // One entry per image URL, in the same order, each pointing at the image loader's
        // disk-cache file for that URL.
        File[] files = new File[group_item.getImgs().size()];
        for (int i = 0; i < group_item.getImgs().size(); i++) {
            files[i] = new File(ImageLoader.getInstance().getDiskCache().get(group_item.getImgs().get(i)).toString());
        }
        return files;
    }

    /**
     * 商品状态改变
     *
     * @param stat_type 分享次数增加 stat_type= 1 分享
     */
    private void productState(String stat_type) {
        // Posts without a product id send no state update.
        if (TextUtils.isEmpty(group_item.getProduct_id()))
            return;
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(mActivity, Object.class,
                InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("product_id", group_item.getProduct_id());
        map.put("stat_type", stat_type);
        task.setFragment(this);
        task.execute(new HashMap[]{map});
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
