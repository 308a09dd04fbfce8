package com.zalveno.qdguanghan.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory results shared between screens, keyed by name (usually the data class name).
 */
public class DataManager {
    private static final DataManager instance = new DataManager();
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

    public static DataManager getInstance() {
        return instance;
    }

    /** A null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object getData(String key) {
        return get(key);
    }

    public void clear() {
        values.clear();
    }
}
