// Stand-in for the JPush SDK (push service, not rebuilt): no push service is reachable, so aliases are never set.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public final class JPushInterface {

    /** The non-zero code every setAlias answers with. */
    public static final int ERROR_NO_SERVICE = 6002;

    private JPushInterface() {
    }

    public static void onResume(Context context) {
        // Page statistics go to the push service, which is not here.
    }

    public static void onPause(Context context) {
        // Page statistics go to the push service, which is not here.
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(ERROR_NO_SERVICE, alias, Collections.<String>emptySet());
        }
    }
}
