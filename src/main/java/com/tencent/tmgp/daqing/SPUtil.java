/*
 * Wraps the "daqing" SharedPreferences file. It reads and writes booleans, longs and strings,
 * picking the typed call from the runtime type of the value or the default.
 */
package com.tencent.tmgp.daqing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MainActivity's store on SharedPreferences. get returns the stored value in the default's type.
 */
public class SPUtil {
    private static SPUtil instance;
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("daqing", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        // Each call builds a new wrapper and replaces the stored one; the no-argument getInstance
        // returns null until this has run once.
        instance = new SPUtil(context);
        return instance;
    }

    public static SPUtil getInstance() {
        return instance;
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any default that is not a Boolean or a Long must be a String or null for this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their String.valueOf text, so Integer 5 becomes "5" and
            // reads back through the String branch.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
