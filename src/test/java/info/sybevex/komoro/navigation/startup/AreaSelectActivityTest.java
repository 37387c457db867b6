/*
 * Checks the area list reached through free navi. A free area is saved and opens the routing mode.
 * A paid area without its content package offers that package's store page. An installed package
 * counts as bought only if its provider answers the app's challenge with the expected MD5 token.
 * install() registers the package and PurchaseProvider before the app runs, and setUp clears the
 * provider's static switches so each test starts with correct answers. Area ids match the saved
 * preference: 1 for Castle Town, 2 for Highlands, and -1 (the default passed to getInt) when
 * nothing was saved.
 */
package info.sybevex.komoro.navigation.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AreaSelectActivityTest {

    /** The content package of the paid area (id 2) in English (language 2). */
    private static final String HIGHLANDS = "jp.sorun.sybevex.contents.c2_2";

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Robolectric creates the provider instance, so the tests steer and observe it only
        // through these static fields, and they are reset before each test so one test's values
        // cannot leak into the next.
        PurchaseProvider.token = null;
        PurchaseProvider.deleted = false;
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void freeAreaIsSavedAndOpensTheRoutingMode() {
        Activity area = areaSelect();
        assertTrue(host.texts().contains("Castle Town"));
        // Highlands carries the not-bought status because no package is installed yet.
        assertTrue(host.texts().contains("Highlands (" + area.getString(R.string.area_status_no_buy) + ")"));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        // The choice is saved as area 1 and also becomes NavigationSettings' selected index.
        assertEquals(1, prefs().getInt("Area", -1));
        assertEquals(1, NavigationSettings.getSelectedIndex());
    }

    @Test
    public void unpaidAreaOffersTheStorePageOfItsOwnContentPackageOrCloses() {
        Activity area = areaSelect();
        String unpaid = "Highlands (" + area.getString(R.string.area_status_no_buy) + ")";
        // Tapping the unpaid area shows area_no_buy_message1 instead of moving on.
        host.tap(unpaid);
        assertTrue(host.texts().contains(area.getString(R.string.area_no_buy_message1)));
        host.tap(area.getString(R.string.map_navi_btn));
        Intent market = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link names the area's own English package, c2_2.
        assertEquals("market://details?id=" + HIGHLANDS, market.getDataString());
        assertFalse(host.texts().contains(area.getString(R.string.area_no_buy_message1)));

        // On the second try Cancel closes the dialog, sends no intent and leaves the area unsaved
        // on this screen.
        host.tap(unpaid);
        host.tap(area.getString(R.string.map_navi_Cancel_btn));
        assertFalse(host.texts().contains(area.getString(R.string.area_no_buy_message1)));
        assertEquals(1, host.outside.size());
        assertTrue(host.current() == area);
        assertEquals(-1, prefs().getInt("Area", -1));
    }

    @Test
    public void paidAreaWhoseInstalledPackageAnswersTheTokenIsChosen() {
        install();
        Activity area = areaSelect();
        // With the package installed the label shows the bought status.
        host.tap("Highlands (" + area.getString(R.string.area_status_buy) + ")");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        assertEquals(2, prefs().getInt("Area", -1));
        // The app also called the provider's delete during the check.
        assertTrue(PurchaseProvider.deleted);
    }

    @Test
    public void installedPackageWithAWrongTokenStillLeavesThePaidAreaUnpaid() {
        install();
        // A fixed 32-hex-digit token replaces the digest the challenge calls for, so the answer no
        // longer matches.
        PurchaseProvider.token = "0123456789abcdef0123456789abcdef";
        Activity area = areaSelect();
        host.tap("Highlands (" + area.getString(R.string.area_status_buy) + ")");
        // Runs the host for 500 ms so the check can finish before the screen is read.
        host.run(500);
        assertTrue(host.texts().contains(area.getString(R.string.area_no_buy_message1)));
        assertTrue(host.current() == area);
        assertEquals(-1, prefs().getInt("Area", -1));
    }

    @Test
    public void noAreaOfferedShowsTheOkDialogWhichReturnsToTheNaviMode() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        host.tap("Select#0");
        // Near mode with a fix at which no area is listed, so the error text shows and OK leads
        // back.
        host.gps(35.0, 135.0);
        Activity area = host.waitFor(AreaSelectActivity.class, 20000);
        assertTrue(host.texts().contains(area.getString(R.string.error_area_list)));
        assertFalse(host.texts().contains("Castle Town"));
        host.tap("OK");
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
    }

    /** Launches on first run, agrees and picks free navi. */
    private Activity areaSelect() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        // Select#1 is free navi, which needs no GPS fix.
        host.tap("Select#1");
        Activity area = host.waitFor(AreaSelectActivity.class, 20000);
        assertNotNull(area);
        return area;
    }

    /** Installs the paid area's content package with its provider, as buying it in the store does. */
    private static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = HIGHLANDS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HIGHLANDS;
        shadowOf(AppHost.context().getPackageManager()).installPackage(info);
        // Registers PurchaseProvider under the package name so the app's query reaches it.
        Robolectric.setupContentProvider(PurchaseProvider.class, HIGHLANDS);
    }

    private static SharedPreferences prefs() {
        return AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE);
    }

    /** The content package's provider: answers the app's challenge with md5(challenge_area_language). */
    public static class PurchaseProvider extends ContentProvider {
        /**
         * When not null, returned in place of the computed digest.
         */
        static String token;
        /**
         * Set when the app asks the provider to delete.
         */
        static boolean deleted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"id", "info"});
            // args[0] is the app's challenge; the fixed suffix "_2_2" matches HIGHLANDS, area 2 in
            // language 2.
            cursor.addRow(new Object[] {"0", token != null ? token : md5(args[0] + "_2_2")});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted = true;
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

        private static String md5(String s) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
                // Signum 1 keeps the digest positive, and %032x pads it with zeros to 32 lowercase
                // hex digits.
                return String.format("%032x", new BigInteger(1, d));
            } catch (Exception e) {
                // Every Java platform must provide MD5, so a failure here is a test error rather
                // than a wrong answer.
                throw new AssertionError(e);
            }
        }
    }
}
