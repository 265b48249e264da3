/*
 * Records location fixes per order in an SQLite file: a location_order row summarises each order's
 * section, distances, detail-row ids, point count and times, while each order gets its own detail
 * table with one row per fix. Callers open() first, since every query and update uses the db field
 * it sets, then feed fixes through handleNewLocation, which creates the detail table and the
 * summary row on the first fix. finishCurrentSection closes a section, folding its distance into
 * the previous total, and endLocationTrace stores the last fix with the end time. Readers return
 * fixes as AMapLocation objects or string maps, and summaries as LocationOrder or MovementInfo.
 */
package com.daldarix.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationTraceAdapter {
    /**
     * Per-order detail table name pattern; %d takes the order id, so order 42 uses
     * location_order_detail_42.
     */
    public static final String DETAIL_TABLE_NAME = "location_order_detail_%d";
    public static final String ORDER_TABLE_NAME = "location_order";
    private static final String TAG = LocationTraceAdapter.class.getSimpleName();
    static final String DATABASE_NAME = "order-location2.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created once in onCreate; order_id is the primary key, so each order has at most one summary
     * row, which the single-row queries below rely on.
     */
    private static final String ORDER_TABLE_CREATE_STATEMENT = "create table if not exists location_order(" +
            "order_id integer primary key," +
            "current_section integer," +
            "current_section_distance integer," +
            "prev_section_distance integer," +
            "start_detail_id integer," +
            "end_detail_id integer," +
            "next_report_detail_id integer," +
            "location_count integer," +
            "start_time STRING," +
            "end_time STRING);";
    /**
     * Formatted with an order id and run on demand through createDetailTable; "if not exists"
     * makes repeated calls harmless. The autoincrement id supplies the detail ids stored in the
     * summary row.
     */
    private static final String DETAIL_TABLE_CREATE_STATEMENT = "create table if not exists location_order_detail_%d(" +
            "id integer primary key autoincrement," +
            "section integer," +
            "latitude STRING," +
            "longitude STRING," +
            "Accuracy integer," +
            "speed STRING," +
            "bearing STRING," +
            "event_time STRING);";
    public static final String ORDER_KEY_ORDER_ID = "order_id";
    public static final String ORDER_KEY_CURRENT_SECTION = "current_section";
    public static final String ORDER_KEY_CURRENT_SECTION_DISTANCE = "current_section_distance";
    public static final String ORDER_KEY_PREV_SECTION_DISTANCE = "prev_section_distance";
    public static final String ORDER_KEY_START_DETAIL_ID = "start_detail_id";
    public static final String ORDER_KEY_END_DETAIL_ID = "end_detail_id";
    public static final String ORDER_KEY_NEXT_REPORT_DETAIL_ID = "next_report_detail_id";
    public static final String ORDER_KEY_LOCATION_COUNT = "location_count";
    public static final String ORDER_KEY_START_TIME = "start_time";
    public static final String ORDER_KEY_END_TIME = "end_time";

    public static final String ORDER_INDEX_NAME = "location_order_index_order";

    public static final  String DETAIL_KEY_ID = "id";
    public static final String DETAIL_KEY_LATITUDE = "latitude";
    public static final String DETAIL_KEY_LONGITUDE = "longitude";
    public static final String DETAIL_KEY_SPEED = "speed";
    public static final String DETAIL_KEY_BEARING = "bearing";
    public static final String DETAIL_KEY_TIME = "event_time";
    public static final String DETAIL_KEY_SECTION = "section";
    public static final String DETAIL_KEY_ACCURACY = "Accuracy";

    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;
    /**
     * Guards open() and close(): open only acts while the count is zero or below, raising it to 1,
     * and close closes the helper once it falls back to zero.
     */
    private int openRequestCount = 0;

    public LocationTraceAdapter(Context context) {
        Location location = new Location("");
        location.getLatitude();
        location.getLongitude();
        location.getBearing();
        location.getTime();
        location.getSpeed();
        // The database file lives under the directory FileUtil.getFileDir returns for
        // DIRECTORY_DOCUMENTS.
        String dbPath = FileUtil.getFileDir(context, Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        databaseHelper = new DatabaseHelper(context, dbPath);
    }

    /**
     * Returns this so calls can be chained; a second open() while already open keeps the existing
     * db handle.
     */
    public synchronized LocationTraceAdapter open() {
        if(openRequestCount <= 0) {
            db = databaseHelper.getWritableDatabase();
            openRequestCount++;
        }
        return this;
    }

    /**
     * Section 1 means a new order: the fix is inserted first so its detail id can be written as
     * both start_detail_id and next_report_detail_id, with a count of 1 and both distances 0. Any
     * other section only moves current_section and bumps location_count, so the summary row must
     * already exist.
     */
    protected void startNewLocationSection(long orderId, Location location, int section) {
        Log.i(TAG, "startNewLocationSection: " + section);
        boolean newOrder = false;
        if(section == 1){
            newOrder = true;
        }
        long locationId = insertLocation(orderId, location, section);
        if(newOrder) {
            ContentValues values = new ContentValues();
            values.put(ORDER_KEY_ORDER_ID, orderId);
            values.put(ORDER_KEY_CURRENT_SECTION_DISTANCE, 0);
            values.put(ORDER_KEY_PREV_SECTION_DISTANCE, 0);
            values.put(ORDER_KEY_CURRENT_SECTION, section);
            values.put(ORDER_KEY_START_TIME, location.getTime());
            values.put(ORDER_KEY_START_DETAIL_ID, locationId);
            values.put(ORDER_KEY_NEXT_REPORT_DETAIL_ID, locationId);
            values.put(ORDER_KEY_LOCATION_COUNT, 1);
            db.insert(ORDER_TABLE_NAME, null, values);
        }
        else {
            String updateSql = "update " + ORDER_TABLE_NAME + " set " +
                    ORDER_KEY_CURRENT_SECTION + " = " + section + "," +
                    ORDER_KEY_LOCATION_COUNT + " = " + ORDER_KEY_LOCATION_COUNT + " + 1 where " +
                    ORDER_KEY_ORDER_ID + " = " + orderId;
            Log.i(TAG, "update "+updateSql);
            db.execSQL(updateSql);
        }
    }

    /**
     * Returns the new detail row id from SQLiteDatabase.insert, or -1 if the insert fails; the
     * order's detail table must already have been created.
     */
    protected long insertLocation(long orderId, Location location, int section) {
        ContentValues values = new ContentValues();
        values.put(DETAIL_KEY_LATITUDE, location.getLatitude());
        values.put(DETAIL_KEY_LONGITUDE, location.getLongitude());
        values.put(DETAIL_KEY_SPEED, location.getSpeed());
        values.put(DETAIL_KEY_BEARING, location.getBearing());
        values.put(DETAIL_KEY_TIME, location.getTime());
        values.put(DETAIL_KEY_SECTION, section);
        values.put(DETAIL_KEY_ACCURACY, location.getAccuracy());
        return db.insert(getDetailTableName(orderId), null, values);
    }

    /**
     * SQLite evaluates every SET expression against the old row, so prev_section_distance adds the
     * distance before it is zeroed: prev 300, current 120, section 2 becomes prev 420, current 0,
     * section 3.
     */
    public void finishCurrentSection(long orderId) {
        String sql = "update " + ORDER_TABLE_NAME + " set "
                + ORDER_KEY_CURRENT_SECTION + " = " + ORDER_KEY_CURRENT_SECTION + " + 1,"
                + ORDER_KEY_PREV_SECTION_DISTANCE + " = " + ORDER_KEY_PREV_SECTION_DISTANCE + " + " + ORDER_KEY_CURRENT_SECTION_DISTANCE + ","
                + ORDER_KEY_CURRENT_SECTION_DISTANCE + " = " + 0 + " where "
                    + ORDER_KEY_ORDER_ID + " = " + orderId;
        Log.i(TAG, "finishCurrentSection:" + sql);
        db.execSQL(sql);
    }

    /**
     * Returns 0 when the order has no summary row.
     */
    public int queryPrevSectionDistance(long orderId) {
        String sql = "select " + ORDER_KEY_PREV_SECTION_DISTANCE + " from " + ORDER_TABLE_NAME + " where "
                + ORDER_KEY_ORDER_ID + " = " + orderId;
        int distance = 0;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            distance = cursor.getInt(cursor.getColumnIndex(ORDER_KEY_PREV_SECTION_DISTANCE));
        }
        cursor.close();
        return distance;
    }

    /**
     * Overwrites rather than adds, so the caller passes the section's running total.
     */
    public void updateCurrentSectionDistance(long orderId, long currentSectionDistance) {
        String sql = "update " + ORDER_TABLE_NAME + " set "
                + ORDER_KEY_CURRENT_SECTION_DISTANCE + " = " + currentSectionDistance + " where "
                + ORDER_KEY_ORDER_ID + " = " + orderId;
        Log.i(TAG, "updateCurrentSectionDistance:" + sql);
        db.execSQL(sql);
    }

    /**
     * A missing summary row reads as section 0, so the first fix for an order starts section 1 and
     * creates the row; later fixes are tagged with whatever section finishCurrentSection last
     * advanced to.
     */
    public void handleNewLocation(long orderId, Location location) {
        databaseHelper.createDetailTable(db, orderId);
        int section = queryCurrentSection(orderId);
        if (section == 0) {
            startNewLocationSection(orderId, location, section + 1);
        } else {
            insertLocation(orderId, location, section);
            String updateSql = "update " + ORDER_TABLE_NAME + " set " +
                    ORDER_KEY_LOCATION_COUNT + " = " + ORDER_KEY_LOCATION_COUNT + " + 1 where " +
                    ORDER_KEY_ORDER_ID + " = " + orderId;
            Log.i(TAG, "update "+updateSql);
            db.execSQL(updateSql);
        }
    }

    /**
     * A location time of 0 falls back to the current clock. The fix is tagged with the current
     * section and counts toward location_count; the detail table is not created here, so
     * handleNewLocation must have run for this order.
     */
    public void endLocationTrace(long orderId, Location location) {
        long endTime = location.getTime();
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
        int section = queryCurrentSection(orderId);
        long endDetailId = insertLocation(orderId, location, section);
        String updateSql = "update " + ORDER_TABLE_NAME + " set ";
        updateSql = updateSql + ORDER_KEY_END_DETAIL_ID + " = " + endDetailId + "," +
                ORDER_KEY_END_TIME + " = " + endTime + "," +
                ORDER_KEY_LOCATION_COUNT + " = " + ORDER_KEY_LOCATION_COUNT + " + 1 where " +
                ORDER_KEY_ORDER_ID + " = " + orderId ;
        db.execSQL(updateSql);
    }

    /**
     * Reads the single summary row; with no row the loop never runs and 0 is returned, which
     * handleNewLocation treats as a new order.
     */
    public int queryCurrentSection(long orderId) {
        String sql = "select " + ORDER_KEY_CURRENT_SECTION + " from " + ORDER_TABLE_NAME + " where "
                + ORDER_KEY_ORDER_ID + " = " + orderId;
        Log.i(TAG, "queryCurrentSection sql: "+sql);
        Cursor cursor = db.rawQuery(sql, null);
        int section = 0;
        while (cursor.moveToNext()) {
            section = cursor.getInt(cursor.getColumnIndex(ORDER_KEY_CURRENT_SECTION));
        }
        cursor.close();
        Log.i(TAG, "queryCurrentSection: "+section);
        return section;
    }

    /**
     * Creating the table first turns an unknown order into an empty list instead of a query error.
     * Every column is read back as a string, keyed by its column name.
     */
    public List<HashMap<String, String>> queryMapListByOrderId(long orderId) {
        databaseHelper.createDetailTable(db, orderId);
        String sql = "select * from " + getDetailTableName(orderId);
        Cursor cursor = db.rawQuery(sql, null);
        List<HashMap<String, String>> resultList = new ArrayList<>();
        String[] columns = new String[]{
                DETAIL_KEY_ID,
                DETAIL_KEY_LATITUDE,
                DETAIL_KEY_LONGITUDE,
                DETAIL_KEY_SPEED,
                DETAIL_KEY_BEARING,
                DETAIL_KEY_TIME,
                DETAIL_KEY_SECTION,
                DETAIL_KEY_ACCURACY};
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < columns.length; i++) {
                map.put(columns[i], cursor.getString(cursor.getColumnIndex(columns[i])));
            }
            resultList.add(map);
        }
        cursor.close();
        return resultList;
    }

    /**
     * Always returns an object with the order id set; if no summary row exists, nextReportDetailId
     * stays 0.
     */
    public LocationOrder queryOrder(long orderId){
        String sql = "select * from "+ORDER_TABLE_NAME + " where "+ORDER_KEY_ORDER_ID + " = "+orderId;
        Cursor cursor = db.rawQuery(sql, null);
        LocationOrder locationOrder = new LocationOrder();
        locationOrder.setOrderId(orderId);
        while (cursor.moveToNext()){
            locationOrder.setNextReportDetailId(cursor.getInt(cursor.getColumnIndex(ORDER_KEY_NEXT_REPORT_DETAIL_ID)));
        }
        cursor.close();
        return locationOrder;
    }

    /**
     * An afterDetailId of 0 and a pageSize of 0 build "where id >= 0" with no limit, returning
     * every fix.
     */
    public List<AMapLocation> queryAllByOrderId(long orderId) {
        return queryAllByOrderId(orderId,0,0);
    };

    /**
     * Rows with an id at or above afterDetailId are returned, inclusive; a negative afterDetailId
     * drops the filter, and a pageSize above 0 adds a limit. For example, pageSize 50 and
     * afterDetailId 120 yield at most 50 fixes from id 120 upward, in the order SQLite returns
     * them.
     */
    public List<AMapLocation> queryAllByOrderId(long orderId, int pageSize, int afterDetailId) {
        databaseHelper.createDetailTable(db, orderId);
        String sql = "select * from " + getDetailTableName(orderId);

        if(afterDetailId >= 0) {
            sql = sql +" where "+DETAIL_KEY_ID+" >= "+ afterDetailId ;
        }
        if(pageSize > 0) {
            sql = sql +" limit "+pageSize;
        }

        Cursor cursor = db.rawQuery(sql, null);
        List<AMapLocation> resultList = new ArrayList<>();
        while (cursor.moveToNext()) {
            AMapLocation amapLocation = new AMapLocation("");
            double latitude = cursor.getDouble(cursor.getColumnIndex(DETAIL_KEY_LATITUDE));
            double longitude = cursor.getDouble(cursor.getColumnIndex(DETAIL_KEY_LONGITUDE));
            float speed = cursor.getFloat(cursor.getColumnIndex(DETAIL_KEY_SPEED));
            float bearing = cursor.getFloat(cursor.getColumnIndex(DETAIL_KEY_BEARING));
            long time = cursor.getLong(cursor.getColumnIndex(DETAIL_KEY_TIME));
            long accuracy = cursor.getInt(cursor.getColumnIndex(DETAIL_KEY_ACCURACY));
            amapLocation.setLatitude(latitude);
            amapLocation.setLongitude(longitude);
            amapLocation.setSpeed(speed);
            amapLocation.setBearing(bearing);
            amapLocation.setTime(time);
            amapLocation.setAccuracy(accuracy);
            amapLocation.setAltitude(accuracy);
            resultList.add(amapLocation);
        }
        cursor.close();
        return resultList;
    }

    public List<MovementInfo> getAllMovement() {
        // Newest 100 orders by descending order id; start and end times come from the summary row,
        // where end_time stays unset until endLocationTrace runs.
        String sql = "select * from " + ORDER_TABLE_NAME + " order by " + ORDER_KEY_ORDER_ID + " desc limit " + 100;
        Cursor cursor = db.rawQuery(sql, null);
        List<MovementInfo> movementInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            MovementInfo movementInfo = new MovementInfo();
            movementInfo.orderId = cursor.getLong(cursor.getColumnIndex(ORDER_KEY_ORDER_ID));
            movementInfo.startTime = cursor.getLong(cursor.getColumnIndex(ORDER_KEY_START_TIME));
            movementInfo.endTime = cursor.getLong(cursor.getColumnIndex(ORDER_KEY_END_TIME));
            movementInfo.pointCount = cursor.getInt(cursor.getColumnIndex(ORDER_KEY_LOCATION_COUNT));
            movementInfoList.add(movementInfo);
        }
        cursor.close();
        return movementInfoList;
    }

    /**
     * Each close() lowers the count, and the helper is closed once it reaches zero; the count is
     * clamped so extra closes cannot drive it negative.
     */
    public synchronized void close() {
        openRequestCount--;
        if(openRequestCount <= 0) {
            openRequestCount = 0;
            databaseHelper.close();
        }
    }

    public static String getDetailTableName(long orderId) {
        return String.format(DETAIL_TABLE_NAME, orderId);
    }

    /**
     * Only the summary table exists after onCreate; detail tables appear lazily through
     * createDetailTable.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String dbPath) {
            super(context, dbPath + "/" + DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.i("table", ORDER_TABLE_CREATE_STATEMENT);
            sqLiteDatabase.execSQL(ORDER_TABLE_CREATE_STATEMENT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }

        /**
         * Takes the caller's open db rather than opening its own, so it runs on the handle open()
         * produced.
         */
        public void createDetailTable(SQLiteDatabase db, long orderId) {
            String sql = String.format(DETAIL_TABLE_CREATE_STATEMENT, orderId);
            db.execSQL(sql);
        }
    }
}
