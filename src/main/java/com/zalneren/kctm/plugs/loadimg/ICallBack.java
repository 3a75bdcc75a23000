package com.zalneren.kctm.plugs.loadimg;

import java.util.ArrayList;

/**
 *
 * 下载回调接口
 * 
 */
public interface ICallBack {
	// 获取下载图片的新路径
	void GetNewUrlName(ArrayList<String> newurls);
}
