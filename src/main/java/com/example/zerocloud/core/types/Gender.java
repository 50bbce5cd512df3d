package com.example.zerocloud.core.types;

/**
 * 性别：保密、女、男。
 */
public enum Gender {
	BM, WOMAN, MAN;

	public static Gender fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
