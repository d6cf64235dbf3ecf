/*
 * Keeps one process-wide map from a string key to a download task, so a running task can be found
 * again by its key. getInstance creates the shared instance on first use without locking. The
 * public field and constructor also allow other instances.
 */
package com.example.user.doa.Service;

import java.util.HashMap;

public class StoreAsyncList {

    /**
     * Putting an existing key replaces its task.
     */
    private HashMap<String, AsyncDownloadTask> objectMaps = new HashMap<String, AsyncDownloadTask>();
    public static StoreAsyncList instance = null;

    public StoreAsyncList() {
    }

    public HashMap<String, AsyncDownloadTask> getObjectMaps() {
        return objectMaps;
    }

    public void putObject(String string, AsyncDownloadTask asynctask) {
        objectMaps.put(string, asynctask);
    }

    public void clearAllObject() {
        objectMaps.clear();
    }

    public void removeObject(String string) {
        objectMaps.remove(string);
    }

    public boolean containsKey(String string) {
        return objectMaps.containsKey(string);
    }

    public boolean containsValue(AsyncDownloadTask asynctask) {
        return objectMaps.containsValue(asynctask);
    }

    /**
     * Returns Object, so callers must cast the result.
     */
    public Object getObject(String string) {
        return objectMaps.get(string);
    }

    public int getSize() {
        return objectMaps.size();
    }

    public static StoreAsyncList getInstance() {

        if (instance == null) {
            instance = new StoreAsyncList();
        }
        return instance;
    }
}
