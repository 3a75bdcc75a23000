/*
 * Starts share screens in the WeChat and Qzone apps by sending explicit component intents that
 * carry local image file URIs and text. It also sends web-page share requests through the WeChat
 * SDK API object held in EmptyApplication.shareApi. The share methods set OtherFinals.isShare to
 * true before doing anything else. The image variants gather only the files that exist on disk.
 * When none exist but size is above zero, they show a wait toast instead of launching. A missing
 * target app is caught as ActivityNotFoundException and reported by toast.
 */
package com.zalneren.kctm.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.obj.ShareObj;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

public class ShareUtil {
	//分享图片+内容到com.tencent.mm
	public static void ShareWchat(BaseActivity act,File[] files,String product_content, String product_img,int size){
		// The flag is raised even when the wait toast below stops the share.
		OtherFinals.isShare = true;
		
		Intent intent = new Intent();
    	// If this activity is not installed, startActivity throws ActivityNotFoundException, which
    	// the catch below turns into the install toast.
    	ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
    		intent.setComponent(comp);
    	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
    	intent.setType("image/*");
    	// The text is sent in the custom "Kdescription" extra rather than EXTRA_TEXT.
    	intent.putExtra("Kdescription", product_content);
    		ArrayList<Uri> imageUris = new ArrayList<Uri>();  
    		// Files that are not yet on disk are silently skipped.
    		for (File f : files) {
    			if (f.exists()) { 
    				imageUris.add(Uri.fromFile(f));
    			}
    		}
    		
    		// For example, size 3 with no existing file shows the toast and sends nothing. Size 3
    		// with one existing file shares just that one.
    		if(imageUris.size()==0&&size>0){
    			act.showToast("请等待图片加载完成!");
	    	}else{
	    		if(size ==0){
	    		// When size is 0, the image comes from ImageLoader's disk cache instead, looked up
	    		// by the product_img key.
	    		File onefile = ImageLoader.getInstance().getDiskCache().get(product_img);   		
	    		imageUris.add(Uri.fromFile(onefile));
	    		}
	    		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
	    		try {
	    			act.startActivity(intent);
	    		} catch (ActivityNotFoundException e) {
	    			act.showToast("请先安装微信应用");
	    		}
	    	}
	}
	
	
	//分享内容到com.tencent.mm
	public static void ShareToWchat(BaseActivity act,File[] files,String product_content, String product_img,int size){
			OtherFinals.isShare = true;
				
		    	Intent intent = new Intent();
		    	// Same flow as the timeline variant, but aimed at the ShareImgUI screen and with
		    	// no caption extra.
		    	ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
		    		intent.setComponent(comp);
		    	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		    	intent.setType("image/*");
		    		ArrayList<Uri> imageUris = new ArrayList<Uri>();  
		    		for (File f : files) {
		    			if (f.exists()) { 
		    				imageUris.add(Uri.fromFile(f));
		    			}
		    		}
		    		if(imageUris.size()==0&&size>0){
		    			act.showToast("请等待图片加载完成!");
		    		}else{
		    		if(size ==0){
		    		File onefile = ImageLoader.getInstance().getDiskCache().get(product_img);   		
		    		imageUris.add(Uri.fromFile(onefile));
		    		}
		    		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		    		try {
		    		act.startActivity(intent);
		    		} catch (ActivityNotFoundException e) {
		    			act.showToast("请先安装微信应用");
		    		}
		    		}
	}
	
	
	//分享文字内容到com.tencent.mm
	public static void ShareWchat(BaseActivity act,String product_content){
			OtherFinals.isShare = true;
				
		    	Intent intent = new Intent();
		    	ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
		    		intent.setComponent(comp);
		    	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		    	// No EXTRA_STREAM is attached, so only the Kdescription text goes with this
		    	// multiple-send intent.
		    	intent.setType("text/plain");
		    	intent.putExtra("Kdescription", product_content);
	    		try {
	    		act.startActivity(intent);
	    		} catch (ActivityNotFoundException e) {
	    			act.showToast("请先安装微信应用");
	    		}
	}
	
	
  //分享图片+内容到com.qzone
	public static void shareQzone(BaseActivity act,File[] files,String product_content,int size) {
			OtherFinals.isShare = true;
			
		    	// The component is built first but is attached to the intent only after the images
		    	// are gathered.
		    	ComponentName comp = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
				
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT, product_content);
				
				ArrayList<Uri> imageUris = new ArrayList<Uri>();  
		    	for (File f : files) {
	    			if (f.exists()) { 
	    				imageUris.add(Uri.fromFile(f));
	    			}
	    		}
		    	// Unlike the WeChat variants, size 0 adds no cached fallback image, so the stream
		    	// list sent may be empty.
		    	if(imageUris.size()==0&&size>0){
	    			act.showToast("请等待图片加载完成!");
    			}else{
				
	    		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);	
	    		intent.setComponent(comp);
	    		
				try {
					act.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					act.showToast("请先安装QQ空间应用");
				}
    	}
	}
	
	private static String buildTransaction(final String type) {
		// Makes a request tag from the type plus the current milliseconds. For example, "webpage"
		// at 12345 ms gives "webpage12345", and a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	//分享文字内容到com.qzone
	@SuppressLint("WrongConstant")
	public static void shareQzone(BaseActivity act,String content,ShareSuccessListener shareSuccessListener) {
			OtherFinals.isShare = true;
				
		    	ComponentName comp = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
				
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT, content);
	    		// NEW_TASK makes Qzone open in its own task rather than in the caller's task
	    		// stack.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(comp);
				
				try {
					act.startActivity(intent);
					// The listener fires as soon as startActivity returns, before anything happens
					// inside Qzone. It is not reached when the app is missing.
					shareSuccessListener.ShareSuccess();
				} catch (ActivityNotFoundException e) {
					act.showToast("请先安装QQ空间应用");
				}
	}
	
	//分享图片+内容到新浪微博
	public static void shareSina(final BaseActivity act,final ShareObj shareData) {
		
	}
	
	//分享图片+内容到新浪微博
	public static void shareSina(final BaseActivity act,final ShareObj shareData,ShareSuccessListener shareSuccessListener) {
		
	}
	
	
	   public static void shareQzone(final BaseActivity act, ShareObj shareData,ShareSuccessListener shareSuccessListener) {
		
	}
		
	   /**分享到微信好友或朋友圈或微信收藏*/
	  public static void shareWechat(final BaseActivity act, final ShareObj shareData,ShareSuccessListener shareSuccessListener) {
		
	}
	
	  //分享图片+内容到新浪微博
	  public static void shareSina(final BaseActivity act,final ShareObj shareData,int shareType,ShareSuccessListener shareSuccessListener) {
		
	}
	
	  //分享图片+内容到QQ空间
	  public static void shareQzone(final BaseActivity act,final ShareObj shareData,int shareType,ShareSuccessListener shareSuccessListener) {
		
	}
	
	   /**分享到微信好友或朋友圈或微信收藏*/
	  public static void shareWechat(final BaseActivity act, final ShareObj shareData,int shareType,ShareSuccessListener shareSuccessListener) {
		
	}
	  
		//分享url到微信好友
		public static void shareUrl2_Wechat_friend(Context context,String mUrl,int TimelineSupported,String title,String description)
		{
			OtherFinals.isShare = true;
			// The URL is wrapped in a WeChat webpage object, and the title and description ride on
			// the message.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =mUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The scene is fixed to a single chat session.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// This relies on EmptyApplication.shareApi having been created before the call.
			EmptyApplication.shareApi.sendReq(req);
		}
		
		//分享url到微信朋友圈
		public static void shareUrl2_Wechat_timeline(Context context,String mUrl,int TimelineSupported,String title,String description)
		{
			OtherFinals.isShare = true;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =mUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The caller's TimelineSupported value is used directly as the scene, so the caller
			// must pass the SDK's timeline scene constant to post to the timeline.
			req.scene =TimelineSupported;
			EmptyApplication.shareApi.sendReq(req);
		}
}
