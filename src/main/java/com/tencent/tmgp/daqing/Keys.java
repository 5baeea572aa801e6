/*
 * Holds the payment offer id and ad-monitoring app key as mutable static strings.
 */
package com.tencent.tmgp.daqing;

public class Keys {
    /***
     * 米大师分区Id
     */
    public static String OFFERID = "YOUR_MIDAS_OFFER_ID";
    /***
     * 广告监测AppKey
     */
    public static String AD_APP_KEY = "YOUR_AD_APP_KEY";
}
