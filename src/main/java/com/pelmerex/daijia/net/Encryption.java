/*
 * DES encryption of request and response text in CBC mode with PKCS5 padding. encryptDES turns
 * UTF-8 text into single-line Base64 ciphertext, and decryptDES reverses that. Both get a newly
 * initialised Cipher from cipher(), built from the same fixed key and IV. The other side must use
 * the identical key, IV, mode and padding, so changing any one of them here breaks every exchange.
 */
package com.pelmerex.daijia.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与响应的DES加解密（DES/CBC/PKCS5Padding），密文以Base64文本传输
 */
public class Encryption {
	/**
	 * DES needs an 8-byte key; this ASCII string encodes to exactly 8 UTF-8 bytes, which
	 * SecretKeySpec takes as the key.
	 */
	private static final byte[] KEY = "pelmerex".getBytes(StandardCharsets.UTF_8);
	/**
	 * The IV must be exactly 8 bytes, one DES block, or init throws
	 * InvalidAlgorithmParameterException.
	 */
	private static final byte[] IV = "20160101".getBytes(StandardCharsets.UTF_8);

	public static String encryptDES(String text) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		// NO_WRAP keeps the Base64 free of line breaks, so the ciphertext is a single line of text
		// in the POST body.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 解密Base64密文；Base64字母表以外的字符（如引号）被跳过 */
	public static String decryptDES(String text) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		// Ciphertext whose decoded length is not a multiple of 8 bytes throws
		// IllegalBlockSizeException, and bad padding throws BadPaddingException; both reach the
		// caller.
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
		// A Cipher object holds state and is not safe to share between threads, so each call
		// builds and initialises its own.
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"), new IvParameterSpec(IV));
		return cipher;
	}
}
