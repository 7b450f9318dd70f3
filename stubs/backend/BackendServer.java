/*
 * Stand-in for the app's own back-end, which can't be had: a small HTTP server on loopback that
 * answers the requests the app makes (check-in, update check, log upload, share link, feedback,
 * APK and codec downloads) from what it was sent and from the files it is given, and keeps every
 * form it receives where a test (or the start command) can read it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

	/** The key the app's util.AesUtils encrypts fields with (a placeholder in the app). */
	private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);

	private final HttpServer server;
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	private String releaseVersion;
	private String releaseContent = "";
	private boolean releaseForced;
	private File releaseApk;
	private File codec;
	private String storeUrl;
	private final List<String> refused = new ArrayList<String>();

	public BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The release that the update check offers, with its APK. */
	public synchronized void offerRelease(String version, String content, boolean forced, File apk) {
		releaseVersion = version;
		releaseContent = content;
		releaseForced = forced;
		releaseApk = apk;
	}

	/** Makes the update reply send the user to this store page (gp_switch "1", gp_url). */
	public synchronized void sendToStore(String url) {
		storeUrl = url;
	}

	/** Answers the given path (e.g. "/log") with HTTP 500 from now on; what it is sent is still kept. */
	public synchronized void refuse(String path) {
		refused.add(path);
	}

	/** The codec file served at /so/&lt;type&gt;/libarm.so. */
	public synchronized void serveCodec(File file) {
		codec = file;
	}

	/** Every form received on the given path (e.g. "/report"), oldest first, fields decoded. */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> form : received) {
			if (path.equals(form.get("path"))) {
				list.add(form);
			}
		}
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				File file = fileFor(path);
				if (file == null || !file.isFile()) {
					send(exchange, 404, new byte[0]);
				} else {
					sendFile(exchange, file);
				}
				return;
			}
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			form.put("path", path);
			synchronized (this) {
				received.add(form);
				if (refused.contains(path)) {
					send(exchange, 500, "refused".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(exchange, 200, answer(path, form).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private synchronized File fileFor(String path) {
		if (path.equals("/apk")) {
			return releaseApk;
		}
		if (path.startsWith("/so/") && path.endsWith("/libarm.so")) {
			return codec;
		}
		return null;
	}

	private synchronized String answer(String path, Map<String, String> form) {
		if (path.equals("/signin")) {
			String version = releaseVersion != null ? releaseVersion : form.get("lastver");
			return "{\"status\":1,\"data\":{\"appver\":\"" + json(version) + "\",\"content\":\""
					+ json(releaseVersion != null ? releaseContent : "") + "\",\"isforce\":" + releaseForced
					+ ",\"gp_switch\":\"" + (storeUrl != null ? "1" : "0") + "\",\"gp_url\":\"" + json(storeUrl)
					+ "\",\"url\":\"" + (releaseApk != null ? "http://localhost:"
					+ server.getAddress().getPort() + "/apk" : "") + "\"}}";
		}
		if (path.equals("/share_link")) {
			return "{\"status\":\"1\",\"url\":\"http://localhost:" + server.getAddress().getPort() + "/s/"
					+ json(form.get("skey")) + "\"}";
		}
		if (path.equals("/report") && (form.get("report_content") == null || form.get("report_content").isEmpty())) {
			return "{\"status\":\"0\"}";
		}
		return "{\"status\":1}";
	}

	/** Serves a file whole, or from the offset a "Range: bytes=N-" header asks for (206). */
	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String start = range.substring(6, range.indexOf('-'));
			from = start.isEmpty() ? 0 : Long.parseLong(start);
		}
		long length = file.length();
		if (from >= length && length > 0) {
			send(exchange, 416, new byte[0]);
			return;
		}
		byte[] body = new byte[(int) (length - from)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			in.readFully(body);
		} finally {
			in.close();
		}
		if (range != null) {
			exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		send(exchange, range != null ? 206 : 200, body);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Parses "k=v&..." (URL-encoded values); fields the app AES-encrypts are decrypted. */
	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
			String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (name.equals("log_data") || name.equals("imei") || name.equals("imsi") || name.equals("mac_address")) {
				value = decrypt(value);
			}
			form.put(name, value);
		}
		return form;
	}

	private static String decrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(base64));
			int end = plain.length;
			while (end > 0 && plain[end - 1] == 0) {
				end--;
			}
			return new String(plain, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return base64;
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static String json(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
