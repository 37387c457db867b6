/*
 * Covers the two campaign dialogs of on-site navigation, driving the app through an `AppHost` with
 * the helpers shared from `SpotCardTest`. One test taps the Main Gate marker, which opens
 * `CampaignDialog` rather than the spot card. It checks the campaign text and the seat notice,
 * then the close and Go buttons. The other test waits for the campaign button, a `MovieView`, to
 * appear near the gate. It then checks the `DetailListDialog` it opens, whose Details button leads
 * into `CampaignDialog` for that spot.
 */
package info.sybevex.komoro.navigation.dialog;

import static info.sybevex.komoro.navigation.dialog.SpotCardTest.button;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.find;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.onSite;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.shown;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.tapMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.tree.MovieView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A spot's campaigns and the nearby campaigns, as the map opens them in on-site navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampaignDialogTest {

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
    public void markerOfASpotWithCampaignsShowsThemWithTheSeatsAndGoesToTheSpot() {
        onSite(host);
        // These are the Main Gate's coordinates, so the marker under the finger is that spot's.
        tapMarker(host, 36.3275, 138.4256);
        CampaignDialog dialog = shown(host, CampaignDialog.class);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Main Gate : Campaign news",
                "[Free sweet sake]\nFor the first 50 visitors", "Seats: few left")));
        // The close button is found by its background drawable, since it carries no text.
        host.tap(button(dialog, R.drawable.batsu_button));
        assertNull(shown(host, CampaignDialog.class));

        tapMarker(host, 36.3275, 138.4256);
        // Go replaces the campaign dialog with the spot card, whose reading "Ote-mon" shows that
        // it belongs to the same spot.
        host.tap("Go");
        assertNull(shown(host, CampaignDialog.class));
        assertNotNull(shown(host, SpotCard.class));
        assertTrue(host.texts().contains("Ote-mon"));
    }

    @Test
    public void campaignButtonListsTheNearbySpotsWithRecentCampaignsAndDetailsShowsOnesCampaigns() {
        onSite(host);
        View button = null;
        // The campaign button shows only once positions near the spot have come in, so a fix is
        // sent every 200 and the screen is searched again, up to 50 times.
        for (int i = 0; i < 50 && button == null; i++) {
            host.gps(36.3276, 138.4257);
            host.run(200);
            button = find(host.current().getWindow().getDecorView(), MovieView.class);
        }
        host.tap(button);
        DetailListDialog list = shown(host, DetailListDialog.class);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Campaigns nearby", "Details")));
        // The distance in the row may be any whole number of metres, so only its digits are
        // matched.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("Main Gate \\(\\d+m\\)\nFree sweet sake")));
        // Among the shown views, only the Details entry is a `Button`; the close control is not
        // one.
        assertEquals(1, SpotCardTest.all(list).stream().filter(v -> v instanceof Button).count());
        host.tap(button(list, R.drawable.batsu_button));
        assertNull(shown(host, DetailListDialog.class));

        // The same button reopens the list, so the list can be left through Details this time.
        host.tap(button);
        host.tap("Details");
        assertNull(shown(host, DetailListDialog.class));
        assertNotNull(shown(host, CampaignDialog.class));
        assertTrue(host.texts().toString(), host.texts().contains("Main Gate : Campaign news"));
    }
}
