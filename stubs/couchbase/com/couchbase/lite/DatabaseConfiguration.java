// Stand-in for Couchbase Lite (not served by any registry here): only the folder a database lives in.
package com.couchbase.lite;

public class DatabaseConfiguration {
    private String directory;

    public DatabaseConfiguration setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public String getDirectory() {
        return directory;
    }
}
