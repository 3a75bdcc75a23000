package com.zalneren.kctm;

/**
 * Session类
 */
public class AppSession {

	/** --- 手机屏幕宽 --- **/
	public static int Wid = 0;

	/** --- 手机屏幕高 --- **/
	public static int Hei = 0;
	
	/** --- 屏幕密度 --- **/
	public static float Den = 0f;

}
