/* Stand-in for the Rokon engine's debug output: the log, under the tag Rokon. */
package com.telrora.Rokon;

import android.util.Log;

public class Debug {

	public static void print(String text) {
		Log.i("Rokon", text);
	}
}
