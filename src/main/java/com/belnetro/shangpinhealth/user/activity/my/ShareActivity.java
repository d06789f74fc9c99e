/*
 * Shows the logged-in user's referral QR code and lets them share an invitation link. onCreate
 * loads the QR image by user id. The share button triggers an asynchronous request for share
 * details, and parse_shareInfo stores them in fields. showSelfShare reads those fields to fill and
 * open a share popup. Share-platform callbacks are routed through UIHandler to handleMessage,
 * which reports failure and closes the popup.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.AsyncImageLoader;
import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.widgets.ShareModel;
import com.belnetro.shangpinhealth.user.widgets.SharePopupWindow;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		AsyncImageLoader.ImageCallback, PlatformActionListener ,Handler.Callback{
	public static String TAG = "ShareActivity";
	/**
	 * Prefix for the QR image request; initCodeURL appends the user id and roleType=0.
	 */
	public static String BaseURL = "http://192.168.1.111:8080/shangpin/api/v1/register/getQrCode?id=";
	/**
	 * The url returned by the share-link request is appended to this prefix with no separator
	 * added.
	 */
	private static String inviteUrl = "http://192.168.1.111:8080/shangpin/regist/register.jsp";

	/**
	 * headUrl, linkText, url, inviteCode and title are set only by parse_shareInfo on a code 10000
	 * reply, and showSelfShare reads them straight after.
	 */
	private String headUrl;
	private String linkText;
	private String url;
	private TextView titleTV;
	private Button shareBut;
	private ImageView codeIV;
	private String inviteCode;
	private String title;
	/**
	 * Created in showSelfShare and null until the first successful share-info reply, so
	 * handleMessage checks it before dismissing.
	 */
	private SharePopupWindow share;
	private ImageLoader mImageLoader ;
	private DisplayImageOptions options;
	/**
	 * Starts this screen from any Context; no extras are needed because the user id comes from
	 * LoginUserInfo.
	 */
	public static void launch(Context ctx) {
		Intent intent = new Intent(ctx, ShareActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		titleTV = (TextView) findViewById(R.id.title_text);
		titleTV.setText("我的推广");
		titleTV.setVisibility(View.VISIBLE);
		shareBut=(Button) findViewById(R.id.mypage_tuiguang_sharebt);
		shareBut.setOnClickListener(this);
		codeIV=(ImageView) findViewById(R.id.mypage_tuiguang_erweimaiv);

		mImageLoader=ImageLoader.getInstance();
		 // One placeholder image covers loading, an empty URI and load failure, so the QR slot
		 // shows it until the real code arrives or if it can't be fetched.
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_code) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.img_code) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.img_code) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// For example, user id 25 gives BaseURL followed by 25&roleType=0.
		String codeURL = initCodeURL(getDoctorId());
		mImageLoader.displayImage(codeURL, codeIV, options);
	}
	/**
	 * 初始化二维码图片url
	 */
	private String initCodeURL(String userID) {

		return BaseURL + userID + "&roleType=0";
	}

	/**
	 * 初始化头像URL
	 */
	private String initHeadURL(String userID) {
		String baseURL = "http://192.168.1.111:8080/shangpin/api/v1/system/getHeadPortrait";

		return baseURL + "?id=" + getDoctorId() + "&roleType=0";

	}
	/**
	 * Logged-in user id from LoginUserInfo, used for the QR code, the avatar URL and the share
	 * request.
	 */
	private String getDoctorId() {

		return LoginUserInfo.getInstance(ShareActivity.this).getUserId();
	}
	/**
	 * 获取分享信息
	 */
	private boolean getShareInfo() {
		// The GET is asynchronous, so the popup opens from onSuccess and the returned true says
		// nothing about the outcome.
		final HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager(this);
		RequestParams params = new RequestParams();
		params.put("id", getDoctorId());
		params.put("roleType", "0");
		HttpResponseHandler handler = new HttpResponseHandler(this, true,
				httpManager) {

			@Override
			public void onSuccess(String json) {
				if (parse_shareInfo(json)) {
					showSelfShare();
				}

				MLog.i(TAG, json);
				super.onSuccess(json);
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				MLog.i(TAG, json);
				super.onFailure(statusCode, code, msg, json);
			}

		};
		httpManager.get("http://192.168.1.111:8080/shangpin/api/v1/system/getShareLink", params, handler);
		return true;
	}
	/*
			 * 解析分享信息
			 */
	private boolean parse_shareInfo(String json) {
		// Returns true only when code is the string 10000 and the result fields are present. Any
		// other code shows the server's message in a toast; a missing key prints the trace and
		// returns false, with fields already assigned left set.
		boolean parsed = false;
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.getString("code").equals("10000")) {
				JSONObject result = jsonObject.getJSONObject("result");
				linkText = result.getString("linkText");
				url = inviteUrl + result.getString("url");
				inviteCode = result.getString("inviteCode");
				title = result.getString("title");
				headUrl = initHeadURL(getDoctorId());
				parsed = true;
			}else{
				Toast.makeText(ShareActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parsed;
	}
	/**
	 * Builds a new popup on each successful reply and registers this activity as its platform
	 * listener so the callbacks below fire. It fills the popup with the parsed avatar, text, title
	 * and link, then anchors it bottom-centre over the mypage_popularze view.
	 */
	private void showSelfShare() {
		// 初始化sharesdk
		ShareSDK.initSDK(this);
		share = new SharePopupWindow(this);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(headUrl);
		model.setText(linkText);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		share.showAtLocation((View) ShareActivity.this.findViewById(R.id.mypage_popularze),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}


	/**
	 * 使用OnekeyShare一键分享
	 */
	private void showShare() {
		// 初始化sharesdk
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("上品专医");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mypage_tuiguang_sharebt:
			 getShareInfo();
			break;

		default:
			break;
		}
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Each share callback posts a Message through UIHandler to handleMessage instead of
		// touching views here; cancel uses what 0.
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, ShareActivity.this);
	}
	@Override
	public void onComplete(Platform plat, int action,
						   HashMap<String, Object> res) {
		Message msg = new Message();
		// Only arg1 and arg2 are set, so what stays 0 and handleMessage treats completion like a
		// cancel: no toast, popup dismissed.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, ShareActivity.this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, ShareActivity.this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what 1 comes only from onError. Every message, whether cancel, completion or error, then
		// closes the popup if one exists.
		if (msg.what == 1) {
			Toast.makeText(ShareActivity.this,
					"分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}
		return false;
	}
}
