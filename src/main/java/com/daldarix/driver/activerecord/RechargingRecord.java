/*
 * One recharge entry with amount, status, times and balance; isFailed is true only when status
 * equals 0.
 */
package com.daldarix.driver.activerecord;

public class RechargingRecord extends BaseActiveRecord{
	public final int STATUS_FAILED = 0;
	public final int STATUS_SUCCESS = 1;
	
	public double amount;
	public String status_name;
	public String recharge_time;
	public double balance;
	public String ctime;
	public int status;
	
	public String getAmountString(){
		return "" + amount;
	}
	
	public boolean isFailed(){
		return this.status == STATUS_FAILED;
	}
}
