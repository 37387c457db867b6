/*
 * Lists the selected routes as cards inside a scrolling layout. Each card has a framed thumbnail,
 * the route's name and label, a detail button and a start button. setupContent builds the
 * container, root, scroll view and list layout. onCreate then loads the shared bitmaps and frame
 * size before addRouteViews fills the list, and it shows an OK dialog when no route is selected.
 * Thumbnails load on TimedThreads with RouteImageCallback, tracked in imageLoaders; onDestroy
 * waits for those threads before it clears image views and recycles route and frame bitmaps. A
 * start button press records the chosen route and opens the route map.
 */
package info.sybevex.komoro.navigation.route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.TimedThread;
import info.sybevex.komoro.navigation.dialog.OkDialog;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.map.RouteMapActivity;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.util.ArrayList;
import java.util.Date;

public class RouteSelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public final ViewGroup getContainer() {
		return container;
	}

	protected FrameLayout container = null;
	Activity activity = null;
	
	/**
	 * Builds one card for each route whose isSelected() is true, appends it to routeListLayout and
	 * returns how many were added; onCreate treats 0 as the empty case. imageWidth, imageHeight
	 * and the shared bitmaps must already be set, or the cards use the 10-pixel defaults and null
	 * bitmaps.
	 */
	private int addRouteViews(){
		int count = 0;
		ArrayList routes = NavigationSettings.getSpotManager().getRoutes();
		for (int i = 0; i < routes.size(); i++){
			if (((Route)routes.get(i)).isSelected()){
				Route route = (Route)routes.get(i);
				AppUtils.releaseMemory(this);
				LinearLayout parent = new LinearLayout(this);
				parent.setOrientation(LinearLayout.VERTICAL);
				parent.setPadding(AppUtils.scale(4), AppUtils.scale(4), AppUtils.scale(4), AppUtils.scale(4));
				FrameLayout frameLayout = new FrameLayout(this);
				frameLayout.setBackgroundResource(R.drawable.route_select_back);
				frameLayout.setPadding(0, 0, 0, 0);
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.LEFT);
				layout.setPadding(0, 0, 0, 0);
				LinearLayout layout2;
				LinearLayout layout3;
				// create pictures
				{
					layout2 = new LinearLayout(this);
					layout2.setOrientation(LinearLayout.HORIZONTAL);
					layout2.setGravity(Gravity.LEFT);
					layout2.setPadding(AppUtils.scale(8), AppUtils.scale(8), AppUtils.scale(8), AppUtils.scale(8));
					// image with frame overlay
					{
						FrameLayout frame = new FrameLayout(this);
						{
							LinearLayout layout4 = new LinearLayout(this);
							layout4.setOrientation(LinearLayout.VERTICAL);
							layout4.setGravity(Gravity.CENTER);
							layout4.setPadding(AppUtils.scale(8), AppUtils.scale(8), AppUtils.scale(8), AppUtils.scale(8));
							ImageView image = new ImageView(this);

							// Route.getPath() returns an empty string rather than null when the
							// route has no path, so the empty check is the case that shows
							// noImageBitmap.
							if (route.getPath() == null || route.getPath().equals("")){
								image.setImageBitmap(noImageBitmap);
							}else{
								// The transparent placeholder stays until the background load
								// fills this view, and the started thread is kept in imageLoaders
								// so onDestroy can wait for it.
								image.setImageBitmap(transparentBitmap);
								
								// load image
								TimedThread t = new TimedThread(
										new RouteImageCallback(this, image, route),
										this);
								t.start();
								imageLoaders.add(t);
							}
							// Every thumbnail view is recorded so onDestroy can detach its bitmap.
							imageViews.add(image);
							// The inner image sits 8 scaled pixels inside the frame on each side,
							// so it is the frame size minus twice that in each direction.
							layout4.addView(image, this.imageWidth - AppUtils.scale(8) * 2, this.imageHeight - AppUtils.scale(8) * 2);
							frame.addView(layout4, Layouts.wrapContentParams);
						}
						// frame overlay
						{
							// Added after the image, so the frame bitmap is drawn on top of the
							// thumbnail.
							ImageView image = new ImageView(this);
							image.setImageBitmap(frameBitmap);
							frame.addView(image, Layouts.wrapContentParams);
						}
						layout2.addView(frame, this.imageWidth, this.imageHeight);
					}
				}
				// right frame contains text and buttons
				{
					layout3 = new LinearLayout(this);
					layout3.setOrientation(LinearLayout.VERTICAL);
					layout3.setPadding(0, AppUtils.scale(7), 0, AppUtils.scale(7));
					{
						TextView text = new TextView(this);
						text.setLines(1);
						text.setText(route.getName());
						text.setTextColor(Color.WHITE);
						text.setTextSize(NavigationSettings.getTextSize2() * 1.08f);
						layout3.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					}
					LinearLayout layout3_2 = new LinearLayout(this);
					layout3_2.setOrientation(LinearLayout.HORIZONTAL);
					layout3_2.setPadding(0, AppUtils.scale(14), 0, 0);
					// right frame left elements --------
					{
						TextView text = new TextView(this);
						text.setText(route.getLabel());
						text.setTextColor(Color.WHITE);
						text.setTextSize(NavigationSettings.getTextSize2());
						// Label width is the screen width minus the thumbnail column, the 100-wide
						// buttons, the card padding and the button column's left padding, all
						// scaled. Example: if scale returned its argument, a 480 screen and
						// imageWidth 120 give 480-120-16-16-100-8-8 = 212.
						layout3_2.addView(text, NavigationSettings.getScreenWidth() - this.imageWidth - AppUtils.scale(8)*2 - AppUtils.scale(8)*2 - AppUtils.scale(100) - AppUtils.scale(4)*2 - AppUtils.scale(8), LayoutParams.WRAP_CONTENT);
					}
					// right frame right elements -------
					{
						LinearLayout layout4 = new LinearLayout(this);
						layout4.setOrientation(LinearLayout.VERTICAL);
						layout4.setPadding(AppUtils.scale(8), 0, 0, 0);
						{
							RouteButton button = new RouteButton(this);
							button.setRoute(route);
							button.setMinimumWidth(AppUtils.scale(100));
							// The detail button opens the route through RouteDetailOpenListener,
							// while the start button below is handled by this activity's onClick.
							button.setOnClickListener(new info.sybevex.komoro.navigation.route.RouteDetailOpenListener(this));
							button.setText(R.string.route_detail);
							button.setTextSize(NavigationSettings.getTextSize2());
							button.setBackgroundResource(R.drawable.background_button);
							layout4.addView(button, Layouts.wrapContentParams);
							View v = new View(this);
							int padding = AppUtils.scale(4);
							layout4.addView(v, padding, padding);
							button = new RouteButton(this);
							button.setRoute(route);
							button.setMinimumWidth(AppUtils.scale(100));
							button.setOnClickListener(this);
							button.setText(R.string.navistart);
							button.setTextSize(NavigationSettings.getTextSize2());
							button.setBackgroundResource(R.drawable.background_button);
							layout4.addView(button, Layouts.wrapContentParams);
						}
						layout3_2.addView(layout4, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
					layout3.addView(layout3_2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
				}
				// line the elements
				layout.addView(layout2, this.imageWidth + AppUtils.scale(8)*2, this.imageHeight + AppUtils.scale(8)*2);
				layout.addView(layout3, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// frame 
				frameLayout.addView(layout, NavigationSettings.getScreenWidth(), this.imageHeight + AppUtils.scale(8) * 2 + AppUtils.scale(4) * 2);
				// The card row just added is the full screen width and imageHeight plus 8*2 and
				// 4*2 scaled pixels tall, matching the thumbnail column and the card padding.
				parent.addView(frameLayout, Layouts.matchParentParams);
				AppUtils.releaseMemory(this);
				// view is ready to use
				routeListLayout.addView(parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				count ++;
			}
		}
		return count;
	}
	
	Bitmap noImageBitmap = null;
	@Override
	protected final void setupContent() {
		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(Layouts.matchParentParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundResource(R.drawable.route_select_disp_back);
		this.scrollView = new ScrollIndicatorLayout(this);
		// set scroll bar images
		Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		this.scrollView.setTopImage(b1);
		this.scrollView.setBottomImage(b2);
		this.scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		scrollView.setLayoutParams(Layouts.matchParentParams);
		// create list of content
		routeListLayout = new LinearLayout(this);
		routeListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		routeListLayout.setOrientation(LinearLayout.VERTICAL);
		// initialize layout structure
		rootLayout.addView(this.scrollView);
		this.scrollView.addView(this.routeListLayout);
		// bottom spacer
		LinearLayout l2 = new LinearLayout(this);
		int height = NavigationSettings.getScreenHeight();
		// The spacer is three fifths of the screen height with the division done first, so 800 and
		// 801 both give 480.
		this.scrollView.addView(l2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 5 * 3));
		container = new FrameLayout(this);
		container.addView(this.rootLayout, Layouts.matchParentParams);
		setContentView(container);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, RouteMapActivity.class);
		try{
			NavigationSettings.getBaseLocation().setLatitude(NavigationSettings.getLocationTracker().getLatitude());
			NavigationSettings.getBaseLocation().setLongitude(NavigationSettings.getLocationTracker().getLongitude());
			NavigationSettings.updateLocation(NavigationSettings.getBaseLocation());
			// Any view other than a RouteButton fails this cast and ends in the logging catch
			// below.
			RouteButton routeButton = (RouteButton)v;
			Date d = new Date();
			routeButton.getRoute().setSelectedTime(d.getTime());
			Activity activity = (Activity)v.getContext();
			intent.putExtra("SelectedRouteID", routeButton.getRoute().getId());
			prefs.putLong("SelectedRoute", routeButton.getRoute().getId());
			startIntent(activity, intent, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}catch (Exception e){
			AppLogger.getInstance().logException("RouteSelectActivity.onClick:", e);
		}catch (Error e){
			AppLogger.getInstance().logException("RouteSelectActivity.onClick:", e);
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.imageViews = new ArrayList();
		// container is created in setupContent, so that must have run before this line or it
		// throws a NullPointerException.
		container.setBackgroundColor(Color.WHITE);
		container.setBackgroundResource(R.drawable.route_select_disp_back);
		NavigationSettings.getSpotManager().getRoutes();
		// create no image
		noImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
		this.transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
		
		this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.route_select_image_frame);
		// Thumbnail size comes from the frame drawable's dimensions and replaces the 10 by 10
		// default before any card is built.
		int[] size = AppUtils.getImageSize(this.getResources(), R.drawable.route_select_image_frame);
		this.imageWidth = size[0];
		this.imageHeight = size[1];
		AppUtils.releaseMemory(this);
		LinearLayout ll;
		// With no selected routes, an OK dialog is centred over the container, and its button
		// opens the route map through RouteMapOpenListener.
		if (addRouteViews() == 0){
			TextView text = new TextView(this);
			text.setText(R.string.route_select_empty);
			text.setTextSize(NavigationSettings.getTextSize2());
			text.setTextColor(Color.WHITE);
			OkDialog dialog = new OkDialog(this, text);
			dialog.setOkText(" OK ");
			dialog.setOkListener(new RouteMapOpenListener(this));
			ll = new LinearLayout(this);
			ll.setGravity(Gravity.CENTER);
			ll.addView(dialog, Layouts.wrapContentParams);
			container.addView(ll, Layouts.matchParentParams);
		}
	}
	@Override
	protected void onDestroy(){
		// The loader threads are joined first, so each has finished before the bitmaps below are
		// detached and recycled.
		if (this.pendingLoader != null){
			try{
				this.pendingLoader.join();
			}catch (Exception e){
				AppLogger.getInstance().logException("RouteSelectActivity.onDestroy1:", e);
			}
			this.pendingLoader = null;
		}
		for (TimedThread t : (ArrayList<TimedThread>) this.imageLoaders){
			try{
				t.join();
			}catch (Exception e){
				AppLogger.getInstance().logException("RouteSelectActivity.onDestroy2:", e);
			}
		}
		this.imageLoaders.clear();
		if (this.imageViews != null){
			try{
				for (ImageView iv : (ArrayList<ImageView>) this.imageViews){
					// Views are detached from their bitmaps before the route images are recycled,
					// because a recycled bitmap must not be drawn.
					iv.setImageBitmap(null);
				}
				ArrayList routes = NavigationSettings.getSpotManager().getRoutes();
				for (Object o : routes){
					Route r = (Route)o;
					if (r.getImage() != null){
						// The image is set to null after recycling so the route no longer holds a
						// recycled bitmap.
						r.getImage().recycle();
						r.setImage(null);
					}
				}
			}catch (Exception e){
				AppLogger.getInstance().logException("RouteSelectActivity.onDestroy3:", e);
			}
			this.imageViews = null;
		}
		if (this.spareBitmap != null){
			this.spareBitmap.recycle();
			this.spareBitmap = null;
		}
		if (this.frameBitmap != null){
			this.frameBitmap.recycle();
			this.frameBitmap = null;
		}
		this.scrollView.clearImages();
		super.onDestroy();
	}
	private TimedThread pendingLoader = null;
	/**
	 * Threads started by addRouteViews to load thumbnails; onDestroy joins and then clears them.
	 */
	private ArrayList imageLoaders = new ArrayList();
	private LinearLayout rootLayout = null;
	private ScrollIndicatorLayout scrollView = null;
	private LinearLayout routeListLayout = null;
	private Bitmap transparentBitmap = null;
	private Bitmap spareBitmap = null; // never assigned
	private Bitmap frameBitmap = null;
	/**
	 * Default thumbnail size until onCreate reads the frame drawable's size.
	 */
	private int imageWidth = 10;
	private int imageHeight = 10;
	/**
	 * Null until onCreate creates it, and set back to null by onDestroy after each view's bitmap
	 * is cleared.
	 */
	private ArrayList imageViews = null;
}
