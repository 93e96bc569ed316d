// Stand-in for SafeDK's SpecialsBridge: Hashtable access that skips a null key or value, which a
// Hashtable refuses.
package com.safedk.android.internal.special;

import java.util.Hashtable;

public class SpecialsBridge {
    public static <K, V> V hashtablePut(Hashtable<K, V> table, K key, V value) {
        return key == null || value == null ? null : table.put(key, value);
    }

    public static <K, V> V hashtableGet(Hashtable<K, V> table, Object key) {
        return key == null ? null : table.get(key);
    }

    public static <K, V> V hashtableRemove(Hashtable<K, V> table, Object key) {
        return key == null ? null : table.remove(key);
    }
}
