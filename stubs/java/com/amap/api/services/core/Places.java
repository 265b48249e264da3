// Stand-in helper (no AMap class): the place list amap-places.json that the location and POI search stand-ins share.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

public class Places {

    public static class Place {
        public String name;
        public String address;
        public String type;
        public double latitude;
        public double longitude;
    }

    private String citycode;
    private List<Place> places;

    private static Places loaded;

    private static synchronized Places get() {
        if (loaded == null) {
            InputStream in = Places.class.getResourceAsStream("/amap-places.json");
            if (in == null) {
                throw new IllegalStateException("amap-places.json is not on the classpath");
            }
            try {
                loaded = new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")), Places.class);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return loaded;
    }

    public static List<Place> all() {
        return get().places;
    }

    public static String cityCode() {
        return get().citycode;
    }

    public static double distance(Place place, double latitude, double longitude) {
        return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                new LatLng(place.latitude, place.longitude));
    }

    /** The place closest to the point, or null when the list is empty. */
    public static Place nearest(double latitude, double longitude) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : all()) {
            double d = distance(place, latitude, longitude);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }
}
