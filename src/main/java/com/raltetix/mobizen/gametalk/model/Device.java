/*
 * Describes the running device and app build as plain public fields for the caller to fill.
 */
package com.raltetix.mobizen.gametalk.model;

public class Device {

    public String device_id;
    public String name;
    public String brand;
    public String model;
    public String manufactor;
    public String os_version;
    /**
     * Fixed at "android" and final, so it can't be reassigned.
     */
    public final String os_name = "android";
    public String device_version;

    public int screen_width;
    public int screen_height;

    public String app_name;
    public int app_version;
    /**
     * Defaults to 2 unless a caller assigns another value.
     */
    public int device_type_idx = 2;
    public String token;
}
