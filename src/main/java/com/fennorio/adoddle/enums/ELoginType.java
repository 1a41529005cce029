/*
 * Maps the two login kinds to integer codes and back; valueOf(int) reads a map filled from the
 * constants when the enum loads, returning null for an unknown code.
 */
package com.fennorio.adoddle.enums;

import java.util.HashMap;
import java.util.Map;

public enum ELoginType {

	CLOUD_LOGIN_TYPE(1),SSO_LOGIN_TYPE(2);

	private int value;

	private static Map<Integer,ELoginType> map = new HashMap<Integer, ELoginType>();

	static{
		for (ELoginType eLoginType : ELoginType.values()) {
			map.put(eLoginType.value, eLoginType);
		}
	}

	private ELoginType(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public static ELoginType valueOf(int value){
		return map.get(value);
	}
}
