/*
 * Maps integer codes to constants by declaration order, from friends at 0 to games at 5; any other
 * code gives null.
 */
package com.example.zerocloud.net.type;

/**
 * 群分类：亲人朋友、校友同学、工作同事、兴趣爱好、生活休闲、娱乐游戏。
 */
public enum MemberRole {
	friends, classmates, colleagues, hobbies, leisure, games;

	public static MemberRole fromIndex(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static MemberRole fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
