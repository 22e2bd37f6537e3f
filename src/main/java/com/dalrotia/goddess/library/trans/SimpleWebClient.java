/*
 * Sends HTTP requests over plain sockets and returns the response body as bytes: a GET, a
 * form-urlencoded POST, and multipart POSTs carrying a File, an UploadFile with a progress
 * listener, or a list of UploadFiles. Each request method opens its own Socket using the
 * buffer-size and timeout fields, writes the request line, headers and body, then reads response
 * header lines through readHeaderLine. Those lines pass to putResponseHeader, which fills the
 * shared responseHeaders, statusCode and statusMessage fields. The body is read by readContent,
 * bounded by the Content-Length header. The Content-Length sent is always computed before anything
 * is written, so the length helpers (prevWriteFile, the counting loop in the list upload) must
 * build exactly the bytes that the writers later send.
 */
package com.dalrotia.goddess.library.trans;

import com.dalrotia.goddess.library.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * web客户端 支持http 1.0
 */
public class SimpleWebClient {
	/**
	 * PREFIX goes before the boundary in every multipart delimiter line; LINEND is the CRLF that
	 * ends header lines and body parts.
	 */
	public final static String PREFIX = "--", LINEND = "\r\n";
	public final static String MULTIPART_FROM_DATA = "multipart/form-data";
	/**
	 * Created lazily by putResponseHeader and never cleared, so headers from earlier requests on
	 * the same instance remain unless a later header with the same trimmed name replaces them;
	 * null until the first header line is parsed.
	 */
	private Map<String, String> responseHeaders;
	/**
	 * Used as the socket send buffer size, and as the chunk size when the list upload streams each
	 * file.
	 */
	private int writeBufferLength = 1024 * 4;
	/**
	 * Used as the socket receive buffer size and as the copy buffer in writeFile and
	 * sendData(InputStream).
	 */
	private int readBufferLength = 1024 * 4;
	/**
	 * Milliseconds passed to setSoTimeout, so it bounds each blocking read; the connect timeout is
	 * a separate fixed 5000 ms.
	 */
	private int timeout = 30000;
	private int statusCode;
	private String statusMessage;
	/**
	 * Encodes the request line, headers and parameter bodies, decodes header lines and printed
	 * bodies, and is sent as the Charsert header value.
	 */
	private String charSet = "UTF-8";

	public void setWriteBufferLength(int len) {
		writeBufferLength = len;
	}

	public int getWriteBufferLength() {
		return writeBufferLength;
	}

	public void setReadBufferLength(int len) {
		readBufferLength = len;
	}

	public int getReadBufferLength() {
		return readBufferLength;
	}

	public void setTimeout(int ms) {
		timeout = ms;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public Map<String, String> getResponseHeaders() {
		return this.responseHeaders;
	}

	private void putResponseHeader(String line) throws IOException {
		int pt = line.indexOf(":");
		if (pt > 0) {
			String name = line.substring(0, pt);
			String value = line.substring(pt + 1, line.length());
			if (this.responseHeaders == null) {
				this.responseHeaders = new HashMap<String, String>();
			}
			this.responseHeaders.put(name.trim(), value.trim());
		} else if (line.toUpperCase().startsWith("HTTP/")) {
			parseStatus(line);
		}
	}

	/**
	 * Tabs become spaces, then the code is the text between the first and second spaces: "HTTP/1.0
	 * 200 OK\r\n" gives statusText "200 OK\r\n", code 200 and message "OK". A status line without
	 * a second space makes indexOf return -1 and substring throw; a non-numeric code throws
	 * NumberFormatException.
	 */
	private void parseStatus(String line) throws IOException {
		String s = line.replaceAll("\t", " ");
		int pt = s.indexOf(" ");
		String statusText = s.substring(pt + 1, s.length());
		pt = statusText.indexOf(" ");
		this.statusCode = Integer.parseInt(statusText.substring(0, pt).trim());
		this.statusMessage = statusText.substring(pt + 1, statusText.length()).trim();
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return this.statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * Sends url.getFile(), so the path and query both go on the request line, and uses port 80
	 * when the URL has none. With no Content-Length header, contentLength stays 0 and the returned
	 * body is empty. Header lines and body are echoed to standard output.
	 */
	public byte[] httpGet(String httpUrl) throws IOException {
		URL url = parseURL(httpUrl);
		SocketAddress remoteAddr = new InetSocketAddress(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
		Socket socket = new Socket();
		socket.setReceiveBufferSize(this.readBufferLength);
		socket.setSendBufferSize(this.writeBufferLength);
		socket.setSoTimeout(this.timeout);
		// Socket options are set before connecting; the connect wait is fixed at 5000 ms whatever
		// timeout holds.
		socket.connect(remoteAddr, 5000);

		StringBuffer sb = new StringBuffer();
		sb.append("GET " + url.getFile() + " HTTP/1.0\r\n");
		sb.append("Host: " + getRequestHeaderHost(url) + "\r\n");
		sb.append("Accept: www/source; text/html; image/gif; */*\r\n");
		sb.append("Charsert: " + charSet + "\r\n");
		sb.append("Connection: Keep-Alive\r\n");
		sb.append("\r\n");

		OutputStream output = socket.getOutputStream();
		sendData(output, sb.toString().getBytes(charSet));

		InputStream is = socket.getInputStream();
		String line = null;
		int contentLength = 0;
		// Stops only on a line that is exactly "\r\n"; if the stream ends first, readHeaderLine
		// throws EOFException. The Content-Length match is case-sensitive and takes the text after
		// the first colon.
		do {
			line = readHeaderLine(is);
			if (line.startsWith("Content-Length")) {
				contentLength = Integer.parseInt(line.split(":")[1].trim());
			}
			System.out.print(line);
			putResponseHeader(line);
		} while (!line.equals("\r\n"));
		byte[] bodyData = readContent(is, contentLength);
		System.out.print(new String(bodyData, charSet));
		is.close();
		socket.close();
		return bodyData;
	}

	/**
	 * The body is built first because its byte count must be written as Content-Length before it.
	 * Header lines follow HashMap iteration order, which is not fixed.
	 */
	public byte[] httpPost(String httpUrl, Map<String, String> params) throws IOException {
		URL url = parseURL(httpUrl);
		SocketAddress remoteAddr = new InetSocketAddress(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
		Socket socket = new Socket();
		socket.setReceiveBufferSize(this.readBufferLength);
		socket.setSendBufferSize(this.writeBufferLength);
		socket.setSoTimeout(this.timeout);
		socket.connect(remoteAddr, 5000);

		OutputStream output = socket.getOutputStream();
		byte[] bodyData = this.buildParams(params);
		int contentLength = 0;
		contentLength += bodyData.length;
		Map<String, String> headers = this.buildBaseHeader();
		headers.put("Host", getRequestHeaderHost(url));
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		output.write(("POST " + url.getFile() + " HTTP/1.0\r\n").getBytes(this.charSet));
		// Any content-length key is skipped so that the only Content-Length line is the one
		// written after the loop from the computed count.
		for (String key : headers.keySet()) {
			if (!key.toLowerCase().equals("content-length")) {
				writeHeaderLine(output, key, headers.get(key));
			}
		}
		writeHeaderLine(output, "Content-Length", String.valueOf(contentLength));
		output.write(LINEND.getBytes());
		output.flush();
		if (bodyData.length > 0) {
			output.write(bodyData);
			output.flush();
		}

		InputStream is = socket.getInputStream();
		String headerLine = null;
		contentLength = 0;
		// Ends on any line that is blank after trimming, so a bare "\n" also ends the headers.
		do {
			headerLine = readHeaderLine(is);
			if (headerLine != null && headerLine.startsWith("Content-Length")) {
				contentLength = Integer.parseInt(headerLine.split(":")[1].trim());
			}
			System.out.print(headerLine);
			this.putResponseHeader(headerLine);
		} while (headerLine != null && headerLine.trim().length() > 0);
		byte[] bodyResponseData = readContent(is, contentLength);
		System.out.print(new String(bodyResponseData, charSet));
		is.close();
		socket.close();
		return bodyResponseData;
	}

	/**
	 * Sends the parameter parts, then one file part named "file1", then the closing delimiter, all
	 * with a random UUID boundary. Content-Length adds the parameter bytes to prevWriteFile's
	 * count, which rebuilds the same header and closing strings that writeFile sends, so the two
	 * must change together.
	 */
	public byte[] httpPost(String httpUrl, Map<String, Object> params, File file) throws IOException {
		URL url = parseURL(httpUrl);
		SocketAddress remoteAddr = new InetSocketAddress(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
		Socket socket = new Socket();
		socket.setReceiveBufferSize(this.readBufferLength);
		socket.setSendBufferSize(this.writeBufferLength);
		socket.setSoTimeout(this.timeout);
		socket.connect(remoteAddr, 5000);

		String boundary = UUID.randomUUID().toString();

		OutputStream output = socket.getOutputStream();
		int contentLength = 0;
		byte[] paramsData = this.buildFormParams(params, boundary);
		contentLength += paramsData.length;
		contentLength += this.prevWriteFile(file, boundary);

		Map<String, String> headers = this.buildBaseHeader();
		headers.put("Host", getRequestHeaderHost(url));
		headers.put("Content-Type", "multipart/form-data;boundary=" + boundary);
		output.write(("POST " + url.getFile() + " HTTP/1.0\r\n").getBytes(this.charSet));
		for (String key : headers.keySet()) {
			if (!key.toLowerCase().equals("content-length")) {
				writeHeaderLine(output, key, headers.get(key));
			}
		}
		writeHeaderLine(output, "Content-Length", String.valueOf(contentLength));
		output.write(LINEND.getBytes());
		output.flush();
		if (paramsData.length > 0) {
			output.write(paramsData);
			output.flush();
		}
		// Streams the file part and the closing delimiter, which completes the request body.
		this.writeFile(output, file, boundary);

		InputStream is = socket.getInputStream();
		String headerLine = null;
		contentLength = 0;
		do {
			headerLine = readHeaderLine(is);
			if (headerLine != null && headerLine.startsWith("Content-Length")) {
				contentLength = Integer.parseInt(headerLine.split(":")[1].trim());
			}
			System.out.print(headerLine);
			this.putResponseHeader(headerLine);
		} while (headerLine != null && headerLine.trim().length() > 0);
		byte[] bodyResponseData = null;
		// readContent is skipped when no positive Content-Length arrived, and an empty array is
		// returned instead.
		if (contentLength > 0) {
			bodyResponseData = readContent(is, contentLength);
			System.out.print(new String(bodyResponseData, charSet));
		} else {
			bodyResponseData = new byte[0];
		}
		is.close();
		socket.close();
		return bodyResponseData;
	}

	/**
	 * listener is used without a null check, so it must be non-null. Returns null when stopped
	 * before sending, while the file is streamed or while reading headers.
	 */
	public byte[] httpPost(String httpUrl, Map<String, Object> params, UploadFile file, ResponseHandler listener)
			throws IOException {
		// The socket connects before the stop flag is checked, so a stop requested earlier still
		// opens a connection, then closes it, calls onStop and reaches the final null return.
		URL url = parseURL(httpUrl);
		SocketAddress remoteAddr = new InetSocketAddress(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
		Socket socket = new Socket();
		socket.setReceiveBufferSize(this.readBufferLength);
		socket.setSendBufferSize(this.writeBufferLength);
		socket.setSoTimeout(this.timeout);
		socket.connect(remoteAddr, 5000);
		Utility.println("Request:" + httpUrl);
		Utility.println("Host:" + getRequestHeaderHost(url));
		Utility.println(remoteAddr.toString());
		if (listener.isStop()) {
			socket.close();
			listener.onStop(this, null);
		} else {
			String boundary = UUID.randomUUID().toString();

			OutputStream output = socket.getOutputStream();
			int contentLength = 0;
			byte[] paramsData = this.buildFormParams(params, boundary);
			contentLength += paramsData.length;
			// Counts file.getLength(), so that value must equal the number of bytes getInStream
			// yields, or the declared Content-Length will not match the body.
			contentLength += this.prevWriteFile(file, boundary);
			Map<String, String> headers = this.buildBaseHeader();
			headers.put("Host", getRequestHeaderHost(url));
			headers.put("Content-Type", "multipart/form-data;boundary=" + boundary);
			output.write(("POST " + url.getFile() + " HTTP/1.0\r\n").getBytes(this.charSet));
			for (String key : headers.keySet()) {
				if (!key.toLowerCase().equals("content-length")) {
					writeHeaderLine(output, key, headers.get(key));
				}
			}
			writeHeaderLine(output, "Content-Length", String.valueOf(contentLength));
			output.write(LINEND.getBytes());
			output.flush();
			if (paramsData.length > 0) {
				output.write(paramsData);
				output.flush();
			}
			// On a stop, writeFile itself closes the socket and calls onStop; checking isClosed is
			// how this method learns of that and returns null.
			this.writeFile(output, file, boundary, listener, socket);
			if (socket.isClosed()) {
				return null;
			}

			InputStream is = socket.getInputStream();
			String headerLine = null;
			contentLength = 0;
			do {
				// The stop flag is checked only between header lines; a read already blocked waits
				// for data or for the socket timeout.
				if (listener.isStop()) {
					socket.close();
					listener.onStop(this, null);
					return null;
				}
				headerLine = readHeaderLine(is);
				if (headerLine != null && headerLine.startsWith("Content-Length")) {
					contentLength = Integer.parseInt(headerLine.split(":")[1].trim());
				}
				System.out.print(headerLine);
				this.putResponseHeader(headerLine);
			} while (headerLine != null && headerLine.trim().length() > 0);
			byte[] bodyResponseData = null;
			if (contentLength > 0) {
				bodyResponseData = readContent(is, contentLength);
				System.out.print(new String(bodyResponseData, charSet));
			} else {
				bodyResponseData = new byte[0];
			}
			is.close();
			socket.close();
			return bodyResponseData;
		}

		return null;
	}

	/**
	 * Unlike the other requests, this one uses HTTP/1.1, the fixed boundary literal, and headers
	 * written directly. params and files are dereferenced without checks, while listener may be
	 * null. Text parts go first, then each file part, then the closing line.
	 */
	public byte[] httpPost(String httpUrl, Map<String, Object> params, List<UploadFile> files,
			ResponseHandler listener) throws Exception {
		// Content-Length is computed before connecting, so every string written below must match
		// what is counted here. The trailing LINEND in each fileExplain stands for the CRLF
		// written after that file's bytes.
		int dataTotalLength = 0;
		for (UploadFile uploadFile : files) {
			StringBuilder fileExplain = new StringBuilder();
			fileExplain.append(PREFIX);
			fileExplain.append("---------------------------7da2137580612");
			fileExplain.append(LINEND);
			fileExplain.append("Content-Disposition: form-data;name=\"" + uploadFile.getFormName() + "\";filename=\""
					+ uploadFile.getFileName() + "\"\r\n");
			fileExplain.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
			fileExplain.append(LINEND);
			dataTotalLength += fileExplain.toString().getBytes().length;
			// Each file's getLength must equal the bytes its stream yields, because only this
			// figure enters the declared length.
			dataTotalLength += uploadFile.getLength();
		}
		StringBuilder textEntity = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			textEntity.append(PREFIX);
			textEntity.append("---------------------------7da2137580612");
			textEntity.append(LINEND);
			textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
			textEntity.append(entry.getValue());
			textEntity.append(LINEND);
		}

		dataTotalLength += textEntity.toString().getBytes().length;
		// The closing line is PREFIX, the boundary, "--" and CRLF, counted once for the whole
		// body.
		dataTotalLength += "-----------------------------7da2137580612--\r\n".getBytes().length;
		// completed adds the text-part bytes and each file's data bytes but not the file part
		// headers, their trailing CRLFs or the closing line, so its last value passed to
		// onArriveSlice stays below dataTotalLength by those bytes.
		int completed = 0;
		URL url = parseURL(httpUrl);
		SocketAddress remoteAddr = new InetSocketAddress(url.getHost(), url.getPort() == -1 ? 80 : url.getPort());
		Socket socket = new Socket();
		socket.setReceiveBufferSize(this.readBufferLength);
		socket.setSendBufferSize(this.writeBufferLength);
		socket.setSoTimeout(this.timeout);
		socket.connect(remoteAddr, 5000);
		Utility.println("Request:" + httpUrl);
		Utility.println("Host:" + getRequestHeaderHost(url));
		Utility.println(remoteAddr.toString());

		OutputStream outStream = socket.getOutputStream();
		byte[] bodyResponseData = null;
		// If stopped before any byte is sent, bodyResponseData stays null, so the method returns
		// null.
		if (listener != null && listener.isStop()) {
			listener.onStop(this, null);
			socket.close();
		} else {
			// Each getBytes() here uses the platform default charset, the same one used in the
			// counting above, so the byte counts agree.
			outStream.write(("POST " + url.getFile() + " HTTP/1.1\r\n").getBytes());
			outStream
					.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
							.getBytes());
			outStream.write("Accept-Language: zh-CN\r\n".getBytes());
			outStream.write(("Content-Type: " + MULTIPART_FROM_DATA
					+ "; boundary=---------------------------7da2137580612\r\n").getBytes());
			outStream.write(("Content-Length: " + dataTotalLength + "\r\n").getBytes());
			outStream.write("Connection: Keep-Alive\r\n".getBytes());
			outStream.write(("Host: " + getRequestHeaderHost(url) + "\r\n").getBytes());
			outStream.write("\r\n".getBytes());
			byte[] textEntityBytes = textEntity.toString().getBytes();
			outStream.write(textEntityBytes);
			completed += textEntityBytes.length;

			if (listener != null && listener.isStop()) {
				listener.onStop(this, null);
				socket.close();
			} else {
				for (UploadFile uploadFile : files) {
					StringBuilder fileEntity = new StringBuilder();
					fileEntity.append(PREFIX);
					fileEntity.append("---------------------------7da2137580612");
					fileEntity.append(LINEND);
					fileEntity.append("Content-Disposition: form-data;name=\"" + uploadFile.getFormName()
							+ "\";filename=\"" + uploadFile.getFileName() + "\"\r\n");
					fileEntity.append("Content-Type: " + uploadFile.getContentType() + "\r\n\r\n");
					outStream.write(fileEntity.toString().getBytes());
					// A stream supplied by the UploadFile is preferred; otherwise the file is
					// opened from getFilePath, and this method closes whichever stream it reads.
					InputStream inStream = uploadFile.getInStream();
					if (inStream == null) {
						inStream = new FileInputStream(uploadFile.getFilePath());
					}
					if (inStream != null) {
						System.out.println("formname=" + uploadFile.getFormName() + ",filename="
								+ uploadFile.getFileName() + ",length=" + uploadFile.getLength());
						byte[] buffer = new byte[this.writeBufferLength];
						int len = 0;
						// Reads chunks of writeBufferLength bytes. The stop flag is checked before
						// each chunk is written; on a stop the stream and socket are closed,
						// onStop runs and null is returned mid-upload.
						while ((len = inStream.read(buffer, 0, this.writeBufferLength)) != -1) {
							if (listener != null && listener.isStop()) {
								inStream.close();
								socket.close();
								listener.onStop(this, null);
								return null;
							}
							outStream.write(buffer, 0, len);
							completed += len;
							if (listener != null) {
								listener.onArriveSlice(this, dataTotalLength, len, completed);
							}
						}
						inStream.close();
					}
					outStream.write(LINEND.getBytes());
				}
				// Ends the multipart body; the response is read straight after.
				outStream.write("-----------------------------7da2137580612--\r\n".getBytes());
				InputStream is = socket.getInputStream();
				int contentLength = 0;
				String headerLine = null;
				do {
					if (listener != null && listener.isStop()) {
						socket.close();
						listener.onStop(this, null);
						return null;
					}
					headerLine = readHeaderLine(is);
					if (headerLine != null && headerLine.startsWith("Content-Length")) {
						contentLength = Integer.parseInt(headerLine.split(":")[1].trim());
					}
					System.out.println(headerLine);
					this.putResponseHeader(headerLine);
				} while (headerLine != null && headerLine.trim().length() > 0);
				if (contentLength > 0) {
					bodyResponseData = readContent(is, contentLength);
					System.out.println(new String(bodyResponseData, charSet));
				} else {
					bodyResponseData = new byte[0];
				}
				is.close();
				outStream.flush();
				outStream.close();
				socket.close();
			}
		}
		return bodyResponseData;
	}

	/**
	 * Returns a new map on each call, so callers can add Host and Content-Type without affecting
	 * other requests; the keys are written with their case as given.
	 */
	private Map<String, String> buildBaseHeader() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "Android_SimpleHttpClient/1.0");
		headers.put("Accept", "www/source; text/html; image/gif; */*");
		headers.put("connection", "keep-alive");
		headers.put("Charsert", this.charSet);
		return headers;
	}

	/**
	 * Joins entries as key=value with "&" in HashMap order, without percent-encoding: {a=1, b=x y}
	 * becomes "a=1&b=x y" or "b=x y&a=1". A null map gives an empty body and Content-Length 0.
	 */
	private byte[] buildParams(Map<String, String> params) throws UnsupportedEncodingException {
		byte[] bs;
		if (params == null) {
			bs = new byte[0];
		} else {
			StringBuilder sbParams = new StringBuilder();
			for (String key : params.keySet()) {
				if (sbParams.length() > 0) {
					sbParams.append("&");
				}
				sbParams.append(key + "=" + params.get(key));
			}

			bs = sbParams.toString().getBytes(this.charSet);
		}

		return bs;
	}

	/**
	 * Each entry becomes one part: delimiter line, disposition with the key, a text/plain type
	 * naming charSet, an 8bit transfer encoding, a blank line, the value and CRLF. No closing
	 * delimiter is added here; the file writer adds it after the file part.
	 */
	private byte[] buildFormParams(Map<String, Object> params, String boundary) throws UnsupportedEncodingException {
		byte[] bs;
		if (params == null) {
			bs = new byte[0];
		} else {
			StringBuilder sbParams = new StringBuilder();
			for (String key : params.keySet()) {
				sbParams.append(PREFIX);
				sbParams.append(boundary);
				sbParams.append(LINEND);
				sbParams.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n");
				sbParams.append("Content-Type: text/plain; charset=" + this.charSet + "\r\n");
				sbParams.append("Content-Transfer-Encoding: 8bit\r\n");
				sbParams.append("\r\n");
				// append(Object) uses String.valueOf, so a null value is sent as the text "null".
				sbParams.append(params.get(key));
				sbParams.append(LINEND);
				Utility.println(key + "=" + params.get(key));
			}
			bs = sbParams.toString().getBytes(this.charSet);
		}
		return bs;
	}

	/**
	 * Mirrors writeFile(File) byte for byte: the part header, the file length cast to int, 2 for
	 * the CRLF after the data, and the closing line. With a 36-character UUID boundary, the
	 * closing line "--" + boundary + "--" + CRLF is 2+36+2+2 = 42 bytes.
	 */
	private int prevWriteFile(File file, String boundary) {
		String s = "Content-Disposition: form-data; name=\"file1\"; filename=\"" + file.getName() + "\"\r\n";
		byte[] btFileHeader = ("--" + boundary + LINEND + s + "Content-Type: application/octet-stream; charset="
				+ "utf-8" + LINEND + LINEND).getBytes();
		int contentLength = btFileHeader.length + (int) file.length() + 2;
		byte[] btEnd = ("--" + boundary + "--" + LINEND).getBytes();
		return contentLength + btEnd.length;
	}

	/**
	 * Same count as the File version, but using the UploadFile's form name, file name, content
	 * type and declared length, matching what writeFile(UploadFile, …) sends.
	 */
	private int prevWriteFile(UploadFile file, String boundary) {
		String s = "Content-Disposition: form-data; name=\"" + file.getFormName() + "\"; filename=\"" + file.getFileName()
				+ "\"\r\n";
		String s1 = "Content-Type: " + file.getContentType() + "; charset=" + "utf-8" + LINEND;
		byte[] btFileHeader = ("--" + boundary + LINEND + s + s1 + LINEND).getBytes();
		int contentLength = btFileHeader.length + file.getLength() + 2;
		byte[] btEnd = ("--" + boundary + "--" + LINEND).getBytes();
		return contentLength + btEnd.length;
	}

	/**
	 * Sends the part header, copies the file in readBufferLength chunks with a flush after each,
	 * then writes CRLF and the closing delimiter, so this must be the last part of the body.
	 */
	private void writeFile(OutputStream output, File file, String boundary) throws IOException {
		String s = "Content-Disposition: form-data; name=\"file1\"; filename=\"" + file.getName() + "\"\r\n";
		byte[] btFileHeader = ("--" + boundary + LINEND + s + "Content-Type: application/octet-stream; charset="
				+ "utf-8" + LINEND + LINEND).getBytes();
		output.write(btFileHeader);
		output.flush();
		InputStream input = new FileInputStream(file);
		byte[] buffer = new byte[this.readBufferLength];
		int len = 0;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
			output.flush();
		}
		input.close();
		output.write(LINEND.getBytes());
		byte[] btEnd = ("--" + boundary + "--" + LINEND).getBytes();
		output.write(btEnd);
		output.flush();
	}

	/**
	 * Reads the UploadFile's stream directly. Before each chunk is written the stop flag is
	 * checked; on a stop, output, input and socket are closed, onStop is called, and the method
	 * returns early, leaving the caller to see a closed socket. After each chunk, onArriveSlice
	 * receives the declared total and the running count; 2048 of 8192 prints as 25%.
	 */
	private void writeFile(OutputStream output, UploadFile file, String boundary, ResponseHandler listener, Socket socket)
			throws IOException {
		String s = "Content-Disposition: form-data; name=\"" + file.getFormName() + "\"; filename=\""
				+ file.getFileName() + "\"\r\n";
		String s1 = "Content-Type: " + file.getContentType() + "; charset=" + "utf-8" + LINEND;
		byte[] btFileHeader = ("--" + boundary + LINEND + s + s1 + LINEND).getBytes();
		output.write(btFileHeader);
		output.flush();
		InputStream input = file.getInStream();
		System.out.println("good     " + input);
		byte[] buffer = new byte[this.readBufferLength];
		int len = 0;
		int completed = 0;
		int total = file.getLength();
		while ((len = input.read(buffer)) != -1) {
			if (listener.isStop()) {
				output.close();
				input.close();
				socket.close();
				listener.onStop(this, null);
				return;
			}
			output.write(buffer, 0, len);
			output.flush();
			completed += len;
			listener.onArriveSlice(this, total, len, completed);
			System.out.println((int) (completed * 1.0 / total * 100) + "%,");	
		}
		input.close();
		output.write(LINEND.getBytes());
		byte[] btEnd = ("--" + boundary + "--" + LINEND).getBytes();
		output.write(btEnd);
		output.flush();
	}

	/**
	 * Writes one header line in charSet, for example "Host: example.com:8080\r\n".
	 */
	private void writeHeaderLine(OutputStream output, String headerName, String headerValue)
			throws UnsupportedEncodingException, IOException {
		String line = headerName + ": " + headerValue + LINEND;
		output.write(line.getBytes(this.charSet));
	}

	/**
	 * Writes the whole array and flushes; httpGet sends its request through this.
	 */
	public void sendData(OutputStream output, byte[] data) throws IOException {
		output.write(data);
		output.flush();
	}

	/**
	 * Copies until read returns 0 or -1, flushes once at the end, and leaves both streams open.
	 */
	public void sendData(OutputStream output, InputStream input) throws IOException {
		int count = 0;
		byte[] buffer = new byte[this.readBufferLength];
		while ((count = input.read(buffer)) > 0) {
			output.write(buffer, 0, count);
		}
		output.flush();
	}

	/**
	 * Reads one byte per call until contentLen bytes arrive or the stream ends; an early end
	 * returns a shorter array, and contentLen of 0 or less returns an empty one.
	 */
	private byte[] readContent(InputStream is, int contentLen) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int readByte;
		int count = 0;
		if (contentLen > 0) {
			do {
				readByte = is.read();
				if (readByte == -1) {
					break;
				}
				data.write(readByte);
			} while (++count < contentLen);
		}
		data.close();
		return data.toByteArray();
	}

	/**
	 * Returns the line with its "\n" (and any "\r") still attached, decoded with charSet. End of
	 * stream after some bytes returns that partial line; end of stream before any byte throws
	 * EOFException, so it never returns null.
	 */
	private String readHeaderLine(InputStream is) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int readByte;
		do {
			readByte = is.read();
			if (readByte == -1) {
				if (data.size() == 0) {
					throw new EOFException();
				}
				break;
			}
			data.write(readByte);
		} while (readByte != '\n');
		data.close();
		return new String(data.toByteArray(), this.charSet);
	}

	/**
	 * Accepts only the http scheme, in any case; https and other schemes, and malformed text, all
	 * become a ProtocolException.
	 */
	public static URL parseURL(String url) throws ProtocolException {
		try {
			URL target = new URL(url);
			if (target == null || !target.getProtocol().toUpperCase().equals("HTTP")) {
				throw new ProtocolException("请求非HTTP协议");
			}
			// A URL without a path asks for "/".
			if (target.getPath().length() == 0) {
				target = new URL(target.getProtocol(), target.getHost(), target.getPort(), "/" + target.getFile());
			}
			return target;
		} catch (MalformedURLException e) {
			throw new ProtocolException("协议格式错误");
		}
	}

	private static String getRequestHeaderHost(URL url) {
		return url.getHost() + (url.getPort() == -1 ? "" : (":" + url.getPort()));
	}
}
