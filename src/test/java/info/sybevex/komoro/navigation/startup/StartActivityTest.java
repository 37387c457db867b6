package info.sybevex.komoro.navigation.startup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith(title)));
        assertNotNull(host.find(start.getString(R.string.start_accept_btn)));
        assertNotNull(host.find(start.getString(R.string.start_accept_cancel_btn)));
    }
}
