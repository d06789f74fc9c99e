package com.belnetro.shangpinhealth.user.bean;

/**
 * 用户基本健康信息
 * @category 身高，体重，血型，过敏史，重大疾病，患病类型
 * */
public class BaseHealthData
{
	/**
	 * Height and weight are strings, so no unit or numeric range is enforced.
	 */
	private String height;
	private String weight;
	private String bloodGroup;//血型
	private String anaphylactogen;//过敏源
	//高血压
	private int hasHypertension;
	//高血脂
	private int hasHyperlipemia;
	//高血糖
	private int hasHyperglycemia;
	//心脏病
	private int hasHeartDisease;
	//糖尿病
	private int hasDiabetes;
	private String birthday;//生日
	private String gender;//性别(男/女)
	
	
}
