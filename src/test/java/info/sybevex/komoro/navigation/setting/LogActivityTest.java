/*
 * Checks the log setting screen: its first checkbox mirrors NavigationSettings.isNaviActive, and
 * toggling it and saving flips that flag and brings back the same map. The map is reached in near
 * mode by feeding a GPS fix for which the area list offers Castle Town. The log screen is then
 * opened twice through the map's Menu, once to change the setting and once to see that it was
 * kept.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.CheckBox;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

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
public class LogActivityTest {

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
    public void logBoxShowsAndSetsWhetherTheLogIsShownAndSaveReturnsToTheMap() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        // Select#0 is the near mode, which waits for a location; the fix given next lets the area
        // list appear.
        host.tap("Select#0");
        host.gps(36.3275, 138.4256);
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        Activity map = host.waitFor(RouteMapActivity.class, 20000);
        // The flag is read before the change, so the test holds whatever its starting value is.
        boolean before = NavigationSettings.isNaviActive();

        LogActivity log = log();
        assertEquals(before, ((CheckBox) log.checkBoxes.get(0)).isChecked());
        // Tapping the label toggles the first checkbox, and the setting button saves it and closes
        // the screen.
        host.tap(log.getString(R.string.log_disp));
        host.tap(log.getString(R.string.setting));
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));
        assertEquals(!before, NavigationSettings.isNaviActive());
        // A new log screen, opened through a new Menu, starts from the saved value.
        assertEquals(!before, ((CheckBox) log().checkBoxes.get(0)).isChecked());
    }

    /** Opens the log screen through the map's Menu; its row is the third in near mode. */
    private LogActivity log() {
        host.tap("Menu");
        assertNotNull(host.waitFor(MenuActivity.class, 10000));
        host.tap("Select#2");
        LogActivity log = host.waitFor(LogActivity.class, 10000);
        assertNotNull(log);
        return log;
    }
}
