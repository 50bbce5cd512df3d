/*
 * Static helpers built on two private loops, encode and decode, with each public method fixing a
 * byte width of two, four or eight.
 */
package com.example.zerocloud.net.util;

/**
 * 字节编码工具：整数与字节数组之间的转换，统一使用大端字节序。
 * 两字节：intToBytes/bytesToInt/toInt/toShort；四字节：toBytes(int)/encodeInt/readInt/
 * unsignedIntToBytes/encodeTime/encodeSeconds；八字节：toBytes(long)/longToBytes/encodeLong/
 * toLongBytes/bytesToLong/toLong/readLong。
 */
public final class ByteCodec {

	private ByteCodec() {
	}

	private static byte[] encode(long value, int width) {
		byte[] bytes = new byte[width];
		// Fills from the last byte back, taking the low 8 bits each time. encode(0x1234, 2) gives
		// 12 34, and bits beyond the width are dropped, so 0x12345 at width 2 gives 23 45.
		for (int i = width - 1; i >= 0; i--) {
			bytes[i] = (byte) value;
			value >>>= 8;
		}
		return bytes;
	}

	private static long decode(byte[] bytes, int offset, int width) {
		long value = 0;
		for (int i = 0; i < width; i++) {
			// Masking with 0xFF keeps each byte unsigned. Offset plus width must stay within the
			// array, or the index check throws.
			value = (value << 8) | (bytes[offset + i] & 0xFF);
		}
		return value;
	}

	public static byte[] intToBytes(int value) {
		return encode(value, 2);
	}

	public static int bytesToInt(byte[] bytes, int offset) {
		// The bytes FF FF read as 65535 here but as -1 through toShort.
		return (int) decode(bytes, offset, 2);
	}

	public static int toInt(byte[] bytes, int offset) {
		return (int) decode(bytes, offset, 2);
	}

	public static short toShort(byte[] bytes, int offset) {
		return (short) decode(bytes, offset, 2);
	}

	public static byte[] toBytes(int value) {
		return encode(value, 4);
	}

	public static byte[] encodeInt(int value) {
		return encode(value, 4);
	}

	public static int readInt(byte[] bytes, int offset) {
		// The 4-byte value is cast to int, so FF FF FF FF reads as -1.
		return (int) decode(bytes, offset, 4);
	}

	public static byte[] unsignedIntToBytes(long value) {
		// Values up to 4294967295 fit; larger ones keep only their low 32 bits.
		return encode(value, 4);
	}

	public static byte[] encodeTime(long seconds) {
		return encode(seconds, 4);
	}

	public static byte[] encodeSeconds(long seconds) {
		return encode(seconds, 4);
	}

	public static byte[] toBytes(long value) {
		return encode(value, 8);
	}

	public static byte[] longToBytes(long value) {
		return encode(value, 8);
	}

	public static byte[] encodeLong(long value) {
		return encode(value, 8);
	}

	public static byte[] toLongBytes(long value) {
		return encode(value, 8);
	}

	public static long bytesToLong(byte[] bytes, int offset) {
		return decode(bytes, offset, 8);
	}

	public static long toLong(byte[] bytes) {
		return decode(bytes, 0, 8);
	}

	public static long toLong(byte[] bytes, int offset) {
		return decode(bytes, offset, 8);
	}

	public static long readLong(byte[] bytes, int offset) {
		return decode(bytes, offset, 8);
	}
}
