/*
 * Records the points of one trace, keyed by a long id, both in memory and through
 * LocationTraceAdapter, and asks LBSTraceClient for a processed path distance. Building the helper
 * with an id loads the stored points and converts them to TraceLocation; with a listener, it
 * queries at once when two or more points exist. addLocation stores each point, starts queries,
 * and may request that the current section be closed. The closing itself waits for a later
 * addLocation with no query pending. onFinished saves the section distance and reports it, added
 * to the earlier sections' distance, to the listener.
 */
package com.daldarix.driver.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.daldarix.driver.database.LocationTraceAdapter;
import com.daldarix.driver.database.MovementInfo;
import com.daldarix.driver.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Used to record and query the location changing traces
 */
public class LocationTraceHelper implements TraceListener {

    private final int QUERY_SKIP_COUNT = 2;
    private Context mContext;

    private long mTraceId;
    /**
     * mLocationList and mTraceList stay parallel: each AMapLocation has its converted
     * TraceLocation at the same index, and both are cleared together when a section finishes.
     */
    private List<AMapLocation> mLocationList;
    private ArrayList<TraceLocation> mTraceList;
    private LocationTraceAdapter mLocationTraceAdapter;
    private LBSTraceClient mTraceClient;

    private LocationTraceListener mLocationTraceListener;
    /**
     * Used as the line id of each query and then incremented, so every request in this helper gets
     * its own id.
     */
    private int queryProcessedTraceIndex = 0;
    /**
     * Set when a query starts and cleared in onFinished; while it is set, a requested section
     * finish is held back.
     */
    private boolean processedTraceIsQuerying = false;
    private boolean requestFinishingCurrentSection = false;
    /**
     * addLocation only thinks about ending a section once the point count is above this. The
     * four-argument constructor can override the default.
     */
    private int splitLocationCount = 100000;

    public LocationTraceHelper(Context context){
        mLocationList = new ArrayList<AMapLocation>();
        mTraceList = new ArrayList<TraceLocation>();
        mLocationTraceAdapter = new LocationTraceAdapter(context);
        mContext = context;
    }

    /**
     * The delegated call has already loaded the stored points, so the size check sees the database
     * contents. onFinished calls the listener with no null check.
     */
    public LocationTraceHelper(Context context, long traceId, LocationTraceListener listener){
        this(context, traceId);
        mLocationTraceListener = listener;
        // 至少需要一个起点一个终点
        if (mTraceList.size() > 1){
            queryProcessedTrace(this);
        }
    }

    /**
     * splitCount is assigned after the delegated constructor may already have started a query, so
     * it only affects later addLocation calls.
     */
    public LocationTraceHelper(Context context, long traceId, int splitCount, LocationTraceListener listener){
        this(context, traceId, listener);
        splitLocationCount = splitCount;
    }

    /**
     *
     * @param traceId - the order id
     */
    public LocationTraceHelper(Context context, long traceId){
        // this(context) creates the lists and the adapter first, and mTraceId must be set before
        // initList because queryAllPoint reads it.
        this(context);
        mTraceId = traceId;
        mTraceClient = LBSTraceClient.getInstance(context);
        initList();
    }

    public List<TraceLocation> getTraceList(){
        return mTraceList;
    }

    private void initList(){
        setLocationList(queryAllPoint());
    }

    /**
     * The location list reference is replaced, but the existing trace list is cleared and
     * refilled, so a list already returned by getTraceList stays current.
     */
    private void setLocationList(List<AMapLocation> locationList){
        mLocationList = locationList;

        // Convert the AMapLocation into Tracelocation
        mTraceList.clear();
        for (int i = 0, len = locationList.size(); i < len; i ++){
            mTraceList.add(LocationUtil.createTraceLocationFromAMapLocation(locationList.get(i)));
        }
    }

    public List<AMapLocation> getLocationList(){
        return mLocationList;
    }

    public List<AMapLocation> queryAllPoint(){
        List<AMapLocation> locationList;
        // The adapter is opened and closed around each single database call.
        mLocationTraceAdapter.open();
        locationList = mLocationTraceAdapter.queryAllByOrderId(mTraceId);
        mLocationTraceAdapter.close();

        return locationList;
    }

    public List<HashMap<String, String>> queryTraceMapList(){
        List<HashMap<String, String>> locationList;
        mLocationTraceAdapter.open();
        locationList = mLocationTraceAdapter.queryMapListByOrderId(mTraceId);
        mLocationTraceAdapter.close();

        return locationList;
    }

    public void queryProcessedTrace(){
        queryProcessedTrace(this);
    }

    public void queryProcessedTrace(TraceListener listener){
        processedTraceIsQuerying = true;
        // Sends the whole current mTraceList, so each query covers the section from its first
        // point.
        mTraceClient.queryProcessedTrace(queryProcessedTraceIndex++, mTraceList, LBSTraceClient.TYPE_AMAP, listener);
    }

    public void addLocation(AMapLocation location){
        addLocation(location, false);
    }

    public void addLocation(AMapLocation location, boolean isEnd){
        addLocation(location, isEnd, true);
    }

    public void addLocation(AMapLocation location, boolean isEnd, boolean query){
        // The deferred finish runs before the new point is added, so that point becomes the first
        // point of the fresh section.
        if (requestFinishingCurrentSection && !processedTraceIsQuerying) {
            requestFinishingCurrentSection = false;
            doFinishCurrentSection();
        }

        mLocationTraceAdapter.open();
        mLocationList.add(location);
        TraceLocation traceLocation = LocationUtil.createTraceLocationFromAMapLocation(location);
        mTraceList.add(traceLocation);
        if (isEnd){
            mLocationTraceAdapter.endLocationTrace(mTraceId, location);
        } else {
            mLocationTraceAdapter.handleNewLocation(mTraceId, location);
        }
        if (isEnd) {
            queryProcessedTrace(this);
        } else {
            if (query) {
                // Without the end flag, a query goes out on the 2nd, 4th, 6th point and so on,
                // which is every other point.
                if (mTraceList.size() > 1 && mLocationList.size() % 2 == 0) {
                    queryProcessedTrace(this);
                }
            }
        }
        // With splitCount 100, the 101st point checks the last 10 locations. If all of them have
        // an accuracy between 0 and 100 (0 itself excluded), a finish is requested; the next
        // addLocation carries it out once no query is pending.
        if (mLocationList.size() > splitLocationCount) {
            boolean isAccurate = true;
            // check the latest 10 locations
            for (int i = Math.max(0, mLocationList.size() - 10), sz = mLocationList.size(); i < sz; i++) {
                AMapLocation loc = mLocationList.get(i);
                if (loc.getAccuracy() == 0 || loc.getAccuracy() > 100) { // meaning inaccurate
                    isAccurate = false;
                    break;
                }
            }

            if (isAccurate) {
                finishCurrentSection();
            }
        }
        mLocationTraceAdapter.close();
    }

    public void finishCurrentSection() {
        requestFinishingCurrentSection = true;
    }

    /**
     * Emptying both lists makes later queries and getRoughDistance cover only points added after
     * this.
     */
    private void doFinishCurrentSection() {
        mLocationList.clear();
        mTraceList.clear();

        mLocationTraceAdapter.open();
        mLocationTraceAdapter.finishCurrentSection(mTraceId);
        mLocationTraceAdapter.close();
    }

    public AMapLocation getLastLocation(){
        // Returns null when the list is empty, for example right after a section finish.
        return mLocationList.size() == 0 ? null : mLocationList.get(mLocationList.size() - 1);
    }

    /**
     * 计算大概的行走距离
     * @return 大概距离
     */
    public float getRoughDistance() {
        // Works only from the in-memory points, so after a section finish it covers just the
        // current section.
        return LocationUtil.getDistance(mLocationList);
    }

    public List<MovementInfo> getAllMovement() {
        mLocationTraceAdapter.open();
        List<MovementInfo> movementInfoList = mLocationTraceAdapter.getAllMovement();
        mLocationTraceAdapter.close();

        return movementInfoList;
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        Log.e("queryProcessedTrace", errorInfo);
        Toast toast = Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    @Override
    public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime) {
        Log.i("queryProcessedTrace", "lineID : " + lineID + ", distance: " + distance + ", linePoints size: " + linePoints.size());
        processedTraceIsQuerying = false;

        // record the current distance, and inform the current listener of its accurate distance value based on the previous sections
        mLocationTraceAdapter.open();
        mLocationTraceAdapter.updateCurrentSectionDistance(mTraceId, distance);
        int previousTotalDistance = mLocationTraceAdapter.queryPrevSectionDistance(mTraceId);
        mLocationTraceAdapter.close();
        mLocationTraceListener.onAccurateDistanceChanged(previousTotalDistance + distance);
    }

    /**
     * The listener which will be informed when new information is available such as:
     *  - Accurate distance has been queried
     */
    public interface LocationTraceListener {
        /**
         * Receives the earlier sections' total plus the latest processed distance of the current
         * section.
         */
        void onAccurateDistanceChanged(float value);
    }
}
