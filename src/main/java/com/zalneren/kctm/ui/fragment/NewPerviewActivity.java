/*
 * Opens a full-screen image preview that the user pages by hand, with pictures taken from the
 * launching intent. dataDeal builds the list of image URLs from the six image fields of a
 * ShopActivityObj passed as "image_list". When that extra is absent, it uses a string list passed
 * as "images_list" instead. It then fills a slider and jumps to the slide given by "position".
 */
package com.zalneren.kctm.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShopActivityObj;

import java.util.ArrayList;

public class NewPerviewActivity extends Activity {

    /**
     * Index of the slide shown first; it is 0 when the intent carries no "position".
     */
    int selected_position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perview);
        dataDeal();
    }

    public void dataDeal() {
        ShopActivityObj model = (ShopActivityObj) getIntent().getSerializableExtra("image_list");
        ArrayList<String> images_list = (ArrayList<String>) getIntent().getSerializableExtra("images_list");
        try {
            selected_position = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {

        }
        ArrayList<String> beforeList = new ArrayList<>();
        // Fields are taken in first-to-sixth order and null or empty ones are skipped, so indexes
        // shift. With fir_img and thi_img set and sec_img empty, the list is [fir_img, thi_img]
        // and position 1 shows thi_img.
        if (model != null) {
            if (model.fir_img != null && !"".equals(model.fir_img)) {
                beforeList.add(model.fir_img);
            }
            if (model.sec_img != null && !"".equals(model.sec_img)) {
                beforeList.add(model.sec_img);
            }
            if (model.thi_img != null && !"".equals(model.thi_img)) {
                beforeList.add(model.thi_img);
            }
            if (model.fou_img != null && !"".equals(model.fou_img)) {
                beforeList.add(model.fou_img);
            }
            if (model.fif_img != null && !"".equals(model.fif_img)) {
                beforeList.add(model.fif_img);
            }
            if (model.six_img != null && !"".equals(model.six_img)) {
                beforeList.add(model.six_img);
            }
        } else {
            // Without a model, the "images_list" extra must be present, since addAll on a null
            // list throws NullPointerException.
            beforeList.addAll(images_list);
        }

        findViewById(R.id.perview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SliderLayout perviewSlider = (SliderLayout) findViewById(R.id.perview_slider);
        perviewSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        perviewSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        perviewSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycling is stopped so the preview stays on the chosen picture until the user
        // swipes.
        perviewSlider.stopAutoCycle();

        for (int i = 0; i < beforeList.size(); i++) {
            CustomSliderView slider = new CustomSliderView(this);
            slider.image(beforeList.get(i));
            slider.setScaleType(BaseSliderView.ScaleType.CenterInside);
            perviewSlider.addSlider(slider);
        }

        // Runs after every slide has been added, so the index refers to a filled slider.
        perviewSlider.setCurrentPosition(selected_position);
    }

}
