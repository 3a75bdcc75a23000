/*
 * Lists search-history strings, and tapping one sends that string to ISearchAdapterBack.search.
 * updateData copies the strings into the adapter's own list and ignores a null argument.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.interface_custom.ISearchAdapterBack;

import java.util.ArrayList;

public class NewHistoryAdapter extends RecyclerView.Adapter<NewHistoryAdapter.HistoryHolder>{

    Context ctx;
    ArrayList<String> history_str;
    ISearchAdapterBack iSearchAdapterBack;

    public NewHistoryAdapter(Context ctx,ISearchAdapterBack iSearchAdapterBack) {
        this.ctx = ctx;
        this.history_str = new ArrayList<String>();
        this.iSearchAdapterBack = iSearchAdapterBack;
    }

    public void updateData(ArrayList<String> history_str){
        // A null argument leaves the current history as it is instead of clearing it.
        if(this.history_str!=null&&history_str!=null){
            this.history_str.clear();
            this.history_str.addAll(history_str);
            notifyDataSetChanged();
        }

    }



    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the inflater does not apply the root's layout_*
        // attributes.
        View v = LayoutInflater.from(ctx).inflate(R.layout.history_item_layout,null,false);
        return new HistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, final int position) {
        holder.history_tv.setText(history_str.get(position));
        holder.history_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read when the tap happens, so the item searched is whatever sits at
                // the bound position at that moment.
                iSearchAdapterBack.search(history_str.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return history_str.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder{

        TextView history_tv;

        public HistoryHolder(View itemView) {
            super(itemView);
            history_tv = itemView.findViewById(R.id.histoy_tv);
        }
    }
}
