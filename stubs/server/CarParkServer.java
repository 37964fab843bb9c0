/*
 * Replacement of the car-park server the app talks to (not available): a small working server on
 * this machine. It keeps its state in memory (Store), answers each action the app calls with the
 * JSON envelope {"code":"0000"|error, "msg":..., "data":...} computed from the request and its
 * state, and writes to its log what a real server would send by SMS.
 * Start: java server.CarParkServer [port]   (default 8080; the app's setting carpark.server
 * must then be http://127.0.0.1:port/).
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class CarParkServer {

	/** One server action, e.g. "appLogin": returns the answer (a Map for JSON, or byte[] for a file). */
	public interface Action {
		Object run(Request request) throws Exception;
	}

	/** The merchant number the server's prepay answers carry */
	public static final String PARTNER_ID = "1900000109";
	public final Store store = new Store();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private int port;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		CarParkServer server = new CarParkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		log("car-park server listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	public CarParkServer(int port) {
		this.port = port;
		AccountActions.register(this);
		ParkingActions.register(this);
		PlateActions.register(this);
		WalletActions.register(this);
		SettingActions.register(this);
		ShareActions.register(this);
	}

	public void add(String name, Action action) {
		actions.put(name, action);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		// a restart after stop() takes the same port
		port = http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return port;
	}

	private void answer(HttpExchange exchange) throws IOException {
		// "//zoneCode/list" (read as authority "zoneCode" and path "/list") is "zoneCode/list"
		URI uri = exchange.getRequestURI();
		String path = (uri.getScheme() == null && uri.getAuthority() != null ? uri.getAuthority() + "/" : "") + uri.getPath();
		String name = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
		Action action = actions.get(name);
		byte[] body;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		if (action == null) {
			status = 404;
			body = ("no action " + name).getBytes("UTF-8");
		} else {
			Object result;
			try {
				Request request = new Request(exchange.getRequestURI().getRawQuery(),
						exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
				request.host = exchange.getRequestHeaders().getFirst("Host");
				synchronized (store) {
					result = action.run(request);
				}
			} catch (Exception e) {
				log(name + " failed: " + e);
				result = fail("9999", "服务器错误");
			}
			if (result instanceof byte[]) {
				body = (byte[]) result;
				type = "application/octet-stream";
			} else {
				body = new Gson().toJson(result).getBytes("UTF-8");
			}
		}
		log(exchange.getRequestMethod() + " /" + name + " -> " + status);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The answer of a successful action */
	public static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", "0000");
		answer.put("msg", msg);
		answer.put("data", data);
		return answer;
	}

	/** The answer of a refused action */
	public static Map<String, Object> fail(String code, String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("msg", msg);
		return answer;
	}

	/** The WeChat prepay fields the pay screens read, for an order that waits for its payment */
	public static Map<String, Object> prepay(Store.Bill bill) {
		String nonceStr = Long.toHexString(new Random().nextLong());
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		String prepayid = "wx" + bill.id;
		String sign = "noncestr=" + nonceStr + "&package=Sign=WXPay&partnerid=" + PARTNER_ID + "&prepayid=" + prepayid
				+ "&timestamp=" + timeStamp;
		try {
			StringBuilder appSign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"))) {
				appSign.append(String.format("%02x", b));
			}
			return map("prepayid", prepayid, "partnerid", PARTNER_ID, "timeStamp", timeStamp, "nonceStr", nonceStr,
					"appSign", appSign.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A map of the given keys and values, for the data of an answer */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The server's log: the file the system property carpark.server.log names, else standard output */
	public static synchronized void log(String line) {
		String file = System.getProperty("carpark.server.log");
		if (file == null) {
			System.out.println("[server] " + line);
		} else {
			try {
				FileWriter writer = new FileWriter(file, true);
				writer.write(line + "\n");
				writer.close();
			} catch (IOException e) {
				System.out.println("[server] cannot write the log: " + e);
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
