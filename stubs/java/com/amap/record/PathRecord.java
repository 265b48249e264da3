// Stand-in for AMap's path record: keeps a path's points and the summary LocationUtil.updatePathRecord gives it.
package com.amap.record;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

public class PathRecord {

    private final List<AMapLocation> pathline = new ArrayList<AMapLocation>();
    private AMapLocation startpoint;
    private AMapLocation endpoint;
    private String date;
    private String distance;
    private String duration;
    private String averagespeed;

    public List<AMapLocation> getPathline() {
        return pathline;
    }

    public void setStartpoint(AMapLocation startpoint) {
        this.startpoint = startpoint;
    }

    public void setEndpoint(AMapLocation endpoint) {
        this.endpoint = endpoint;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }
}
