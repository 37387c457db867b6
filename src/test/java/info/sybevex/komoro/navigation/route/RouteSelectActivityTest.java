/*
 * Drives the app through AppHost the way a user would, from first launch to the guided route list
 * of Castle Town, then checks what the list shows and where its buttons lead. Each test gets a
 * fresh AppHost in setUp, which is closed in tearDown, and openList performs the taps every test
 * needs before its own assertions. Route and spot state is read back through NavigationSettings,
 * and server traffic is inspected or scripted through host.server; the empty-route test scripts
 * its answer before calling openList.
 */
package info.sybevex.komoro.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The route list, reached as a user does: free navi, Castle Town, guided route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteSelectActivityTest {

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
    public void listShowsEachRouteWithItsThumbnailNameExplanationAndButtons() {
        RouteSelectActivity list = openList();
        assertEquals(List.of("Castle town walk", "A walk through the castle grounds", "Details", "Start",
                "Station stroll", "Shops near the station", "Details", "Start"), host.texts());
        Route walk = NavigationSettings.getSpotManager().findRoute(11);
        // Thumbnails arrive after the list is shown, so the host is run in steps of 50 for at most
        // 100 rounds, stopping as soon as route 11's bitmap shows in an image view; if it never
        // does, the asserts below fail.
        for (int i = 0; i < 100 && !thumbnails(list.getContainer()).contains(walk.getImage()); i++) {
            host.run(50);
        }
        assertNotNull(walk.getImage());
        // Decoded at half size, from the 160x120 image the server sends.
        assertEquals(80, walk.getImage().getWidth());
        // The host's server must have received at least one request for route11.png.
        assertFalse(host.server.requests("route11.png").isEmpty());
        List<Bitmap> shown = thumbnails(list.getContainer());
        assertTrue(shown.contains(walk.getImage()));
        // The other row has to fall back to the list's noImageBitmap.
        assertTrue(shown.contains(list.noImageBitmap));
        // Both buttons of a row are in view in full.
        View start = host.find("Start#1");
        Rect seen = new Rect();
        // getGlobalVisibleRect is true when any part of the view is on screen; matching the
        // visible height against the full height of the same row's Details button shows nothing is
        // cut off vertically, given both buttons are equally tall.
        assertTrue(start.getGlobalVisibleRect(seen));
        assertEquals(host.find("Details#1").getHeight(), seen.height());
    }

    @Test
    public void startSelectsTheRouteSortsTheSpotsByDistanceAndOpensTheMapWithIt() {
        RouteSelectActivity list = openList();
        final double lat = NavigationSettings.getLocationTracker().getLatitude();
        final double lng = NavigationSettings.getLocationTracker().getLongitude();
        // Expected order: a copy of the tags sorted nearest first from the tracker's current
        // position; List.sort is stable, so spots at equal distance keep their present order.
        List<CampaignData> nearestFirst = new ArrayList<CampaignData>(NavigationSettings.getSpotManager().getTags());
        nearestFirst.sort(Comparator.comparingDouble(s -> distance(lat, lng, s)));
        // The order must differ before the tap, or the check after it would pass without any
        // sorting.
        assertNotEquals(nearestFirst, NavigationSettings.getSpotManager().getTags());

        // Start#1 is the row of route 12, as the intent extra and the stored preference below
        // show.
        host.tap("Start#1");
        assertEquals(nearestFirst, NavigationSettings.getSpotManager().getTags());
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 20000);
        assertNotNull(map);
        assertEquals(12L, map.getIntent().getLongExtra("SelectedRouteID", 0));
        assertTrue(host.texts().contains("Station stroll"));
        // Mode 0 opens the preferences privately, and the default of -1 makes a missing value
        // fail.
        assertEquals(12L, AppHost.context().getSharedPreferences("NavigationPreference", 0).getLong("SelectedRoute", -1));
        assertTrue(NavigationSettings.getSpotManager().findRoute(12).getSelectedTime() > 0);
        // The list finishes itself, so going back from the map does not return to it.
        assertTrue(list.isFinishing());
    }

    @Test
    public void detailOpensTheRouteDetailOfThatRouteOverTheList() {
        RouteSelectActivity list = openList();
        host.tap("Details#1");
        RouteDetailActivity detail = host.waitFor(RouteDetailActivity.class, 10000);
        assertNotNull(detail);
        assertEquals(12L, detail.getIntent().getLongExtra("SelectedRouteID", 0));
        assertTrue(host.texts().contains("About the Soba House."));
        // Unlike Start, Details opens on top and leaves the list alive.
        assertFalse(list.isFinishing());
    }

    @Test
    public void noRouteShowsTheOkDialogWhoseOkOpensTheMapInFreeMode() {
        host.server.answer("get_route.php", 200, "<Routes>\n</Routes>\n");
        RouteSelectActivity list = openList();
        // An empty Routes element leaves no rows, only the empty message and the button label with
        // its surrounding spaces.
        assertEquals(List.of(list.getString(R.string.route_select_empty), " OK "), host.texts());
        host.tap("OK");
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        assertTrue(list.isFinishing());
        // The routing mode read back after OK must be 2.
        assertEquals(2, NavigationSettings.getRoutingMode());
    }

    /** Launches on first run and goes to the guided route list of Castle Town in free navi. */
    private RouteSelectActivity openList() {
        host.launch();
        host.tap("Agree");
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#1");
        RouteSelectActivity list = host.waitFor(RouteSelectActivity.class, 20000);
        assertNotNull(list);
        return list;
    }

    /**
     * Straight-line distance in metres from the given point to the spot, as
     * Location.distanceBetween writes it into the first slot of the array.
     */
    private static double distance(double lat, double lng, CampaignData spot) {
        float[] result = new float[1];
        Location.distanceBetween(lat, lng, spot.getLocation().getLatitude(), spot.getLocation().getLongitude(), result);
        return result[0];
    }

    /** The bitmaps the image views under the view show. */
    private static List<Bitmap> thumbnails(View v) {
        // Walks the tree depth first, parent before children; image views with no drawable or a
        // drawable that is not a BitmapDrawable add nothing.
        List<Bitmap> found = new ArrayList<Bitmap>();
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            found.add(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(thumbnails(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }
}
