/*
 * Robolectric tests of the navi mode screen. Select#0 starts near navi, which waits for a GPS fix;
 * Select#1 is free navi; Select#2 opens the summer page; two link views open web pages. host.gps
 * feeds fixes to the app. The shadow LocationManager shows whether a GPS listener is still
 * registered, and host.outside collects the intents sent outside the app. naviMode() brings each
 * test to the screen through the consent panel on first run.
 */
package info.sybevex.komoro.navigation.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NaviModeActivityTest {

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
    public void nearNaviWaitsForTheFirstFixThenOffersTheAreasAroundIt() {
        Activity navi = naviMode();
        host.tap("Select#0");
        // Near navi shows the waiting message and sets mode 1 before any fix arrives.
        assertTrue(host.texts().contains(navi.getString(R.string.gps_getting)));
        assertEquals(1, NavigationSettings.getNaviMode());
        // The overlay eats a finger on the free navi button behind it.
        View free = host.find("Select#1");
        // getLocationInWindow gives the button's top-left corner; adding half its size aims at its
        // centre.
        int[] at = new int[2];
        free.getLocationInWindow(at);
        // A raw touch on the root view, not a tap on the button itself, so the touch passes
        // through whatever view now lies on top of the button.
        host.touch(free.getRootView(), at[0] + free.getWidth() / 2f, at[1] + free.getHeight() / 2f);
        host.run(500);
        // Still on this screen with mode still 1: the touch never reached free navi.
        assertTrue(host.current() instanceof NaviModeActivity);
        assertEquals(1, NavigationSettings.getNaviMode());

        // At the centre of the free area, far outside the paid area's radius.
        host.gps(36.3275, 138.4256);
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        assertTrue(host.texts().contains("Castle Town"));
        // Highlands lies far from this fix, so only the nearby area is offered.
        assertFalse(host.texts().toString().contains("Highlands"));
    }

    @Test
    public void abortOrBackStopsTheGpsSoALaterFixOpensNothing() {
        Activity navi = naviMode();
        host.tap("Select#0");
        // The wait registers a GPS listener. Abort must remove it, or the fix sent below would
        // still open the area list.
        assertFalse(gpsListeners().isEmpty());
        host.tap(navi.getString(R.string.abort_string));
        assertFalse(host.texts().contains(navi.getString(R.string.gps_getting)));
        assertTrue(gpsListeners().isEmpty());
        host.gps(36.3275, 138.4256);
        host.run(500);
        assertTrue(host.current() instanceof NaviModeActivity);

        // Back during the wait leaves the app; the wait ends with the screen.
        host.tap("Select#0");
        // A second wait is ended by Back rather than abort. The screen is destroyed after 1500 ms
        // of app time, and its listener is gone with it.
        navi.onBackPressed();
        host.run(1500);
        assertTrue(navi.isDestroyed());
        assertTrue(gpsListeners().isEmpty());
        host.gps(36.3275, 138.4256);
        // waitFor returns null when the screen never appears, so a null within 1 s shows the late
        // fix opened nothing.
        assertNull(host.waitFor(AreaSelectActivity.class, 1000));
    }

    @Test
    public void nearNaviWithGpsOffOpensTheLocationSettingsAndAsksToTurnItOn() {
        // GPS is switched off before launch, so near navi has no provider to wait on.
        host.gpsOff();
        Activity navi = naviMode();
        host.tap("Select#0");
        // The newest intent sent outside the app is the last one recorded.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
        assertEquals(navi.getString(R.string.gps_on_setting),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(host.texts().contains(navi.getString(R.string.gps_getting)));
        assertTrue(host.current() instanceof NaviModeActivity);
    }

    @Test
    public void freeNaviStopsTheGpsAndOffersEveryArea() {
        naviMode();
        // Near navi far from every area: none is offered, and OK returns here with the GPS still on.
        host.tap("Select#0");
        // A fix far from every area: the area list opens with nothing to pick, and OK leads back
        // to navi mode.
        host.gps(35.0, 135.0);
        Activity area = host.waitFor(AreaSelectActivity.class, 20000);
        host.tap("OK");
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        // Returning from the area list leaves the near navi GPS listener registered. Free navi is
        // the step that removes it.
        assertFalse(gpsListeners().isEmpty());

        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        assertTrue(gpsListeners().isEmpty());
        assertEquals(2, NavigationSettings.getNaviMode());
        assertTrue(host.texts().contains("Castle Town"));
        // Free navi lists every area. The paid one carries the area_status_no_buy suffix in
        // parentheses.
        assertTrue(host.texts().contains("Highlands (" + area.getString(R.string.area_status_no_buy) + ")"));
    }

    @Test
    public void linksOpenTheSummerPageWhoseBackButtonsReturnAndTheTwoWebPages() {
        Activity navi = naviMode();
        // Each round uses the i-th button labelled back on the summer page, so three different
        // back buttons are each shown to return to navi mode.
        for (int i = 0; i < 3; i++) {
            host.tap("Select#2");
            Activity summer = host.waitFor(AnoSummerActivity.class, 20000);
            assertNotNull(summer);
            assertTrue(host.texts().contains(summer.getString(R.string.natsu_exp2_7_2)));
            host.tap(backButton(summer.getString(R.string.back), i));
            assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
            assertTrue(summer.isFinishing());
        }

        // Both link views send ACTION_VIEW intents for their web pages, and navi mode stays the
        // current screen.
        host.tap("@safe_community");
        Intent city = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, city.getAction());
        assertEquals("http://www.city-office.example/www/contents/1268641721169/index.html", city.getDataString());
        host.tap("@asama_club");
        Intent mountain = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, mountain.getAction());
        assertEquals("http://mountain-info.example/", mountain.getDataString());
        assertTrue(host.current() == navi);
    }

    /** Launches on first run and agrees to the consent panel. */
    private Activity naviMode() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        Activity navi = host.waitFor(NaviModeActivity.class, 20000);
        assertNotNull(navi);
        return navi;
    }

    /** The n-th button of the screen that reads the label. */
    private View backButton(String label, int n) {
        View v;
        // host.find(label + "#" + i) is read as the i-th view with that label, and the loop stops
        // at the first null. Non-button views with the same text are skipped. Because n-- is
        // compared before it decrements, n = 1 skips the first Button and returns the second.
        for (int i = 0; (v = host.find(label + "#" + i)) != null; i++) {
            if (v instanceof Button && n-- == 0) {
                return v;
            }
        }
        // Fewer than n + 1 buttons with the label fail the test here.
        throw new AssertionError("no button " + label);
    }

    private static List<LocationListener> gpsListeners() {
        // The shadow of the system LocationManager lists the listeners the app registered for the
        // GPS provider.
        LocationManager lm = (LocationManager) AppHost.context().getSystemService(Context.LOCATION_SERVICE);
        return shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER);
    }
}
