/*
 * Called with the URL each time the billboard page asks to open a custom link.
 */
package com.tapsdk.billboard;

public interface CustomLinkListener {
    void onCustomUrlClick(String url);
}
