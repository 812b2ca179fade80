/*
 * Measures and logs at debug level, under the login flow tag, how long each step of a connection
 * takes and how long a connection lasted, using wall-clock millis. Each step has a start call that
 * stamps a static field and an end call that stamps its own field and logs end minus start, so a
 * start must come before its end. All timestamps are static, so every caller shares one set per
 * step. Whether a connection attempt is pending is read from mStartConnectingTime, which
 * connected() and startDisconnecting() manage.
 */
package com.evdedex.messaging.model;

import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.log.LPLog;

/**
 * This class take care of handle connection tasks flow analytics
 */

public class AmsConnectionAnalytics {
	private final static String TAG = "AmsConnectionAnalytics";
	/**
	 * Nonzero only while an attempt is pending: set by startConnecting() and reset to 0 by
	 * connected() or startDisconnecting(), which use it to choose what to report.
	 */
	private static long mStartConnectingTime = 0;
	/**
	 * Stamp of the last successful connection; startDisconnecting() measures connected time from
	 * it and then clears it.
	 */
	private static long mLastConnectingTime = 0;
	private static long mCsdsTaskStart = 0;
	private static long mCsdsTaskEnd = 0;
	private static long mDataBaseTaskStart = 0;
	private static long mDataBaseTaskEnd = 0;
	private static long mLptagTaskStart = 0;
	private static long mLptagTaskEnd = 0;
	private static long mSiteSettingsFetcherTaskStart = 0;
	private static long mSiteSettingsFetcherTaskEnd = 0;
	private static long mIdpTaskStart = 0;
	private static long mIdpTaskEnd = 0;
	private static long mConfigurationFetcherTaskStart = 0;
	private static long mConfigurationFetcherTaskEnd = 0;
	private static long mCollectSDKConfigurationDataTaskStart = 0;
	private static long mCollectSDKConfigurationDataTaskEnd = 0;
	private static long mOpenSocketTaskStart = 0;
	private static long mOpenSocketTaskEnd = 0;
	private static long mCloseConnectionTaskStart = 0;
	private static long mCloseConnectionTaskEnd = 0;
	private static long mRemoveOlderImagesTaskStart = 0;
	private static long mRemoveOlderImagesTaskEnd = 0;


	public static void closeConnectionTaskStart() {
		mCloseConnectionTaskStart = System.currentTimeMillis();
	}

	public static void closeConnectionTaskEnd() {
		mCloseConnectionTaskEnd = System.currentTimeMillis();
		// For example, start stamped at 1000 and end at 1250 logs 250 millis; if the start was
		// never called, its field is still 0 and the logged value equals the current epoch millis.
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "CloseConnectionTask: task time = " + (long) (mCloseConnectionTaskEnd - mCloseConnectionTaskStart) + " millis");
	}

	public static void removeOlderImagesTaskStart() {
		mRemoveOlderImagesTaskStart = System.currentTimeMillis();
	}

	public static void removeOlderImagesTaskEnd() {
		mRemoveOlderImagesTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "RemoveOlderImagesTask: task time = " + (long) (mRemoveOlderImagesTaskEnd - mRemoveOlderImagesTaskStart) + " millis");
	}

	public static void startConnecting() {
		mStartConnectingTime = System.currentTimeMillis();
	}

	public static void connected() {
		mLastConnectingTime = System.currentTimeMillis();
		// Overall time is measured from startConnecting(), across all the step timings in between.
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "Connection time overall = " + (long) (mLastConnectingTime - mStartConnectingTime) + " millis");
		// Zeroing here marks the attempt as finished, so a later startDisconnecting() reports
		// connected time instead of attempt time.
		mStartConnectingTime = 0;
	}

	public static void csdsTaskStart() {
		mCsdsTaskStart = System.currentTimeMillis();
	}

	public static void csdsTaskEnd() {
		mCsdsTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "CsdsTask: task time = " + (long) (mCsdsTaskEnd - mCsdsTaskStart) + " millis");
	}

	public static void databaseTaskStart() {
		mDataBaseTaskStart = System.currentTimeMillis();
	}

	public static void databaseTaskEnd() {
		mDataBaseTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "DataBaseTask: task time = " + (long) (mDataBaseTaskEnd - mDataBaseTaskStart) + " millis");
	}

	public static void lptagTaskStart() {
		mLptagTaskStart = System.currentTimeMillis();
	}

	public static void lptagTaskEnd() {
		mLptagTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "LptagTask: task time = " + (long) (mLptagTaskEnd - mLptagTaskStart) + " millis");
	}

	public static void siteSettingsFetcherTaskStart() {
		mSiteSettingsFetcherTaskStart = System.currentTimeMillis();
	}

	public static void siteSettingsFetcherTaskEnd() {
		mSiteSettingsFetcherTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "SiteSettingsFetcherTask: task time = " + (long) (mSiteSettingsFetcherTaskEnd - mSiteSettingsFetcherTaskStart) + " millis");
	}

	public static void idpTaskStart() {
		mIdpTaskStart = System.currentTimeMillis();
	}

	public static void idpTaskEnd() {
		mIdpTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "IdpTask: task time = " + (long) (mIdpTaskEnd - mIdpTaskStart) + " millis");
	}

	public static void configurationFetcherTaskStart() {
		mConfigurationFetcherTaskStart = System.currentTimeMillis();
	}

	public static void configurationFetcherTaskEnd() {
		mConfigurationFetcherTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "ConfigurationFetcherTask: task time = " + (long) (mConfigurationFetcherTaskEnd - mConfigurationFetcherTaskStart) + " millis");
	}

	public static void collectSDKConfigurationDataTaskStart() {
		mCollectSDKConfigurationDataTaskStart = System.currentTimeMillis();
	}

	public static void collectSDKConfigurationDataTaskEnd() {
		mCollectSDKConfigurationDataTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "CollectSDKConfigurationDataTask: task time = " + (long) (mCollectSDKConfigurationDataTaskEnd - mCollectSDKConfigurationDataTaskStart) + " millis");
	}

	public static void openSocketTaskStart() {
		mOpenSocketTaskStart = System.currentTimeMillis();
	}

	public static void openSocketTaskEnd() {
		mOpenSocketTaskEnd = System.currentTimeMillis();
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "OpenSocketTask: task time = " + (long) (mOpenSocketTaskEnd - mOpenSocketTaskStart) + " millis");
	}

	public static void socketReady() {
		// Measured from the stamp taken in openSocketTaskEnd(), so that must run first; the value
		// is not stored, only logged.
		LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "OpenSocketTask: socket ready! time since socket opened: " + (long) (System.currentTimeMillis() - mOpenSocketTaskEnd));
	}

	public static void startDisconnecting() {
		// A positive value means startConnecting() ran but connected() did not, so the disconnect
		// ends an attempt rather than a live connection.
		if (mStartConnectingTime > 0) {
			LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "Disconnecting. tried to connect for " + (long) (System.currentTimeMillis() - mStartConnectingTime) + " millis");
			// Clearing the stamp keeps a later disconnect from reporting this attempt again.
			mStartConnectingTime = 0;
		} else {
			// If connected() never ran, mLastConnectingTime is 0 and the logged duration equals
			// the current epoch millis.
			LPLog.INSTANCE.d(TAG, FlowTags.LOGIN, "Disconnecting. was connected for " + (long) (System.currentTimeMillis() - mLastConnectingTime) + " millis");
			// Cleared so a second disconnect does not measure from the same connection.
			mLastConnectingTime = 0;
		}
	}
}
