/*
 * The buffer plain and its cursor position carry decrypted bytes across read calls, and remaining
 * counts the declared plaintext still to come. Each new block is read whole from the underlying
 * stream before any of it is handed out.
 */
package com.example.zerocloud.net.io;

import com.example.zerocloud.core.stream.BlockCipher;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 解密输入流：按 getIvLength() 字节读入密文分组并解密，只交出声明长度的明文，分组末尾的补零丢弃。
 * 没有密码时原样读取。read 总是读满请求的字节数。in、input、stream、payload 为底层流。
 */
public class ByteSource extends InputStream {
	public final InputStream in;
	public final InputStream input;
	public final InputStream stream;
	public final InputStream payload;
	private final BlockCipher cipher;
	private long remaining;
	private byte[] plain = new byte[0];
	private int position = 0;

	public ByteSource(InputStream in, BlockCipher cipher, long plainLength) {
		this.in = in;
		this.input = in;
		this.stream = in;
		this.payload = in;
		this.cipher = cipher;
		this.remaining = plainLength;
	}

	/**
	 * Lets read throw a checked exception although its override declares none. The cast is
	 * unchecked, so the original exception escapes unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void readFully(InputStream in, byte[] buffer, int offset, int length)
			throws IOException {
		while (length > 0) {
			int n = in.read(buffer, offset, length);
			if (n < 0) {
				throw new EOFException();
			}
			offset += n;
			length -= n;
		}
	}

	@Override
	public int read() {
		// Returns 0 to 255; at the end of the data the call throws EOFException.
		byte[] one = new byte[1];
		read(one, 0, 1);
		return one[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			if (cipher == null) {
				// Plain mode reads exactly length bytes or throws EOFException, and lowers
				// remaining by the same amount.
				readFully(in, buffer, offset, length);
				remaining -= length;
				return length;
			}
			int done = 0;
			while (done < length) {
				// A new block is fetched only once plain is used up, and only while declared bytes
				// remain.
				if (position == plain.length) {
					if (remaining <= 0) {
						throw new EOFException();
					}
					byte[] encrypted = new byte[cipher.getIvLength()];
					readFully(in, encrypted, 0, encrypted.length);
					byte[] block = cipher.decrypt(encrypted, 0, encrypted.length);
					// With 16-byte blocks and 20 declared bytes, the first block yields 16 and
					// leaves 4; the second yields 4, and its other 12 bytes are dropped.
					int usable = (int) Math.min(block.length, remaining);
					remaining -= usable;
					plain = Arrays.copyOf(block, usable);
					position = 0;
				}
				int n = Math.min(length - done, plain.length - position);
				System.arraycopy(plain, position, buffer, offset + done, n);
				position += n;
				done += n;
			}
			return length;
		} catch (IOException e) {
			throw sneakyThrow(e);
		} catch (Exception e) {
			// Cipher failures arrive as an IOException that keeps the original cause.
			throw sneakyThrow(new IOException("decrypt error", e));
		}
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
