/*
 * Three lookups by ordinal that behave identically: an index in range gives the constant at that
 * position, and anything else gives null.
 */
package com.example.zerocloud.core.type;

/**
 * 加群验证方式：需管理员验证、需回答问题由管理员验证、不允许任何人加入。
 */
public enum FileLocation {
	administrator, answerAdministrator, notAllowAnyone;

	public static FileLocation fromIndex(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static FileLocation fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static FileLocation fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
