// Stand-in for ShareSDK (cn.sharesdk): hands out the platforms by name (one object per name
// until stopSDK). setAccount says which account a platform's app on the device is signed in
// with, as the Weibo/WeChat/QQ app would supply it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;
	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static HashMap<String, String> accounts = new HashMap<String, String>();

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}

	public static Platform getPlatform(Context ctx, String name) {
		return getPlatform(name);
	}

	public static synchronized void stopSDK() {
		platforms.clear();
	}

	public static synchronized void setAccount(String platformName, String account) {
		accounts.put(platformName, account);
	}

	static synchronized String getAccount(String platformName) {
		return accounts.get(platformName);
	}
}
