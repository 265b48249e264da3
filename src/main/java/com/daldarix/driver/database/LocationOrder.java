/*
 * Plain holder for an order id and the next_report_detail_id value, filled by
 * LocationTraceAdapter.queryOrder from the order summary row.
 */
package com.daldarix.driver.database;

public class LocationOrder {
    private long orderId;
    private long nextReportDetailId;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setNextReportDetailId(long nextReportDetailId) {
        this.nextReportDetailId = nextReportDetailId;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getNextReportDetailId() {
        return nextReportDetailId;
    }
}
