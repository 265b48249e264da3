/*
 * Update check result: version_type is compared against the UPGRADE constants, alongside version
 * text, description and download URLs.
 */
package com.daldarix.driver.activerecord;

public class Upgrade extends BaseActiveRecord{

	public static final int UPGRADE_NONE = 0;
	public static final int UPGRADE_OPTIONAL = 1;
	public static final int UPGRADE_MANDATORY = 2;
	
	public int version_type;
	public String version;
	public String version_desc_url;
	public String download_url;
}
