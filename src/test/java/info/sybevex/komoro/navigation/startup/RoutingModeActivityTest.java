/*
 * Robolectric tests of the routing mode screen, where Select#0 is free routing and Select#1 is
 * guide routing. routingMode() reaches the screen by way of consent, free navi and Castle Town.
 * Each test then checks which screen the download leads to, the single spot request and the
 * pending routing mode left in NavigationSettings.
 */
package info.sybevex.komoro.navigation.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoutingModeActivityTest {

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
    public void freeDownloadsTheDataThenOpensTheMap() {
        routingMode();
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        // The spot contents are fetched exactly once on the way to the map.
        assertEquals(1, host.server.requests("get_content.php").size());
        // Free routing leaves pending mode 2 and stores SelectedRoute as -1, meaning no route is
        // chosen.
        assertEquals(2, NavigationSettings.pendingRoutingMode);
        assertEquals(-1L, AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE)
                .getLong("SelectedRoute", 0L));
    }

    @Test
    public void guideDownloadsTheDataThenOpensTheRouteList() {
        routingMode();
        host.tap("Select#1");
        assertNotNull(host.waitFor(RouteSelectActivity.class, 30000));
        assertEquals(1, host.server.requests("get_content.php").size());
        // Guide routing leaves pending mode 1 and opens the route list instead of the map.
        assertEquals(1, NavigationSettings.pendingRoutingMode);
    }

    @Test
    public void guideChosenInALaterAreaChangeAlsoOpensTheRouteList() {
        routingMode();
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        // The map's menu leads back to the area list, so the choice is made again in an area
        // change rather than on first run.
        host.tap("Menu");
        host.tap("Select#0");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        // Guide chosen on this later pass must still reach the route list.
        host.tap("Select#1");
        assertNotNull(host.waitFor(RouteSelectActivity.class, 30000));
    }

    /** Launches on first run, agrees, picks free navi and the free area. */
    private void routingMode() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
    }
}
