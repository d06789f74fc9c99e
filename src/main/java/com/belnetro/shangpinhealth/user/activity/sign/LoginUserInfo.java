/*
 * Keeps the signed-in user's profile, token, IDs, notification switches and consultation data as
 * key/value pairs, read and written through SPUtil2 in the store named by SPNAME. getInstance
 * creates one instance and binds it to the Context from its first call. Every accessor goes
 * straight to storage and nothing is cached in fields, so values outlive the object. Most setters
 * return the same instance so calls can be chained. clearLoginInfo wipes this store and two others
 * to end a session.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.content.Context;

import com.belnetro.shangpinhealth.user.utils.MLog;
import com.belnetro.shangpinhealth.user.utils.SPUtil2;

/**
 * The constructor is private, so only getInstance can build the object, and the instance each
 * setter returns is the object it was called on.
 */
public class LoginUserInfo {

	/**
	 * Store name used by every accessor. USER and DEFAULTBANK name separate stores that this class
	 * only clears.
	 */
	private String SPNAME = "userinfo";
	private String USER = "user";
	private String DEFAULTBANK = "defaultBank";
	private static LoginUserInfo instance;
	private Context mContext;
	private final String USER_ID_KEY = "userid";
	private final String USER_NAME_KEY = "username";
	private final String AVATAR_URL_KEY = "avatarurl";
	private final String EMAIL_KEY = "mail";
	private final String PHONE_NUMBER_KEY = "phonenumber";
	private final String INVITE_CODE_KEY = "invitecode";
	private final String MESSAGECOUNT = "messageCount";
	private final String TRADINGPASSWORDSTATE = "TradingPasswordState";
	private final String QAPRICELIMIT = "qaPriceLimit";
	/**
	 * These keys are public, unlike the private ones, so other classes can name them, but each
	 * entry is still read and written here under SPNAME.
	 */
	public static final String TOKENID = "tokenId";
	public static final String BASE_ID = "base_id";
	public static final String YLJ = "YLJ";

	// key字段 一键问诊用
	public static final String PRIVATE_DOCTORID_NAME = "private_doctorid_name";
	public static final String PRIVATE_DOCTORID_HEAD = "private_doctorid_head";
	public static final String BONUSACTIVATED = "bonusActivated";// 是否开通了奖金
	public static final String PRIVATE_DOCTORID = "privateDoctorId";

	//设置字段
	private  final String SWITCH_MESSAGE_STATUS = "switch_message_status";
	private  final String SWITCH_VIOCE = "switch_voice";
	private  final String SWITCH_VIBRATION = "switch_vibration";

	private LoginUserInfo(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the instance on the first call only and ignores the context passed on later calls,
	 * so every read and write uses the first caller's Context.
	 */
	public static LoginUserInfo getInstance(Context context) {
		if (null == instance) {
			instance = new LoginUserInfo(context);
		}
		return instance;
	}

	// 获取便捷问诊价格保存值
	public String getQaPriceLimit() {
		String qaPriceLimitValue = SPUtil2.getSPString(SPNAME, mContext, QAPRICELIMIT);
		return qaPriceLimitValue;
	}

	// 设置便捷问诊价格保存值
	public void setQaPriceLimit(String priceLimit) {
		SPUtil2.setSPString(SPNAME, mContext, QAPRICELIMIT, priceLimit);
	}

	// 获取支付展开是否输入交易密码状态保存值
	public int getHasTradingPasswordState() {
		int HasTradingPasswordStateInt = SPUtil2.getSPInt(SPNAME, mContext, TRADINGPASSWORDSTATE);
		return HasTradingPasswordStateInt;
	}

	// 设置支付展开是否输入交易密码状态保存值
	public LoginUserInfo setHasTradingPasswordState(int tradingPasswordState) {
		// Returns instance rather than void so the caller can chain further setters, as
		// setMessageCount and the switch setters also allow.
		SPUtil2.setSPInt(SPNAME, mContext, TRADINGPASSWORDSTATE, tradingPasswordState);
		return instance;
	}

	// 获取一键问诊 私人医生名字保存值
	public String getPrivateDoctorName() {
		// Doctor name, head and ID are three separate keys written independently, so a caller
		// changing the private doctor must set all three to keep them consistent.
		String qaPriceLimitValue = SPUtil2.getSPString(SPNAME, mContext, PRIVATE_DOCTORID_NAME);
		return qaPriceLimitValue;
	}

	// 设置一键问诊 私人医生名字保存值
	public void setPrivateDoctorName(String priceLimit) {
		SPUtil2.setSPString(SPNAME, mContext, PRIVATE_DOCTORID_NAME, priceLimit);
	}

	// 获取一键问诊 私人医生图像保存值
	public String getPrivateDoctorHead() {
		String qaPriceLimitValue = SPUtil2.getSPString(SPNAME, mContext, PRIVATE_DOCTORID_HEAD);
		return qaPriceLimitValue;
	}

	// 设置一键问诊 私人医生图像保存值
	public void setPrivateDoctorHead(String priceLimit) {
		SPUtil2.setSPString(SPNAME, mContext, PRIVATE_DOCTORID_HEAD, priceLimit);
	}

	// 获取一键问诊 私人医生ID保存值
	public String getPrivateDoctorId() {
		String qaPriceLimitValue = SPUtil2.getSPString(SPNAME, mContext, PRIVATE_DOCTORID);
		return qaPriceLimitValue;
	}

	// 设置一键问诊 私人医生ID保存值
	public void setPrivateDoctorId(String priceLimit) {
		SPUtil2.setSPString(SPNAME, mContext, PRIVATE_DOCTORID, priceLimit);
	}

	/**
	 * 获取未读消息数量
	 */
	public int getMessageCount() {
		int count = SPUtil2.getSPInt(SPNAME, mContext, MESSAGECOUNT);
		return count;
	}

	/**
	 * 设置未读消息数量
	 */
	public LoginUserInfo setMessageCount(int count) {
		SPUtil2.setSPInt(SPNAME, mContext, MESSAGECOUNT, count);
		return instance;
	}

	/************ 是否显示 YLJ *************/
	public boolean isShowYLJ() {
		return SPUtil2.getSPBoolean(SPNAME, mContext, YLJ);
	}

	public void setShowYLJ(boolean showYLJ) {
		SPUtil2.setSPBoolean(SPNAME, mContext, YLJ, showYLJ);
	}

	/************ 接收消息开关 *************/
	public int getSwitchMessageStatus() {
		// The switches are stored as ints rather than booleans, and no range is checked on write
		// or read.
		int count = SPUtil2.getSPInt(SPNAME, mContext, SWITCH_MESSAGE_STATUS);
		return count;
	}

	/**
	 * 设置接收消息开关
	 */
	public LoginUserInfo setSwitchMessageStatus(int switchMessageStatus) {
		SPUtil2.setSPInt(SPNAME, mContext, SWITCH_MESSAGE_STATUS, switchMessageStatus);
		return instance;
	}
	/******** 接收消息声音开关****/

	public int getSwitchVoice() {
		int count = SPUtil2.getSPInt(SPNAME, mContext, SWITCH_VIOCE);
		return count;
	}

	/**
	 * 设置接收消息声音开关
	 */
	public LoginUserInfo setSwitchVoice(int switchVoice) {
		SPUtil2.setSPInt(SPNAME, mContext, SWITCH_VIOCE, switchVoice);
		return instance;
	}

	/******** 接收消息震动开关****/

	public int getSwitchvibration() {
		int count = SPUtil2.getSPInt(SPNAME, mContext, SWITCH_VIBRATION);
		return count;
	}

	/**
	 * 设置接收消息震动开关
	 */
	public LoginUserInfo setSwitchvibration(int switchvibration) {
		SPUtil2.setSPInt(SPNAME, mContext, SWITCH_VIBRATION, switchvibration);
		return instance;
	}


	/****** tokenId ********/
	public String getTokenId() {
		String userId = SPUtil2.getSPString(SPNAME, mContext, TOKENID);
		return userId;
	}

	public void setTokenId(String tokenid) {
		SPUtil2.setSPString(SPNAME, mContext, TOKENID, tokenid);
	}

	public int getBaseId() {
		int baseid = SPUtil2.getSPInt(SPNAME, mContext, BASE_ID);
		return baseid;
	}

	public void setBaseId(int baseid) {
		SPUtil2.setSPInt(SPNAME, mContext, BASE_ID, baseid);
	}

	/*****
	 * Login
	 ******/
	public LoginUserInfo setUserId(String userId) {
		// Login state hinges on this key: isLogin treats any non-null, non-empty user ID as signed
		// in.
		SPUtil2.setSPString(SPNAME, mContext, USER_ID_KEY, userId);
		return instance;
	}

	public String getUserId() {
		String UserId = SPUtil2.getSPString(SPNAME, mContext, USER_ID_KEY);
		// Logs the ID on every read where one is present. isLogin calls this method twice, so a
		// single login check logs it twice.
		if (null != UserId) {
			MLog.d("User", "userid=" + UserId);
		}
		return UserId;
	}

	public LoginUserInfo setUserName(String userName) {
		SPUtil2.setSPString(SPNAME, mContext, USER_NAME_KEY, userName);
		return instance;
	}

	public String getUserName() {
		return SPUtil2.getSPString(SPNAME, mContext, USER_NAME_KEY);
	}

	public LoginUserInfo setMail(String mail) {
		SPUtil2.setSPString(SPNAME, mContext, EMAIL_KEY, mail);
		return instance;
	}

	public String getMail() {
		return SPUtil2.getSPString(SPNAME, mContext, EMAIL_KEY);
	}

	public LoginUserInfo setPhoneNumber(String tel) {
		SPUtil2.setSPString(SPNAME, mContext, PHONE_NUMBER_KEY, tel);
		return instance;
	}

	public String getPhoneNumber() {
		return SPUtil2.getSPString(SPNAME, mContext, PHONE_NUMBER_KEY);
	}

	public LoginUserInfo setAvatarUrl(String avatarUrl) {
		SPUtil2.setSPString(SPNAME, mContext, AVATAR_URL_KEY, avatarUrl);
		return instance;
	}

	public String getAvatarUrl() {
		return SPUtil2.getSPString(SPNAME, mContext, AVATAR_URL_KEY);
	}

	public LoginUserInfo setInviteCode(String invitecode) {
		SPUtil2.setSPString(SPNAME, mContext, INVITE_CODE_KEY, invitecode);
		return instance;
	}

	public String getInviteCode() {
		return SPUtil2.getSPString(SPNAME, mContext, INVITE_CODE_KEY);
	}

	public boolean isLogin() {
		// The first read guards against null and the second against an empty ID. An empty ID gives
		// false, and any other non-null ID gives true.
		return null != getUserId() && !getUserId().equals("");
	}

	public void clearLoginInfo() {
		// Clears three whole stores, not just the login keys. The switches, YLJ flag, doctor data
		// and token kept under SPNAME are wiped too, along with the defaultBank and user stores.
		SPUtil2.clearSP(SPNAME, mContext);
		SPUtil2.clearSP(DEFAULTBANK, mContext);
		SPUtil2.clearSP(USER, mContext);
	}
}
