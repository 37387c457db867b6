/*
 * Tests the campaign polling that the map starts in near navi, using the host's content server.
 * That server records each request's parameters and can be given a canned reply per endpoint.
 * nearMap walks through startup to the map with a fix, then records the mobile id from the first
 * load. polls() uses that id to keep only this app's polls (diff=1), and waitForPoll runs the app
 * until one arrives. campaign builds a reply whose spot status and campaign began a given number
 * of minutes ago. It uses the same UTC format that the app's utc parameter is parsed with.
 */
package info.sybevex.komoro.navigation.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;
import info.sybevex.komoro.navigation.tree.MovieView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ContentServer;

/**
 * Campaign polling through the service the map binds in near navi, and the campaign button, list and dialog on the
 * map. The service polls every 20 s of real time, so a test that needs a poll waits for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RequestServiceRecivedTest {

    /**
     * The first load (diff=0) and the service's polls (diff=1) both go to this endpoint, told
     * apart by the diff parameter.
     */
    static final String POLL = "get_contents_data.php";

    private AppHost host;
    /** The mobile id this run's app sent with its first load of the campaign status. */
    private String mobileId;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theMapBindsTheServiceWhichPollsWithThePositionAndIsUnboundWithTheMap() {
        RouteMapActivity map = nearMap(36.3276, 138.4257);
        // Exactly one service connection is bound once the map is open.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // The first load of the campaign status came before the map; the service waits for its binding.
        assertTrue(polls(host.server).isEmpty());
        String campUtc = NavigationSettings.getLatestCampUtc();

        Map<String, String> poll = waitForPoll(host.server);
        // The poll sends the fix given in nearMap, as the same decimal strings.
        assertEquals("36.3276", poll.get("lat"));
        assertEquals("138.4257", poll.get("lng"));
        assertEquals("1", poll.get("l_area"));
        assertEquals("2", poll.get("c_lang"));
        // camp_utc arrives URL-encoded, so it is decoded before being compared with the value the
        // settings held before the first poll.
        assertEquals(campUtc, URLDecoder.decode(poll.get("camp_utc"), StandardCharsets.UTF_8));

        // As ActivityStack.finishAll ends it.
        map.finish();
        host.run(500);
        assertTrue(map.isDestroyed());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void aReplyWithANearRecentCampaignShowsTheButtonAndTheListWhichHideFarAway() {
        // An empty Contents reply means no campaign, so the button stays invisible.
        host.server.answer(POLL, 200, "<Contents>\n</Contents>\n");
        RouteMapActivity map = nearMap(36.3275, 138.4256);
        host.run(5000);
        assertEquals(View.INVISIBLE, button(map).getVisibility());

        // Next, a campaign that began 30 minutes ago at spot 101, which the list shows as Main
        // Gate at 0 m.
        host.server.answer(POLL, 200, "<Contents>\n" + campaign(101, 30) + "</Contents>\n");
        waitForPoll(host.server);
        host.run(5000);
        assertEquals(View.VISIBLE, button(map).getVisibility());
        assertTrue(host.texts().contains(map.getString(R.string.camp_select)));
        assertTrue(host.texts().contains("Main Gate (0m)\nFree sweet sake"));

        // About 600 m north of the spot.
        host.gps(36.3330, 138.4256);
        host.run(5000);
        assertEquals(View.INVISIBLE, button(map).getVisibility());
    }

    @Test
    public void theButtonOpensTheListWhoseDetailsOpenTheCampaignDialogWhoseGoOpensTheSpotCard() {
        // With no canned reply, the server answers with its own data, which includes the Main Gate
        // campaign.
        RouteMapActivity map = nearMap(36.3275, 138.4256);
        host.run(5000);
        assertEquals(View.VISIBLE, button(map).getVisibility());
        String title = "Main Gate : " + map.getString(R.string.camp_datas);

        host.tap(button(map));
        assertTrue(host.texts().contains(map.getString(R.string.camp_select)));
        host.tap("@batsu_button");
        assertFalse(host.texts().contains(map.getString(R.string.camp_select)));

        host.tap(button(map));
        host.tap(map.getString(R.string.camp_detail));
        assertFalse(host.texts().contains(map.getString(R.string.camp_select)));
        assertTrue(host.texts().contains(title));
        assertTrue(host.texts().contains("[Free sweet sake]\nFor the first 50 visitors"));
        assertTrue(host.texts().contains(map.getString(R.string.camp_seat_sts) + map.getString(R.string.camp_seat_sts_little)));
        host.tap("@batsu_button");
        assertFalse(host.texts().contains(title));

        host.tap(button(map));
        host.tap(map.getString(R.string.camp_detail));
        // Go closes the dialog and opens the spot card, whose texts include Ote-mon.
        host.tap(map.getString(R.string.camp_go));
        assertFalse(host.texts().contains(title));
        assertTrue(host.texts().contains("Ote-mon"));
        host.tap("@batsu_button");
        assertFalse(host.texts().contains("Ote-mon"));
    }

    @Test
    public void aPollWhileTheServerIsDownDoesNotEndPolling() throws Exception {
        nearMap(36.3275, 138.4256);
        host.server.stop();
        // The first poll, 20 s after the binding, finds no server; the second, 20 s later, finds it again.
        host.run(30000);
        // The restarted server records its own requests, so waitForPoll is given this server
        // rather than host.server.
        ContentServer server = ContentServer.start();
        try {
            waitForPoll(server);
            host.run(1000);
            assertTrue(host.texts().contains("Main Gate (0m)\nFree sweet sake"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCampaignIsRecentForThreeHoursInTwentyFourHourTime() {
        // Campaigns that began 170 and 190 minutes ago fall on either side of the three-hour
        // limit. Only the first, at Main Gate, is listed.
        host.server.answer(POLL, 200, "<Contents>\n" + campaign(101, 170) + campaign(102, 190) + "</Contents>\n");
        RouteMapActivity map = nearMap(36.3275, 138.4256);
        host.run(5000);
        assertEquals(View.VISIBLE, button(map).getVisibility());
        host.tap(button(map));
        assertTrue(host.texts().contains("Main Gate (0m)\nFree sweet sake"));
        assertFalse(host.texts().toString().contains("Keep Site"));
        // The time the app sends is the UTC time of day in 24-hour form.
        String utc = URLDecoder.decode(firstLoad().get("utc"), StandardCharsets.UTF_8);
        // The first load's utc must parse in the yyyy-MM-dd HH:mm:ss UTC form and lie within two
        // minutes (120000 ms) of now.
        assertTrue(utc, Math.abs(utc(0).getTime() - parse(utc).getTime()) < 120000);
    }

    /** Near navi to the free area with the first fix here, free walk: the map as the app opens it. */
    private RouteMapActivity nearMap(double lat, double lng) {
        host.launch();
        host.tap("Agree");
        assertNotNull(host.waitFor(NaviModeActivity.class, 20000));
        host.tap("Select#0");
        host.gps(lat, lng);
        assertNotNull(host.waitFor(AreaSelectActivity.class, 20000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 20000));
        host.tap("Select#0");
        RouteMapActivity map = host.waitFor(RouteMapActivity.class, 30000);
        assertNotNull(map);
        // The mobile id is read once the map is open, after the first load has reached the server;
        // polls() filters on it.
        mobileId = firstLoad().get("mobile_id");
        host.gps(lat, lng);
        return map;
    }

    /** The first load of the campaign status, which the download before the map makes. */
    private Map<String, String> firstLoad() {
        for (ContentServer.Request r : host.server.requests(POLL)) {
            // diff=0 marks the first load, and the earliest such request is used. With none, the
            // test fails.
            if ("0".equals(r.params.get("diff"))) {
                return r.params;
            }
        }
        throw new AssertionError("no first load");
    }

    /** The service's polls for this run's app (a service of an earlier test may still be ending). */
    private List<Map<String, String>> polls(ContentServer server) {
        List<Map<String, String>> polls = new ArrayList<Map<String, String>>();
        for (ContentServer.Request r : server.requests(POLL)) {
            // Keeps only polls with diff=1 and this run's mobile id, so a still-ending service
            // from another test is left out.
            if ("1".equals(r.params.get("diff")) && mobileId.equals(r.params.get("mobile_id"))) {
                polls.add(r.params);
            }
        }
        return polls;
    }

    /** Runs the app until the service's first poll reaches the server, and a moment more for its reply. */
    private Map<String, String> waitForPoll(ContentServer server) {
        // The budget is 30 s of wall-clock time, not app time, because the service polls on real
        // time. Each step runs the app for 200 ms.
        long end = System.currentTimeMillis() + 30000;
        while (polls(server).isEmpty() && System.currentTimeMillis() < end) {
            host.run(200);
        }
        assertFalse("no poll in 30 s", polls(server).isEmpty());
        // The extra second lets the app handle the reply before the caller checks the screen.
        host.run(1000);
        return polls(server).get(0);
    }

    /** The animated campaign button of the screen. */
    private static MovieView button(Activity a) {
        // Walks the decor view's tree breadth-first by growing the list while reading it. It
        // returns the first MovieView found, or null if there is none.
        List<View> views = new ArrayList<View>();
        views.add(a.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof MovieView) {
                return (MovieView) views.get(i);
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(j));
                }
            }
        }
        return null;
    }

    /** The campaign status of a spot with one campaign, begun this many minutes ago. */
    private static String campaign(long spot, int minutes) {
        // StatusUtc and CampUtc get the same time, the given number of minutes before now in UTC;
        // 30 gives half an hour ago.
        String utc = format(utc(minutes));
        return "  <Content>\n    <Id>" + spot + "</Id>\n    <Status>\n      <Full>3</Full>\n      <StatusUtc>" + utc
                + "</StatusUtc>\n    </Status>\n    <Camps>\n      <Camp>\n        <Key>1</Key>\n        <Index>1</Index>\n"
                + "        <Name>Free sweet sake</Name>\n        <Value>For the first 50 visitors</Value>\n"
                + "        <CampUtc>" + utc + "</CampUtc>\n        <Type>1</Type>\n      </Camp>\n    </Camps>\n  </Content>\n";
    }

    private static Date utc(int minutesAgo) {
        // The 60000L literal makes the product a long, so large minute counts do not overflow int.
        return new Date(System.currentTimeMillis() - minutesAgo * 60000L);
    }

    private static String format(Date date) {
        return utcFormat().format(date);
    }

    private static Date parse(String utc) {
        try {
            return utcFormat().parse(utc);
        } catch (java.text.ParseException e) {
            throw new AssertionError(utc);
        }
    }

    private static SimpleDateFormat utcFormat() {
        // A new format is made on each call, set to UTC. It both builds the replies and parses the
        // app's utc, so the two agree.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
