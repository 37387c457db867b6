/*
 * Drives the app as a scripted walk from the command line. It reads comma-separated taps and
 * semicolon-separated GPS fixes from system properties, launches the app in an AppHost, and then
 * works screen by screen. Each pass sends at most one pending fix per 700 ms step until three
 * steps in a row show the same screen. It then prints and screenshots the screen if it differs
 * from the last one shown, and spends one tap. The loop ends when the app calls System.exit, when
 * no activity is left, or when the screen settles with no tap left. The finally block closes the
 * host on every path.
 */
package info.sybevex.komoro.navigation;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, outside the default test run:
 * {@code mvn -q test -Dtest=StartApp -Dtaps="Agree,Select#1,Castle Town,Select#0" -Dgps="36.3275,138.4256"}
 * (-Dgps=off: the GPS is off). Taps the views whose texts are given in -Dtaps, in turn ("menu:End" picks End in the
 * options menu); sends the GPS fixes of -Dgps through the LocationManager; prints each screen's class and visible
 * texts and writes target/screens/NN-Activity.png. It stops at the first screen that waits with no tap left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts the screens printed so far. It numbers both the printed header and the screenshot
     * file, so the files sort in the order the screens were shown.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        List<String> taps = new ArrayList<String>();
        // Empty entries are dropped, so an unset property or a trailing comma adds no tap; for
        // example "Agree,,Select#1" gives two taps.
        for (String t : System.getProperty("taps", "").split(",")) {
            if (!t.trim().isEmpty()) {
                taps.add(t.trim());
            }
        }
        List<double[]> fixes = new ArrayList<double[]>();
        // Entries are split on ';' and each entry on ','. "off" is skipped here and handled below,
        // so "36.3,138.4;36.4,138.5" queues two fixes. An entry without a comma throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, failing
        // the run before launch.
        for (String f : System.getProperty("gps", "").split(";")) {
            if (!f.trim().isEmpty() && !f.trim().equals("off")) {
                String[] ll = f.split(",");
                fixes.add(new double[] {Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
            }
        }
        AppHost host = new AppHost();
        try {
            // This matches only when the whole property is exactly "off", and it runs before
            // launch. A value like "off;36,138" does not switch GPS off, but it still queues the
            // second fix.
            if (System.getProperty("gps", "").trim().equals("off")) {
                host.gpsOff();
            }
            host.launch();
            // Holds the description of the last screen printed, so a tap that leaves the screen
            // unchanged does not print or screenshot it again.
            String last = "";
            while (!AppHost.exited && host.current() != null) {
                // Let the screen settle: fixes go out one by one while it works.
                String now = "";
                // quiet counts 700 ms steps in a row whose description did not change, and three
                // end the wait. now starts empty and a live activity always has a class name, so
                // the first step never counts, and each screen takes at least four steps. A fix
                // that changes nothing does not reset the count, so leftover fixes go out during
                // later screens' waits.
                for (int quiet = 0; quiet < 3 && !AppHost.exited && host.current() != null; ) {
                    if (!fixes.isEmpty()) {
                        double[] fix = fixes.remove(0);
                        System.out.println("-- GPS fix " + fix[0] + "," + fix[1]);
                        host.gps(fix[0], fix[1]);
                    }
                    host.run(700);
                    String seen = describe(host);
                    quiet = seen.equals(now) ? quiet + 1 : 0;
                    now = seen;
                }
                // The app may have ended during the wait, and show would then fail on the null
                // activity.
                if (AppHost.exited || host.current() == null) {
                    break;
                }
                if (!now.equals(last)) {
                    show(host);
                    last = now;
                }
                if (taps.isEmpty()) {
                    System.out.println("-- waits, no tap left");
                    break;
                }
                String tap = taps.remove(0);
                System.out.println("-- tap \"" + tap + "\"");
                // The tap is sent without waiting; the settle loop of the next pass lets the app
                // react to it.
                host.tap(tap);
            }
            if (AppHost.exited) {
                System.out.println("-- the app ended with System.exit");
            } else if (host.current() == null) {
                System.out.println("-- no activity is left");
            }
        } finally {
            host.close();
        }
    }

    private static String describe(AppHost host) {
        Activity a = host.current();
        // Builds the screen's identity for change detection from the activity class, the visible
        // texts, the current toast and the number of open dialogs. A change in any of these resets
        // the quiet count.
        return (a == null ? "" : a.getClass().getName()) + host.texts() + AppHost.toast() + AppHost.dialogs().size();
    }

    private void show(AppHost host) throws Exception {
        Activity a = host.current();
        String name = a.getClass().getSimpleName();
        System.out.println("== screen " + (++shots) + ": " + a.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        if (AppHost.toast() != null) {
            System.out.println("   toast: " + AppHost.toast());
        }
        // Files go to the directory in the "screens" property, target/screens by default; for
        // example, screen 3 of ARActivity becomes 03-ARActivity.png.
        File file = new File(System.getProperty("screens", "target/screens"), String.format("%02d-%s.png", shots, name));
        host.screenshot(file);
        System.out.println("   screenshot " + file);
    }
}
