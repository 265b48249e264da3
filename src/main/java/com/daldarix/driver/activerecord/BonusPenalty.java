/*
 * Amount, time and remark of one entry, with TYPE constants for subsidy, fine and bonus.
 */
package com.daldarix.driver.activerecord;

public class BonusPenalty {

	public static final int TYPE_SUBSIDY = 1;
	public static final int TYPE_FINE = 2;
	public static final int TYPE_BONUS = 3;

	public double amount;
	public String create_time;
	public String remark;
}
