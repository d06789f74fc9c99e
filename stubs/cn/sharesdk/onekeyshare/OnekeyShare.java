// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk): collects what to share and, on show, lets
// the user pick a platform from a dialog and shares it there.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};
	private static final String[] LABELS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

	private Platform.ShareParams params = new Platform.ShareParams();
	private boolean ssoDisabled = false;
	private String comment;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	/**
	 * In this stub the comment is only kept and never added to the share params, unlike ShareSDK's
	 * OnekeyShare, which shares it where the platform supports it.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void show(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = ShareSDK.getPlatform(NAMES[which]);
						platform.SSOSetting(ssoDisabled);
						platform.share(params);
					}
				})
				.show();
	}
}
