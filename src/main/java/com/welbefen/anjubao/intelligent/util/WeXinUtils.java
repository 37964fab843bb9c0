package com.welbefen.anjubao.intelligent.util;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

/**
 * 微信支付：随机串、时间戳和 App 签名
 */
public class WeXinUtils {

	// 微信商户API密钥
	private static final String WX_API_KEY = "YOUR_WECHAT_API_KEY";

	public static String genNonceStr() {
		Random random = new SecureRandom();
		return MD5.getMessageDigest(String.valueOf(random.nextLong())
				.getBytes());
	}

	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 获取App签名
	 * 
	 */
	public static String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(WX_API_KEY);

		return MD5.getMessageDigest(sb.toString().getBytes());
	}
}
