/*
 * Walks from first launch to the guided route list of Castle Town in free navigation, then checks
 * RouteDetailActivity. It checks the texts in order, the colours of the row progress bars, where
 * the movie appears and how spot cards open and close photo and movie panels. It also checks the
 * detail reached from the map's menu. Progress is set directly on the Route object from the spot
 * manager before the detail opens, so the screen has to read it when it builds. Lookups go only
 * over shown views, taken in pre-order.
 */
package info.sybevex.komoro.navigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.setting.MenuActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;
import info.sybevex.komoro.navigation.tree.MovieView;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The route detail, opened from the route list and from the map's menu as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteDetailActivityTest {

    /**
     * The expected bar colours: rows already passed, rows ahead, and the current row.
     */
    private static final int DONE = Color.argb(255, 192, 0, 0);
    private static final int AHEAD = Color.argb(255, 0, 192, 0);
    private static final int CURRENT = Color.argb(255, 255, 192, 128);

    /**
     * A new one for each test, closed in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every media source gets a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare the app's movies.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void detailShowsTheRoutesTimesDistancesAndRowsAndBackReturnsToTheList() {
        RouteSelectActivity list = openList();
        RouteDetailActivity detail = openDetail("Details#0");
        assertEquals(List.of("Route details", "Distance walked: 0.00km", "Time elapsed: 0h 0 min",
                "Distance to goal: 0.24km", "Time to goal: 2h 0 min",
                "Start", "Walking time: 10 min",
                "About the Main Gate.", "Sightseeing time: 30 min", "Walking time: 10 min",
                "About the Keep Site.", "Sightseeing time: 20 min", "Walking time: 10 min",
                "About the Local Museum.", "Sightseeing time: 25 min",
                "Goal", "Back"), host.texts());
        // Nothing is passed yet, so even the Start row is marked ahead.
        assertEquals(AHEAD, bar("Start"));
        assertEquals(AHEAD, bar("About the Main Gate."));
        host.tap(detail.getString(R.string.back));
        // Back finishes the detail and returns to the same list instance.
        assertSame(list, host.waitFor(RouteSelectActivity.class, 10000));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void passedPointsAndTheStartTimeMarkTheCurrentRowAndSetTheCounts() {
        openList();
        // Id 11 is the first guided route, the one behind Details#0.
        Route walk = NavigationSettings.getSpotManager().findRoute(11);
        Location keepSite = new Location("gps");
        keepSite.setLatitude(36.3281);
        keepSite.setLongitude(138.4263);
        // The fix at the Keep Site passes the points up to it.
        walk.updatePassed(keepSite);
        // A start 90 minutes ago gives "Time elapsed: 1h 30 min". Walked 0.10 km plus 0.14 km to
        // go makes the whole 0.24 km.
        walk.setSelectedTime(System.currentTimeMillis() - 90 * 60000L);
        openDetail("Details#0");
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Distance walked: 0.10km",
                "Time elapsed: 1h 30 min", "Distance to goal: 0.14km", "Time to goal: 0h 30 min")));
        assertEquals(DONE, bar("Start"));
        assertEquals(DONE, bar("About the Main Gate."));
        assertEquals(CURRENT, bar("About the Keep Site."));
        assertEquals(AHEAD, bar("About the Local Museum."));
        // Only the current row carries a movie.
        assertNotNull(find(row("About the Keep Site."), MovieView.class));
        assertNull(find(row("About the Main Gate."), MovieView.class));
    }

    @Test
    public void menusRouteDetailRowShowsTheRouteTheMapWasStartedWith() {
        openList();
        // Start#1 starts the second route; the detail from the map's menu must show that route's
        // spots, not the first route's.
        host.tap("Start#1");
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        host.tap("Menu");
        assertNotNull(host.waitFor(MenuActivity.class, 10000));
        host.tap("Select#2");
        assertNotNull(host.waitFor(RouteDetailActivity.class, 10000));
        assertTrue(host.texts().containsAll(List.of("About the Soba House.", "About the Gift Shop.", "About the Station Inn.")));
        assertFalse(host.texts().contains("About the Main Gate."));
    }

    @Test
    public void spotRowOpensItsCardWithoutRouteSearchWhosePhotoMovieAndCloseWork() {
        openList();
        openDetail("Details#0");
        host.tap("Goal");
        // The Goal row opens no card.
        assertNull(shown(SpotCard.class));
        host.tap("About the Main Gate.");
        SpotCard card = shown(SpotCard.class);
        assertNotNull(card);
        assertTrue(host.texts().containsAll(List.of("Main Gate", "Ote-mon")));
        // A card opened from the detail offers no route search.
        assertNull(host.find(card.getContext().getString(R.string.routesearch)));

        host.tap(find(card, ToggleImageView.class));
        assertNotNull(shown(ImagePanel.class));
        // The photo panel hides the card while it is open, and closing the panel shows the card
        // again.
        assertFalse(card.isShown());
        host.tap(button(shown(ImagePanel.class), R.drawable.batsu_button));
        assertNull(shown(ImagePanel.class));
        assertTrue(card.isShown());

        host.tap(button(card, R.drawable.background_button_movie));
        assertNotNull(shown(VideoPanel.class));
        assertFalse(card.isShown());
        host.tap(button(shown(VideoPanel.class), R.drawable.batsu_button));
        assertNull(shown(VideoPanel.class));
        assertTrue(card.isShown());

        host.tap(button(card, R.drawable.batsu_button));
        assertNull(shown(SpotCard.class));
    }

    @Test
    public void rowTappedBesideAnOpenPhotoOrMovieOpensItsCardInTheirPlace() {
        openList();
        openDetail("Details#0");
        host.tap("About the Keep Site.");
        host.tap(find(shown(SpotCard.class), ToggleImageView.class));
        assertNotNull(shown(ImagePanel.class));
        // A finger beside the panel lands on a row behind it.
        host.tap("About the Main Gate.");
        // The tap both closes the photo panel and opens the Main Gate's card.
        assertNull(shown(ImagePanel.class));
        assertTrue(host.texts().contains("Ote-mon"));

        host.tap(button(shown(SpotCard.class), R.drawable.background_button_movie));
        assertNotNull(shown(VideoPanel.class));
        host.tap("About the Keep Site.");
        assertNull(shown(VideoPanel.class));
        assertTrue(host.texts().contains("Tenshu-dai"));
        host.tap(button(shown(SpotCard.class), R.drawable.batsu_button));
        assertNull(shown(SpotCard.class));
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

    private RouteDetailActivity openDetail(String button) {
        host.tap(button);
        RouteDetailActivity detail = host.waitFor(RouteDetailActivity.class, 10000);
        assertNotNull(detail);
        return detail;
    }

    /** The row whose title is this text. */
    private ViewGroup row(String title) {
        for (View v : all(host.current().getWindow().getDecorView())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(title)) {
                // The row is the title's grandparent.
                return (ViewGroup) v.getParent().getParent();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The colour of the row's progress bar. */
    private int bar(String title) {
        // The bar is the first child of the row's second child, and its colour is its
        // ColorDrawable background.
        View bar = ((ViewGroup) row(title).getChildAt(1)).getChildAt(0);
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    private <T extends View> T shown(Class<T> cls) {
        return find(host.current().getWindow().getDecorView(), cls);
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        for (View v : all(root)) {
            // The first shown instance in pre-order; hidden views are never listed by all().
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
        }
        return null;
    }

    /** The shown view under the root that wears this drawable as its background. */
    private static View button(View root, int drawable) {
        for (View v : all(root)) {
            // Drawables loaded from one resource share a ConstantState, so comparing states finds
            // the view using that drawable.
            if (v.getBackground() != null && v.getBackground().getConstantState()
                    == v.getResources().getDrawable(drawable, null).getConstantState()) {
                return v;
            }
        }
        throw new AssertionError("no button");
    }

    private static List<View> all(View v) {
        List<View> found = new ArrayList<View>();
        // A view that is not shown is dropped together with all of its children.
        if (v.isShown()) {
            found.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    found.addAll(all(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return found;
    }
}
