/*
 * HTTP helpers built on java.net URL connections: a HEAD request that returns response headers,
 * and two downloads that copy a response body either into memory or into a file.
 * requestContentLength sits on top of requestHeaders and reads its lower-cased "content-length"
 * entry. Each method catches its own errors, prints them through Utility, and reports failure as
 * null, -1 or false instead of throwing.
 */
package com.dalrotia.goddess.library.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebUtils {
	/**
	 * Connect timeout in milliseconds for requestHeaders and the in-memory Download; the file
	 * Download uses its own 10-second value.
	 */
	static final int HTTP_CONNECT_TIMEOUT = 3000;
	
	/**
	 * Returns a map from lower-cased header name to that header's first value, or null when the
	 * status is not 200, there are no headers, or the request fails.
	 */
	public static Map<String, String> requestHeaders(String url) {
		HttpURLConnection cn = null;
		try{
			cn = (HttpURLConnection) (new URL(url)).openConnection();
			cn.setRequestMethod("HEAD");
			cn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			Map<String, List<String>> headerFields = cn.getHeaderFields();
			if(cn.getResponseCode() == HttpURLConnection.HTTP_OK && headerFields != null && headerFields.size() > 0){
				Map<String, String> kvHeaders = new HashMap<String, String>();
				for(String key: headerFields.keySet()){
					List<String> values = headerFields.get(key);
					// HttpURLConnection reports the status line under a null key, so the null
					// check keeps it out of the map, and lower-casing lets callers look up names
					// such as "content-length" in one fixed case.
					if(values.size() > 0 && key != null){
						kvHeaders.put(key.toLowerCase(), values.get(0));
					}
				}
				return kvHeaders;
			}else{
				return null;
			}
		}catch(MalformedURLException e){
			Utility.printStackTrace(e);
			return null;
		}catch(SocketTimeoutException e){
			Utility.printStackTrace(e);
			return null;
		}catch(IOException e){
			Utility.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * Reads the whole response body into memory and returns it; any exception during connecting or
	 * reading makes it return null instead of a partial array.
	 */
	public static byte[] Download(String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean bAbort = false;
		
		try{
			URL u1 = new URL(url);

			URLConnection conn = u1.openConnection();
			conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			conn.connect();

			InputStream is = conn.getInputStream();

			conn.getContentLength();
			int bufByte = 5 * 1024;
			byte buf[] = new byte[bufByte];
			int size = -1;

			// The loop ends when read returns -1; a zero-length read is skipped and the loop goes
			// on.
			while ((size = is.read(buf)) >= 0) { 
				if(size != 0){
					out.write(buf, 0, size); 
				}
			} 
			is.close();
		}catch(Exception e){
			Utility.printStackTrace(e);
			bAbort = true;
		}finally{
			try{
				out.close();
			}catch(IOException e){
				Utility.printStackTrace(e);
			}
		}
		
		// bAbort is set only in the catch block, so the bytes are returned only when the whole
		// stream was read.
		if (out == null || bAbort) {
			return null;
		} else {
			return out.toByteArray();
		}
	}
	
	
	/**
	 * Returns -1 when the HEAD request fails or the response has no "content-length" header.
	 */
	public static long requestContentLength(String url) {
		Map<String, String> httpHeaders = requestHeaders(url);
		long totolLength = -1;
		if (httpHeaders != null) {
			if (httpHeaders.containsKey("content-length")) {
				totolLength = Long.parseLong(httpHeaders.get("content-length"));
			}
		}
		return  totolLength;
	}
	
	/**
	 * Copies the body into fileName and returns true only after the whole stream has been written
	 * and both streams closed.
	 */
	public static boolean Download(String url, String fileName) {
		OutputStream out = null;
		URLConnection conn = null;
		InputStream is = null;
		boolean isSended = false;
		try{
			URL u1 = new URL(url);
			conn = (URLConnection)u1.openConnection();
			conn.setConnectTimeout(10 * 1000); //最大 10秒	
			conn.connect();
			is = conn.getInputStream();
			int bufByte = 5 * 1024;
			byte buf[] = new byte[bufByte];
			int size = -1;
			File file = new File(fileName);
			// FileOutputStream truncates an existing file, so an older file at this path is
			// overwritten.
			file.createNewFile();

			out = new FileOutputStream(file);
			while ((size = is.read(buf)) >= 0) { 
				if(size != 0){
					out.write(buf, 0, size); 
				}
			} 
			
			out.close();
			// Setting out to null after a normal close stops the finally block from closing it a
			// second time; is is still closed there again on this path.
			out = null;
			is.close();
			isSended = true;
		}catch(MalformedURLException e){
			Utility.printStackTrace(e);
		}catch(IOException e){
			Utility.printStackTrace(e);
		}finally{
			// On failure, whichever streams were opened are closed here, and isSended stays false.
			if(out != null){
				try {
					out.close();
				} catch (Exception e) {
					Utility.printStackTrace(e);
				}
			} 
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {
					Utility.printStackTrace(e);
				}
			}
		}
		return isSended;
	}
}
