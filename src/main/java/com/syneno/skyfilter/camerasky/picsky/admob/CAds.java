/*
 * Holds ad unit identifier strings for interstitial, banner and native ad placements, plus an
 * integer TIME_DELAY, as public static constants that other code reads directly; nothing here
 * loads or shows an ad.
 */
package com.syneno.skyfilter.camerasky.picsky.admob;

public class CAds {
    public final static String INTERSTITIAL_SPLASH_ID = "YOUR_INTERSTITIAL_SPLASH_ID";
    public static final int TIME_DELAY = 69;

    public final static String INTERSTITIAL_SAVE_ID = "YOUR_INTERSTITIAL_MAIN_ID";


    public final static String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_ID";
    public final static String INTERSTITIAL_MAIN_ID = "YOUR_INTERSTITIAL_MAIN_ID";


    public final static String  BANNER_CHOOSE_ID = "YOUR_BANNER_CHOOSE_ID";
    public final static String  BANNER_CREATED_ID = "YOUR_BANNER_CREATED_ID";

    public final static String  NATIVE_AD_ID_PERMISSION = "YOUR_NATIVE_AD_ID_PERMISSION";
    public final static String  NATIVE_AD_UNIT_ID_MAIN = "YOUR_NATIVE_AD_UNIT_ID_MAIN";
}
