/*
 * Fills the top section of a product detail screen from a DetailModel: an image slider with the
 * cover followed by the gallery photos, the price and name, a horizontal tag list and, when a
 * start time is present, a second-price block with a countdown. findView looks up and configures
 * the views, and setData then writes the model into them, so setData needs findView to have run
 * first. The tag adapter takes its row count from mTagList but each row's text from the stored
 * model's label list.
 */
package com.zalneren.kctm.ui.fragment;

import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.DetailModel;
import com.zalneren.kctm.util.TextUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailTopFragment extends BaseInteractFragment {


    /**
     * Kept from the last setData call so the tag adapter can read label text when rows are bound.
     */
    private DetailModel mDetailModel;

    // 顶部轮播
    private SliderLayout mTopSlider;
    // 价格
    private TextView mTopPrice;
    // 二手价格
    private TextView mSecondTopPrice;
    // 二手原价
    private TextView mSecondOriginalPrice;
    // 二手已卖
    private TextView mSecondSoldCount;
    // 距离结束倒计时
    private CountdownView mCountDown;


    // 距离结束倒计时的title
    private TextView mCountDownTitle;

    /** 顶部图片标签 */
    private SwipeMenuRecyclerView mTopTagsView;
    /** 标签列表 */
    private List<String> mTagList = new ArrayList<>();

    /**
     * Created in findView and attached to mTopTagsView; setData refreshes it after replacing
     * mTagList.
     */
    private TopTagAdapter mTagAdapter;

    private TextView mTopName;


    // 二手时间布局
    private View mSecondPriceView;

    public DetailTopFragment() {
        super(R.layout.fragment_detail_top);
    }

    /**
     * 设置数据
     * @param detailModel 详情数据
     */
    public void setData(DetailModel detailModel) {
        // Stored before the adapter refresh below, because onBindViewHolder reads labels from this
        // model.
        this.mDetailModel = detailModel;

        mTopPrice.setText(detailModel.getPrice_range());

        mTopName.setText(detailModel.getName());

        // 封面图
        DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
        // The cover becomes the first slide, and gallery photos are appended after it in list
        // order.
        textSliderView.image(detailModel.getCover_img());
        mTopSlider.addSlider(textSliderView);

        if (detailModel.getNinePhotos() != null) {
            for (int i = 0; i < detailModel.getNinePhotos().size(); i++) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                defaultSliderView.image(detailModel.getNinePhotos().get(i));
                defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                    }
                });
                mTopSlider.addSlider(defaultSliderView);
            }
        }

        // When the model has no labels, the current tag list is left unchanged.
        if (detailModel.getShop_labels() != null) {
            mTagList.clear();
            mTagList.addAll(detailModel.getShop_labels());
            mTagAdapter.notifyDataSetChanged();
        }

        // 如果是二手
        mSecondPriceView.setVisibility(TextUtil.isEmpty(detailModel.getStartTime()) ? View.GONE : View.VISIBLE);
        // An empty start time hides the block above and skips all countdown work, so end and
        // current times are parsed only when a start time exists.
        if (!TextUtil.isEmpty(detailModel.getStartTime())) {
            mSecondTopPrice.setText(detailModel.getPrice_range());
            mSecondOriginalPrice.setText(detailModel.getOrignalPrice());
            // Shown as sold over total, e.g. 3 and 10 give "3/10".
            mSecondSoldCount.setText(detailModel.getSoldCount() + "/" +detailModel.getTotalCount());

            try {
                // All three times must match this pattern; one that fails throws ParseException,
                // which is only printed, leaving the title and countdown as they were.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = sdf.parse(detailModel.getStartTime());
                Date endDate = sdf.parse(detailModel.getEndTime());
                Date currentDate = sdf.parse(detailModel.getCurrentTime());

                // 当前时间在开始时间后且未结束
                if (startDate.before(currentDate) && !endDate.before(currentDate)) {
                    // Running window: start before now and end not before now, so a current time
                    // equal to the end still counts as running.
                    mCountDownTitle.setText("距离结束还有");
                    // 计算差为倒计时时候
                    long delTime = endDate.getTime() - currentDate.getTime();
                    // Counts down the milliseconds left, e.g. end 12:00:00 and now 11:58:30 give
                    // 90000.
                    mCountDown.start(delTime);
                } else if (endDate.before(currentDate)) {
                    // 结束时间已过
                    mCountDownTitle.setText("活动已结束");
                    // Once the end has passed, only the title stays visible.
                    mCountDown.setVisibility(View.GONE);
                } else if (currentDate.before(startDate)) {
                    // Not yet started, so the countdown runs to the start instead. If now equals
                    // the start exactly, none of the three branches matches and nothing is set.
                    mCountDownTitle.setText("距离开始还有");
                    long delTime = startDate.getTime() - currentDate.getTime();
                    mCountDown.start(delTime);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }



        }


    }

    /**
     * Left empty, as are getData and onSuccess; this fragment receives its data only through
     * setData.
     */
    @Override
    public void refreshView() {

    }

    @Override
    protected void getData() {

    }

    /**
     * Assigns every field that setData writes to, and sets up the slider and the tag list.
     */
    @Override
    protected void findView(View layout) {
        // 顶部轮播图
        mTopSlider = (SliderLayout)layout.findViewById(R.id.detail_top_slider);
        // 价格
        mTopPrice = (TextView) layout.findViewById(R.id.detail_top_price);
        // 二手价格
        mSecondTopPrice = (TextView)layout.findViewById(R.id.second_retail_price);
        // 原价
        mSecondOriginalPrice = (TextView)layout.findViewById(R.id.second_orginal_price);
        // 二手已卖数量
        mSecondSoldCount = (TextView)layout.findViewById(R.id.second_sold_count);

        mCountDown = (CountdownView) layout.findViewById(R.id.cv_countdownViewTest1);


        mCountDownTitle = (TextView)layout.findViewById(R.id.second_countdown_title);

        // 加划线
        mSecondOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 二手时间布局
        mSecondPriceView = layout.findViewById(R.id.second_price_layout);
        mTopTagsView = (SwipeMenuRecyclerView)layout.findViewById(R.id.detail_top_tags);

        mTopName = (TextView)layout.findViewById(R.id.detail_top_name);

        mTopSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mTopSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mTopSlider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 2500 ms.
        mTopSlider.setDuration(2500);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Tags are laid out in a single horizontally scrolling row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopTagsView.setLayoutManager(llm);

        mTagAdapter = new TopTagAdapter();
        mTopTagsView.setAdapter(mTagAdapter);

        // 点击事件处理
         layout.findViewById(R.id.detail_top_back_btn).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The back button finishes the whole host activity, not just this fragment.
                 getActivity().finish();
             }
         });
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /*** 标签用的 */
    class TopTagAdapter extends RecyclerView.Adapter<TopTagHolder> {

        @Override
        public TopTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout parameters are not applied
            // against the list.
            return new TopTagHolder(LayoutInflater.from(getActivity()).inflate(R.layout.top_detail_tag_item, null));
        }

        @Override
        public void onBindViewHolder(TopTagHolder holder, int position) {
            // Row text comes from the model while the row count comes from mTagList; after setData
            // copies the labels, both hold the same list.
            if (mDetailModel.getShop_labels() != null) {
                holder.tag.setText(mDetailModel.getShop_labels().get(position));
            }

        }

        @Override
        public int getItemCount() {
            // Zero until setData supplies labels, so no row is bound before then.
            return mTagList.size();
        }
    }

    class TopTagHolder extends RecyclerView.ViewHolder {
        TextView tag;
        public TopTagHolder(View itemView) {
            super(itemView);

            // The text view is looked up once per holder and reused on every bind.
            tag = (TextView)itemView.findViewById(R.id.top_detail_tag);
        }
    }
}
