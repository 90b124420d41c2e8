package com.sdk.wisetracker.base.common.base;

import android.content.Context;

import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;

/**
 * One Couchbase Lite database per module, in the app's files folder, with the module's values in
 * the single document documentName().
 */
public abstract class BaseDBHelper {
    private final String TAG = "BaseDBHelper";

    protected Database database = null;

    public abstract String getDBName();

    public abstract String documentName();

    /**
     * Opens the database once; later calls keep the one already open.
     */
    public void setDatabase(Context context) {
        if (database != null) {
            return;
        }
        try {
            DatabaseConfiguration config = new DatabaseConfiguration();
            config.setDirectory(context.getFilesDir().getAbsolutePath());
            database = new Database(getDBName(), config);
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "open db exception", e);
        }
    }

    /**
     * Returns 0 when the field is absent or no database is set.
     */
    public long getPrimitiveLongData(String key) {
        if (database == null) {
            return 0;
        }
        Document doc = database.getDocument(documentName());
        return doc == null ? 0 : doc.getLong(key);
    }

    public void setPrimitiveData(String key, long value) {
        if (database == null) {
            return;
        }
        try {
            Document doc = database.getDocument(documentName());
            MutableDocument newDoc = doc == null ? new MutableDocument(documentName()) : doc.toMutable();
            newDoc.setLong(key, value);
            database.save(newDoc);
        } catch (Exception e) {
            BaseLogUtil.getInstance().e(TAG, "save db exception", e);
        }
    }
}
