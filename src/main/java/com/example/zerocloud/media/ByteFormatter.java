/*
 * Formats byte counts as KB or MB strings, with "/s" for speeds, and tests for digit-only strings.
 */
package com.example.zerocloud.media;

public class ByteFormatter {
	public static String formatSize(long size) {
		if (size > 1024 * 1024)
			return Math.round(100 * size / 1024 / 1024) / 100.0 + "MB";
		// Integer division truncates before rounding: 1536 gives 153600/1024 = 150, which prints
		// as 1.5KB.
		return Math.round(100 * size / 1024) / 100.0 + "KB";
	}

	public static final boolean isNumeric(String s) {
		if (s != null && !"".equals(s.trim()))
			return s.matches("^[0-9]*$");
		else
			return false;
	}

	public static String formatSpeed(long size) {
		if (size > 1024 * 1024)
			return Math.round(100 * size / 1024 / 1024) / 100.0 + "MB/s";
		return Math.round(100 * size / 1024) / 100.0 + "KB/s";

	}
}
