package com.belletra.jsbc.thridparty.report;

import java.util.HashMap;
import java.util.Map;

public class Event {

	/** A changeable map of event values that starts with one entry. */
	public static <V> Map<String, V> create(String key, V value) {
		// A HashMap, so callers may add entries; its order when logged is not fixed.
		Map<String, V> map = new HashMap<String, V>();
		map.put(key, value);
		return map;
	}
}
