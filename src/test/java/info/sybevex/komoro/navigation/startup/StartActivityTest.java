/*
 * Robolectric tests of the start screen and the chain it drives. The consent panel comes first,
 * then device registration, the app-info check that can raise a deadline or upgrade dialog, and
 * the area list that fixes the language. Failures end in a toast, first-run settings and an exit.
 * areas() and area() build get_area.php replies. launchAndAnswer, launchToDialog and waitForDialog
 * share the launch-and-answer steps, and assertFailedStart checks how a failed start ends.
 */
package info.sybevex.komoro.navigation.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.setting.LanguageActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartActivityTest {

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
    public void launcherShowsTheLocationConsentPanel() {
        Activity start = host.launch();
        assertTrue(start instanceof StartActivity);
        String title = start.getString(R.string.start_accept_title);
        // The title is matched as a prefix of a shown text. On failure, every shown text is
        // printed.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith(title)));
        assertNotNull(host.find(start.getString(R.string.start_accept_btn)));
        assertNotNull(host.find(start.getString(R.string.start_accept_cancel_btn)));
    }

    @Test
    public void firstRunAgreeRegistersTheDeviceAndOpensNaviMode() {
        assertNotNull(launchAndAnswer(R.string.start_accept_btn, NaviModeActivity.class));
        // Agreeing stores LocationAccept and registers the device once, with the saved UUID and
        // kind_id "1".
        assertTrue(prefs().getBoolean("LocationAccept", false));
        String uuid = prefs().getString("UUID", null);
        List<ContentServer.Request> sent = host.server.requests("set_mobile.php");
        assertEquals(1, sent.size());
        assertEquals(uuid, sent.get(0).params.get("mobile_id"));
        assertEquals("1", sent.get(0).params.get("kind_id"));
        // The app-info request is sent with id "13", and the area list is asked for with the same
        // UUID.
        assertEquals("13", host.server.requests("get_app_info.php").get(0).params.get("id"));
        assertEquals(uuid, host.server.requests("get_area.php").get(0).params.get("mobile_id"));
        // The device language (English, the second of Locales.xml) is offered by the areas.
        assertEquals(2, prefs().getInt("Language", -1));
    }

    @Test
    public void firstRunWithNoAreaInTheDeviceLanguageOpensLanguageSelection() {
        // The only area is offered in locale 1 alone, so the English device finds no area in its
        // own language.
        host.server.answer("get_area.php", 200, areas(area(1, 1, 1, "城下町")));
        assertNotNull(launchAndAnswer(R.string.start_accept_btn, LanguageActivity.class));
    }

    @Test
    @Config(qualifiers = "fr-rFR-w800dp-h480dp-land-mdpi")
    public void firstRunInALanguageOutsideLocalesOpensLanguageSelection() {
        assertNotNull(launchAndAnswer(R.string.start_accept_btn, LanguageActivity.class));
    }

    @Test
    public void declinedConsentIsStoredAndAskedAgainAtTheNextLaunch() {
        // Declining still goes on to navi mode, but stores LocationAccept false, so the next
        // launch shows the panel again.
        assertNotNull(launchAndAnswer(R.string.start_accept_cancel_btn, NaviModeActivity.class));
        assertFalse(prefs().getBoolean("LocationAccept", true));
        Activity again = host.launch();
        assertTrue(again instanceof StartActivity);
        assertNotNull(host.find(again.getString(R.string.start_accept_btn)));
    }

    @Test
    public void laterRunGoesStraightToTheDataDownloadWithTheSavedChoices() {
        launchAndAnswer(R.string.start_accept_btn, NaviModeActivity.class);
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        // The number of route requests so far, so the one made by the later run can be picked out
        // by index.
        int routes = host.server.requests("get_route.php").size();

        // A new process on a device now set to Japanese, with the paid area listed first: the choices come from
        // the saved settings only.
        NavigationSettings.setCurrentLocale(null);
        NavigationSettings.setSelectedIndex(-1);
        NavigationSettings.setNaviMode(0);
        RuntimeEnvironment.setQualifiers("ja-rJP-w800dp-h480dp-land-mdpi");
        host.server.answer("get_area.php", 200, areas(area(2, 0, 2, "Highlands") + area(1, 1, 2, "Castle Town")));
        host.launch();
        assertNotNull(host.waitFor(GetDataActivity.class, 20000));
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        List<ContentServer.Request> sent = host.server.requests("get_route.php");
        // Exactly one new route request, for area 1 in language 2, both taken from the saved
        // settings. set_mobile stays at one call, so a later run does not register the device
        // again.
        assertEquals(routes + 1, sent.size());
        assertEquals("1", sent.get(routes).params.get("l_area"));
        assertEquals("2", sent.get(routes).params.get("c_lang"));
        assertEquals(2, NavigationSettings.getNaviMode());
        assertEquals(1, host.server.requests("set_mobile.php").size());
    }

    @Test
    public void expiredAppShowsTheDeadlineDialogWhoseOkClosesTheApp() {
        // The app-info reply used here is one the app answers with the deadline dialog.
        host.server.answer("get_app_info.php", 200, "1,1\n");
        Dialog dialog = launchToDialog();
        Activity start = host.current();
        assertTrue(host.texts().contains(start.getString(R.string.deadline_message)));
        // The dialog cannot be cancelled, so only OK dismisses it. OK leaves no activity, and the
        // area list is never fetched.
        assertFalse(shadowOf(dialog).isCancelable());
        host.tap(start.getString(R.string.ok));
        assertNull(host.current());
        assertTrue(host.server.requests("get_area.php").isEmpty());
    }

    @Test
    public void tooOldVersionAsksForTheUpgradeThenOpensTheStoreOrFinishesOnBack() {
        // The app-info reply used here is one the app answers with the upgrade dialog.
        host.server.answer("get_app_info.php", 200, "99,0\n");
        launchToDialog();
        Activity start = host.current();
        assertTrue(host.texts().contains(start.getString(R.string.upgrade_message)));
        host.tap(start.getString(R.string.upgrade_button));
        // The upgrade button opens this app's store page through ACTION_VIEW and leaves no
        // activity behind.
        Intent market = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=info.sybevex.komoro.navigation", market.getDataString());
        assertNull(host.current());

        host.launch();
        Dialog dialog = waitForDialog();
        // On a second launch, Back on the dialog also finishes the app without fetching the area
        // list.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(200);
        assertNull(host.current());
        assertTrue(host.server.requests("get_area.php").isEmpty());
    }

    @Test
    public void unreachableServerToastsNoResponseThenResetsAndExits() {
        // With the stub server stopped, the first request gets no answer at all.
        host.server.stop();
        assertFailedStart(R.string.get_data_no_response);
    }

    @Test
    public void serverErrorPageToastsTheDataErrorThenResetsAndExits() {
        host.server.answer("get_app_info.php", 500, "<html>Internal Server Error</html>");
        assertFailedStart(R.string.get_data_error);
    }

    @Test
    public void areaListErrorPageToastsTheAreaErrorThenResetsAndExits() {
        host.server.answer("get_area.php", 500, "<html>Internal Server Error</html>");
        assertFailedStart(R.string.error_area);
    }

    /** An area list of the get_area.php reply. */
    private static String areas(String areas) {
        // Wraps area entries in the Possession/Areas envelope the app parses.
        return "<Possession>\n  <Areas>\n" + areas + "  </Areas>\n</Possession>\n";
    }

    /** An area of the list, offered in one language. */
    private static String area(int id, int free, int locale, String name) {
        // Every built area uses the same contents URL and a single locale entry.
        return "    <Area>\n      <Id>" + id + "</Id>\n      <Free>" + free + "</Free>\n"
                + "      <CGIURL>http://navi.example/Contents/cgi</CGIURL>\n      <Locales>\n        <LocaleId>" + locale
                + "</LocaleId>\n        <Name>" + name + "</Name>\n      </Locales>\n    </Area>\n";
    }

    /** Launches on first run, answers the consent panel and waits for the screen the chain opens. */
    private <T extends Activity> T launchAndAnswer(int button, Class<T> next) {
        Activity start = host.launch();
        host.tap(start.getString(button));
        return host.waitFor(next, 20000);
    }

    private Dialog launchToDialog() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        return waitForDialog();
    }

    private Dialog waitForDialog() {
        // Runs the app for at most 200 rounds of 100 ms until a dialog shows, then expects exactly
        // one.
        for (int i = 0; i < 200 && AppHost.dialogs().isEmpty(); i++) {
            host.run(100);
        }
        assertEquals(1, AppHost.dialogs().size());
        return AppHost.dialogs().get(0);
    }

    /** Agrees on first run, then expects the toast and, after the wait, first-run settings and the exit. */
    private void assertFailedStart(int message) {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        // Waits for at most 200 rounds of 100 ms for the exit that follows the toast.
        for (int i = 0; i < 200 && !AppHost.exited; i++) {
            host.run(100);
        }
        assertTrue(AppHost.exited);
        assertEquals(start.getString(message), AppHost.toast());
        // Language -1 and MoreThanOnce false restore first-run state, while the given consent
        // stays stored as true.
        assertEquals(-1, prefs().getInt("Language", 0));
        assertFalse(prefs().getBoolean("MoreThanOnce", true));
        assertTrue(prefs().getBoolean("LocationAccept", false));
    }

    private static SharedPreferences prefs() {
        return AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE);
    }
}
