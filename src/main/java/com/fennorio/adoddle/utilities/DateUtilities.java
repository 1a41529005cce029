/*
 * Turns a hyphen-separated language code into a Locale and returns the platform's medium-length
 * date pattern for that locale; getDateFormatforLanguage chains the two lookups.
 */
package com.fennorio.adoddle.utilities;

import com.fennorio.adoddle.helper.AdoddleLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtilities {
	
	private static final String SIMPLE_DATE_FORMAT_DD_MM_YYYY_HH_MM = "dd-MM-yyyy HH:mm";

	private static String dbDateFormat = "yyyy-MM-dd HH:mm:ss";
	private static String monthNameFormat="dd-MMM-yyyy";
	
	private static String sDateFormat = "dd-MM-yyyy";
	private static String sDateFormatWithHoursAndMinuts = "dd-MM-yyyy HH:mm";
	
	public static String getDateFormatforLanguage (String languageCode) {
		return DateUtilities.getDateFormatforLocale(DateUtilities.getLocaleFromLanguageId(languageCode));
	}
	
	public static String getDateFormatforLocale (Locale locale) {
		// The cast assumes the platform returns a SimpleDateFormat for the given locale.
		SimpleDateFormat simpleDateformat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		return simpleDateformat.toPattern();
	}
	
	public static Locale getLocaleFromLanguageId (String languageCode) {
		Locale locale = null;
		try {
			// "en-GB" gives language en and country GB, a third part becomes the variant, and any
			// other part count uses the whole code as the language; a null code throws and falls
			// back to en-US.
			String split[] = languageCode.split("-");
			if (split.length == 3)
			    locale = new Locale(split[0], split[1], split[2]);
			else if (split.length == 2)
			    locale = new Locale(split[0], split[1]);
			else
			    locale = new Locale(languageCode);
		} catch (Exception e) {
			AdoddleLog.e("LOG : dateFormat___ : ", ""+e.getLocalizedMessage());
			locale = new Locale("en","US");
		}
		return locale;
	}
	
}
