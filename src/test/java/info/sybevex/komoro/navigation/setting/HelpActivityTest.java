/*
 * Checks the help screen opened from the map menu: the page it loads from the form server, the
 * loading animation that follows the page's progress, the HTTP login answers, and the ways back to
 * the map. Tests drive the WebView by calling its chrome and page clients directly through the
 * Robolectric shadow, after help() has walked from first launch to the menu and tapped the help
 * entry. The login test swaps in LoginWebView so the WebView's per-host login store works for that
 * test.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void helpShowsTheFormServersPageWithTheLoadingAnimationAndCloseReturnsToTheMap() {
        HelpActivity help = help();
        WebView web = webView(help.getWindow().getDecorView());
        assertEquals("http://navi.example/Control/form/help/help.php?c_lang=en", shadowOf(web).getLastLoadedUrl());
        // Progress below 100 must show and run the loading view; 100 must hide and stop it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, help.loadingView.getVisibility());
        assertTrue(help.loadingView.isRunning());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, help.loadingView.getVisibility());
        assertFalse(help.loadingView.isRunning());

        host.tap(help.getString(R.string.helpend));
        // The first entry of host.stack is the map the walk opened, and that same instance must be
        // on top again after closing help.
        assertSame(host.stack.get(0).get(), host.waitFor(RouteMapActivity.class, 10000));
    }

    @Test
    @Config(shadows = LoginWebView.class)
    public void loginOfThePagesHostIsAnsweredAndALoadErrorLeavesHelp() {
        HelpActivity help = help();
        WebView web = webView(help.getWindow().getDecorView());
        final String[] answered = new String[2];
        // A request for realm ID And PASS on the page's host must be answered with proceed and the
        // pair from AppUtils.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answered[0] = user;
                answered[1] = password;
            }
        }, "navi.example", "ID And PASS");
        assertArrayEquals(new String[] {AppUtils.getSkyPrefix(), AppUtils.getConfigKey()}, answered);
        // A login the WebView has not stored is cancelled, so the page load ends.
        final boolean[] cancelled = new boolean[1];
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, "navi.example", "Other realm");
        assertTrue(cancelled[0]);

        // Error -2 is a failed host lookup; this load error must close help and bring the same map
        // back.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", shadowOf(web).getLastLoadedUrl());
        assertSame(host.stack.get(0).get(), host.waitFor(RouteMapActivity.class, 10000));
    }

    /** Launches on first run, free navi and free walk in Castle Town, then the map's Menu, Help. */
    private HelpActivity help() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        host.tap("Menu");
        // Select#2 is the menu entry that has to open help.
        host.tap("Select#2");
        HelpActivity help = host.waitFor(HelpActivity.class, 10000);
        assertNotNull(help);
        return help;
    }

    /** The WebView's own store of HTTP logins per host and realm, which Robolectric's WebView leaves out. */
    @Implements(WebView.class)
    public static class LoginWebView extends ShadowWebView {
        /**
         * Logins keyed by host and realm joined with a space; a later put for the same pair
         * replaces the earlier one.
         */
        private final Map<String, String[]> logins = new HashMap<String, String[]>();

        @Implementation
        protected void setHttpAuthUsernamePassword(String host, String realm, String user, String password) {
            logins.put(host + " " + realm, new String[] {user, password});
        }

        @Implementation
        protected String[] getHttpAuthUsernamePassword(String host, String realm) {
            // Null when nothing was stored for the pair, which is what the Other realm request
            // meets.
            return logins.get(host + " " + realm);
        }
    }

    /**
     * Depth-first search of the view tree; returns the first WebView met, or null when there is
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
