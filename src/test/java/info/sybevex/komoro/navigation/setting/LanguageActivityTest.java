/*
 * Drives the app from first launch through AppHost, its stubbed content server and simulated taps
 * to the language screen, then checks where each choice leads: back to the same map, a data reload
 * in the new language, a refusal for a paid area not owned in that language, or a question before
 * leaving a route that lacks the language. Language ids match the saved preference: 1 for the 日本語
 * row and 2 for English. install() runs before language() so the app already finds the content
 * package when it lists the areas. PaidProvider stands in for a bought package by answering the
 * app's query with an MD5 digest.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.GetDataActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ContentServer;

/**
 * Every test runs at 800x480 dp, landscape and mdpi, with Robolectric's native graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageActivityTest {

    /**
     * Made anew for each test and closed after it, so no screens or requests carry over from one
     * test to the next.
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
    public void unchangedLanguageFromTheMenuReturnsToTheMap() {
        LanguageActivity language = language("Castle Town", false);
        // The bottom of the host's activity stack is the map that language() opened; it is held to
        // prove that Next brings back this same instance rather than a new one.
        Activity map = host.stack.get(0).get();
        assertTrue(host.texts().contains("日本語"));
        // The radio group's checked id is the language id, so 2 means English is preselected while
        // it is the current language.
        assertEquals(2, language.languageGroup.getCheckedRadioButtonId());
        host.tap(language.getString(R.string.next));
        assertSame(map, host.waitFor(RouteMapActivity.class, 10000));
        // The preference still holds 2, so leaving the choice alone keeps English.
        assertEquals(2, prefs().getInt("Language", -1));
    }

    @Test
    public void languageTheSelectedAreaDoesNotOfferIsLeftOut() throws Exception {
        String areas = new String(Files.readAllBytes(Paths.get("stubs/server/data/Possessions.xml")), StandardCharsets.UTF_8);
        // Serves the area list without the first LocaleId 1 entry named 城下町, so Castle Town no
        // longer offers language 1 and its row must not be listed.
        host.server.answer("get_area.php", 200, areas.replaceFirst("<LocaleId>1</LocaleId>\\s*<Name>城下町</Name>", ""));
        language("Castle Town", false);
        assertFalse(host.texts().contains("日本語"));
        assertTrue(host.texts().contains("English"));
    }

    @Test
    public void changedLanguageOfAFreeAreaIsSavedAndTheDataReloadedInIt() {
        LanguageActivity language = language("Castle Town", false);
        host.tap("日本語");
        host.tap(language.getString(R.string.next));
        // A changed language passes through GetDataActivity to fetch the data again before the map
        // comes back, hence the longer wait for the map.
        assertNotNull(host.waitFor(GetDataActivity.class, 10000));
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        assertEquals(1, prefs().getInt("Language", -1));
        // The newest content request asked the server for language 1.
        assertEquals("1", last("get_content.php").params.get("c_lang"));
        // On failure the message shows the texts on screen.
        assertTrue(host.texts().toString(), host.texts().contains("Sightseeing map (城下町)"));
    }

    @Test
    public void paidAreaNotBoughtInTheNewLanguageOffersItsStorePageOrCloses() {
        // Only the English package c2_2 is installed, so Highlands is listed as purchased while
        // the Japanese package c2_1 is missing.
        install("c2_2");
        LanguageActivity language = language("Highlands (purchased)", false);
        String message = language.getString(R.string.area_no_buy_message2);
        host.tap("日本語");
        host.tap(language.getString(R.string.next));
        // The refusal dialog shows instead of a reload.
        assertTrue(host.texts().contains(message));
        host.tap(language.getString(R.string.map_navi_btn));
        // host.outside collects the intents that leave the app; the newest must open the store
        // page of the missing c2_1 package, and the dialog closes.
        Intent market = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=jp.sorun.sybevex.contents.c2_1", market.getDataString());
        assertFalse(host.texts().contains(message));

        // On the second try Cancel closes the dialog without another outside intent, leaves this
        // screen on top and keeps English (2) saved.
        host.tap(language.getString(R.string.next));
        host.tap(language.getString(R.string.map_navi_Cancel_btn));
        assertFalse(host.texts().contains(message));
        assertSame(language, host.current());
        assertEquals(1, host.outside.size());
        assertEquals(2, prefs().getInt("Language", -1));
    }

    @Test
    public void paidAreaBoughtInTheNewLanguagePassesAndReloads() {
        install("c2_2");
        // With both packages installed PaidProvider also answers for c2_1, so the change passes on
        // to the reload.
        install("c2_1");
        LanguageActivity language = language("Highlands (purchased)", false);
        host.tap("日本語");
        host.tap(language.getString(R.string.next));
        assertNotNull(host.waitFor(GetDataActivity.class, 10000));
        assertEquals(1, prefs().getInt("Language", -1));
        assertEquals("1", last("get_content.php").params.get("c_lang"));
    }

    @Test
    public void routeLackingTheNewLanguageAsksThenNoKeepsTheOldAndYesReloadsOnlyTheContents() {
        // The third route, in Japanese only, is reached after changing to Japanese.
        LanguageActivity language = language("Castle Town", true);
        host.tap("日本語");
        host.tap(language.getString(R.string.next));
        assertNotNull(host.waitFor(GetDataActivity.class, 10000));
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        // In guided mode the Menu's row 3 opens the route list.
        host.tap("Menu");
        host.tap("Select#3");
        assertNotNull(host.waitFor(RouteSelectActivity.class, 20000));
        // Start#2 starts the third route, the one in Japanese only.
        host.tap("Start#2");
        assertNotNull(host.waitFor(RouteMapActivity.class, 10000));
        host.tap("Menu");
        // The language row is row 5 while a route is guided.
        host.tap("Select#5");
        language = host.waitFor(LanguageActivity.class, 10000);
        String message = language.getString(R.string.lang_change_message);

        // Going back to English while on the Japanese-only route must ask first.
        host.tap("English");
        host.tap(language.getString(R.string.next));
        assertTrue(host.texts().contains(message));
        // No closes the question, turns the radio choice back to 1 and leaves 1 saved.
        host.tap(language.getString(R.string.lang_change_no_btn));
        assertFalse(host.texts().contains(message));
        assertEquals(1, language.languageGroup.getCheckedRadioButtonId());
        assertEquals(1, prefs().getInt("Language", -1));

        // Counts the route requests so far; the Yes path must add none.
        int routes = host.server.requests("get_route.php").size();
        // As if the first point had been walked past.
        RoutePoint walked = (RoutePoint) NavigationSettings.getSpotManager().findRoute(13).getAllPoints().get(0);
        walked.setStatus(PassStatus.Passed);
        host.tap("English");
        host.tap(language.getString(R.string.next));
        // Yes starts GetDataActivity with the ContentsOnly extra set to true.
        host.tap(language.getString(R.string.lang_change_yes_btn));
        GetDataActivity data = host.waitFor(GetDataActivity.class, 10000);
        assertTrue(data.getIntent().getBooleanExtra("ContentsOnly", false));
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        assertEquals(2, prefs().getInt("Language", -1));
        assertEquals("2", last("get_content.php").params.get("c_lang"));
        // No new get_route request was sent, so the routes were not fetched again.
        assertEquals(routes, host.server.requests("get_route.php").size());
        assertTrue(host.texts().contains("温泉と眺望"));
        // The route is looked up again after the reload; its first point is still Passed, so
        // walking progress survives a contents-only reload.
        walked = (RoutePoint) NavigationSettings.getSpotManager().findRoute(13).getAllPoints().get(0);
        assertEquals(PassStatus.Passed, walked.getStatus());
    }

    @Test
    @Config(qualifiers = "fr-rFR-w800dp-h480dp-land-mdpi")
    public void firstRunWithAnUnofferedDeviceLanguageAsksAndNextGoesToTheNaviMode() {
        // With the device locale set to French, which the app does not offer, the first run shows
        // the language screen right after the consent.
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        LanguageActivity language = host.waitFor(LanguageActivity.class, 10000);
        assertNotNull(language);
        // Japanese (id 1) is preselected, and Next saves it and goes on to the navi-mode choice.
        assertEquals(1, language.languageGroup.getCheckedRadioButtonId());
        host.tap(language.getString(R.string.next));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        assertEquals(1, prefs().getInt("Language", -1));
    }

    /** Launches on first run in English, free navi in the area, free walk or the first route, then Menu, Language. */
    private LanguageActivity language(String area, boolean guided) {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap(area);
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        // Select#1 is guided routing, which goes through the route list and starts its first
        // route; Select#0 is the free walk straight to the map.
        host.tap(guided ? "Select#1" : "Select#0");
        if (guided) {
            assertNotNull(host.waitFor(RouteSelectActivity.class, 20000));
            host.tap("Start#0");
        }
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        host.tap("Menu");
        // The language row's index differs by mode because the free-mode menu leaves out the route
        // rows.
        host.tap(guided ? "Select#5" : "Select#3");
        LanguageActivity language = host.waitFor(LanguageActivity.class, 10000);
        assertNotNull(language);
        return language;
    }

    private ContentServer.Request last(String endpoint) {
        List<ContentServer.Request> sent = host.server.requests(endpoint);
        // The newest request to the endpoint; if none was sent, get(-1) throws
        // IndexOutOfBoundsException and the test fails.
        return sent.get(sent.size() - 1);
    }

    /** Installs the content package of an area and language ("c2_1") with its provider, as buying it does. */
    private static void install(String content) {
        // The package name is also the provider's authority, which PaidProvider.query parses to
        // learn the area and language it stands for.
        String name = "jp.sorun.sybevex.contents." + content;
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(AppHost.context().getPackageManager()).installPackage(info);
        // Registers a PaidProvider under that authority so the app's query reaches it.
        Robolectric.setupContentProvider(PaidProvider.class, name);
    }

    private static SharedPreferences prefs() {
        // The same preference file the app writes, read to check the saved language.
        return AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE);
    }

    /** A content package's provider: answers the app's challenge with md5(challenge_area_language) of its own name. */
    public static class PaidProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String authority = uri.getAuthority();
            // The text after the last ".c" names the area and language: for an authority ending
            // ".contents.c2_1", lastIndexOf finds ".c2_1" and the substring is "2_1".
            String content = authority.substring(authority.lastIndexOf(".c") + 2);
            MatrixCursor cursor = new MatrixCursor(new String[] {"id", "info"});
            try {
                // args[0] is the challenge the app sends; for c2_1 the digest is taken over
                // challenge + "_2_1".
                byte[] d = MessageDigest.getInstance("MD5").digest((args[0] + "_" + content).getBytes(StandardCharsets.UTF_8));
                // Signum 1 makes the digest read as a positive number, and %032x pads it to 32
                // lowercase hex digits so leading zero bytes are kept.
                cursor.addRow(new Object[] {"0", String.format("%032x", new BigInteger(1, d))});
            } catch (Exception e) {
                // Every Java platform must provide MD5, so a failure here fails the test rather
                // than giving the app an empty answer.
                throw new AssertionError(e);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one row deleted and records nothing.
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
