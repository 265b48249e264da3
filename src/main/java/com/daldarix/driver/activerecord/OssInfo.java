/*
 * Object storage access: key id and secret, outer endpoint and default bucket.
 */
package com.daldarix.driver.activerecord;

public class OssInfo {
	
	public String access_key_id;
	public String access_key_secret;
	public String endpoint_outer;
	public String default_bucket;
}
