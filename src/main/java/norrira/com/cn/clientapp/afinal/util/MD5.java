/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package norrira.com.cn.clientapp.afinal.util;

import java.security.MessageDigest;

/**
 * MD5 摘要, 小写十六进制
 */
public class MD5 {
	public static String compile(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask widens each byte to 0..255, so byte -1 prints as 'ff' and every byte
				// takes exactly two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
