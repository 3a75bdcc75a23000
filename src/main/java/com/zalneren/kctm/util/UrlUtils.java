package com.zalneren.kctm.util;

import com.zalneren.kctm.RequestService;

/**
* @描述 保存分享的网页URL的UrlUtils类
*/
public class UrlUtils {

	/*会员升级 　*/
	public static final String updateBanmaUrl = RequestService.HTTP_BASE+"/m/payment_member/";

	/*了解班码 　*/
	public static final String underStandBanmaUrl = RequestService.HTTP_BASE+"/m/about_storage";
	
}
