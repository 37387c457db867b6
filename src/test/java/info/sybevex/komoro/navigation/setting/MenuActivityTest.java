/*
 * Checks the map's Menu screen in free and guided mode: which rows it lists and where each row
 * leads. menu() walks from first launch to the map in Castle Town and opens the Menu. The row
 * indexes tapped (Select#n) depend on the mode, because the free menu has no route or log rows.
 * After a row opens another screen, the menu must be finishing once the host has run for 1500 ms.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteDetailActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.util.List;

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
public class MenuActivityTest {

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
    public void freeModeMenuHasNoRouteOrLogRowsAndChangeAreaOpensTheAreaChoice() {
        Activity menu = menu(false);
        List<String> texts = host.texts();
        // Rows found in free mode by their string resources: navi mode, map, help, language change
        // and the credit title.
        for (int id : new int[] {R.string.navi_mode_disp, R.string.map_disp, R.string.help_disp, R.string.lang_change,
                R.string.credit_title1}) {
            assertTrue(texts.contains(menu.getString(id)));
        }
        // The route detail, route select and log rows must not be listed in free mode.
        for (int id : new int[] {R.string.route_detail_disp, R.string.route_select, R.string.log_change}) {
            assertFalse(texts.contains(menu.getString(id)));
        }
        // Row 0 opens the area choice.
        host.tap("Select#0");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        // The host runs for 1500 ms before the check, giving the menu time to finish.
        host.run(1500);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void mapRowBringsBackTheSameMap() {
        Activity menu = menu(false);
        // The map sits just under the menu on the host's stack.
        Activity map = host.stack.get(host.stack.size() - 2).get();
        host.tap("Select#1");
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));
        host.run(1500);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void guideModeRowsOpenTheMapsRouteDetailAndTheRouteList() {
        Activity menu = menu(true);
        // The menu is handed the guided route's id, which is 11 for the first route that Start#0
        // starts.
        assertEquals(11L, menu.getIntent().getLongExtra("SelectedRouteID", 0));
        host.tap("Select#2");
        RouteDetailActivity detail = host.waitFor(RouteDetailActivity.class, 10000);
        assertEquals(11L, detail.getIntent().getLongExtra("SelectedRouteID", 0));
        // Back from the route detail returns to this same menu instance, which stayed open.
        host.tap(detail.getString(R.string.back));
        assertSame(menu, host.waitFor(MenuActivity.class, 10000));
        // Row 3 opens the route list, and the menu then finishes.
        host.tap("Select#3");
        assertNotNull(host.waitFor(RouteSelectActivity.class, 10000));
        host.run(1500);
        assertTrue(menu.isFinishing());
    }

    /** Launches on first run, free navi in Castle Town, free walk or the first guided route, then the map's Menu. */
    private Activity menu(boolean guided) {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        // Select#1 is guided routing through the route list; Select#0 is the free walk.
        host.tap(guided ? "Select#1" : "Select#0");
        if (guided) {
            assertNotNull(host.waitFor(RouteSelectActivity.class, 20000));
            host.tap("Start#0");
        }
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        host.tap("Menu");
        Activity menu = host.waitFor(MenuActivity.class, 10000);
        assertNotNull(menu);
        return menu;
    }
}
