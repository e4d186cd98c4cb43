// Stand-in for the shared browser's page preloader (a renderer, not rebuilt): it keeps the URL it was given.
package com.tds.common.browser;

public class PreLoader {
    private static final PreLoader INSTANCE = new PreLoader();
    public volatile String preloadedUrl;

    public static PreLoader getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        preloadedUrl = url;
    }
}
