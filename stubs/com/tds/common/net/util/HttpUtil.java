// Stand-in for the shared library's URL helper.
package com.tds.common.net.util;

import android.net.Uri;

import java.util.Map;

public class HttpUtil {
    /** Appends the params as a URL-encoded query; a null value is sent empty. */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(value));
            separator = '&';
        }
        return builder.toString();
    }
}
