/*
 * Lists resource types with numeric ids and names, plus a static id-to-constant map filled when
 * the enum loads. Ids must be unique: a repeated id makes the static block throw, which fails the
 * enum's initialization. getResourceTypeById returns null for an unknown id such as 5.
 */
package com.fennorio.adoddle.enums;

import java.util.HashMap;
import java.util.Map;

public enum EResourceType {

	FILE_TAB_ADODDLE(-1,"file_adoddle"), PROJECT(1, "project"),

	FOLDER(2, "folder"),

	DOCUMENT(3, "document"),

	REVISION(4, "revision");

	private static Map<Integer, EResourceType> resourceTypeMap = new HashMap<>();

	private String resourceName;

	private int resourceTypeId;

	static {
		for (EResourceType eResourceType : EResourceType.values()) {
			if (resourceTypeMap.put(eResourceType.resourceTypeId, eResourceType) != null) {
				throw new IllegalArgumentException(
						"Duplicate resourceId while initialize EResourceType");
			}
		}
	}

	private EResourceType(int resourceTypeId, String name) {
		this.resourceName = name;
		this.resourceTypeId = resourceTypeId;
	}

	public static EResourceType getResourceTypeById(int resourceTypeId) {
		return resourceTypeMap.get(resourceTypeId);
	}

	public int getResourceTypeId() {
		return resourceTypeId;
	}

	public String getResourceName() {
		return resourceName;
	}

}
