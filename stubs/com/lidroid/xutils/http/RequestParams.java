/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 请求参数：GET 时全部放进 URL，POST 时放进正文（有文件时为 multipart/form-data） */
public class RequestParams {

	private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, File file) {
		if (file != null) {
			fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
		}
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryParams;
	}

	/** 全部文字参数：先 query 后 body */
	List<NameValuePair> stringParams() {
		// For POST, this stub sends the query-string parameters in the form body, whereas xUtils
		// always puts them in the URL.
		List<NameValuePair> all = new ArrayList<NameValuePair>(queryParams);
		all.addAll(bodyParams);
		return all;
	}

	/** a=1&b=2，按 UTF-8 编码 */
	static String encode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
