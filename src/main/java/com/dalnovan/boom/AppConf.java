package com.dalnovan.boom;

/**
 * Service identifiers kept as compile-time constants; EXIT alone is a mutable static flag, shared
 * by every class that reads it.
 */
public class AppConf {
	/**
	 *  Used for Chart
	 */
	public static final String CHART_APP_ID = "YOUR_CHART_APP_ID";
	public static final String CHART_APP_SIG = "YOUR_CHART_APP_SIGNATURE";
	public static final String CHART_FULLSCREEN_KEY = "fullscreen";
	public static boolean EXIT = false;
	/**
	 * Used for flurry integrity
	 */
	public static final String FLURRY_ID = "YOUR_FLURRY_ID";
	/**
	 * Used for Mat Integrity
	 */
	public static final String MAT_ADV_ID = "YOUR_MAT_ADVERTISER_ID";
	public static final String MAT_KEY = "YOUR_MAT_KEY";
	/**
	 * Used for Push Integrity
	 */
	public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
	public static final String PUSH_SENDER_ID = "YOUR_PUSH_SENDER_ID";
	
}
