/*
 * Provides one constant key string for the user log setting.
 */
package com.fennorio.adoddle.utilities;

public class KeyUtilities {

	public static String getUserEnableLogKey() {
		return "user_enable_log";
	}
}
