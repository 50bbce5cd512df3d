/*
 * Output stream that mirrors ByteSource for writing. block collects plaintext, filled counts the
 * bytes in it, and written counts every byte taken, so reaching plainLength closes the last block
 * at once.
 */
package com.example.zerocloud.net.stream;

import com.example.zerocloud.core.stream.BlockCipher;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 加密输出流：明文按分组收集，满一组即加密写出；写满声明的明文长度或 flush 时，最后一组补零后加密。
 * 没有密码时原样写出。out、output、stream 为底层流，经由它们写出的数据不加密。
 */
public class ByteSink extends OutputStream {
	public final OutputStream out;
	public final OutputStream output;
	public final OutputStream stream;
	private final BlockCipher cipher;
	private final long plainLength;
	private final byte[] block;
	private int filled = 0;
	private long written = 0;

	public ByteSink(OutputStream out, BlockCipher cipher, long plainLength) {
		this.out = out;
		this.output = out;
		this.stream = out;
		this.cipher = cipher;
		this.plainLength = plainLength;
		this.block = cipher == null ? null : new byte[cipher.getBlockSize()];
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		if (cipher == null) {
			out.write(data, offset, length);
			written += length;
			return;
		}
		while (length > 0) {
			// Copies only what fits in the current block, so one large write may emit several
			// blocks.
			int n = Math.min(length, block.length - filled);
			System.arraycopy(data, offset, block, filled, n);
			filled += n;
			written += n;
			offset += n;
			length -= n;
			// With 16-byte blocks and plainLength 20, byte 16 emits a full block and byte 20 emits
			// the rest padded with 12 zeros: 32 bytes out.
			if (filled == block.length || written == plainLength) {
				emitBlock();
			}
		}
	}

	private void emitBlock() throws IOException {
		// An empty block writes nothing, so repeated flushes add no output.
		if (filled == 0) {
			return;
		}
		for (int i = filled; i < block.length; i++) {
			block[i] = 0;
		}
		try {
			out.write(cipher.encrypt(block, 0, block.length));
		} catch (Exception e) {
			throw new IOException("encrypt error", e);
		}
		filled = 0;
	}

	@Override
	public void flush() throws IOException {
		// Any partial block is padded and written here, so a flush mid-stream puts padding before
		// the bytes written after it.
		if (cipher != null) {
			emitBlock();
		}
		out.flush();
	}

	@Override
	public void close() throws IOException {
		flush();
	}
}
