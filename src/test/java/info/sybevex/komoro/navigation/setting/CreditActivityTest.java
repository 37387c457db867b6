package info.sybevex.komoro.navigation.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import info.sybevex.komoro.navigation.AppHost;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.startup.AreaSelectActivity;
import info.sybevex.komoro.navigation.startup.NaviModeActivity;
import info.sybevex.komoro.navigation.startup.RoutingModeActivity;

import java.util.Calendar;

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
public class CreditActivityTest {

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
    public void creditsFromTheMenuShowTheCreditsWithThisYearAndBackReturnsToTheMenu() {
        Activity start = host.launch();
        host.tap(start.getString(R.string.start_accept_btn));
        assertNotNull(host.waitFor(NaviModeActivity.class, 10000));
        host.tap("Select#1");
        assertNotNull(host.waitFor(AreaSelectActivity.class, 10000));
        host.tap("Castle Town");
        assertNotNull(host.waitFor(RoutingModeActivity.class, 10000));
        host.tap("Select#0");
        assertNotNull(host.waitFor(RouteMapActivity.class, 20000));
        host.tap("Menu");
        Activity menu = host.waitFor(MenuActivity.class, 10000);
        // Select#4 is the menu entry that has to open CreditActivity.
        host.tap("Select#4");
        Activity credit = host.waitFor(CreditActivity.class, 10000);
        assertNotNull(credit);
        // Two of the explanation texts, read from resources so a wording change does not break the
        // test.
        assertTrue(host.texts().contains(credit.getString(R.string.credit_exp_exp1)));
        assertTrue(host.texts().contains(credit.getString(R.string.credit_exp_exp5)));
        // Taken from the default calendar when the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(host.texts().contains("Copyright (c) " + year + " Example Corp. All rights reserved."));
        host.tap(credit.getString(R.string.back));
        // The same menu instance must come back, so opening the credits did not finish it.
        assertSame(menu, host.waitFor(MenuActivity.class, 10000));
    }
}
