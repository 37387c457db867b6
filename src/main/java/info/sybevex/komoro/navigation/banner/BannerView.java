/*
 * Banner strip that shows banner pages in a transparent WebView, rotates through them on a timer
 * and opens the current item's link with an ACTION_VIEW intent on tap. loadItems builds the items
 * either from spot manager tags that have both a banner URL and a banner link, or from three
 * bundled demo pages when Generic/DemoMode is non-zero. The current index lives in the static
 * states map under stateKey; the constructor always uses key 2, so every BannerView shares one
 * index, which BannerTimer advances and onClick reads. The timer stops while the window is hidden
 * and starts again when it becomes visible.
 */
package info.sybevex.komoro.navigation.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.util.ArrayList;
import java.util.HashMap;

public final class BannerView extends LinearLayout implements View.OnClickListener {

    // rotation state shared between banner instances, keyed by stateKey
    static HashMap states = new HashMap();
    private Context context = null;
    BannerItem[] items = null;
    WebView webView = null;
    private TickHandler timer = null;
    /**
     * Always 2 once constructed, so all instances share a single BannerState.
     */
    int stateKey = 0;
    private Handler handler;

    /**
     * The top padding is height minus the banner height, which places the strip at the bottom of
     * an area height pixels tall; getBannerHeight returns the same value.
     */
    public BannerView(Context context, int leftPadding, int height, BannerItem[] items) {
        super(context);
        this.context = context;
        this.stateKey = 2;
        this.items = items;
        // The state survives across instances, so a new banner keeps the existing index, though
        // the constructor still shows items[0] first.
        if (!states.containsKey(stateKey)) {
            states.put(stateKey, new BannerState(this));
        }
        webView = AppUtils.createWebView(context);
        // Pages loaded in the web view reach the bridge under the name android.
        webView.addJavascriptInterface(new BannerJsBridge(this), "android");
        // Starts the page at 100 percent zoom.
        webView.setInitialScale(100);
        handler = new Handler();
        this.setPadding(leftPadding, height - AppUtils.scale(49), 0, 0);
        // A fully transparent background lets whatever lies behind the strip show through.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        addView(webView, -2);
        // Taps on the web view reach onClick, which opens the current item's link.
        webView.setOnClickListener(this);

        if (items != null && items.length > 0) {
            webView.loadUrl(items[0].getUrl());
        }

        // The rotation interval comes from Banner/Interval, default 3000, and the timer starts at
        // once.
        final ConfigReader settings = NavigationSettings.getSettingsStore();
        int interval = settings.getInt("Banner/Interval", 3000);
        timer = new BannerTimer(this, interval);
        timer.start();
    }

    /**
     * In mode 0, tags missing either the URL or the link are skipped, so the result may be an
     * empty array. Any other mode returns the three demo pages, each using its asset page as both
     * URL and link.
     */
    public static BannerItem[] loadItems() {
        BannerItem[] demo_items;
        final ConfigReader settings = NavigationSettings.getSettingsStore();
        int mode = settings.getInt("Generic/DemoMode", 0);
        if (mode == 0) {
            ArrayList dest = new ArrayList();
            for (final CampaignData item : (ArrayList<CampaignData>) NavigationSettings.getSpotManager().getTags()) {
                String url = item.getBannerUrl();
                String link = item.getBannerLink();
                if (url != null && link != null && url.length() > 0 && link.length() > 0) {
                    BannerItem i = new BannerItem();
                    i.setUrl(url);
                    i.setLink(link);
                    dest.add(i);
                }
            }
            return (BannerItem[]) dest.toArray(new BannerItem[0]);
        } else {
            demo_items = new BannerItem[]{new BannerItem(),new BannerItem(),new BannerItem()};
            demo_items[0].setUrl("file:///android_asset/lunch.html");
            demo_items[0].setLink("file:///android_asset/lunch.html");
            demo_items[1].setUrl("file:///android_asset/hotel.html");
            demo_items[1].setLink("file:///android_asset/hotel.html");
            demo_items[2].setUrl("file:///android_asset/shop.html");
            demo_items[2].setLink("file:///android_asset/shop.html");
            return demo_items;
        }
    }

    /**
     * Matches the height subtracted in the constructor's padding, so callers can reserve exactly
     * the strip.
     */
    public static int getBannerHeight() {
        return AppUtils.scale(49);
    }

    /**
     * Example: with the shared index at 2 and only two items in this banner, the tap is ignored.
     */
    @Override
    public final void onClick(View v) {
        BannerState state = (BannerState) states.get(this.stateKey);
        int index = state.index;
        // The shared index may lie past this banner's items.
        if (index < items.length && items[index] != null) {
            String link = items[index].getLink();
            if (link != null && link.length() > 0) {
                Uri url = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Hiding the window cancels the rotation timer and showing it starts the timer again, before
     * the event is passed on to the superclass.
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        switch (visibility) {
            case GONE:
            case INVISIBLE:
                timer.cancel();
                break;
            case VISIBLE:
                timer.start();
                break;
        }
        super.onWindowVisibilityChanged(visibility);
    }


}
