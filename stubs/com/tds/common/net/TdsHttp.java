// Stand-in for the shared library's HTTP client: plain GETs over java.net.HttpURLConnection.
package com.tds.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TdsHttp {
    public static Client.Builder newClientBuilder() {
        return new Client.Builder();
    }

    public static class Client {
        public static class Builder {
            public Client build() {
                return new Client();
            }
        }

        String get(String url, Map<String, String> headers) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " from " + url);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
