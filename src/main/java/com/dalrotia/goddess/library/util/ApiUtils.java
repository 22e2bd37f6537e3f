/*
 * Signs outgoing request arguments. packagingArgument adds a version code and a millisecond
 * timestamp to a RequestPacket, then asks signRequestParams for a signature over every argument.
 * The signature joins the sorted lowercase keys with their values, wraps that text in a secret
 * fetched from JNIUtils for the version, and hashes it with MD5Encode into uppercase hex.
 */
package com.dalrotia.goddess.library.util;

import com.dalrotia.goddess.library.trans.RequestPacket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiUtils {

	public static final String CHARSET = "UTF-8";

	/**
	 * HTTP请求包装请求参数
	 * 
	 * @param request
	 *            RequestPacket
	 */
	public static void packagingArgument(RequestPacket request) {
		// Runs only when no sign argument exists yet, so a second call leaves the packet as is; v
		// and timestamp are added first so the signature covers them. If signing throws, the trace
		// is printed and no sign is added.
		if (request.getArgument("sign") == null) {
			int versionCode=Utility.getVersionCode();
			request.addArgument("v", versionCode);
			request.addArgument("timestamp", System.currentTimeMillis());
			try {
				request.addArgument("sign",
						signRequestParams(request.arguments,versionCode));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 签名请求参数
	 * 
	 * @param params
	 *            请求参数Map
	 * @param version
	 *            接口版本
	 * @return 签名返回的结果MD5
	 * @throws IOException
	 */
	public static String signRequestParams(Map<String, Object> params,
			int version) throws IOException {
		// Keys are lowercased into a TreeMap, so they sort alphabetically and keys differing only
		// in case collapse into one, whichever the map yields last winning. Example: {v=12,
		// timestamp=900, Uid=5} builds the text timestamp900uid5v12, with no separators.
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			sortedParams.put(key.toLowerCase(), params.get(key).toString());
		}

		StringBuilder query = new StringBuilder();
		keys = sortedParams.keySet();
		for (String key : keys) {
			if (sortedParams.get(key) != null) {
				query.append(key).append(sortedParams.get(key));
			}
		}

		String keyStr = null;
		byte[] keybuff = new byte[255];
		// The native call fills keybuff and returns how many bytes are valid; at zero or below no
		// signature is made and null is returned.
		int keysize = JNIUtils.getSecret(version, keybuff);
		if (keysize > 0) {
			keyStr = new String(keybuff, 0, keysize);
			// The secret is decoded with the platform default charset and placed on both sides of
			// the text before hashing; the hex is then uppercased.
			keyStr = MD5Encode(keyStr + query.toString() + keyStr).toUpperCase();
		}
		return keyStr;
	}


	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or null if MD5 or UTF-8 is
	 * unavailable.
	 */
	public static String MD5Encode(String origin) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(origin.getBytes(CHARSET));
			byte b[] = md.digest();
			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so negatives are shifted into 0..255 and values below 16 get a
				// leading zero: byte -1 gives ff, byte 10 gives 0a.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			resultString = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultString;
	}

}
