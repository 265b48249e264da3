/*
 * Driver balances: income, deposit, owed deposit, weekly and pending income, and a lower deposit
 * figure, with minRechargeAmount fixed at 100.
 */
package com.daldarix.driver.activerecord;

public class Wallet extends BaseActiveRecord{

	public static final double minRechargeAmount = 100.0d;
	public double income;
	public double deposit;
	public double owe_deposit = 0.0d;
	public double week_income;
	public double wait_income;
	public double lower_deposit;
	
	/**
	 * Only the deposit text carries the currency sign, e.g. deposit 100 gives "￥100.0".
	 */
	public String getDepositString(){
		return "￥" + java.lang.Double.toString(deposit);
	}
	
	public String getOwedDepositString(){
		return java.lang.Double.toString(owe_deposit);
	}
	
	public String getIncomeString(){
		return java.lang.Double.toString(income);
	}
}
