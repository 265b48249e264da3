/*
 * Per-order record of start time, end time and point count.
 */
package com.daldarix.driver.database;

public class MovementInfo {
    public long orderId;
    public long startTime;
    public long endTime;
    public int pointCount;
}
