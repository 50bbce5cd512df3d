/*
 * Contract for block encryption in which ciphertext blocks are longer than plaintext blocks.
 * Callers split plaintext by getBlockSize and ciphertext by getIvLength. RsaKey implements it.
 */
package com.example.zerocloud.core.stream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * 分组密码：每次加密 getBlockSize() 字节的明文，得到 getIvLength() 字节的密文。
 */
public interface BlockCipher {

	int getBlockSize();

	int getIvLength();

	byte[] encrypt(byte[] block) throws IllegalBlockSizeException, BadPaddingException;

	byte[] encrypt(byte[] block, int offset, int length) throws IllegalBlockSizeException,
			BadPaddingException;

	byte[] decrypt(byte[] block, int offset, int length) throws IllegalBlockSizeException,
			BadPaddingException;
}
