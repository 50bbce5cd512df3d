/*
 * Checks a string against one e-mail pattern; all three methods agree, null fails, and the domain
 * needs at least one dot.
 */
package com.example.zerocloud.media;

public class IdValidator {
	/**
	 * 是否为邮箱格式
	 */
	public static boolean isEmail(String s) {
		return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isValid(String s) {
		return isEmail(s);
	}

	public static boolean isValidEmail(String s) {
		return isEmail(s);
	}
}
