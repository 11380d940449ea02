package com.vallavik.UfoneSpoton.models;

/**
 * One stored fix; time is "yyyy-MM-dd HH:mm:ss".
 */
public class LocationModelForDB {
    public String lat, lon, connectionType, mobileNumber, battery, time;
}
