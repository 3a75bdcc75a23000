/*
 * Contract for a pop-up layer: create and initialise its view, expose that view and its context,
 * then show, dismiss and recycle the layer.
 */
package com.github.bellavik.poplayer.strategy;

import android.content.Context;

import com.github.bellavik.poplayer.custom.IPop;

public interface LayerLifecycle {

    void createLayerView(Context context);

    void initLayerView(Context context);

    IPop getLayerConcreteView();

    Context getLayerContext();

    void showLayer(Context context);

    void dissmissLayer(Context context);

    void recycleLayer(Context context);
}
