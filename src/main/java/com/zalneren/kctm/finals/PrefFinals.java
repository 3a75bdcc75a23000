/*
 * Holds only String key constants. Code that stores and reads a value must use the same constant,
 * and changing a value stops lookups from matching anything saved under the old string.
 */
package com.zalneren.kctm.finals;

public class PrefFinals {

    public static final String KEY_DEN = "density";

    public static final String KEY_WIDTH = "width";

    public static final String KEY_HEIGHT = "height";
    /**
     * token**
     */
    public static final String KEY_TOKEN = "token";

    /**
     * Unlike most keys here this value is camelCase, so its exact spelling must be kept when
     * matching.
     */
    public static final String KEY_IS_FIRST = "isFirst";
    /**
     * session id**
     */
    public static final String KEY_SESSION = "session_id";

    public static final String KEY_USER = "user";

    public static final String KEY_LOGO = "logo";

    /**======== 过季商品**==========*/
    public static final String KEY_SHOPPING = "shopping";
    /**======== 环信登录账号**==========*/
    public static final String KEY_EUI_ACCOUNT = "HUANXIN_USERNAME";

    public static final String KEY_TITLE_COLOR = "title_color";
    /**========首页搜索历史记录**==========*/
    public static final String KEY_HISTORY_PRODUCT = "history_product";

    /**
     * History and hot keys come in product and store pairs, and each member of a pair is its own
     * separate entry.
     */
    public static final String KEY_HISTORY_STORE = "history_store";

    public static final String KEY_HOT_PRODUCT = "hot_product";

    public static final String KEY_HOT_STORE = "hot_store";

    public static final String KEY_AD_IMG = "ad_img";

    /**========视频搜索========**/
    public static final String KEY_VIDEO_PATH = "key_video_path";

    /**============== 首页数据=================*/
    public static final String KEY_HOMEDATA = "homedata";


    /**========肤质搜索========**/
    public static final String	KEY_SEARCH_KEY="key_search_key";

    //开机广告
    public static final String KEY_START_DATA="key_start_data";
}
