/*
 * Encrypts a UTF-8 string with Triple DES in ECB mode with PKCS5 padding and returns the
 * ciphertext as uppercase hex. The class is a static holder and cannot be instantiated.
 */
package com.zalveno.appbase.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ThreeDESCode {
	private static String charset = "utf8";

	private ThreeDESCode() {
		// Throwing here also blocks instantiation through reflection.
		throw new IllegalStateException("ThreeDESCode class");
	}

	/**
	 * Emits two uppercase hex characters per byte, high nibble first. For byte 0xAB (-85), masking
	 * with 0xf0 and shifting gives 10 ('A'), and masking with 0xf gives 11 ('B'); the masks stop
	 * sign extension from producing negative indexes.
	 */
	public static String toHex(byte[] bytes) {
		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		char[] buf = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			buf[2 * i] = hexDigits[(bytes[i] & 0xf0) >> 4];
			buf[2 * i + 1] = hexDigits[bytes[i] & 0xf];
		}
		return new String(buf);
	}

	/**
	 * Padding rounds the plaintext up to whole 8-byte blocks, and hex doubles the length: 5 bytes
	 * encrypt to 8 bytes and 16 characters, while exactly 8 bytes gain a full pad block, giving 32
	 * characters.
	 */
	public static String encrypt(String data, String key)
			throws UnsupportedEncodingException, InvalidKeyException,
			InvalidKeySpecException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(charset));
		// DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
		// throws InvalidKeyException.
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		SecretKey securekey = keyFactory.generateSecret(spec);
		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// 用密匙初始化Cipher对象,
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		// 执行加密操作

		return toHex(cipher.doFinal(data.getBytes(charset)));
	}

}
