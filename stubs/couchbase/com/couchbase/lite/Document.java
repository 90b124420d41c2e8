// Stand-in for Couchbase Lite (not served by any registry here): a read-only copy of a stored document.
package com.couchbase.lite;

import java.util.HashMap;

public class Document {
    final String id;
    final HashMap<String, Object> data;

    Document(String id, HashMap<String, Object> data) {
        this.id = id;
        this.data = new HashMap<>(data);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public long getLong(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public MutableDocument toMutable() {
        return new MutableDocument(id, data);
    }
}
