/*
 * Reads a badge reply: show_red_dot becomes 0 and close_button_img becomes null when the key is
 * absent.
 */
package com.tapsdk.billboard.entities;

import org.json.JSONObject;

public class BadgeDetails {
    public int showRedDot;
    public String closeButtonImg;

    public BadgeDetails(JSONObject json) {
        showRedDot = json.optInt("show_red_dot");
        closeButtonImg = json.optString("close_button_img", null);
    }
}
