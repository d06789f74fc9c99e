// Stand-in for ShareSDK (cn.sharesdk): a sign-in and share service (Weibo, WeChat, QQ). showUser
// authorizes with the account the platform's app is signed in with (ShareSDK.setAccount): the
// user id is "<platform name>_<account>" and the token is derived from both; the listener then
// gets onComplete with action 8, or onError when no account is signed in. share() always
// completes (action 9). Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled = false;

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private int shareType = SHARE_TEXT;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getToken() != null;
	}

	public void removeAccount() {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/**
	 * Gets the signed-in user's info (account null), authorizing first when needed.
	 */
	public void showUser(String account) {
		if (!isValid()) {
			String signedIn = ShareSDK.getAccount(name);
			if (signedIn == null) {
				error(ACTION_USER_INFOR, new Throwable(name + " has no signed-in account"));
				return;
			}
			String userId = name + "_" + signedIn;
			db.setAccount(userId, UUID.nameUUIDFromBytes(userId.getBytes()).toString().replace("-", ""));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	private void error(final int action, final Throwable throwable) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, throwable);
				}
			}
		});
	}
}
