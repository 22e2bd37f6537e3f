/*
 * gzipCompress encodes the text as UTF-8, gzips it and writes it out as Base64 with BASE64_FLAGS.
 * gzipDecompress undoes these steps in reverse order. A null input gives null, and any failure is
 * logged and also returns null.
 */
package com.dalrotia.goddess.library.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩/解压文本。
 * The compressed form is URL-safe Base64 without padding or line breaks, so it can stand in an
 * URI ("goddess:&lt;data&gt;").
 */
public class ZipUtils {
	/**
	 * Both methods use these flags, so the URL-safe alphabet written by gzipCompress is read back
	 * by gzipDecompress.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String gzipCompress(String text) {
		if (text == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes("UTF-8"));
			// close writes the gzip trailer. Calling toByteArray before it would give an
			// incomplete stream.
			gzip.close();
			return Base64.encodeToString(out.toByteArray(), BASE64_FLAGS);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String gzipDecompress(String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] compressed = Base64.decode(data, BASE64_FLAGS);
			// Decoded bytes that are not a gzip stream make this constructor throw an IOException,
			// which returns null below.
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, and the > 0 test ends the loop there.
			while ((len = gzip.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			gzip.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// 不是合法的Base64
			e.printStackTrace();
			return null;
		}
	}
}
