/* Part of the car-park server replacement (see CarParkServer): the parameters of one request. */
package server;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

	private final Map<String, String> params = new HashMap<String, String>();
	/** Files of a multipart request, by field name */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The Host header: the address (host:port) the app reached the server at */
	public String host = "";

	Request(String query, String contentType, byte[] body) throws UnsupportedEncodingException {
		readForm(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			readMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else {
			readForm(new String(body, "UTF-8"));
		}
	}

	/** The parameter, "" when it was not sent */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value.trim();
	}

	public int getInt(String name, int otherwise) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private void readForm(String form) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(CarParkServer.decode(pair.substring(0, i)), CarParkServer.decode(pair.substring(i + 1)));
			}
		}
	}

	private void readMultipart(String boundary, byte[] body) throws UnsupportedEncodingException {
		// ISO-8859-1 keeps one char per byte, so file bytes survive the split
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			String name = field(head, "name");
			if (name == null) {
				continue;
			}
			if (field(head, "filename") != null) {
				files.put(name, content.getBytes("ISO-8859-1"));
			} else {
				params.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String field(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
