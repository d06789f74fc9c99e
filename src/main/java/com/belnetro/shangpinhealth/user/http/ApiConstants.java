/*
 * Holds the server endpoints as public static final String constants, grouped by feature under
 * short Chinese headings. Each one is a complete address used as is, and none is built from a
 * shared base, so moving the API host means editing every constant. Most paths end in .do, and the
 * segment after the app path (common, user, doctor, fileupload) shows which part of the server
 * serves the call.
 */
package com.belnetro.shangpinhealth.user.http;

/**
 * Server addresses. All requests go to the one API host.
 */
public class ApiConstants {

	/** 登录、注册、密码 */
	public static final String loginURL = "http://203.0.113.10/shangpin/common/login.do";
	public static final String userExistURL = "http://203.0.113.10/shangpin/common/userExist.do";
	public static final String ThirdLoginURL = "http://203.0.113.10/shangpin/common/thirdLogin.do";
	/**
	 * This register code call and getPhoneCodeURl below differ only by the register/ or password/
	 * folder, so using the wrong constant sends the code request to the other flow.
	 */
	public static final String phoneCodeURl = "http://203.0.113.10/shangpin/common/register/getValidateCode.do";
	public static final String REGIST = "http://203.0.113.10/shangpin/common/register/regist.do";
	public static final String getPhoneCodeURl = "http://203.0.113.10/shangpin/common/password/getValidateCode.do";
	/**
	 * Go by the paths here, not the names. changePasswordURL points at forgetPassword.do,
	 * changePasswURL at changePassword.do, and the logged-in change has its own code call,
	 * getChangeValidateCode.
	 */
	public static final String changePasswordURL = "http://203.0.113.10/shangpin/common/password/forgetPassword.do";
	public static final String changePasswURL = "http://203.0.113.10/shangpin/common/password/changePassword.do";
	public static final String changePasswordGetValidateCodeURL = "http://203.0.113.10/shangpin/common/password/getChangeValidateCode.do";
	public static final String loginoutURL = "http://203.0.113.10/shangpin/common/logout.do";
	/**
	 * This is the only constant on another host, and it ends in .html, not .do, so it is a page to
	 * show rather than a call in the API's format.
	 */
	public static final String userAgreementURL = "http://www.health-app.example/guide/useragreement.html";

	/** 设置 */
	public static final String CHECKVERSION = "http://203.0.113.10/shangpin/common/checkVersion.do";
	public static final String adviceURL = "http://203.0.113.10/shangpin/common/my/addAdvice.do";

	/** 上传 */
	public static final String loadHeadPortraitURL = "http://203.0.113.10/shangpin/fileupload/upload.do";
	/**
	 * This is the multi-file counterpart of the head portrait upload. Both sit under fileupload/
	 * rather than the common or user trees.
	 */
	public static final String uploadphotosURL = "http://203.0.113.10/shangpin/fileupload/multiUpload.do";

	/** 我的 */
	public static final String myHomeUrl = "http://203.0.113.10/shangpin/user/my/getMyHomeInfo.do";
	public static final String changeUserInfoURL = "http://203.0.113.10/shangpin/user/my/changeUserInfo.do";
	/**
	 * Unlike the two calls above it under user/my, this one and the rest of the group sit under
	 * common/my.
	 */
	public static final String GETACCOUNTINFO = "http://203.0.113.10/shangpin/common/my/getAccountInfo.do";
	public static final String myInviteInfoUrl = "http://203.0.113.10/shangpin/common/my/getMyInviteInfo.do";
	/**
	 * This address already ends with "?", so callers append the query parameters directly. Adding
	 * another "?" would change the first parameter's name.
	 */
	public static final String myQrCodeURL = "http://203.0.113.10/shangpin/common/my/getQrCode.do?";
	public static final String GET_MY_FANS = "http://203.0.113.10/shangpin/common/my/getMyFans.do";

	/** 实名认证 */
	public static final String submitCertificationURL = "http://203.0.113.10/shangpin/common/certification/idCertification.do";
	public static final String GETIDCERTIFICATION = "http://203.0.113.10/shangpin/common/certification/getIdCertification.do";

	/** 收货地址 */
	public static final String getAddressURL = "http://203.0.113.10/shangpin/doctor/user/getAddressList.do";
	/**
	 * The address calls all sit under doctor/user, even though this group is the user's own
	 * delivery addresses.
	 */
	public static final String settingDefaultAddressURL = "http://203.0.113.10/shangpin/doctor/user/setDefaultAddressInfo.do";
	public static final String deleteAddressURL = "http://203.0.113.10/shangpin/doctor/user/deleteAddressInfo.do";

	/** 银行卡 */
	public static final String getBankListURL = "http://203.0.113.10/shangpin/common/bank/getBankList.do";
	public static final String getBankCarListURL = "http://203.0.113.10/shangpin/common/bank/getBankCardList.do";
	public static final String cancleBindingBankURL = "http://203.0.113.10/shangpin/common/bank/cancelBindingBankCard.do";
	public static final String settingAndCancleDefaultCardURL = "http://203.0.113.10/shangpin/common/bank/setDefaultBankCard.do";
	public static final String bindingBankCardURL = "http://203.0.113.10/shangpin/common/bank/bindingBankCard.do";
	/**
	 * The province and city lists are grouped with the bank card calls, but their paths sit at the
	 * common/ root, not under common/bank/.
	 */
	public static final String getCityProvinceUrl = "http://203.0.113.10/shangpin/common/getProvinceList.do";
	public static final String getCityUrbanUrl = "http://203.0.113.10/shangpin/common/getCityList.do";

	/** 健康数据 */
	public static final String getHealthCheckURL = "http://203.0.113.10/shangpin/user/health/getUserHealthCheck.do";
	public static final String getUserCheckURL = "http://203.0.113.10/shangpin/user/health/getUserCheck.do";
	public static final String getUserIllnessCaseURL = "http://203.0.113.10/shangpin/user/health/getUserIllnessCase.do";
	public static final String addUserHealthCheckURL = "http://203.0.113.10/shangpin/user/health/addUserHealthCheck.do";
	/**
	 * Each health record kind (health check, check, illness) has a read and an add call, and the
	 * base info has a get and a set call. All of them are under user/health.
	 */
	public static final String addUserCheckURL = "http://203.0.113.10/shangpin/user/health/addUserCheck.do";
	public static final String addIllnessURL = "http://203.0.113.10/shangpin/user/health/addIllness.do";
	public static final String getMyHealthBaseInfoURL = "http://203.0.113.10/shangpin/user/health/getHealthBaseInfo.do";
	public static final String settingHealthInfoUrl = "http://203.0.113.10/shangpin/user/health/setHealthBaseInfo.do";

	/** 消息 */
	public static final String MESSGAE_CENTER = "http://203.0.113.10/shangpin/common/message/getMessageCenter.do";
	public static final String MESSGAE_LIST = "http://203.0.113.10/shangpin/common/message/getMessageList.do";
	/**
	 * The list, set-read and delete calls share the common/message folder with the centre call
	 * above.
	 */
	public static final String SET_READED = "http://203.0.113.10/shangpin/common/message/setReaded.do";
	public static final String DELETE_MESSAGE = "http://203.0.113.10/shangpin/common/message/deleteMessage.do";

	/** 我的服务 */
	public static final String ORDER_DETAIL = "http://203.0.113.10/shangpin/user/myserve/getOrderDetail.do";
	public static final String CONFIRMFINISHEDMYSERVE = "http://203.0.113.10/shangpin/user/myserve/confirmFinishedMyServe.do";
	public static final String SET_DEFAUL_DOCTOR = "http://203.0.113.10/shangpin/user/myserve/setDefaultDoctor.do";
	public static final String ADDEVALUATE = "http://203.0.113.10/shangpin/user/myserve/addEvaluate.do";
	public static final String ADDRECOMMENDPRIVATEDOCTOR = "http://203.0.113.10/shangpin/user/myserve/addRecommendPrivateDoctor.do";
	/**
	 * This call is listed with the service calls but lives under common/voip, not user/myserve.
	 */
	public static final String AUTHENTICATION = "http://203.0.113.10/shangpin/common/voip/authentication.do";

	/** 医生、问诊、救助 */
	public static final String getPrivateDoctorUrl = "http://203.0.113.10/shangpin/user/findDoctor/getPrivateDoctorList.do";
	public static final String DOCTOR_TIMES = "http://203.0.113.10/shangpin/doctor/service/getDoctorServiceTimes.do";
	/**
	 * The service times and checkup config calls are under doctor/service, while the instant call
	 * order is under doctor/personalPage.
	 */
	public static final String GETCHECKUPCONFIG = "http://203.0.113.10/shangpin/doctor/service/getCheckupConfig.do";
	public static final String CREATE_INSTANT_CALL_ORDER = "http://203.0.113.10/shangpin/doctor/personalPage/createInstantCallOrder.do";
	/**
	 * This quick inquiry list sits directly under user/ with no feature folder, unlike the rescue
	 * call below, which is under user/rescue.
	 */
	public static final String GETQUICKINQUIRYORDERLIST = "http://203.0.113.10/shangpin/user/getQuickInquiryOrderList.do";
	public static final String GETCURRENTRESCUESUBJECT = "http://203.0.113.10/shangpin/user/rescue/getCurrentRescueSubject.do";
}
