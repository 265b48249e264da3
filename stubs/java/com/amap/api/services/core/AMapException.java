// Stand-in for AMap's search result codes.
package com.amap.api.services.core;

public class AMapException {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Nothing to search: no keyword and no type, or no start or end point. */
    public static final int CODE_AMAP_INVALID_PARAMETER = 1901;
}
