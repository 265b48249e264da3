/*
 * Named coordinate pair; toString returns just the name, so it shows by name wherever it is turned
 * into text.
 */
package com.daldarix.driver.activerecord;

public class Location extends BaseActiveRecord{

	public String name;
	public String desc;
	public double latitude;
	public double longitude;
	
	@Override
	public String toString(){
		return name;
	}
}
