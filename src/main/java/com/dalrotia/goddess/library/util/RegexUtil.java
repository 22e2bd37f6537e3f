/*
 * Validates strings against named regular expressions. A static block fills matchExpSet with
 * patterns keyed by short names; isMatch looks a name up and hands its pattern to isMatchRegex,
 * which compiles it and tests the whole string.
 */
package com.dalrotia.goddess.library.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	/**
	 * Public and mutable, so callers can add or replace patterns at runtime; a HashMap is not
	 * synchronized.
	 */
	public static  Map<String, String> matchExpSet = new HashMap<String, String>();
			static {
						matchExpSet.put("int", "^([+-]?)[0-9]+$");
				matchExpSet.put("int+", "^([+]?)[0-9]+$");
				matchExpSet.put("int-", "^-[0-9]+$"); 
				// num accepts a leading dot, as in .5 or -3.25, but not a trailing one such as 5.;
				// the float patterns require the dot.
				matchExpSet.put("num", "^([+-]?)[0-9]*\\.?[0-9]+$");
				matchExpSet.put("num+", "^([+]?)[0-9]*\\.?[0-9]+$");
				matchExpSet.put("num-", "^-[0-9]*\\.?[0-9]+$");
				matchExpSet.put("float", "^([+-]?)[0-9]*\\.[0-9]+$");
				matchExpSet.put("float+", "^([+]?)[0-9]*\\.[0-9]+$");
				matchExpSet.put("float-", "^-[0-9]*\\.[0-9]+$");
				// Commas must group exactly three digits after a first group of one to three, as
				// in 1,234.5; 1234.5 passes through the plain-digits branch; at most 16 decimals
				// follow the dot.
				matchExpSet.put("double",
						"^[+-]?(([0-9]{1,3}(\\,[0-9]{3})*)|([0-9]+))(\\.[0-9]{0,16})?$");
				matchExpSet
						.put("email",
								"^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
				// Not anchored at the end, but isMatchRegex uses matches(), which needs the whole
				// text, so only # plus exactly six hex digits passes.
				matchExpSet.put("color", "^#[a-fA-F0-9]{6}");
				matchExpSet.put("url",
						"^http[s]?:\\/\\/([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?$");
				matchExpSet.put("chinese", "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$");
				matchExpSet.put("ascii", "^[\\x00-\\xFF]+$");
				matchExpSet.put("zipcode", "^[0-9]{6}$");
				matchExpSet.put("mobile", "^0{0,1}1[0-9]{10}$");
				matchExpSet
						.put("ip4",
								"^(([0-1]?[0-9]{0,2})|(2[0-5]{0,2}))\\.(([0-1]?[0-9]{0,2})|(2[0-5]{0,2}))\\.(([0-1]?[0-9]{0,2})|(2[0-5]{0,2}))\\.(([0-1]?[0-9]{0,2})|(2[0-5]{0,2}))$");
				matchExpSet.put("notempty", "^[^ ]+$");
				matchExpSet.put("picture",
						"^(.*)\\.(jpg|bmp|gif|ico|pcx|jpeg|tif|png|raw|tga)$");
				matchExpSet.put("rar", "^(.*)\\.(rar|zip|7zip|tgz)$");
				// The backreference forces the second separator to equal the first, so a dash
				// followed later by a slash fails.
				matchExpSet.put("date",
						"^[0-9]{4}(\\-|\\/|\\.)[0-9]{1,2}\\1[0-9]{1,2}$");
				// Up to 12 integer digits, then an optional dot and 1 to 6 more digits.
				matchExpSet.put("money", "^[0-9]{1,12}(?:\\.?[0-9]{1,6})?$");
			}

			public static boolean isMatch(String expName, String strText) {

				// Unknown names give false rather than an exception.
				if (!matchExpSet.containsKey(expName)) {
					return false;
				}
				return isMatchRegex(matchExpSet.get(expName), strText);
			}

			public static boolean isMatchRegex(String strRegex, String strText) {

				// Compiles the pattern on every call.
				Pattern regex = Pattern.compile(strRegex);
				Matcher match = regex.matcher(strText);

				return (match.matches());
			}

}
