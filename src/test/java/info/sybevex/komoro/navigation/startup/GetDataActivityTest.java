/*
 * Robolectric tests that drive the app through AppHost from first launch, past the consent panel,
 * free navi, the Castle Town area and free routing, into the data download. They then check the
 * requests the stub server recorded and the category filter left in NavigationSettings. Each test
 * gets a fresh AppHost in setUp, which tearDown closes. download() is the shared path to the
 * download. assertFailedDownload first replaces the area reply, so the area's spot requests go to
 * a server that fails, and then checks how the app gives up.
 */
package info.sybevex.komoro.navigation.startup;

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
import info.sybevex.komoro.navigation.common.TreeNode;
import info.sybevex.komoro.navigation.common.TreeNodeImpl;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test runs under the same landscape 800×480 dp mdpi configuration, so labels and layouts
 * are resolved from the same resources in each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GetDataActivityTest {

    /**
     * Created anew before each test and closed after it, so no test runs on another test's host.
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
    public void downloadsRoutesSpotsCampaignsAndCategoriesThenChoosesEveryCategory() {
        download();
        // The map only opens once the whole download chain has finished, so the recorded requests
        // below are complete when this wait returns.
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        // The UUID stored when the device was registered is the value the route and content-data
        // requests must send as mobile_id.
        String uuid = prefs().getString("UUID", null);
        // requests(name) lists the calls the stub server received for that script; get(0) is the
        // first, and its params are the decoded query values.
        Map<String, String> routes = host.server.requests("get_route.php").get(0).params;
        assertEquals(uuid, routes.get("mobile_id"));
        // Language "2" and area "1" are the ids chosen on the way: Castle Town is area 1, offered
        // in locale 2.
        assertEquals("2", routes.get("c_lang"));
        assertEquals("1", routes.get("l_area"));
        Map<String, String> spots = host.server.requests("get_content.php").get(0).params;
        assertEquals("2", spots.get("c_lang"));
        assertEquals("1", spots.get("l_area"));
        // The content-data request carries the device id and the area but no language, so only
        // those two are checked.
        Map<String, String> campaigns = host.server.requests("get_contents_data.php").get(0).params;
        assertEquals(uuid, campaigns.get("mobile_id"));
        assertEquals("1", campaigns.get("l_area"));
        assertEquals("2", host.server.requests("get_categories.php").get(0).params.get("c_lang"));
        // 12 spots and 9 filter categories come from the stub data. By default the selected filter
        // ids equal every id in the filter tree, parents and children alike.
        assertEquals(12, NavigationSettings.getSpotManager().getTags().size());
        assertEquals(9, NavigationSettings.getFilterCategories().size());
        assertEquals(filterIds(), NavigationSettings.getSelectedFilterIds());
    }

    @Test
    public void categoriesWithoutSpotsAreLeftOutOfTheFilter() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root, where the stub server data lives.
        String categories = new String(Files.readAllBytes(Paths.get("stubs/server/data/Categories_2.xml")), "UTF-8");
        // Inserts an extra category 9000000, with one sub-category 9000001, just before category
        // 2000000. No spot in the stub contents uses either id.
        categories = categories.replace("  </Category>\n  <Category>\n    <Id>2000000</Id>",
                "  </Category>\n  <Category>\n    <Id>9000000</Id>\n    <Name>Unused</Name>\n    <SubCategories>\n"
                        + "      <SubCategory>\n        <SubCategoryId>9000001</SubCategoryId>\n"
                        + "        <SubCategoryName>Nothing</SubCategoryName>\n      </SubCategory>\n"
                        + "    </SubCategories>\n  </Category>\n  <Category>\n    <Id>2000000</Id>");
        // Adds sub-category 1000003 after "Castle ruins" under category 1000000, also without any
        // spot.
        categories = categories.replace("<SubCategoryName>Castle ruins</SubCategoryName>\n      </SubCategory>",
                "<SubCategoryName>Castle ruins</SubCategoryName>\n      </SubCategory>\n      <SubCategory>\n"
                        + "        <SubCategoryId>1000003</SubCategoryId>\n"
                        + "        <SubCategoryName>Gardens</SubCategoryName>\n      </SubCategory>");
        // String.replace changes nothing when its target text is absent, so this guard fails the
        // test if the stub file's layout no longer matches either replacement.
        assertTrue(categories.contains("9000001") && categories.contains("1000003"));
        host.server.answer("get_categories.php", 200, categories);
        download();
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        List<Long> chosen = filterIds();
        assertEquals(9, NavigationSettings.getFilterCategories().size());
        assertFalse(chosen.contains(9000000L));
        assertFalse(chosen.contains(1000003L));
        assertTrue(chosen.contains(1000000L) && chosen.contains(1000001L) && chosen.contains(1000002L));
        assertEquals(chosen, NavigationSettings.getSelectedFilterIds());
    }

    @Test
    public void unknownSpotServerToastsNoNetworkThenResetsAndExits() {
        // An unknown host for the spot server yields the get_data_no_run toast.
        assertFailedDownload("http://unknown.example/cgi", R.string.get_data_no_run);
    }

    @Test
    public void spotServerRefusingToastsNoResponseThenResetsAndExits() {
        // A known host on a port that refuses the connection yields the get_data_no_response toast
        // instead.
        assertFailedDownload("http://navi.example:81/cgi", R.string.get_data_no_response);
    }

    /** Launches on first run and takes free navi, the free area and free routing to the download. */
    private Activity download() {
        // Each wait must succeed before the next tap, because the labels tapped only exist on the
        // screen that is awaited.
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        // "Select#1" on the navi mode screen is free navi; on the routing mode screen, "Select#0"
        // is free routing.
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        host.tap("Select#0");
        return start;
    }

    /** The area's spots come from a server that fails: its toast, no later step, then first-run settings and the exit. */
    private void assertFailedDownload(String spotServer, int message) {
        // A single free area, id 1, named Castle Town in locale 2. Its CGIURL is the failing
        // server, so the spot download is the step that breaks.
        host.server.answer("get_area.php", 200, "<Possession>\n  <Areas>\n    <Area>\n      <Id>1</Id>\n"
                + "      <Free>1</Free>\n      <CGIURL>" + spotServer + "</CGIURL>\n      <Locales>\n"
                + "        <LocaleId>2</LocaleId>\n        <Name>Castle Town</Name>\n      </Locales>\n    </Area>\n"
                + "  </Areas>\n</Possession>\n");
        Activity start = download();
        // Polls for at most 300 rounds of 100 ms of app time until the app reports its exit.
        for (int i = 0; i < 300 && !AppHost.exited; i++) {
            host.run(100);
        }
        assertTrue(AppHost.exited);
        assertEquals(start.getString(message), AppHost.toast());
        // The route list was fetched once from the stub server. Content data and categories were
        // never asked for, so the chain stops at the failed spot step.
        assertEquals(1, host.server.requests("get_route.php").size());
        assertTrue(host.server.requests("get_contents_data.php").isEmpty());
        assertTrue(host.server.requests("get_categories.php").isEmpty());
        // Area -1 and MoreThanOnce false are the first-run settings, so the next launch starts
        // from the consent panel again.
        assertEquals(-1, prefs().getInt("Area", 0));
        assertFalse(prefs().getBoolean("MoreThanOnce", true));
    }

    /** Every category and sub-category id left in the filter tree, parents first. */
    private static List<Long> filterIds() {
        // Walks only two levels, category then sub-category. The casts require every node to be a
        // TreeNodeImpl.
        List<Long> ids = new ArrayList<Long>();
        for (Object c : NavigationSettings.getFilterCategories()) {
            ids.add(((TreeNodeImpl) c).id);
            for (Object s : ((TreeNode) c).getChildren()) {
                ids.add(((TreeNodeImpl) s).id);
            }
        }
        return ids;
    }

    private static SharedPreferences prefs() {
        // The preference file name must match the one the app writes, or every read here returns
        // its default.
        return AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE);
    }
}
