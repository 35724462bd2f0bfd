package com.netease.epay.sdk.datac;

/**
 * Settings of event reporting and data collection.
 */
public class DataCConfig {
    /**
     * The host app's package; set by PacManHelper.init.
     */
    public static String packageName;
    /**
     * The event collector's address; set by PacManHelper.upLoadUrl.
     */
    public static String uploadUrl;
    /**
     * Packages starting with this only log their events and send none.
     */
    public static String ignorePrefix = "com.netease.epay.demo";
    /**
     * The data-point tracker's address.
     */
    public static String trackUrl = System.getProperty("epay.track", "https://track.example/track/s/");
    /**
     * The IP-info service that IpInfoCallback asks.
     */
    public static String ipInfoUrl = System.getProperty("epay.ipinfo", "https://nstool.example/info.js");
}
