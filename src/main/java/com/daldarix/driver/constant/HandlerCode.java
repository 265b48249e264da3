/*
 * Holds one integer message code for use with handlers.
 */
package com.daldarix.driver.constant;

public class HandlerCode {
    /**
     * 到达目的地
     */
    public static final int PUBLISH_ARRIVED = 1001;
}
