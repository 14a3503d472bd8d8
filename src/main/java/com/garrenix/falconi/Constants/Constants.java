/*
 * Base URLs for the live, staging and local servers, plus an IP-check service.
 */
package com.garrenix.falconi.Constants;

public class Constants {

    // API URLs
    public static String LIVE_OTP_URL = System.getProperty("falconi.server", "https://mobile.tracking.example/");


    public static String LOCAL_OTP_URL = "http://192.168.18.2:8100/";

   static public String STAGING_OTP_URL = "http://mobile.tracking.example:8200/";

   /**
    * These copy the values when the class loads, so reassigning the source fields later leaves
    * them unchanged.
    */
   public static String STAGING_URL =  STAGING_OTP_URL;
   public static String LIVE_URL =  LIVE_OTP_URL;
   public static String LOCAL_URL =  LOCAL_OTP_URL;

    //    CHECK IP URL
    public static String IP_URL = "https://icanhazip.com";
}
