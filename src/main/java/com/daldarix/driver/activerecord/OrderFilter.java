/*
 * A field name and value to filter orders on, plus a filter name.
 */
package com.daldarix.driver.activerecord;

public class OrderFilter extends BaseActiveRecord{

	public String field_name;
	public String field_value;
	public String filter_name;

}
