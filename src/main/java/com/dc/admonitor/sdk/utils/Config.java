package com.dc.admonitor.sdk.utils;

public class Config {
    /**
     * The app version the events carry; initActivate sets it from the package's versionName.
     */
    public static String version = "";
}
