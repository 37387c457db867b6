/*
 * Drives the app on Robolectric through an `AppHost` from first launch to the route map in near
 * navigation, then checks the user log this screen writes and the End item of the options menu.
 * `nearMap` leads each test through the startup screens. `logFile` picks the newest file in the
 * `user_log_13` directory. Both tests read the log file's 14-digit name as the time the log was
 * opened. The first test checks the log's header and its first fix. The second test checks that
 * the same time and fix reach the server on End, and that the log and the stored settings are
 * cleared after the upload.
 */
package info.sybevex.komoro.navigation.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.setting.MenuActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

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
    public void nearMapLogsTheFixesToAFileNamedByItsCreationTimeEachTimeItIsCreated() throws Exception {
        Activity map = nearMap();
        // This fix is given after the map is open, so it is the first fix record in the log, after
        // the five header lines checked below.
        host.gps(36.3281, 138.4262);
        File first = logFile();
        List<String> lines = Files.readAllLines(first.toPath());
        String uuid = NavigationSettings.getOrCreateUuid(map);
        // The header is five lines: two fixed values, the area, this device's id and the time; the
        // time equals the file name without `.log`.
        assertEquals(List.of("1.0.0", "3", "AreaID,1", "MobileID," + uuid, "Utc," + first.getName().replace(".log", "")),
                lines.subList(0, 5));
        // The sixth line is a timestamp written as yyyy-MM-dd HH:mm:ss, then the fix sent above.
        assertTrue(lines.get(5), lines.get(5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,36.3281,138.4262"));

        // File names run only to the second, so more than a second has to go by before the
        // recreate for the new log's name to differ from the first and sort after it.
        host.run(1100);
        // Only the controller holding the map activity is recreated, so every other screen on the
        // stack stays as it was.
        for (ActivityController<? extends Activity> c : host.stack) {
            if (c.get() == map) {
                c.recreate();
            }
        }
        File second = logFile();
        assertTrue(second.getName().compareTo(first.getName()) > 0);
        assertEquals("Utc," + second.getName().replace(".log", ""), Files.readAllLines(second.toPath()).get(4));
    }

    @Test
    public void endFromAScreensOptionsUploadsTheUserLogThenResetsTheSettingsAndEndsTheApp() throws Exception {
        Activity map = nearMap();
        host.gps(36.3281, 138.4262);
        File log = logFile();
        // Rewrites the 14 digits of the name, split 4-2-2-2-2-2, into the dash, space and colon
        // form that the upload carries in its `utc` field and its `<Utc>` element.
        String time = log.getName().replaceAll("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\.log", "$1-$2-$3 $4:$5:$6");

        host.tap("Menu");
        assertNotNull(host.waitFor(MenuActivity.class, 10000));
        host.tap("menu:" + map.getString(R.string.end));
        assertTrue(host.texts().contains(map.getString(R.string.finishing_message)));
        // Polls up to 100 times, 100 each, until the static `AppHost.exited` flag is set, because
        // the upload and the shutdown finish later than the tap.
        for (int i = 0; i < 100 && !AppHost.exited; i++) {
            host.run(100);
        }
        assertTrue(AppHost.exited);
        // Only the first request to `set_userlog.php` is inspected.
        Map<String, String> sent = host.server.requests("set_userlog.php").get(0).params;
        assertEquals("1", sent.get("l_area"));
        assertEquals(NavigationSettings.getOrCreateUuid(map), sent.get("mobile_id"));
        assertEquals(time, sent.get("utc"));
        assertTrue(sent.get("logs"), sent.get("logs").contains("<Utc>" + time + "</Utc>"));
        assertTrue(sent.get("logs"), sent.get("logs").contains("<Loc>36.3281,138.4262</Loc>"));
        // Once uploaded, the log file is gone from the directory.
        assertFalse(log.exists());
        SharedPreferences prefs = map.getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE);
        // Each default passed to the getters differs from the value expected, so these checks pass
        // only if the reset really stored false and -1.
        assertFalse(prefs.getBoolean("MoreThanOnce", true));
        assertEquals(-1L, prefs.getLong("SelectedRoute", 0));
        for (String key : new String[] {"Language", "Area", "NaviMode", "RoutingMode"}) {
            assertEquals(key, -1, prefs.getInt(key, 0));
        }
    }

    /** Launches on first run, agrees to the location use, near navi with a GPS fix, Castle Town, free walk. */
    private Activity nearMap() {
        // On a first run the app opens on the agreement box, whose accept button leads on to the
        // navigation mode choice.
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#0");
        // In near navigation the area list comes up only after a position fix.
        host.gps(36.3275, 138.4256);
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        // The map gets a longer wait than the other screens.
        Activity map = host.waitFor(RouteMapActivity.class, 20000);
        assertNotNull(map);
        return map;
    }

    /** The newest user log file; each is named by its creation time. */
    private static File logFile() {
        // The names are all 14 digits, so sorting them by name also sorts them by time, and the
        // last is the newest; an empty directory makes the last-index access throw.
        File[] files = new File(NavigationSettings.getNaviDir(), "user_log_13").listFiles();
        Arrays.sort(files);
        for (File f : files) {
            assertTrue(f.getName(), f.getName().matches("\\d{14}\\.log"));
        }
        return files[files.length - 1];
    }
}
