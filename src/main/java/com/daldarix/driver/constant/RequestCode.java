/*
 * Holds one integer request code whose value differs from every ActionCode value.
 */
package com.daldarix.driver.constant;

public class RequestCode {

    /**
     * 请求权限
     */
    public static final int CODE_ASK_PERMISSIONS = 20000;

}
