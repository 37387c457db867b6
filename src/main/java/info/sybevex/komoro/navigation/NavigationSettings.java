/*
 * Holds navigation state in static fields shared across the process: screen metrics, storage
 * paths, the locale and area lists, spot distances, modes and status flags. initialize must run
 * first with an Activity. It fills the paths, the screen size, the icon and text sizes, the locale
 * list from Locales.xml, the ConfigReader behind the server URLs and the ranges read from
 * installed package names. updateLocation then recomputes each spot's distance and bearing through
 * updateDistances and sorts the spots nearest first. Nothing here is synchronized, so callers
 * share the fields without locking.
 */
package info.sybevex.komoro.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.LocalData;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.PreferenceStore;
import info.sybevex.komoro.navigation.common.Range;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.location.LocationTracker;
import info.sybevex.komoro.navigation.location.OrientationSensor;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.setting.LanguageItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NavigationSettings {
    /**
     * One EventManager for the whole process, handed out by getEventManager.
     */
    private static EventManager _eventManager = new EventManager();
    private static PlaceInfo _currentPlace = null;

    private static Location _baseLocation = new Location("base");
    private static Location _currentLocation = null;
    /**
     * Reused by updateDistances for every spot; its coordinates are overwritten each time instead
     * of a new Location being made.
     */
    private static Location _targetLocation = new Location("target");
    private static int _mode = 1;
    private static long _nearestDistance = Long.MAX_VALUE;
    /**
     * Defaults until initialize, which stores the longer display side as the width.
     */
    private static int _screenWidth = 480;
    private static int _screenHeight = 320;
    private static float _scaledDensity = 1.0f;
    private static int _listLimit = 5;
    /**
     * Replaced in initialize by the first value AppUtils.getImageSize gives for the noimageroot
     * drawable.
     */
    private static int _iconSize = 120;
    private static ArrayList _routeList = new ArrayList();
    private static ArrayList _localeList = new ArrayList();
    private static String _fileUrlPrefix = "file:///";
    private static String _filesDir = "/data/data/packagename/files";
    private static String _naviDir = "/data/data/packagename/files/navi";
    private static String _previousScreen;
    private static LocalData _spotManager = null;
    private static OrientationSensor _orientationSensor = null;
    private static LocationTracker _locationTracker = null;

    private static Locale _currentLocale = null;
    private static Locale _previousLocale = null;
    private static ArrayList _selectedFilterIds = new ArrayList();
    private static List _filterCategories = new ArrayList();
    /**
     * 1-based index of the ja_JP entry, set by loadLocales from the element's position in
     * Locales.xml; it stays 1 when no such entry exists.
     */
    private static int _defaultLocaleIndex = 1;

    private static boolean _initialized = false;
    private static boolean _naviActive = false;
    /**
     * Compared with PlaceInfo.getId in findSelectedArea, so it is an area id, not a list position.
     */
    private static int _selectedIndex = 1;
    private static int _naviMode = 0;
    private static int _routingMode = 0;

    public static int pendingRoutingMode = 0;
    private static ConfigReader settingsStore = null;
    private static final Locale japanLocale = Locale.JAPAN;
    /**
     * Default size until initialize replaces it with 1.5 times the default TextView size in scaled
     * pixels; getSmallTextSize derives from it.
     */
    private static float textSize2 = 12;
    private static String _latestStatusUtc = "";
    private static String _latestCampUtc = "";

    private static long _savedRouteId = 0;
    /**
     * Null until setSavedPassStates is called.
     */
    private static List _savedPassStates = null;
    private static boolean _started = false;
    private static boolean _finished = false;
    /**
     * Ranges parsed from installed package names by loadInstalledContents.
     */
    private static List _nearbyList = new ArrayList();
    private static List _changedSettings = new ArrayList();
    private static boolean _ready = false;

    public static void setSelectedIndex(int value) {
        _selectedIndex = value;
    }

    public static ArrayList getLocaleList() {
        return _localeList;
    }

    public static ArrayList getRouteList() {
        return _routeList;
    }

    /**
     * Returns the area whose id equals _selectedIndex. Falls back to the first area, or null
     * when the list is empty.
     */
    public static PlaceInfo findSelectedArea() {
        PlaceInfo place = null;
        // Linear scan; the first area with a matching id wins.
        Iterator i = _routeList.iterator();
        while (i.hasNext()) {
            PlaceInfo temp = (PlaceInfo) i.next();
            if (temp.getId() == _selectedIndex) {
                place = temp;
                break;
            }
        }

        if (place == null && _routeList.size() > 0) {
            place = (PlaceInfo) _routeList.get(0);

        }
        return place;
    }

    public static int getDefaultLocaleIndex() {
        return _defaultLocaleIndex;
    }

    public static Locale getCurrentLocale() {
        return _currentLocale;
    }

    public static Locale getPreviousLocale() {
        return _previousLocale;
    }

    public static ConfigReader getSettingsStore() {
        return settingsStore;
    }

    public static ArrayList getSelectedFilterIds() {
        return _selectedFilterIds;
    }

    public static List getFilterCategories() {
        return _filterCategories;
    }

    public static String getServerUrl() {
        // settingsStore is set only in initialize, so calling this earlier throws
        // NullPointerException. A Generic/TestServer value of 1 selects the TestControl3 endpoint;
        // 0 (the default when the key is missing) or any other value selects Control.
        if (settingsStore.getInt("Generic/TestServer", 0) == 1) {
            return "http://navi.example/TestControl3/cgi";
        } else {
            return "http://navi.example/Control/cgi";
        }
    }

    /**
     * Same result as getServerUrl, with the same need for initialize to have run.
     */
    public static String getBaseServerUrl() {
        return getServerUrl();
    }

    public static String getFormUrl() {
        // Chooses between the two form endpoints by the same Generic/TestServer rule as
        // getServerUrl.
        if (settingsStore.getInt("Generic/TestServer", 0) == 1) {
            //noinspection HardCodedStringLiteral
            return "http://navi.example/TestControl3/form";
        } else {
            //noinspection HardCodedStringLiteral
            return "http://navi.example/Control/form";
        }
    }

    public static boolean isStarted() {
        return _started;
    }

    public static void markStarted() {
        _started = true;
    }

    public static void markFinished() {
        _finished = true;
    }

    public static boolean isReady() {
        return _ready;
    }

    /**
     * Returns the 1-based position in _localeList, which matches the indexes getLocale and
     * selectLocale take, or -1 if nothing matches. English matches on language alone; other
     * languages also need the same country. With entries ja_JP, en_US and zh_CN, en_GB gives 2,
     * zh_CN gives 3 and zh_TW gives -1.
     */
    public static int findLocaleIndex( Locale locale) {
        List list = _localeList;
        int i = 0;
        while (i < list.size()) {
            if (locale.getLanguage().equals(((LanguageItem) list.get(i)).getLocale().getLanguage())) {
                if (locale.getLanguage().equals("en")) {
                    return i + 1;
                }

                if (locale.getCountry().equals(((LanguageItem) list.get(i)).getLocale().getCountry())) {
                    return i + 1;
                }
            }
            i++;
        }
        return -1;
    }

    public static void setMode(int mode) {
        _mode = mode;
    }

    public static void setSavedRouteId(long value) {
        _savedRouteId = value;
    }

    /**
     * Needs an Activity for its files directory, window manager, resources and assets. The steps
     * run in a fixed order: paths, screen metrics, icon size, locales, settingsStore, directory
     * checks, text size, then installed contents. _initialized is set only after all of them
     * return.
     */
    public static void initialize(Activity activityRef) {
        _filesDir = activityRef.getFilesDir().getPath();
        _naviDir = _filesDir + "/navi";
        _fileUrlPrefix = "file://" + _naviDir;

        Display display = activityRef.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        _screenWidth = metrics.widthPixels;
        _screenHeight = metrics.heightPixels;
        // Stores the longer side as the width whatever the orientation: a 320x480 portrait display
        // gives width 480 and height 320.
        if (_screenHeight > _screenWidth) {
            int temp = _screenWidth;
            _screenWidth = _screenHeight;
            _screenHeight = temp;
        }
        _scaledDensity = metrics.scaledDensity;
        int[] tempSize = AppUtils.getImageSize(activityRef.getResources(), R.drawable.noimageroot);
        _iconSize = tempSize[0];
        loadLocales(activityRef);
        settingsStore = new ConfigReader(activityRef);
        try {
            File dir = new File(_filesDir);
            // mkdir creates only the last level and returns false when the directory already
            // exists, so exists() is checked afterwards instead of the return value. If either
            // directory is missing, the user sees an error and resetAndExit runs.
            dir.mkdir();
            if (!dir.exists()) {
                AppUtils.showUserFileError(activityRef);
                BaseActivity.resetAndExit(new PreferenceStore(activityRef));
            } else {
                // The navi directory lies inside the files directory, so it is tried only after
                // that one exists.
                dir = new File(_naviDir);
                dir.mkdir();
                if (!dir.exists()) {
                    AppUtils.showUserFileError(activityRef);
                    BaseActivity.resetAndExit(new PreferenceStore(activityRef));
                }
            }
        } catch (Exception exp) {
            // The exception is only printed, and initialization continues.
            exp.printStackTrace();
        }
        // A fresh TextView supplies the platform default text size in pixels. Dividing by
        // scaledDensity and scaling by 1.5 turns 28 px at density 2.0 into 21.
        TextView text = new TextView(activityRef);
        textSize2 = text.getTextSize();
        textSize2 /= _scaledDensity;
        textSize2 *= 1.5f;
        loadInstalledContents(activityRef);
        _initialized = true;
    }

    /**
     * Rebuilds _nearbyList from installed package names. A name of at least 30 characters that
     * starts with the 27-character contents prefix has that prefix cut off and the rest split on
     * "_", and the first two parts become a Range. A suffix 100_200 gives Range(100, 200); a part
     * that is not a number is skipped silently by the empty catches.
     */
    private static void loadInstalledContents(Context context) {
        _nearbyList.clear();
        for (ApplicationInfo item : context.getPackageManager().getInstalledApplications(0)) {
            if (item.packageName.length() >= 30) {
                if (item.packageName.indexOf("jp.sorun.sybevex.contents.c") == 0) {
                    try {
                        String[] splittedNames = item.packageName.substring(27, item.packageName.length()).split("_");
                        if (splittedNames.length >= 2) {
                            long from = 0;
                            long to = 0;

                            from = Long.parseLong(splittedNames[0]);
                            to = Long.parseLong(splittedNames[1]);
                            Range range = new Range(from, to);
                            _nearbyList.add(range);
                        }
                    } catch (Exception exp) {
                    } catch (Error err) {
                    }
                }
            }
        }
    }

    /**
     * Recomputes distances and bearings, sorts the spots nearest first, and only then stores
     * location as the current one. A null location sets every distance to -1 and makes the current
     * location null.
     */
    public static void updateLocation(Location location) {
        updateDistances(location);

        ArrayList spots = getSpotManager().getTags();
        for (int i = 0; i < spots.size(); i++) {
            for (int j = i + 1; j < spots.size(); j++) {
                // Exchange sort in place on the list getTags returns: after pass i, slot i holds
                // the smallest remaining distance. Distances 300, 50, 120 become 50, 300, 120
                // after the first pass and 50, 120, 300 after the second. The strict > leaves
                // equal distances unswapped, and -1 entries come first.
                if (((CampaignData) spots.get(i)).getDistance() > ((CampaignData) spots.get(j)).getDistance()) {
                    CampaignData farther = (CampaignData) spots.get(i);
                    spots.set(i, spots.get(j));
                    spots.set(j, farther);
                }
            }
        }


        _currentLocation = location;
    }

    public static Location getBaseLocation() {
        return _baseLocation;
    }

    /**
     * The location last given to updateLocation; null before the first one.
     */
    public static Location getCurrentLocation() {
        return _currentLocation;
    }

    public static int getMode() {
        return _mode;
    }

    public static void setLocationTracker(LocationTracker value) {
        _locationTracker = value;
    }

    public static LocationTracker getLocationTracker() {
        return _locationTracker;
    }

    public static void setOrientationSensor(OrientationSensor value) {
        _orientationSensor = value;
    }

    public static OrientationSensor getOrientationSensor() {
        return _orientationSensor;
    }

    public static int getScreenWidth() {
        return _screenWidth;
    }

    public static int getScreenHeight() {
        return _screenHeight;
    }

    public static float getScaledDensity() {
        return _scaledDensity;
    }

    public static int getListLimit() {
        return _listLimit;
    }

    public static int getIconSize() {
        return _iconSize;
    }

    public static int getSelectedIndex() {
        return _selectedIndex;
    }

    public static int getNaviMode() {
        return _naviMode;
    }

    public static void setNaviMode(int value) {
        _naviMode = value;
    }

    public static int getRoutingMode() {
        return _routingMode;
    }

    public static void setRoutingMode(int value) {
        _routingMode = value;
    }

    public static void setPreviousScreen(String previousScreen) {
        NavigationSettings._previousScreen = previousScreen;
    }

    public static String getPreviousScreen() {
        return _previousScreen;
    }

    public static LocalData getSpotManager() {
        // Created lazily on first use, without locking.
        if (_spotManager == null) {
            _spotManager = new LocalData();
        }
        return _spotManager;
    }

    public static EventManager getEventManager() {
        return _eventManager;
    }

    public static boolean isInitialized() {
        return _initialized;
    }


    /**
     * Writes each spot's distance in whole meters and its bearing in 0..360 back into the
     * CampaignData objects that getTags returns; updateLocation calls this before sorting.
     */
    public static void updateDistances(Location location) {
        ArrayList placeList = getSpotManager().getTags();
        for (int i = 0; i < placeList.size(); i++) {
            CampaignData place = (CampaignData) placeList.get(i);
            _targetLocation.setLatitude(place.getLocation().getLatitude());
            _targetLocation.setLongitude(place.getLocation().getLongitude());

            long distance = -1;
            // _targetLocation is never null, so only location decides. distanceTo gives meters as
            // a float, and the cast truncates it, so 152.9 m becomes 152.
            if (location != null && _targetLocation != null) {

                distance = (long) location.distanceTo(_targetLocation);
            }

            place.setDistance(distance);

            // With no location the stored bearing stays, as the distance becomes -1.
            double bearing = (location != null) ? location.bearingTo(_targetLocation) : place.getBearing();

            // bearingTo yields -180..180; this maps it to 0..360, so -90 becomes 270. The bearing
            // is stored through setBearing.
            if (bearing < 0) {
                bearing += 360;
            }

            place.setBearing((float) bearing);
        }
    }

    public static void setLatestCampUtc(String value) {
        _latestCampUtc = value;
    }

    public static void setLatestStatusUtc(String value) {
        _latestStatusUtc = value;
    }

    public static boolean isNaviActive() {
        return _naviActive;
    }

    public static void setNaviActive(boolean value) {
        _naviActive = value;
    }

    public static void setCurrentLocale( Locale value) {
        // The old current locale moves to previous, so setting the same locale twice makes both
        // equal.
        _previousLocale = _currentLocale;
        _currentLocale = value;
    }

    public static String getFileUrlPrefix() {
        return _fileUrlPrefix;
    }

    /**
     * Parses Locales.xml from the assets and rebuilds _localeList from each Locale element that
     * has children. The Language, Country, Display and DisplayIndex child texts fill a
     * LanguageItem; missing ones stay empty or 0. Any exception, such as a non-numeric
     * DisplayIndex, is printed and ends the loop, keeping the entries added so far.
     */
    private static void loadLocales( Activity activityRef) {
        AssetManager manager = activityRef.getAssets();
        InputStream input = null;

        try {
            input = manager.open("Locales.xml");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = dbf.newDocumentBuilder();
            Document doc;
            doc = builder.parse(input);
            NodeList list = doc.getElementsByTagName("Locale");

            // Cleared only after the asset has opened and parsed, so a failure before this point
            // keeps the old list.
            _localeList.clear();
            for (int i = 0; i < list.getLength(); i++) {
                Node item = list.item(i);
                if (item.hasChildNodes()) {
                    String language = "";
                    String country = "";
                    String display = "";
                    int displayIndex = 0;

                    Node childNode = item.getFirstChild();
                    while (childNode != null) {
                        String nodeName = childNode.getNodeName();
                        String nodeValue = "";
                        // An element with no child, like <Country/>, yields an empty string.
                        // Whitespace text nodes between elements have the name #text and match no
                        // branch.
                        if (childNode.getFirstChild() != null) {
                            nodeValue = childNode.getFirstChild().getNodeValue();
                        }
                        if (nodeName.equals("Language")) {
                            language = nodeValue;

                        } else if (nodeName.equals("Country")) {
                            country = nodeValue;

                        } else if (nodeName.equals("Display")) {
                            display = nodeValue;

                        } else if (nodeName.equals("DisplayIndex")) {
                            displayIndex = Integer.parseInt(nodeValue);
                        }
                        childNode = childNode.getNextSibling();
                    }
                    if (language.equals(japanLocale.getLanguage()) && country.equals(japanLocale.getCountry())) {
                        //得た言語と国がJapan Localeのものと一致したら
                        _defaultLocaleIndex = i + 1;
                    }
                    // Entries keep document order, which the 1-based indexes of findLocaleIndex
                    // and getLocale rely on.
                    _localeList.add(new LanguageItem(display, new Locale(language, country), displayIndex));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including a parse failure.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }

    /**
     * value is 1-based: with three locales, 1 to 3 map to positions 0 to 2, and 0, negatives or 4
     * give null.
     */
    public static LanguageItem getLocale(int value) {
        if (value <= 0 || value > _localeList.size()) {
            return null;
        }
        return (LanguageItem) _localeList.toArray()[value - 1];
    }   

    public static float getTextSize2() {
        return textSize2;
    }

    public static float getSmallTextSize() {
        // 80% of textSize2, so 21 becomes 16.8.
        return textSize2 * 0.8f;
    }

    /**
     * An out-of-range index leaves both the current and previous locale unchanged.
     */
    public static void selectLocale(int value) {
        LanguageItem item = getLocale(value);
        if (item != null) {
            NavigationSettings.setCurrentLocale(item.getLocale());
        }
    }

    public static String getLatestStatusUtc() {
        return _latestStatusUtc;
    }

    public static String getLatestCampUtc() {
        return _latestCampUtc;
    }

    public static long getSavedRouteId() {
        return _savedRouteId;
    }

    public static List getSavedPassStates() {
        return _savedPassStates;
    }

    public static void setSavedPassStates(List list) {
        _savedPassStates = list;
    }

    public static List getNearbyItems() {
        return _nearbyList;
    }

    /**
     * Preference keys of the settings changed in this run, such as "Area".
     */
    public static List getChangedSettings() {
        return _changedSettings;
    }

    /**
     * Marks the area as changed in this run, or clears that mark.
     */
    public static void setAreaChanged(boolean value) {
        // Removing first means two calls with true still leave a single "Area", and a call with
        // false clears it.
        _changedSettings.remove("Area");
        if (value) {
            _changedSettings.add("Area");
        }
    }

    public static void setReady(boolean value) {
        _ready = value;
    }

    /**
     * Reads UUID from the PreferenceStore, which shadows the ConfigReader field of the same name.
     * An empty or missing value gets a new random UUID stored, so later calls return the same id
     * while the preference stays.
     */
    public static String getOrCreateUuid(Activity activityRef) {
        PreferenceStore settingsStore = new PreferenceStore(activityRef);
        String uuid = settingsStore.getString("UUID", "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            settingsStore.putString("UUID", uuid);
        }

        return uuid;
    }

    /**
     * Still the default path until initialize has run.
     */
    public static String getNaviDir() {
        return _naviDir;
    }
}
