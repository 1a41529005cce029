package com.fennorio.adoddle.models;

import java.util.ArrayList;

/**
 * This class is providing get and set methods for download failure data.
 */
public class DownloadFailedMessageVO {

	/**
	 * This variable used to store front side messageCode
	 */
	String messageCode;
	
	/**
	 * This variable used to store the exception string
	 */
	String exceptionString;
	/**
	 * generateURI is a String here, while FileFormateOptions holds a Boolean of the same name. The
	 * fields are package-private, so classes in this package can set them without the setters.
	 */
	String generateURI;
	/**
	 * uploadlockFileList
	 */
	ArrayList uploadlockFileList;
	
	/**
	 * 
	 * this method used for get front side messageCode
	 * @return String
	 */
	public String getMessageCode() {
		return messageCode;
	}
	
	/**
	 * 
	 * this method used for set front side messageCode
	 * @param messageCode
	 */
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	
	/**
	 * 
	 * this method used for get the exception string
	 * @return String
	 */
	public String getExceptionString() {
		return exceptionString;
	}
	
	/**
	 * 
	 * this method used for set the exception string
	 * @param exceptionString
	 */
	public void setExceptionString(String exceptionString) {
		this.exceptionString = exceptionString;
	}

	/**
	 * 
	 * this method used for get the upload lock file list
	 * @return ArrayList
	 */
	public ArrayList getUploadlockFileList() {
		// The list is raw, so elements come back as Object. A wrong element type only fails at the
		// caller's cast.
		return uploadlockFileList;
	}

	/**
	 * 
	 * this method used for set the upload lock file list
	 * @param uploadlockFileList
	 */
	public void setUploadlockFileList(ArrayList uploadlockFileList) {
		this.uploadlockFileList = uploadlockFileList;
	}

	public String getGenerateURI() {
		return generateURI;
	}

	public void setGenerateURI(String generateURI) {
		this.generateURI = generateURI;
	}
	
}
