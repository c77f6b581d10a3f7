/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 * Callers use the single shared instance from getInstance, because the constructor is private.
 */
package jalvabex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Title: MD5.java
 * @Package jalvabex
 * @Description: 功能说明 获取字符串的MD5值(UTF-8编码,32位小写十六进制)
 */
public class MD5 {

	private static final MD5 INSTANCE = new MD5();

	private MD5() {
	}

	public static MD5 getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取字符串的MD5值
	 * @param str 待加密的字符串,按UTF-8编码
	 * @return 32位小写十六进制字符串
	 */
	public String getMD5(String str) {
		MessageDigest md;
		try {
			// A new MessageDigest is created on each call, so the shared instance holds no digest
			// state between calls.
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("不支持MD5算法！", e);
		}
		byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff maps a negative byte to 0..255, so -1 prints as "ff". %02x pads
			// each byte to two digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
