/*
 * Keeps one batch of unsent JSON in a single Couchbase Lite document of the DOX database, and
 * names the counter keys that ResultManager reads and writes. Each failed-data method does
 * nothing, or returns null, while the inherited database field is null, so the database must be
 * bound first. Each write loads the document, creates it when absent, copies it to mutable form
 * and saves it back. A save replaces the earlier batch rather than appending to it. Exceptions are
 * logged and swallowed.
 */
package com.sdk.wisetracker.dox.tracker.data.db;

import android.text.TextUtils;

import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.sdk.wisetracker.base.common.base.BaseDBHelper;
import com.sdk.wisetracker.base.common.base.BaseLogUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Dox data store.
 * Document key : DOX_DOCUMENT
 * Field keys : FAILED_JSON_DATA (data whose sending failed), SEQUENCE_COUNT, IDENTIFY_EVENT_COUNT, EVENT_COUNT
 */
public class DoxDB extends BaseDBHelper {
    private final String TAG = "DotDB";
    private final String FAILED_JSON_DATA = "FAILED_JSON_DATA";

    private static DoxDB instance = null;

    public static DoxDB getInstance() {
        if (instance == null) {
            instance = new DoxDB();
        }
        return instance;
    }

    public String getDBName() {
        return "DOX";
    }

    public String documentName() {
        return "DOX_DOCUMENT";
    }

    /**
     * Stores the JSON URL-encoded as UTF-8, so a batch such as {"a":1} is kept as
     * %7B%22a%22%3A1%7D. An empty or null string is ignored and leaves any earlier batch in place.
     */
    public void saveFailedData(String jsonString) {
        try {
            if (database == null) {
                return;
            }

            if (TextUtils.isEmpty(jsonString)) {
                return;
            }

            Document doc = database.getDocument(documentName());
            if (doc == null) {
                doc = new MutableDocument(documentName());
            }

            MutableDocument newDoc = doc.toMutable();
            if (TextUtils.isEmpty(jsonString)) {
                newDoc.setString(FAILED_JSON_DATA, jsonString);
            } else {
                String encodingString = URLEncoder.encode(jsonString, "UTF-8");
                newDoc.setString(FAILED_JSON_DATA, encodingString);
            }

            database.save(newDoc);
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "save db exception", e);
        }
    }

    /**
     * Reverses the URL encoding done by saveFailedData. An empty stored value is returned as is
     * without decoding. Null comes back when no database is bound or the read fails.
     */
    public String getFailedData() {
        try {
            if (database == null) {
                return null;
            }

            Document doc = database.getDocument(documentName());
            if (doc == null) {
                doc = new MutableDocument(documentName());
            }

            String jsonString = doc.getString(FAILED_JSON_DATA);
            if (!TextUtils.isEmpty(jsonString)) {
                jsonString = URLDecoder.decode(jsonString, "UTF-8");
            }
            return jsonString;
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "get db exception", e);
            return null;
        }
    }

    /**
     * Clears by overwriting the field with an empty string instead of removing it, so
     * getFailedData then returns an empty string.
     */
    public void clearFailedData() {
        try {
            if (database == null) {
                return;
            }

            Document doc = database.getDocument(documentName());
            if (doc == null) {
                doc = new MutableDocument(documentName());
            }

            MutableDocument newDoc = doc.toMutable();
            newDoc.setString(FAILED_JSON_DATA, "");
            database.save(newDoc);
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "clear db exception", e);
        }
    }

    /**
     * Keys for the persisted long counters that ResultManager reads, increments and writes back
     * through the inherited primitive accessors.
     */
    public static class PARAM {
        public final static String SEQUENCE_COUNT = "SEQUENCE_COUNT";
        public final static String IDENTIFY_EVENT_COUNT = "IDENTIFY_EVENT_COUNT";
        public final static String EVENT_COUNT = "EVENT_COUNT";
    }
}
