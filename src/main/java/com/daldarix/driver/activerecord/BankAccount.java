/*
 * Account holder name, card number and bank name. The first two also have getter and setter pairs;
 * bank_name is only a public field.
 */
package com.daldarix.driver.activerecord;

public class BankAccount extends BaseActiveRecord{

	public String spec_name;
	public String spec_bank_card_no;
	public String bank_name;
	public void setSpec_name(String spec_name){
		this.spec_name = spec_name;
	}
	public String getSpec_name(){
		return this.spec_name;
	}
	public void setSpec_bank_card_no(String spec_bank_card_no){
		this.spec_bank_card_no = spec_bank_card_no;
	}
	public String getSpec_bank_card_no(){
		return this.spec_bank_card_no;
	}
}
