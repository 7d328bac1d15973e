/* Stand-in for the Flurry analytics agent, whose served builds lack these calls: each call is
 * written to the log and nothing is sent. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void onEvent(String event) {
		Log.i(TAG, "onEvent " + event);
	}

	public static void onEvent(String event, Map<String, String> parameters) {
		Log.i(TAG, "onEvent " + event + " " + parameters);
	}

	public static void onError(String id, String message, String errorClass) {
		Log.i(TAG, "onError " + id + ": " + message + " (" + errorClass + ")");
	}
}
