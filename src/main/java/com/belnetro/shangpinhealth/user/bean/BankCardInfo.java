/*
 * Holds one bank card for display and selection; it is built from its five constructor arguments
 * and then adjusted through setters.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * @category 用户银行卡信息
 * */
public class BankCardInfo
{
	//银行卡类型
	private String bankCardType;
	//银行名称
	private String bankName;
	//银行卡号(显示后四位)
	private String bankCardNumber;
	//银行图标
	private String bankCardLogo;
	//银行卡是否选择(1选中，0不选)
	private int bankCardChoose;
	private String bankAccountId;
	
	public String getBankCardType()
	{
		return bankCardType;
	}
	public void setBankCardType(String bankCardType)
	{
		this.bankCardType = bankCardType;
	}
	public String getBankName()
	{
		return bankName;
	}
	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}
	public String getBankCardNumber()
	{
		return bankCardNumber;
	}
	public void setBankCardNumber(String bankCardNumber)
	{
		this.bankCardNumber = bankCardNumber;
	}
	public String getBankCardLogo()
	{
		return bankCardLogo;
	}
	public void setBankCardLogo(String bankCardLogo)
	{
		this.bankCardLogo = bankCardLogo;
	}
	/**
	 * Returns the raw selection flag; nothing here enforces 0 or 1 or keeps only one card
	 * selected.
	 */
	public int getBankCardChoose()
	{
		return bankCardChoose;
	}
	public void setBankCardChoose(int bankCardChoose)
	{
		this.bankCardChoose = bankCardChoose;
	}
	/**
	 * The argument order is name, number, logo, choose flag, account id, and four of these are
	 * Strings, so swapping two of them still compiles. bankCardType is not among them and stays
	 * null until setBankCardType is called.
	 */
	public BankCardInfo(String bankName, String bankCardNumber,
			String bankCardLogo, int bankCardChoose,String bankAccountId)
	{
		this.bankName = bankName;
		this.bankCardNumber = bankCardNumber;
		this.bankCardLogo = bankCardLogo;
		this.bankCardChoose = bankCardChoose;
		this.bankAccountId = bankAccountId;
	}
	public String getBankAccountId()
	{
		return bankAccountId;
	}
	public void setBankAccountId(String bankAccountId)
	{
		this.bankAccountId = bankAccountId;
	}
	
	
}
