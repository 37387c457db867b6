/*
 * Drives the app through its real screens with an AppHost (launch, agree, pick the navigation
 * mode, the area and the route) to reach RouteMapActivity. It then feeds GPS fixes, compass
 * headings, touches and taps, and checks the map. Some checks read state: zoom level, the overlays
 * in MapView.getOverlays() and the statuses of route points. Others read pixels drawn into
 * bitmaps, matching icon centre pixels against decoded drawables and line colours by their
 * strongest channel. Places become view pixels through the map's projection, and window pixels by
 * turning them against the sensor heading, because the map's wrapper view is turned.
 */
package info.sybevex.komoro.navigation.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.setting.LogActivity;
import info.sybevex.komoro.navigation.setting.MenuActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.tree.SlideMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Landscape 800x480dp at mdpi makes one dp one pixel, so the pixel offsets passed to at(view,
 * place, up) line up with drawn icons. NATIVE graphics mode makes draw() render real pixels for
 * the colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteMapActivityTest {

    // Points of the route "Castle town walk": Main Gate (start spot), a corner, Keep Site, a corner, Local Museum (goal).
    private static final double[][] ROUTE = {{36.3275, 138.4256}, {36.3278, 138.4256}, {36.3281, 138.4263},
        {36.32855, 138.4263}, {36.329, 138.4271}};
    /**
     * These are the same array objects as rows 0 and 2 of ROUTE, so a spot and its route point
     * share exact coordinates.
     */
    private static final double[] MAIN_GATE = ROUTE[0];
    private static final double[] KEEP_SITE = ROUTE[2];
    /**
     * Not on the route, so it is only ever a spot target, shown with its own category icon.
     */
    private static final double[] TOURIST_INFO = {36.3272, 138.425};
    /** 35 m south-east of the Main Gate, near no point of the route. */
    private static final double[] AWAY = {36.3273, 138.4259};

    /**
     * A new one is made in setUp for each test and closed in tearDown. It drives the app and its
     * server answers, and it records requests.
     */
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
    public void openingDrawsTheRouteTheSpotsByCategoryAndTheOwnPositionAQuarterScreenBelowTheCentre() {
        RouteMapActivity map = open(AWAY, true);
        MapView view = mapView(map);
        // Drawn once here; every pixel check below reads this same bitmap.
        Bitmap drawn = draw(view);

        assertTrue(host.texts().contains("Castle town walk"));
        assertEquals(19, view.getZoomLevel());
        // While the map follows the fix, the own position is horizontally centred and a quarter of
        // the screen height below the vertical centre. The one-pixel slack covers rounding.
        Point own = at(view, AWAY);
        assertEquals(view.getWidth() / 2, own.x, 1);
        assertEquals(view.getHeight() / 2 + NavigationSettings.getScreenHeight() / 4, own.y, 1);
        // The own-position icon's middle is 14 - 6 = 8 pixels above the fix.
        assertIcon(map, drawn, at(view, AWAY, 14 - 6), R.drawable.map_myself);
        // The start spot has the start icon, a sight the first category's, the information office its own.
        assertIcon(map, drawn, at(view, MAIN_GATE, 18), R.drawable.mapicon_start);
        assertIcon(map, drawn, at(view, KEEP_SITE, 16), R.drawable.mapicon1);
        assertIcon(map, drawn, at(view, TOURIST_INFO, 16), R.drawable.mapicon9);
        // Mode 1 marker overlays are the spot icons.
        assertEquals(12, markers(view, 1).size());
        // The route's line runs green from the Main Gate north to the corner, then to the Keep Site.
        assertGreen(drawn, between(at(view, ROUTE[0]), at(view, ROUTE[1])));
        assertGreen(drawn, between(at(view, ROUTE[1]), at(view, ROUTE[2])));
    }

    @Test
    public void headingTurnsTheMapAndDragsAndTapsAreTurnedBackToMatch() {
        // Free navigation on free walk, so no GPS fix is sent.
        RouteMapActivity map = open(null, false);
        MapView view = mapView(map);
        face(120);
        // Two degrees of slack, because the app averages the sensor reports that face() sends.
        assertEquals(120, NavigationSettings.getOrientationSensor().getHeading(), 2);

        // The icon stands turned with the map where the heading turns it.
        Point info = shown(view, TOURIST_INFO, 16);
        // The wrapper is drawn rather than the MapView, because the turn is applied around the map
        // view.
        assertIcon(map, draw((View) view.getParent()), info, R.drawable.mapicon9);
        // A drag 100 pixels up takes the map with the finger.
        drag(map, 300, 300, 0, -100);
        Point moved = shown(view, TOURIST_INFO, 16);
        assertEquals(info.x, moved.x, 6);
        assertEquals(info.y - 100, moved.y, 6);
        // A finger on the icon as it is shown opens that spot's card.
        host.touch(map.getWindow().getDecorView(), moved.x, moved.y);
        SpotCard card = find(map.getWindow().getDecorView(), SpotCard.class);
        assertEquals("Tourist Information", card.getSpot().getName());
    }

    @Test
    public void dragStopsFollowingThePositionAndHereFollowsItAgain() {
        RouteMapActivity map = open(AWAY, false);
        MapView view = mapView(map);
        // Where the followed position is drawn before the drag; "Here" must put the position back
        // there.
        Point follow = at(view, AWAY);
        drag(map, 300, 300, -80, -60);
        host.gps(MAIN_GATE[0], MAIN_GATE[1]);
        pass(4);
        // Mode 0 is the own-position marker. 36.3275 × 1E6 = 36327500, so the marker did take the
        // new fix even though the map no longer follows it.
        assertEquals(36327500, markers(view, 0).get(0).getPoint().getLatitudeE6());
        // The Main Gate is drawn more than 50 pixels off the followed spot, so the map did not
        // recentre on the fix.
        assertTrue(Math.abs(at(view, MAIN_GATE).x - follow.x) > 50);

        host.tap("Here");
        assertEquals(follow.x, at(view, MAIN_GATE).x, 1);
        assertEquals(follow.y, at(view, MAIN_GATE).y, 1);
    }

    @Test
    public void zoomButtonsAndTheControlsShownOnATouchChangeTheZoomWithinItsLimit() {
        RouteMapActivity map = open(null, false);
        MapView view = mapView(map);
        ZoomControls zoom = find(map.getWindow().getDecorView(), ZoomControls.class);
        // Nothing shown until the map is touched; find() skips hidden views.
        assertNull(zoom);

        host.touch(map.getWindow().getDecorView(), 300, 100);
        zoom = find(map.getWindow().getDecorView(), ZoomControls.class);
        assertNotNull(zoom);
        // Child 0 zooms out: 19 → 18. Child 1, tapped three times, goes 18 → 19 → 20 and stays at
        // 20, the limit.
        host.tap(((ViewGroup) zoom).getChildAt(0));
        assertEquals(18, view.getZoomLevel());
        for (int i = 0; i < 3; i++) {
            host.tap(((ViewGroup) zoom).getChildAt(1));
        }
        assertEquals(20, view.getZoomLevel());

        // After 4 seconds with no touch the controls hide again.
        pass(4);
        assertNull(find(map.getWindow().getDecorView(), ZoomControls.class));

        // The on-screen buttons work without the controls: 20 → 19 → 20.
        host.tap(map.getString(R.string.map_btn_zoom_out));
        assertEquals(19, view.getZoomLevel());
        host.tap(map.getString(R.string.map_btn_zoom_in));
        assertEquals(20, view.getZoomLevel());
    }

    @Test
    public void routeSearchDrawsTheWalkingRouteRemovesTheSpinnerAndASecondSearchWorks() {
        RouteMapActivity map = open(null, false);
        MapView view = mapView(map);
        search(map, TOURIST_INFO);
        // The spinner counts as removed once loadingLayout is detached from its parent.
        waitUntil(() -> map.loadingLayout.getParent() == null);
        assertEquals(1, host.server.requests("xml").size());
        // The stand-in's route goes south from the position (the Main Gate) to the spot's latitude, then west to it.
        double[] corner = {TOURIST_INFO[0], MAIN_GATE[1]};
        Bitmap drawn = draw(view);
        // The midpoint of each of the two legs must be drawn blue.
        assertBlue(drawn, between(at(view, MAIN_GATE), at(view, corner)));
        assertBlue(drawn, between(at(view, corner), at(view, TOURIST_INFO)));

        search(map, TOURIST_INFO);
        waitUntil(() -> map.loadingLayout.getParent() == null);
        // A repeated search sends a new request instead of reusing the first answer.
        assertEquals(2, host.server.requests("xml").size());
    }

    @Test
    public void routeSearchThatFailsAsksTheSecondServerOnceThenRemovesTheSpinner() {
        // Both route servers answer 500 with an empty body.
        host.server.answer("xml", 500, "");
        host.server.answer("route_getter.php", 500, "");
        RouteMapActivity map = open(null, false);
        search(map, TOURIST_INFO);
        waitUntil(() -> map.loadingLayout.getParent() == null);
        // Another 500 ms after the spinner is gone lets any late retry show up in the counts
        // below.
        host.run(500);
        assertEquals(1, host.server.requests("xml").size());
        assertEquals(1, host.server.requests("route_getter.php").size());
        // No searched-route line overlay was added; count() matches the exact class.
        assertEquals(0, count(mapView(map), StyledRouteLineOverlay.class));
    }

    @Test
    public void buttonsOpenNothingWhileACardIsOpenAndTheirScreensWithTheRouteOnceItIsClosed() {
        RouteMapActivity map = open(null, true);
        // The card is opened but no route is asked for, so it stays open.
        search(map, TOURIST_INFO, false);
        for (String button : new String[] {"Menu", "List", "AR"}) {
            host.tap(button);
            // While the card is open, each button leaves this same map in front.
            assertSame(map, host.current());
        }

        host.tap("@batsu_button");
        host.tap("AR");
        ARActivity ar = host.waitFor(ARActivity.class, 10000);
        // The AR screen receives the guided route's id, 11.
        assertEquals(11L, ar.getIntent().getLongExtra("SelectedRouteID", 0));
    }

    @Test
    public void nearARoutePointBeforeNavigatingAsksToStartAndYesPassesThePointsUpToIt() {
        // Guided route at the Keep Site, which is not the start spot, so navigation does not start
        // by itself; after 5 seconds it asks.
        RouteMapActivity map = open(KEEP_SITE, true);
        pass(5);
        assertTrue(host.texts().contains(map.getString(R.string.map_navi_message)));
        host.tap(map.getString(R.string.map_navi_Cancel_btn));
        pass(5);
        assertFalse(host.texts().contains(map.getString(R.string.map_navi_message)));
        // Cancel leaves every point Unpassed.
        assertEquals("Unpassed Unpassed Unpassed Unpassed Unpassed", states(map));

        // Leaving and coming back makes the app ask again.
        host.gps(AWAY[0], AWAY[1]);
        pass(5);
        host.gps(KEEP_SITE[0], KEEP_SITE[1]);
        pass(5);
        host.tap(map.getString(R.string.map_navi_btn));
        assertFalse(host.texts().contains(map.getString(R.string.map_navi_message)));
        assertTrue(map.selectedRoute.isNavigating());
        // Yes passes all points up to the Keep Site (indexes 0 to 2) and starts navigating.
        assertEquals("Passed Passed Passed Unpassed Unpassed", states(map));
    }

    @Test
    public void skippingAheadWhileNavigatingOffersTheShortcutWhoseYesPassesThePointsUpToThere() {
        // The fix is at the start spot, so navigation starts by itself and passes the first point.
        RouteMapActivity map = open(MAIN_GATE, true);
        pass(5);
        assertTrue(map.selectedRoute.isNavigating());
        assertEquals("Passed Unpassed Unpassed Unpassed Unpassed", states(map));

        // Jumping to index 2 skips index 1, which brings up the shortcut offer.
        host.gps(KEEP_SITE[0], KEEP_SITE[1]);
        pass(5);
        assertTrue(host.texts().contains(map.getString(R.string.map_shortcut_title)));
        host.tap(map.getString(R.string.map_shortcut_btn));
        assertFalse(host.texts().contains(map.getString(R.string.map_shortcut_title)));
        // Yes passes indexes 0 to 2, the same as reaching them in order.
        assertEquals("Passed Passed Passed Unpassed Unpassed", states(map));
        pass(5);
        // The offer does not come back once it has been taken.
        assertFalse(host.texts().contains(map.getString(R.string.map_shortcut_title)));
    }

    @Test
    public void pointsPassInOrderGetOldFarFromTheNextAndPassAgainOnComingBack() {
        RouteMapActivity map = open(MAIN_GATE, true);
        pass(5);
        // 144 m south of the corner that comes next.
        host.gps(36.3265, 138.4256);
        pass(5);
        // Far from the next point, the route is out of route and the point already passed turns
        // PassedOld.
        assertTrue(map.selectedRoute.isOutOfRoute());
        assertEquals("PassedOld Unpassed Unpassed Unpassed Unpassed", states(map));

        host.gps(MAIN_GATE[0], MAIN_GATE[1]);
        pass(5);
        assertFalse(map.selectedRoute.isOutOfRoute());
        // Back at the passed point, it returns to Passed and the route is back on route.
        assertEquals("Passed Unpassed Unpassed Unpassed Unpassed", states(map));
        // The next point reached in order passes.
        host.gps(ROUTE[1][0], ROUTE[1][1]);
        pass(5);
        assertEquals("Passed Passed Unpassed Unpassed Unpassed", states(map));
    }

    @Test
    public void positionLogIsDrawnAlsoWithAPartlySetFilter() {
        RouteMapActivity map = open(AWAY, false);
        // The filter is changed before any fix is logged, so the log is drawn with a filter that
        // is only partly set.
        filterOut("Food");
        // The first fix since the map opened is logged, the next one too soon after it is not.
        host.gps(MAIN_GATE[0], MAIN_GATE[1]);
        host.gps(AWAY[0], AWAY[1]);
        host.tap("Menu");
        host.waitFor(MenuActivity.class, 10000);
        host.tap("Select#2");
        LogActivity log = host.waitFor(LogActivity.class, 10000);
        if (!NavigationSettings.isNaviActive()) {
            host.tap(log.getString(R.string.log_disp));
        }
        host.tap(log.getString(R.string.setting));
        // The settings button brings back the same map instance, not a new one.
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));

        MapView view = mapView(map);
        // Mode 2 markers are log entries; only the Main Gate fix was logged.
        assertEquals(1, markers(view, 2).size());
        // The log icon's middle is 6 pixels above the logged place.
        assertIcon(map, draw(view), at(view, MAIN_GATE, 6), R.drawable.map_log);
    }

    @Test
    public void filterCommitRedrawsOnlyTheMarkersOfTheCheckedCategories() {
        RouteMapActivity map = open(null, false);
        MapView view = mapView(map);
        filterOut("Sights");
        Bitmap drawn = draw(view);
        Point gate = at(view, MAIN_GATE, 16);
        // In free walk the Main Gate is a plain sight. With Sights filtered out, the pixel where
        // its icon's middle would be must show this plain colour instead of an icon.
        assertEquals(Color.argb(255, 240, 232, 232), drawn.getPixel(gate.x, gate.y));
        // A spot of a category still checked keeps its icon.
        assertIcon(map, drawn, at(view, TOURIST_INFO, 16), R.drawable.mapicon9);
    }

    @Test
    public void aNewRouteFromTheMenuRedrawsTheSameMapForItAndClearsTheSearchedRoute() {
        RouteMapActivity map = open(null, true);
        MapView view = mapView(map);
        search(map, TOURIST_INFO);
        // Wait until the searched route is actually drawn, so clearing it later can be observed.
        waitUntil(() -> count(view, StyledRouteLineOverlay.class) > 0);

        host.tap("Menu");
        host.waitFor(MenuActivity.class, 10000);
        host.tap("Select#3");
        host.waitFor(RouteSelectActivity.class, 10000);
        host.run(500);
        host.tap("Start#1");
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));
        host.run(500);

        assertTrue(host.texts().contains("Station stroll"));
        // Choosing the new route removed the searched-route line.
        assertEquals(0, count(view, StyledRouteLineOverlay.class));
        // The new route's start, which the map centres horizontally, marks with the start icon and
        // joins to its next point with a green line.
        double[] start = {36.3268, 138.4242};
        assertEquals(view.getWidth() / 2, at(view, start).x, 1);
        Bitmap drawn = draw(view);
        assertIcon(map, drawn, at(view, start, 18), R.drawable.mapicon_start);
        assertGreen(drawn, between(at(view, start), at(view, new double[] {36.32635, 138.4242})));
    }

    /**
     * From the start to the map of Castle Town: on-site navigation with a GPS fix at this place, or free navigation
     * when null; on the guided route "Castle town walk", or free walk.
     */
    private RouteMapActivity open(double[] fix, boolean guided) {
        // Each step waits for its screen, and host.run(500) lets the next screen settle before its
        // buttons are tapped.
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        if (fix != null) {
            // On-site mode. The fix is sent right after choosing it, before the area list is
            // awaited.
            host.tap("Select#0");
            host.gps(fix[0], fix[1]);
            assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        } else {
            host.tap("Select#1");
        }
        host.run(500);
        host.tap("Castle Town");
        host.run(500);
        if (guided) {
            // Guided mode: Start#0 starts the first route of the list, "Castle town walk".
            host.tap("Select#1");
            assertNotNull(host.waitFor(RouteSelectActivity.class, 30000));
            host.run(500);
            host.tap("Start#0");
        } else {
            host.tap("Select#0");
        }
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 30000);
        assertNotNull(map);
        host.run(500);
        return map;
    }

    /** Opens the card of the spot at this place and asks for the route there. */
    private void search(RouteMapActivity map, double[] spot) {
        search(map, spot, true);
    }

    /** Opens the card of the spot at this place by a tap on its icon, and asks for the route there if so told. */
    private void search(RouteMapActivity map, double[] spot, boolean route) {
        // 16 pixels up is the middle of a spot icon. shown() turns the point so the touch hits the
        // icon as it is drawn under the current heading.
        Point p = shown(mapView(map), spot, 16);
        host.touch(map.getWindow().getDecorView(), p.x, p.y);
        assertNotNull(find(map.getWindow().getDecorView(), SpotCard.class));
        if (route) {
            host.tap("Route here");
        }
    }

    /** Unchecks this category in the map's filter menu and applies it. */
    private void filterOut(String category) {
        SlideMenuView menu = find(host.current().getWindow().getDecorView(), SlideMenuView.class);
        // The first child of the menu's second child opens the category list; its items appear
        // asynchronously, hence waitUntil.
        host.tap(((ViewGroup) menu.getChildAt(1)).getChildAt(0));
        waitUntil(() -> host.find(category) != null);
        // The toggle is the second child of the row holding the category's label.
        host.tap(((ViewGroup) host.find(category).getParent()).getChildAt(1));
        host.tap("Apply");
    }

    /** Holds the device (its screen's top) toward this heading while the sensors report; the app averages them. */
    private void face(float degrees) {
        // Sixteen equal reports give the app's averaging nothing else to blend in.
        for (int i = 0; i < 16; i++) {
            // In landscape the screen's top is the device's right side, 90 degrees clockwise of its natural top.
            host.heading(degrees - 90);
        }
        // Lets the sensor handling run before the heading is read.
        host.run(300);
    }

    /** A finger put down at this point of the window, moved by (dx, dy) in five steps, and lifted. */
    private void drag(RouteMapActivity map, int x, int y, int dx, int dy) {
        View root = map.getWindow().getDecorView();
        // Every event shares this down time, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Moves go in fifths, 20 ms apart: a dx of -80 gives x + -16, -32, -48, -64 and -80.
            // The float division keeps odd offsets from losing pixels.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y + dy * i / 5f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets the map handle the lifted finger before anything is measured.
        host.run(200);
    }

    /** Lets this many seconds of the app's time pass at once (its timers all run), then settles. */
    private void pass(int seconds) {
        // Advances the main looper's clock, so every delayed task due within the time runs in
        // order.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        host.run(200);
    }

    private void waitUntil(BooleanSupplier condition) {
        // Up to 150 polls of 100 ms, about 15 seconds. The assert afterwards fails the test if the
        // condition never held.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String states(RouteMapActivity map) {
        StringBuilder s = new StringBuilder();
        for (Object p : map.selectedRoute.getPoints()) {
            // Joins the statuses in route order with single spaces, for example "Passed Unpassed
            // Unpassed Unpassed Unpassed".
            s.append(s.length() == 0 ? "" : " ").append(((RoutePoint) p).getStatus());
        }
        return s.toString();
    }

    private static MapView mapView(RouteMapActivity map) {
        // The first shown MapView in the window.
        return find(map.getWindow().getDecorView(), MapView.class);
    }

    /** Where the map puts this place, in the map view's pixels. */
    private static Point at(MapView view, double[] place) {
        return at(view, place, 0);
    }

    /** So many pixels above the place on the map: the middle of an icon standing on it. */
    private static Point at(MapView view, double[] place, int up) {
        // Degrees are scaled to E6 integers by a truncating cast, then projected by the map's
        // current centre, zoom and size. A new Point is returned, because none is passed in.
        Point p = view.getProjection().toPixels(new GeoPoint((int) (place[0] * 1E6), (int) (place[1] * 1E6)), null);
        p.y -= up;
        return p;
    }

    /** Where that is shown in the window: the map view's pixel turned against the heading round the wrapper's centre. */
    private static Point shown(MapView view, double[] place, int up) {
        Point p = at(view, place, up);
        View wrapper = (View) view.getParent();
        int[] loc = new int[2];
        wrapper.getLocationInWindow(loc);
        // The turn is about the wrapper's centre, so the map view's pixel is first moved into
        // wrapper coordinates and taken relative to that centre.
        double cx = wrapper.getWidth() / 2.0;
        double cy = wrapper.getHeight() / 2.0;
        double x = p.x + view.getLeft() - cx;
        double y = p.y + view.getTop() - cy;
        // Rotated by minus the heading. At heading 90, a point 100 pixels right of centre (x=100,
        // y=0) comes out at x'=0, y'=-100, 100 pixels above centre.
        double a = Math.toRadians(-NavigationSettings.getOrientationSensor().getHeading());
        return new Point((int) Math.round(loc[0] + cx + x * Math.cos(a) - y * Math.sin(a)),
                (int) Math.round(loc[1] + cy + x * Math.sin(a) + y * Math.cos(a)));
    }

    private static List<MarkerOverlay> markers(MapView view, int mode) {
        List<MarkerOverlay> found = new ArrayList<MarkerOverlay>();
        for (Overlay o : view.getOverlays()) {
            // Marker overlays are told apart only by getMode().
            if (o instanceof MarkerOverlay && ((MarkerOverlay) o).getMode() == mode) {
                found.add((MarkerOverlay) o);
            }
        }
        return found;
    }

    private static int count(MapView view, Class<?> cls) {
        int n = 0;
        for (Overlay o : view.getOverlays()) {
            // Exact class match; subclasses of cls are not counted.
            n += o.getClass() == cls ? 1 : 0;
        }
        return n;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static Point between(Point a, Point b) {
        // Integer midpoint; the halves are truncated.
        return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /** The icon's middle pixel is drawn at this point. */
    private static void assertIcon(RouteMapActivity map, Bitmap drawn, Point p, int icon) {
        Bitmap b = BitmapFactory.decodeResource(map.getResources(), icon);
        // Hex strings make a failed match show both colours. Only the icon's middle pixel is
        // compared, exactly, so the icon must be drawn unscaled and centred on p.
        assertEquals(Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)), Integer.toHexString(drawn.getPixel(p.x, p.y)));
    }

    private static void assertGreen(Bitmap drawn, Point p) {
        int c = drawn.getPixel(p.x, p.y);
        // Green must beat red and blue by more than 60 each. 0xff20c040 passes: 192 > 32 + 60 and
        // 192 > 64 + 60.
        assertTrue(Integer.toHexString(c), Color.green(c) > Color.red(c) + 60 && Color.green(c) > Color.blue(c) + 60);
    }

    private static boolean isBlue(int c) {
        // The same margin test as assertGreen, with blue as the strongest channel.
        return Color.blue(c) > Color.red(c) + 60 && Color.blue(c) > Color.green(c) + 60;
    }

    private static void assertBlue(Bitmap drawn, Point p) {
        assertTrue(Integer.toHexString(drawn.getPixel(p.x, p.y)), isBlue(drawn.getPixel(p.x, p.y)));
    }

    private static <T> T find(View v, Class<T> cls) {
        // isShown() is false for any view below a hidden ancestor, so hidden subtrees give null.
        // This is how absent controls or cards are detected.
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
        // Depth-first, children in index order; the first shown match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
