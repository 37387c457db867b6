/*
 * Robolectric tests of the AR screen, each reaching it the way a user does. openAr taps through
 * the startup, area and route screens to the map and its AR button, with an optional first GPS fix
 * and guided route. The helpers then steer the simulated inputs: face sets the heading, reach and
 * host.gps set the position, and pass jumps time forward. waitUntil keeps running the app until
 * the screen reflects these inputs. Assertions read ARActivity's fields directly and walk the
 * frame layout's view tree for tags, panels, close buttons and the radar bitmap. They therefore
 * depend on view order and on the projection in radarPixel.
 */
package info.sybevex.komoro.navigation.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.CampaignDialog;
import info.sybevex.komoro.navigation.dialog.DetailListDialog;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.TagSelectView;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.route.RouteSelectActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.taglist.TagListActivity;
import info.sybevex.komoro.navigation.tree.MovieView;
import info.sybevex.komoro.navigation.tree.SlideMenuView;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The qualifiers give a landscape 800x480 dp screen at mdpi, where one dp is one pixel, so the
 * pixel offsets below follow the dp values directly. Native graphics let the radar and icon
 * bitmaps be read pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ARActivityTest {

    /** The guided route "Castle town walk": points 0 (Main Gate, start) to 4 (Local Museum, goal). */
    private static final double[][] ROUTE = {{36.3275, 138.4256}, {36.3278, 138.4256}, {36.3281, 138.4263},
            {36.32855, 138.4263}, {36.329, 138.4271}};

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
    public void routeScreenShowsCameraTagsInViewRadarAntennaArrowAndGoalDistance() throws Exception {
        ARActivity ar = openAr(ROUTE[0], true);
        // Right after AR opens, the antenna shows its no-signal icon, even though a fix was sent
        // before the map.
        assertSame(ar.antennaIconNone, bitmap(ar.antennaImage));
        Camera camera = ar.cameraView.camera;
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());

        face(40);
        // Main Gate here, and the goal, shown beyond the 50 m range; Keep Site (91 m) is out of range.
        waitUntil(() -> labels(ar).size() == 2);
        // Each label is the distance, a line break, then the name cut to six characters plus an
        // ellipsis, in frame order; "Main Gate" becomes "Main G…".
        assertEquals("[0m\nMain G\u2026, 214m\nLocal \u2026]", labels(ar).toString());
        assertEquals(ar.balloonWidth, tag(ar, "Main Gate").getScaledWidth());
        // The goal, shown beyond the range, is drawn at 0.4 of the full balloon width; with a
        // balloonWidth of 100 it would be (int) 40.0 = 40.
        assertEquals((int) (ar.balloonWidth * 0.4F), tag(ar, "Local Museum").getScaledWidth());
        // A heading of 40 puts Main Gate 40 degrees left of centre at 10 px per degree. For a
        // width of 800 and a balloonWidth of 100 the padding is 400 - 400 - 50 = -50, so the tag
        // partly leaves the left edge.
        assertEquals(NavigationSettings.getScreenWidth() / 2 - 40 * 10 - ar.balloonWidth / 2,
                tag(ar, "Main Gate").getPaddingLeft());
        assertTrue(host.texts().contains("To goal: 214m"));
        // A spot at 0 m maps to the radar's centre, so the centre pixel must have the colour the
        // test expects where a spot is drawn.
        assertEquals(Color.rgb(0, 0, 128), radarPixel(ar, 0, 0));
        // The antenna is polled rather than asserted at once, because it turns strong only after
        // the app has handled a fix.
        waitUntil(() -> bitmap(ar.antennaImage) == ar.antennaIconStrong);
        // Navigating from the start: the arrow points to the next point, north.
        waitUntil(() -> ar.selectedRoute.isNavigating() && bitmap(ar.directionIcon) == ar.rotatedArrowBitmap);
        assertEquals(View.VISIBLE, ar.directionIcon.getVisibility());

        // No fix for two tracker periods: the position is stale.
        pass(12);
        assertSame(ar.antennaIconNone, bitmap(ar.antennaImage));
    }

    @Test
    public void freeWalkShowsTagsAndRadarWithoutGuidance() throws Exception {
        ARActivity ar = openAr(null, false);
        face(0);

        waitUntil(() -> labels(ar).size() == 1);
        assertEquals("[0m\nMain G\u2026]", labels(ar).toString());
        assertEquals(Color.rgb(0, 0, 128), radarPixel(ar, 0, 0));
        // With free walk neither the turn arrow nor the goal distance is shown. With no fix given,
        // the antenna stays at no signal.
        assertEquals(View.INVISIBLE, ar.directionIcon.getVisibility());
        assertEquals(View.INVISIBLE, ar.distanceLabel.getVisibility());
        assertSame(ar.antennaIconNone, bitmap(ar.antennaImage));
    }

    @Test
    public void turningMovesTagsAndNewFixesUpdateDistancesRadarTurnIconAndAntenna() throws Exception {
        ARActivity ar = openAr(ROUTE[0], true);
        face(40);
        waitUntil(() -> labels(ar).contains("214m\nLocal \u2026"));
        int left = tag(ar, "Local Museum").getPaddingLeft();

        // Turning 20 degrees further right moves the goal tag 20 × 10 = 200 px left. Main Gate,
        // now 60 degrees off centre, leaves the frame, so tag() returns null for it.
        face(60);
        waitUntil(() -> tag(ar, "Local Museum").getPaddingLeft() == left - 20 * 10);
        assertNull(tag(ar, "Main Gate"));

        // At the right turn of point 1, 33 m north of Main Gate.
        host.gps(ROUTE[1][0], ROUTE[1][1]);
        waitUntil(() -> host.texts().contains("To goal: 189m"));
        assertTrue(labels(ar).contains("189m\nLocal \u2026"));
        // From point 1, Main Gate lies 33 m due south (bearing 180), so its dot moves there and
        // the centre no longer has the spot colour.
        assertEquals(Color.rgb(0, 0, 128), radarPixel(ar, 33, 180));
        assertFalse(Color.rgb(0, 0, 128) == radarPixel(ar, 0, 0));
        waitUntil(() -> bitmap(ar.directionIcon) == ar.rightTurnIcon);

        // Far off the route the way is unknown; then the fixes stop.
        host.gps(36.3262, 138.4241);
        waitUntil(() -> bitmap(ar.directionIcon) == ar.unknownTurnIcon);
        pass(12);
        assertSame(ar.antennaIconNone, bitmap(ar.antennaImage));
        // One fix back on the route is enough to bring the antenna back to strong.
        host.gps(ROUTE[1][0], ROUTE[1][1]);
        waitUntil(() -> bitmap(ar.antennaImage) == ar.antennaIconStrong);
    }

    @Test
    public void distanceCyclesAndIsKeptListOpensTheTagListMapReturns() throws Exception {
        ARActivity ar = openAr(null, false);
        String shown = "50m";
        // Each tap on the shown range advances it: 50m, 100m, 200m, 1km, 5km, 10km, then back to
        // 50m. The loop ends on 100m, the value checked in the preferences and again after AR is
        // reopened.
        for (String range : new String[] {"100m", "200m", "1km", "5km", "10km", "50m", "100m"}) {
            host.tap(shown);
            assertNotNull(host.find(range));
            shown = range;
        }
        // The range is stored in metres in the NavigationPreference file under DisplayRange; 0 is
        // only the default for a missing key.
        assertEquals(100, AppHost.context().getSharedPreferences("NavigationPreference", Context.MODE_PRIVATE)
                .getInt("DisplayRange", 0));

        host.tap("List");
        TagListActivity list = host.waitFor(TagListActivity.class, 10000);
        assertNotNull(list);
        // Closing the list returns to the same AR instance, and its camera is previewing again.
        host.tap(list.findViewById(info.sybevex.komoro.navigation.R.id.batsuImage));
        assertSame(ar, host.waitFor(ARActivity.class, 10000));
        assertTrue(shadowOf(ar.cameraView.camera).isPreviewing());

        host.tap("Map");
        assertNotNull(host.waitFor(RouteMapActivity.class, 10000));
        // Going to the map finishes AR, so the AR reached from the map's AR button is a new
        // instance, which shows 100m again.
        assertTrue(ar.isFinishing());

        host.tap("AR");
        assertNotNull(host.waitFor(ARActivity.class, 10000));
        assertNotNull(host.find("100m"));
    }

    @Test
    public void tagTapOpensTheCardWithPhotoMovieSpeechAndCloseAndSeveralTagsTheChoice() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every media source reports a 1000 ms duration, and each player created is recorded so
        // the speech player can be checked later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ARActivity ar = openAr(null, false);
        face(0);
        waitUntil(() -> labels(ar).contains("0m\nMain G\u2026"));

        // Passing the same tag twice touches the middle of that tag.
        touch(ar, tag(ar, "Main Gate"), tag(ar, "Main Gate"));
        SpotCard card = ar.tagDetailView;
        assertNotNull(card);
        assertTrue(host.texts().contains("Ote-mon"));
        assertFalse(host.texts().contains("Route here"));

        // The photo toggle opens the image panel and hides the card until the panel's close button
        // is tapped.
        host.tap(find(card, ToggleImageView.class));
        assertNotNull(find(ar.frameLayout, ImagePanel.class));
        assertFalse(card.isShown());
        host.tap(closeOf(ar.infoPanel));
        assertNull(find(ar.frameLayout, ImagePanel.class));
        assertTrue(card.isShown());

        // The camera is kept aside first. Opening the movie releases it and takes the camera view
        // out of the frame, and closing the movie puts the view back at index 0 and previewing.
        Camera camera = ar.cameraView.camera;
        host.tap(movieOf(card));
        assertNotNull(find(ar.frameLayout, VideoPanel.class));
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(-1, ar.frameLayout.indexOfChild(ar.cameraView));
        host.tap(closeOf(ar.videoPanel));
        assertNull(find(ar.frameLayout, VideoPanel.class));
        assertEquals(0, ar.frameLayout.indexOfChild(ar.cameraView));
        assertTrue(shadowOf(ar.cameraView.camera).isPreviewing());
        assertTrue(card.isShown());

        // The speaker button comes after the movie button in the card's view order; tapping it
        // starts a player on the spot's sound file.
        host.tap(next(card, movieOf(card)));
        waitUntil(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(String.valueOf(shadowOf(players.get(0)).getSourceUri()).contains("snd101.wav"));
        // Closing the card clears tagDetailView and takes the player to its END state.
        host.tap(closeOf(card));
        assertNull(ar.tagDetailView);
        assertNull(find(ar.frameLayout, SpotCard.class));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // 1 km range, facing north-east: Keep Site, Local Museum and more stand in a row.
        host.tap("50m");
        host.tap("100m");
        host.tap("200m");
        face(40);
        waitUntil(() -> labels(ar).contains("91m\nKeep S\u2026") && labels(ar).contains("214m\nLocal \u2026"));
        // Touching where two tags' hit boxes overlap opens a chooser instead of a card. The
        // chooser's rows show the full names with their distances.
        touch(ar, tag(ar, "Keep Site"), tag(ar, "Local Museum"));
        TagSelectView choice = find(ar.frameLayout, TagSelectView.class);
        assertNotNull(choice);
        waitUntil(() -> host.find("214m\nLocal Museum") != null && host.find("91m\nKeep Site") != null);
        host.tap(closeOf(choice));
        assertNull(find(ar.frameLayout, TagSelectView.class));

        // Tapping a row, instead of closing the chooser, removes the chooser and opens the card of
        // that spot.
        touch(ar, tag(ar, "Keep Site"), tag(ar, "Local Museum"));
        waitUntil(() -> host.find("214m\nLocal Museum") != null);
        host.tap("214m\nLocal Museum");
        assertNull(find(ar.frameLayout, TagSelectView.class));
        assertEquals("Local Museum", ar.tagDetailView.getSpot().getName());
    }

    @Test
    public void campaignButtonListAndDialogNearACampaign() throws Exception {
        ARActivity ar = openAr(ROUTE[0], false);
        View button = find(ar.frameLayout, MovieView.class);
        // With on-site navigation at the start, the campaign button becomes visible once the app
        // has the campaign near Main Gate.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);

        // The button opens the list, Details replaces the list with the campaign dialog, and Go
        // replaces the dialog with the spot's card.
        host.tap(button);
        assertNotNull(find(ar.frameLayout, DetailListDialog.class));
        assertTrue(host.texts().toString().contains("Main Gate (0m)"));
        host.tap("Details");
        assertNull(find(ar.frameLayout, DetailListDialog.class));
        assertNotNull(find(ar.frameLayout, CampaignDialog.class));
        assertTrue(host.texts().contains("Main Gate : Campaign news"));
        host.tap("Go");
        assertNull(find(ar.frameLayout, CampaignDialog.class));
        assertEquals("Main Gate", ar.tagDetailView.getSpot().getName());
        host.tap(closeOf(ar.tagDetailView));

        // The list also closes with its own close button.
        host.tap(button);
        host.tap(closeOf(find(ar.frameLayout, DetailListDialog.class)));
        assertNull(find(ar.frameLayout, DetailListDialog.class));

        // A tag with a campaign opens its campaign dialog in on-site navigation.
        face(0);
        waitUntil(() -> labels(ar).contains("0m\nMain G\u2026"));
        touch(ar, tag(ar, "Main Gate"), tag(ar, "Main Gate"));
        CampaignDialog dialog = find(ar.frameLayout, CampaignDialog.class);
        assertNotNull(dialog);
        host.tap(closeOf(dialog));
        assertNull(find(ar.frameLayout, CampaignDialog.class));
        assertFalse(ar.isOverlayOpen());

        // 450 m away no campaign is near.
        host.gps(36.3315, 138.4256);
        waitUntil(() -> button.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void naviAndShortcutPromptsAccepted() throws Exception {
        // The first fix is 0.0005 degrees of latitude, about 55 m, south of the start point.
        ARActivity ar = openAr(new double[] {36.327, 138.4256}, true);

        // Reaching point 1 without having passed the start asks whether to begin there; accepting
        // marks points 0 and 1 Passed.
        reach(ROUTE[1]);
        waitUntil(() -> host.texts().contains("You are near the route. Start the navigation from here?"));
        host.tap("Yes");
        assertFalse(host.texts().contains("You are near the route. Start the navigation from here?"));
        assertTrue(ar.selectedRoute.isNavigating());
        assertEquals("[Passed, Passed, Unpassed, Unpassed, Unpassed]", states(ar));

        // Jumping from point 1 to point 3 offers to skip point 2; accepting marks every point up
        // to 3 Passed.
        reach(ROUTE[3]);
        waitUntil(() -> host.texts().contains("Skip ahead?"));
        host.tap("Yes");
        assertFalse(host.texts().contains("Skip ahead?"));
        assertEquals("[Passed, Passed, Passed, Passed, Unpassed]", states(ar));
    }

    @Test
    public void naviAndShortcutPromptsDeclinedStayClosed() throws Exception {
        ARActivity ar = openAr(new double[] {36.327, 138.4256}, true);

        reach(ROUTE[1]);
        waitUntil(() -> host.texts().contains("You are near the route. Start the navigation from here?"));
        host.tap("No");
        // Five seconds pass so the check also covers the prompt not coming back at once after
        // being declined.
        pass(5);
        assertFalse(host.texts().contains("You are near the route. Start the navigation from here?"));
        assertFalse(ar.selectedRoute.isNavigating());

        // Back at the start navigation begins; then skipping point 1 offers the shortcut.
        reach(ROUTE[0]);
        waitUntil(() -> ar.selectedRoute.isNavigating());
        reach(ROUTE[2]);
        waitUntil(() -> host.texts().contains("Skip ahead?"));
        host.tap("No");
        pass(5);
        assertFalse(host.texts().contains("Skip ahead?"));
        // Declining the shortcut leaves point 1 and all later points Unpassed, even though point 2
        // was reached.
        assertEquals("[Passed, Unpassed, Unpassed, Unpassed, Unpassed]", states(ar));
    }

    @Test
    public void filterMenuKeepsTheTagsAndRadarOfTheCheckedCategories() throws Exception {
        ARActivity ar = openAr(null, false);
        host.tap("50m");
        host.tap("100m");
        host.tap("200m");
        // At 1 km, facing 230 degrees, four tags are in view, listed in frame order.
        face(230);
        waitUntil(() -> labels(ar).size() == 4);
        assertEquals("[366m\nStatio\u2026, 258m\nGift S\u2026, 147m\nSoba H\u2026, 63m\nTouris\u2026]", labels(ar).toString());
        SlideMenuView menu = find(ar.frameLayout, SlideMenuView.class);
        // The filter button is the first child of the slide menu's second child.
        host.tap(((ViewGroup) menu.getChildAt(1)).getChildAt(0));
        waitUntil(() -> host.find("Clear all") != null);

        host.tap("Clear all");
        host.tap("Apply");
        waitUntil(() -> labels(ar).isEmpty());
        // With every category cleared, the radar's centre no longer has the spot colour.
        assertFalse(Color.rgb(0, 0, 128) == radarPixel(ar, 0, 0));

        View food = host.find("Food");
        // The view at index 1 in the Food label's row is tapped, so only Food is checked and only
        // Soba H… remains.
        host.tap(((ViewGroup) food.getParent()).getChildAt(1));
        host.tap("Apply");
        waitUntil(() -> labels(ar).size() == 1);
        assertEquals("[147m\nSoba H\u2026]", labels(ar).toString());

        host.tap("Select all");
        host.tap("Apply");
        waitUntil(() -> labels(ar).size() == 4);
        assertEquals(Color.rgb(0, 0, 128), radarPixel(ar, 0, 0));
    }

    /**
     * Opens AR from the map's AR button: on-site navigation with a GPS fix at this place, or free navigation when
     * null; on the guided route "Castle town walk", or free walk.
     */
    private ARActivity openAr(double[] fix, boolean guided) {
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        if (fix != null) {
            // On-site navigation needs a fix before the area screen appears, so the fix is sent
            // right after that choice.
            host.tap("Select#0");
            host.gps(fix[0], fix[1]);
            assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        } else {
            host.tap("Select#1");
        }
        // Short runs between taps give each new screen time to set up before it is tapped.
        host.run(500);
        host.tap("Castle Town");
        host.run(500);
        if (guided) {
            host.tap("Select#1");
            // The route list may take longer to appear than the other screens, so its wait is
            // longer.
            assertNotNull(host.waitFor(RouteSelectActivity.class, 30000));
            host.run(500);
            host.tap("Start#0");
        } else {
            host.tap("Select#0");
        }
        assertNotNull(host.waitFor(RouteMapActivity.class, 30000));
        host.run(500);
        host.tap("AR");
        ARActivity ar = host.waitFor(ARActivity.class, 10000);
        assertNotNull(ar);
        return ar;
    }

    /** Holds the device (its screen's top) toward this heading while the sensors report; the app averages them. */
    private void face(float degrees) {
        // Sixteen identical readings fill the averaging, so the average is the heading asked for.
        for (int i = 0; i < 16; i++) {
            // In landscape the screen's top is the device's right side, 90 degrees clockwise of its natural top.
            host.heading(degrees - 90);
        }
        host.run(300);
    }

    /** Walks to this place and waits until AR has taken the fix as its base location. */
    private void reach(double[] place) {
        host.gps(place[0], place[1]);
        // The doubles are compared with ==, so this waits for this exact fix, not one nearby.
        waitUntil(() -> NavigationSettings.getBaseLocation().getLatitude() == place[0]
                && NavigationSettings.getBaseLocation().getLongitude() == place[1]);
    }

    /** Lets this many seconds of the app's time pass at once (its timers all run), then settles. */
    private void pass(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        host.run(200);
    }

    private void waitUntil(BooleanSupplier condition) {
        // It allows up to 300 steps of 100 ms, which is 30 s of app time. The final assert fails
        // the test if the condition is still false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String states(ARActivity ar) {
        List<PassStatus> states = new ArrayList<PassStatus>();
        // Points come back untyped and are cast to RoutePoint. The string lists the statuses in
        // route order, for example [Passed, Unpassed, ...].
        for (Object p : ar.selectedRoute.getPoints()) {
            states.add(((RoutePoint) p).getStatus());
        }
        return states.toString();
    }

    /** The labels of the tags shown, in the order of the frame. */
    private static List<String> labels(ARActivity ar) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < ar.frameLayout.getChildCount(); i++) {
            // Only TagViews count, because panels and the camera view share the frame.
            if (ar.frameLayout.getChildAt(i) instanceof TagView) {
                labels.add(((TagView) ar.frameLayout.getChildAt(i)).getLabel().getText().toString());
            }
        }
        return labels;
    }

    /**
     * Matches the item's full name, not the shortened label, and returns null when the tag is not
     * in the frame.
     */
    private static TagView tag(ARActivity ar, String name) {
        for (int i = 0; i < ar.frameLayout.getChildCount(); i++) {
            View v = ar.frameLayout.getChildAt(i);
            if (v instanceof TagView && ((TagView) v).getLabel().getItem().getName().equals(name)) {
                return (TagView) v;
            }
        }
        return null;
    }

    /** Touches the camera view where the hit boxes of both tags meet (the same tag twice: its middle). */
    private void touch(ARActivity ar, TagView a, TagView b) {
        int[] at = new int[2];
        ar.frameLayout.getLocationInWindow(at);
        // Padding serves as a tag's offset in the frame. x is the middle of the overlap of the two
        // horizontal ranges: ranges 100 to 200 and 150 to 250 give (150 + 200) / 2 = 175. y is
        // found the same way.
        float x = (Math.max(a.getPaddingLeft(), b.getPaddingLeft())
                + Math.min(a.getPaddingLeft() + a.getScaledWidth(), b.getPaddingLeft() + b.getScaledWidth())) / 2f;
        float y = (Math.max(a.getPaddingTop(), b.getPaddingTop())
                + Math.min(a.getPaddingTop() + a.getScaledHeight(), b.getPaddingTop() + b.getScaledHeight())) / 2f;
        // Frame coordinates are shifted by the frame's position in the window and sent to the
        // decor view, as a real touch would arrive.
        host.touch(ar.getWindow().getDecorView(), at[0] + x, at[1] + y);
    }

    /** The radar's pixel where a spot this far (m) and in this direction (degrees from north) is drawn. */
    private static int radarPixel(ARActivity ar, double metres, double bearing) {
        Bitmap radar = bitmap(ar.radarView);
        // The radius is half the width less a 2 px margin, and the display range maps onto that
        // radius. On a 104 px radar r is 50, so at a 50 m range a spot 25 m away sits 25 px from
        // the centre.
        double r = radar.getWidth() / 2.0 - 2.0;
        double d = metres * r / ar.currentDisplayRange;
        // The angle is taken relative to the current heading, clockwise from screen up. x grows
        // with sin, and y shrinks with cos because screen y points down.
        double a = Math.toRadians(bearing - NavigationSettings.getOrientationSensor().getHeading());
        return radar.getPixel((int) Math.round(radar.getWidth() / 2.0 + d * Math.sin(a)),
                (int) Math.round(radar.getHeight() / 2.0 - d * Math.cos(a))) | 0xFF000000;
    }

    private static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** The first clickable image of a panel: its close button. */
    private static View closeOf(View panel) {
        // all() lists views in pre-order, so this returns the clickable ImageView nearest the top
        // of the tree; it returns null if there is none.
        for (View v : all(panel)) {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /** The card's movie button, which carries the spot. */
    private static View movieOf(View card) {
        for (View v : all(card)) {
            // The photo toggle is excluded because it too may carry a CampaignData tag.
            if (v.getTag() instanceof CampaignData && !(v instanceof ToggleImageView)) {
                return v;
            }
        }
        return null;
    }

    /** The clickable image after this view in the card: the speaker button follows the movie button. */
    private static View next(View card, View after) {
        List<View> all = all(card);
        // indexOf returns -1 for a view not in the card, and the search then covers the whole card
        // from its root.
        for (View v : all.subList(all.indexOf(after) + 1, all.size())) {
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Lists views in pre-order: each parent before its children, and children in index order, the
     * root included.
     */
    private static List<View> all(View v) {
        List<View> all = new ArrayList<View>();
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Returns the first instance in pre-order, which may be the root itself, or null when there is
     * none.
     */
    private static <T> T find(View v, Class<T> cls) {
        for (View each : all(v)) {
            if (cls.isInstance(each)) {
                return cls.cast(each);
            }
        }
        return null;
    }
}
