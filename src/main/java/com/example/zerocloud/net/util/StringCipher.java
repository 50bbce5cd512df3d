package com.example.zerocloud.net.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 口令的传输编码：encrypt 把文本编码为 Base64，decode 还原。
 */
public class StringCipher {

	public String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String decode(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
