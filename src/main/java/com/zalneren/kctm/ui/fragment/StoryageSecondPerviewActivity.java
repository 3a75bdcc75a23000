/*
 * Shows a product's images as a gallery that the user swipes by hand. onCreate sets the layout and
 * calls dataDeal, which reads a StorageProductDetailObj from the "image_list" extra, adds one
 * CustomSliderView per image string, and makes the back button finish the activity.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.StorageProductDetailObj;

import java.util.ArrayList;

/**
 * Description:展示所有图片的activity
 */
public class StoryageSecondPerviewActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perview);
        dataDeal();
    }

    public void dataDeal() {

        // The extra must be present, since a null model fails on the next line.
        StorageProductDetailObj model = (StorageProductDetailObj) getIntent().getSerializableExtra("image_list");
        ArrayList<String> beforeList = model.getProduct_images_list();
        Log.d("image_images", new Gson().toJson(beforeList));
        findViewById(R.id.perview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoryageSecondPerviewActivity.this.finish();
            }
        });

        SliderLayout sliderShow = (SliderLayout) findViewById(R.id.perview_slider);
        sliderShow.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderShow.setCustomAnimation(new DescriptionAnimation());
        // Zero duration together with stopAutoCycle keeps the slider from advancing on its own.
        sliderShow.setDuration(0);
        sliderShow.stopAutoCycle();
        for (int i = 0; i < beforeList.size(); i++) {
            CustomSliderView sliderView = new CustomSliderView(this);
            sliderView.image(beforeList.get(i));
            // CenterInside shows each whole image without cropping.
            sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);
        }
    }

}
