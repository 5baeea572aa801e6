package com.dc.admonitor.sdk.utils;

/**
 * The app and device fields sent with every event, plus the server address and the errors met.
 */
public class ADinfo {
    public String ad_monitor_url = "https://ad-monitor.example/api/event";//监控服务器地址
    public String ad_app_key;
    public int cp_app_id;
    public int retail_id;
    public String cp_app_key;
    public String ad_uuid;
    public int channel_id;
    public String virtual_retail_id;
    public String deviceId;
    public String deviceType;
    public String user_agent;
    public String ex_user_agent;
    public String error = "";
}
