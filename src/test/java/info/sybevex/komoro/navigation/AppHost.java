/*
 * Drives the app under Robolectric as a host for tests. The constructor sets process-wide state
 * (locale, a SecurityManager that turns System.exit into a flag, compass sensors, the content
 * server), and close undoes it. Every public action ends in run, whose step idles the main looper,
 * turns each started intent into an activity on the stack or an outside intent, retires finishing
 * activities and hands their results to callers, and fires SurfaceView callbacks. stack, resumed
 * and stopped together track lifecycle states, so each pause, stop or resume happens once per
 * transition.
 */
package info.sybevex.komoro.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import info.sybevex.komoro.navigation.startup.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import server.ContentServer;

/**
 * Does the Android host's part, and no more, for the tests and StartApp: starts the stand-in server, launches the
 * launcher activity, runs the main looper and the timers, starts each activity the app asks for (for result too),
 * taps views by their text, sends GPS fixes and compass headings, and draws screens.
 */
public class AppHost {

    /** Set when the app called System.exit. */
    public static volatile boolean exited;

    /**
     * Started in the constructor and stopped in close.
     */
    public final ContentServer server;
    /** Activities of the app, bottom first. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** Intents for other apps (browser, store, system settings), oldest first. */
    public final List<Intent> outside = new ArrayList<Intent>();
    /** The app's activities in the order they were started or brought to the front. */
    private final List<Activity> started = new ArrayList<Activity>();
    /** How many of those waitFor has passed. */
    private int seen;
    /**
     * Each entry is {started controller, calling controller, request code}; finished removes the
     * entry and hands the started activity's result to the caller.
     */
    private final List<Object[]> forResult = new ArrayList<Object[]>();
    /**
     * SurfaceViews whose callbacks have heard surfaceCreated but not yet surfaceDestroyed.
     */
    private final List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
    /**
     * Controllers now resumed; pause and resume go by set membership, so no controller is paused
     * or resumed twice.
     */
    private final Set<ActivityController<? extends Activity>> resumed = new HashSet<ActivityController<? extends Activity>>();
    /**
     * Controllers that are stopped and not yet restarted or destroyed.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<ActivityController<? extends Activity>>();

    public AppHost() throws IOException {
        // exited is static, so a new host clears whatever an earlier test left in it.
        exited = false;
        // A new process starts with no language chosen; the app's statics outlive a test here.
        NavigationSettings.setCurrentLocale(null);
        // bindService to a service of the manifest creates it and hands over its onBind binder, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // checkPermission never throws, so only exit is intercepted. checkExit sets exited and
        // throws SecurityException, which step then swallows.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        // The device has an accelerometer and a magnetometer, as the compass needs.
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // A sensor is added only where none of that type exists, so repeated setups add no
        // duplicates.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            if (sm.getDefaultSensor(type) == null) {
                shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
            }
        }
        server = ContentServer.start();
    }

    public void close() {
        // The activities left end with the task, so a service they bound stops polling with them.
        for (ActivityController<? extends Activity> c : stack) {
            // finish only marks the activities, and the run below lets step retire them through
            // finished. exited is cleared first so that run does not stop at once after an earlier
            // exit.
            c.get().finish();
        }
        exited = false;
        run(100);
        // With the SecurityManager removed, System.exit behaves as usual again.
        System.setSecurityManager(null);
        server.stop();
    }

    /**
     * The Robolectric application, which all the static helpers here use.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity as Android does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The class is named directly so follow can resolve it with Class.forName; a request code
        // of -1 means no result is wanted.
        intent.setClassName(context(), StartActivity.class.getName());
        follow(intent, null, -1);
        run(200);
        // Read after the run, so an activity that StartActivity opened during startup is the one
        // returned.
        return current();
    }

    /** The activity on top, or null when none is left. */
    public Activity current() {
        // Walks from the top down and skips activities that called finish but have not yet been
        // retired by step.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Runs the main looper and the timers for this much real time, starting the activities the app asks for. */
    public void run(long millis) {
        // Real time, not looper time: each pass idles the looper for 10 ms of its clock and then
        // sleeps 10 ms, so run(100) makes about ten passes. At least one pass is always made, even
        // for 0, and the loop stops early once the app has exited or the thread is interrupted.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end && !exited);
    }

    /**
     * Runs until the app has started an activity of the class since the one the last wait returned, or one is on
     * top, or the time is up; returns it, or null. An activity that came and went in between counts.
     */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !exited) {
            run(20);
            // started only grows, so seen marks how far earlier waits have read; an activity that
            // was started and has already finished still matches here.
            for (int i = seen; i < started.size(); i++) {
                if (cls.isInstance(started.get(i))) {
                    seen = i + 1;
                    return cls.cast(started.get(i));
                }
            }
            // Fallback for an activity already on top; it is returned even if an earlier wait
            // returned it, and seen does not move.
            Activity a = current();
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        return null;
    }

    private void step() {
        try {
            // Order matters. The looper runs first, so intents posted during it start in this same
            // step; finishing activities are retired next, and then surfaces are matched to what
            // is now shown.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Intent next;
            // Each intent is taken off Robolectric's queue, so none is followed twice; intents
            // posted during setup in follow are picked up by this same loop.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                Object[] caller = callerFor(next);
                follow(next, caller == null ? null : (ActivityController<?>) caller[0],
                        caller == null ? -1 : (Integer) caller[1]);
            }
            // A copy is walked because finished removes from stack.
            for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(stack)) {
                if (c.get().isFinishing()) {
                    finished(c);
                }
            }
            surfaces();
        } catch (SecurityException e) {
            // After System.exit the SecurityException it raised is swallowed; while exited is
            // unset, the exception is rethrown.
            if (!exited) {
                throw e;
            }
        }
    }

    /**
     * As Android does for a SurfaceView: its holder's callbacks hear surfaceCreated and surfaceChanged once it shows
     * in the window on top, and surfaceDestroyed once it is taken off or its window is left.
     */
    private void surfaces() {
        List<SurfaceView> shown = new ArrayList<SurfaceView>();
        for (View root : windows()) {
            surfacesIn(root, shown);
        }
        // Removals come first, over a copy, because surfaces is edited during the walk; the
        // callback list is copied as well, so a callback that unregisters itself does not break
        // the loop.
        for (SurfaceView v : new ArrayList<SurfaceView>(surfaces)) {
            if (!shown.contains(v)) {
                surfaces.remove(v);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    c.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView v : shown) {
            if (!surfaces.contains(v)) {
                surfaces.add(v);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    c.surfaceCreated(holder);
                    // The size passed is the view's laid-out size when it first shows, with OPAQUE
                    // as the format; a later resize sends no second surfaceChanged.
                    c.surfaceChanged(holder, PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
                }
            }
        }
    }

    private static void surfacesIn(View v, List<SurfaceView> shown) {
        // isShown also takes in the ancestors' visibility, so a hidden view ends the walk for its
        // whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof SurfaceView && v.isAttachedToWindow()) {
            shown.add((SurfaceView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                surfacesIn(g.getChildAt(i), shown);
            }
        }
    }

    /**
     * Returns {caller controller, request code} when the top activity started this intent for a
     * result, or null otherwise.
     */
    private Object[] callerFor(Intent intent) {
        // Robolectric keeps one queue of started intents for all activities; the caller is the activity on top,
        // and only a request code of 0 or more asks for a result.
        if (stack.isEmpty()) {
            return null;
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult r = shadowOf(top.get()).peekNextStartedActivityForResult();
        // filterEquals compares action, data, type, class and categories but not extras, so two
        // intents that differ only in extras count as the same.
        if (r != null && r.intent.filterEquals(intent)) {
            // The matched entry is consumed, so a later intent is not paired with it.
            shadowOf(top.get()).getNextStartedActivityForResult();
            if (r.requestCode >= 0) {
                return new Object[] {top, r.requestCode};
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent, ActivityController<?> caller, int requestCode) {
        Class<? extends Activity> cls = null;
        if (intent.getComponent() != null) {
            try {
                cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        // An intent with no component, or with a class not on the test classpath, goes to another
        // app: it is recorded in outside and printed.
        if (cls == null) {
            outside.add(intent);
            System.out.println("-- opens outside the app: " + intent);
            return;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // REORDER_TO_FRONT reuses a live instance of the class: it is moved to the top, handed the
        // intent through newIntent and resumed, and no new activity is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == cls && !c.get().isFinishing()) {
                    started.add(c.get());
                    pause(top);
                    stack.remove(c);
                    stack.add(c);
                    c.newIntent(intent);
                    resume(c);
                    // When the reordered activity was already on top, it is paused and resumed
                    // again but not stopped.
                    if (c != top) {
                        stop(top);
                    }
                    return;
                }
            }
        }
        // As Android does: the caller pauses, the new activity comes up, then the caller stops.
        pause(top);
        // Example: StartActivity asking with request code 3 is recorded as {new, StartActivity's
        // controller, 3} before setup, so a finish that happens during setup still finds its
        // caller.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        started.add(c.get());
        stack.add(c);
        if (caller != null) {
            forResult.add(new Object[] {c, caller, requestCode});
        }
        // setup runs create, start, postCreate, resume and visible, which is why the controller is
        // added to resumed directly instead of going through resume.
        c.setup();
        resumed.add(c);
        // stop acts only once top has left resumed, and the pause above has ensured that.
        stop(top);
    }

    private void pause(ActivityController<? extends Activity> c) {
        // remove returns false for a controller that is not resumed, so a second pause does
        // nothing.
        if (c != null && resumed.remove(c)) {
            c.pause();
        }
    }

    private void stop(ActivityController<? extends Activity> c) {
        // A controller that is still resumed is never stopped directly; it must be paused first.
        if (c != null && !resumed.contains(c) && !stopped.contains(c)) {
            c.stop();
            stopped.add(c);
        }
    }

    private void resume(ActivityController<? extends Activity> c) {
        // A stopped controller is restarted before it is resumed, as Android does.
        if (stopped.remove(c)) {
            c.restart();
        }
        if (resumed.add(c)) {
            c.resume();
        }
    }

    private void finished(ActivityController<? extends Activity> c) {
        // Checked before removal: the activity below resumes only when the finishing one was on
        // top.
        boolean wasTop = stack.get(stack.size() - 1) == c;
        stack.remove(c);
        pause(c);
        // A copy is walked so entries can be removed. The caller receives the finished activity's
        // own intent, result code and result intent, before the activity below resumes, as Android
        // delivers onActivityResult before onResume.
        for (Object[] r : new ArrayList<Object[]>(forResult)) {
            if (r[0] == c) {
                forResult.remove(r);
                ActivityController<?> caller = (ActivityController<?>) r[1];
                ShadowActivity done = shadowOf(c.get());
                shadowOf(caller.get()).receiveResult(c.getIntent(), done.getResultCode(), done.getResultIntent());
            }
        }
        Activity below = current();
        if (wasTop && below != null) {
            for (ActivityController<? extends Activity> b : new ArrayList<ActivityController<? extends Activity>>(stack)) {
                if (b.get() == below) {
                    resume(b);
                }
            }
        }
        // stop is skipped when the controller is already stopped; stopped is cleared so the
        // destroyed controller stays in none of the sets.
        stop(c);
        stopped.remove(c);
        c.destroy();
    }

    /** The dialogs showing, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        // ShadowDialog lists every dialog that has been shown; isShowing filters out those
        // dismissed since.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The windows of the screen, top first: the showing dialogs, then the activity. */
    public List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<Dialog> shown = dialogs();
        // Reversed so the newest dialog, which lies on top, comes first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            roots.add(shown.get(i).getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts shown on the screen, top window first. */
    public List<String> texts() {
        List<String> found = new ArrayList<String>();
        for (View root : windows()) {
            collect(root, found);
        }
        return found;
    }

    private static void collect(View v, List<String> found) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), found);
            }
        }
    }

    /**
     * The shown view whose text or description is the label, in the top window that has one, or null; "label#N"
     * takes the N-th such view (from 0) in the order of the layout; "@name" is a view whose background is the
     * drawable "name" (an image button with no text).
     */
    public View find(String label) {
        // Example: "OK#1" looks for the second view labelled OK. "#2" keeps its hash because the
        // hash must come after position 0, and "A#x" keeps its hash because x is not a number.
        int index = 0;
        int hash = label.lastIndexOf('#');
        if (hash > 0 && label.substring(hash + 1).matches("\\d+")) {
            index = Integer.parseInt(label.substring(hash + 1));
            label = label.substring(0, hash);
        }
        // Windows are tried from the top, and the first one with any match wins, so a label that
        // also appears under a dialog is not found there.
        for (View root : windows()) {
            List<View> found = new ArrayList<View>();
            find(root, label, found);
            if (!found.isEmpty()) {
                // An index past the number of matches gives null and does not fall through to
                // lower windows.
                return index < found.size() ? found.get(index) : null;
            }
        }
        return null;
    }

    private static void find(View v, String label, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // Text is trimmed, but the content description is compared exactly. "@name" compares the
        // drawable the background was created from with the resource id of that name, and
        // getIdentifier gives 0 for an unknown name.
        if ((text != null && label.equals(text.toString().trim()))
                || (v.getContentDescription() != null && label.equals(v.getContentDescription().toString()))
                || (label.startsWith("@") && v.getBackground() != null
                        && shadowOf(v.getBackground()).getCreatedFromResId() == context().getResources()
                                .getIdentifier(label.substring(1), "drawable", context().getPackageName()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), label, found);
            }
        }
    }

    /** Taps the shown view with this text as a finger would, then runs the looper a moment; "menu:T" picks T in the options menu. */
    public void tap(String label) {
        if (label.startsWith("menu:")) {
            menu(label.substring(5));
            return;
        }
        View v = find(label);
        if (v == null) {
            // The error lists texts(), so a failing test shows what was on the screen.
            throw new AssertionError("no view shows \"" + label + "\"; the screen shows " + texts());
        }
        tap(v);
    }

    /** Taps the view: a click where it or a parent listens for one, an item click in a list, else a touch. */
    public void tap(View v) {
        // Climbs from the view through its parents. The first one with a click listener is
        // clicked; for a row of an AdapterView, the list's item click fires for that row's
        // position.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            ViewParent parent = p.getParent();
            if (p.hasOnClickListeners()) {
                p.performClick();
                run(100);
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                run(100);
                return;
            }
        }
        // With neither, a down and an up go to the root view at the view's centre in window
        // coordinates: a 100 by 40 view at 20,300 is touched at 70,320.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        touch(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /** Opens the options menu of the activity on top, as the menu key does, and picks the item with this title. */
    public void menu(String title) {
        Activity a = current();
        // The menu is built fresh on each call through onCreateOptionsMenu alone;
        // onPrepareOptionsMenu is not called here.
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        MenuItem item = menu.findMenuItem(title);
        if (item == null) {
            throw new AssertionError("no options menu item \"" + title + "\"");
        }
        // The pick goes through onMenuItemSelected with the options-panel feature, which is the
        // path a menu key selection takes.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        run(100);
    }

    /** A touch down and up at this point of the window. */
    public void touch(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time, and the up is stamped 50 ms later, well within
        // Android's long-press timeout, so it reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /** Sends a GPS fix through the LocationManager. */
    public void gps(double lat, double lng) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        // Wall-clock and elapsed-realtime stamps are both set to now, so the fix reads as current.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        run(50);
    }

    /** Turns the GPS provider off in the system location settings, as a user may have done. */
    public void gpsOff() {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /** Sends a compass heading (degrees clockwise from north, device held flat) through the SensorManager. */
    public void heading(float degrees) {
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        double r = Math.toRadians(degrees);
        // Device held flat, with gravity straight down the z axis. The horizontal field is (-20
        // sin r, 20 cos r): at 0 degrees it points along +y, which is north, and at 90 degrees it
        // is (-20, 0), which getRotationMatrix and getOrientation read as facing east. The -40 z
        // part is the field's downward dip and does not change the heading.
        send(sm, Sensor.TYPE_ACCELEROMETER, new float[] {0f, 0f, 9.81f});
        send(sm, Sensor.TYPE_MAGNETIC_FIELD, new float[] {(float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40f});
        run(50);
    }

    private static void send(SensorManager sm, int type, float[] values) {
        Sensor sensor = sm.getDefaultSensor(type);
        // The event goes to the listeners registered for that sensor and is stamped with the
        // current elapsed time in nanoseconds.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the screen (the activity, then each dialog over it) into a PNG file. */
    public void screenshot(File file) throws IOException {
        View base = current().getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects a zero size before the window has been
        // laid out.
        int w = Math.max(base.getWidth(), 1);
        int h = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the activity, oldest first, so newer ones cover older
            // ones: a 300 by 200 dialog on a 480 by 800 screen is shifted by 90, 300.
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // Parent folders are made as needed; the quality of 100 has no effect on PNG, which is
        // lossless.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
