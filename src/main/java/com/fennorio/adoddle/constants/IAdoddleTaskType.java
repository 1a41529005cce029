/*
 * Lists six task type codes as the strings "1" through "6", one per constant.
 */
package com.fennorio.adoddle.constants;

public interface IAdoddleTaskType {
	
	public static final String BUSINESS = "1";
	public static final String LISTING = "2";
	public static final String UNSYNC = "3";
	public static final String FILTER = "4";
	public static final String DATABASE = "5";
	public static final String NETWORK = "6";

}
