/*
 * Checks that the filter screen, started straight by intent from the Castle Town map, turns its
 * ticked boxes into the selected filter ids and shows them ticked again the next time it opens.
 * The test clears every box, ticks two by their labels, applies with the setting button, then
 * reads NavigationSettings and reopens the screen to read the boxes back.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.util.Arrays;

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
public class FilterActivityTest {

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
    public void appliedBoxesBecomeTheMapsFilterAndStartTheNextFilterScreen() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        Activity map = host.waitFor(RouteMapActivity.class, 20000);

        FilterActivity filter = filter(map);
        // Starting from all cleared means only the two taps below decide the result.
        for (Object box : filter.checkBoxes) {
            ((CheckBox) box).setChecked(false);
        }
        host.tap(filter.getString(R.string.spot));
        host.tap(filter.getString(R.string.hotel));
        host.tap(filter.getString(R.string.setting));
        // Applying closes the filter and brings back the same map instance.
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));
        // Ticking spot and hotel must give filter ids 1 and 3, in that order.
        assertEquals(Arrays.asList(1L, 3L), NavigationSettings.getSelectedFilterIds());

        filter = filter(map);
        // Each box adds its id when ticked and 0 otherwise, in list order: seven boxes with the
        // first (id 1) and third (id 3) ticked give 1, 0, 3 and four 0s, that is 1030000.
        StringBuilder checked = new StringBuilder();
        for (Object box : filter.checkBoxes) {
            checked.append(((CheckBox) box).isChecked() ? ((CheckBox) box).getId() : 0);
        }
        assertEquals("1030000", checked.toString());
    }

    /** Starts the filter screen, which nothing in the app opens. */
    private FilterActivity filter(Activity from) {
        from.startActivity(new Intent(from, FilterActivity.class));
        FilterActivity filter = host.waitFor(FilterActivity.class, 10000);
        assertNotNull(filter);
        return filter;
    }
}
