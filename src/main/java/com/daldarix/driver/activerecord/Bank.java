/*
 * A bank's name paired with its code.
 */
package com.daldarix.driver.activerecord;

public class Bank extends BaseActiveRecord{

	public String bank_name;
	public String bank_code;
}
