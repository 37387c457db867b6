/*
 * Shows progress along one route, found by the id passed in the intent extra "SelectedRouteID".
 * onCreate builds a passed and remaining distance and time summary near the bottom of the screen,
 * plus a scrolling column above it. addSectionViews fills that column with a start row, one row
 * per route point whose campaign is found, and a goal row, each coloured by how far the route has
 * progressed. Tapping a point row leads to a spot card; the static helpers take the activity as a
 * Context and swap the card and its photo, video and tag panels in and out of frameLayout. The
 * loading animations added to rows are tracked so finish can hide them.
 */
package info.sybevex.komoro.navigation.route;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.dialog.TagSelectView;
import info.sybevex.komoro.navigation.dialog.VideoPanel;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.MovieView;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RouteDetailActivity extends FrameBaseActivity {
    /**
     * Scrolling container that holds sectionLayout, with indicator images set at its top and
     * bottom.
     */
    private ScrollIndicatorLayout scrollView = null;
    /**
     * Vertical column that every addSectionView call appends to; it must be created before
     * addSectionViews runs.
     */
    private LinearLayout sectionLayout = null;
    /**
     * Ten units scaled by density and truncated by the cast, e.g. density 1.5 gives 15 pixels.
     */
    private int padding = (int)(10F * NavigationSettings.getScaledDensity());
    /**
     * Holds 0 until onCreate reads the intent extra; 0 is also the value used when the extra is
     * missing.
     */
    private long routeId = 0L;
    Activity activity = null;
    /**
     * These views are shown over frameLayout and are null while hidden; the static helpers test
     * them and reset them to null.
     */
    TagSelectView tagSelectView = null;
    ImagePanel imagePanel = null;
    SpotCard spotCard = null;
    VideoPanel videoPanel = null;
    /**
     * MovieView animations added to selected rows, hidden and emptied in finish.
     */
    private List loadingIcons = new ArrayList();

    /**
     * Splits a minute count into whole hours and leftover minutes with localized units between,
     * e.g. 135 gives 2, the hour unit, 15, the minute unit.
     */
    private String formatDuration(long totalMinutes) {
        String hour = getResources().getString(R.string.route_section_date);
        String minute = getResources().getString(R.string.route_section_minute);
        return (new StringBuilder()).append(totalMinutes / 60L).append(hour).append(totalMinutes % 60L).append(minute).toString();
    }

    /**
     * Does nothing when the route is not found. Rows are red by default, green for points past
     * currentIdx and orange for the one at currentIdx; once the goal is reached every row stays
     * red. With currentIdx 2, for example, the start row and point 1 are red, point 2 is orange
     * and marked selected, and point 3 is green. A currentIdx of -1 turns every row green.
     */
    private void addSectionViews() {
        Route route = NavigationSettings.getSpotManager().findRoute(routeId);
        if(route != null) {
            ArrayList locations = route.getAllPoints();
            boolean goalReached;
            int selectedIdx;
        	// An empty point list counts as not reached.
        	if(locations.size() > 0 && ((RoutePoint)locations.get(locations.size() - 1)).getStatus() == PassStatus.Passed) {
        		goalReached = true;
            	
            } else {
            	goalReached = false;
            }
            
            List routePoints = route.getPointIds();
            int currentIdx = route.getPassedCount();
            
            long requiredTime = 0L;
            long sightseenTime = 0L;
            // Index into getSections(), not a row number; only found points advance it.
            selectedIdx = 0;
            
        	// Section 0 feeds the start row: getRequiredTime() as required time and getSightseeingTime() as
        	// sightseen time. Later sections are used one per found point.
        	if(route.getSections().size() > 0) {
        		requiredTime = ((RouteState)route.getSections().get(0)).getRequiredTime();
        		sightseenTime = ((RouteState)route.getSections().get(0)).getSightseeingTime();
        		// Section 0 is taken by the start row, so the first found point reads section 1.
        		selectedIdx = 1;
        	}
        	
            boolean selected = false;
            int barColor = Color.argb(255, 192, 0, 0);
            // Empty branch: once the goal is reached, the start row keeps the red colour.
            if(goalReached) {
            	
            } else if (currentIdx == -1) {
            	barColor = Color.argb(255, 0, 192, 0);
            	
            } else if (currentIdx == 0) {
            	barColor = Color.argb(255, 255, 192, 128);
            	selected = true;
            }
            
            // hideSightseen is true, so the start row shows at most its required time;
            // routePointId 0 is passed because the row is not clickable.
            addSectionView(getResources().getString(R.string.route_detail_route_start), requiredTime, sightseenTime, true, false, barColor, selected, 0L);
            
            int index = 1;
            for(Iterator i = routePoints.iterator(); i.hasNext();) {
            	long routePointId = ((Long)i.next()).longValue();
            	barColor = Color.argb(255, 192, 0, 0);
            	selected = false;
                
                if(goalReached) {
                	
                } else if(index > currentIdx) {
                	barColor = Color.argb(255, 0, 192, 0);
                	
                } else if(index == currentIdx) {
                	barColor = Color.argb(255, 255, 192, 128);
                	selected = true;
                }
                
                // index advances before the lookup, so a point whose campaign is not found still
                // takes up its position for colouring, though it gets no row and uses no section.
                index += 1;
                CampaignData point = NavigationSettings.getSpotManager().findTag(routePointId);
                if(point != null) {
                	// Both are cleared, so a point past the last section shows no times.
                	requiredTime = 0L;
                	sightseenTime = 0L;
                	
                	// Sections are consumed in order by found points only; once they run out,
                	// later rows show no times.
                	if(route.getSections().size() > selectedIdx) {
                		requiredTime = ((RouteState)route.getSections().get(selectedIdx)).getRequiredTime();
                		sightseenTime = ((RouteState)route.getSections().get(selectedIdx)).getSightseeingTime();
                		selectedIdx += 1;
                	}
                	
                	addSectionView(point.getSummary(), requiredTime, sightseenTime, false, false, barColor, selected, routePointId);
                }
            }
            
            // hideDetail is true, so the goal row shows only its title and the bar colour 0 is
            // never drawn.
            addSectionView(getResources().getString(R.string.route_detail_route_goal), 0L, 0L, true, true, 0, false, 0L);
        }
    }

    // Closes any open panels and shows a spot card for the given campaign.
    static void showSpotCard(Context context, CampaignData campaign) {
        System.gc();
        // The context must be a RouteDetailActivity; any other Context fails the cast.
        RouteDetailActivity activity = (RouteDetailActivity) context;
        // The photo and movie panels go first, while the card they show over is still there.
        removeImagePanel(context);
        removeVideoPanel(context);
        removeSpotCard(context);
        // Any open tag view is detached, released and cleared before the card is added.
        if(activity.tagSelectView != null) {
            activity.frameLayout.removeView(activity.tagSelectView);
            activity.tagSelectView.release();
            activity.tagSelectView = null;
        }
        // Sized and padded like the map's video panel: 40 smaller per axis, with 20 padding at the
        // left and top.
        int width = NavigationSettings.getScreenWidth() - 40;
        int height = NavigationSettings.getScreenHeight() - 40;
        activity.spotCard = new SpotCard(activity, campaign, width, height, (byte) 0);
        activity.spotCard.setPadding(20, 20, 0, 0);
        activity.spotCard.setCloseListener(new RouteDetailHelpClickListener());
        activity.spotCard.setPhotoListener(new RouteDetailMessageClickListener());
        activity.spotCard.setMovieListener(new RouteMessageClickListener());
        activity.frameLayout.addView(activity.spotCard, Layouts.wrapContentParams);
    }

    /**
     * Does nothing when no card is shown; otherwise it releases the card, detaches it and clears
     * the field so showSpotCard can add a new one.
     */
    static void removeSpotCard(Context context) {
        RouteDetailActivity activity = (RouteDetailActivity) context;

        if(activity.spotCard != null) {
            activity.spotCard.release();
            activity.frameLayout.removeView(activity.spotCard);
            activity.spotCard = null;
        }
    }

    /**
     * Detaches the photo panel if one is open, then makes the spot card visible again; the second
     * check shows the card even when no photo panel was open.
     */
    static void removeImagePanel(Context context) {
        RouteDetailActivity activity = (RouteDetailActivity) context;
        if(activity.imagePanel != null) {
            activity.frameLayout.removeView(activity.imagePanel);
            activity.imagePanel = null;
            activity.spotCard.setVisibility(View.VISIBLE);
        }
        if(activity.spotCard != null) {
            activity.spotCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hideSightseen drops the sightseen line, which is also dropped when the time is 0. A required
     * time of 0 or less leaves an empty label. hideDetail leaves out the whole bar-and-time row,
     * and showLoading adds an animation to that row.
     */
    private void addSectionView(String title, long requiredTime, long sightseenTime, boolean hideSightseen, boolean hideDetail, int barColor, boolean showLoading, long routePointId) {
        int textColor = Color.argb(255, 64, 64, 64);
        String minuteUnit = getResources().getString(R.string.route_section_minute);
        LinearLayout section = new LinearLayout(this);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setGravity(Gravity.TOP | Gravity.LEFT);
        section.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        section.setPadding(padding, 0, padding * 3, 0);
        
        // Start and goal rows are matched by their resource strings. Only the other
        // rows are clickable, tagged with the campaign looked up by routePointId.
        if(!getResources().getString(R.string.route_detail_route_start).equals(title) && !getResources().getString(R.string.route_detail_route_goal).equals(title)) {
        	section.setClickable(true);
        	// The tag is whatever findTag returns for routePointId; RouteDetailTagClickListener
        	// receives it through the view.
        	section.setTag(NavigationSettings.getSpotManager().findTag(routePointId));
        	section.setOnClickListener(new RouteDetailTagClickListener(this));
        }
        
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(5, 2, 0, 2);
        titleLayout.setBackgroundResource(R.drawable.title_bg);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(NavigationSettings.getTextSize2());
        titleView.setLayoutParams(Layouts.wrapContentParams);
        TextView sightseenView = new TextView(this);
        String sightseenLabel = getResources().getString(R.string.route_detail_sightseen_time);
        sightseenView.setText((new StringBuilder()).append(sightseenLabel).append(sightseenTime).append(minuteUnit).toString());
        sightseenView.setPadding(padding, padding, 0, 0);
        sightseenView.setTextColor(textColor);
        sightseenView.setTextSize(NavigationSettings.getSmallTextSize());
        sightseenView.setLayoutParams(Layouts.wrapContentParams);
        titleLayout.addView(titleView);
        // The sightseen view is built in every case but attached only when both conditions hold.
        if(!hideSightseen && sightseenTime != 0L) {
            titleLayout.addView(sightseenView);
        }
        TextView requiredView = new TextView(this);
        String requiredLabel = getResources().getString(R.string.route_detail_required_time);
        // An empty text still keeps its padding, so the bar row height stays the same.
        if(requiredTime > 0L) {
            requiredView.setText((new StringBuilder()).append(requiredLabel).append(requiredTime).append(minuteUnit).toString());
        } else {
            requiredView.setText("");
        }
        requiredView.setPadding(padding, padding, padding, padding);
        requiredView.setTextColor(textColor);
        requiredView.setTextSize(NavigationSettings.getSmallTextSize());
        requiredView.setLayoutParams(Layouts.wrapContentParams);
        
        View barView = new View(this);
        barView.setBackgroundColor(barColor);
        LinearLayout detailLayout = new LinearLayout(this);
        detailLayout.setOrientation(LinearLayout.HORIZONTAL);
        detailLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        detailLayout.setPadding(padding, 0, 0, 0);
        detailLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The colour bar is 10 by 80 units scaled by density, e.g. 20 by 160 pixels at density 2.
        detailLayout.addView(barView, (int)(10F * NavigationSettings.getScaledDensity()), (int)(80F * NavigationSettings.getScaledDensity()));
        detailLayout.addView(requiredView);
        if(showLoading) {
        	MovieView loading = new MovieView(this);
        	loading.loadMovie(R.drawable.loading_pen);
        	
        	BitmapFactory.Options opts = new BitmapFactory.Options();
    		// With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight
    		// without loading pixels, and the animation is sized from them.
    		opts.inJustDecodeBounds = true;
    		BitmapFactory.decodeResource(getResources(), R.drawable.loading_pen, opts);
    		detailLayout.addView(loading, new LinearLayout.LayoutParams(opts.outWidth, opts.outHeight));
    		// Kept so finish can hide the animation.
    		loadingIcons.add(loading);
        }
        
        section.addView(titleLayout);
        if(!hideDetail) {
            section.addView(detailLayout);
        }
        sectionLayout.addView(section);
    }

    /**
     * Mirrors removeImagePanel, but releases the video panel before detaching it; the spot card is
     * shown again afterwards.
     */
    static void removeVideoPanel(Context context) {
        RouteDetailActivity activity = (RouteDetailActivity) context;
        if(activity.videoPanel != null) {
            activity.videoPanel.release();
            activity.frameLayout.removeView(activity.videoPanel);
            activity.videoPanel = null;
            activity.spotCard.setVisibility(View.VISIBLE);
        }
        if(activity.spotCard != null) {
            activity.spotCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores delay and always passes 1000 to the base class.
     */
    protected final void setFinishDelay(int delay) {
        super.setFinishDelay(1000);
    }

    /**
     * Hides every tracked animation and empties the list before the base finish runs.
     */
    public void finish() {
    	if(loadingIcons.size() > 0) {
    		for(Iterator i = loadingIcons.iterator(); i.hasNext();) {
    			((MovieView)i.next()).setVisibility(View.INVISIBLE);
    		}
    		// Removing the list's own contents leaves it empty.
    		loadingIcons.removeAll(loadingIcons);
    	}
        super.finish();
    }

	/**
	 * The panels and summary are added to this same frameLayout.
	 */
	public final ViewGroup getContainer() {
		return frameLayout;
	}
	
	/**
	 * Order matters here: the summary is added to frameLayout before mainLayout, and sectionLayout
	 * must exist and sit inside scrollView before addSectionViews fills it. The back button is
	 * added last.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activity = this;
		
		frameLayout.setBackgroundResource(R.drawable.bg_sky);
        
        addTitle(R.string.route_detail_title);
        // With the extra missing, routeId is 0; if no route has that id, neither the summary nor
        // any rows are built.
        routeId = getIntent().getLongExtra("SelectedRouteID", 0L);
        scrollView = new ScrollIndicatorLayout(this);
        Bitmap topImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
        Bitmap bottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
        scrollView.setTopImage(topImage);
        scrollView.setBottomImage(bottomImage);
        scrollView.setPadding(padding, padding, padding, padding);
        scrollView.setScrollBarStyle(0x1000000);
        scrollView.setLayoutParams(Layouts.matchParentParams);
        sectionLayout = new LinearLayout(this);
        sectionLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
        
        Route route = NavigationSettings.getSpotManager().findRoute(routeId);
        if(route != null) {
        	long totalDistance = route.getTotalDistance();
        	long passesDistance = route.getPassedDistance();
        	
        	// margin_t pushes the summary down to a band 14, 30 and 7 scaled units above the
        	// bottom, e.g. at unit scale an 800-high screen gives 749.
        	int margin_b = AppUtils.scale(14);
        	int margin_t = NavigationSettings.getScreenHeight() - margin_b - AppUtils.scale(30) - AppUtils.scale(7);
        	LinearLayout travelInfo = new LinearLayout(this);
        	travelInfo.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	travelInfo.setOrientation(LinearLayout.HORIZONTAL);
        	travelInfo.setPadding(7, margin_t, 0, 0);
        	  
        	LinearLayout left = new LinearLayout(this);
        	left.setLayoutParams(Layouts.wrapContentParams);
        	left.setOrientation(LinearLayout.VERTICAL);
        	  
        	LinearLayout right = new LinearLayout(this);
        	right.setLayoutParams(Layouts.wrapContentParams);
        	right.setOrientation(LinearLayout.VERTICAL);
        	right.setPadding(AppUtils.scale(10), 0, 0, 0);
        	  
        	// Despite the name, this holds the passed distance, converted from metres to
        	// kilometres with two decimals in the default locale, e.g. 12345 gives 12.35.
        	String totalDistance_v = String.format("%.2f", ((double)passesDistance / 1000));
        	String label1 = getResources().getString(R.string.route_detail_distance);
        	TextView distanceView = new TextView(this);
        	distanceView.setText((new StringBuilder()).append(label1).append(totalDistance_v).append("km").toString());
        	distanceView.setTextColor(Color.BLACK);
        	distanceView.setTextSize(NavigationSettings.getSmallTextSize());
        	  
        	label1 = getResources().getString(R.string.route_detail_time);
        	// Elapsed time is the absolute gap in milliseconds between now and getSelectedTime(),
        	// or 0 when no time is set.
        	long v = 0;
        	if(route != null && route.getSelectedTime() > 0) {
        		Date now = new Date();
        		v = Math.abs(now.getTime() - route.getSelectedTime());
        	}
        	
        	// Integer division to whole minutes, e.g. 5,400,000 ms gives 90, formatted as 1 hour
        	// and 30 minutes.
        	v = v / 1000 / 60;
        	totalDistance_v = formatDuration(v);
        	TextView passesTimeView = new TextView(this);
        	passesTimeView.setText((new StringBuilder()).append(label1).append(totalDistance_v).toString());
        	passesTimeView.setTextColor(Color.BLACK);
        	passesTimeView.setTextSize(NavigationSettings.getSmallTextSize());
        	  
        	// The remaining distance is total minus passed, e.g. 20000 minus 12500 gives 7.50 km.
        	double d = totalDistance - passesDistance;
        	totalDistance_v = String.format("%.2f", (d / 1000));
        	label1 = getResources().getString(R.string.route_detail_goal_distance);
        	TextView goalDistanceView = new TextView(this);
        	goalDistanceView.setText((new StringBuilder()).append(label1).append(totalDistance_v).append("km").toString());
        	goalDistanceView.setTextColor(Color.BLACK);
        	goalDistanceView.setTextSize(NavigationSettings.getSmallTextSize());
        	
        	label1 = getResources().getString(R.string.route_detail_goal_time);
        	// getRemainingTime() is formatted as a count of minutes.
        	v = route.getRemainingTime();
        	totalDistance_v = formatDuration(v);
        	TextView goalTimeView = new TextView(this);
        	goalTimeView.setText((new StringBuilder()).append(label1).append(totalDistance_v).toString());
        	goalTimeView.setTextColor(Color.BLACK);
        	goalTimeView.setTextSize(NavigationSettings.getSmallTextSize());
        	  
        	left.addView(distanceView, Layouts.wrapContentParams);
        	left.addView(passesTimeView, Layouts.wrapContentParams);
        	  
        	right.addView(goalDistanceView, Layouts.wrapContentParams);
        	right.addView(goalTimeView, Layouts.wrapContentParams);
        	  
        	travelInfo.addView(left);
        	travelInfo.addView(right);
        	  
        	frameLayout.addView(travelInfo, Layouts.wrapContentParams);
        }
        
        scrollView.addView(sectionLayout);
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding of header height keeps the list below the title.
        mainLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
        // The height subtracts the header and the same 14, 30 and 7 band as margin_t, so the list
        // ends exactly where the summary's top padding ends. The width leaves 7 scaled units on
        // each side.
        mainLayout.addView(scrollView, new LinearLayout.LayoutParams(
        		NavigationSettings.getScreenWidth() - (AppUtils.scale(7) * 2),
        		NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(14) - AppUtils.scale(30) - AppUtils.scale(7)
        ));
        frameLayout.addView(mainLayout);
        // Rows are built only after the scroll hierarchy is in place, since addSectionView appends
        // straight into sectionLayout.
        addSectionViews();
        addButton(R.string.back, new RouteDetailFinishClickListener(this));
    }
}
