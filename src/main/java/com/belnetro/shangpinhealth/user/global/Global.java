/*
 * Holds the app's shared status codes, request codes and string keys as constants, grouped by
 * area: payment, service and order states, address and medical-record edits, event keys, bill and
 * deduction types, push message kinds, doctor consultation types, wallet, coupon and search
 * selections. Nothing here keeps state or runs logic; other code compares or passes these values.
 * Every field is a static final primitive or String set from a literal, so Java copies the value
 * into each class that reads it, and a changed value only takes effect in classes recompiled
 * afterwards.
 */
package com.belnetro.shangpinhealth.user.global;

public class Global {
	public static final int Play_Status_Success=1;//1支付成功0支付失败
	/**
	 * The quick-charge payment codes are the plain codes plus ten, so 1 becomes 11 and 0 becomes
	 * 10.
	 */
	public static final int Play_status_Success_Quickly=11;//快充支付成功
	public static final int Play_status_UnPay=0;//未支付
	public static final int Play_status_UnPay_Quickly=10;//快充未支付
	/**
	 * Service states run from 0 to 5 with no gaps; the last two split a finished service by manual
	 * or automatic confirmation.
	 */
	public static final int ServiceStatus_Unstart=0;//0未开始,
	public static final int ServiceStatus_Inservice=1;//1服务中,
	public static final int ServiceStatus_Finish=2;//2完成
	public static final int ServiceStatus_Unfinished=3;//3未完成
	public static final int ServiceStatus_hand_ConfirmFinished=4;//手动确认完成
	public static final int ServiceStatus_auto_ConfirmFinished=5;//自动确认完成
	/**
	 * Order states are 0 to 2 and reuse the same numbers as the service states, so a value only
	 * has meaning next to the field it came from.
	 */
	public static final int OrderStatus_Unaccept=0;//0待接单,(未服务)
	public static final int OrderStatus_Accept=1;//1已接单,(服务中)
	public static final int OrderStatus_Cancell=2;//2取消接单(已取消)
	
	public static final int EDIT_ADDRESS=8;
	public static final int ADD_ADDRESS=7;
	
	public static final String ADD_EDIT_TYPE_KEY="add_edit_type";
	/**
	 * Both this key and the one above hold the same string, so anything stored under one is read
	 * back under the other.
	 */
	public static final String ADD_MEDICAL_TYEP_KEY="add_edit_type";
	
	public static final String MEDICAL_TYPE_KEY="medical_type_key";
	public static final int MEDICAL_TYPE_PASTHISTORY=1;
	public static final int MEDICAL_TYPE_FAMILY=2;
	public static final int MEDICAL_TYPE_ALLERGY=3;
	public static final int MEDICAL_TYPE_HABITSCUSTOMS=4;
	/**
	 * Medical and family records use the same pair of numbers, 0 for adding and 1 for editing.
	 */
	public static final int MEDICAL_ADD=0;
	public static final int MEDICAL_EDIT=1;
	
	public static final int FAMILY_ADD=0;
	public static final int FAMILY_EDIT=1;
	
	public static final String REFRESH_DATA="refresh_data";
	public static final String START_HELP="start_help";
	public static final String CANCEL_HELP="cancel_help";
	
	public static final String PAY_SUCCESS="pay_success";
	public static final String WXPAY_SUCCESS="wxpay_success";
	public static final String THECLINIC_SUCCESS="theclinic_success";
	public static final String YUYUE_SUCCESS="yuyue_success";
		public static final String SUBMIT_AN_APPOINTMENT="submit_an_appointment";
	public static final String WXPAY_ERROR="wxpay_error";
	public static final String WXPAY_CANCEL="wxpay_cancel";
	public static final String PAY_ERROR="pay_error";
	public static final String PAY_YL_SUCCESS="pay_yl_success";
	public static final String PAY_YL_ERROR="pay_yl_error";
	
	/**
	 * 常用就诊人 设置为关系
	 */
	public static final String SELECTMYDOCTOR="selectmydoctor";
	public static final String MOTHER="mother";
	public static final String FATHER="father";
	public static final String SIBLINGS="siblings";
	public static final String CHILDREN="children";
	public static final String FOOD_ALLERGIC="foodAllergic";
	public static final String MEDICINE_ALLERGIC="medicineAllergic";
	public static final String TOUCH_ALLERGIC="touchAllergic";
	/**
	 * The doctor detail codes run from 12 to 17, one step each, and follow the code 11 used for
	 * the doctor list further down.
	 */
	public static final int MY_DOCTOR_PHOTO=12;
	public static final int MY_DOCTOR_PHONE=13;
	public static final int MY_DOCTOR_VIDEO=14;
	public static final int MY_DOCTOR_SHANGMEN=15;
	public static final int MY_DOCTOR_LIAOCHENG=16;
	public static final int MY_DOCTOR_BAOYUE=17;
	
	public static final String SHANGPING_PAY_SUCCESS="shangping_pay_success";
	
	/**
	 * Bill type numbers are not in name order: the one ending in TX is 2 and the one ending in XF
	 * is 3.
	 */
	public static final int BillAll=0;
	public static final int BillCZ=1;
	public static final int BillXF=3;
	public static final int BillTX=2;
	public static final int BillYQ=4;
 public static final int FIND_FAMILY_DOCTOR=616;
	public static final int FIND_FAMILY_HOSPITAL=308;
	public static final int REQUEST_IMAGE=2;
	public static final String BILLTYPE_KEY="billtype_key";
	/**
	 * Deduction types count 0, 1 and 2, and the product code 3 continues the same sequence.
	 */
	public static final int DeductibleType_YLJ=0;//DeductibleType:1,:0预支金|1优惠券|2为积分
	public static final int DeductibleType_YHJ=1;//1优惠券
	public static final int DeductibleType_JF=2;//2为积分
	public static final int SP=3;//SP商品
	/**
	 * Push kinds 1 to 5 each match the payload name in their comment, while instant messages use
	 * 100 so they stay apart from that range.
	 */
	public static final int PUSH_MSG_SYS=1;//系统消息 sysMessage_info
	public static final int PUSH_MSG_SERVER=2;//相应服务 park_info
	public static final int PUSH_MSG_ACCOUNT=3;//账务消息 billing_info
	public static final int PUSH_MSG_JUZHU=4;//用户就诊消息 pursueDiagnosis_info
	public static final int PUSH_MSG_ALARM=5;//推送同步（数据闹钟） alarm_info
	public static final int PUSH_MSG_IM=100;//即时消息
	public static final int YY_PRIVATE=7;//私人医生预约
	public static final int TW_PRIVATE=6;//私人医生图文咨询
	public static final int SELF_ON_LINE=1;//在线
	public static final int SELF_OFF_LINE=0;//不在线
	/**
	 * Many numbers here repeat across groups, for example 6 is private text consultation, the
	 * photo item and address selection, so a code must be checked only against constants of its
	 * own group.
	 */
	public static final int TW=1;//图文
	public static final int YY=2;//语音
	public static final int SP_PRIVATE=8;//视频
	public static final int GH=5;
	public static final int SM=9;//上门
	public static final int PAY=1;//已支付
	public static final int CASH=2;//现金
public static final String DOCTOR_SERVCIE="doctor_servcie";//订单类型
public static final int SR=100;//分成比率
public static final int BY=11;
public static final int ZL=10;
	//============================我的======================
	public static final int PHOTO=6;//图文
	public static final int PHONE=7;//语音
	public static final int VIDEO=8;//视频
	public static final int CLINIC=9;//门诊HOS_
	public static final int YZ=4;//问诊
	public static final int NOT_COMMENT=0;//没有评论
	public static final int COMMENTED=1;//已经评论
	//======================我的支付===========================
	public static final int YUYUE=10;//预约
	
	public static final int SERVER_STATUS_CURRENT=1;//我的服务当前
	public static final int SERVER_STATUS_HISTORY=2;//我的服务历史
	
	//===========================我的医生==========================================
	public static final int MY_DOCTOR=11;//我的医生id
	public static final int PAY_JIUZHU = 0;
	public static final int PAY_SCANCODE = 1;
	/**
	 * Doctor online states are the user's own online codes plus ten, so 0 becomes 10 and 1 becomes
	 * 11.
	 */
	public static final int DOC_OFF_LINE=10;
	public static final int DOC_ON_LINE=11;
	/*
	 * //钱包消费类型 
	 */
	//缴费
	public static final int PAYMENT=3;//支付
	public static final int DONATION=4;//打赏
	 public static final int FASTINQUIRY=5;//快速问诊
//选择优惠券
	 public static final int SELECT_RED=1;
	 public static final int SELECT_DISCOUNT=2;
	 public static final int SELECT_TIME=5;
/**
 * Search targets count 1 to 4, one per kind of search.
 */
public static final int SEARCH_MY_DOCTOR=1;//搜索我的医生
public static final int SEARCH_DOCTOR=2;//搜索名医
public static final int SEARCH_HOSPITAL=3;//搜索名院
public static final int SEARCH_THE_CLINIC=4;//搜索门诊
	 public static final int SELECT_ADDRESS=6;
	
}
