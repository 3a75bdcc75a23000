/*
 * Activity subclass that adds no behavior beyond the platform Activity.
 */
package com.zalneren.kctm;

import android.app.Activity;

public class MessageActivity extends Activity {
}
