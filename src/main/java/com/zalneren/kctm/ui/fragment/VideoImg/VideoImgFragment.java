/*
 * Shows a feed screen with three categories (suggested, news, scene), each rendered by its own
 * VideoImgFaxianFragment stacked in one container. Tapping a category recolors the labels, moves
 * the indicator, shows the matching child while hiding the other two, and requests that category's
 * feed. checked_type is the shared state: it becomes the category sent with the request and picks
 * which child a pull-to-refresh reloads. The constructor creates the children and begins a
 * transaction that refreshView later commits, so refreshView has to run after construction for the
 * children to be added.
 */
package com.zalneren.kctm.ui.fragment.VideoImg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class VideoImgFragment extends BaseInteractFragment implements View.OnClickListener{

    private TextView tv_suggested, tv_news, tv_scene;
    private TextView tv_suggested_indicator, tv_news_indicator, tv_scene_indicator;
    private LinearLayout suggested_type, news_type, scene_type;
    private TextView home_title_search;
    private SmartRefreshLayout smart_refresh_layout;
    private VideoImgFaxianFragment suggested_fragment, news_fragment, scene_fragment;
    /**
     * Set to true before each pull-to-refresh request and never cleared here, so every response or
     * failure ends the refresh animation.
     */
    private boolean isRefresh = true;

    HomeActivity homeActivity;

    /**
     * Holds "SUGGESTED", "NEWS" or "SCENE"; it starts as "SUGGESTED" and each tab click overwrites
     * it.
     */
    private String checked_type;
    /**
     * Holds the uncommitted transaction from the constructor until refreshView commits it; each
     * tab click then replaces it with a new transaction.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Leaves homeActivity, the child fragments and the pending transaction unset; only the other
     * constructor fills them.
     */
    public VideoImgFragment() {

    }

     public VideoImgFragment(HomeActivity homeActivity) {
        super(R.layout.fragment_video_img);
        this.homeActivity = homeActivity;
        checked_type = "SUGGESTED";

      suggested_fragment = new VideoImgFaxianFragment(homeActivity);
      news_fragment = new VideoImgFaxianFragment(homeActivity);
      scene_fragment = new VideoImgFaxianFragment(homeActivity);

      // Added here, committed later in refreshView()
      fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
      // All three children share one container id, so which one appears depends on show/hide
      // rather than replace.
      fragmentTransaction.add(R.id.faxian_fragment, suggested_fragment);
      fragmentTransaction.add(R.id.faxian_fragment, news_fragment);
      fragmentTransaction.add(R.id.faxian_fragment, scene_fragment);
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView(View view) {

        smart_refresh_layout = (SmartRefreshLayout)view.findViewById(R.id.smart_refresh_layout);
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh = true;
                // Picks the child for the current category; any value other than "NEWS" or "SCENE"
                // falls back to the suggested child.
                getDateList("NEWS".equals(checked_type) ? news_fragment : "SCENE".equals(checked_type) ? scene_fragment : suggested_fragment);
                // Schedules the indicator to close after 5000 ms, so it still stops if no callback
                // arrives; the callbacks close it sooner.
                if(isRefresh)smart_refresh_layout.finishRefresh(5000);
            }
        });
        // Load-more is switched off, so the empty listener below never fires.
        smart_refresh_layout.setEnableLoadMore(false);
        smart_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        home_title_search = (TextView)view.findViewById(R.id.home_title_search);
        suggested_type = (LinearLayout)view.findViewById(R.id.suggested_type);
        news_type = (LinearLayout)view.findViewById(R.id.news_type);
        scene_type = (LinearLayout)view.findViewById(R.id.scene_type);

        tv_suggested = (TextView)view.findViewById(R.id.tv_suggested);
        tv_news = (TextView)view.findViewById(R.id.tv_news);
        tv_scene = (TextView)view.findViewById(R.id.tv_scene);

        tv_suggested_indicator = (TextView)view.findViewById(R.id.tv_suggested_indicator);
        tv_news_indicator = (TextView)view.findViewById(R.id.tv_news_indicator);
        tv_scene_indicator = (TextView)view.findViewById(R.id.tv_scene_indicator);

        home_title_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });

        suggested_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked_type = "SUGGESTED";
                tv_suggested.setTextColor(Color.parseColor("#F0375F"));
                tv_news.setTextColor(Color.parseColor("#000000"));
                tv_scene.setTextColor(Color.parseColor("#000000"));

                tv_suggested_indicator.setVisibility(View.VISIBLE);
                tv_news_indicator.setVisibility(View.INVISIBLE);
                tv_scene_indicator.setVisibility(View.INVISIBLE);

                // A new transaction is begun because a committed transaction cannot be committed
                // again.
                fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(suggested_fragment);
                fragmentTransaction.hide(news_fragment);
                fragmentTransaction.hide(scene_fragment);
                fragmentTransaction.commit();

                // The feed is requested on every tap, even when this tab is already selected.
                getDateList(suggested_fragment);

            }
        });


        news_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked_type = "NEWS";
                tv_suggested.setTextColor(Color.parseColor("#000000"));
                tv_news.setTextColor(Color.parseColor("#F0375F"));
                tv_scene.setTextColor(Color.parseColor("#000000"));

                tv_suggested_indicator.setVisibility(View.INVISIBLE);
                tv_news_indicator.setVisibility(View.VISIBLE);
                tv_scene_indicator.setVisibility(View.INVISIBLE);

                fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(suggested_fragment);
                fragmentTransaction.show(news_fragment);
                fragmentTransaction.hide(scene_fragment);
                fragmentTransaction.commit();

                getDateList(news_fragment);
            }
        });


        scene_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked_type = "SCENE";
                tv_suggested.setTextColor(Color.parseColor("#000000"));
                tv_news.setTextColor(Color.parseColor("#000000"));
                tv_scene.setTextColor(Color.parseColor("#F0375F"));

                tv_suggested_indicator.setVisibility(View.INVISIBLE);
                tv_news_indicator.setVisibility(View.INVISIBLE);
                tv_scene_indicator.setVisibility(View.VISIBLE);
                fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(suggested_fragment);
                fragmentTransaction.hide(news_fragment);
                fragmentTransaction.show(scene_fragment);
                fragmentTransaction.commit();

                getDateList(scene_fragment);
            }
        });

        // Initial load for the suggested tab, matching the category set in the constructor.
        getDateList(suggested_fragment);
    }

    /**
     * Requests the feed for checked_type using the stored cookie, then hands the "feedsList" array
     * to the given child. The child is passed in rather than looked up, so the data goes to the
     * fragment chosen when the request started.
     */
    public void getDateList(final VideoImgFaxianFragment fra){

        String str = Common.getCookie(homeActivity);
        RequestService.getFeedsNews(str, checked_type, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                RequestService.commonLog("getFeedsNews", new Gson().toJson(response.body()));
                // The body is re-serialized to a JSON string and reparsed to walk it as a tree. A
                // null body becomes "null", which parses to a non-object.
                String gson_str = new Gson().toJson(response.body());
                JsonParser jsonParse = new JsonParser();
                JsonElement je = jsonParse.parse(gson_str);
                // Non-object roots are replaced by an empty object, so the "is_succ" check below
                // simply fails instead of throwing.
                JsonObject rootObj = je.isJsonObject() ? je.getAsJsonObject() : new JsonObject();
                // For {"is_succ":1,"feedsList":[...]} the array reaches updateData. For
                // {"is_succ":0} nothing is updated and only the refresh is finished.
                if(rootObj.has("is_succ") && rootObj.get("is_succ").getAsInt() == 1){

                    // If "feedsList" is absent, get returns null and null is passed on to
                    // updateData.
                    JsonArray jsonArray = (JsonArray) rootObj.get("feedsList");

                    fra.updateData(jsonArray);
                }

                // Runs whether or not the data was accepted, so an unsuccessful reply still ends
                // the refresh animation.
                if(isRefresh)smart_refresh_layout.finishRefresh();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if(isRefresh)smart_refresh_layout.finishRefresh();
            }
        });

    }


    @Override
    public void refreshView() {


        // Commits the constructor's three adds in the same transaction that shows the suggested
        // child and hides the others, so the first visible state matches the selected tab.
        fragmentTransaction.show(suggested_fragment);
        fragmentTransaction.hide(news_fragment);
        fragmentTransaction.hide(scene_fragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onSuccess(BaseModel res) {


    }
}
