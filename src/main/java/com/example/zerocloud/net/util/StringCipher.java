/*
 * Applies a fixed 47-position shift within printable ASCII: 'A' becomes 'p', and 'p' becomes 'A'
 * again.
 */
package com.example.zerocloud.net.util;

/**
 * 口令的传输编码：可打印 ASCII 字符（'!' 到 '~'，共 94 个）在其中循环移动 47 位，其余字符不变。
 * 移动两次回到原文，所以 encrypt 与 decode 是同一个变换，任何文本都可以 decode。
 */
public class StringCipher {

	public String encrypt(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '!' && chars[i] <= '~') {
				chars[i] = (char) ('!' + (chars[i] - '!' + 47) % 94);
			}
		}
		return new String(chars);
	}

	public String decode(String text) {
		return encrypt(text);
	}
}
