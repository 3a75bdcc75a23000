// Stand-in for PopLayer: the type of a pop layer's concrete view (LayerLifecycle.getLayerConcreteView).
package com.github.bellavik.poplayer.custom;

/**
 * Only a type: the project names it as a return type and calls nothing on it.
 */
public interface IPop {
}
