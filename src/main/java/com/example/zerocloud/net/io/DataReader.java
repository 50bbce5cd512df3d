/*
 * Wraps a stream in DataInputStream so every field is read big-endian, failing with EOFException
 * when the stream ends early.
 */
package com.example.zerocloud.net.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按协议宽度读取字段（大端）：VarInt 为四字节，VarLong、String（编号）为八字节，Length 为四字节，
 * Seconds 为四字节无符号秒数。
 */
public class DataReader {
	private final DataInputStream in;

	public DataReader(InputStream in) {
		this.in = new DataInputStream(in);
	}

	public int read() throws IOException {
		// Returns 0 to 255; the end of the stream throws instead of returning -1.
		return in.readUnsignedByte();
	}

	public byte[] readBytes(int length) throws IOException {
		// Blocks until all length bytes arrive; a negative length throws before any read.
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public int readUInt16() throws IOException {
		return in.readUnsignedShort();
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public int readVarInt() throws IOException {
		return in.readInt();
	}

	public long readUnsignedInt() throws IOException {
		// The mask keeps all 32 bits unsigned, so FF FF FF FF gives 4294967295, not -1.
		return in.readInt() & 0xFFFFFFFFL;
	}

	public long readUInt32() throws IOException {
		return readUnsignedInt();
	}

	public long readSeconds() throws IOException {
		return readUnsignedInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public long readInt64() throws IOException {
		return in.readLong();
	}

	public long readVarLong() throws IOException {
		return in.readLong();
	}

	public int readLength() throws IOException {
		return in.readInt();
	}
}
