/*
 * Holds error codes with their descriptions. When the enum loads, a static check walks the
 * constants and throws if two share a code string, comparing with equals through List.contains;
 * with the single constant defined, the check passes.
 */
package com.fennorio.adoddle.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumErrorCode {

	INVALID_USER("1", "Invalid User");

	private String code;

	private String description;

	static {
		List<String> ids = new ArrayList<String>();
		for (EnumErrorCode value : EnumErrorCode.values()) {
			if (ids.contains(value.code)) {
				throw new IllegalArgumentException("Duplicate FieldError.code while initialize FieldError enum");
			}
			ids.add(value.code);
		}
	}

	private EnumErrorCode(String code, String description) {
		this.code = code;
		this.description = description;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

}
