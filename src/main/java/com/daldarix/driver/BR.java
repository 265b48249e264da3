/*
 * Integer ids for data-binding properties, with _all as 0 and the rest numbered 1 to 13
 * alphabetically; notifyChange refreshes all of them at once.
 */
package com.daldarix.driver;

public class BR {
	public static final int _all = 0;
	public static final int amount = 1;
	public static final int background = 2;
	public static final int bankAccount = 3;
	public static final int bonusPenalty = 4;
	public static final int location = 5;
	public static final int order = 6;
	public static final int rechargingRecord = 7;
	public static final int record = 8;
	public static final int servingInfo = 9;
	public static final int status = 10;
	public static final int totalFeeVisible = 11;
	public static final int userInfo = 12;
	public static final int wallet = 13;
}
