// Stand-in for the shared library's API client: GETs on a base URL, as an Observable.
package com.tds.common.net;

import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.net.util.HttpUtil;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;

import java.io.IOException;
import java.util.Map;

public class TdsApiClient {
    private final String baseUrl;
    private final TdsHttp.Client client;

    private TdsApiClient(String baseUrl, TdsHttp.Client client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    public static class Builder {
        private String baseUrl;
        private TdsHttp.Client client;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder tdsClient(TdsHttp.Client client) {
            this.client = client;
            return this;
        }

        public TdsApiClient build() {
            return new TdsApiClient(baseUrl, client);
        }
    }

    /** GETs baseUrl + path with the query on the subscribing thread and emits the body. */
    public Observable<String> getAsync(final String path, final Map<String, String> query, final Map<String, String> headers) {
        return Observable.create((Subscriber<? super String> subscriber) -> {
            String url = HostReplaceUtil.getInstance().getReplacedHost(HttpUtil.buildUrl(baseUrl + path, query));
            try {
                subscriber.onNext(client.get(url, headers));
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }
}
