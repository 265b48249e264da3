/*
 * Push message with a type, title and content, where type is one of TYPE_NEW_ORDER or
 * TYPE_UPGRADE. It extends Request, not BaseActiveRecord.
 */
package com.daldarix.driver.activerecord;

import com.daldarix.driver.api.Request;

public class PushInfo extends Request{

	public static final int TYPE_NEW_ORDER = 1;
	public static final int TYPE_UPGRADE = 2;
	
	public int type;
	public String title;
	public String content;
}
