/*
 * Member roles by ordinal: 0 creator, 1 administrator, 2 ordinary. Both lookups return null for
 * any other value.
 */
package com.example.zerocloud.core.types;

/**
 * 群成员角色：创建者、管理员、普通成员。
 */
public enum FileAttributes {
	creator, administrator, ordinary;

	public static FileAttributes fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static FileAttributes fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
