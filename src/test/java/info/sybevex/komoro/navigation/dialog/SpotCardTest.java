/*
 * Tests the spot card and the panels it opens, always reached through the app's real screens via
 * an `AppHost` and its stub content server. Before each test, every `MediaPlayer` made is recorded
 * in `players` with a 500 ms sound, so `playing` can tell which sound runs and wait for the rest
 * to be released. Static helpers lead to the map (`toMap`, `onSite`), move the position (`walkTo`)
 * and tap a marker by its coordinates (`tapMarker`). They are shared with the other dialog tests.
 * The view search helpers walk only shown views, depth first, so a hidden panel's views are never
 * matched. Pictures are checked against the server's sample files by size and two pixels.
 */
package info.sybevex.komoro.navigation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.ar.ARCameraView;
import info.sybevex.komoro.navigation.ar.TagView;
import info.sybevex.komoro.navigation.banner.BannerView;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteDetailActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;
import info.sybevex.komoro.navigation.taglist.TagListActivity;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The spot card and its panels, opened from the spot list as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotCardTest {

    /**
     * These are the sound and movie addresses the cards must hand to the player; the second
     * article's check swaps snd101 for snd102 in the sound address.
     */
    static final String SOUND = "http://navi.example/Contents/sound.php?c_lang=2&file=snd101.wav&key=YOUR_FILE_KEY";
    static final String MOVIE = "http://navi.example/Contents/movie.php?c_lang=2&file=mov101.mp4&key=YOUR_MEDIA_KEY";

    /**
     * Package-visible, with the instance helpers below reading it.
     */
    AppHost host;
    /**
     * Filled by the create listener in `setUp` and read by `playing`; both lock the list while
     * they use it.
     */
    final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Each sound plays for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records every player created during the test, so that `playing` can see ones the card
        // has already released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            synchronized (players) {
                players.add(player);
            }
        });
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void cardShowsTheSpotWithItsPictureAndClosesThroughTheList() {
        SpotCard card = openCard("Main Gate");
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Name", "Main Gate", "Reading", "Ote-mon", "Hours", "9:00-17:00")));
        // The card asks the server for the spot's picture file.
        assertFalse(host.server.requests("img101.png").isEmpty());
        assertPicture("img101.png", photo(card).getBitmap());

        TextView name = text(card, "Ote-mon");
        float size = name.getTextSize();
        host.tap(button(card, R.drawable.font_size_button));
        assertEquals(size * 1.5f, name.getTextSize(), 0.5f);

        // Closing the card shows the spot list again, and another row opens that spot's card.
        host.tap(button(card, R.drawable.batsu_button));
        assertNull(shown(SpotCard.class));
        host.tap("Keep Site");
        assertTrue(host.texts().contains("Tenshu-dai"));
    }

    @Test
    public void pictureThatCannotBeHadShowsNoImage() {
        // The picture request fails, so the card falls back to the very `noImageBitmap` object.
        host.server.answer("img101.png", 404, "not found");
        SpotCard card = openCard("Main Gate");
        assertSame(card.noImageBitmap, photo(card).getBitmap());
    }

    @Test
    public void emptyFieldsOfASpotAreLeftOut() throws IOException {
        // Only the text from Tourist Information's name onward goes through `replaceFirst`, so the
        // first reading, link and memo after it are emptied while earlier spots keep theirs; both
        // the self-closing form and the empty pair are used.
        String contents = new String(Files.readAllBytes(Paths.get("stubs/server/data/Contents_1_2.xml")), StandardCharsets.UTF_8);
        int at = contents.indexOf("<Name>Tourist Information</Name>");
        host.server.answer("get_content.php", 200, contents.substring(0, at) + contents.substring(at)
                .replaceFirst("<Furigana>[^<]*</Furigana>", "<Furigana/>")
                .replaceFirst("<ExpanitionURL>[^<]*</ExpanitionURL>", "<ExpanitionURL></ExpanitionURL>")
                .replaceFirst("<Memo>[^<]*</Memo>", "<Memo/>"));
        SpotCard card = openCard("Tourist Information");
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Name", "Tourist Information", "Hours", "Main Gate")));
        // With those fields empty, their labels "Reading" and "More information" are left off the
        // card.
        assertFalse(host.texts().contains("Reading"));
        assertFalse(host.texts().contains("More information"));
        assertSame(card.noImageBitmap, photo(card).getBitmap());
    }

    @Test
    public void speakerPlaysTheSpotsSoundAndPausesAndComesBackAtTheEnd() {
        SpotCard card = openCard("Main Gate");
        // The first tap plays and shows the pause drawable, the second pauses and brings back the
        // speaker drawable, and the third resumes.
        host.tap(card.speakerButton);
        MediaPlayer player = playing();
        assertEquals(DataSource.toDataSource(SOUND), shadowOf(player).getDataSource());
        assertTrue(shows(card.speakerButton, R.drawable.background_button_pause));
        host.tap(card.speakerButton);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertTrue(shows(card.speakerButton, R.drawable.background_button_speaker));

        host.tap(card.speakerButton);
        // The sound lasts 500 ms, so polling up to 100 times for `speaking` to clear lets it reach
        // the end.
        for (int i = 0; i < 100 && card.speaking; i++) {
            host.run(100);
        }
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        assertTrue(shows(card.speakerButton, R.drawable.background_button_speaker));
        assertFalse(card.speaking);
    }

    @Test
    public void photoOpensTheImagePanelAndItsCloseShowsTheCard() {
        SpotCard card = openCard("Main Gate");
        host.tap(photo(card));
        ImagePanel panel = shown(ImagePanel.class);
        // The image panel takes the card's place rather than stacking over it.
        assertFalse(card.isShown());
        assertPicture("img101.png", find(panel, ToggleImageView.class).getBitmap());

        host.tap(button(panel, R.drawable.batsu_button));
        assertNull(shown(ImagePanel.class));
        assertTrue(card.isShown());
    }

    @Test
    public void movieOpensTheVideoPanelOnTheSpotsMovieAndItsCloseShowsTheCard() {
        SpotCard card = openCard("Main Gate");
        host.tap(button(card, R.drawable.background_button_movie));
        VideoView video = find(shown(VideoPanel.class), VideoView.class);
        assertEquals(MOVIE, shadowOf(video).getVideoURIString());
        assertFalse(card.isShown());
        // The player reports the movie ready: playback starts, and the close stops it.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        host.tap(button(shown(VideoPanel.class), R.drawable.batsu_button));
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertNull(shown(VideoPanel.class));
        assertTrue(card.isShown());
    }

    @Test
    public void movieClosesBackToTheCardOnTheMap() {
        toMap(host);
        tapMarker(host, 36.3275, 138.4256);
        // On the map, the marker opens the card directly.
        assertMovieClosesBackTo(shown(SpotCard.class));
    }

    @Test
    public void movieClosesBackToTheCardOnTheRouteDetail() {
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        // The second mode and the second routing choice lead to the route list, which gets a
        // longer wait.
        host.tap("Select#1");
        host.waitFor(AreaSelectActivity.class, 10000);
        host.tap("Castle Town");
        host.waitFor(RoutingModeActivity.class, 10000);
        host.tap("Select#1");
        host.waitFor(RouteSelectActivity.class, 30000);
        host.tap("Details#0");
        host.waitFor(RouteDetailActivity.class, 10000);
        host.tap("About the Main Gate.");
        SpotCard card = shown(SpotCard.class);
        // A card opened from the route detail has no "Route here" entry.
        assertNull(text(card, "Route here"));
        assertMovieClosesBackTo(card);
    }

    @Test
    public void movieClosesBackToTheCardInTheCameraViewAndGivesTheCameraBack() {
        toMap(host);
        host.tap("AR");
        host.waitFor(ARActivity.class, 10000);
        // The position and the heading put the Main Gate's tag on the camera view; a finger on it opens its card.
        host.gps(36.3276, 138.4257);
        host.heading(0);
        // The tag appears only after the position and heading take effect, so the tags are scanned
        // every 200, up to 50 rounds, until the card shows.
        for (int i = 0; i < 50 && shown(SpotCard.class) == null; i++) {
            host.run(200);
            for (TagView tag : all(host.current().getWindow().getDecorView(), TagView.class)) {
                // A tag's label is its distance in metres, then the name cut short with an
                // ellipsis character.
                if (tag.getLabel().getText().toString().matches("\\d+m\nMain G\u2026")) {
                    host.tap(tag.getLabel());
                    break;
                }
            }
        }
        SpotCard card = shown(SpotCard.class);
        assertNull(text(card, "Route here"));
        host.tap(button(card, R.drawable.background_button_movie));
        // The camera view is taken off the screen while the movie plays and is back once the movie
        // closes.
        assertNull(shown(ARCameraView.class));
        assertMovieClosesBackTo(card);
        assertNotNull(shown(ARCameraView.class));
    }

    /** Opens the movie when it is not open yet, then closes it. */
    void assertMovieClosesBackTo(SpotCard card) {
        if (shown(VideoPanel.class) == null) {
            host.tap(button(card, R.drawable.background_button_movie));
        }
        assertEquals(MOVIE, shadowOf(find(shown(VideoPanel.class), VideoView.class)).getVideoURIString());
        assertFalse(card.isShown());
        host.tap(button(shown(VideoPanel.class), R.drawable.batsu_button));
        assertNull(shown(VideoPanel.class));
        assertTrue(card.isShown());
    }

    @Test
    public void moreInfoAndTheBannerOpenTheirPagesInTheBrowser() {
        SpotCard card = openCard("Main Gate");
        host.tap(text(card, "More information"));
        // External pages leave the app as `ACTION_VIEW` intents; `last` reads the newest one
        // recorded by the host.
        assertEquals(Intent.ACTION_VIEW, last().getAction());
        assertEquals("http://navi.example/Contents/page/spot101.html", last().getDataString());

        WebView banner = find(find(card, BannerView.class), WebView.class);
        // The banner is a `WebView` loaded with a page of its own, and a tap on it opens another
        // address in the browser.
        assertEquals("http://navi.example/Contents/page/banner.html", shadowOf(banner).getLastLoadedUrl());
        host.tap(banner);
        assertEquals("http://navi.example/Contents/page/ad.html", last().getDataString());
    }

    @Test
    public void keywordOpensTheArticleOfThatSpotAndItsLinkShowsTheNextSpotWholly() {
        SpotCard card = openCard("Tourist Information");
        // A keyword on the card opens the article of the spot it names, in place of the card.
        host.tap(text(card, "Main Gate"));
        ArticleView article = shown(ArticleView.class);
        assertFalse(card.isShown());
        assertTrue(host.texts().containsAll(List.of("About the Main Gate.", "Ote-mon", "Keep Site", "Local Museum")));
        waitForPicture(article);
        assertPicture("img101.png", photo(article).getBitmap());
        assertNotNull(button(article, R.drawable.background_button_movie));
        host.tap(article.speakerButton);
        assertEquals(DataSource.toDataSource(SOUND), shadowOf(playing()).getDataSource());
        float size = text(article, "Ote-mon").getTextSize();
        // The enlarged text size carries over to the next article, which is checked below.
        host.tap(button(article, R.drawable.font_size_button));

        // The link in the article replaces it with the next spot's article, whose content fully
        // replaces the first one's.
        host.tap(text(article, "Keep Site"));
        ArticleView next = shown(ArticleView.class);
        assertTrue(host.texts().containsAll(List.of("About the Keep Site.", "Tenshu-dai")));
        assertFalse(host.texts().contains("About the Main Gate."));
        waitForPicture(next);
        assertPicture("img102.png", photo(next).getBitmap());
        // This spot has no movie, so the article leaves out the movie button.
        assertNull(button(next, R.drawable.background_button_movie));
        assertEquals(1.5f * size, text(next, "Tenshu-dai").getTextSize(), 0.5f);
        host.tap(next.speakerButton);
        assertEquals(DataSource.toDataSource(SOUND.replace("snd101", "snd102")), shadowOf(playing()).getDataSource());

        host.tap(button(next, R.drawable.batsu_button));
        assertNull(shown(ArticleView.class));
        assertTrue(card.isShown());
        // Closing the article leads back to the card and not to the first article, and every
        // player has been released.
        assertNull(playing());
    }

    @Test
    public void articlesCoverAndMovieOpenTheirPanelsAndCloseBackToTheArticle() {
        SpotCard card = openCard("Tourist Information");
        host.tap(text(card, "Main Gate"));
        ArticleView article = shown(ArticleView.class);
        waitForPicture(article);
        host.tap(photo(article));
        assertFalse(article.isShown());
        assertPicture("img101.png", photo(shown(ImagePanel.class)).getBitmap());
        host.tap(button(shown(ImagePanel.class), R.drawable.batsu_button));
        assertNull(shown(ImagePanel.class));
        assertTrue(article.isShown());

        host.tap(button(article, R.drawable.background_button_movie));
        assertFalse(article.isShown());
        assertEquals(MOVIE, shadowOf(find(shown(VideoPanel.class), VideoView.class)).getVideoURIString());
        host.tap(button(shown(VideoPanel.class), R.drawable.batsu_button));
        assertNull(shown(VideoPanel.class));
        assertTrue(article.isShown());
        // The card stays hidden while the article is open.
        assertFalse(card.isShown());
    }

    @Test
    public void routeSearchHandsTheSpotToTheMapsRouteSearch() {
        openCard("Keep Site");
        host.tap("Route here");
        assertNotNull(host.waitFor(RouteMapActivity.class, 10000));
        host.run(1000);
        // Exactly one request for a route (`xml`) follows the tap, and its destination is the Keep
        // Site's point.
        List<server.ContentServer.Request> asked = host.server.requests("xml");
        assertEquals(1, asked.size());
        String[] to = asked.get(0).params.get("destination").split(",");
        assertEquals(36.3281, Double.parseDouble(to[0]), 1e-5);
        assertEquals(138.4263, Double.parseDouble(to[1]), 1e-5);
    }

    @Test
    public void routeSearchOnTheMapWarnsBeyond50kmAndAsksForTheRouteWithin() {
        onSite(host);
        tapMarker(host, 36.3281, 138.4263);
        walkTo(host, 34.9858, 135.7588);
        host.tap("Route here");
        // Far from the spot, the tap brings up a single error dialog and sends no route request.
        assertEquals(1, AppHost.dialogs().size());
        assertTrue(host.texts().contains(host.current().getString(R.string.message_navi_error1)));
        host.tap(host.current().getString(R.string.ok));
        assertTrue(AppHost.dialogs().isEmpty());
        assertTrue(host.server.requests("xml").isEmpty());

        walkTo(host, 36.3276, 138.4257);
        host.tap("Route here");
        host.run(1000);
        List<server.ContentServer.Request> asked = host.server.requests("xml");
        assertEquals(1, asked.size());
        // The origin is the position reached by `walkTo`, written with six decimals.
        assertEquals("36.327600,138.425700", asked.get(0).params.get("origin"));
    }

    /** The one player that is playing, or null, once every other player has been released. */
    MediaPlayer playing() {
        for (int i = 0; i < 100; i++) {
            MediaPlayer found = null;
            int others = 0;
            synchronized (players) {
                for (MediaPlayer p : players) {
                    ShadowMediaPlayer.State state = shadowOf(p).getState();
                    if (state == ShadowMediaPlayer.State.STARTED && found == null) {
                        found = p;
                    } else if (state != ShadowMediaPlayer.State.END) {
                        others++;
                    }
                }
            }
            if (others == 0) {
                return found;
            }
            host.run(50);
        }
        throw new AssertionError("players left unreleased");
    }

    /**
     * Waits up to 100 times 50 for the panel's picture to become highlighted; it returns without
     * failing if that never happens.
     */
    void waitForPicture(View panel) {
        for (int i = 0; i < 100 && !photo(panel).isHighlighted(); i++) {
            host.run(50);
        }
    }

    /** From the start to the map of the free area in free navigation. */
    static RouteMapActivity toMap(AppHost host) {
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        host.tap("Select#1");
        host.waitFor(AreaSelectActivity.class, 10000);
        host.tap("Castle Town");
        host.waitFor(RoutingModeActivity.class, 10000);
        host.tap("Select#0");
        return host.waitFor(RouteMapActivity.class, 30000);
    }

    /** From the start to the map in on-site navigation, with the position at the Main Gate. */
    static RouteMapActivity onSite(AppHost host) {
        // The area list waits for a fix, so one is sent every 200 until it shows, up to 50 times.
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        host.tap("Select#0");
        for (int i = 0; i < 50 && !(host.current() instanceof AreaSelectActivity); i++) {
            host.gps(36.3276, 138.4257);
            host.run(200);
        }
        host.tap("Castle Town");
        host.waitFor(RoutingModeActivity.class, 10000);
        host.tap("Select#0");
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 30000);
        // A further fix after the map opens, with time to take it in, puts the position at the
        // gate before the test goes on.
        host.gps(36.3276, 138.4257);
        host.run(1000);
        return map;
    }

    /** GPS fixes at the point until the app's position has reached it (the GPS provider gives one fix in 2 s). */
    static void walkTo(AppHost host, double lat, double lng) {
        // Stops when the tracker's latitude equals `lat` exactly, as a double; after 50 tries it
        // returns without failing.
        for (int i = 0; i < 50 && NavigationSettings.getLocationTracker().getLatitude() != lat; i++) {
            host.gps(lat, lng);
            host.run(200);
        }
    }

    /** A finger on the spot's marker: its point through the map's projection, just above the point. */
    static void tapMarker(AppHost host, double lat, double lng) {
        View root = host.current().getWindow().getDecorView();
        MapView map = find(root, MapView.class);
        // The projection works in microdegrees and gives pixels within the map; 36.3275 becomes
        // about 36327500, truncated by the cast.
        Point at = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
        int[] origin = new int[2];
        map.getLocationInWindow(origin);
        // The map's offset in the window turns the point into a window position, and 5 pixels up
        // lands on the marker drawn above its point.
        host.touch(root, origin[0] + at.x, origin[1] + at.y - 5);
    }

    /** From the start to the spot list, then a tap on the spot's row; waits for its picture. */
    SpotCard openCard(String spot) {
        toMap(host);
        host.tap("List");
        host.waitFor(TagListActivity.class, 10000);
        // The extra run gives the list time to fill before its row is tapped.
        host.run(500);
        host.tap(spot);
        SpotCard card = shown(SpotCard.class);
        waitForPicture(card);
        return card;
    }

    /** The bitmap shows the sample picture the server sends: same size, same corner and centre. */
    static void assertPicture(String name, Bitmap shown) {
        Bitmap sent;
        try (InputStream in = new FileInputStream("stubs/server/data/files/" + name)) {
            sent = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        assertEquals(sent.getWidth(), shown.getWidth());
        assertEquals(sent.getHeight(), shown.getHeight());
        assertEquals(sent.getPixel(0, 0), shown.getPixel(0, 0));
        assertEquals(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2), shown.getPixel(sent.getWidth() / 2, sent.getHeight() / 2));
    }

    Intent last() {
        // With no intent recorded, the index is -1 and the call throws.
        return host.outside.get(host.outside.size() - 1);
    }

    /** The shown view of the class on the screen, or null. */
    <T extends View> T shown(Class<T> cls) {
        return shown(host, cls);
    }

    /**
     * Looks only in the current activity's window, so views in other windows are not found.
     */
    static <T extends View> T shown(AppHost host, Class<T> cls) {
        return find(host.current().getWindow().getDecorView(), cls);
    }

    static ToggleImageView photo(View panel) {
        return find(panel, ToggleImageView.class);
    }

    /**
     * Returns the first match in depth-first order, which may be `v` itself, or null; views that
     * are not shown are never matched.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        List<View> all = all(v);
        for (View found : all) {
            if (cls.isInstance(found)) {
                return cls.cast(found);
            }
        }
        return null;
    }

    /** The shown text view of the panel with this text. */
    static TextView text(View panel, String text) {
        // Matches the whole text exactly; the first such view wins, or null.
        for (View v : all(panel)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The shown view of the panel that wears this drawable as its background. */
    static View button(View panel, int drawable) {
        for (View v : all(panel)) {
            if (shows(v, drawable)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Drawables loaded from one resource share a constant state, so comparing those objects tells
     * whether the background came from that resource; a view with no background never matches.
     */
    static boolean shows(View v, int drawable) {
        return v.getBackground() != null
                && v.getBackground().getConstantState() == v.getResources().getDrawable(drawable, null).getConstantState();
    }

    static <T extends View> List<T> all(View v, Class<T> cls) {
        List<T> found = new ArrayList<T>();
        for (View each : all(v)) {
            if (cls.isInstance(each)) {
                found.add(cls.cast(each));
            }
        }
        return found;
    }

    /**
     * Collects views parent first, in child order; a view that is not shown is left out together
     * with everything below it.
     */
    static List<View> all(View v) {
        List<View> found = new ArrayList<View>();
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
