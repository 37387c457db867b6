/*
 * Robolectric tests of the spot list opened from the free-mode map of Castle Town, or from the AR
 * screen. They cover row contents and order, the word search, the category filter menu, closing,
 * the spot card with photo, movie and sound panels, and route search. Each test may edit the stub
 * contents reply first. openList() then walks the startup chain to the list. NATIVE graphics mode
 * makes decoded bitmaps hold real pixels, so icons can be compared with sameAs. The static helpers
 * walk the view tree to find panels and their buttons.
 */
package info.sybevex.komoro.navigation.taglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.tree.SlideMenuView;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagListActivityTest {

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
    public void listShowsTheFilteredSpotsNearestFirstWithIconDistanceAndDetail() throws Exception {
        // Tea House 0.0225 degrees north (km), Soba House with two details and Keep Site with three.
        host.server.answer("get_content.php", 200, contents()
                .replace("<Latitude>36.324</Latitude>", "<Latitude>36.3465</Latitude>")
                .replace("<Memo>9:00-17:00</Memo>\n        <MemoType>1</MemoType>\n        <DisplayIndex>1</DisplayIndex>\n"
                        + "      </Detail>\n    </Details>\n  </Content>\n  <Content>\n    <Id>103</Id>",
                        "<Memo>9:00-17:00</Memo>\n      </Detail>\n      <Detail>\n        <Memo>Closed Mon</Memo>\n"
                        + "      </Detail>\n      <Detail>\n        <Memo>Free entry</Memo>\n      </Detail>\n"
                        + "    </Details>\n  </Content>\n  <Content>\n    <Id>103</Id>")
                .replace("<Memo>9:00-17:00</Memo>\n        <MemoType>1</MemoType>\n        <DisplayIndex>1</DisplayIndex>\n"
                        + "      </Detail>\n    </Details>\n  </Content>\n  <Content>\n    <Id>105</Id>",
                        "<Memo>9:00-17:00</Memo>\n      </Detail>\n      <Detail>\n        <Memo>Noodles</Memo>\n"
                        + "      </Detail>\n    </Details>\n  </Content>\n  <Content>\n    <Id>105</Id>"));
        TagListActivity list = openList(false);

        // Names are read through the adapter in its order, which is nearest first.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            names.add(row(list, i)[0]);
        }
        assertEquals("[Main Gate, Tourist Information, Keep Site, Soba House, Old Temple, Summer Festival Ground, "
                + "Local Museum, Gift Shop, Station Inn, Lookout, Public Bath, Tea House]", names.toString());
        // The distance column shows metres for near spots and whole kilometres for Tea House. The
        // detail column shows the last of a spot's details, so Keep Site gives "Free entry" and
        // Soba House "Noodles".
        assertEquals("[Main Gate, 0m, 9:00-17:00]", Arrays.toString(row(list, 0)));
        assertEquals("[Keep Site, 91m, Free entry]", Arrays.toString(row(list, 2)));
        assertEquals("[Soba House, 147m, Noodles]", Arrays.toString(row(list, 3)));
        assertEquals("[Tea House, 2km, 9:00-17:00]", Arrays.toString(row(list, 11)));
        // The icon follows the category group; a group beyond the eight keeps the first icon.
        assertTrue(icon(list, 3).sameAs(BitmapFactory.decodeResource(list.getResources(), R.drawable.tag_foreground2)));
        assertTrue(icon(list, 6).sameAs(BitmapFactory.decodeResource(list.getResources(), R.drawable.tag_foreground6)));
        assertTrue(icon(list, 1).sameAs(BitmapFactory.decodeResource(list.getResources(), R.drawable.tag_foreground1)));
        assertTrue(host.texts().contains("Summer Festival Ground"));
    }

    @Test
    public void searchKeepsSpotsWhoseNameOrReadingHoldsTheWord() throws Exception {
        TagListActivity list = openList(false);

        // "Temple" matches a name, and "Chaya" matches Tea House only through its reading.
        // "temple" matches nothing, so the match is case-sensitive, and an empty word brings back
        // all 12 spots.
        search(list, "Temple");
        assertEquals(1, adapter(list).getCount());
        assertEquals("Old Temple", row(list, 0)[0]);
        search(list, "Chaya");
        assertEquals(1, adapter(list).getCount());
        assertEquals("Tea House", row(list, 0)[0]);
        search(list, "temple");
        assertEquals(0, adapter(list).getCount());
        search(list, "");
        assertEquals(12, adapter(list).getCount());
    }

    @Test
    public void filterMenuCommitRedrawsTheListWithTheCheckedCategories() throws Exception {
        TagListActivity list = openList(false);
        // The first child of the menu's second child opens the filter panel. The test waits until
        // its "Clear all" control is on screen.
        SlideMenuView menu = find(list.getWindow().getDecorView(), SlideMenuView.class);
        host.tap(((ViewGroup) menu.getChildAt(1)).getChildAt(0));
        waitUntil(() -> host.find("Clear all") != null);

        // With nothing checked, Apply empties both the list and the selected filter ids.
        host.tap("Clear all");
        host.tap("Apply");
        assertEquals(0, adapter(list).getCount());
        assertTrue(NavigationSettings.getSelectedFilterIds().isEmpty());

        // The second child of the row holding the "Food" label is its check control. Food alone
        // keeps two spots, nearest first.
        View food = host.find("Food");
        host.tap(((ViewGroup) food.getParent()).getChildAt(1));
        host.tap("Apply");
        assertEquals(2, adapter(list).getCount());
        assertEquals("Soba House", row(list, 0)[0]);
        assertEquals("Tea House", row(list, 1)[0]);

        // Select all brings back all 12 spots.
        host.tap("Select all");
        host.tap("Apply");
        assertEquals(12, adapter(list).getCount());
    }

    @Test
    public void closeImageReturnsToTheMapWithoutResult() throws Exception {
        TagListActivity list = openList(false);

        // The close image returns to the map with RESULT_CANCELED. After a further second, no
        // route request has been sent.
        host.tap(list.findViewById(R.id.batsuImage));
        assertNotNull(host.waitFor(RouteMapActivity.class, 10000));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        host.run(1000);
        assertTrue(host.server.requests("xml").isEmpty());
    }

    @Test
    public void rowTapOpensTheSpotCardWithPhotoMovieSpeechAndClose() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every media source reports a 1000 ms duration, so players can be prepared. Each created
        // player is collected, so the test can reach the one the card makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TagListActivity list = openList(false);
        View root = list.getWindow().getDecorView();

        host.tap("Main Gate");
        // find() returns only shown views, so a non-null card means it is on screen.
        SpotCard card = find(root, SpotCard.class);
        assertNotNull(card);
        assertTrue(host.texts().contains("Ote-mon"));

        // The photo toggle opens the image panel and hides the card until the panel's close button
        // removes it. The movie button does the same with the video panel.
        host.tap(find(card, ToggleImageView.class));
        ImagePanel photo = find(root, ImagePanel.class);
        assertNotNull(photo);
        assertFalse(card.isShown());
        host.tap(closeOf(photo));
        assertNull(find(root, ImagePanel.class));
        assertTrue(card.isShown());

        host.tap(movieOf(card));
        VideoPanel movie = find(root, VideoPanel.class);
        assertNotNull(movie);
        assertFalse(card.isShown());
        host.tap(closeOf(movie));
        assertNull(find(root, VideoPanel.class));
        assertTrue(card.isShown());

        // The speaker is the first clickable image after the movie button. Exactly one player
        // starts, on the spot's sound file.
        host.tap(next(card, movieOf(card)));
        waitUntil(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(1, players.size());
        assertTrue(String.valueOf(shadowOf(players.get(0)).getSourceUri()).contains("snd101.wav"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Closing the card removes it and releases the player, which reaches the END state.
        host.tap(closeOf(card));
        assertNull(find(root, SpotCard.class));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        host.tap("Keep Site");
        // Tapping another row opens a card for that spot.
        assertEquals("Keep Site", find(root, SpotCard.class).getSpot().getName());
    }

    @Test
    public void routeSearchWithinRangeClosesTheListAndTheMapAsksForTheWalkingRoute() throws Exception {
        TagListActivity list = openList(false);
        // The tracker's position before the search is the origin the route request must carry.
        double lat = NavigationSettings.getLocationTracker().getLatitude();
        double lng = NavigationSettings.getLocationTracker().getLongitude();

        host.tap("Keep Site");
        host.tap("Route here");
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 10000);
        assertNotNull(map);
        // The list finishes with result code 2000005. The map then sends one route request, from
        // the tracker to Keep Site, and draws the route line.
        assertEquals(2000005, shadowOf(list).getResultCode());
        assertRouteAsked(map, lat, lng, 36.3281, 138.4263);
    }

    @Test
    public void routeSearchFromTheListOfArPassesThroughArToTheMap() throws Exception {
        openList(true);
        double lat = NavigationSettings.getLocationTracker().getLatitude();
        double lng = NavigationSettings.getLocationTracker().getLongitude();
        // The list sits on top of the AR screen, so the AR activity is second from the top of the
        // stack.
        Activity ar = host.stack.get(host.stack.size() - 2).get();

        host.tap("Local Museum");
        host.tap("Route here");
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 30000);
        assertNotNull(map);
        // A route search started from the AR list also finishes the AR screen before the map asks
        // for the route.
        assertTrue(ar.isFinishing());
        assertRouteAsked(map, lat, lng, 36.329, 138.4271);
    }

    @Test
    public void routeSearchBeyondFiftyKilometresShowsTheMessageAndKeepsTheList() throws Exception {
        // Tea House moves from 36.324 to 37.0, about 0.676 degrees or roughly 75 km north, which
        // is past the fifty-kilometre limit.
        host.server.answer("get_content.php", 200, contents().replace("<Latitude>36.324</Latitude>", "<Latitude>37.0</Latitude>"));
        TagListActivity list = openList(false);
        // Narrows the list so the row tapped is Tea House.
        search(list, "Tea");

        host.tap("Tea House");
        host.tap("Route here");
        host.run(1000);
        // The error message shows, the list stays current and unfinished, and no route request is
        // sent.
        assertTrue(host.texts().contains(list.getString(R.string.message_navi_error1)));
        assertFalse(list.isFinishing());
        assertTrue(host.current() == list);
        assertTrue(host.server.requests("xml").isEmpty());
    }

    /** Opens the spot list from the free-mode map of Castle Town, or from the AR screen opened by that map. */
    private TagListActivity openList(boolean throughAr) {
        // The fixed 500 ms runs let each screen settle before its label is tapped.
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        host.tap("Select#1");
        host.run(500);
        host.tap("Castle Town");
        host.run(500);
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        if (throughAr) {
            host.tap("AR");
            assertNotNull(host.waitFor(ARActivity.class, 10000));
        }
        // The map, or the AR screen over it, has a List control that opens the spot list.
        host.tap("List");
        TagListActivity list = host.waitFor(TagListActivity.class, 10000);
        assertNotNull(list);
        host.run(500);
        return list;
    }

    private void assertRouteAsked(RouteMapActivity map, double sLat, double sLng, double gLat, double gLng) {
        // Route requests reach the stub under the name "xml". Origin and destination are "lat,lng"
        // strings, compared within 1e-5.
        waitUntil(() -> !host.server.requests("xml").isEmpty());
        List<ContentServer.Request> asked = host.server.requests("xml");
        assertEquals(1, asked.size());
        String[] origin = asked.get(0).params.get("origin").split(",");
        String[] destination = asked.get(0).params.get("destination").split(",");
        assertEquals(sLat, Double.parseDouble(origin[0]), 1e-5);
        assertEquals(sLng, Double.parseDouble(origin[1]), 1e-5);
        assertEquals(gLat, Double.parseDouble(destination[0]), 1e-5);
        assertEquals(gLng, Double.parseDouble(destination[1]), 1e-5);
        MapView mapView = find(map.getWindow().getDecorView(), MapView.class);
        // The route is drawn once the map holds an overlay whose class name contains RouteLine.
        waitUntil(() -> mapView.getOverlays().stream().anyMatch(o -> o.getClass().getSimpleName().contains("RouteLine")));
    }

    /** Runs the app until the condition holds; fails after 15 s. */
    private void waitUntil(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time. Each failed check runs 100 ms of app time before the
        // next try.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(100);
        }
    }

    private void search(TagListActivity list, String word) {
        ((EditText) list.findViewById(R.id.freeWordEdit)).setText(word);
        host.tap(list.findViewById(R.id.searchButton));
    }

    private static android.widget.ListAdapter adapter(TagListActivity list) {
        return ((ListView) list.findViewById(R.id.tagList)).getAdapter();
    }

    /** Name, distance and detail of the row at this position, as the list draws it. */
    private static String[] row(TagListActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.tagList);
        // A null convertView makes the adapter build a fresh row, so the row is read as drawn even
        // if the list has not laid it out.
        View v = lv.getAdapter().getView(position, null, lv);
        return new String[] {((TextView) v.findViewById(R.id.tagListNameText)).getText().toString(),
                ((TextView) v.findViewById(R.id.tagListKmText)).getText().toString(),
                ((TextView) v.findViewById(R.id.tagListDetailText)).getText().toString()};
    }

    private static Bitmap icon(TagListActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.tagList);
        View v = lv.getAdapter().getView(position, null, lv);
        // Assumes the row image holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.tagListImage)).getDrawable()).getBitmap();
    }

    private static String contents() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data/Contents_1_2.xml").toPath()), StandardCharsets.UTF_8);
    }

    /** The first clickable image of a panel: its close button. */
    private static View closeOf(View panel) {
        // Searches the panel's views in pre-order and takes the first clickable ImageView. Returns
        // null if there is none.
        List<View> all = new ArrayList<View>();
        collect(panel, all);
        for (View v : all) {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /** The card's movie button, which carries the spot. */
    private static View movieOf(View card) {
        List<View> all = new ArrayList<View>();
        collect(card, all);
        for (View v : all) {
            // The photo toggle is excluded so that the view found is the movie button.
            if (v.getTag() instanceof info.sybevex.komoro.navigation.common.CampaignData && !(v instanceof ToggleImageView)) {
                return v;
            }
        }
        return null;
    }

    /** The clickable image after this view in the card: the speaker button follows the movie button. */
    private static View next(View card, View after) {
        List<View> all = new ArrayList<View>();
        collect(card, all);
        // If the given view is absent, indexOf returns -1 and the search covers the whole tree
        // from its root.
        for (View v : all.subList(all.indexOf(after) + 1, all.size())) {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Adds the view, then its children depth-first, so the list order is tree pre-order.
     */
    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    private static <T> T find(View v, Class<T> cls) {
        // Only shown views match, so a hidden card or a removed panel yields null. The first match
        // depth-first wins.
        if (cls.isInstance(v) && v.isShown()) {
            return cls.cast(v);
        }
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
