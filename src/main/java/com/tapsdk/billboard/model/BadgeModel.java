/*
 * Builds the two billboard GET requests and returns them as Observables. One asks for the badge
 * state and parses the reply into BadgeDetails. The other records whether the user has read the
 * billboard and hands back the raw body. Both fetch the API client registered under one name at
 * the time the request is built.
 */
package com.tapsdk.billboard.model;

import com.tapsdk.billboard.entities.BadgeDetails;
import com.tds.common.entities.Pair;
import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.functions.Func1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BadgeModel {

    /**
     * Looked up on every call, not kept, so whichever client is registered under this name when a
     * request is built is the one used.
     */
    private TdsApiClient client() {
        return Skynet.getInstance().getTdsApiClient("TapBillboardSDK");
    }

    public Observable<BadgeDetails> queryBadgeDetailsAsync(String clientId, String uid, Set<Pair<String, String>> dimensionSet,
                                                           String template, String clientToken) {
        Map<String, String> query = new HashMap<>();
        query.put("client_id", clientId);
        query.put("uid", uid);
        query.put("template", template);
        query.put("client_token", clientToken);
        JSONArray dimensions = new JSONArray();
        try {
            // Each pair becomes its own one-key object, e.g. (a,b) and (c,d) give
            // [{"a":"b"},{"c":"d"}] in the set's iteration order. A JSONException ends the loop,
            // and the pairs already added are still sent.
            for (Pair<String, String> pair : dimensionSet) dimensions.put(new JSONObject().put(pair.first, pair.second));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        query.put("dimension_list", dimensions.toString());
        return client().getAsync("/badge-details", query, new HashMap<String, String>()).map(new Func1<String, BadgeDetails>() {
            @Override
            public BadgeDetails call(String body) {
                try {
                    return new BadgeDetails(new JSONObject(body));
                } catch (JSONException e) {
                    // Func1.call cannot throw the checked JSONException, so a body that is not a
                    // JSON object is rethrown unchecked, with the parse error as its cause.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public Observable<String> submitReadingRecord(String clientId, String uid, int read, String clientToken) {
        Map<String, String> query = new HashMap<>();
        query.put("client_id", clientId);
        query.put("uid", uid);
        // The int is sent as its decimal text, e.g. 1 becomes "1".
        query.put("read", String.valueOf(read));
        query.put("client_token", clientToken);
        return client().getAsync("/reading-record", query, new HashMap<String, String>());
    }
}
