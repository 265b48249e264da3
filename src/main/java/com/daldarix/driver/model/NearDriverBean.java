package com.daldarix.driver.model;

/**
 * One driver near a point, as the near-driver call lists them; distance is in metres.
 */
public class NearDriverBean {
    public long driver_id;
    public String driver_name;
    public double longitude;
    public double latitude;
    /**
     * The value is whatever the server sent; nothing here converts it.
     */
    public double distance;
}
