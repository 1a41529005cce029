/*
 * Holds action codes: most are numeric strings, but the two offline form codes are int, so a
 * string code "1202" would not equal GET_OFFLINE_FORM_DATA_LIST.
 */
package com.fennorio.adoddle.constants;

public interface IAdoddleActionsConstant {
	String FORM_LISTING_ACTION ="109";
	public static final int GET_OFFLINE_FORM_DATA_LIST = 1202;
	public static final int GET_OFFLINE_FORM_XML = 1203;
	public String VIEW_FORM_MSG_DETAILS_ACTION = "115";
	public String FILES_INCOMPLETE_ACTIONS_LIST = "305";
	public String ALL_INCOMPLETE_ACTIONS_LIST = "303";
	public String APPS_INCOMPLETE_ACTIONS_LIST = "307";
	public String DISCUSSIONS_INCOMPLETE_ACTIONS_LIST = "312";
	public String ALL_INCOMPLETE_DEFECT_LIST = "705";
}
