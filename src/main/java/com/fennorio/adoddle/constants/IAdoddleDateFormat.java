/*
 * Collects date and time pattern strings written in the pattern letters of Java's
 * SimpleDateFormat.
 */
package com.fennorio.adoddle.constants;

public interface IAdoddleDateFormat {

	public String MMM_DD_COMA_YYYY = "MMM dd, yyyy";
	/**
	 * Four M letters print the full month name, where MMM above prints the short form.
	 */
	public String MMMM_DD_COMA_YYYY = "MMMM dd, yyyy";
	public String YYYY_MM_DD_DASHED = "yyyy-MM-dd";
	public String YYYY_MM_DD_HH_COL_MMCOL_SS = "yyyy-MM-dd HH:mm:ss";
	public String YYYY_MM_DD_HH_COL_MMCOL_SS_DOT_SS = "yyyy-MM-dd HH:mm:ss.SS";
	public String YYYY_MM_DD_HH_COL_MMCOL_SS_DOT_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
	public String YYYY_MM_DD_HH_COL_MMCOL_SS_Z = "yyyy-MM-dd HH:mm:ss z";
	public String DD_MMM_DASHED = "dd-MMM";
	public String DD_MMM_YYYY_DASHED = "dd-MMM-yyyy"; 
	
	
	public String DD_MMM_YYYY_SLASHED_HH_MM = "dd/MMM/yyyy HH:mm";
	
	/**
	 * The quotes around T make it literal text between the date and the time, not a pattern
	 * letter.
	 */
	public String YYYY_MM_DD_ICOMMA_T_HH_COL_MM_COL_SS = "yyyy-MM-dd'T'HH:mm:ss";
	
	public String DD_MM_YYYY_COL_HH_COL_MM_COL_SS = "dd-MM-yyyy:HH:mm:ss";
	
	public String DD_MM_YYYY_SLASHED = "dd/MM/yyyy";	
	
	public String DD_MMM_YYYY_HASh_HH_MM = "dd-MMM-yyyy#HH:mm";
	public String DD_MM_YYYY_HASH_HH_COL_MM_COL_SS = "dd-MM-yyyy#HH:mm:ss"; 
	public String DD_MMM_YYYY_HASH_HH_COL_MM_COL_SS = "dd-MMM-yyyy#HH:mm:ss";
	/**
	 * 'IST' is quoted literal text, so it is printed as is and never reflects the zone of the
	 * formatted value, unlike z in the pattern below.
	 */
	public String DD_MMM_YYYY_HASH_HH_COL_MM_IST = "dd-MMM-yyyy#HH:mm 'IST'";
	public String DD_MMM_YYYY_HH_COL_MM_COL_SS = "dd-MMM-yyyy_HH:mm:ss";
	public String DD_MMM_YYYY_HASh_HH_MM_Z = "dd-MMM-yyyy#HH:mm z";
	
	public String DD_MMM_YYYY_HH_Col_MM_ZZZ = "dd-MMM-yyyy HH:mm zzz";
	
	/**
	 * Lowercase hh is the 12-hour clock and a adds the AM/PM marker, so 13:05 formats as 01:05 PM.
	 */
	public String HH_COL_MM_A = "hh:mm a";

}
