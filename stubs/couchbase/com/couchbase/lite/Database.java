// Stand-in for Couchbase Lite (not served by any registry here): each database keeps all its
// documents in one file, <name>.cblite, in the configured folder, rewritten on every save.
package com.couchbase.lite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;

public class Database {
    private final File file;
    private final HashMap<String, HashMap<String, Object>> documents;

    @SuppressWarnings("unchecked")
    public Database(String name, DatabaseConfiguration config) {
        file = new File(config.getDirectory(), name + ".cblite");
        if (!file.exists()) {
            documents = new HashMap<>();
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            documents = (HashMap<String, HashMap<String, Object>>) in.readObject();
        } catch (IOException e) {
            // An unreadable file throws UncheckedIOException here, while Couchbase Lite's
            // constructor declares its checked CouchbaseLiteException; BaseDBHelper's catch of
            // Exception covers both.
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized Document getDocument(String id) {
        HashMap<String, Object> data = documents.get(id);
        return data == null ? null : new Document(id, data);
    }

    public synchronized void save(MutableDocument document) {
        documents.put(document.id, new HashMap<>(document.data));
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(documents);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
