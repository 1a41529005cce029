/*
 * Holds one document shown or attached in the app: either a server document identified by folder,
 * revision and type, or a file the user created at run time with a local path, preview bitmap and
 * size. The two constructors fill the fields for these two cases and leave the rest null or false
 * for later setters. Flags for downloading, open state, link, access and placeholder are plain
 * booleans that callers set and read, and nothing in the class ties them together.
 */
package com.fennorio.adoddle.models.dms;

import android.graphics.Bitmap;

public class DocumentVO {
	//For server file path. 
	public  String folderpath;
	
	// Following data for remote url.
	public String doc_id;
	public String rev_id;
	public String document_type;
	public String folder_id;
	public String filename;
	public String link_rev_id;
	/**
	 * Boxed, so it stays null for documents built with the four-argument constructor; unboxing
	 * getFileSize() into a long then throws NullPointerException.
	 */
	public Long   fileSize;
	
	//For document user created at run time	
	public String attachmentpath;
	/**
	 * Private, unlike most fields, so it is only reached through getBitmap and setBitmap; the
	 * object holds the reference passed in, not a copy.
	 */
	private Bitmap bitmap;
	public boolean is_link;
	public boolean is_access;
	public boolean has_brava_support;
	/**
	 * Package-private and false by default; outside the package only isDownloading and
	 * setDownloading reach it.
	 */
	boolean isDownloading = false;
	boolean isOpenFile = false;
    public boolean isFilePlaceholder;
    public  String  doc_ref; // project doc_ref
	public  int documentTypeId;

    /**
     * Builds the server-side form: doc_id, attachmentpath, bitmap and fileSize stay null until
     * set.
     */
    public DocumentVO(String filename,String folder_id,String rev_id,String document_type)
    {   
        this.document_type=document_type;
        this.folder_id=folder_id;
        this.rev_id=rev_id;
        this.filename=filename;
    }

	/**
	 * Builds the run-time attachment form: folder_id, rev_id and doc_id stay null, and the
	 * primitive fileSize is boxed into the Long field.
	 */
	public DocumentVO(String filename,String attachmentPath,Bitmap bitmap,String document_type, long fileSize)
    {
        this.document_type=document_type;
        this.attachmentpath=attachmentPath;
        this.bitmap=bitmap;
        this.filename=filename;
		this.fileSize = fileSize;
    }

	public boolean isOpenFile() {
		return isOpenFile;
	}

	public void setOpenFile(boolean openFile) {
		isOpenFile = openFile;
	}

	/**
	 * Writes the same field as setIsFilePlaceholder below, so the two setters are interchangeable.
	 */
	public void setFilePlaceholder(boolean isFilePlaceholder) {
		this.isFilePlaceholder = isFilePlaceholder;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean downloading) {
		isDownloading = downloading;
	}

	public String getAttachmentpath() {
		return attachmentpath;
	}
    public void setAttachmentpath(String attachmentpath) {
        this.attachmentpath = attachmentpath;
    }
    public Bitmap getBitmap() {
        return  bitmap;
    }
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

    public String getFilename() {
        return filename ;
    }
	public void setFilename(String filename) {
		this.filename = filename;
	}
    public String getDoc_id() {
        return doc_id ;
    }
	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public String getRev_id() {
		return  rev_id;
	}
	public void setRev_id(String rev_id) {
		this.rev_id = rev_id;
	}
    public String getDocument_type() {
    	return  document_type;
    }
	public void setDocument_type(String document_type) {
		this.document_type = document_type;
	}
    public String getFolder_id() {
        return  folder_id;
    }
	public void setFolder_id(String folder_id) {
		this.folder_id = folder_id;
	}
	public  String getFolderpath() {
		return  folderpath;
	}
	public void setFolderpath(String folderpath) {
		this.folderpath = folderpath;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean is_link() {
		return is_link;
	}

	public void setIs_link(boolean is_link) {
		this.is_link = is_link;
	}

	public boolean is_access() {
		return is_access;
	}

	public void setIs_access(boolean is_access) {
		this.is_access = is_access;
	}

	public String getLink_rev_id() {
		return link_rev_id;
	}

	public void setLink_rev_id(String link_rev_id) {
		this.link_rev_id = link_rev_id;
	}

	public boolean isHas_brava_support() {
		return has_brava_support;
	}

	public void setHas_brava_support(boolean has_brava_support) {
		this.has_brava_support = has_brava_support;
	}

    public boolean isFilePlaceholder() {
        return isFilePlaceholder;
    }

    public void setIsFilePlaceholder(boolean isFilePlaceholder) {
        this.isFilePlaceholder = isFilePlaceholder;
    }

	public String getDoc_ref() {
		return doc_ref;
	}

	public void setDoc_ref(String doc_ref) {
		this.doc_ref = doc_ref;
	}

	public int getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(int documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

}
