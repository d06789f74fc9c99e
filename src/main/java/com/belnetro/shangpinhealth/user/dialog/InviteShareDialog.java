/*
 * Shows a bottom-anchored grid of share targets. On a tap it builds web-page share parameters from
 * the stored invite values and hands them to ShareSDK for the chosen platform. The dialog closes
 * as soon as the share starts but stays the platform's listener, so the result comes later through
 * onComplete, onError or onCancel. Each of these turns the result into a message code and posts it
 * through UIHandler to handleMessage, which shows a toast on the UI thread using the activity.
 */
package com.belnetro.shangpinhealth.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.widgets.ShareAdapter;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * Bottom dialog sharing the user's invite link. The title, text and link are the shareTitle,
 * shareLinkText and shareLinkUrl the login and My-tab replies store in the "user" preferences.
 * A tap on a platform (0 QQ, 1 Weibo, 2 WeChat Moments, 3 WeChat) shares and closes the dialog;
 * the platform's answer is toasted (what 0 cancel, 1 error, 2 success).
 */
public class InviteShareDialog extends Dialog implements PlatformActionListener, Handler.Callback {

	private Activity activity;

	public InviteShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// ShareSDK is initialised here, before any tap can reach ShareSDK.getPlatform in share.
		ShareSDK.initSDK(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_buttom);
		GridView gridView = (GridView) findViewById(R.id.share_gridview);
		gridView.setAdapter(new ShareAdapter(activity));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The share is started before dismiss. share works only through the activity and
				// not the dialog's views, so closing the dialog right after does not cut it off.
				share(position);
				dismiss();
			}
		});
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	private void share(int position) {
		// The values are read at tap time, so whatever the login or My-tab replies stored last is
		// shared. A missing key gives "", which shares an empty title, text or link rather than
		// failing.
		SharedPreferences sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		String title = sp.getString("shareTitle", "");
		String text = sp.getString("shareLinkText", "");
		String url = sp.getString("shareLinkUrl", "");

		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		// Some platforms take the title's link from titleUrl rather than url, so both are set to
		// the invite link.
		params.setTitleUrl(url);
		params.setShareType(Platform.SHARE_WEBPAGE);
		String name;
		switch (position) {
			case 0:
				// Only this case uses a literal platform name; the others use each platform
				// class's NAME constant.
				name = "QQ";
				break;
			case 1:
				// Weibo takes the text with the link in it
				params.setText(text + url);
				name = SinaWeibo.NAME;
				break;
			case 2:
				name = WechatMoments.NAME;
				break;
			// Position 3, and any position past it, falls here and shares to WeChat.
			default:
				name = Wechat.NAME;
				break;
		}
		Platform platform = ShareSDK.getPlatform(activity, name);
		// ShareSDK may call the listener off the UI thread, so the callbacks below only post codes
		// and leave the toasts to handleMessage.
		platform.setPlatformActionListener(this);
		platform.share(params);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The activity is used as the toast context because the dialog has already been dismissed
		// by the time these codes arrive.
		switch (msg.what) {
			case 0:
				ToastUtil.showShortToast(activity, "分享取消");
				break;
			case 1:
				ToastUtil.showShortToast(activity, "分享失败");
				break;
			case 2:
				ToastUtil.showShortToast(activity, "分享成功");
				break;
		}
		return false;
	}
}
