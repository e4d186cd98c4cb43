// Stand-in for the shared library's host replacement: points a named host at another, such as this machine.
package com.tds.common.net.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostReplaceUtil {
    private static final HostReplaceUtil INSTANCE = new HostReplaceUtil();
    private final Map<String, String> replacements = new ConcurrentHashMap<>();

    public static HostReplaceUtil getInstance() {
        return INSTANCE;
    }

    /** From now on, URLs that start with host (such as "https://example.com") start with replacement instead. */
    public void addReplacedHost(String host, String replacement) {
        replacements.put(host, replacement);
    }

    public String getReplacedHost(String url) {
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            if (url.startsWith(entry.getKey())) return entry.getValue() + url.substring(entry.getKey().length());
        }
        return url;
    }
}
