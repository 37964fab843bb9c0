/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.welbefen.anjubao.intelligent.util;

import java.security.MessageDigest;

/**
 * MD5 摘要（微信支付签名用）
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/** 返回 32 位小写十六进制串，出错时返回 null */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			for (int i = 0; i < md.length; i++) {
				// The high nibble goes first: byte 0xA7 yields 'a' then '7'. The mask after >>>
				// removes the sign bits that the promoted negative int carries.
				str[i * 2] = HEX[md[i] >>> 4 & 0xf];
				str[i * 2 + 1] = HEX[md[i] & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
