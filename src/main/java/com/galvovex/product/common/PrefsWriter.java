/*
 * Writes a map of mixed values into SharedPreferences through one editor, choosing the typed
 * putter for each value.
 */
package com.galvovex.product.common;

import android.content.SharedPreferences;

import java.util.Map;

public class PrefsWriter {

    /**
     * 按类型保存每一项
     */
    public static void save(SharedPreferences prefs, Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                // Anything else is stored as text, including Double, String and null. For example,
                // 1.5 becomes "1.5" and null becomes "null".
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // One asynchronous apply covers all entries.
        editor.apply();
    }
}
