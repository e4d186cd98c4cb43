/*
 * Billboard entry point. init takes the configuration and comes first. After that, callers query
 * the red-dot state, open the panel on an activity, and register listeners for custom links the
 * page opens.
 */
package com.tapsdk.billboard;

import android.app.Activity;

import com.tapsdk.billboard.entities.BadgeDetails;
import com.tds.common.entities.TapConfig;
import com.tds.common.reactor.Observable;

public interface ITapBillboard {
    void init(TapConfig tapConfig);

    Observable<BadgeDetails> getBadgeDetails();

    void openPanel(Activity activity, Callback<Void> cb, UserInteraction userInteraction);

    void registerCustomLinkListener(CustomLinkListener customLinkListener);

    void unRegisterCustomLinkListener(CustomLinkListener customLinkListener);
}
