/*
 * Shows the selected route on a map with spot markers, the own position, a compass, a column of
 * buttons and stacked popups, and judges from periodic location checks which route points the user
 * has passed. onCreate resolves the route from the intent or preferences, draws the route lines
 * and markers, builds every view on mapContainer and starts the pass-judging timer; onNewIntent
 * repeats the route steps when the activity is reused. passJudge runs on passJudgeTimer, updates
 * the points' pass states and raises navigation, shortcut and nearby-campaign events through the
 * event manager, and onNaviEvent turns navigation and shortcut events into prompt popups. Each
 * popup is held in a field that is null while it is closed, which hasPopup and the dismiss methods
 * depend on. applyCampaignMessage parses campaign XML into the spots and redraws the map.
 */
package info.sybevex.komoro.navigation.map;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import directions.client.core.TravelMode;
import directions.client.core.request.DirectionsRequest;
import info.sybevex.komoro.navigation.ActivityStack;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.ar.ARActivity;
import info.sybevex.komoro.navigation.banner.BannerView;
import info.sybevex.komoro.navigation.campaign.CampaignState;
import info.sybevex.komoro.navigation.campaign.CampaignClient;
import info.sybevex.komoro.navigation.campaign.StatusListener;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CloseReason;
import info.sybevex.komoro.navigation.common.ContainerProvider;
import info.sybevex.komoro.navigation.common.NaviEvent;
import info.sybevex.komoro.navigation.common.NaviListener;
import info.sybevex.komoro.navigation.common.PreferenceStore;
import info.sybevex.komoro.navigation.common.Tag;
import info.sybevex.komoro.navigation.dialog.CampaignDialog;
import info.sybevex.komoro.navigation.dialog.DetailListDialog;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.TagSelectView;
import info.sybevex.komoro.navigation.dialog.TextSizeDialog;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.helper.XmlParser;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.location.TurnType;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.logging.TimedLocation;
import info.sybevex.komoro.navigation.logging.UserLogWriter;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.startup.StartActivity;
import info.sybevex.komoro.navigation.tree.CompassView;
import info.sybevex.komoro.navigation.tree.MovieView;
import info.sybevex.komoro.navigation.tree.SlideMenuView;
import info.sybevex.komoro.navigation.tree.TreeListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Supplies onEnabledChanged for StatusListener, getContainer for ContainerProvider and onNaviEvent
 * for NaviListener. onCreate registers this activity with the event manager through addListener
 * and addCampaignListener, and onDestroy removes both registrations before anything else is
 * released.
 */
public class RouteMapActivity extends MapActivity implements StatusListener, ContainerProvider, NaviListener
{
    /**
     * Created in onCreate and read for SelectedRoute and LocationAccept; onCreate and onNewIntent
     * write MoreThanOnce, RoutingMode and NaviMode back, and onDestroy clears its context and
     * drops it.
     */
    private PreferenceStore prefs;
    protected LinearLayout rootLayout = null;
    /**
     * Frame that stacks the map wrapper, logo, zoom controls, button column, title, compass,
     * campaign button, filter menu and every popup; a FrameLayout draws later children over
     * earlier ones, so views added later appear on top.
     */
    FrameLayout mapContainer = null;
    LinearLayout buttonPanel = null;

    /**
     * While true, each updateMyPosition call recenters the map near the own position; onNewIntent
     * sets it back to true when a route is present.
     */
    boolean followLocation = true;
    ZoomControls zoomControls = null;
    private MapWrapper mapWrapper = null;
    MapView mapView = null;
    MapController mapController = null;

    CompassView compassView = null;

    private Bitmap markerDefaultIcon = null;
    private Bitmap markerLevel2Icon = null;
    private Bitmap markerLevel3Icon = null;
    private Bitmap markerLevel4Icon = null;
    private Bitmap markerLevel5Icon = null;
    private Bitmap markerLevel6Icon = null;
    private Bitmap markerLevel7Icon = null;
    private Bitmap markerLevel8Icon = null;
    private Bitmap markerLevel9Icon = null;
    private Bitmap newCampIcon = null;
    private Bitmap campIcon = null;
    private Bitmap startIcon = null;
    private Bitmap goalIcon = null;
    private Bitmap logIcon = null;

    /**
     * Taken once in onCreate after the first setCenter and reused by handleTap and
     * updateMyPosition to convert between geo points and screen pixels.
     */
    Projection projection = null;
    SpotCard placePopup = null;
    private TagSelectView placeListPopup = null;
    ImagePanel infoPanel = null;
    VideoPanel videoPanel = null;
    private TickHandler orientationTimer = null;
    private TickHandler locationTimer = null;
    private TickHandler loggingTimer = null;
    private TickHandler passJudgeTimer = null;
    private MarkerOverlay myselfOverlay = null;
    private Bitmap myselfIcon = null;
    /**
     * -1 means no route is selected; applyIntentRoute then falls back to Route.getInstance() for
     * selectedRoute.
     */
    private long selectedRouteId = -1;
    Route selectedRoute = null;
    /**
     * Each width and height pair starts at 48 and is replaced by the real drawable size in
     * onCreate, or for the log icon in drawLogMarkers, before any marker uses it.
     */
    private int markerWidth = 48;
    private int markerHeight = 48;
    private int startWidth = 48;
    private int startHeight = 48;
    private int tagWidth = 48;
    private int tagHeight = 48;
    private int logIconWidth = 48;
    private int logIconHeight = 48;
    private int myselfWidth = 48;
    private int myselfHeight = 48;
    private TextView titleView = null;
    /**
     * Maps the string resource id of each button's label to the button, so updateButtonTexts can
     * reload every label after a locale change.
     */
    private HashMap buttonsById = new HashMap();
    /**
     * Set once the last main route point is passed, so passJudge redraws the route overlays only
     * once per route; applyIntentRoute clears it when a different route is chosen.
     */
    boolean arrivalNotified = false;
    private TextSizeDialog naviPopup = null;
    /**
     * State of the navigation prompt: 0 means passJudge may raise it, 1 means it was raised, 2
     * means the user closed it. passJudge calls notifyNaviShow only from state 0.
     */
    int naviState = 0;
    private TextSizeDialog shortcutPopup = null;
    /**
     * Same three states as naviState, for the shortcut prompt raised by passJudge.
     */
    int shortcutState = 0;
    /**
     * When centerAnimated is true, updateMyPosition animates to the new center instead of jumping;
     * animationRunning blocks a second animation until resetAnimation clears it.
     */
    boolean centerAnimated = false;
    boolean animationRunning = false;
    CampaignClient campaignLoader = null;
    private MovieView campaignButton = null;
    DetailListDialog campaignListPopup = null;
    private CampaignDialog summaryPopup = null;
    SlideMenuView filterMenu = null;
    private TreeListView filterTree = null;
    private ProgressBar progressBar = null;
    LinearLayout loadingLayout = null;

    TickHandler zoomControlsTimer = new ListenerTask(this);

    /**
     * Reverses showDirections: the spinner layout is taken off the container and hidden again.
     */
    final void hideLoading()
    {
        mapContainer.removeView(loadingLayout);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the nearby-campaign list, if open, so showCampaignList may build a new one.
     */
    final void dismissCampaignList()
    {
        if (campaignListPopup != null)
        {
            mapContainer.removeView(campaignListPopup);
            campaignListPopup = null;
        }
    }

    /**
     * Calculates the bearing between two points, in degrees from 0 to 360.
     */
    private static float bearingBetween(GeoPoint from, GeoPoint to)
    {
        Location fromLocation = new Location("start");
        // GeoPoint stores microdegrees, so 35681234 becomes 35.681234 degrees here.
        fromLocation.setLatitude(from.getLatitudeE6() / 1000000.0);
        fromLocation.setLongitude(from.getLongitudeE6() / 1000000.0);
        Location toLocation = new Location("second");
        toLocation.setLatitude(to.getLatitudeE6() / 1000000.0);
        toLocation.setLongitude(to.getLongitudeE6() / 1000000.0);
        // Location.bearingTo gives degrees east of true north from -180 to 180; a negative result
        // is shifted by 360, so -90 (west) becomes 270.
        float f = fromLocation.bearingTo(toLocation);
        if (f < 0) f += 360;
        return f;
    }

    /**
     * Converts one part of a route's points to GeoPoints in microdegrees, truncating toward zero,
     * so a latitude of 35.6812349 becomes 35681234. Any exception while reading, a null list
     * included, yields an empty list, which the route drawing methods skip because they need at
     * least two points.
     */
    private static List loadRoutePoints(long routeId, int part)
    {
        List localList = new ArrayList();
        ArrayList points = NavigationSettings.getSpotManager().getRoutePoints(routeId, part);
        try {
            for (RoutePoint point : (ArrayList<RoutePoint>) points) {
                GeoPoint geoPoint = new GeoPoint((int) (point.getLatitude() * 1E6D), (int) (point.getLongitude() * 1E6D));
                localList.add(geoPoint);
            }
        } catch (Exception e) {
            localList = new ArrayList();
        }
        return localList;
    }

    /**
     * Parses campaign XML against the spot manager's tags and returns the list the parser reports;
     * on any exception the empty list is returned, so callers can always call size() on the
     * result.
     */
    List parseCampaignData(String xml)
    {
        ArrayList emptyList = new ArrayList();
        List result = emptyList;
        InputStreamReader reader = null;
        InputStream stream = null;
        try
        {
            // String.getBytes and InputStreamReader both use the platform default charset here, so
            // the text is decoded with the same charset it was encoded with.
            stream = new ByteArrayInputStream(xml.getBytes());
            reader = new InputStreamReader(stream);
            result = XmlParser.parseCampaignData(NavigationSettings.getSpotManager().getTags(), reader);

            // The loader's status and campaign timestamps are taken from NavigationSettings only
            // after the parse succeeded; a failed parse leaves the loader's timestamps as they
            // were.
            this.campaignLoader.setStatusUtc(NavigationSettings.getLatestStatusUtc());
            this.campaignLoader.setCampUtc(NavigationSettings.getLatestCampUtc());
        } catch (Exception e) {
            AppLogger.getInstance().logException("LocalData.refreshContentsData1:", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    AppLogger.getInstance().logException("LocalData.refreshContentsData2:", e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    AppLogger.getInstance().logException("LocalData.refreshContentsData3:", e);
                }
            }
        }
        return result;
    }

    /**
     * Applies a message of the campaign client: the spots' campaigns are updated and the markers
     * redrawn with their badges. A message that brought campaigns opens the list of nearby
     * campaigns, unless a popup is already shown.
     */
    final void applyCampaignMessage(String msg)
    {
        List changed = parseCampaignData(msg);
        mapWrapper.invalidate();
        // The list opens only when the parse returned entries and no other popup is open, so a
        // failed or empty message only redraws the markers.
        if ((changed.size() > 0) && !hasPopup())
        {
            showCampaignList();
        }
    }

    private void syncSettings()
    {
        // Uses NavigationSettings.findSelectedArea(), not this.selectedRoute; it must not return
        // null here.
        NavigationSettings.getSpotManager().setLatitude(NavigationSettings.findSelectedArea().getLatitude());
        NavigationSettings.getSpotManager().setLongitude(NavigationSettings.findSelectedArea().getLongitude());
        // The route's own location is applied after the area values, so with a selected route the
        // spot manager ends up at the route's location.
        if (this.selectedRouteId != -1) {
            NavigationSettings.getSpotManager().applyRouteLocation(this.selectedRouteId);
        }

        // The tracker keeps its own fix except in navi mode 2; without a fix, or in mode 2, it is
        // moved to the spot manager's position so the map has a starting point.
        if ((NavigationSettings.getLocationTracker().hasFix()) && (NavigationSettings.getNaviMode() != 2))
            return;
        NavigationSettings.getLocationTracker().setLatitude(NavigationSettings.getSpotManager().getLatitude());
        NavigationSettings.getLocationTracker().setLongitude(NavigationSettings.getSpotManager().getLongitude());
    }

    final void showDirections(double startLat, double startLng, double goalLat, double goalLng)
    {
        // A visible spinner means a request is still pending, so further taps do not start a
        // second request.
        if (this.loadingLayout.getVisibility() != View.VISIBLE)
        {
            requestDirections("http://maps.google.com/maps/api/directions/xml", startLat, startLng, goalLat, goalLng);
            dismissPlaceDetail();
            // The spinner layout is added last, so it lies over the map and every other child
            // while the directions load.
            this.mapContainer.addView(this.loadingLayout, Layouts.matchParentParams);
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The route id is resolved in this order: intent extra, then the SelectedRoute preference,
     * then a lookup that drops unknown ids. Routing mode 2 forces no route, and with no route
     * Route.getInstance() is used.
     */
    private void applyIntentRoute(Intent intent)
    {
        // The previous id decides at the end whether pass states are reset for a new route or
        // restored for the same one.
        long lastRouteId = selectedRouteId;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A bundle without the extra gives -1 here, which lets the stored preference decide
            // next.
            selectedRouteId = bundle.getLong("SelectedRouteID", -1);
        }

        if (selectedRouteId == -1)
            selectedRouteId = prefs.getLong("SelectedRoute");

        if (selectedRouteId != -1)
        {
            // An id the spot manager does not know is dropped, so the fallback route is used
            // instead of a null one.
            selectedRoute = NavigationSettings.getSpotManager().findRoute(selectedRouteId);
            if (selectedRoute == null)
                selectedRouteId = -1;
        }

        // Routing mode 2 discards the id even when the route was found.
        if (NavigationSettings.getRoutingMode() == 2)
            selectedRouteId = -1;

        if (selectedRouteId == -1)
            selectedRoute = Route.getInstance();

        // A changed route starts fresh: lead, main and trail points all go back to Unpassed,
        // navigation is switched off and the arrival flag and both prompt states are cleared.
        if (lastRouteId != selectedRouteId)
        {
            if (selectedRoute != null)
            {
                for (RoutePoint point : (ArrayList<RoutePoint>) this.selectedRoute.getLeadPoints()) {
                    point.setStatus(PassStatus.Unpassed);
                }

                for (RoutePoint point : (ArrayList<RoutePoint>) this.selectedRoute.getPoints()) {
                    point.setStatus(PassStatus.Unpassed);
                }

                for (RoutePoint point : (ArrayList<RoutePoint>) this.selectedRoute.getTrailPoints()) {
                    point.setStatus(PassStatus.Unpassed);
                }

                this.selectedRoute.setNavigating(false);
                this.arrivalNotified = false;
                this.naviState = 0;
                this.shortcutState = 0;

                // Without a fix the tracker is placed at the route's location, so the map first
                // centers there.
                if ((!NavigationSettings.getLocationTracker().hasFix()))
                {
                    NavigationSettings.getLocationTracker().setLatitude(this.selectedRoute.getLatitude());
                    NavigationSettings.getLocationTracker().setLongitude(this.selectedRoute.getLongitude());
                }

                return;
            }
        }
        else {
            // restore the pass state saved before the activity was recreated
            if (NavigationSettings.getSavedRouteId() != 0) {
                // Same route again: the saved states are applied by index only when the counts
                // match, so 12 points and 12 saved states map one to one, while 12 points and 11
                // states are discarded. Either way the saved id and states are cleared, so this
                // restore runs at most once.
                int size1 = this.selectedRoute.getAllPoints().size();
                int size2 = NavigationSettings.getSavedPassStates().size();

                if (size1 == size2) {
                    ArrayList points = this.selectedRoute.getAllPoints();
                    List rawlist = NavigationSettings.getSavedPassStates();
                    for (int i = 0; i < size1; i++)
                    {
                        ((RoutePoint) points.get(i)).setStatus((PassStatus) rawlist.get(i));
                    }
                }

                NavigationSettings.setSavedRouteId(0);
                NavigationSettings.setSavedPassStates(null);
            }
        }
    }

    private void showCityName(TextView text)
    {
        // The route's name is shown only in routing mode 1 and only when it is not empty;
        // otherwise the selected area's name is used.
        if ((selectedRoute != null) && (selectedRoute.getName().length() > 0) && (NavigationSettings.getRoutingMode() == 1))
        {
            text.setText(selectedRoute.getName());
        }
        else if (NavigationSettings.findSelectedArea() != null)
        {
            Locale loc = NavigationSettings.getCurrentLocale();
            Iterator it = NavigationSettings.findSelectedArea().getItems().iterator();
            Tag tag;
            // Picks the first area tag whose locale matches the current one in both language and
            // country; if none matches the method returns and the text stays as it was.
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                tag = ((Tag) it.next());
                Locale tag_loc = NavigationSettings.getLocale((int) tag.getTagId()).getLocale();
                if ((loc.getCountry().equals(tag_loc.getCountry())) && (loc.getLanguage().equals(tag_loc.getLanguage())))
                {
                    break;
                }
            }
            String cityName = this.getResources().getString(R.string.cityname);
            // The result reads as the cityname string followed by the tag name in parentheses.
            text.setText(cityName + "(" + tag.getTagName() + ")");
        }
    }

    /**
     * The campaign dialog is used only for spots with campaign items in navi mode 1; otherwise
     * the spot card opens. Popups are screen size minus 40, padded 20: a 480x800 screen gives
     * 440x760.
     */
    void showSummary(CampaignData spot)
    {
        if ((spot.getCampaigns().size() != 0) && (NavigationSettings.getNaviMode() == 1))
        {
            AppUtils.releaseMemory(this);
            dismissPlaceDetail();
            dismissPlaceList();
            dismissInfoPanel();
            dismissVideoPanel();
            int i = NavigationSettings.getScreenWidth() - 40;
            int j = NavigationSettings.getScreenHeight() - 40;
            SelectPointClickListener selectListener = new SelectPointClickListener(this);
            this.summaryPopup = new CampaignDialog(this, selectListener, i, j, spot);
            this.summaryPopup.setPadding(20, 20, 0, 0);

            this.summaryPopup.setCloseListener(new CampaignCloseListener(this));
            this.mapContainer.addView(this.summaryPopup);
        }
        else
        {
            showPlaceDetail(spot);
        }
    }

    /**
     * Finds the spot markers under the tapped pixel and shows one of them or a list of them.
     */
    final void handleTap(int tapX, int tapY)
    {
        // Only overlays on the map view at tap time are searched; markers added later by
        // drawMarkers are found on the next tap.
        List overlays = mapView.getOverlays();
        List hits = new ArrayList();
        for (int i = 0; i < overlays.size(); i++)
        {
            // Only exact MarkerOverlay instances of type 1 (spots) are tested, and spots hidden by
            // the filter are skipped. The goal spot, selectedRoute.getEndTime(), is exempt from the
            // filter, so selectedRoute must not be null here.
            if (overlays.get(i).getClass().equals(MarkerOverlay.class))
            {
                MarkerOverlay marker = (MarkerOverlay) overlays.get(i);
                if (marker.getMode() == 1 && !AppUtils.isFilteredOut(marker.getInfo(), selectedRoute.getEndTime()))
                {
                    int iconWidth = marker.getWidth();
                    int iconHeight = marker.getHeight();
                    Point point = new Point();
                    projection.toPixels(marker.getPoint(), point);
                    // The hit box spans half the icon width either side of the anchor and from a
                    // full icon height above it to half an icon height below. A 48x48 icon at
                    // pixel (100,200) catches taps with x from 76 to 124 and y from 152 to 224.
                    if (tapX >= point.x - iconWidth / 2 && tapX <= iconWidth / 2 + point.x
                            && tapY >= point.y - iconHeight && tapY <= point.y + iconHeight / 2)
                    {
                        hits.add(marker.getInfo());
                    }
                }
            }
        }
        // One hit opens its summary, several open a list to choose from, and no hit does nothing.
        if (hits.size() == 1)
        {
            showSummary((CampaignData) hits.get(0));
        }
        else if (hits.size() > 1)
        {
            showPlaceList(hits);
        }
    }

    /**
     * Removes overlays whose class equals the given class exactly; subclasses are kept. Both loops
     * run from the end, so a removal never shifts an index still to be visited.
     */
    private void removeOverlays(Class overlayClass, int mode)
    {
        List localList = this.mapView.getOverlays();

        if (overlayClass == MarkerOverlay.class)
        {
            // For MarkerOverlay the mode must match too; in this class mode 0 is the own position,
            // 1 a spot and 2 a logged location.
            for (int i = -1 + localList.size(); i >= 0; i--)
            {
                if (localList.get(i).getClass() != overlayClass)
                    continue;
                if (((MarkerOverlay) localList.get(i)).getMode() != mode)
                    continue;
                localList.remove(localList.get(i));
            }

            return;
        }

        int j = -1 + localList.size();
        while (j >= 0)
        {
            if (localList.get(j).getClass() == overlayClass)
                localList.remove(localList.get(j));
            j--;
        }
    }

    final void requestDirections(String url, double startLat, double startLng, double goalLat, double goalLng)
    {
        // Start and goal become microdegree GeoPoints and are sent as a walking request; the
        // callback keeps the URL and the raw coordinates.
        List points = new ArrayList();
        points.add(new GeoPoint((int) (1000000.0D * startLat), (int) (1000000.0D * startLng)));
        points.add(new GeoPoint((int) (1000000.0D * goalLat), (int) (1000000.0D * goalLng)));
        DirectionsRequest request = new DirectionsRequest(url);
        request.execute(points, TravelMode.WALKING, new RouteLoadCallback(this, url, startLat, startLng, goalLat, goalLng));
    }

    /**
     * Clears every earlier directions line, then draws the new one; a list with fewer than two
     * points only clears, which onNewIntent relies on when it passes an empty list.
     */
    void drawRouteLine(List paramList)
    {
        for (int i = -1 + this.mapView.getOverlays().size(); i >= 0; i--)
        {
            if (this.mapView.getOverlays().get(i).getClass() != StyledRouteLineOverlay.class)
                continue;
            this.mapView.getOverlays().remove(i);
        }
        if (paramList.size() >= 2)
        {
            Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.root_navi_start);
            int[] arrayOfInt = AppUtils.getImageSize(getResources(), R.drawable.root_navi_start);
            int j = paramList.size();
            int k = -1 + paramList.size();
            GeoPoint localGeoPoint1 = (GeoPoint) paramList.get(0);
            // With 25 points this adds 25 segment overlays, the first from point 0 to itself,
            // arrows at points 0, 10 and 20 (the last point has no following point and gets none),
            // then a type 1 overlay at the start, turned toward point 1, and a type 3 overlay at
            // the end.
            int m = 0;
            while (true)
            {
                if (m >= j)
                {
                    StyledRouteLineOverlay localStyledRouteLineOverlay1 = new StyledRouteLineOverlay((GeoPoint) paramList.get(0), (GeoPoint) paramList.get(0), 1);
                    localStyledRouteLineOverlay1.rotateBitmap(bearingBetween((GeoPoint) paramList.get(0), (GeoPoint) paramList.get(1)), localBitmap, arrayOfInt);
                    this.mapView.getOverlays().add(localStyledRouteLineOverlay1);
                    StyledRouteLineOverlay localStyledRouteLineOverlay2 = new StyledRouteLineOverlay((GeoPoint) paramList.get(k), (GeoPoint) paramList.get(k), 3);
                    this.mapView.getOverlays().add(localStyledRouteLineOverlay2);
                    break;
                }
                GeoPoint localGeoPoint2 = (GeoPoint) paramList.get(m);
                StyledRouteLineOverlay localStyledRouteLineOverlay3 = new StyledRouteLineOverlay(localGeoPoint1, localGeoPoint2);
                if ((m % 10 == 0) && (m < j - 1))
                    localStyledRouteLineOverlay3.rotateBitmap(bearingBetween((GeoPoint) paramList.get(m), (GeoPoint) paramList.get(m + 1)), localBitmap, arrayOfInt);
                this.mapView.getOverlays().add(localStyledRouteLineOverlay3);
                m++;
                localGeoPoint1 = localGeoPoint2;
            }
        }
    }

    /**
     * Draws the same segment, arrow, start and end pattern as drawRouteLine with RouteLineOverlay
     * in green, but removes nothing first; the result tells whether anything was drawn, which
     * needs at least two points.
     */
    private boolean drawRouteWithArrows(List paramList, MapView paramMapView)
    {
        boolean bool = paramList.size() >= 2;
        if (bool)
        {
            Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.root_start);
            int[] arrayOfInt = AppUtils.getImageSize(getResources(), R.drawable.root_start);
            int i = paramList.size();
            GeoPoint localGeoPoint1 = (GeoPoint) paramList.get(0);
            int j = 0;
            while (true)
            {
                if (j >= i)
                {
                    RouteLineOverlay localRouteLineOverlay1 = new RouteLineOverlay((GeoPoint) paramList.get(0), (GeoPoint) paramList.get(0), 1);
                    localRouteLineOverlay1.rotateBitmap(bearingBetween((GeoPoint) paramList.get(0), (GeoPoint) paramList.get(1)), localBitmap, arrayOfInt);
                    paramMapView.getOverlays().add(localRouteLineOverlay1);
                    RouteLineOverlay localRouteLineOverlay2 = new RouteLineOverlay((GeoPoint) paramList.get(-1 + paramList.size()), (GeoPoint) paramList.get(-1 + paramList.size()), 3);
                    paramMapView.getOverlays().add(localRouteLineOverlay2);
                    break;
                }
                GeoPoint localGeoPoint2 = (GeoPoint) paramList.get(j);
                RouteLineOverlay localRouteLineOverlay3 = new RouteLineOverlay(localGeoPoint1, localGeoPoint2, Color.GREEN, (byte) 0);
                if ((j % 10 == 0) && (j < i - 1))
                    localRouteLineOverlay3.rotateBitmap(bearingBetween((GeoPoint) paramList.get(j), (GeoPoint) paramList.get(j + 1)), localBitmap, arrayOfInt);
                paramMapView.getOverlays().add(localRouteLineOverlay3);
                j++;
                localGeoPoint1 = localGeoPoint2;
            }
        }
        return bool;
    }

    /**
     * Replaces all RouteLineOverlay instances: part 1 is always drawn, then part 0 while the last
     * main point is not Passed, otherwise part 2. A route with no main points gets part 2.
     */
    final void refreshRouteOverlays()
    {
        if (selectedRoute != null)
        {
            int i = -1 + mapView.getOverlays().size();
            while (i >= 0)
            {
                if (mapView.getOverlays().get(i).getClass() == RouteLineOverlay.class)
                    mapView.getOverlays().remove(i);
                i--;
            }
            drawRouteWithArrows(loadRoutePoints(selectedRoute.getId(), 1), mapView);
            i = selectedRoute.getPoints().size();
            if (i > 0)
                if ((((RoutePoint) selectedRoute.getPoints().get(i - 1)).getStatus() != PassStatus.Passed))
                {
                    drawRouteWithArrows(loadRoutePoints(selectedRoute.getId(), 0), mapView);
                    return;
                }
            drawRouteWithArrows(loadRoutePoints(selectedRoute.getId(), 2), mapView);
            return;
        }
    }

    /**
     * Closes every other popup first, so the spot card is the only popup on the container, then
     * wires its close, photo, movie and route buttons to this activity.
     */
    void showPlaceDetail(CampaignData ca)
    {
        AppUtils.releaseMemory(this);
        dismissSummary();
        dismissPlaceDetail();
        dismissPlaceList();
        dismissInfoPanel();
        dismissVideoPanel();
        int width = NavigationSettings.getScreenWidth() - 40;
        int height = NavigationSettings.getScreenHeight() - 40;
        placePopup = new SpotCard(this, ca, width, height);
        placePopup.setPadding(20, 20, 0, 0);

        placePopup.setCloseListener(new SpotCloseListener(this));
        placePopup.setPhotoListener(new SpotPhotoListener(this));
        placePopup.setMovieListener(new RouteMessageClickListener(this));
        placePopup.setRouteListener(new RouteRefreshClickListener(this));
        mapContainer.addView(placePopup);
    }

    /**
     * Closes the detail, list, info and video popups before opening a new list of the given spots.
     */
    private void showPlaceList(List camp_list)
    {
        System.gc();
        dismissPlaceDetail();
        dismissPlaceList();
        dismissInfoPanel();
        dismissVideoPanel();
        // Distances are recomputed from the base location before the list is built, so it shows
        // current distances.
        Iterator it = camp_list.iterator();
        while (it.hasNext()) {
            ((CampaignData) it.next()).updateDistance(NavigationSettings.getBaseLocation());
        }
        int width = NavigationSettings.getScreenWidth() - 40;
        int height = NavigationSettings.getScreenHeight() - 40;
        SelectPointClickListener selectPointClickListener = new SelectPointClickListener(this);
        placeListPopup = new TagSelectView(this, camp_list, selectPointClickListener, width, height);
        placeListPopup.setCloseListener(new DismissClickListener(this));
        placeListPopup.setPadding(20, 20, 0, 0);
        mapContainer.addView(placeListPopup, Layouts.wrapContentParams);
    }

    /**
     * Removes only spot markers (mode 1); the own position and log markers stay.
     */
    private void clearRouteMarkers()
    {
        removeOverlays(MarkerOverlay.class, 1);
    }

    /**
     * Redraws every spot marker for the selected route; without a route nothing changes.
     */
    private void drawMarkers()
    {
        if (this.selectedRoute != null)
        {
            ArrayList<CampaignData> campList = new ArrayList<CampaignData>();
            ArrayList campaignlist = NavigationSettings.getSpotManager().getTags();

            for (int i = 0; i < campaignlist.size(); i++)
            {
                campList.add((CampaignData) campaignlist.get(i));
            }
            // sort by latitude, northernmost first
            for (int j = 0; j < campList.size(); j++)
            {
                // Swaps whenever a later spot lies further north, so latitudes 35.1, 35.3 and 35.2
                // end up as 35.3, 35.2, 35.1.
                for (int i1 = j + 1; i1 < campList.size(); i1++)
                {
                    if (campList.get(j).getLocation().getLatitude() >= campList.get(i1).getLocation().getLatitude())
                        continue;

                    CampaignData data = campList.get(j);
                    campList.set(j, campList.get(i1));
                    campList.set(i1, data);
                }
            }

            // Old spot markers are removed before the new ones are added, so markers are never
            // doubled; added in sorted order, spots further south, lower on screen, are drawn
            // after and over those above them.
            removeOverlays(MarkerOverlay.class, 1);

            for (int k = 0; k < campList.size(); k++)
            {
                int iconWidth = markerWidth;
                int iconHeight = markerHeight;
                Bitmap icon = markerDefaultIcon;
                int startOrGoal = 0;

                // The spots whose ids equal the route's start and end values get the start and
                // goal icons at the start icon's size and are kept out of the highlight icons
                // below.
                if ((selectedRoute != null) && (campList.get(k).getId() == selectedRoute.getStartTime()))
                {
                    icon = startIcon;
                    iconWidth = startWidth;
                    iconHeight = startHeight;
                    startOrGoal = 1;
                }
                else if ((selectedRoute != null) && (campList.get(k).getId() == selectedRoute.getEndTime()))
                {
                    icon = goalIcon;
                    iconWidth = startWidth;
                    iconHeight = startHeight;
                    startOrGoal = 1;
                } else if ((campList.get(k).getMainCategory().longValue() != 1000000L)) {
                    if ((campList.get(k).getMainCategory().longValue() == 2000000L))
                        icon = markerLevel2Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 3000000L))
                        icon = markerLevel3Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 4000000L))
                        icon = markerLevel4Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 5000000L))
                        icon = markerLevel5Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 6000000L))
                        icon = markerLevel6Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 7000000L))
                        icon = markerLevel7Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 8000000L))
                        icon = markerLevel8Icon;
                    else if ((campList.get(k).getMainCategory().longValue() == 10000000L))
                        icon = markerLevel9Icon;
                }
                else
                {
                    icon = markerDefaultIcon;
                }

                GeoPoint localGeoPoint = new GeoPoint((int) (campList.get(k).getLocation().getLatitude() * 1000000.0D), (int) (1000000.0D * campList.get(k).getLocation().getLongitude()));
                MarkerOverlay localMarkerOverlay = new MarkerOverlay(icon, localGeoPoint, campList.get(k), iconWidth, iconHeight);
                // selectedRoute is known to be non-null here because the whole body is guarded by
                // the check at the top.
                localMarkerOverlay.setGoalId(selectedRoute.getEndTime());
                localMarkerOverlay.setMode(1);
                mapView.getOverlays().add(localMarkerOverlay);

                // Only ordinary spots get the highlight and alternate icons; start and goal
                // markers keep their fixed icon.
                if (startOrGoal == 0) {
                    localMarkerOverlay.setHighlightIcon(this.newCampIcon);
                    localMarkerOverlay.setAlternateIcon(this.campIcon);
                }
            }
        }
    }

    /**
     * Each key is a string resource id, so looking it up again after applyLocale gives the label
     * in the newly chosen language.
     */
    private void updateButtonTexts()
    {
        Iterator localIterator = buttonsById.keySet().iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                return;
            }
            Object localObject = localIterator.next();
            int i = ((Integer) localObject).intValue();
            String str = getResources().getString(i);
            Button localButton = (Button) buttonsById.get(i);
            localButton.setText(str);
        }
    }

    /**
     * Outside navi mode 1 only a redraw happens; in mode 1 the previous own-position marker is
     * swapped for a new one, so at most one exists at a time.
     */
    final void updateMyPosition()
    {
        if (NavigationSettings.getNaviMode() != 1)
        {
            mapWrapper.invalidate();
            return;
        }
        List localList = mapView.getOverlays();

        if (myselfOverlay != null)
            localList.remove(myselfOverlay);

        GeoPoint localGeoPoint = new GeoPoint((int) (NavigationSettings.getLocationTracker().getLatitude() * 1000000.0D), (int) (1000000.0D * NavigationSettings.getLocationTracker().getLongitude()));
        // The own position is wrapped as a spot with distance 0 and mode 0, so handleTap, which
        // tests only mode 1, never opens it.
        CampaignData ownSpot = new CampaignData();
        ownSpot.setName(getResources().getString(R.string.myself));
        ownSpot.setSummary(getResources().getString(R.string.myplace));
        ownSpot.setDistance(0.0F);
        ownSpot.getLocation().setLatitude(NavigationSettings.getLocationTracker().getLatitude());
        ownSpot.getLocation().setLongitude(NavigationSettings.getLocationTracker().getLongitude());
        this.myselfOverlay = new MarkerOverlay(this.myselfIcon, localGeoPoint, ownSpot, this.myselfWidth, this.myselfHeight);
        this.myselfOverlay.setMode(0);

        localList.add(this.myselfOverlay);
        if (this.followLocation)
        {
            // keep the own position a quarter screen away from the center, against the heading
            Point localPoint2 = this.projection.toPixels(localGeoPoint, null);
            int nn = NavigationSettings.getScreenHeight();
            // With an 800 pixel high screen m is 200. Heading 0 gives an angle of 90 and an offset
            // of (0,200), so the center goes 200 pixels above the own position; heading 90 gives
            // an angle of 0 and an offset of (200,0), so the center goes 200 pixels to the right.
            // The center thus lies m pixels toward the heading on a north-up map.
            int m = nn / 4;

            int[] arrayOfInt = new int[] { 0, m };
            if (m != 0)
            {
                // sqrt(m*m) is just m, the length of the offset.
                float f2 = FloatMath.sqrt(0.0F + m * m);
                float f3 = NavigationSettings.getOrientationSensor().getHeading();
                float f4 = (360.0F - f3 + 90.0F) % 360.0F;
                double d2 = Math.toRadians(f4);
                float f5 = FloatMath.cos((float) d2) * f2;
                float f6 = FloatMath.sin((float) d2) * f2;
                arrayOfInt = new int[] { (int) f5, (int) f6 };
            }
            int i = localPoint2.x + arrayOfInt[0];
            // Screen y grows downward, so the offset's y part is subtracted to move the center up
            // for a northward heading.
            int j = localPoint2.y - arrayOfInt[1];
            GeoPoint localGeoPoint2 = projection.fromPixels(i, j);

            // Only one animation starts until resetAnimation clears animationRunning; with
            // animation off the center is set at once.
            if (centerAnimated)
            {
                if (!animationRunning)
                {
                    animationRunning = true;
                    mapController.animateTo(localGeoPoint2);
                }

            }
            else
                mapController.setCenter(localGeoPoint2);
        }
        else
        {
            mapWrapper.invalidate();
        }
    }

    final void dismissSummary()
    {
        if (summaryPopup != null)
        {
            mapContainer.removeView(this.summaryPopup);
            summaryPopup = null;
        }
    }

    /**
     * The card's resources are released before it is taken off the container and the field is
     * cleared for hasPopup.
     */
    final void dismissPlaceDetail()
    {
        if (this.placePopup != null)
        {
            placePopup.release();
            this.mapContainer.removeView(this.placePopup);

            this.placePopup = null;
        }
    }

    /**
     * Removes and releases the spot list and clears the field, so hasPopup sees it as closed.
     */
    final void dismissPlaceList()
    {
        if (placeListPopup != null)
        {
            mapContainer.removeView(placeListPopup);
            placeListPopup.release();
            placeListPopup = null;
        }
    }

    /**
     * Marks the route points passed from the current location and shows or closes
     * the navigation and shortcut prompts.
     */
    final void passJudge()
    {
        try
        {
            // The campaign loader gets the current position on every tick, even without a route or
            // a fix.
            NavigationSettings.updateLocation(NavigationSettings.getBaseLocation());
            double latitude = NavigationSettings.getLocationTracker().getLatitude();
            double longitude = NavigationSettings.getLocationTracker().getLongitude();
            campaignLoader.setLocation(latitude, longitude);
            // The judging below runs only with a route and a location fix; otherwise the tick ends
            // here.
            if (selectedRoute != null && NavigationSettings.getLocationTracker().hasFix())
            {
                // collectPoints fills range with the indices of the current judging window,
                // [rangeStart, rangeEnd] inclusive. rangeEnd must be a valid index into points,
                // because points.get(rangeEnd) is read below.
                int[] range = new int[2];
                ArrayList points = selectedRoute.collectPoints(range);
                int rangeStart = range[0];
                int rangeEnd = range[1];
                // Distances are metres from Location.distanceTo truncated to a long, so 24.9 m is
                // stored as 24 and counts as within 25 m, while 25.3 m is stored as 25 and does
                // not.
                Location base = new Location("base");
                base.setLatitude(NavigationSettings.getLocationTracker().getLatitude());
                base.setLongitude(NavigationSettings.getLocationTracker().getLongitude());
                for (int i = 0; i < points.size(); i++)
                {
                    RoutePoint point = (RoutePoint) points.get(i);
                    Location target = new Location("target");
                    target.setLatitude(point.getLatitude());
                    target.setLongitude(point.getLongitude());
                    point.setDistance((long) base.distanceTo(target));
                }

                // the first turn within 25m decides the turn shown
                TurnType turnType = TurnType.Normal;
                // The loop starts at 1, so the first point's turn is never shown.
                for (int i = 1; i < points.size(); i++)
                {
                    RoutePoint point = (RoutePoint) points.get(i);
                    if (point.getTurn() != TurnType.Normal && point.getDistance() < 25.0F)
                    {
                        turnType = point.getTurn();
                        break;
                    }
                }
                selectedRoute.setMode(turnType);

                // coming back near a point passed earlier marks it and all before it as passed again
                for (int i = points.size() - 1; i >= 0; i--)
                {
                    RoutePoint point = (RoutePoint) points.get(i);
                    // Scanning from the end finds the furthest PassedOld point within 25 m; it and
                    // every earlier point become Passed again.
                    if (point.getStatus() == PassStatus.PassedOld && point.getDistance() < 25.0F)
                    {
                        point.setStatus(PassStatus.Passed);
                        for (int j = i - 1; j >= 0; j--)
                        {
                            ((RoutePoint) points.get(j)).setStatus(PassStatus.Passed);
                        }
                        break;
                    }
                }

                // True while the first point of the window is not Passed, meaning the walk along
                // this window has not begun.
                boolean notStarted = points.size() > 0 && ((RoutePoint) points.get(0)).getStatus() != PassStatus.Passed;
                boolean naviShown = false;
                // Walks the points in order, skipping those already Passed, and decides for each
                // unpassed point within 25 m whether it can be marked.
                for (int i = 0; i < points.size(); i++)
                {
                    RoutePoint point = (RoutePoint) points.get(i);
                    if (point.getStatus() == PassStatus.Passed)
                        continue;
                    // Before the start the last point of the window is never judged, so standing
                    // near its end alone cannot start the route.
                    if (notStarted && i == points.size() - 1)
                        break;
                    if (point.getDistance() < 25.0F)
                    {
                        boolean jumped;
                        // Being near a point after rangeStart that lies inside the window, or
                        // beyond it while its last point is still unpassed, is a normal step.
                        // Being near point 0, at or before rangeStart, or beyond a window whose
                        // last point is Passed switches navigation on and counts as a jump. With
                        // range [1,3] and the user 10 m from point 2 this is a normal step.
                        if (i != 0 && i > rangeStart && (i <= rangeEnd
                                || ((RoutePoint) points.get(rangeEnd)).getStatus() != PassStatus.Passed))
                        {
                            jumped = false;
                        }
                        else
                        {
                            selectedRoute.setNavigating(true);
                            jumped = true;
                        }
                        // With navigation still off the user is near the route but has not started
                        // it, so the navigation prompt is raised once from state 0 and judging
                        // stops for this tick.
                        if (!selectedRoute.isNavigating())
                        {
                            if (naviState == 0)
                            {
                                NavigationSettings.getEventManager().notifyNaviShow();
                                naviState = 1;
                            }
                            naviShown = true;
                            break;
                        }
                        // Point 0 is marked directly; a later point only when its predecessor is
                        // Passed, or after a jump, which also marks every earlier point so the
                        // route has no gaps.
                        if (i == 0)
                        {
                            point.setStatus(PassStatus.Passed);
                        }
                        else if (i > 0)
                        {
                            if (((RoutePoint) points.get(i - 1)).getStatus() == PassStatus.Passed)
                            {
                                point.setStatus(PassStatus.Passed);
                            }
                            else if (jumped)
                            {
                                point.setStatus(PassStatus.Passed);
                                for (int j = i - 1; j >= 0; j--)
                                {
                                    ((RoutePoint) points.get(j)).setStatus(PassStatus.Passed);
                                }
                            }
                        }
                        notStarted = false;
                        continue;
                    }
                    // Once started, the first unpassed point inside the window that is not within
                    // 25 m ends the scan; before the start the scan goes on looking for any near
                    // point.
                    if (!notStarted && rangeStart <= i && i <= rangeEnd)
                        break;
                }

                // The overlays are redrawn once when the last main point becomes Passed, which
                // switches refreshRouteOverlays from part 0 to part 2.
                if (selectedRoute.getPoints().size() > 0)
                {
                    int size = selectedRoute.getPoints().size();
                    if (!arrivalNotified)
                    {
                        if (((RoutePoint) selectedRoute.getPoints().get(size - 1)).getStatus() == PassStatus.Passed)
                        {
                            refreshRouteOverlays();
                            arrivalNotified = true;
                        }
                    }
                }
                // Raised on each tick the prompt was not needed; onNaviEvent turns CloseAuto into
                // naviState 0, so a prompt the user closed may show again later.
                if (!naviShown)
                {
                    NavigationSettings.getEventManager().notifyNaviClose(CloseReason.CloseAuto);
                }

                // Uses the distances already stored on the tags; one spot within 300 m with a
                // recent campaign makes the flag true.
                boolean campaignNear = false;
                for (int i = 0; i < NavigationSettings.getSpotManager().getTags().size(); i++)
                {
                    CampaignData data = (CampaignData) NavigationSettings.getSpotManager().getTags().get(i);
                    if (data.getDistance() <= 300.0F && data.getCampaigns().size() > 0 && data.hasRecentCampaign())
                    {
                        campaignNear = true;
                        break;
                    }
                }
                NavigationSettings.getEventManager().notifyNearCampaignChanged(campaignNear);

                // Before the start the user counts as off route, the shortcut prompt is closed and
                // the off-route and shortcut checks are skipped.
                if (notStarted)
                {
                    selectedRoute.setOffRoute(true);
                    NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseAuto);
                    return;
                }

                // being far from the next point sends the points passed so far back to the old state
                for (int i = 0; i < points.size(); i++)
                {
                    RoutePoint point = (RoutePoint) points.get(i);
                    if (point.getStatus() == PassStatus.Passed)
                        continue;
                    // Only the first unpassed point is tested. If it is more than 100 m away, say
                    // 140 m, the route is off and every earlier point, all Passed, becomes
                    // PassedOld, which the recovery loop above can turn back into Passed within 25
                    // m.
                    if (point.getDistance() > 100L)
                    {
                        selectedRoute.setOffRoute(true);
                        for (int j = i - 1; j >= 0; j--)
                        {
                            ((RoutePoint) points.get(j)).setStatus(PassStatus.PassedOld);
                        }
                    }
                    else
                    {
                        selectedRoute.setOffRoute(false);
                    }
                    break;
                }

                // The shortcut check runs only while navigating and looks for a near point that
                // skips ahead of the passed ones.
                if (selectedRoute.isNavigating())
                {
                    boolean shortcut = false;
                    boolean candidate = false;
                    for (int i = 1; ; i++)
                    {
                        if (i >= points.size())
                        {
                            shortcut = candidate;
                            break;
                        }
                        RoutePoint previous = (RoutePoint) points.get(i - 1);
                        RoutePoint current = (RoutePoint) points.get(i);
                        if (current.getDistance() < 25.0F)
                        {
                            // A near point that is not Unpassed, or whose predecessor is Passed,
                            // ends the search with no shortcut. Only if every near point from
                            // index 1 on is Unpassed with an unpassed predecessor, and at least
                            // one exists, is a shortcut reported; near only point 3 while only
                            // point 0 is Passed gives true.
                            if (current.getStatus() != PassStatus.Unpassed || previous.getStatus() == PassStatus.Passed)
                                break;
                            candidate = true;
                        }
                    }
                    if (shortcut)
                    {
                        // Like naviState, the shortcut prompt is raised only from state 0, so it
                        // is not raised again while it is open or after the user closed it.
                        if (shortcutState == 0)
                        {
                            NavigationSettings.getEventManager().notifyNaviShortcutShow();
                            shortcutState = 1;
                        }
                        return;
                    }
                    NavigationSettings.getEventManager().notifyNaviShortcutClose(CloseReason.CloseAuto);
                    return;
                }
                return;
            }
        } catch (Exception e) {
            AppLogger.getInstance().logException("RouteMapActivity.passJudge:", e);
        } catch (Error error) {
            AppLogger.getInstance().logException("RouteMapActivity.passJudge:", error);
        }
    }

    /**
     * Zooms in only below level 20, so 20 is the highest level reachable through this method.
     */
    final void zoomIn()
    {
        if (mapView.getZoomLevel() < 20)
            mapView.getController().zoomIn();
    }

    /**
     * The spot card stays open under the info panel and is made visible again when the panel
     * closes.
     */
    final void dismissInfoPanel()
    {
        if (infoPanel != null)
        {
            mapContainer.removeView(infoPanel);

            infoPanel = null;
        }
        if (placePopup != null)
            placePopup.setVisibility(View.VISIBLE);
    }

    /**
     * Zooms out only above level 5, so 5 is the lowest level reachable through this method.
     */
    final void zoomOut()
    {
        if (mapView.getZoomLevel() > 5)
            mapView.getController().zoomOut();
    }

    final void dismissVideoPanel()
    {
        if (videoPanel != null)
        {
            videoPanel.release();
            mapContainer.removeView(videoPanel);
            videoPanel = null;
        }

        // The spot card stays open under the video panel and is made visible again here.
        if (placePopup != null)
            placePopup.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 2 markers are removed first, so repeated calls do not stack duplicates; each location
     * in the tracker's log gets one marker with no spot data behind it.
     */
    final void drawLogMarkers()
    {
        clearLogOverlays();
        logIcon = BitmapFactory.decodeResource(getResources(), R.drawable.map_log);
        int[] arrayOfInt = AppUtils.getImageSize(getResources(), R.drawable.map_log);
        logIconWidth = arrayOfInt[0];
        logIconHeight = arrayOfInt[1];

        for (int i = 0; i < NavigationSettings.getLocationTracker().getPoints().size(); i++)
        {
            TimedLocation l = (TimedLocation) NavigationSettings.getLocationTracker().getPoints().get(i);
            GeoPoint localGeoPoint = new GeoPoint((int) (l.getLatitude() * 1000000.0D), (int) (1000000.0D * l.getLongitude()));
            MarkerOverlay localMarkerOverlay = new MarkerOverlay(logIcon, localGeoPoint, null, logIconWidth, logIconHeight);
            localMarkerOverlay.setMode(2);
            mapView.getOverlays().add(localMarkerOverlay);
        }
    }

    /**
     * Opens the AR view only when no popup is open, passes the selected route's id along and
     * resets the filter menu.
     */
    final void startAr()
    {
        if (!hasPopup())
        {
            Intent intent = new Intent(this, ARActivity.class);
            if (selectedRoute != null)
            {
                intent.putExtra("SelectedRouteID", selectedRoute.getId());
            }
            BaseActivity.startIntentForResult(this, intent, false, 0);
            filterMenu.reset();
        }
    }

    /**
     * Removes only the mode 2 markers drawn by drawLogMarkers.
     */
    private void clearLogOverlays()
    {
        removeOverlays(MarkerOverlay.class, 2);
    }

    final boolean hasPopup()
    {
        // The info panel, video panel and shortcut prompt do not count as popups here.
        return (this.placePopup != null) || (this.naviPopup != null) || (this.placeListPopup != null) || (this.summaryPopup != null) || (this.campaignListPopup != null);
    }

    /**
     * A null locale leaves the resources' configuration as it is.
     */
    private void applyLocale()
    {
        Locale localLocale = NavigationSettings.getCurrentLocale();
        if (localLocale != null)
        {
            getResources().getConfiguration().locale = localLocale;
            new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
        }
    }

    /**
     * Lets the next updateMyPosition call start a new centering animation.
     */
    final void resetAnimation()
    {
        animationRunning = false;
    }

    final void showCampaignList()
    {
        if (campaignListPopup == null)
        {
            List list = new ArrayList();
            for (int i = 0; i < NavigationSettings.getSpotManager().getTags().size(); i++)
            {
                CampaignData data = (CampaignData) NavigationSettings.getSpotManager().getTags().get(i);
                // A spot counts when it is within 300 m and has a recent campaign, the same test
                // passJudge uses for its nearby-campaign event.
                if (data.getDistance() <= 300.0F && data.getCampaigns().size() > 0 && data.hasRecentCampaign())
                {
                    list.add(data.getLatestCampaign());
                }
            }
            // With no such spot nothing opens and campaignListPopup stays null.
            if (list.size() != 0)
            {
                int size = list.size();
                // newest first
                for (int i = 0; i < size; i++)
                {
                    for (int j = i + 1; j < size; j++)
                    {
                        // Pairs where either date is null are left in place.
                        if (((CampaignState) list.get(i)).getDate() != null
                                && ((CampaignState) list.get(j)).getDate() != null
                                && ((CampaignState) list.get(i)).getDate().before(((CampaignState) list.get(j)).getDate()))
                        {
                            CampaignState campaign = (CampaignState) list.get(i);
                            list.set(i, list.get(j));
                            list.set(j, campaign);
                        }
                    }
                }
                int width = NavigationSettings.getScreenWidth() - 40;
                int height = NavigationSettings.getScreenHeight() - 40;
                CampaignSelectListener selectListener = new CampaignSelectListener(this);
                campaignListPopup = new DetailListDialog(this, selectListener, width, height);
                campaignListPopup.setPadding(20, 20, 0, 0);
                campaignListPopup.setCloseListener(new ClearClickListener(this));
                mapContainer.addView(campaignListPopup, Layouts.wrapContentParams);
            }
        }
    }

    /**
     * Builds or removes the navigation and shortcut prompts; the close events also set the prompt
     * state that passJudge checks before raising a prompt again.
     */
    @Override
    public final void onNaviEvent(NaviEvent event, CloseReason reason)
    {
        if (event == NaviEvent.NaviShow)
        {
            if (naviPopup == null)
            {
                int i = NavigationSettings.getScreenWidth() - 40;
                int j = NavigationSettings.getScreenHeight() - 40;

                String message = getResources().getString(R.string.map_navi_message);
                String ok = getResources().getString(R.string.map_navi_btn);
                String cancel = getResources().getString(R.string.map_navi_Cancel_btn);

                naviPopup = new TextSizeDialog(this, message, i, j);
                naviPopup.setPadding(20, 20, 0, 0);
                naviPopup.setOkText(ok);
                naviPopup.setCancelText(cancel);
                naviPopup.setOkListener(new CloseManualRecenterListener(this));
                naviPopup.setCancelListener(new CloseManualListener(this));
                mapContainer.addView(naviPopup);
            }
        }
        else if (event == NaviEvent.NaviClose) {
            // An automatic close returns the state to 0; a manual close sets 2, so passJudge does
            // not raise the prompt again until an automatic close resets it.
            if (reason == CloseReason.CloseAuto) {
                this.naviState = 0;
            } else {
                this.naviState = 2;
            }

            if (this.naviPopup != null) {
                this.mapContainer.removeView(this.naviPopup);
                this.naviPopup.reset();
                this.naviPopup = null;
            }
        } else if (event == NaviEvent.NaviShortcutShow) {
            if (this.shortcutPopup == null) {
                int i = NavigationSettings.getScreenWidth() - 40;
                int j = NavigationSettings.getScreenHeight() - 40;

                String title = getResources().getString(R.string.map_shortcut_title);
                String message2 = getResources().getString(R.string.map_shortcut_message);
                String ok = getResources().getString(R.string.map_shortcut_btn);
                String cancel = getResources().getString(R.string.map_shortcut_cancel_btn);

                // The shortcut prompt gets its own content: a row with the shortcut animation at
                // its drawable size and a centered title, then the message below it.
                LinearLayout mainLayout = new LinearLayout(this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout firstLayout = new LinearLayout(this);
                firstLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                firstLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                MovieView animation = new MovieView(this);
                animation.loadMovie(R.drawable.shortcut_anime);
                int[] animImageSize = AppUtils.getImageSize(getResources(), R.drawable.shortcut_anime);

                TextView titleView = new TextView(this);
                titleView.setText(title);
                titleView.setTextColor(Color.WHITE);
                titleView.setGravity(Gravity.CENTER);
                titleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                TextView messageView2 = new TextView(this);
                messageView2.setText(message2);
                messageView2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                messageView2.setTextColor(Color.WHITE);
                messageView2.setPadding(0, 20, 0, 0);

                firstLayout.addView(animation, animImageSize[0], animImageSize[1]);
                firstLayout.addView(titleView);
                mainLayout.addView(firstLayout);
                mainLayout.addView(messageView2);
                shortcutPopup = new TextSizeDialog(this, message2, i, j);
                shortcutPopup.setPadding(20, 20, 0, 0);
                shortcutPopup.setOkText(ok);
                shortcutPopup.setCancelText(cancel);
                shortcutPopup.setOkListener(new RecenterAndCloseListener(this));
                shortcutPopup.setCancelListener(new CloseManualButtonListener(this));
                shortcutPopup.setContent(mainLayout);
                mapContainer.addView(shortcutPopup);
            }
        } else if (event == NaviEvent.NaviShortcutClose) {
            if (reason == CloseReason.CloseAuto) {
                this.shortcutState = 0;
            } else {
                this.shortcutState = 2;
            }

            if (this.shortcutPopup != null) {
                this.mapContainer.removeView(this.shortcutPopup);
                this.shortcutPopup.reset();
                this.shortcutPopup = null;
            }
        }
    }

    /**
     * Shows the campaign button when the campaign service reports itself enabled and hides it
     * otherwise; onCreate starts it hidden.
     */
    @Override
    public final void onEnabledChanged(boolean status)
    {
        if (status)
        {
            campaignButton.setVisibility(View.VISIBLE);
            return;
        }
        campaignButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Both the down and up events of the back key are consumed, so back never closes this
     * activity; every other key is handled normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // the back key is swallowed
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * MapActivity requires this answer; it reports that no route is displayed.
     */
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    /**
     * Popups built elsewhere are placed on the same frame as the map.
     */
    @Override
    public final ViewGroup getContainer()
    {
        return mapContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 2000005 with data starts a directions request; any other result just
        // reaches the superclass.
        if ((resultCode == 2000005) && (data != null))
        {
            // A missing coordinate extra defaults to 0.0.
            double startLat = data.getDoubleExtra("KEY_RESULT_SLAT", 0.0);
            double startLng = data.getDoubleExtra("KEY_RESULT_SLNG", 0.0);
            double goalLat = data.getDoubleExtra("KEY_RESULT_GLAT", 0.0);
            double goalLng = data.getDoubleExtra("KEY_RESULT_GLNG", 0.0);
            showDirections(startLat, startLng, goalLat, goalLng);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the whole screen, resolves and draws the route, starts the pass-judging timer and the
     * campaign loader, and stores the current modes. Views are added to mapContainer in stacking
     * order, so later ones lie on top.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without initialised settings the start screen is launched and System.exit then ends the
        // process, so none of the setup below runs.
        if ((!NavigationSettings.isInitialized()) && (!getClass().equals(StartActivity.class))) {
            try {
                Intent localIntent = new Intent();
                localIntent.setClassName(getPackageName(), StartActivity.class.getName());
                startActivity(localIntent);
            }
            catch (Exception ex) {
            }

            System.exit(0);
        }
        else
        {
            applyLocale();

            // A non-zero pendingRoutingMode overrides the routing mode.
            if (NavigationSettings.pendingRoutingMode != 0)
                NavigationSettings.setRoutingMode(NavigationSettings.pendingRoutingMode);

            this.prefs = new PreferenceStore(this);

            if (NavigationSettings.getNaviMode() == 1)
            {
                // The location log is reset on each creation in navi mode 1.
                NavigationSettings.getLocationTracker().resetLog();

                // The user log file is created only in navi mode 1 and only after LocationAccept
                // was granted.
                if (prefs.getBoolean("LocationAccept")) {
                    String path = AppUtils.getCachePath(UserLogWriter.getLogPrefix());
                    UserLogWriter.getInstance().createLogFile(path);
                    UserLogWriter.getInstance().logUserInfo(this);
                }
            }
            NavigationSettings.getEventManager().addListener(this);
            NavigationSettings.getEventManager().addCampaignListener(this);

            BaseActivity.rotateIn(this);
            // FEATURE_NO_TITLE must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.map);

            setResult(RESULT_OK);

            rootLayout = ((LinearLayout) findViewById(R.id.llmain));
            mapContainer = ((FrameLayout) findViewById(R.id.flMap));
            mapContainer.setBackgroundColor(Color.argb(255, 240, 232, 232));

            String apiKey = getResources().getString(R.string.map_key);
            // The API key comes from a string resource and is passed to the map view on
            // construction.
            mapView = new RouteMapView(this, this, apiKey);

            mapView.setEnabled(true);
            mapView.setClickable(true);
            mapView.setBackgroundColor(Color.argb(255, 240, 232, 232));

            // The map view sits inside MapWrapper, whose invalidate() is what updateMyPosition and
            // applyCampaignMessage call to redraw.
            mapWrapper = new MapWrapper(this);
            mapWrapper.addView(mapView);
            mapContainer.addView(mapWrapper);

            ImageView logoView = new ImageView(this);
            logoView.setImageResource(R.drawable.maps_google_logo);
            // The logo padding is 6 scaled pixels, so a scaled density of 1.5 gives 9 pixels.
            int padding = (int) (6.0F * NavigationSettings.getScaledDensity());
            LinearLayout logoLayout = new LinearLayout(this);

            logoLayout.setPadding(padding, 0, 0, padding);
            logoLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            logoLayout.addView(logoView, Layouts.wrapContentParams);
            mapContainer.addView(logoLayout, Layouts.matchParentParams);

            zoomControls = new ZoomControls(this);
            // The built-in zoom controls start hidden; the button column's zoom buttons remain
            // available.
            zoomControls.hide();
            LinearLayout zoomLayout = new LinearLayout(this);
            zoomLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            zoomLayout.addView(zoomControls, Layouts.wrapContentParams);
            mapContainer.addView(zoomLayout, Layouts.matchParentParams);
            zoomControls.setOnZoomInClickListener(new ResetOverlayClickListener(this));
            zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));

            mapView.setSatellite(false);
            mapController = mapView.getController();
            // Level 19 lies within the range 5 to 20 kept by zoomIn and zoomOut.
            mapController.setZoom(19);

            startIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon_start);
            goalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon_goal);
            // Memory is released between the icon batches to keep the peak low while many bitmaps
            // are decoded.
            AppUtils.releaseMemory(this);

            markerDefaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon1);
            markerLevel2Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon2);
            markerLevel3Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon3);
            markerLevel4Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon4);
            markerLevel5Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon5);
            markerLevel6Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon6);
            markerLevel7Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon7);
            markerLevel8Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon8);
            markerLevel9Icon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon9);
            AppUtils.releaseMemory(this);

            newCampIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon_new_camp);
            campIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mapicon_camp);

            AppUtils.releaseMemory(this);

            int[] arrayOfInt1 = AppUtils.getImageSize(getResources(), R.drawable.mapicon1);
            markerWidth = arrayOfInt1[0];
            markerHeight = arrayOfInt1[1];
            int[] arrayOfInt2 = AppUtils.getImageSize(getResources(), R.drawable.mapicon_start);
            startWidth = arrayOfInt2[0];
            startHeight = arrayOfInt2[1];
            int[] arrayOfInt3 = AppUtils.getImageSize(getResources(), R.drawable.tag_foreground1);
            tagWidth = arrayOfInt3[0];
            tagHeight = arrayOfInt3[1];
            // The route must be resolved first, since syncSettings, refreshRouteOverlays and
            // drawMarkers all read it.
            applyIntentRoute(getIntent());
            syncSettings();
            refreshRouteOverlays();
            drawMarkers();
            int[] buttonSize = AppUtils.getImageSize(getResources(), R.drawable.btn_camera_background01);
            int width = buttonSize[0];
            int height = buttonSize[1];
            // Integer division is applied first: a 96 pixel button gives 96 / 4 * 3 = 72, minus
            // the scaled 2 pixels, so the label sits near the bottom of the button.
            int buttonVerticalPadding = height / 4 * 3 - AppUtils.scale(2);

            Button arButton = new Button(this);
            arButton.setText(getResources().getString(R.string.map_btn_ar));
            arButton.setTextColor(Color.WHITE);
            arButton.setPadding(0, buttonVerticalPadding, 0, 0);
            arButton.setGravity(65);
            arButton.setWidth(width);
            arButton.setHeight(height);
            arButton.setBackgroundResource(R.drawable.background_button_camera);
            arButton.setOnClickListener(new ArButtonListener(this));
            buttonsById.put(R.string.map_btn_ar, arButton);

            Button settingsButton = new Button(this);
            settingsButton.setText(getResources().getString(R.string.map_btn_setting));
            settingsButton.setTextColor(Color.WHITE);
            settingsButton.setPadding(0, buttonVerticalPadding, 0, 0);
            settingsButton.setGravity(65);
            settingsButton.setWidth(width);
            settingsButton.setHeight(height);
            settingsButton.setBackgroundResource(R.drawable.background_button_root);
            settingsButton.setOnClickListener(new SettingsButtonListener(this));
            buttonsById.put(R.string.map_btn_setting, settingsButton);

            Button tagListButton = new Button(this);
            tagListButton.setText(R.string.tag_list);
            tagListButton.setTextColor(Color.WHITE);
            tagListButton.setPadding(0, buttonVerticalPadding, 0, 0);
            tagListButton.setGravity(65);
            tagListButton.setWidth(width);
            tagListButton.setHeight(height);
            tagListButton.setBackgroundResource(R.drawable.background_button_list);
            tagListButton.setOnClickListener(new TagListButtonListener(this));
            buttonsById.put(R.string.tag_list, tagListButton);

            Button zoomInButton = new Button(this);
            zoomInButton.setText(getResources().getString(R.string.map_btn_zoom_in));
            zoomInButton.setTextColor(Color.WHITE);
            zoomInButton.setPadding(0, buttonVerticalPadding, 0, 0);
            zoomInButton.setGravity(65);
            zoomInButton.setWidth(width);
            zoomInButton.setHeight(height);
            zoomInButton.setBackgroundResource(R.drawable.background_button_zoom_in);
            zoomInButton.setOnClickListener(new ZoomInButtonListener(this));
            buttonsById.put(R.string.map_btn_zoom_in, zoomInButton);

            Button zoomOutButton = new Button(this);
            zoomOutButton.setText(getResources().getString(R.string.map_btn_zoom_out));
            zoomOutButton.setTextColor(Color.WHITE);
            zoomOutButton.setPadding(0, buttonVerticalPadding, 0, 0);
            zoomOutButton.setGravity(65);
            zoomOutButton.setWidth(width);
            zoomOutButton.setHeight(height);
            zoomOutButton.setBackgroundResource(R.drawable.background_button_zoom_out);
            zoomOutButton.setOnClickListener(new ZoomOutButtonListener(this));
            buttonsById.put(R.string.map_btn_zoom_out, zoomOutButton);

            Button hereButton = new Button(this);
            hereButton.setText(getResources().getString(R.string.map_btn_location));
            hereButton.setTextColor(Color.WHITE);
            hereButton.setPadding(0, buttonVerticalPadding, 0, 0);
            hereButton.setGravity(65);
            hereButton.setWidth(width);
            hereButton.setHeight(height);
            hereButton.setBackgroundResource(R.drawable.background_button_here);
            hereButton.setOnClickListener(new LocationButtonListener(this));
            buttonsById.put(R.string.map_btn_location, hereButton);

            buttonPanel = new LinearLayout(this);
            buttonPanel.setOrientation(LinearLayout.VERTICAL);
            // The left padding pushes the column to the right edge: a 480 pixel screen with 96
            // pixel buttons gives 384. The column shows settings, AR, list, location, zoom in and
            // zoom out from top to bottom.
            buttonPanel.setPadding(NavigationSettings.getScreenWidth() - width, 0, 0, 0);
            buttonPanel.addView(settingsButton, Layouts.wrapContentParams);
            buttonPanel.addView(arButton, Layouts.wrapContentParams);
            buttonPanel.addView(tagListButton, Layouts.wrapContentParams);
            buttonPanel.addView(hereButton, Layouts.wrapContentParams);
            buttonPanel.addView(zoomInButton, Layouts.wrapContentParams);
            buttonPanel.addView(zoomOutButton, Layouts.wrapContentParams);
            mapContainer.addView(buttonPanel, Layouts.wrapContentParams);

            titleView = new TextView(this);
            titleView.setPadding(1, 1, 1, 1);
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundResource(R.drawable.background_root_title_pink);
            titleView.setTextSize(NavigationSettings.getTextSize2() * 1.15F);

            LinearLayout cityNameLayout = new LinearLayout(this);
            // The right padding of two button widths plus 40 keeps the title clear of the
            // right-hand area.
            cityNameLayout.setPadding(AppUtils.scale(BaseActivity.getDefaultSpacing()), AppUtils.scale(BaseActivity.getDefaultSpacing()), 2 * width + 40, 0);
            cityNameLayout.addView(titleView, Layouts.wrapContentParams);
            mapContainer.addView(cityNameLayout, Layouts.wrapContentParams);
            showCityName(titleView);

            compassView = new CompassView(this);
            compassView.setAngle(NavigationSettings.getOrientationSensor().getHeading());
            LinearLayout compassLayout = new LinearLayout(this);
            // The compass sits just left of the button column: a 480 pixel screen, an 80 pixel
            // compass and 96 pixel buttons give a left padding of 284.
            compassLayout.setPadding(NavigationSettings.getScreenWidth() - compassView.getViewWidth() - width - 20, 10, 0, 0);
            compassLayout.addView(this.compassView, new FrameLayout.LayoutParams(compassView.getViewWidth(), compassView.getViewHeight()));
            mapContainer.addView(compassLayout, Layouts.wrapContentParams);

            int campaignPadding = (int) (4.0F * NavigationSettings.getScaledDensity());
            campaignButton = new MovieView(this);
            campaignButton.loadMovie(R.drawable.campaign);
            int[] campaignSize = AppUtils.getImageSize(getResources(), R.drawable.campaign);
            LinearLayout campaignLayout = new LinearLayout(this);
            // The top padding pins the campaign button to the bottom-left corner: an 800 pixel
            // screen, a 64 pixel image and 6 pixels of padding give 730.
            campaignLayout.setPadding(campaignPadding, NavigationSettings.getScreenHeight() - campaignSize[1] - campaignPadding, 0, 0);
            campaignLayout.addView(campaignButton, campaignSize[0], campaignSize[1]);
            mapContainer.addView(campaignLayout, Layouts.wrapContentParams);

            campaignButton.setClickable(true);
            // The button stays hidden until onEnabledChanged(true).
            campaignButton.setVisibility(View.INVISIBLE);
            campaignButton.setOnClickListener(new CampaignButtonListener(this));

            filterTree = AppUtils.createFilter(this);
            filterMenu = AppUtils.createFilterLayout(this, filterTree, mapView);
            mapContainer.addView(filterMenu);

            // The map starts centered on the tracker's position; the projection is taken after
            // this, once the center is set.
            GeoPoint geo = new GeoPoint(
                    (int) (NavigationSettings.getLocationTracker().getLatitude() * 1E6),
                    (int) (NavigationSettings.getLocationTracker().getLongitude() * 1E6));
            mapController.setCenter(geo);
            this.projection = this.mapView.getProjection();
            mapView.setOnTouchListener(new MapTouchListener(this));

            myselfIcon = BitmapFactory.decodeResource(getResources(), R.drawable.map_myself);
            int[] selfSize = AppUtils.getImageSize(getResources(), R.drawable.map_myself);
            myselfWidth = selfSize[0];
            myselfHeight = selfSize[1];
            // Needs the projection, the own-position icon and its size, all set just above.
            updateMyPosition();

            // The intervals come from the settings store with defaults of 3000, 100, 30000 and
            // 4000. Only the pass-judging timer starts here; the location, orientation and log
            // timers start in onStart and stop in onStop.
            int locationInterval = NavigationSettings.getSettingsStore().getInt("AR/LocationUpdateTimerInterval", 3000);
            locationTimer = new LocationUpdateTask(this, locationInterval);
            int orientationInterval = NavigationSettings.getSettingsStore().getInt("AR/OrientationUpdateTimerInterval", 100);
            orientationTimer = new OrientationUpdateTask(this, orientationInterval);

            if (NavigationSettings.isNaviActive()) {
                drawLogMarkers();
            } else {
                clearLogOverlays();
            }
            int loggingInterval = NavigationSettings.getSettingsStore().getInt("Map/LoggingInterval", 30000);
            loggingTimer = new LogUpdateTask(this, loggingInterval);
            int judgeInterval = NavigationSettings.getSettingsStore().getInt("Map/PassJudgeInterval", 4000);
            passJudgeTimer = new ViewRefreshTask(this, judgeInterval);
            passJudgeTimer.start();
            BannerView.loadItems();
            campaignLoader = new CampaignClient(this);
            campaignLoader.addListener(new CampaignMessageListener(this));
            String serverUrl = NavigationSettings.getBaseServerUrl();
            // The campaign endpoint is built from the configured base server URL.
            campaignLoader.setServer(serverUrl + "/get_contents_data.php");
            campaignLoader.setMobileId(NavigationSettings.getOrCreateUuid(this));
            int localeIndex = NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());
            campaignLoader.setLang(localeIndex);
            campaignLoader.setArea(NavigationSettings.getSelectedIndex());

            // Campaign loading starts only in navi mode 1.
            if (NavigationSettings.getNaviMode() == 1)
                campaignLoader.start();

            // The timestamps are set after start, also in navi modes where the loader is not
            // started.
            campaignLoader.setStatusUtc(NavigationSettings.getLatestStatusUtc());
            campaignLoader.setCampUtc(NavigationSettings.getLatestCampUtc());
            // Matched by ActivityStack.remove in onDestroy.
            ActivityStack.push(this);

            prefs.putBoolean("MoreThanOnce", true);
            prefs.putInt("RoutingMode", NavigationSettings.getRoutingMode());
            prefs.putInt("NaviMode", NavigationSettings.getNaviMode());

            // Routing mode 1 marks the activity as ready; onNewIntent reads this flag to clear the
            // directions line and, in navi mode 2, to recenter.
            if (NavigationSettings.getRoutingMode() == 1) {
                NavigationSettings.setReady(true);
            }

            // In demo mode ten fixed sample locations are appended to the tracker's log, and
            // drawLogMarkers shows them as log markers.
            int demoMode = NavigationSettings.getSettingsStore().getInt("Generic/DemoMode", 0);
            if (demoMode == 1) {
                List points = NavigationSettings.getLocationTracker().getPoints();
                TimedLocation demoLocation1 = new TimedLocation(36.559239, 138.196340);
                TimedLocation demoLocation2 = new TimedLocation(36.559092, 138.196734);
                TimedLocation demoLocation3 = new TimedLocation(36.559155, 138.196994);
                TimedLocation demoLocation4 = new TimedLocation(36.559293, 138.196981);
                TimedLocation demoLocation5 = new TimedLocation(36.559530, 138.196924);
                TimedLocation demoLocation6 = new TimedLocation(36.559833, 138.196860);
                TimedLocation demoLocation7 = new TimedLocation(36.560141, 138.196723);
                TimedLocation demoLocation8 = new TimedLocation(36.560404, 138.196552);
                TimedLocation demoLocation9 = new TimedLocation(36.561119, 138.196391);
                TimedLocation demoLocation10 = new TimedLocation(36.561537, 138.196356);

                points.add(demoLocation1);
                points.add(demoLocation2);
                points.add(demoLocation3);
                points.add(demoLocation4);
                points.add(demoLocation5);
                points.add(demoLocation6);
                points.add(demoLocation7);
                points.add(demoLocation8);
                points.add(demoLocation9);
                points.add(demoLocation10);
            }

            // The spinner layout is built here but not attached; showDirections attaches it and
            // hideLoading detaches it.
            progressBar = (ProgressBar) getLayoutInflater().inflate(R.layout.black_progress, null);
            loadingLayout = new LinearLayout(this);
            loadingLayout.setGravity(Gravity.CENTER);
            loadingLayout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            loadingLayout.setVisibility(View.INVISIBLE);
            AppUtils.releaseMemory(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // The base menu is built first, then the shared end item is added through BaseActivity.
        return BaseActivity.addEndMenuItem(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Listeners are removed first, so no event reaches this activity while it is being torn
        // down.
        NavigationSettings.getEventManager().removeListener(this);
        NavigationSettings.getEventManager().removeCampaignListener(this);
        BaseActivity.releaseViewResources(rootLayout);
        // All markers are removed before their bitmaps are recycled, so no overlay draws a
        // recycled bitmap.
        removeOverlays(MarkerOverlay.class, 1);
        removeOverlays(MarkerOverlay.class, 2);
        removeOverlays(MarkerOverlay.class, 0);
        mapView.getOverlays().removeAll(mapView.getOverlays());
        mapView.setBackgroundDrawable(null);
        mapView = null;
        rootLayout.removeAllViews();
        rootLayout = null;
        ActivityStack.remove(this);
        markerDefaultIcon.recycle();
        markerLevel2Icon.recycle();
        markerLevel3Icon.recycle();
        markerLevel4Icon.recycle();
        markerLevel5Icon.recycle();
        markerLevel6Icon.recycle();
        markerLevel7Icon.recycle();
        markerLevel8Icon.recycle();
        markerLevel9Icon.recycle();
        newCampIcon.recycle();
        campIcon.recycle();
        startIcon.recycle();
        goalIcon.recycle();
        // logIcon stays null until drawLogMarkers has run.
        if (logIcon != null)
            logIcon.recycle();
        myselfIcon.recycle();
        markerDefaultIcon = null;
        markerLevel2Icon = null;
        markerLevel3Icon = null;
        markerLevel4Icon = null;
        markerLevel5Icon = null;
        markerLevel6Icon = null;
        markerLevel7Icon = null;
        markerLevel8Icon = null;
        markerLevel9Icon = null;
        newCampIcon = null;
        campIcon = null;
        startIcon = null;
        goalIcon = null;
        logIcon = null;
        myselfIcon = null;
        // The pass-judging timer runs from onCreate to here; the other timers were already
        // cancelled in onStop.
        if (passJudgeTimer != null)
        {
            passJudgeTimer.cancel();
            passJudgeTimer = null;
        }
        // The loader is stopped, its listeners cleared and it is closed before the reference is
        // dropped.
        campaignLoader.stop();
        campaignLoader.clearListeners();
        campaignLoader.close();
        campaignLoader.setStatusUtc(null);
        campaignLoader.setCampUtc(null);
        buttonPanel = null;
        mapController = null;
        compassView = null;
        projection = null;
        myselfOverlay = null;
        titleView = null;
        prefs.clearContext();
        prefs = null;
        buttonsById.clear();
        buttonsById = null;
        naviPopup = null;
        shortcutPopup = null;
        campaignLoader = null;
        campaignButton = null;
        campaignListPopup = null;
        summaryPopup = null;
        filterMenu = null;
        filterTree = null;
        selectedRoute = null;
        locationTimer = null;
        orientationTimer = null;
        passJudgeTimer = null;
        campaignLoader = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Locale and routing mode are applied again first, as in onCreate, since the reused
        // activity may follow a settings change.
        super.onNewIntent(intent);
        applyLocale();
        if (NavigationSettings.pendingRoutingMode != 0)
        {
            NavigationSettings.setRoutingMode(NavigationSettings.pendingRoutingMode);
        }
        int i = NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());
        // The campaign loader follows the new language and area.
        campaignLoader.setLang(i);
        campaignLoader.setArea(NavigationSettings.getSelectedIndex());
        // In navi mode 2 the own-position marker is removed; updateMyPosition does not draw it
        // outside navi mode 1.
        if (NavigationSettings.getNaviMode() == 2)
        {
            List localList = this.mapView.getOverlays();
            if (myselfOverlay != null)
                localList.remove(myselfOverlay);
        }
        // An empty list clears any earlier directions line.
        if (NavigationSettings.isReady()) {
            drawRouteLine(new ArrayList());
        }
        try
        {
            applyIntentRoute(intent);
            syncSettings();

            if (NavigationSettings.getNaviMode() == 2)
            {
                // In navi mode 2 the map centers on the tracker's position, which syncSettings has
                // just moved to the area or route location.
                if (NavigationSettings.isReady())
                {
                    GeoPoint localGeoPoint = new GeoPoint((int) (NavigationSettings.getLocationTracker().getLatitude() * 1E6), (int) (NavigationSettings.getLocationTracker().getLongitude() * 1E6));
                    mapController.setCenter(localGeoPoint);
                }
            }

            // The ready flag is cleared and set again below only when a route is present and
            // routing mode is 1.
            NavigationSettings.setReady(false);
            if (selectedRoute != null)
            {
                if (titleView != null)
                {
                    showCityName(titleView);
                }
                // Labels, route lines, spot markers and the own position are redrawn in this
                // order, and following is switched back on.
                updateButtonTexts();
                refreshRouteOverlays();
                clearRouteMarkers();
                drawMarkers();
                followLocation = true;
                updateMyPosition();

                if (NavigationSettings.isNaviActive())
                {
                    drawLogMarkers();
                }
                else
                {
                    clearLogOverlays();
                }

                this.prefs.putBoolean("MoreThanOnce", true);
                this.prefs.putInt("RoutingMode", NavigationSettings.getRoutingMode());
                this.prefs.putInt("NaviMode", NavigationSettings.getNaviMode());

                if (NavigationSettings.getRoutingMode() == 1) {
                    NavigationSettings.setReady(true);
                }
            }
        } catch (Exception e) {
            // Exceptions and errors are logged, so a failure while switching routes does not end
            // the activity.
            AppLogger.getInstance().logException("RouteMapActivity.onNewIntent:", e);
        } catch (Error error) {
            AppLogger.getInstance().logException("RouteMapActivity.onNewIntent:", error);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Shared options handling runs first; item 0 also sends the whole task to the background.
        BaseActivity.handleOptionsItem(this, prefs, rootLayout, item);
        if (item.getItemId() == 0) {
            moveTaskToBack(true);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        // The buttons are disabled while paused; onResume posts a delayed message to
        // ChildEnablingHandler.
        super.onPause();
        if (buttonPanel != null)
        {
            for (int i = 0; i < buttonPanel.getChildCount(); i++)
            {
                buttonPanel.getChildAt(i).setEnabled(false);
            }
        }
        // The orientation sensor is always stopped here and started again in onResume.
        NavigationSettings.getOrientationSensor().stop();
        // The location tracker is paused and resumed only in navi mode 1 (GPS), matching onResume.
        if (NavigationSettings.getNaviMode() == 1)
            NavigationSettings.getLocationTracker().stop();
    }

    @Override
    protected void onResume()
    {
        // The message is posted with a 1000 ms delay, before the superclass resume runs.
        new ChildEnablingHandler(this).sendMessageDelayed(new Message(), 1000L);
        super.onResume();
        NavigationSettings.getOrientationSensor().start();
        // The location tracker is started only in navi mode 1, matching the stop in onPause.
        if (NavigationSettings.getNaviMode() != 1)
            return;
        NavigationSettings.getLocationTracker().start();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The filter menu is rebuilt on every start and put back at its old child index so it
        // keeps its stacking order. If that fails it is appended instead.
        int i = this.mapContainer.indexOfChild(this.filterMenu);
        this.mapContainer.removeView(this.filterMenu);
        AppUtils.updateSelection();
        this.filterTree = AppUtils.createFilter(this);
        this.filterMenu = AppUtils.createFilterLayout(this, this.filterTree, this.mapView);
        try
        {
            this.mapContainer.addView(this.filterMenu, i);
        }
        catch (Exception localException1)
        {
            this.mapContainer.addView(this.filterMenu);
        }
        BaseActivity.rotateIn(this);
        // These three timers start on every start and are cancelled in onStop.
        this.orientationTimer.start();
        this.locationTimer.start();
        this.loggingTimer.start();
        // Failures while drawing log markers are ignored, so the start itself completes.
        try
        {
            if (NavigationSettings.isNaviActive())
                drawLogMarkers();
        }
        catch (Exception localException2)
        {
        }
    }

    @Override
    protected void onStop()
    {
        // The pass-judging timer is not cancelled here; it keeps running until onDestroy.
        orientationTimer.cancel();
        locationTimer.cancel();
        loggingTimer.cancel();
        super.onStop();
    }
}
