/*
 * Runs the camera-based spot screen. Spot tags, a turn or direction arrow, a radar, an antenna
 * icon and several dialogs are stacked as children of frameLayout over a camera preview. onCreate
 * builds the views and bitmaps, reads ranges and timer intervals from ConfigReader, and creates
 * two timers that onStart starts and onStop cancels. updateTags rebuilds the tag layer from a
 * fixed pool of 30 TagView objects, using the heading, roll and pitch from the orientation sensor.
 * isOverlayOpen is the shared gate: while a counted dialog field is non-null, tag updates, tag
 * touches and the back key are held back.
 */
package info.sybevex.komoro.navigation.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.campaign.CampaignState;
import info.sybevex.komoro.navigation.campaign.StatusListener;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.CloseReason;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.NaviEvent;
import info.sybevex.komoro.navigation.common.NaviListener;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.dialog.CampaignDialog;
import info.sybevex.komoro.navigation.dialog.DetailListDialog;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.TagSelectView;
import info.sybevex.komoro.navigation.dialog.TextSizeDialog;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.location.TurnType;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.tree.MenuItemView;
import info.sybevex.komoro.navigation.tree.MovieView;
import info.sybevex.komoro.navigation.tree.RadarView;
import info.sybevex.komoro.navigation.tree.SlideMenuView;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own touch listener for the camera view, its own StatusListener for the
 * campaign button and its own NaviListener for the navigation dialogs. onCreate registers it with
 * the event manager and onDestroy unregisters it.
 */
public final class ARActivity extends FrameBaseActivity implements View.OnTouchListener, StatusListener, NaviListener {
    /**
     * The six display range steps, compared against spot distances and shown with an "m" or "km"
     * suffix. The defaults ascend (50, 100, 200, 1000, 5000, 10000), and onCreate overwrites them
     * from AR/DisplayRange1 to AR/DisplayRange6. switchDisplayRange cycles through them, and
     * updateTags adds a growing vertical offset for steps 3 to 6.
     */
    int displayRange1;
    int displayRange2;
    int displayRange3;
    int displayRange4;
    int displayRange5;
    int displayRange6;
    /**
     * Set to this in onCreate. showTagInfo passes it to the static helpers, which cast it back to
     * ARActivity, so it must not be any other Context.
     */
    Activity hostActivity;
    /**
     * Spots farther away than this are left out of the tag layer unless they are the goal. The
     * value is restored from the "DisplayRange" preference at the end of onCreate and saved again
     * by switchDisplayRange.
     */
    int currentDisplayRange;
    Paint paint;
    private LinearLayout antennaLayout;
    ImageView antennaImage;
    /**
     * Each dialog field is non-null only while its view is on frameLayout. The close helpers
     * remove the view and null the field, and isOverlayOpen reads these fields as the open/closed
     * state.
     */
    private TagSelectView tagSelectView;
    ImagePanel infoPanel;
    SpotCard tagDetailView;
    VideoPanel videoPanel;
    private TextSizeDialog naviDialog;
    private TextSizeDialog naviShortcutDialog;
    ImageView directionIcon;
    TextView distanceLabel;
    private LinearLayout buttonLayout;
    private Button mapButton;
    private Button distanceButton;
    private TickHandler orientationTimer;
    private TickHandler locationTimer;
    Bitmap tagIcon1;
    Bitmap tagIcon2;
    Bitmap tagIcon3;
    Bitmap tagIcon4;
    Bitmap tagIcon5;
    Bitmap tagIcon6;
    Bitmap tagIcon7;
    Bitmap tagIcon8;
    Bitmap tagIcon9;
    /**
     * Holds the arrow most recently drawn by updateTags. Every pass that draws the arrow allocates
     * a new bitmap and replaces this reference, and onDestroy recycles only the one held here.
     */
    Bitmap rotatedArrowBitmap;
    Bitmap arrowBitmap;
    Bitmap antennaIconNone;
    Bitmap antennaIconWeak;
    Bitmap antennaIconMedium;
    Bitmap antennaIconStrong;
    Bitmap unknownTurnIcon;
    Bitmap rightTurnIcon;
    Bitmap leftTurnIcon;
    /**
     * The tags placed by the last updateTags pass, nearest first. updateTags takes them off
     * frameLayout before placing new ones, and onTouch hit-tests against them.
     */
    List tagViews;
    /**
     * A pool of 30 reusable tag views. updateTags hands out slots in order and stops after the
     * 30th, so at most 30 tags are shown at once.
     */
    TagView[] tagViewPool;
    /**
     * Arrow, tag and balloon sizes start at these defaults, and onCreate replaces them with the
     * pixel sizes of the matching drawables.
     */
    int arrowWidth;
    int arrowHeight;
    private int tagWidth;
    private int tagHeight;
    int balloonWidth;
    int balloonHeight;
    private int antennaWidth;
    private TextView latitudeLabel;
    private TextView longitudeLabel;
    private TextView bearingLabel;
    private TextView pitchLabel;
    private TextView rollLabel;
    TextView debugLabel;
    ARCameraView cameraView;
    private ImageView stillImageView;
    RadarView radarView;
    /**
     * Upper clamp for the roll in updateTags' vertical offset. It also sets the pixels per degree
     * of roll (half the screen height divided by this value). The default is 87, and AR/MaxRoll
     * can override it.
     */
    int maxRoll;
    /**
     * Never null once onCreate has run, because it falls back to Route.getInstance(). Its
     * getEndTime() value is compared with spot ids to pick out the goal spot.
     */
    Route selectedRoute;
    /**
     * Prefix for the distance label under the arrow, loaded from R.string.ar_at_goal in onCreate.
     */
    String goalMessage;
    private MovieView campaignButton;
    DetailListDialog campaignListView;
    CampaignDialog tagCampaignView;
    private SlideMenuView filterMenu;

    /**
     * Only sets defaults. Views and bitmaps stay null until onCreate builds them, so the static
     * helpers must not run before onCreate.
     */
    public ARActivity()
    {
        displayRange1 = 50;
        displayRange2 = 100;
        displayRange3 = 200;
        displayRange4 = 1000;
        displayRange5 = 5000;
        displayRange6 = 10000;
        hostActivity = null;
        currentDisplayRange = 0;
        paint = null;
        antennaLayout = null;
        antennaImage = null;
        tagSelectView = null;
        infoPanel = null;
        tagDetailView = null;
        videoPanel = null;
        naviDialog = null;
        naviShortcutDialog = null;
        directionIcon = null;
        distanceLabel = null;
        buttonLayout = null;
        mapButton = null;
        distanceButton = null;
        orientationTimer = null;
        locationTimer = null;
        tagIcon1 = null;
        tagIcon2 = null;
        tagIcon3 = null;
        tagIcon4 = null;
        tagIcon5 = null;
        tagIcon6 = null;
        tagIcon7 = null;
        tagIcon8 = null;
        tagIcon9 = null;
        rotatedArrowBitmap = null;
        arrowBitmap = null;
        antennaIconNone = null;
        antennaIconWeak = null;
        antennaIconMedium = null;
        antennaIconStrong = null;
        unknownTurnIcon = null;
        rightTurnIcon = null;
        leftTurnIcon = null;
        tagViews = new ArrayList();
        // Thirty empty slots. createTagViews in onCreate fills them, and updateTags refills them
        // if it meets a null slot.
        tagViewPool = new TagView[30];
        arrowWidth = 58;
        arrowHeight = 58;
        tagWidth = 48;
        tagHeight = 48;
        balloonWidth = 128;
        balloonHeight = 64;
        antennaWidth = 64;
        latitudeLabel = null;
        longitudeLabel = null;
        bearingLabel = null;
        pitchLabel = null;
        rollLabel = null;
        debugLabel = null;
        cameraView = null;
        stillImageView = null;
        radarView = null;
        maxRoll = 87;
        selectedRoute = null;
        goalMessage = "";
        campaignButton = null;
        campaignListView = null;
        tagCampaignView = null;
        filterMenu = null;
    }

    // lay out the tags of the spots in view over the camera image and update the direction arrow
    static void updateTags(Context context)
    {
        // The cast throws ClassCastException for any context that is not this activity.
        ARActivity activity = (ARActivity)context;
        // Returns before touching anything while a counted dialog is open, or before onCreate has
        // added any child, so the tags from the previous pass stay on screen.
        if(activity.isOverlayOpen() || activity.frameLayout.getChildCount() == 0)
            return;

        // remove the tags shown last time
        for(int i = 0; i < activity.tagViews.size(); i++)
        {
            activity.frameLayout.removeView((View)activity.tagViews.get(i));
        }
        // Empties the list only after all its views are off frameLayout, so the list and the
        // visible layer stay in step.
        activity.tagViews.removeAll(activity.tagViews);

        // vertical offset from the device roll
        float roll = NavigationSettings.getOrientationSensor().getRoll();
        // Example: a screen height of 870 and maxRoll 87 give 870 / 87 / 2 = 5 px per degree. A
        // roll of 60 then gives |87 - 60| * 5 = 135 px, and any roll above maxRoll is clamped to
        // it first.
        double offsetY = (double)Math.abs(87.0F - (roll > activity.maxRoll ? activity.maxRoll : roll))
                * (NavigationSettings.getScreenHeight() / activity.maxRoll / 2);
        // With |pitch| under 90 the offset is negated, moving the tags up instead of down for the
        // same roll.
        if(Math.abs(NavigationSettings.getOrientationSensor().getPitch()) < 90.0F)
            offsetY *= -1.0;

        // Parallel lists of each placed tag's left edge, right edge and top, indexed together.
        // Only the overlap check below reads them.
        List lefts = new ArrayList();
        List rights = new ArrayList();
        List tops = new ArrayList();

        // pick the spots within 40 degrees of the azimuth and within the display range
        ArrayList spots = NavigationSettings.getSpotManager().getTags();
        ArrayList visibleSpots = new ArrayList();
        for(int i = 0; i < spots.size(); i++)
        {
            CampaignData spot = (CampaignData)spots.get(i);
            // The shared filter also receives the goal id, and spots it rejects never reach the
            // layer.
            if(AppUtils.isFilteredOut(spot, activity.selectedRoute.getEndTime()))
                continue;
            float azimuth = NavigationSettings.getOrientationSensor().getHeading();
            float bearing = spot.getBearing();
            // The view window spans 40 degrees either side of the heading, 80 in all. This matches
            // the screenWidth / 80 pixels per degree used for placement below.
            float from = azimuth - 40.0F;
            float to = azimuth + 40.0F;
            // The two shifted tests handle wrap-around at north. With a heading of 10 the window
            // is -30..50, and a bearing of 350 passes as 350 - 360 = -10. With a heading of 350
            // the window is 310..390, and a bearing of 5 passes as 365.
            boolean inView = (from <= bearing && to >= bearing)
                    || (from <= 360.0F + bearing && to >= 360.0F + bearing)
                    || (from <= bearing - 360.0F && to >= bearing - 360.0F);
            // The goal spot passes even beyond the display range, so it stays visible at any
            // distance while it is inside the view window.
            if(inView && (spot.getDistance() <= activity.currentDisplayRange
                    || spot.getId() == activity.selectedRoute.getEndTime()))
            {
                visibleSpots.add(spots.get(i));
            }
        }

        // sort by distance, nearest first
        for(int i = 0; i < visibleSpots.size(); i++)
        {
            for(int j = i + 1; j < visibleSpots.size(); j++)
            {
                if(((CampaignData)visibleSpots.get(i)).getDistance() > ((CampaignData)visibleSpots.get(j)).getDistance())
                {
                    CampaignData temp = (CampaignData)visibleSpots.get(i);
                    visibleSpots.set(i, visibleSpots.get(j));
                    visibleSpots.set(j, temp);
                }
            }
        }

        int index = 0;
        int poolIndex = 0;
        while(index < visibleSpots.size())
        {
            CampaignData spot = (CampaignData)visibleSpots.get(index);
            double bearing = spot.getBearing();
            // The bearing is moved by 360 across north so the difference from the heading stays
            // small. A bearing of 355 with a heading of 5 becomes -5, not 350.
            if(bearing >= 320.0 && NavigationSettings.getOrientationSensor().getHeading() <= 40.0F)
                bearing -= 360.0;
            else if(bearing <= 40.0 && NavigationSettings.getOrientationSensor().getHeading() >= 320.0F)
                bearing += 360.0;
            // Example: a screen width of 800 gives 10 px per degree. A bearing of -5 with a
            // heading of 5 gives offsetX = -100, that is, 100 px left of centre.
            double offsetX = (bearing - NavigationSettings.getOrientationSensor().getHeading()) * (NavigationSettings.getScreenWidth() / 80);

            // nearer tags are drawn larger
            float scale = (120.0F - spot.getDistance() / 2.0F) / 100.0F;
            if(scale > 1.0F)
                scale = 1.0F;
            if(scale < 0.4F)
                scale = 0.4F;
            // Only the balloon width is scaled for placement and overlap. setScale passes the same
            // factor to the tag view itself.
            int scaledWidth = (int)(activity.balloonWidth * scale);
            // Centres the scaled balloon on the spot's horizontal screen position. With the
            // example above, a width of 800 and a scaled width of 90, left = -100 + 400 - 45 =
            // 255.
            int left = (int)(offsetX + NavigationSettings.getScreenWidth() / 2) - scaledWidth / 2;
            int center = left + scaledWidth / 2;
            int shift = 0;
            // Base row: vertical screen centre plus the roll offset.
            int baseTop = (int)(NavigationSettings.getScreenHeight() * 0.5 + offsetY - 0.0);
            int rangeOffset;
            // Larger ranges push every tag down by a fraction of the balloon height. With a
            // balloon height of 64, step 3 gives 12 (64 * 0.2 = 12.8 truncated) and step 6 gives
            // 51. Steps 1 and 2, and any value not matching a step, give 0.
            if(activity.currentDisplayRange == activity.displayRange3)
                rangeOffset = (int)(activity.balloonHeight * 0.2);
            else if(activity.currentDisplayRange == activity.displayRange4)
                rangeOffset = (int)(activity.balloonHeight * 0.4);
            else if(activity.currentDisplayRange == activity.displayRange5)
                rangeOffset = (int)(activity.balloonHeight * 0.6);
            else if(activity.currentDisplayRange == activity.displayRange6)
                rangeOffset = (int)(activity.balloonHeight * 0.8);
            else
                rangeOffset = 0;
            int top = baseTop + rangeOffset;

            // move the tag up while it overlaps one already placed
            for(int retry = 0; retry < 6; retry++)
            {
                boolean overlapped = false;
                for(int j = 0; j < lefts.size(); j++)
                {
                    // A clash needs the new tag's centre inside an earlier tag's horizontal span
                    // and an exactly equal top. Partially overlapping rows are not treated as
                    // clashes.
                    if(center >= ((Integer)lefts.get(j)).intValue() && center <= ((Integer)rights.get(j)).intValue()
                            && top == ((Integer)tops.get(j)).intValue())
                    {
                        shift = (int)(shift + activity.balloonHeight * 0.55F);
                        top = (int)(NavigationSettings.getScreenHeight() * 0.5 + offsetY - shift) + rangeOffset;
                        overlapped = true;
                        break;
                    }
                }
                if(!overlapped)
                    break;
            }
            // The unclamped top is recorded, so later tags are compared against row values before
            // any clamping.
            lefts.add(Integer.valueOf(left));
            rights.add(Integer.valueOf(left + scaledWidth));
            tops.add(Integer.valueOf(top));
            // Keeps the balloon on screen vertically. With a height of 800 and a balloon of 64,
            // top ends in 0..736.
            if(top < 0)
                top = 0;
            int clampedTop = top > NavigationSettings.getScreenHeight() - activity.balloonHeight
                    ? NavigationSettings.getScreenHeight() - activity.balloonHeight : top;
            // The next slot index is taken before the slot is used, so the check after the tag is
            // placed can stop after the 30th tag.
            int nextPoolIndex = poolIndex + 1;

            TagView tagView;
            if(activity.tagViewPool.length < poolIndex)
            {
                tagView = null;
            }
            else
            {
                // A null slot (for example after onDestroy cleared the pool) makes createTagViews
                // refill all 30 slots with new views.
                if(activity.tagViewPool[poolIndex] == null)
                    createTagViews(activity);
                ToggleImageView tagImage = activity.tagViewPool[poolIndex].getTagImage();
                tagImage.setTagInfo(spot);
                // icon per category
                Bitmap icon;
                // Categories 2000000 to 8000000 and 10000000 map to icons 2 to 9. Category 1000000
                // and any other value fall back to icon 1.
                if(spot.getMainCategory().longValue() != 1000000L)
                {
                    if(spot.getMainCategory().longValue() == 2000000L)
                        icon = activity.tagIcon2;
                    else if(spot.getMainCategory().longValue() == 3000000L)
                        icon = activity.tagIcon3;
                    else if(spot.getMainCategory().longValue() == 4000000L)
                        icon = activity.tagIcon4;
                    else if(spot.getMainCategory().longValue() == 5000000L)
                        icon = activity.tagIcon5;
                    else if(spot.getMainCategory().longValue() == 6000000L)
                        icon = activity.tagIcon6;
                    else if(spot.getMainCategory().longValue() == 7000000L)
                        icon = activity.tagIcon7;
                    else if(spot.getMainCategory().longValue() == 8000000L)
                        icon = activity.tagIcon8;
                    else if(spot.getMainCategory().longValue() == 10000000L)
                        icon = activity.tagIcon9;
                    else
                        icon = activity.tagIcon1;
                }
                else
                {
                    icon = activity.tagIcon1;
                }
                tagImage.setImageBitmap(icon);
                tagView = activity.tagViewPool[poolIndex];
                // The tag is positioned by its padding inside a wrap-content child of the frame.
                // onTouch reads the same padding back for hit testing.
                tagView.setPadding(left, clampedTop, 0, 0);

                // distance and the (shortened) name
                MenuItemView label = activity.tagViewPool[poolIndex].getLabel();
                // Label text is the formatted distance, a newline, then the name.
                String distanceText = String.valueOf(AppUtils.formatDistance(spot.getDistance())) + "\n";
                int maxLength = 6;
                // Screens with a scaled density of 1.5 or more allow 12 name characters instead of
                // 6.
                if(NavigationSettings.getScaledDensity() >= 1.5F)
                    maxLength = 12;
                String labelText;
                if(spot.getName().length() > maxLength)
                {
                    // Example: with the 12-character limit, "Central Station" becomes "Central
                    // Stat" followed by an ellipsis character.
                    String shortened = distanceText + spot.getName().substring(0, maxLength);
                    labelText = shortened + "\u2026";
                }
                else
                {
                    labelText = distanceText + spot.getName();
                }
                label.setText(labelText);
                // The spot is stored on the label so onTouch and the final add loop can read it
                // back from the view.
                label.setItem(spot);
            }
            tagView.setScale(scale);
            activity.tagViews.add(tagView);
            // After the 30th tag the loop stops. The remaining visible spots, the farthest ones,
            // are not shown, and the debug label records this.
            if(nextPoolIndex >= 30)
            {
                activity.debugLabel.setText("Debug:キャッシュ使い切った！");
                break;
            }
            index++;
            poolIndex = nextPoolIndex;
        }

        // distance to the goal
        for(int i = 0; i < spots.size(); i++)
        {
            CampaignData spot = (CampaignData)spots.get(i);
            if(spot.getId() == activity.selectedRoute.getEndTime())
            {
                activity.distanceLabel.setText(String.valueOf(activity.goalMessage) + AppUtils.formatDistance(spot.getDistance()));
                break;
            }
        }

        // direction icon
        activity.directionIcon.setVisibility(View.VISIBLE);
        activity.distanceLabel.setVisibility(View.VISIBLE);
        // Being out of route while navigating takes precedence over the turn modes. The rotating
        // arrow is used only when neither applies.
        if(activity.selectedRoute.isNavigating() && activity.selectedRoute.isOutOfRoute())
        {
            activity.directionIcon.setImageBitmap(activity.unknownTurnIcon);
        }
        else if(activity.selectedRoute.getMode() == TurnType.RightTurn)
        {
            activity.directionIcon.setImageBitmap(activity.rightTurnIcon);
        }
        else if(activity.selectedRoute.getMode() == TurnType.LeftTurn)
        {
            activity.directionIcon.setImageBitmap(activity.leftTurnIcon);
        }
        else
        {
            ArrayList points = activity.selectedRoute.getPoints();
            int size = points.size();
            if(size != 0)
            {
                // first point not passed yet, else the last one
                RoutePoint target = (RoutePoint)points.get(size - 1);
                for(int i = 0; i < size; i++)
                {
                    if(((RoutePoint)points.get(i)).getStatus() != PassStatus.Passed)
                    {
                        target = (RoutePoint)points.get(i);
                        break;
                    }
                }
                Location location = new Location("target");
                location.setLatitude(target.getLatitude());
                location.setLongitude(target.getLongitude());
                float bearingTo = NavigationSettings.getCurrentLocation().bearingTo(location);
                // Location.bearingTo returns -180..180. Negative values are moved into 0..360, so
                // -90 becomes 270.
                float targetBearing = bearingTo < 0.0F ? bearingTo + 360.0F : bearingTo;
                // rotate the arrow towards the target
                Bitmap bitmap = Bitmap.createBitmap(activity.arrowWidth, activity.arrowHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.rotate(targetBearing - NavigationSettings.getOrientationSensor().getHeading(), activity.arrowWidth / 2, activity.arrowHeight / 2);
                Matrix matrix = new Matrix();
                matrix.setScale(1.0F, 1.0F, activity.arrowWidth, activity.arrowHeight);
                canvas.drawBitmap(activity.arrowBitmap, matrix, activity.paint);
                activity.rotatedArrowBitmap = bitmap;
                activity.directionIcon.setImageBitmap(activity.rotatedArrowBitmap);
            }
            else
            {
                // A route with no points has nothing to point at, so both the arrow and the label
                // are hidden.
                activity.directionIcon.setVisibility(View.INVISIBLE);
                activity.distanceLabel.setVisibility(View.INVISIBLE);
            }
        }
        // The radar is redrawn on every pass that gets past the early return.
        activity.radarView.redraw();

        // add the tags, the goal tag above the others
        for(int i = 0; i < activity.tagViews.size(); i++)
        {
            TagView tagView = (TagView)activity.tagViews.get(i);
            if(tagView.getLabel().getItem().getId() == activity.selectedRoute.getEndTime())
                activity.frameLayout.addView(tagView, i + 2, Layouts.wrapContentParams);
            else
                activity.frameLayout.addView(tagView, 2, Layouts.wrapContentParams);
        }
    }

    // show the antenna icon by the location accuracy
    static void updateAntenna(ARActivity activity, boolean available, long accuracy)
    {
        // The image is created in onCreate, so calls before that are ignored.
        if(activity.antennaImage == null)
            return;
        if(available)
        {
            if(accuracy <= 10L)
                activity.antennaImage.setImageBitmap(activity.antennaIconStrong);
            else if(accuracy <= 20L)
                activity.antennaImage.setImageBitmap(activity.antennaIconMedium);
            else
                activity.antennaImage.setImageBitmap(activity.antennaIconWeak);
        }
        else
        {
            activity.antennaImage.setImageBitmap(activity.antennaIconNone);
        }
    }

    // open the detail view of the specified tag
    static void openTagDetail(Context context, CampaignData tag)
    {
        // force the garbage collection
        System.gc();
        // cast
        ARActivity activity = (ARActivity)context;
        // close the open dialogs
        closeTagDetail(context);
        // Closing the detail card, the selection list and the info panel first keeps only one of
        // them on screen. The video panel is not closed here, unlike in showTagInfo and onTouch.
        closeTagSelect(context);
        closeInfoPanel(context);
        // size of the view
        int width = NavigationSettings.getScreenWidth() - 40;
        // Leaves a 20 px margin on every side: the size shrinks by 40, and the padding below
        // offsets the card by 20.
        int height = NavigationSettings.getScreenHeight() - 40;
        // generate the view
        activity.tagDetailView = new SpotCard(activity, tag, width, height, (byte)0);
        activity.tagDetailView.setPadding(20, 20, 0, 0);
        // add the listener
        activity.tagDetailView.setCloseListener(new ARLaunchClickListener());
        // The card's photo and movie buttons get their own listeners, and isOverlayOpen counts
        // this card as open until closeTagDetail nulls it.
        activity.tagDetailView.setPhotoListener(new ARMessageClickListener());
        activity.tagDetailView.setMovieListener(new ARPopupClickListener());
        // shows
        activity.frameLayout.addView(activity.tagDetailView, Layouts.wrapContentParams);
    }

    // open the list of campaigns of the spots within 300 m
    static void openCampaignList(ARActivity activity)
    {
        // Opening the list while it is open does nothing, so only one list exists at a time.
        if(activity.campaignListView != null)
            return;
        List campaigns = new ArrayList();
        for(int i = 0; i < NavigationSettings.getSpotManager().getTags().size(); i++)
        {
            CampaignData spot = (CampaignData)NavigationSettings.getSpotManager().getTags().get(i);
            // A spot qualifies when it is within 300 of the user, has at least one campaign and
            // reports a recent one. Only its latest campaign is listed.
            if(spot.getDistance() <= 300.0F && spot.getCampaigns().size() > 0 && spot.hasRecentCampaign())
                campaigns.add(spot.getLatestCampaign());
        }
        // When nothing qualifies, no dialog is opened and campaignListView stays null.
        if(campaigns.size() == 0)
            return;
        int size = campaigns.size();
        for(int i = 0; i < size; i++)
        {
            for(int j = i + 1; j < size; j++)
            {
                // Sorts newest date first. A campaign with a null date is never swapped, so it
                // keeps its position relative to the entries it is compared with.
                if(((CampaignState)campaigns.get(i)).getDate() != null
                        && ((CampaignState)campaigns.get(j)).getDate() != null
                        && ((CampaignState)campaigns.get(i)).getDate().before(((CampaignState)campaigns.get(j)).getDate()))
                {
                    CampaignState temp = (CampaignState)campaigns.get(i);
                    campaigns.set(i, campaigns.get(j));
                    campaigns.set(j, temp);
                }
            }
        }
        int width = NavigationSettings.getScreenWidth() - 40;
        int height = NavigationSettings.getScreenHeight() - 40;
        ARSelectTagClickListener listener = new ARSelectTagClickListener(activity);
        // The list is sized like the other dialogs, with a 20 px margin on every side.
        activity.campaignListView = new DetailListDialog(activity, listener, width, height);
        activity.campaignListView.setPadding(20, 20, 0, 0);
        // The close listener receives the activity so it can reach this dialog when closing it.
        activity.campaignListView.setCloseListener(new ARRefreshOnlyClickListener(activity));
        activity.frameLayout.addView(activity.campaignListView, Layouts.wrapContentParams);
    }

    // show the campaign of the tag if there is one, else its detail view
    private void showTagInfo(CampaignData tag)
    {
        // The campaign dialog is used only when the tag has campaigns and the navigation mode is
        // 1. Otherwise the plain detail card opens.
        if(tag.getCampaigns().size() != 0 && NavigationSettings.getNaviMode() == 1)
        {
            // Frees memory and closes every other dialog, including the video panel, before
            // building the campaign dialog.
            AppUtils.releaseMemory(hostActivity);
            closeTagDetail(hostActivity);
            closeTagSelect(hostActivity);
            closeInfoPanel(hostActivity);
            closeVideoPanel(hostActivity);
            int width = NavigationSettings.getScreenWidth() - 40;
            int height = NavigationSettings.getScreenHeight() - 40;
            ARSelectRefreshClickListener listener = new ARSelectRefreshClickListener(this);
            tagCampaignView = new CampaignDialog(this, listener, width, height, tag);
            tagCampaignView.setPadding(20, 20, 0, 0);
            tagCampaignView.setCloseListener(new ARRefreshClickListener(this));
            frameLayout.addView(tagCampaignView);
        }
        else
        {
            // openTagDetail closes the other dialogs itself.
            openTagDetail(hostActivity, tag);
        }
    }

    // step to the next display range and save it
    static void switchDisplayRange(ARActivity activity)
    {
        // Cycles 1 through 6 and back to 1. Any value that matches no step, such as a saved range
        // no longer in the config, resets to step 1.
        if(activity.currentDisplayRange == activity.displayRange1)
            activity.currentDisplayRange = activity.displayRange2;
        else if(activity.currentDisplayRange == activity.displayRange2)
            activity.currentDisplayRange = activity.displayRange3;
        else if(activity.currentDisplayRange == activity.displayRange3)
            activity.currentDisplayRange = activity.displayRange4;
        else if(activity.currentDisplayRange == activity.displayRange4)
            activity.currentDisplayRange = activity.displayRange5;
        else if(activity.currentDisplayRange == activity.displayRange5)
            activity.currentDisplayRange = activity.displayRange6;
        else
            activity.currentDisplayRange = activity.displayRange1;
        // Saved under "DisplayRange", which onCreate reads back on the next launch.
        activity.prefs.putInt("DisplayRange", activity.currentDisplayRange);
        // Refreshes the range button and the radar range to match.
        activity.updateDistanceLabel();
    }

    // close the campaign list as needed
    static void closeCampaignList(ARActivity activity)
    {
        if(activity.campaignListView != null)
        {
            // The field is nulled after removal, so openCampaignList can open a new list later.
            activity.frameLayout.removeView(activity.campaignListView);
            activity.campaignListView = null;
        }
    }

    // close the detail view of the specified tag
    static void closeTagDetail(Context context)
    {
        ARActivity activity = (ARActivity)context;
        // Releases the card before removing it from frameLayout, then nulls the field so
        // isOverlayOpen stops counting it.
        if(activity.tagDetailView != null)
        {
            // finish the threads
            activity.tagDetailView.release();
            // remove the dialog from the activity
            activity.frameLayout.removeView(activity.tagDetailView);
            activity.tagDetailView = null;
        }
    }

    // close the campaign of the tag as needed
    static void closeTagCampaign(ARActivity activity)
    {
        if(activity.tagCampaignView != null)
        {
            activity.frameLayout.removeView(activity.tagCampaignView);
            activity.tagCampaignView = null;
        }
    }

    // close the list view as needed
    static void closeTagSelect(Context context)
    {
        ARActivity activity = (ARActivity)context;
        if(activity.tagSelectView != null)
        {
            // remove the dialog from the activity
            activity.frameLayout.removeView(activity.tagSelectView);
            // cancel the handlers
            activity.tagSelectView.release();
            activity.tagSelectView = null;
        }
    }

    // close the detail panel as needed
    static void closeInfoPanel(Context context)
    {
        ARActivity activity = (ARActivity)context;
        if(activity.infoPanel != null)
        {
            // remove the dialog from the activity
            activity.frameLayout.removeView(activity.infoPanel);
            activity.infoPanel = null;
            activity.tagDetailView.setVisibility(View.VISIBLE);
        }
        // Makes the detail card visible again whenever one exists, so it reappears once the panel
        // is gone.
        if(activity.tagDetailView != null)
            activity.tagDetailView.setVisibility(View.VISIBLE);
    }

    // close the video panel as needed
    static void closeVideoPanel(Context context)
    {
        ARActivity activity = (ARActivity)context;
        // Releases the panel before removing it, then shows the detail card again if one exists.
        if(activity.videoPanel != null)
        {
            // finish the threads
            activity.videoPanel.release();
            // remove the dialog from the activity
            activity.frameLayout.removeView(activity.videoPanel);
            activity.videoPanel = null;
            activity.tagDetailView.setVisibility(View.VISIBLE);
        }
        if(activity.tagDetailView != null)
            activity.tagDetailView.setVisibility(View.VISIBLE);
    }

    // change the displayed distance
    final void updateDistanceLabel()
    {
        // display of the distance
        String num = String.valueOf(currentDisplayRange);
        String ext = "m";
        // Values of 1000 or more are shown in whole km with integer division: 5000 shows "5km",
        // and 1500 shows "1km". Smaller values keep metres, such as "200m".
        if(currentDisplayRange >= 1000)
        {
        	num = String.format("%d", currentDisplayRange / 1000);
        	ext = "km";
        }
        distanceButton.setText(num + ext);
        // change the distance of the radar
        radarView.setRange(currentDisplayRange);
    }

    // see if is some dialogs on screen
    final boolean isOverlayOpen()
    {
        // The info panel and the video panel do not count. While only those are open, tags keep
        // updating and touches are still handled.
        if(tagDetailView != null || naviDialog != null || naviShortcutDialog != null || tagSelectView != null || tagCampaignView != null || campaignListView != null)
            return true;
        // The info and video panels are deliberately absent from the check above.
        return false;
    }

    // generate the tag
    static void createTagViews(ARActivity activity)
    {
        // check whether the pool was created
        if(activity.tagViewPool == null || activity.tagViewPool.length != 30)
        {
            // was not created, so create the initial pool
            AppLogger.getInstance();
            // Logs when the pool array is missing or has the wrong length, then replaces it with a
            // new array of 30 slots.
            AppLogger.appendLog("ARActivity.createCacheTags:NullCheckNG");
            activity.tagViewPool = new TagView[30];
        }

        // create the tags
        for(int i = 0; i < 30; i++)
        {
            // Every call replaces all 30 entries with new views of the tag size, including slots
            // that held views before.
            TagView tag = new TagView(activity, activity.tagWidth, activity.tagHeight);
            activity.tagViewPool[i] = tag;
        }
    }

    /**
     * Puts the camera view back at index 0, under everything else. This undoes removeCameraView.
     */
    public final void restoreCameraView() {
        // Index 0 puts the preview under every other child, including the still image at index 1.
        if (this.cameraView != null) {
            this.cameraView.resumePreview();
            this.frameLayout.addView(this.cameraView, 0, Layouts.wrapContentParams);
        }
    }

    @Override
    protected final void setFinishDelay(int delay) {
        // Always passes 2500 to the base class, whatever value the caller gives.
        super.setFinishDelay(2500);
    }

    public final void tagTouchEvent(CampaignData tag) {
        // Catches both Exception and Error and only logs them, so a failure while opening a dialog
        // does not reach the touch handler that called this.
        try {
            showTagInfo(tag);
        } catch (Exception ex) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.tagTouchEvent", ex);
        } catch (Error err) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.tagTouchEvent", err);
        }
    }

    @Override
    public final void onNaviEvent(NaviEvent type, CloseReason reason) {
        String message;
        // Each show event opens its dialog only if the field is null, and each close event acts
        // only if the field is non-null. This makes repeated events harmless.
        if (type == NaviEvent.NaviShow) {
            if (this.naviDialog == null) {
                int width = NavigationSettings.getScreenWidth() - 40;
                int height = NavigationSettings.getScreenHeight() - 40;
                
                // Texts come from string resources, and the dialog uses the same 20 px margins as
                // the other dialogs.
                message = getResources().getString(R.string.map_navi_message);
                String titleNavi = getResources().getString(R.string.map_navi_btn);
                String titleCancel = getResources().getString(R.string.map_navi_Cancel_btn);

                this.naviDialog = new TextSizeDialog(this, message, width, height);
                this.naviDialog.setPadding(20, 20, 0, 0);
                this.naviDialog.setOkText(titleNavi);
                this.naviDialog.setCancelText(titleCancel);
                // The OK and cancel listeners receive the activity so they can act on this dialog.
                this.naviDialog.setOkListener(new ARLocationCloseListener(this));
                this.naviDialog.setCancelListener(new ARCloseManualListener(this));
                this.frameLayout.addView(this.naviDialog);
            }
        } else if (type == NaviEvent.NaviClose) {
            if (this.naviDialog != null) {
                this.frameLayout.removeView(this.naviDialog);
                // The dialog is reset after removal, and the field is then nulled so isOverlayOpen
                // stops counting it.
                this.naviDialog.reset();
                this.naviDialog = null;
            }
        } else if (type == NaviEvent.NaviShortcutShow) {
            if (this.naviShortcutDialog == null) {
                int width = NavigationSettings.getScreenWidth() - 40;
                int height = NavigationSettings.getScreenHeight() - 40;
                String title = getResources().getString(R.string.map_shortcut_title);
                message = getResources().getString(R.string.map_shortcut_message);
                String strOK = getResources().getString(R.string.map_shortcut_btn);
                String strCancel = getResources().getString(R.string.map_shortcut_cancel_btn);

                // Builds custom content: a row with the animation and the title, with the message
                // underneath. The animation gets the pixel size of its drawable.
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.VERTICAL);
                rowLayout.setLayoutParams(Layouts.matchParentParams);

                LinearLayout animeLayout = new LinearLayout(this);
                animeLayout.setGravity(Gravity.CENTER_VERTICAL);
                animeLayout.setLayoutParams(Layouts.matchParentParams);

                MovieView anime = new MovieView(this);
                anime.loadMovie(R.drawable.shortcut_anime);
                int[] animeSize = AppUtils.getImageSize(getResources(), R.drawable.shortcut_anime);
                anime.setLayoutParams(new LinearLayout.LayoutParams(animeSize[0], animeSize[1]));

                TextView titleText = new TextView(this);
                titleText.setText(title);
                titleText.setLayoutParams(Layouts.wrapContentParams);

                TextView mainText = new TextView(this);
                mainText.setText(message);
                mainText.setLayoutParams(Layouts.matchParentParams);

                animeLayout.addView(anime);
                animeLayout.addView(titleText);
                rowLayout.addView(animeLayout);
                rowLayout.addView(mainText);

                // The message is passed to the dialog as well as shown in the content set below.
                this.naviShortcutDialog = new TextSizeDialog(this, message, width, height);
                this.naviShortcutDialog.setPadding(20, 20, 0, 0);
                this.naviShortcutDialog.setOkText(strOK);
                this.naviShortcutDialog.setCancelText(strCancel);
                this.naviShortcutDialog.setOkListener(new ARResetCloseListener(this));
                this.naviShortcutDialog.setCancelListener(new ARCloseOnlyListener(this));
                this.naviShortcutDialog.setContent(rowLayout);
                this.frameLayout.addView(this.naviShortcutDialog);
            }
        } else if (type == NaviEvent.NaviShortcutClose && this.naviShortcutDialog != null) {
            // Removes, resets and nulls the shortcut dialog, as the navigation dialog close above
            // does.
            this.frameLayout.removeView(this.naviShortcutDialog);
            this.naviShortcutDialog.reset();
            this.naviShortcutDialog = null;
        }
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        // The campaign button is only hidden, never removed, so it can reappear on the next
        // change.
        if (enabled) {
            this.campaignButton.setVisibility(View.VISIBLE);
        } else {
            this.campaignButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses the camera view and takes it off the frame. restoreCameraView restores it.
     */
    public final void removeCameraView() {
        if (this.cameraView != null) {
            // The preview is paused before the view leaves the frame. restoreCameraView resumes it
            // and puts it back.
            this.cameraView.pausePreview();
            this.frameLayout.removeView(this.cameraView);
        }
    }

    public final void takePicture() {
        if (this.cameraView != null) {
            // Does nothing while the camera view is null.
            this.cameraView.takePicture();
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While a counted dialog is open, the back key is swallowed and the activity stays. The
        // user must close the dialog with its own button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isOverlayOpen()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 2000005 with data is handed on to this activity's caller, and the activity
        // finishes.
        if (resultCode == 2000005 && data != null) {
            setResult(2000005, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, because frameLayout and prefs, used throughout, belong
        // to the base activity.
        super.onCreate(savedInstanceState);
        enableTracking();
        this.frameLayout.setBackgroundColor(Color.BLACK);
        this.hostActivity = this;
        // Registered here and unregistered in onDestroy. These registrations feed onNaviEvent and
        // onEnabledChanged.
        NavigationSettings.getEventManager().addListener(this);
        NavigationSettings.getEventManager().addCampaignListener(this);
        this.tagIcon1 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground1);
        this.tagIcon2 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground2);
        this.tagIcon3 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground3);
        this.tagIcon4 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground4);
        this.tagIcon5 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground5);
        this.tagIcon6 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground6);
        this.tagIcon7 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground7);
        this.tagIcon8 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground8);
        this.tagIcon9 = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground9);
        // Called after the nine tag icons are decoded, and again at the end of onCreate.
        AppUtils.releaseMemory(this);
        // Tag size comes from foreground icon 1 and balloon size from the background drawable.
        // updateTags uses the balloon size for placement and overlap.
        int[] size = AppUtils.getImageSize(getResources(), R.drawable.tag_foreground1);
        this.tagWidth = size[0];
        this.tagHeight = size[1];
        size = AppUtils.getImageSize(getResources(), R.drawable.tag_background);
        this.balloonWidth = size[0];
        this.balloonHeight = size[1];
        this.antennaIconNone = BitmapFactory.decodeResource(getResources(), R.drawable.antenna01);
        this.antennaIconWeak = BitmapFactory.decodeResource(getResources(), R.drawable.antenna02);
        this.antennaIconMedium = BitmapFactory.decodeResource(getResources(), R.drawable.antenna03);
        this.antennaIconStrong = BitmapFactory.decodeResource(getResources(), R.drawable.antenna04);
        this.antennaWidth = AppUtils.getImageSize(getResources(), R.drawable.antenna01)[0];
        this.arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ya);
        size = AppUtils.getImageSize(getResources(), R.drawable.ya);
        this.arrowWidth = size[0];
        this.arrowHeight = size[1];
        this.unknownTurnIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.hatena);
        this.rightTurnIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.turn_right);
        this.leftTurnIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.turn_left);
        // Config values replace the field defaults, with the same defaults as fallbacks.
        this.displayRange1 = (int) ConfigReader.getLong("AR/DisplayRange1", 50);
        this.displayRange2 = (int) ConfigReader.getLong("AR/DisplayRange2", 100);
        this.displayRange3 = (int) ConfigReader.getLong("AR/DisplayRange3", 200);
        this.displayRange4 = (int) ConfigReader.getLong("AR/DisplayRange4", 1000);
        this.displayRange5 = (int) ConfigReader.getLong("AR/DisplayRange5", 5000);
        this.displayRange6 = (int) ConfigReader.getLong("AR/DisplayRange6", 10000);
        // Fills the pool before any timer exists, so the first updateTags pass finds full slots.
        createTagViews(this);
        // Default intervals are 100 for orientation and 3000 for location. The timers only start
        // in onStart.
        int interval = ConfigReader.getInt("AR/OrientationUpdateTimerInterval", 100);
        this.orientationTimer = new ARUpdateTimer(this, interval);
        interval = ConfigReader.getInt("AR/LocationUpdateTimerInterval", 3000);
        this.locationTimer = new ARLocationUpdateTimer(this, interval, this);
        this.goalMessage = getResources().getString(R.string.ar_at_goal);
        // The constructor's 87 stays in effect when AR/MaxRoll is absent.
        this.maxRoll = ConfigReader.getInt("AR/MaxRoll", this.maxRoll);
        // Starting range for building the radar and the buttons. It is replaced by the saved
        // preference near the end of onCreate.
        this.currentDisplayRange = this.displayRange1;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // The camera goes at child index 0 and the still image at 1. updateTags inserts tags from
        // index 2 upward, so tags always draw above both.
        this.cameraView = new ARCameraView(this, this.frameLayout);
        this.frameLayout.addView(this.cameraView, 0, Layouts.wrapContentParams);
        this.cameraView.setOnTouchListener(this);
        this.stillImageView = new ImageView(this);
        this.frameLayout.addView(this.stillImageView, 1, Layouts.wrapContentParams);
        this.stillImageView.setVisibility(View.INVISIBLE);
        // The still image starts hidden and is given to the camera view.
        this.cameraView.setImageView(this.stillImageView);
        // Six red debug labels are stacked 20 px apart from a top of 80. All of them are hidden
        // below.
        this.latitudeLabel = new TextView(this);
        this.latitudeLabel.setText("latitude:0");
        this.latitudeLabel.setTextColor(Color.RED);
        this.latitudeLabel.setPadding(30, 80, 0, 0);
        this.frameLayout.addView(this.latitudeLabel, Layouts.wrapContentParams);
        this.longitudeLabel = new TextView(this);
        this.longitudeLabel.setText("longitude:0");
        this.longitudeLabel.setTextColor(Color.RED);
        this.longitudeLabel.setPadding(30, 100, 0, 0);
        this.frameLayout.addView(this.longitudeLabel, Layouts.wrapContentParams);
        this.bearingLabel = new TextView(this);
        this.bearingLabel.setText("方位:0");
        this.bearingLabel.setTextColor(Color.RED);
        this.bearingLabel.setPadding(30, 120, 0, 0);
        this.frameLayout.addView(this.bearingLabel, Layouts.wrapContentParams);
        this.pitchLabel = new TextView(this);
        this.pitchLabel.setText("ピッチ:0");
        this.pitchLabel.setTextColor(Color.RED);
        this.pitchLabel.setPadding(30, 140, 0, 0);
        this.frameLayout.addView(this.pitchLabel, Layouts.wrapContentParams);
        this.rollLabel = new TextView(this);
        this.rollLabel.setText("ロール:0");
        this.rollLabel.setTextColor(Color.RED);
        this.rollLabel.setPadding(30, 160, 0, 0);
        this.frameLayout.addView(this.rollLabel, Layouts.wrapContentParams);
        this.debugLabel = new TextView(this);
        this.debugLabel.setText("Debug:-");
        this.debugLabel.setTextColor(Color.RED);
        this.debugLabel.setPadding(30, 180, 0, 0);
        this.frameLayout.addView(this.debugLabel, Layouts.wrapContentParams);
        ConfigReader.getInt("Generic/DemoMode", 0);
        // All six debug labels are hidden, although updateTags and onTouch keep writing to
        // debugLabel.
        this.latitudeLabel.setVisibility(View.INVISIBLE);
        this.longitudeLabel.setVisibility(View.INVISIBLE);
        this.bearingLabel.setVisibility(View.INVISIBLE);
        this.pitchLabel.setVisibility(View.INVISIBLE);
        this.rollLabel.setVisibility(View.INVISIBLE);
        this.debugLabel.setVisibility(View.INVISIBLE);
        // get the route to display
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // -1 means no route id was passed. An unknown id leaves the route null, and the
            // fallback below covers that.
            long selectedRouteId = extras.getLong("SelectedRouteID", -1);
            if (selectedRouteId != -1) {
                this.selectedRoute = NavigationSettings.getSpotManager().findRoute(selectedRouteId);
            }
        }
        // with no route selected, the empty route (as on the map)
        if (this.selectedRoute == null) {
            // From here selectedRoute is non-null, which updateTags and onTouch rely on.
            this.selectedRoute = Route.getInstance();
        }
        // Removes any previous button column before a new one is built.
        if (this.buttonLayout != null) {
            this.frameLayout.removeView(this.buttonLayout);
            this.buttonLayout = null;
        }

        int[] imageSizeButtonMap = AppUtils.getImageSize(getResources(), R.drawable.btn_map_background01);
        int widthButtonMap = imageSizeButtonMap[0];
        int heightButtonMap = imageSizeButtonMap[1];
        // The text is pushed into the lower quarter of each button. A height of 80 gives 80 / 4 *
        // 3 - 5 = 55. The map button's height is used for all three buttons.
        int top = heightButtonMap / 4 * 3 - 5;
        this.mapButton = new Button(this);
        String text = getResources().getString(R.string.ar_btn_map);
        this.mapButton.setText(text);
        this.mapButton.setTextColor(Color.WHITE);
        this.mapButton.setPadding(0, top, 0, 0);
        this.mapButton.setGravity(65);
        this.mapButton.setWidth(widthButtonMap);
        this.mapButton.setHeight(heightButtonMap);
        this.mapButton.setBackgroundResource(R.drawable.background_button_map);
        // The three buttons (map, tag list, range) share the same text padding and gravity, and
        // each gets its own background and listener.
        this.mapButton.setOnClickListener(new ARExitClickListener(this));
        imageSizeButtonMap = AppUtils.getImageSize(getResources(), R.drawable.btn_list_background01);
        int widthButtonList = imageSizeButtonMap[0];
        int heightButtonList = imageSizeButtonMap[1];
        Button listButton = new Button(this);
        listButton.setText(R.string.tag_list);
        listButton.setTextColor(Color.WHITE);
        listButton.setPadding(0, top, 0, 0);
        listButton.setGravity(65);
        listButton.setWidth(widthButtonList);
        listButton.setHeight(heightButtonList);
        listButton.setBackgroundResource(R.drawable.background_button_list);
        listButton.setOnClickListener(new ARTagListClickListener(this));
        imageSizeButtonMap = AppUtils.getImageSize(getResources(), R.drawable.btn_dis_background01);
        int widthButtonDistance = imageSizeButtonMap[0];
        int heightButtonDistance = imageSizeButtonMap[1];
        this.distanceButton = new Button(this);
        this.distanceButton.setText(String.valueOf(currentDisplayRange) + "m");
        this.distanceButton.setTextColor(Color.WHITE);
        this.distanceButton.setPadding(0, top, 0, 0);
        this.distanceButton.setGravity(65);
        this.distanceButton.setWidth(widthButtonDistance);
        this.distanceButton.setHeight(heightButtonDistance);
        this.distanceButton.setBackgroundResource(R.drawable.background_button_distance);
        // Tapping the range button goes through ARReloadClickListener.
        this.distanceButton.setOnClickListener(new ARReloadClickListener(this));
        this.buttonLayout = new LinearLayout(this);
        this.buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // Right-aligns the column by padding its left by the screen width minus the map button
        // width.
        this.buttonLayout.setPadding(NavigationSettings.getScreenWidth() - widthButtonMap, 0, 0, 0);
        this.buttonLayout.addView(this.mapButton, Layouts.wrapContentParams);
        this.buttonLayout.addView(listButton, Layouts.wrapContentParams);
        this.buttonLayout.addView(this.distanceButton, Layouts.wrapContentParams);
        this.frameLayout.addView(this.buttonLayout, Layouts.wrapContentParams);
        // The radar starts at the current range. updateDistanceLabel changes it later through
        // setRange.
        long distance = (long) this.currentDisplayRange;
        this.radarView = new RadarView(this, distance);
        this.radarView.setGoalId(this.selectedRoute.getEndTime());
        LinearLayout view = new LinearLayout(this);
        // Pins the radar to the bottom-right corner, 1 px in from each edge.
        view.setPadding(NavigationSettings.getScreenWidth() - this.radarView.getBitmapWidth() - 1, NavigationSettings.getScreenHeight() - this.radarView.getBitmapHeight() - 1, 0, 0);
        view.addView(this.radarView, new FrameLayout.LayoutParams(this.radarView.getBitmapWidth(), this.radarView.getBitmapHeight()));
        this.frameLayout.addView(view, Layouts.wrapContentParams);
        this.debugLabel.setText("Debug:radarWidth=" + Integer.toString(this.radarView.getWidth()));
        this.directionIcon = new ImageView(this);
        // 160 of 255, so the arrow is partly transparent over the preview.
        this.directionIcon.setAlpha(160);
        this.directionIcon.setImageBitmap(this.arrowBitmap);
        this.distanceLabel = new TextView(this);
        this.distanceLabel.setText(String.valueOf(this.goalMessage) + "---m");
        this.distanceLabel.setPadding(2, 2, 2, 2);
        this.distanceLabel.setTextColor(Color.WHITE);
        this.distanceLabel.setBackgroundColor(Color.argb(160, 0, 0, 0));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.LEFT);
        // Centres the arrow horizontally and places it at the bottom, leaving 21 scaled-density
        // units of room for the distance label under it.
        layout.setPadding(NavigationSettings.getScreenWidth() / 2 - this.arrowWidth / 2, NavigationSettings.getScreenHeight() - this.arrowHeight - (int) (21 * NavigationSettings.getScaledDensity()), 0, 0);
        layout.addView(this.directionIcon, new FrameLayout.LayoutParams(this.arrowWidth, this.arrowHeight));
        layout.addView(this.distanceLabel, Layouts.wrapContentParams);
        this.frameLayout.addView(layout, Layouts.wrapContentParams);

        // add campaign button
        int left = (int)(4 * NavigationSettings.getScaledDensity());
        this.campaignButton = new MovieView(hostActivity);
        this.campaignButton.loadMovie(R.drawable.campaign);
        size = AppUtils.getImageSize(getResources(), R.drawable.campaign);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setPadding(left, NavigationSettings.getScreenHeight() - size[1] - left, 0, 0);
        mainLayout.addView(this.campaignButton, size[0], size[1]);
        this.frameLayout.addView(mainLayout, Layouts.wrapContentParams);
        this.campaignButton.setClickable(true);
        // Hidden until onEnabledChanged(true) shows it.
        this.campaignButton.setVisibility(View.INVISIBLE);
        this.campaignButton.setOnClickListener(new ARToggleClickListener(this));

        // add antenna image

        this.antennaImage = new ImageView(this);
        this.antennaImage.setImageBitmap(this.antennaIconNone);

        // get the width of the camera button
        size = AppUtils.getImageSize(getResources(), R.drawable.btn_camera_background01);
        int cameraButtonWidth = size[0];
        int padding = 10;
        LinearLayout antennaLayout = new LinearLayout(this);
        // Places the antenna to the left of the camera button's width, 10 px from that edge and 10
        // px from the top. With a width of 800, an antenna of 64 and a camera button of 96, the
        // left padding is 630.
        antennaLayout.setPadding(NavigationSettings.getScreenWidth()
                -this.antennaWidth
                -cameraButtonWidth - padding,
                padding, 0, 0);
        antennaLayout.addView(this.antennaImage, Layouts.wrapContentParams);
        this.antennaLayout = antennaLayout;
        // add the antenna layout
        this.frameLayout.addView(this.antennaLayout, Layouts.wrapContentParams);
        // Built here and rebuilt at the same child index in every onStart.
        this.filterMenu = AppUtils.createFilterLayout(this, AppUtils.createFilter(this), null);
        this.frameLayout.addView(this.filterMenu);
        // Nothing is open during a fresh onCreate, so both calls find null fields and return.
        this.closeTagDetail(this);
        this.closeTagSelect(this);
        // Restores the saved range. updateDistanceLabel then brings the button text and the radar
        // in line with it.
        this.currentDisplayRange = prefs.getInt("DisplayRange", this.displayRange1);
        this.updateDistanceLabel();
        AppUtils.releaseMemory(this);
    }

    @Override
    protected final void onDestroy() {
        // Unregisters first, so no navigation or campaign callback reaches views that are about to
        // be released.
        NavigationSettings.getEventManager().removeListener(this);
        NavigationSettings.getEventManager().removeCampaignListener(this);
        this.tagViews.clear();
        try {
            // Each cleanup stage has its own try, so a failure in one stage still lets the later
            // stages and super.onDestroy run.
            removeCameraView();
        } catch (Exception ex2) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onDestroy0", ex2);
        }
        try {
            // Detaches the icon bitmaps from the pool views before the bitmaps are recycled, and
            // empties every slot.
            for (int i = 0; i < this.tagViewPool.length; i++) {
                this.tagViewPool[i].getTagImage().setImageBitmap(null);
                this.tagViewPool[i] = null;
            }
        } catch (Exception ex22) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onDestroy1", ex22);
        } catch (Error err2) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onDestroy1", err2);
        }
        try {
            // Bitmaps are recycled only after their image views have been given null. A recycled
            // bitmap still held by a view would fail when drawn.
            this.tagIcon1.recycle();
            this.tagIcon2.recycle();
            this.tagIcon3.recycle();
            this.tagIcon4.recycle();
            this.tagIcon5.recycle();
            this.tagIcon6.recycle();
            this.tagIcon7.recycle();
            this.tagIcon8.recycle();
            this.tagIcon9.recycle();
            this.directionIcon.setImageBitmap(null);
            if (this.rotatedArrowBitmap != null) {
                this.rotatedArrowBitmap.recycle();
            }
            this.arrowBitmap.recycle();
            this.unknownTurnIcon.recycle();
            this.antennaImage.setImageBitmap(null);
            this.antennaIconNone.recycle();
            this.antennaIconWeak.recycle();
        } catch (Exception ex22x) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onDestroy2", ex22x);
        } catch (Error err22) {
            AppLogger.getInstance();
            AppLogger.logException("ARActivity.onDestroy2", err22);
        }
        // Called last, after all cleanup, whatever the cleanup stages threw.
        super.onDestroy();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Remembers the menu's position, so the rebuilt menu goes back at the same depth in
        // frameLayout.
        int filterIndex = this.frameLayout.indexOfChild(this.filterMenu);
        this.frameLayout.removeView(this.filterMenu);
        AppUtils.updateSelection();
        this.filterMenu = AppUtils.createFilterLayout(this, AppUtils.createFilter(this), null);
        try {
            // If inserting at the old index throws, the menu is appended at the end instead.
            this.frameLayout.addView(this.filterMenu, filterIndex);
        } catch (Exception e) {
            this.frameLayout.addView(this.filterMenu);
        }
        // Started on every onStart and cancelled in onStop, so the timers run only while the
        // activity is started.
        this.orientationTimer.start();
        this.locationTimer.start();
    }

    @Override
    protected final void onStop() {
        // Cancelled before the base onStop runs.
        this.orientationTimer.cancel();
        this.locationTimer.cancel();
        super.onStop();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while a counted dialog is open.
        if(!this.isOverlayOpen())
        {
            try
            {
                // calculate the coordinate
                int left = (int)event.getX();
                int top = (int)event.getY();
                debugLabel.setText("Debug:left=" + Integer.toString(left) + "/top=" + Integer.toString(top));
                // collect the tags under the touch point
                List tags = new ArrayList();
                // Widens each tag's hit box by 20 scaled-density units on every side. At a density
                // of 2 that is 40 px.
                float touchBasePos = 20 * NavigationSettings.getScaledDensity();

                for (int i = 0; i < tagViews.size(); i++)
                {
                    TagView tagParentView = (TagView)this.tagViews.get(i);
                    MenuItemView item = tagParentView.getLabel();
                    CampaignData tag = item.getItem();
                    // Uses the same filter as updateTags, with the goal id, so tags the filter
                    // rejects are never hit.
                    if (AppUtils.isFilteredOut(tag, selectedRoute.getEndTime()) == true) {
                        continue;
                    }
                    // The box uses the tag's padding as its origin and the tag's scaled size, plus
                    // the margin. Both axes are strict comparisons, so a touch exactly on an edge
                    // misses.
                    float x1 = tagParentView.getPaddingLeft() - touchBasePos;
                    float x2 = tagParentView.getPaddingLeft() + tagParentView.getScaledWidth() + touchBasePos;
                    float y1 = tagParentView.getPaddingTop() - touchBasePos;
                    float y2 = tagParentView.getPaddingTop() + tagParentView.getScaledHeight() + touchBasePos;
                    // check if x1 < point[0] < x2 && y1 < point[1] < y2
                    if(x1 < (float)left && x2 > (float)left)
                    {
                        if(y1 < (float)top && y2 > (float)top)
                        {
                            tags.add(tag);
                        }
                    }
                }

                // no tag was hit
                if(tags.size() == 0)
                    return false;

                // a single tag is shown directly, several in a selection list
                if(tags.size() == 1)
                {
                    // generate the item detail view
                    CampaignData tag = (CampaignData)tags.get(0);
                    // A single hit opens the campaign or detail view through tagTouchEvent, which
                    // logs its own failures.
                    tagTouchEvent(tag);
                    return false;
                }
                else
                {
                    // force the garbage collection
                    System.gc();
                    // close the open dialogs
                    closeTagDetail(this);
                    // Clears the other dialogs, including the video panel, before the selection
                    // list opens.
                    closeTagSelect(this);
                    closeInfoPanel(this);
                    closeVideoPanel(this);
                    // size of the view
                    int width = NavigationSettings.getScreenWidth() - 40;
                    int height = NavigationSettings.getScreenHeight() - 40;
                    // generate the view
                    ARItemSelectListener listener = new ARItemSelectListener(this);
                    // The list shows every hit tag. Choosing one goes through
                    // ARItemSelectListener.
                    this.tagSelectView = new TagSelectView(this, tags, listener, width, height);
                    this.tagSelectView.setCloseListener(new ARHideClickListener(this));
                    this.tagSelectView.setPadding(20, 20, 0, 0);
                    // shows
                    this.frameLayout.addView(this.tagSelectView, Layouts.wrapContentParams);
                    // The selection list counts in isOverlayOpen, so further touches are ignored
                    // until it closes.
                    return false;
                }
            }
            catch(Exception ex)
            {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.onTouch:", ex);
            }
            catch(Error error)
            {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.onTouch:", error);
            }
        }

        // Every path returns false, so the touch is never reported as consumed.
        return false;
    }

}
