/*
 * Bridges Java plugin code and Corona's Lua runtime in both directions. lua_params reads a Lua
 * table argument into a Java Hashtable, keeping only string keys and storing numbers as Double and
 * functions as registry references; its typed getters convert back on read. Going the other way,
 * pushHashtable and pushValue build Lua tables from Java Hashtables, recursing into nested ones.
 * dispatchEvent and sendRuntimeEvent wrap that push in a task sent to the activity's runtime task
 * dispatcher, so Lua is touched only inside executeUsing. lua_listener pairs a listener reference
 * with a reusable event table whose "name" entry follows the event name.
 */
package com.cydenia.utils;

import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.Hashtable;
import java.util.Map;

public class lua_utils {

	private static final String TAG = "lua_utils 1.03";

	/**
	 * Off by default; gates print_debug, print_map, print_hashtable and bundle2string.
	 */
	public static boolean debug_mode;

	private static void print_debug(String str) {
		if (debug_mode) System.out.println(TAG + ": " + str);
	}

	/*
	 * Parses bundle to string
	 * 
	 */
	public static String bundle2string(Bundle bundle) {
		// Returns null when debug is off, even for a non-null bundle, so callers must handle null
		// either way.
		if (!debug_mode) {
			return null;
		}

		if (bundle == null) {
			return null;
		}
		String string = "Bundle {\n";
		// Each entry becomes one line, e.g. key "id" with value 5 adds " id => 5;".
		for (String key : bundle.keySet()) {
			string += " " + key + " => " + bundle.get(key) + ";\n";
		}
		string += "}";

		return string;
	}

	public static void print_map(Map<String, Object> map) {
		if (!debug_mode || map == null)
			return;
		
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			print_debug(entry.getKey() + ": " + entry.getValue().toString());
		}
	}

	public static void print_hashtable(Hashtable<Object, Object> hashtable) {
		if (!debug_mode || hashtable == null)
			return;

		for (Map.Entry<Object, Object> entry : hashtable.entrySet()) {
			print_debug(entry.getKey().toString() + ": " + entry.getValue().toString());
		}
	}

	/**
	 * This public overload never deletes the reference, so the same listener can be dispatched
	 * again later.
	 */
	public static void dispatchEvent(final int listener, final Hashtable<Object, Object> event) {
		dispatchEvent(listener, event, false);
	}

	private static void dispatchEvent(final Integer listener, final Hashtable<Object, Object> event, final boolean deleteRef) {
		// REFNIL and -2 are Lua's nil and no-reference values
		if (listener == null || listener == CoronaLua.REFNIL || listener == -2) {
			return;
		}

		// The event is converted only when the runtime runs this task, so changes made to the
		// Hashtable before then are what Lua sees.
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				final LuaState L = runtime.getLuaState();

				try {
					pushHashtable(L, event);
					// The table just pushed is handed to the referenced listener, with 0 results
					// expected back.
					CoronaLua.dispatchEvent(L, listener, 0);
					print_debug("dispatch");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even when the dispatch threw, so the reference is released either way.
				if (deleteRef) {
					CoronaLua.deleteRef(L, listener);
				}
			}
		};
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// With no current Corona activity the event is dropped without any message.
		if (activity != null) {
			activity.getRuntimeTaskDispatcher().send(task);
		}
	}

	/**
	 * Sends Runtime Event.
	 */
	public static void sendRuntimeEvent(final Hashtable<Object, Object> event) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null && event != null) {
			activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
				@Override
				public void executeUsing(CoronaRuntime runtime) {
					LuaState L = runtime.getLuaState();
					// After these three calls the stack holds Runtime, Runtime.dispatchEvent and a
					// copy of Runtime as self; the pushed event then makes the two call arguments.
					L.getGlobal("Runtime");
					L.getField(-1, "dispatchEvent");
					L.pushValue(-2);
					try {
						pushHashtable(L, event);
						L.call(2, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// call(2, 0) took dispatchEvent, the copied Runtime and the event; this pops the Runtime from getGlobal.
					L.pop(1);
				}

			});
		}
	}

	/*
	 * Adds into L a Hashtable
	 */
	public static void pushHashtable(final LuaState L, final Hashtable<Object, Object> event) {
		// A null event still pushes one empty table, so callers can count on exactly one new stack
		// value.
		if (event == null) {
			L.newTable();
			return;
		}
		L.newTable(0, event.size());
		// Absolute index taken before any pushes, so the keys and values pushed below don't shift
		// it; setTable pops each pair.
		int tableIndex = L.getTop();
		for (Map.Entry<Object, Object> entry : event.entrySet()) {
			pushValue(L, entry.getKey());
			pushValue(L, entry.getValue());

			L.setTable(tableIndex);
		}
	}

	/**
	 * Pushes exactly one value for any input; unsupported types, including null, become nil, and a
	 * Long goes through pushNumber as a Lua number.
	 */
	public static void pushValue(final LuaState L, final Object value) {
		if (value instanceof String) {
			L.pushString((String) value);
		} else if (value instanceof Integer) {
			L.pushInteger((Integer) value);
		} else if (value instanceof Long) {
			L.pushNumber((Long) value);
		} else if (value instanceof Double) {
			L.pushNumber((Double) value);
		} else if (value instanceof Boolean) {
			L.pushBoolean((Boolean) value);
		} else if (value instanceof byte[]) {
			// Byte arrays become Lua strings holding the raw bytes.
			L.pushString((byte[]) value);
		} else if (value instanceof Hashtable) {
			//noinspection unchecked
			pushHashtable(L, (Hashtable<Object, Object>) value);
		} else {
			L.pushNil();
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static class lua_listener {
		private Integer listener_ref;
		private String event_name;
		private Hashtable<Object, Object> event;

		public lua_listener(final Integer listener_ref, final String event_name) {

			this.listener_ref = listener_ref;
			this.event = new Hashtable<>();
			// A null name leaves event_name null and adds no "name" entry.
			set_event_name(event_name);
		}

		public void dispatch() {
			if (listener_ref != null) {
				// The same event object is handed over, so params added after this call but before
				// the task runs still reach Lua.
				dispatchEvent(listener_ref, event);
			} else {
				print_debug("no listener reference");
			}
		}

		public void dispatch_custom_event(final Hashtable<Object, Object> event) {
			if (listener_ref != null) {
				dispatchEvent(listener_ref, event);
			} else {
				print_debug("no listener reference");
			}
		}

		public Integer get_listener_ref() {
			return listener_ref;
		}

		public String get_event_name() {
			return event_name;
		}

		public void set_event_name(String event_name) {
			if (event_name != null) {
				this.event_name = event_name;
				SpecialsBridge.hashtablePut(event,"name", event_name);
			}
		}

		public Hashtable<Object, Object> get_event() {
			return event;
		}

		public void set_event(Hashtable<Object, Object> event) {
			// Replaces the whole table and adds no "name" entry, so the new table carries a name
			// only if it already has one.
			this.event = event;
		}

		public void add_event_param(Object key, Object value) {
			SpecialsBridge.hashtablePut(event, key, value);
		}

		public void remove_event_param(Object key) {
			SpecialsBridge.hashtableRemove(event, key);
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static class lua_params {

		private LuaState L;		
		private int index;
		private Hashtable<String, Object> params;

		public lua_params(final LuaState L, final int index) {
			this.L = L;
			this.index = index;
			this.params = new Hashtable<>();

			this.parse_lua_table();
		}

		public void print_params() {
			print_map(params);
		}

		private void parse_lua_table() {
			print_debug("parse_lua_table");

			// Leaves params empty when the stack holds fewer values than index.
			if (L.getTop() < index) {
				print_debug("no param at specified index: " + index);
				return;
			}
			
			if (L.isTable(index)) {

				// nil starts the traversal; each next call pops the old key and pushes the next
				// key and value.
				L.pushNil();
				while (L.next(index)) {

					// Only string keys are kept; e.g. the entries of {"a", "b"} have number keys
					// and are skipped.
					if (L.type(-2).equals(LuaType.STRING)) {

						String name = L.toString(-2);
						LuaType type = L.type(-1);

						// Values of other types, such as nested tables, are left out with no
						// message.
						switch (type) {
							case STRING :
								String value_string = L.toString(-1);
								SpecialsBridge.hashtablePut(params,name, value_string);
								break;

							case NUMBER :
								Double value_double = L.toNumber(-1);
								SpecialsBridge.hashtablePut(params,name, value_double);
								break;

							case FUNCTION :
								// Stores a registry reference number instead of the function
								// itself; get_function_ref returns it for use with dispatchEvent.
								Integer function_ref = CoronaLua.newRef(L, -1);
								SpecialsBridge.hashtablePut(params,name, function_ref);
								break;

							case BOOLEAN :
								Boolean value_boolean = L.toBoolean(-1);
								SpecialsBridge.hashtablePut(params,name, value_boolean);
								break;
						}

					} else {
						print_debug("non string parameter name specified, skipping entry");
					}
					// pop the lua value we don't need
					L.pop(1);
				}
			} else {
				print_debug("param must be a lua table");
			}
		}

		/**
		 * Missing or non-boolean entries read as false, so the result can't tell an absent key
		 * from false.
		 */
		public boolean get_boolean(final String param_name) {
			boolean res = false;
			Object object = get_param(param_name);

			if (object instanceof Boolean) {
				res = (Boolean) object;
			}

			return res;
		}

		public String get_string(final String param_name) {

			String res = null;
			Object object = get_param(param_name);

			if (object instanceof String) {
				res = (String) object;
			}

			return res;
		}

		public Integer get_integer(final String param_name) {

			Integer res = null;
			Object object = get_param(param_name);

			// Lua numbers are stored as Double, so this truncates toward zero: 3.9 gives 3, -3.9
			// gives -3.
			if (object instanceof Double) {
				res = ((Double) object).intValue();
			}

			return res;
		}

		public Long get_long(final String param_name) {

			Long res = null;
			Object object = get_param(param_name);

			// Same truncation as get_integer, e.g. 2.5 gives 2.
			if (object instanceof Double) {
				res = ((Double) object).longValue();
			}

			return res;
		}

		public Double get_double(final String param_name) {

			Double res = null;
			Object object = get_param(param_name);

			if (object instanceof Double) {
				res = (Double) object;
			}

			return res;
		}

		public Integer get_function_ref(final String param_name) {

			Integer res = null;
			Object object = get_param(param_name);

			// Only function entries are stored as Integer, so a number parameter never comes back
			// from here.
			if (object instanceof Integer) {
				res = (Integer) object;
			}

			return res;
		}

		private Object get_param(final String param_name) {
			Object res = null;
			// Absent names give null, which each getter turns into its own default.
			if (params != null && params.containsKey(param_name)) {
				res = SpecialsBridge.hashtableGet(params, param_name);
			}
			return res;
		}
	}
}
