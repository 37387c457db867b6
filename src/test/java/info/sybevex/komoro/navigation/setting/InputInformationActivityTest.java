/*
 * Checks the user information form, started by intent from the Castle Town map since nothing in
 * the app opens it: the URL it loads, the JavaScript bridge named demo, and its HTTP login and
 * load error handling. Both ways out of the form, the bridge's onClick and a load error, must lead
 * to GetDataActivity. Tests call the client callbacks and the bridge method directly instead of
 * running any page script.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.GetDataActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InputInformationActivityTest {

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
    public void formLoadsWithTheMobileIdAndThePagesDemoOnClickGoesToTheDataDownload() throws Exception {
        Activity form = form();
        WebView web = webView(form.getWindow().getDecorView());
        // The expected mobile_id is fetched again after the form has loaded, so the test holds
        // only if getOrCreateUuid returns the id the form already used.
        assertEquals("http://navi.example/Control/form/userinfo/userInfo_input.php?mobile_id="
                + NavigationSettings.getOrCreateUuid(form) + "&c_lang=en", shadowOf(web).getLastLoadedUrl());
        // The page reaches only the bridge's methods marked for JavaScript.
        Object demo = shadowOf(web).getJavascriptInterface("demo");
        // getMethod sees only public methods, so onClick has to be public as well as annotated.
        Method onClick = demo.getClass().getMethod("onClick");
        assertNotNull(onClick.getAnnotation(JavascriptInterface.class));
        // Called through reflection in place of a page script.
        onClick.invoke(demo);
        assertNotNull(host.waitFor(GetDataActivity.class, 10000));
    }

    @Test
    public void anUnstoredLoginIsCancelledAndALoadErrorGoesToTheDataDownload() {
        Activity form = form();
        WebView web = webView(form.getWindow().getDecorView());
        final boolean[] cancelled = new boolean[1];
        // A request for a realm with no matching login must be cancelled.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, "navi.example", "Other realm");
        assertTrue(cancelled[0]);
        // Unlike help, a load error here moves on to the data download instead of back to the map.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", shadowOf(web).getLastLoadedUrl());
        assertNotNull(host.waitFor(GetDataActivity.class, 10000));
    }

    /** Launches on first run to the map of Castle Town, then starts the form, which nothing in the app opens. */
    private Activity form() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        Activity map = host.waitFor(RouteMapActivity.class, 20000);
        map.startActivity(new Intent(map, InputInformationActivity.class));
        Activity form = host.waitFor(InputInformationActivity.class, 10000);
        assertNotNull(form);
        return form;
    }

    /**
     * Depth-first search returning the first WebView in the tree, or null if there is none.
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
