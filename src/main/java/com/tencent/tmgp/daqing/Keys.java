package com.tencent.tmgp.daqing;

public class Keys {
    /***
     * 米大师分区Id
     */
    public static String OFFERID = "YOUR_MIDAS_OFFER_ID";
}
