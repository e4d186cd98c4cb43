// Stand-in for the shared library's GUIDHelper: one random id, made on first use and kept.
package com.tds.common.utils;

import java.util.UUID;

public enum GUIDHelper {
    INSTANCE;

    private String uid;

    public synchronized String getUID() {
        if (uid == null) uid = UUID.randomUUID().toString();
        return uid;
    }

    public synchronized boolean initialized() {
        return uid != null;
    }
}
