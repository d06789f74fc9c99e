/*
 * Holds one user's account funds figures as a mutable bean: the balance, the points and the limits
 * on spending them, each read and written through a plain getter and setter pair.
 */
package com.belnetro.shangpinhealth.user.bean;

/**
 * 账户资金信息
 * */
public class AccountInfo
{
	//账号可用余额
	private Double balance;
	//用户拥有的积分
	private int point;
	//当前用户使用积分兑换最低可用(限制)
	private int usePointLimitMin;
	//积分 虚拟币兑换比例
	private int pointDiscountRate;
	//当前用户使用余额支付最高抵扣百分比
	private int usePointMaxRate;
	//当前用户可以使用余额支付的最高金额
	private Double canPayBalance;
	
	/**
	 * balance and canPayBalance are boxed Double, so they stay null until set, and unboxing either
	 * into a double then throws NullPointerException; the int fields default to 0 instead.
	 */
	public Double getCanPayBalance()
	{
		return canPayBalance;
	}

	public void setCanPayBalance(Double canPayBalance)
	{
		this.canPayBalance = canPayBalance;
	}

	public int getUsePointMaxRate()
	{
		return usePointMaxRate;
	}

	public void setUsePointMaxRate(int usePointMaxRate)
	{
		this.usePointMaxRate = usePointMaxRate;
	}

	public int getPoint()
	{
		return point;
	}

	public void setPoint(int point)
	{
		this.point = point;
	}

	public Double getBalance()
	{
		return balance;
	}

	public void setBalance(Double balance)
	{
		this.balance = balance;
	}

	public int getUsePointLimitMin() {
		return usePointLimitMin;
	}

	public void setUsePointLimitMin(int usePointLimitMin) {
		this.usePointLimitMin = usePointLimitMin;
	}

	public int getPointDiscountRate()
	{
		return pointDiscountRate;
	}

	public void setPointDiscountRate(int pointDiscountRate)
	{
		this.pointDiscountRate = pointDiscountRate;
	}
	
}
