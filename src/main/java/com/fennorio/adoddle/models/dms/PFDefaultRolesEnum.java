/*
 * Fixes three default roles, each carrying a display name that getName returns unchanged.
 */
package com.fennorio.adoddle.models.dms;

public enum PFDefaultRolesEnum {

	PF_ADMIN("Field Administrator"),
	PF_CONTRACTOR("Field Contractor"),
	PF_INSPECTOR("Field Inspector");

	private String name;

	PFDefaultRolesEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
