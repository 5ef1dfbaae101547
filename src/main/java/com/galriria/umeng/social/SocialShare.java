/*
 * Wraps the Umeng social SDK to share a ShareContent to WeChat, WeChat moments, QQ and Sina Weibo,
 * and also offers a direct WeChat SDK webpage share. A caller builds content with a static builder
 * and gets an instance from create. Chained add methods register each platform's handler and
 * append it to the platform list. share then opens the SDK's share panel, while the listener
 * variants post to exactly one platform. applyContent pushes text and thumbnail into the service
 * just before each share.
 */
package com.galriria.umeng.social;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocialShare {
	/**
	 * These are public mutable statics: setDebugMode copies one of this pair into the SDK's
	 * APPKEY, so assign them before calling it.
	 */
	public static String RELEASE_KEY = "YOUR_UMENG_APP_KEY";
	public static String DEBUG_KEY = "YOUR_UMENG_DEBUG_APP_KEY";
	
	/**
	 * The WeChat values are read when addWeixin and addWeixinCircle build handlers and by
	 * shareWebpageToWeixin; the QQ pair is read only by addQQ.
	 */
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	
	public static String QQ_APP_ID = "";
	public static String QQ_APP_KEY= "";
	
	/**
	 * Plain share payload; the private constructor means instances come only from buildContent or
	 * buildContentWithThumbRes.
	 */
	public static class ShareContent {
		public static final int SHARE_TYPE_TEXT = 0;
		public static final int SHARE_TYPE_IMAGE = 1;
		
		public String title;
		public String content;
		public String url;
		public String thumbUrl;
		public int thumbRes;
		public int shareType;
		public String picUrl;
		
		public boolean isImageType() {
			return (SHARE_TYPE_IMAGE == shareType);
		}
		
		@Override
		public String toString() {
			return "title=" + title + " content=" + content + " url=" + url + " thumbUrl=" + thumbUrl + " thumbRes=" + thumbRes
					+ " shareType=" + shareType + " sharePicUrl=" + picUrl;
		}
		
		private ShareContent(){}
	}
	
	/**
	 * Also switches SDK logging on or off; true selects DEBUG_KEY, false RELEASE_KEY.
	 */
	public static void setDebugMode(boolean debug) {
		com.umeng.socialize.utils.Log.LOG = debug;
		com.umeng.socialize.common.SocializeConstants.APPKEY = debug ? DEBUG_KEY : RELEASE_KEY;
	}
	
	/**
	 * The platform list starts empty, so the share methods do nothing until an add method has
	 * appended a platform.
	 */
	public static SocialShare create(Activity activity, ShareContent content) {
		SocialShare socialShare = new SocialShare();
		socialShare.activity = activity;
		socialShare.platforms = new ArrayList<SHARE_MEDIA>(4);
		socialShare.socialService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
		socialShare.content = content;
		return socialShare;
	}
	
	/**
	 * Leaves thumbRes at 0, so a null thumbUrl makes applyContent build its thumbnail from
	 * resource id 0.
	 */
	public static ShareContent buildContent(String title, String content, String url, String thumbUrl,
			int shareType, String picUrl) {
		ShareContent shareContent = new ShareContent();
		shareContent.title = title;
		shareContent.content = content;
		shareContent.url = url;
		shareContent.thumbUrl = thumbUrl;
		shareContent.shareType = shareType;
		shareContent.picUrl = picUrl;
		return shareContent;
	}
	
	/**
	 * Leaves thumbUrl null, so applyContent always takes the thumbnail from thumbRes.
	 */
	public static ShareContent buildContentWithThumbRes(String title, String content, String url, int thumbRes,
			int shareType, String picUrl) {
		ShareContent shareContent = new ShareContent();
		shareContent.title = title;
		shareContent.content = content;
		shareContent.url = url;
		shareContent.thumbRes = thumbRes;
		shareContent.shareType = shareType;
		shareContent.picUrl = picUrl;
		return shareContent;
	}
	
	/**
	 * Needs an activity, content and at least one platform, or it does nothing; platforms keep
	 * insertion order, and an add method called twice lists its platform twice.
	 */
	public SocialShare share() {
		if ((null != activity) && (null != content) && (platforms.size() > 0)) {
			applyContent();
			SHARE_MEDIA[] platformArray = new SHARE_MEDIA[platforms.size()];
			for (int i=0; i<platformArray.length; i++) {
				platformArray[i] = platforms.get(i);
			}
			socialService.getConfig().setPlatforms(platformArray);
			socialService.openShare(activity, false);	
		}
		return this;
	}
	
	/**
	 * Runs only with exactly one platform; zero or several make it return without sharing.
	 */
	public SocialShare shareWithListener(SocializeListeners.SnsPostListener listener) {
		if ((null != activity) && (null != content) && (1 == platforms.size())) {
			applyContent();
			socialService.postShare(activity, platforms.get(0), listener);
		}
		return this;
	}
	
	/**
	 * Same gate as shareWithListener; it differs only in calling the SDK's directShare.
	 */
	public SocialShare directShareWithListener(SocializeListeners.SnsPostListener listener) {
		if ((null != activity) && (null != content) && (1 == platforms.size())) {
			applyContent();
			socialService.directShare(activity, platforms.get(0), listener);
		}
		return this;
	}
	
	public SocialShare addWeixinPlatforms() {
		return addWeixin().addWeixinCircle();
	}
	
	/**
	 * With a null activity or content, no handler is registered and no platform is added.
	 */
	public SocialShare addWeixin() {
		if ((null != activity) && (null != content)) {
			com.umeng.socialize.weixin.controller.UMWXHandler wxhandler = new com.umeng.socialize.weixin.controller.UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
			wxhandler.addToSocialSDK();
			wxhandler.setTitle(content.title);
			wxhandler.setTargetUrl(content.url);
			platforms.add(SHARE_MEDIA.WEIXIN);
		}
		return this;
	}
	
	/**
	 * Like addWeixin, but the handler is flagged with setToCircle and registered only after it is
	 * configured.
	 */
	public SocialShare addWeixinCircle() {
		if ((null != activity) && (null != content)) {
			com.umeng.socialize.weixin.controller.UMWXHandler wxcircle = new com.umeng.socialize.weixin.controller.UMWXHandler(activity, WX_APP_ID, WX_APP_SECRET);
			wxcircle.setTitle(content.title);
			wxcircle.setTargetUrl(content.url);
			wxcircle.setToCircle(true);
			wxcircle.addToSocialSDK();
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		}
		return this;
	}
	
	public SocialShare addQQ() {
		if ((null != activity) && (null != content)) {
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
			qqSsoHandler.setTitle(content.title);
			qqSsoHandler.setTargetUrl(content.url);
			qqSsoHandler.addToSocialSDK();
			platforms.add(SHARE_MEDIA.QQ);
		}
		return this;
	}
	
	/**
	 * Checks only content, not activity; the Sina handler becomes the config's SSO handler, which
	 * onActivityResult later looks up by request code.
	 */
	public SocialShare addSina() {
		if (null != content) {
			SinaSsoHandler sina = new SinaSsoHandler();
			sina.setTargetUrl(content.url);
			socialService.getConfig().setSsoHandler(sina);
			platforms.add(SHARE_MEDIA.SINA);
		}
		return this;
	}
	
	/**
	 * Static and independent of instance state: builds a WeChat webpage message and sends it to
	 * the timeline scene when inModeTimeline is true, otherwise to the chat session scene.
	 */
	public static void shareWebpageToWeixin(Activity activity, String url, String title, String description, byte[] thumbData, boolean inModeTimeline) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumbData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = inModeTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * The host activity must forward its result here; if no SSO handler is registered for
	 * requestCode, nothing happens.
	 */
	public SocialShare onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		return this;
	}
	
	/**
	 * Only the text and thumbnail are set here; title and target url were copied into handlers by
	 * the add methods, so later edits to content do not reach them.
	 */
	private SocialShare applyContent() {
		if ((null != activity) && (null != content)) {
			socialService.setShareContent(content.content);
			com.umeng.socialize.media.UMImage thumb = ((null != content.thumbUrl) ?
					new com.umeng.socialize.media.UMImage(activity, content.thumbUrl): new com.umeng.socialize.media.UMImage(activity, content.thumbRes));
			socialService.setShareImage(thumb);
		}
		return this;
	}
	
	/**
	 * All four are assigned in create.
	 */
	private Activity activity;
	private ShareContent content;
	private UMSocialService socialService;
	private List<SHARE_MEDIA> platforms;
}
