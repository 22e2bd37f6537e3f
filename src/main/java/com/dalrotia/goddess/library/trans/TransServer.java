package com.dalrotia.goddess.library.trans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 传输服务: sends a request to the API server and reports the answer to the handler before it returns.
 * A reply with an HTTP status other than 200 is a ServerException; a network failure is reported as
 * the exception it raised.
 */
public class TransServer {
	private String host;

	public TransServer() {
	}

	/**
	 * @param host the server's host name, with its port if any, without scheme
	 */
	public TransServer(String host) {
		this.host = host;
	}

	private String url(RequestPacket request) {
		return "http://" + host + request.api;
	}

	/**
	 * POSTs the arguments as an url-encoded form.
	 */
	public void request(RequestPacket request, ResponseHandler handler) {
		try {
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> argument : request.arguments.entrySet()) {
				form.put(argument.getKey(), URLEncoder.encode(String.valueOf(argument.getValue()), "UTF-8"));
			}
			SimpleWebClient client = new SimpleWebClient();
			byte[] body = client.httpPost(url(request), form);
			answer(client, body, request, handler);
		} catch (Exception e) {
			handler.onError(this, request, e);
		}
	}

	/**
	 * POSTs the arguments and request.uploadFile as multipart, reporting the upload's progress.
	 */
	public void uploadWidthSocket(RequestPacket request, ResponseHandler handler) {
		try {
			SimpleWebClient client = new SimpleWebClient();
			byte[] body = client.httpPost(url(request), request.arguments, request.uploadFile, handler);
			if (body != null) answer(client, body, request, handler);
		} catch (Exception e) {
			handler.onError(this, request, e);
		}
	}

	private void answer(SimpleWebClient client, byte[] body, RequestPacket request, ResponseHandler handler)
			throws IOException {
		if (client.getStatusCode() != 200) {
			handler.onError(this, request, new ServerException(client.getStatusCode() + " " + client.getStatusMessage()));
		} else {
			handler.onReceive(this, request, new String(body, client.getCharSet()));
		}
	}

	/**
	 * Saves the resource at url to saveAs, reporting each slice; a stop request ends it early.
	 *
	 * @param overwrite true replaces a file already at saveAs, false keeps it and downloads nothing
	 */
	public void Download(String url, String saveAs, boolean overwrite, ResponseHandler handler) {
		File file = new File(saveAs);
		if (file.exists() && !overwrite) return;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != 200) {
				handler.onError(this, null, new ServerException(connection.getResponseCode() + " " + connection.getResponseMessage()));
				return;
			}
			int total = connection.getContentLength();
			long modified = connection.getLastModified();
			if (!handler.onContented(this, connection.getContentType(), total, modified == 0 ? null : modified)) return;
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int completed = 0;
				int index = 0;
				for (int len; (len = in.read(buffer)) != -1;) {
					if (handler.isStop()) {
						handler.onStop(this, null);
						return;
					}
					out.write(buffer, 0, len);
					completed += len;
					handler.onArriveSlice(this, total, index++, completed, buffer, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			handler.onError(this, null, e);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}
