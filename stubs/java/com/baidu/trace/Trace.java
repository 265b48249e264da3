// Stand-in for Baidu trace's Trace: the service and entity a trace's points are uploaded for.
package com.baidu.trace;

public class Trace {

    final long serviceId;
    final String entityName;

    /** Object storage is not used here. */
    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
