package com.zalneren.kctm.finals;

/**
 * 接口字段
 */
public enum InterfaceFinals {

    // 首页数据
    HOMEDATA,
    // 商品分类
    PRODUCTTYPE,
    // 商品详情
    PRODUCTDETAIL,
    // 文字搜索
    TXTSEARCH,
    // 图片搜索
    IMGSEARCH,
    // 登陆
    LOGIN,
    // 注册
    REGISTER,
    // 无验证码，获取验证码
    GET_CODE_NO_NUM,
    // 有验证码，获取验证码
    GET_CODE_HAS_NUM,
    // 找回密码
    FIND_PSWD,
    // 用户协议
    USER_PROCOTOL,
    // 首页商店搜索
    SEARCH_STORE,
    // 友情鏈接
    REQUEST,
    //微信登录
    WX_LOGIN,
    //微信登录code换取用户信息access_token
    WX_ACCESS_TOKEN,
    // /微信获取用户信息
    WX_INFO,
    //微信注册
    WX_REGISTER,
    //微信二维码绑定
    WX_BIND,
    // 用户信息
    USER_INFO,
    // 接口版本
    VERSION,
    // 添加购物车
    ADD_CART,
    // 收藏
    FAV_ON,
    // 取消收藏
    FAV_OFF,
    // 微信支付
    WX_PAY,
    // 商品是否上下架
    PRODUCT_STATE,
    //获取签名说说
    SEND_SIGN,
    // 退出登录
    LOGIN_OUT,
    //首页广告图
    HOME_AD,
    // 开机广告
    HOME_START,
    // 分类数据
    TYPE,
    //商品分类列表
    GROUP,
    //环信账号
    HUANXIN_MESSAGE,
    //推荐消息-用户收藏店铺
    GET_USER_FAVORITE_SHOP,
    // 法规
    GET_LABEL,
    //信息筛选列表
    FILTER_LIST,
    // 微信分享
    H5_SHARE_STAT,
    //修改头像及签名
    UPDATE_AVATAR_INFO,
    //取消关注
    CANCEL_FOLLOW,
    //关注
    FOLLOW,
    // 上传文件
    UPLOAD_FILE,
    //获取朋友圈数据
    GET_WECHAT_FEEDS,
    //微信七牛图片辨识
    SEARCH_FEEDS_BY_IMAGE,
    //单个店铺朋友圈信息
    GET_WECHAT_SINGLE_HOME,
    //删除朋友圈
    DELETE_WECHAT,
    //分享朋友圈
    SHARE_TO_SELF_SPACE,
    //ye_wu_yuan  接口
    GET_MEMBERSHIP_SUITE,
    //修改头像展示朋友圈信息
    UPDATE_AVATAR_SPACE_IMG,
    //修改更新微信朋友九宫格信息
    UPDATE_WECHAT_NINE_IMG,
    //获取支付单号
    FETCH_PAYMENT_NO,
    //关于我们（app内容信息）
    ABOUTUS,
    //goumen页面广告链接信息
    BANNER,
    //个人中心获取i礼包和appstore信息
    MINE_LIST_MEMBER,
    // 获取我的邀请码
    MY_INVITE_CODE,
    // 验证领卡码信息验证
    GET_INVITE_USER,
    // 解绑微信
    UNBIND_WEIXIN,
    // 首页获取数据
    HOME_PAGE_DATA,
    // 获取活动信息中的数据
    GET_ACTIVITY,
    // 获取某月详情
    ACTIVITIE_DETAIL,
    // 模糊搜索商品信息(首页搜索图片中的)
    SEARCH_PRODUCT,
    // 个人中心页面 我的礼包
    MY_GIFT_DATA,
    // 获取商铺列表
    GET_SHOP_LIST,
    // 获取商铺下列表
    GET_SHOP_LIST_DETAIL,
    // 获取转发/打招呼/通知内容
    GET_FORWARD_SET,
    // 保存  获取转发/打招呼/通知内容
    SAVE_FORWARD_SET,
    // 获取随机公告内容
    GET_ANNOUNCE_LIST,
    // 转发小程序
    FORWARD_MINI_WECHAT,
    // 每个品牌列表操作
    ACTIVITY_PRODUCT_LIST,
    // 每个品牌列表头部信息
    ACTIVITY_PRODUCT_HEADER,
    // 品牌列表 直播+宣传
    ACTIVITY_BRAND_LIST_LIVE,
    /**
     * This shares the live-and-promotion comment above: the entry before is the live list, and
     * this one is the other list.
     */
    ACTIVITY_BRAND_LIST_HERALD,
    // 品牌分类列表
    PRODUCT_CATEGORY_LIST,
    // 新个人中心页面
    USER_CENTER_DATA,
    // 获取帮助信息列表
    HELPER_LIST,
    // 获取新通知
    HOME_NOTIFY,
    // 第二次发布
    SECOND_TIMES,
    // 秒杀物品列表
    SECOND_LIST,
    // 海报列表
    MATERIAL_LIST,
    // 新的首页
    HOME_PAGE_NEW


}
