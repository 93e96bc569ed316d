package com.cydenia.utils;

import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Hashtable;
import java.util.Map;

public class BL_Events {

	/**
	 * Sends a Runtime event named name that carries the fields; a field whose value is null is left out.
	 */
	public static void sendRuntimeEvent(final String name, final Map<String, String> fields) {
		Hashtable<Object, Object> event = new Hashtable<>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			SpecialsBridge.hashtablePut(event, field.getKey(), field.getValue());
		}
		SpecialsBridge.hashtablePut(event, "name", name);
		lua_utils.sendRuntimeEvent(event);
	}
}
