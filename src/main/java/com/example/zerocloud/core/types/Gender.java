/*
 * Gender by ordinal 0 to 2, with display labels. fromValue returns null outside that range, so
 * check for null before reading a label.
 */
package com.example.zerocloud.core.types;

/**
 * 性别：保密、女、男。
 */
public enum Gender {
	BM("保密"), WOMAN("女"), MAN("男");

	private final String label;

	Gender(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static Gender fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
