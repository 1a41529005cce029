/*
 * Holds category codes as strings, from "-1" for BUSINESS_UNDEFINED through "0" to "11" with no
 * gaps; sorted as text they lose numeric order, e.g. "10" comes before "2".
 */
package com.fennorio.adoddle.constants;

public interface IAdoddleTaskCategory {

	public static final String BUSINESS_UNDEFINED = "-1";
	public static final String LOGIN = "0";
	public static final String FILES = "1";
	public static final String APPS = "2";
	public static final String DEFECTS = "3";
	public static final String MYACTIONS = "4";
	public static final String MODELS = "5";
	public static final String PROJECT_FILTER = "6";
	public static final String LOG = "7";
	public static final String AMESSAGES = "8";
	public static final String TASKS = "9";
	public static final String REPORTS = "10";
	public static final String QUALITY = "11";
}
