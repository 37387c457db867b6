/*
 * Checks that MyInformationActivity, started directly from the navi-mode screen, shows its my_info
 * title and loads the bundled my.html page in a WebView. The WebView is found by walking the
 * window's view tree, and Robolectric's shadow reports the last URL it was asked to load.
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
import android.webkit.WebView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;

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
public class MyInformationActivityTest {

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
    public void startedItShowsItsAssetPage() throws Exception {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        Activity mode = host.waitFor(NaviModeActivity.class, 10000);
        // Nothing in the app opens it.
        mode.startActivity(new Intent(mode, MyInformationActivity.class));
        Activity mine = host.waitFor(MyInformationActivity.class, 10000);
        assertNotNull(mine);
        assertTrue(host.texts().contains(mine.getString(R.string.my_info)));
        // Searching from the decor view finds the WebView whatever layout wraps it.
        String url = shadowOf(webView(mine.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("file:///android_asset/my.html", url);
        // Opening the asset proves my.html is packaged; a missing file throws and fails the test.
        mine.getAssets().open("my.html").close();
    }

    /**
     * Depth-first search that returns the first WebView met in child order, or null if the tree
     * has none.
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
