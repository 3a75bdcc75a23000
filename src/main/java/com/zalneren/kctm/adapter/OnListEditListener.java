/*
 * Callback that hands a string and a list position to the listener.
 */
package com.zalneren.kctm.adapter;

public interface OnListEditListener {

	void OnListEditListener(String str, int pos);
}
