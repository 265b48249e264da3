/*
 * Driver profile that App reloads from Cache into App.userInfo: name, gender, age, licence,
 * password, mobile, ids, work status and avatar URL.
 */
package com.daldarix.driver.activerecord;

public class UserInfo extends BaseActiveRecord{
	
	public String driver_name;
	public String gender;
	public String age;
	public String driving_license;
	public String password;
	public String mobile;
	public String driver_id;
	public int work_status;
	public String headimgurl;
	public String id_no;
}
