/*
 * Builds wallet requests on Request: recharge and withdrawal histories and bank card details are
 * read by GET, while withdrawals, recharges and bank card changes are POSTed as form fields.
 */
package com.daldarix.driver.api;

import com.daldarix.driver.activerecord.WithdrawRecord;

import java.util.HashMap;

public class WalletApi extends Request {
	public static JsonResult getRechargingList(Integer page,Integer pageSize) {
		HashMap<String,String> params = new HashMap<String,String>();
		// String.valueOf turns a null Integer into the text "null", which buildQuery sends rather
		// than skips.
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return get("/v1/account-read/recharge-list",params);
	}
	
	public static JsonResult getWithdrawList() {
		return get("/v1/account-read/cash-list");
	}
	
	public static JsonResult getBankCardInfo() {
		return get("/v1/account/bankcard-info");
	}

	public static JsonResult withdraw(WithdrawRecord withdraw) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The amount is turned into text by concatenation; the other three fields are left out
		// when null.
		params.put("amount", withdraw.amount +"");
		params.put("spec_bank_card_no", withdraw.spec_bank_card_no);
		params.put("spec_name", withdraw.spec_name);
		params.put("bank_name", withdraw.bank_name);
		return post("/v1/account-write/add-cash", params);
	}
	
	public static JsonResult recharge(double fee) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Double.toString formats the amount, so 50 is sent as "50.0".
		params.put("amount", Double.toString(fee));
		return post("/v1/account-write/recharge", params);
	}

	public static JsonResult modifyBankCard(String bankName, String bankCardNo, String userName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bank_name", bankName);
		params.put("spec_bank_card_no", bankCardNo);
		params.put("spec_name", userName);
		return post("/v1/account-write/update-bankcard", params);
	}
	
}
