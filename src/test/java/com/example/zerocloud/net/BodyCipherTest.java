package com.example.zerocloud.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.crypto.aes.RsaKey;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.stream.ByteSink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BodyCipherTest {
	private static final byte[] BODY = "零云: a body of 37 bytes, not 16n!".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aesStreamRoundTripsABodyThatIsNotAMultipleOf16() {
		AesCipher cipher = new AesCipher("0123456789abcdef0123456789abcdef");
		byte[] wire = cipher.encryptStream(BODY);
		assertEquals(0, wire.length % 16);
		assertEquals((BODY.length + 15) / 16 * 16, wire.length);
		assertArrayEquals(BODY, cipher.decryptStream(wire, BODY.length));
	}

	@Test
	public void bodyWrittenInPiecesThroughTheSinkIsReadBackByTheSource() throws Exception {
		AesCipher cipher = new AesCipher("session-token");
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		ByteSink sink = new ByteSink(wire, new AesCipher("session-token"), BODY.length);
		sink.write(BODY, 0, 5);
		sink.write(BODY, 5, BODY.length - 5);
		sink.flush();
		ByteSource source = new ByteSource(new ByteArrayInputStream(wire.toByteArray()), cipher, BODY.length);
		byte[] back = new byte[BODY.length];
		source.read(back, 0, 3);
		source.read(back, 3, back.length - 3);
		assertArrayEquals(BODY, back);
	}

	@Test
	public void rsaKeyPairEncryptsWithThePublicHalfAndDecryptsWithThePrivateHalf() {
		RsaKey pair = new RsaKey(2048, true);
		byte[] message = new byte[300];
		for (int i = 0; i < message.length; i++) {
			message[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		try (ByteSink sink = new ByteSink(wire, new RsaKey(2048, pair.getPublicKey(), false), message.length)) {
			sink.write(message, 0, message.length);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertEquals(2 * 256, wire.size());
		ByteSource source = new ByteSource(new ByteArrayInputStream(wire.toByteArray()),
				new RsaKey(2048, pair.getPrivateKey(), false), message.length);
		byte[] back = new byte[message.length];
		source.read(back, 0, back.length);
		assertArrayEquals(message, back);
	}
}
