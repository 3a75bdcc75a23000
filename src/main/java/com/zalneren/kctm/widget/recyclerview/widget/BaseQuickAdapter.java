/*
 * Builds the RecyclerView's rows from mData, with at most one header row before them and one
 * footer row after them. getItemViewType splits positions by the header count and the data size.
 * onCreateViewHolder inflates data rows or reuses the header and footer wrappers, and
 * onBindViewHolder hands only data rows to convert. Each click reaches its listener with the
 * layout position minus the header count.
 */
package com.zalneren.kctm.widget.recyclerview.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, one layout per item, with an optional header and footer
 * (each a vertical LinearLayout holding the views added to it). Positions given to the listeners
 * and to convert are data positions, headers not counted.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * The three view types must differ, because getItemViewType and the grid span lookup tell rows
     * apart only by them.
     */
    private static final int TYPE_HEADER = 0x111;
    private static final int TYPE_FOOTER = 0x333;
    private static final int TYPE_DATA = 0;

    protected List<T> mData;
    private int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // The given list is kept as is, not copied, so later changes to it appear once the adapter
        // is notified. A null list becomes an empty one.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // All headers share one wrapper, created on the first call with that header's context,
            // so the header row count is at most 1.
            mHeaderLayout = newWrapper(header);
        }
        mHeaderLayout.addView(header);
        // Rebinds every row, since adding the first header shifts all data positions by one.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newWrapper(footer);
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    private LinearLayout newWrapper(View child) {
        LinearLayout layout = new LinearLayout(child.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For a header, five items and a footer this is 7: position 0 is the header, positions 1
        // to 5 are data, and position 6 is the footer.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        if (position >= getHeaderLayoutCount() + mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_DATA;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = detach(mHeaderLayout);
        } else if (viewType == TYPE_FOOTER) {
            view = detach(mFooterLayout);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        final K holder = (K) new BaseViewHolder(view);
        // Gives the holder its adapter, which the holder's child click listeners use to reach the
        // child listener and the header count.
        holder.adapter = this;
        if (viewType == TYPE_DATA) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position is read at click time, so it stays right after rows move.
                        // With a header present, a click on layout position 3 reports data
                        // position 2.
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                holder.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
        }
        return holder;
    }

    /**
     * A header or footer holder can be created again; the wrapper may sit in an old holder still.
     */
    private View detach(View view) {
        // A view can have only one parent, so adding the wrapper to a new holder while it still
        // sits in an old one would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Header and footer rows hold the views added to them and need no binding.
        if (holder.getItemViewType() == TYPE_DATA) {
            int dataPosition = position - getHeaderLayoutCount();
            convert(holder, mData.get(dataPosition), dataPosition);
        }
    }

    /**
     * In a grid the header and footer take the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a layout manager that is already set when the adapter is attached gets this lookup,
        // and the lookup replaces any set before.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With three spans, the header and footer each take all 3, and each data item
                    // takes 1.
                    return getItemViewType(position) == TYPE_DATA ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
