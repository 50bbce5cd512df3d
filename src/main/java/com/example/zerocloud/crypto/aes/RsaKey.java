/*
 * Wraps Java RSA keys behind BlockCipher. The constructor can generate a pair, import encoded
 * bytes, or both. Imported bytes are first trimmed to their DER sequence, then tried as a public
 * key and, if that fails, as a private key. encrypt prefers the public key and decrypt the private
 * key, each falling back to the other half, so an object holding only one half uses it for both
 * directions.
 */
package com.example.zerocloud.crypto.aes;

import com.example.zerocloud.core.stream.BlockCipher;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA 密钥（PKCS#1 v1.5）：245 字节明文分组加密为 256 字节密文分组。
 * 由给定的字节判断是公钥（X.509）还是私钥（PKCS#8）；generate 为 true 时另生成一对新密钥。
 */
public class RsaKey implements BlockCipher {
	private PublicKey publicKey;
	private PrivateKey privateKey;
	private byte[] generatedPublic;
	private byte[] generatedPrivate;
	/**
	 * Modulus size in bits, from which both block sizes are derived.
	 */
	private final int bits;

	public RsaKey(int bits, boolean generate) {
		this(bits, null, generate);
	}

	public RsaKey(int bits, byte[] key, boolean generate) {
		this.bits = bits;
		try {
			if (generate) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(bits);
				KeyPair pair = generator.generateKeyPair();
				generatedPublic = pair.getPublic().getEncoded();
				generatedPrivate = pair.getPrivate().getEncoded();
				// When bytes are given as well, the generated pair is exposed only through the
				// getters, while the imported key does the encryption.
				if (key == null) {
					publicKey = pair.getPublic();
					privateKey = pair.getPrivate();
				}
			}
			if (key != null) {
				key = derOnly(key);
				KeyFactory factory = KeyFactory.getInstance("RSA");
				try {
					publicKey = factory.generatePublic(new X509EncodedKeySpec(key));
				} catch (Exception notPublic) {
					// Bytes that are neither form throw here, and that error becomes the
					// IllegalArgumentException below.
					privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(key));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid RSA key", e);
		}
	}

	/**
	 * A key read back from an AES body (GET_USER_PRIVATE_KEY) keeps the zero padding of its last
	 * block after the DER sequence; only the sequence is the key.
	 */
	private static byte[] derOnly(byte[] key) {
		// 0x30 is the DER SEQUENCE tag; any other input passes through unchanged.
		if (key.length < 2 || key[0] != 0x30) {
			return key;
		}
		// In short form, the second byte is the length itself. In long form (high bit set), its
		// low 7 bits count the length bytes that follow: 30 82 04 BE gives n 2, length 1214,
		// header 4, and keeps 1218 bytes.
		int n = key[1] & 0x7f, length = n, header = 2;
		if ((key[1] & 0x80) != 0) {
			length = 0;
			for (int i = 0; i < n && header < key.length; i++) {
				length = (length << 8) | (key[header++] & 0xff);
			}
		}
		// Only trailing bytes are cut; input no longer than the declared sequence is returned as
		// it is.
		return header + length < key.length ? java.util.Arrays.copyOf(key, header + length) : key;
	}

	public byte[] getPublicKey() {
		// Generated encodings take precedence over an imported key.
		return generatedPublic != null ? generatedPublic : publicKey == null ? null : publicKey.getEncoded();
	}

	public byte[] getPrivateKey() {
		return generatedPrivate != null ? generatedPrivate : privateKey == null ? null : privateKey.getEncoded();
	}

	@Override
	public int getBlockSize() {
		// PKCS#1 v1.5 padding takes 11 bytes of each block.
		return bits / 8 - 11;
	}

	@Override
	public int getIvLength() {
		return bits / 8;
	}

	private byte[] run(int mode, Key key, byte[] block, int offset, int length)
			throws IllegalBlockSizeException, BadPaddingException {
		try {
			// A new Cipher on each call, so calls share no cipher state.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(mode, key);
			return cipher.doFinal(block, offset, length);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public byte[] encrypt(byte[] block) throws IllegalBlockSizeException, BadPaddingException {
		// Treats the whole array as one block; input longer than getBlockSize makes the cipher
		// throw IllegalBlockSizeException.
		return encrypt(block, 0, block.length);
	}

	@Override
	public byte[] encrypt(byte[] block, int offset, int length) throws IllegalBlockSizeException,
			BadPaddingException {
		// With only a private key loaded, encryption uses that key.
		return run(Cipher.ENCRYPT_MODE, publicKey != null ? publicKey : privateKey, block, offset, length);
	}

	@Override
	public byte[] decrypt(byte[] block, int offset, int length) throws IllegalBlockSizeException,
			BadPaddingException {
		// With only a public key loaded, decryption uses that key.
		return run(Cipher.DECRYPT_MODE, privateKey != null ? privateKey : publicKey, block, offset, length);
	}
}
