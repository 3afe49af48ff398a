// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarimex.AlternateJavaBridgelib.components.Component;

/**
 * Keeps values as text in the app's SharedPreferences, shared by its screens and services.
 */
public class TinyDB implements Component {
    private final SharedPreferences store;

    public TinyDB(ComponentContainer container) {
        store = container.$context().getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    public void StoreValue(String tag, Object value) {
        store.edit().putString(tag, String.valueOf(value)).commit();
    }

    /**
     * @return the value as text, or "null" for a tag never stored
     */
    public Object GetValue(String tag) {
        return store.getString(tag, "null");
    }
}
