/*
 * Parses a query-style parameter string into a map, decoding each value, but not its key, as
 * UTF-8.
 */
package com.norratro.purchase;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class PurchaseUtils {

	/** "key=value&key=value" (values URL-encoded) as a map */
	public static Map<String, String> resolve(String params) {
		final Map<String, String> map = new HashMap<String, String>();
		for (String pair : params.split("&")) {
			final int eq = pair.indexOf('=');
			// A pair with no '=' or with an empty key is dropped, and a repeated key keeps its
			// last value, e.g. "a=1&a=2" gives a=2.
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
