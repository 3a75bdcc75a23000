/*
 * Shows products for batch forwarding, each row with a two-column grid of its images, its share
 * text and a select toggle. The adapter keeps its own list, refilled by updateData and read by
 * position during binding. Tapping a toggle flips that product's select flag and mirrors the
 * change into the activity's selected-product list and count label.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.view.BatchForwardActivity;
import com.zalneren.kctm.mvp.view.adapters.BatchGridAdapter;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.ui.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class BatchAdapter extends RecyclerView.Adapter<BatchHolder> {

    /**
     * Owned copy of the rows; updateData replaces its contents, never the reference, so counting
     * and binding read this same list.
     */
    List<StorageProductDetailObj> mMaterialData;

    /**
     * Supplies the inflation context, the nested grid adapters, the shared selected-product list
     * and the count label.
     */
    BatchForwardActivity batchForwardActivity;

    public BatchAdapter(BatchForwardActivity batchForwardActivity) {

        this.batchForwardActivity = batchForwardActivity;

        mMaterialData = new ArrayList<>();
    }

    /**
     * Clears and refills the list, then redraws every row; datas must be non-null, since
     * ArrayList.addAll throws on null, and an empty list leaves zero rows.
     */
    public void updateData(List<StorageProductDetailObj> datas) {
        if (mMaterialData != null) {
            mMaterialData.clear();
            mMaterialData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public BatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BatchHolder(LayoutInflater.from(batchForwardActivity).inflate(R.layout.batch_list_itme, null));

    }

    @Override
    public int getItemCount() {
        return mMaterialData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the product.
        return position;
    }

    @Override
    public void onBindViewHolder(BatchHolder holder, int position) {


        holder.imageGrid.setVisibility(View.VISIBLE);
        // A fresh two-column layout manager replaces any left from the holder's previous row.
        holder.imageGrid.setLayoutManager(new GridLayoutManager(batchForwardActivity, 2));
        // Only a holder whose nested grid has no adapter yet gets a decoration and adapter here;
        // a reused one gets this item's images. Since addItemDecoration adds another decoration
        // on each call, this stops spacing from stacking up across rebinds.
        if (holder.imageGrid.getOriginAdapter() == null) {


            RecyclerItemDecoration recyclerItemDecoration = new RecyclerItemDecoration(8, 2);
            holder.imageGrid.addItemDecoration(recyclerItemDecoration);
            BatchGridAdapter adapter = new BatchGridAdapter(batchForwardActivity);

            adapter.setImageList(mMaterialData.get(position).getProduct_images_list());

            holder.imageGrid.setAdapter(adapter);
        } else {
            ((BatchGridAdapter) holder.imageGrid.getOriginAdapter()).setImageList(mMaterialData.get(position).getProduct_images_list());
            holder.imageGrid.getOriginAdapter().notifyDataSetChanged();
        }


        // Text and select icon both come from this position's product, so a reused holder shows
        // this product's state.
        holder.content.setText(mMaterialData.get(position).getShare_content());


        holder.batch_select.setImageResource(mMaterialData.get(position).isSelect() ? R.drawable.ic_batch_select : R.drawable.ic_batch_unselect);


        holder.batch_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the stored flag first, so the icon and list update below read the new
                // value: an unselected product becomes selected, shows ic_batch_select and is
                // appended to the activity's list.
                mMaterialData.get(position).setSelect(!mMaterialData.get(position).isSelect());

                holder.batch_select.setImageResource(mMaterialData.get(position).isSelect() ? R.drawable.ic_batch_select : R.drawable.ic_batch_unselect);

                if (mMaterialData.get(position).isSelect()) {

                    batchForwardActivity.getSelected_Product().add(mMaterialData.get(position));

                } else {

                    // Removal matches by equals, so the same object added earlier is found.
                    batchForwardActivity.getSelected_Product().remove(mMaterialData.get(position));
                }


                RequestService.commonLog("batch_select选择_j集合" + batchForwardActivity.getSelected_Product().size() + "---",new Gson().toJson(batchForwardActivity.getSelected_Product()));

                // The count label shows the list size as text, e.g. "3" after three selections.
                batchForwardActivity.getBatch_forward_count_middle().setText("" + batchForwardActivity.getSelected_Product().size());


            }
        });
    }
}
