/*
 * Callback that ShareUtil runs after a share activity launches.
 */
package com.zalneren.kctm.util;

public interface ShareSuccessListener {
	void ShareSuccess();
}
