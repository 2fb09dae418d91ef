package com.david.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Vibration for the limit alarms.
 */
public class VibratorUtil {

	/**
	 * Vibrates once for the given number of milliseconds.
	 */
	public static void Vibrate(final Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
