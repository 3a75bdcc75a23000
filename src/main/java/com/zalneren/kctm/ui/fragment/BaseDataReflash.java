/*
 * A callback the fragment calls to reload the page's base data.
 */
package com.zalneren.kctm.ui.fragment;

public interface BaseDataReflash {
	void reflashBaseDate();
}
