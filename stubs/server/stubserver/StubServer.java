/*
 * Stand-in for the app's API server (not part of the first commit): a small working replacement on
 * NanoHTTPD. It listens on 127.0.0.1, on the port of the system property "stub.port" (0 = a free
 * one), keeps its state in memory (seeded from stubs/server/seed.json), checks every API request's
 * "sign" with the secret of the native stand-in (stubs/jni/jniutils.c), serves the seed's images and
 * uploaded files under /s/, and queues the JPush custom messages that the JPush stand-in fetches from
 * /jpush/poll. Errors are answered as {"Code":n,"Message":"..."}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StubServer extends NanoHTTPD {
	/** The request signing secret; the native stand-in hands the app the same one. */
	public static final String SECRET = "local-stub-signing-secret";

	/** The secret this server checks signs with; a test may set another to see requests refused. */
	public volatile String secret = SECRET;

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** One API path's handler: returns the body (a String as is, anything else as JSON). */
	public interface Api {
		Object handle(Call call) throws Refusal;
	}

	/** A refused request, answered as {"Code":code,"Message":message}. */
	public static class Refusal extends Exception {
		public final int code;

		public Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: its form fields and uploaded files. */
	public static class Call {
		public final String path;
		public final Map<String, String> params;
		/** Uploaded files by form name, copied out of NanoHTTPD's temporary files. */
		public final Map<String, File> files = new HashMap<String, File>();
		/** The uploaded files' own names by form name. */
		public final Map<String, String> fileNames = new HashMap<String, String>();

		Call(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		public String str(String name) {
			return params.get(name);
		}

		public String need(String name) throws Refusal {
			String value = params.get(name);
			if (value == null || value.length() == 0) throw new Refusal(400, "缺少参数" + name);
			return value;
		}

		public int num(String name) throws Refusal {
			try {
				return Integer.parseInt(need(name).trim());
			} catch (NumberFormatException e) {
				throw new Refusal(400, "参数错误" + name);
			}
		}

		public int num(String name, int fallback) {
			String value = params.get(name);
			try {
				return value == null || value.length() == 0 ? fallback : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		public long longNum(String name, long fallback) {
			String value = params.get(name);
			try {
				return value == null || value.length() == 0 ? fallback : Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	public final Data data;
	public final Pushes pushes = new Pushes();
	final HomeApi home;
	public final PayApi pay;
	public final PhotoApi photo;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	/** Paths that a WebView opens: not signed, their handler's String answered as an HTML page. */
	public final java.util.Set<String> pages = new java.util.HashSet<String>();
	private final File filesDir;
	final File uploadDir;

	public StubServer(int port) throws IOException {
		super("127.0.0.1", port);
		filesDir = new File(System.getProperty("stub.files", "stubs/server/files"));
		uploadDir = Files.createTempDirectory("stub-uploads").toFile();
		data = Data.load(new File(System.getProperty("stub.seed", "stubs/server/seed.json")), this);
		home = new HomeApi(this);
		new AccountApi(this);
		new GoddessApi(this);
		photo = new PhotoApi(this);
		new ChatApi(this);
		new PrivateApi(this);
		new GiftApi(this);
		pay = new PayApi(this);
		new SettingApi(this);
	}

	/** Serves a path; returns the handler it replaces (null if none), so an area can extend another's path. */
	public Api api(String path, Api api) {
		return apis.put(path, api);
	}

	/** host:port of this server, as the app's WebServerHost setting names it. */
	public String host() {
		return "127.0.0.1:" + getListeningPort();
	}

	/** The absolute URL of a path on this server. */
	public String url(String path) {
		return path == null || path.startsWith("http") ? path : "http://" + host() + path;
	}

	/** Starts the server and points the app's online parameters at it. */
	public StubServer begin() throws IOException {
		start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		System.setProperty("umeng.WebServerHost", host());
		System.setProperty("umeng.WebServerImage", host());
		System.setProperty("umeng.GoddessLevelIntroduction", url("/s/help/goddess_level.html"));
		System.setProperty("umeng.FansLevelIntroduction", url("/s/help/fans_level.html"));
		System.setProperty("umeng.HelpPage", url("/s/help/index.html"));
		return this;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String path = session.getUri();
		try {
			if (path.startsWith("/s/")) return file(path);
			Map<String, String> tmp = new HashMap<String, String>();
			if (session.getMethod() == Method.POST) {
				String type = session.getHeaders().get("content-type");
				if (type != null && !type.contains("charset")) session.getHeaders().put("content-type", type + "; charset=UTF-8");
				session.parseBody(tmp);
			}
			Map<String, String> params = new HashMap<String, String>();
			for (Map.Entry<String, java.util.List<String>> p : session.getParameters().entrySet()) {
				params.put(p.getKey(), p.getValue().isEmpty() ? "" : p.getValue().get(0));
			}
			Call call = new Call(path, params);
			for (Map.Entry<String, String> f : tmp.entrySet()) {
				if (f.getKey().equals("postData")) continue;
				// a multipart part without a file name is a form field (NanoHTTPD keeps any part with a Content-Type as a file)
				if (params.get(f.getKey()) == null) {
					params.put(f.getKey(), new String(Files.readAllBytes(new File(f.getValue()).toPath()), StandardCharsets.UTF_8));
					continue;
				}
				File copy = new File(uploadDir, System.nanoTime() + "-" + f.getKey());
				Files.copy(new File(f.getValue()).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				call.files.put(f.getKey(), copy);
				call.fileNames.put(f.getKey(), params.get(f.getKey()));
				params.remove(f.getKey());
			}
			Api api = apis.get(path);
			if (api == null) return json(404, error(404, "没有这个接口" + path));
			if (!path.startsWith("/jpush/") && !path.startsWith("/umeng_fb/") && !pages.contains(path) && !signed(params, secret)) {
				return json(200, error(403, "签名错误"));
			}
			Object body;
			synchronized (data) {
				body = api.handle(call);
			}
			if (pages.contains(path)) return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", (String) body);
			return json(200, body == null ? "" : body instanceof String ? (String) body : GSON.toJson(body));
		} catch (Refusal r) {
			return json(200, error(r.code, r.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			return json(500, error(500, String.valueOf(e)));
		}
	}

	static String error(int code, String message) {
		Map<String, Object> error = new HashMap<String, Object>();
		error.put("Code", code);
		error.put("Message", message);
		return new Gson().toJson(error);
	}

	private Response json(int status, String body) {
		return newFixedLengthResponse(Response.Status.lookup(status), "application/json", body);
	}

	/** Checks sign = upper MD5(secret + sorted lower(key)+value... + secret) over all other fields. */
	static boolean signed(Map<String, String> params, String secret) {
		String sign = params.get("sign");
		if (sign == null) return false;
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (!p.getKey().equals("sign")) sorted.put(p.getKey().toLowerCase(), p.getValue());
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> p : sorted.entrySet()) query.append(p.getKey()).append(p.getValue());
		return sign.equals(md5(secret + query + secret).toUpperCase());
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves /s/up/<name> from the uploads, anything else under /s/ from the seed's files. */
	private Response file(String path) throws IOException {
		File file = path.startsWith("/s/up/") ? new File(uploadDir, path.substring(6)) : new File(filesDir, path.substring(3));
		if (!file.isFile()) file = data.fallbackFile(path, filesDir);
		if (file == null || !file.isFile()) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		String name = file.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return newFixedLengthResponse(Response.Status.OK, type, new FileInputStream(file), file.length());
	}

	/** Keeps an uploaded file and returns its path on this server. */
	public String keep(File upload, String suffix) throws IOException {
		String name = System.nanoTime() + suffix;
		Files.move(upload.toPath(), new File(uploadDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return "/s/up/" + name;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.getInteger("stub.port", 0)).begin();
		System.out.println("stub API server on " + server.host() + " (WebServerHost=" + server.host() + ")");
		Thread.currentThread().join();
	}
}
