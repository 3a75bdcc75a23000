/*
 * Footer view for a SwipeMenuRecyclerView that switches between a spinner with a loading message,
 * a tap-to-load prompt, end-of-list messages and an error message as the list calls its
 * LoadMoreView methods. onWaitToLoadMore keeps the listener it is given, and any later tap on the
 * footer calls that listener's onLoadMore, so a click can ask for more data once a listener has
 * been set.
 */
package com.zalneren.kctm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * <p>loading more view.</p>
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView,
        View.OnClickListener {

    /**
     * 监听.
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    
    public DefineLoadMoreView(Context context) {
        this(context, null);
    }

    public DefineLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Full width and wrapped height; the footer stays hidden until the list first reports
        // loading, waiting, an end or an error.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 60dp converted to pixels and rounded: at a density of 2.0 this is 120.5, cast to 120.
        int height = (int) (60 * metrics.density + 0.5);
        setMinimumHeight(height);

        inflate(getContext(), R.layout.recycler_swipe_view_load_more, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTvMessage = (TextView) findViewById(R.id.tv_load_more_message);

        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(R.string.recycler_swipe_load_more_message);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // With hasMore the footer turns INVISIBLE and keeps its space. Otherwise the spinner is
        // hidden and one of two end messages is shown, chosen by dataEmpty.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            if (dataEmpty) {
                mProgressBar.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText("已加载完毕");
            } else {
                mProgressBar.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText(R.string.recycler_swipe_more_not);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;

        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(R.string.recycler_swipe_click_load_more);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        // An empty or null message falls back to the default error string.
        mTvMessage.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.recycler_swipe_load_error) : errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

}
