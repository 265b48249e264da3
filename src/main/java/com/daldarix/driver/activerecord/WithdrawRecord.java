/*
 * One withdrawal entry. Unlike RechargingRecord, amount is a string, and the bank fields start
 * empty rather than null.
 */
package com.daldarix.driver.activerecord;

public class WithdrawRecord extends BaseActiveRecord{
	
	public String amount;
	public String status_name;
	public String cash_time;
	public double balance;
	public String ctime;
	public int status;
	public String bank_code = "";
	public String bank_name = "";
	public String spec_bank_card_no = "";
	public String spec_name = "";

	/**
	 * A null amount comes back here as the text "null", while getAmount returns the null
	 * unchanged.
	 */
	public String getAmountString(){
		return "" + amount;
	}
	
	public String getAmount(){
		return this.amount;
	}
	
	public void setAmount(String amount){
		this.amount = amount;
	}
	
}
