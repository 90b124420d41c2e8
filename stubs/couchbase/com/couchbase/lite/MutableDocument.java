// Stand-in for Couchbase Lite (not served by any registry here): a document whose fields can be set before saving.
package com.couchbase.lite;

import java.util.HashMap;

public class MutableDocument extends Document {

    public MutableDocument(String id) {
        this(id, new HashMap<String, Object>());
    }

    MutableDocument(String id, HashMap<String, Object> data) {
        super(id, data);
    }

    public MutableDocument setString(String key, String value) {
        data.put(key, value);
        return this;
    }

    public MutableDocument setLong(String key, long value) {
        data.put(key, value);
        return this;
    }
}
