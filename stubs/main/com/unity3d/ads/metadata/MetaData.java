// Stand-in for the Unity Ads SDK's MetaData: keeps the values set; commit hands them to the SDK, which
// keeps them as text in the app's preferences ("unityads_metadata").
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Context context;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
        this.context = context;
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> value : values.entrySet()) editor.putString(value.getKey(), String.valueOf(value.getValue()));
        editor.commit();
    }
}
