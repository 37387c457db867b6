/*
 * Covers three dialogs, each reached the way the app opens it. Several markers on one point open
 * the `TagSelectView` choice list, and a row of it opens that spot's card. On-site navigation
 * without a fix opens an `OkDialog`, whose button aborts the wait. The first launch opens
 * `TextSizeDialog`, whose size button scales its message, and whose accept button moves on. Views
 * are found with the shown-only search helpers of `SpotCardTest`, plus the local `row` matcher.
 */
package info.sybevex.komoro.navigation.dialog;

import static info.sybevex.komoro.navigation.dialog.SpotCardTest.button;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.find;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.shown;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.tapMarker;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.text;
import static info.sybevex.komoro.navigation.dialog.SpotCardTest.toMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The choice list of spots, the OK box and the OK/Cancel message box, on the screens that open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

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
    public void tapOnSeveralMarkersListsTheSpotsAndARowOpensItsCard() {
        toMap(host);
        View root = host.current().getWindow().getDecorView();
        // A finger on the map brings up the zoom controls; four steps out put nearby markers together.
        host.touch(root, 300, 100);
        // The zoom controls are looked for only after the touch, since they are not on screen
        // before it.
        ZoomControls zoom = find(root, ZoomControls.class);
        for (int i = 0; i < 4; i++) {
            // The first child of the zoom controls is the zoom-out button.
            host.tap(((ViewGroup) zoom).getChildAt(0));
        }
        tapMarker(host, 36.3275, 138.4256);
        // With several markers under the finger, the map offers a choice list instead of opening
        // one card.
        TagSelectView list = shown(host, TagSelectView.class);
        assertNotNull(list);
        assertNotNull(text(list, host.current().getString(R.string.tag_select)));
        host.tap(button(list, R.drawable.batsu_button));
        assertNull(shown(host, TagSelectView.class));

        tapMarker(host, 36.3275, 138.4256);
        list = shown(host, TagSelectView.class);
        // A row holds its text with the spot's name on the last line, hence the match on the
        // name's ending.
        host.tap(row(list, "Tourist Information"));
        assertNull(shown(host, TagSelectView.class));
        // The card that opens shows the chosen spot's reading.
        assertTrue(host.texts().contains("Kanko Annaijo"));
    }

    @Test
    public void okBoxShowsItsContentAndItsButtonAborts() {
        host.launch();
        host.tap("Agree");
        host.waitFor(NaviModeActivity.class, 10000);
        // The first navigation mode waits for a GPS fix, and none is sent, so the box stays up
        // with the message that a fix is being got.
        host.tap("Select#0");
        OkDialog box = shown(host, OkDialog.class);
        assertNotNull(text(box, host.current().getString(R.string.gps_getting)));
        host.tap(text(box, host.current().getString(R.string.abort_string)));
        assertNull(shown(host, OkDialog.class));
        // Aborting leaves the app on the mode choice screen instead of moving on.
        assertTrue(host.current() instanceof NaviModeActivity);
    }

    @Test
    public void messageBoxTogglesItsTextSizeAndAnswersWithItsButtons() {
        Activity start = host.launch();
        assertTrue(start instanceof StartActivity);
        TextSizeDialog box = shown(host, TextSizeDialog.class);
        // The message is the title and the text joined by a blank line, in one view, so it is
        // matched whole.
        TextView message = text(box, start.getString(R.string.start_accept_title) + "\n\n" + start.getString(R.string.start_accept_message));
        float size = message.getTextSize();
        host.tap(button(box, R.drawable.font_size_button));
        // The first tap scales the text by 1.5 and the second returns it to its first size; the
        // 0.5 tolerance absorbs pixel rounding.
        assertEquals(size * 1.5f, message.getTextSize(), 0.5f);
        host.tap(button(box, R.drawable.font_size_button));
        assertEquals(size, message.getTextSize(), 0.5f);

        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
    }

    /** The row of the choice list whose text ends with the spot's name. */
    private static View row(View list, String name) {
        for (View v : SpotCardTest.all(list)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("\n" + name)) {
                return v;
            }
        }
        return null;
    }
}
