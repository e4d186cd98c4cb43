/*
 * Drives TapBillboardImpl under Robolectric against a local BillboardServer, which starts before
 * each test and stops after it. Helpers subscribe or open the panel, then pump the main looper
 * until something lands in the shared results list. redDotOnServer and markReadOnServer go
 * straight through BadgeModel and skip the implementation's cache. That lets tests tell a cached
 * answer from the server's current one, and idleFor moves looper time past the cache's lifetime.
 */
package com.tapsdk.billboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tapsdk.billboard.entities.BadgeDetails;
import com.tapsdk.billboard.exceptions.TapBillboardException;
import com.tapsdk.billboard.model.BadgeModel;
import com.tapsdk.billboard.ui.TapBillboardDialogFragment;
import com.tds.common.browser.PreLoader;
import com.tds.common.entities.Pair;
import com.tds.common.entities.TapBillboardConfig;
import com.tds.common.entities.TapConfig;
import com.tds.common.net.Skynet;
import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.utils.GUIDHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BillboardServer;

// Instrumenting the package lets the tests move System.currentTimeMillis() on.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tapsdk.billboard")
public class TapBillboardImplTest {
    /**
     * The server keys reading records by client_id plus uid, so the helpers and the implementation
     * must send this same id for their records to meet. The close test also expects it in the
     * tracked event.
     */
    static final String CLIENT_ID = "abcdefgh123";
    BillboardServer server;
    /**
     * Built through setup(), which takes it to the resumed, visible state so that it can host the
     * dialog fragment.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit builds a new test object for each test, so this instance and results start fresh. The
     * PreLoader, Skynet, HostReplaceUtil and GUIDHelper singletons keep their state across tests.
     */
    TapBillboardImpl billboard = new TapBillboardImpl();
    /**
     * Gets both emitted values and errors, so a test tells what arrived by its type.
     */
    List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        server = new BillboardServer(0);
        // Repeated for each test: the entry for each host is overwritten with this server's URL,
        // so requests to these hosts reach the current test's server.
        HostReplaceUtil.getInstance().addReplacedHost("https://abcdefgh.billboard.tds1.tapapis.cn", server.url());
        HostReplaceUtil.getInstance().addReplacedHost("https://tap-snow.cn-beijing.log.aliyuncs.com", server.url());
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.http.stop(0);
    }

    /**
     * Region 0 keeps serverUrl as given, while the init test expects region 1 to replace it. The
     * dimension set starts empty.
     */
    static TapConfig config(int region, String template, String token) {
        TapConfig config = new TapConfig();
        config.clientId = CLIENT_ID;
        config.clientToken = token;
        config.regionType = region;
        config.tapBillboardConfig = new TapBillboardConfig();
        config.tapBillboardConfig.serverUrl = "https://billboard.example";
        config.tapBillboardConfig.template = template;
        return config;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running posted main-looper work
     * each round so results delivered there can arrive. The last idle runs whatever the final step
     * posted.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object badge() throws Exception {
        // The size is taken first because the result may be added later, from another thread or a
        // posted task. The element at that index is either a BadgeDetails or a Throwable.
        final int before = results.size();
        billboard.getBadgeDetails().subscribe(results::add, results::add);
        await(() -> results.size() > before);
        return results.get(before);
    }

    int redDot() throws Exception {
        return ((BadgeDetails) badge()).showRedDot;
    }

    int redDotOnServer() {
        // The one-slot array lets the lambda hand its result out.
        final BadgeDetails[] details = new BadgeDetails[1];
        // Goes through a new BadgeModel rather than billboard, so it sees the server's current
        // state past any cache. The empty dimension set and the null template and token are sent
        // as they are.
        new BadgeModel().queryBadgeDetailsAsync(CLIENT_ID, GUIDHelper.INSTANCE.getUID(), config(0, null, null).tapBillboardConfig.dimensionSet, null, null)
                .subscribe(d -> details[0] = d, Throwable::printStackTrace);
        // Read straight after subscribe, which works only because the request here runs on the
        // subscribing thread. If the request fails, the error is printed and this line throws
        // NullPointerException.
        return details[0].showRedDot;
    }

    void markReadOnServer() {
        // read 1 makes the server answer show_red_dot 0 for this client and uid from then on; like
        // the query above, it completes during subscribe.
        new BadgeModel().submitReadingRecord(CLIENT_ID, GUIDHelper.INSTANCE.getUID(), 1, "token").subscribe(s -> { }, Throwable::printStackTrace);
    }

    /**
     * Failures are stored as their cause, so tests compare the underlying exception, such as
     * IOException when the server is down.
     */
    Callback<Void> callback = new Callback<Void>() {
        public void onSuccess(Void v) { results.add("shown"); }
        public void onError(TapBillboardException e) { results.add(e.getCause()); }
    };

    /**
     * Clears results so the await waits for this open's own callback. It returns the fragment the
     * implementation holds, which is null when showing failed.
     */
    TapBillboardDialogFragment open(UserInteraction interaction) throws Exception {
        results.clear();
        billboard.openPanel(activity, callback, interaction);
        await(() -> !results.isEmpty());
        return billboard.billboardDialogFragment;
    }

    /**
     * Index 0 is the WebView and index 1 the close button, in the order onCreateView adds them.
     */
    static View view(TapBillboardDialogFragment fragment, int index) {
        return ((ViewGroup) fragment.getView()).getChildAt(index);
    }

    static TapBillboardDialogFragment page(TapBillboardDialogFragment fragment) {
        // The object registered as TapBillboard is the fragment itself, so calling its bridge
        // methods does what a call from the page's script would.
        return (TapBillboardDialogFragment) shadowOf((WebView) view(fragment, 0)).getJavascriptInterface("TapBillboard");
    }

    static String business() {
        String url = PreLoader.getInstance().preloadedUrl;
        // Cuts the text after business= (9 characters) up to &track= and decodes it as URL-safe
        // Base64. For example, in ?business=X&track=Y only X is decoded.
        return new String(Base64.decode(url.substring(url.indexOf("business=") + 9, url.indexOf("&track=")), Base64.URL_SAFE));
    }

    @Test
    public void initKeepsOrSwitchesTheServerAndPreloadsThePanel() {
        TapConfig config = config(0, null, "token");
        billboard.init(config);
        // Region 0: the configured server URL is left untouched.
        assertEquals("https://billboard.example", config.tapBillboardConfig.serverUrl);
        // init also preloads the panel page for this client, carrying business and track
        // parameters.
        assertTrue(PreLoader.getInstance().preloadedUrl.matches("https://billboard.example/webapp/" + CLIENT_ID + "\\?business=.+&track=.+"));
        assertNotNull(Skynet.getInstance().getTdsApiClient("TapBillboardSDK"));
        assertNotNull(Skynet.getInstance().getTdsApiClient("TapBillboardTrackSDK"));

        config = config(1, null, "token");
        // Region 1: init writes a different server URL into the config it was given.
        new TapBillboardImpl().init(config);
        assertEquals("https://abcdefgh.billboard.ap-sg.tapapis.com", config.tapBillboardConfig.serverUrl);
    }

    @Test
    public void businessParameterKeepsOnlyKnownTemplatesAndNonEmptyValues() {
        // A known template with an empty token keeps the template and dimensions and adds no
        // query_nameless parameter.
        TapConfig config = config(0, "navigate", "");
        config.tapBillboardConfig.dimensionSet.add(new Pair<>("a", "b"));
        billboard.init(config);
        assertTrue(business(), business().contains("template=navigate") && business().contains("dimension_list=[{\"a\":\"b\"}]"));
        assertFalse(business(), business().contains("query_nameless"));

        // An unlisted template and an empty dimension set leave both out, while a non-empty token
        // is sent as query_nameless.
        billboard.init(config(0, "banner", "token"));
        assertFalse(business(), business().contains("template") || business().contains("dimension_list"));
        assertTrue(business(), business().contains("query_nameless=token"));
    }

    @Test
    public void badgeDetailsComeFromTheServerAndAreCachedForFiveMinutes() throws Exception {
        // Before init, the subscriber gets an IllegalStateException instead of details.
        assertTrue(badge() instanceof IllegalStateException);
        billboard.init(config(0, null, "token"));
        BadgeDetails details = (BadgeDetails) badge();
        assertEquals(1, details.showRedDot);
        assertEquals(server.url() + "/close.png", details.closeButtonImg);

        // The server now reports the badge as read, yet within five minutes the answer is still
        // the cached 1. Six minutes of looper time later, a new query returns 0.
        markReadOnServer();
        assertEquals(0, redDotOnServer());
        assertEquals(1, redDot());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, redDot());
    }

    @Test
    public void aCacheHitDoesNotRestartTheFiveMinutes() throws Exception {
        // Fetched at minute 0, hit at minute 4, marked read, checked at minute 6: the answer is 0,
        // so expiry counts from the fetch. Had the hit restarted the five minutes, 1 would hold
        // until minute 9.
        billboard.init(config(0, null, "token"));
        badge();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        badge();
        markReadOnServer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, redDot());
    }

    @Test
    public void openPanelShowsTheTargetUrlOnceAndReportsFailures() throws Exception {
        // Before init, opening reports an IllegalStateException through onError.
        open(null);
        assertTrue(results.get(0) instanceof IllegalStateException);

        billboard.init(config(0, null, "token"));
        TapBillboardDialogFragment fragment = open(null);
        assertEquals("shown", results.get(0));
        String url = shadowOf((WebView) view(fragment, 0)).getLastLoadedUrl();
        // The page loaded is the webapp URL for this client with a business parameter.
        assertTrue(url, url.startsWith("https://billboard.example/webapp/" + CLIENT_ID + "?business="));

        // A second open while the panel is up adds no callback and keeps the same fragment; the
        // sleep gives background work time to show up.
        billboard.openPanel(activity, callback, null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertSame(fragment, billboard.billboardDialogFragment);

        billboard = new TapBillboardImpl();
        billboard.init(config(0, null, "token"));
        // With the server stopped, open gives no fragment and the reported cause is an
        // IOException.
        server.http.stop(0);
        assertNull(open(null));
        assertTrue(results.get(0) instanceof java.io.IOException);
    }

    @Test
    public void readingAllSubmitsTheReadingRecord() throws Exception {
        billboard.init(config(0, null, "token"));
        TapBillboardDialogFragment fragment = open(null);
        // readAll and then dismissal should make the implementation submit a reading record. The
        // await polls the server until it shows read, after which the implementation's own query
        // returns 0 as well.
        page(fragment).readAll();
        fragment.dismiss();
        await(() -> redDotOnServer() == 0);
        assertEquals(0, redDot());
    }

    @Test
    public void customLinksReachEachRegisteredListenerOnce() throws Exception {
        final List<String> clicks = new ArrayList<>();
        CustomLinkListener listener = clicks::add;
        CustomLinkListener removed = url -> clicks.add("removed " + url);
        // The same listener registered twice is called once, and an unregistered one is never
        // called.
        billboard.registerCustomLinkListener(listener);
        billboard.registerCustomLinkListener(listener);
        billboard.registerCustomLinkListener(removed);
        billboard.unRegisterCustomLinkListener(removed);
        billboard.init(config(0, null, "token"));
        page(open(null)).openCustomUrl("app://link");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[app://link]", clicks.toString());
    }

    @Test
    public void closingTracksTheCloseEvent() throws Exception {
        final List<String> closes = new ArrayList<>();
        billboard.init(config(0, null, "token"));
        TapBillboardDialogFragment fragment = open(() -> closes.add("close"));
        // Child 1 is the close button. The click should send one close event to the track
        // endpoint, call the interaction once and remove the fragment.
        view(fragment, 1).performClick();
        await(() -> server.events.size() == 1);
        assertEquals(1, closes.size());
        assertFalse(fragment.isAdded());
        Map<String, String> event = server.events.get(0);
        // The fields are joined into one string so that a single assertion checks them all.
        assertEquals(CLIENT_ID + " click close 1 cn", event.get("client_id") + " " + event.get("action") + " "
                + event.get("type") + " " + event.get("orientation") + " " + event.get("area"));

        // The page's close() takes the same path as the button, so a second event and a second
        // interaction call follow.
        page(open(() -> closes.add("close"))).close();
        await(() -> server.events.size() == 2);
        assertEquals(2, closes.size());
    }
}
