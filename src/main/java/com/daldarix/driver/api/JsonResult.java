/*
 * Holds a decoded API reply (a status code, a message and an untyped data map) and converts map
 * entries into typed values by key.
 */
package com.daldarix.driver.api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonResult{
	public static final int ERROR_NONE = 0;
	public static final int ERROR_UNLOGINED = 4001;
	public static final int API_ERROR = -5000;
	
    public int code = ERROR_NONE;
    public String msg;
    /**
     * Gson stores JSON numbers here as Double, so 5 arrives as 5.0 and getString returns "5.0".
     */
    public HashMap<String, ?> data;

    @SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T getActiveRecord(String key, Class<T> clazz) {
        try {
            if (data == null) {
                return clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data == null ? null : new Gson().fromJson(new Gson()
                .toJson(data.get(key)), clazz);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // A missing or null entry gives an empty list; otherwise each element is re-serialized and
        // parsed as clazz.
        if (data != null && data.get(key) != null) {
            ArrayList<?> tmp = (ArrayList<?>) data.get(key);
            for (Object element : tmp) {
                String json = gson.toJson(element);
                T record = gson.fromJson(json, clazz);
                list.add(record);
            }
        }
        return list;
    }

    public double getDouble(String key) {
        return data == null || getString(key) == null ? 0 : Double.parseDouble(getString(key));
    }

    public long getLong(String key) {
        return data == null ? 0 : Math.round(getDouble(key));
    }
    
    /**
     * Rounds getDouble half up, so a stored 2.5 gives 3 and a missing key gives 0.
     */
    public int getInt(String key) {
        return data == null ? 0 : (int)Math.round(getDouble(key));
    }

    public float getFloat(String key) {
        return data == null || getString(key) == null ? 0 : Float.parseFloat(getString(key));
    }
    
    public String getString(String key) {
        return data == null ? null : (data.get(key) == null ? null : data.get(key).toString());
    }

}
