/*
 * Checks that the About screen's License button opens LicenseActivity and that it shows the raw
 * license_2 resource exactly. About is started straight from the navi-mode screen after the
 * consent, and the expected text is read from the resource itself, so the test keeps passing when
 * the file's wording changes.
 */
package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseActivityTest {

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
    public void licenseButtonOfAboutShowsTheLicenceText() throws Exception {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        Activity mode = host.waitFor(NaviModeActivity.class, 10000);
        // About is opened by the menu's options (AboutActivityTest); here from the first screen after the consent.
        mode.startActivity(new Intent(mode, AboutActivity.class));
        assertNotNull(host.waitFor(AboutActivity.class, 10000));
        host.tap("License");
        Activity license = host.waitFor(LicenseActivity.class, 10000);
        assertNotNull(license);
        InputStream raw = license.getResources().openRawResource(R.raw.license_2);
        // Line endings are changed to \n so a file saved with CRLF still matches the view.
        String text = new String(raw.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        raw.close();
        // The view's text is expected to end with a newline, so one is added to the expectation
        // when the file lacks it.
        assertEquals(text.endsWith("\n") ? text : text + "\n",
                ((TextView) license.findViewById(R.id.licenseText)).getText().toString());
    }
}
