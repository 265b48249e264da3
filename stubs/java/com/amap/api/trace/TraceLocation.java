// Stand-in for AMap's trace point: one recorded position of a trace.
package com.amap.api.trace;

/**
 * Setters only; AMap's TraceLocation also has getters.
 */
public class TraceLocation {

    double latitude;
    double longitude;
    float speed;
    float bearing;
    long time;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
