/*
 * Holds a model's view and discussion markers, a privilege string, a URI flag and its ModelVO,
 * each with plain accessors.
 */
package com.fennorio.adoddle.models;

public class BIMProjectModelVO {


	/**
	 * generate_uRI, user_privilege and ifcObject have package access, so other classes in this
	 * package can read or write them without the accessors.
	 */
	boolean generate_uRI;

	public boolean isGenerate_uRI() {
		return generate_uRI;
	}

	public void setGenerate_uRI(boolean generate_uRI) {
		this.generate_uRI = generate_uRI;
	}

	String user_privilege;

	public String getUser_privilege() {
		return user_privilege;
	}

	public void setUser_privilege(String user_privilege) {
		this.user_privilege = user_privilege;
	}

	public ModelVO getIfcObject() {
		return ifcObject;
	}

	public void setIfcObject(ModelVO ifcObject) {
		this.ifcObject = ifcObject;
	}

	ModelVO ifcObject;
	
	/**
	 * has_views and has_discussions are strings, so any text, including null, passes through
	 * unchanged.
	 */
	private String has_views;
	
	public String getHas_views() {
		return has_views;
	}

	public void setHas_views(String has_views) {
		this.has_views = has_views;
	}

	public String getHas_discussions() {
		return has_discussions;
	}

	public void setHas_discussions(String has_discussions) {
		this.has_discussions = has_discussions;
	}

	private String has_discussions; 
}
