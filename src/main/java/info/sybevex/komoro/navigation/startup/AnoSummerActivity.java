/*
 * Builds a scrolling text screen entirely in onCreate: a sky background, a title, and a vertical
 * stack of DialogPanel views in a ScrollIndicatorLayout that carries top and bottom images. The
 * panels come in a fixed order: an intro, a titled panel with a FinishOnClickListener, a panel
 * from createDialog, seven pairs of body panels, a back panel, a closing titled panel, and a blank
 * spacer. The scroll container is wrapped in a padded vertical LinearLayout sized to the screen
 * below the header and added to the base frame layout. onDestroy clears the container's images and
 * drops the reference.
 */
package info.sybevex.komoro.navigation.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.DialogPanel;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;

public class AnoSummerActivity extends FrameBaseActivity {
    /**
     * Kept as a field so onDestroy can release its images; null before onCreate builds it and
     * after onDestroy.
     */
    private ScrollIndicatorLayout scrollContainer = null;

    @Override
    protected void onCreate(Bundle paramBundle) {
        // The base class setup runs before the inherited frameLayout is touched below.
        super.onCreate(paramBundle);

        this.frameLayout.setBackgroundResource(R.drawable.bg_sky);

        addTitle(R.string.natsu_title0);

        // 本文
        this.scrollContainer = new ScrollIndicatorLayout(this);
        // Both bitmaps are decoded once here and handed to the container; onDestroy calls
        // clearImages on it.
        Bitmap localBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
        Bitmap localBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
        this.scrollContainer.setTopImage(localBitmap1);
        this.scrollContainer.setBottomImage(localBitmap2);
        // Draws the scroll bar inside the container's padded area, adding padding for it.
        this.scrollContainer.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        // Passes 0 in the slot where the titled panels below pass a string id, with a null
        // listener.
        DialogPanel localDialogPanel = AppUtils.showDialog(this, 0, R.string.natsu_exp0, 0, null);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_title1, R.string.natsu_exp1, new FinishOnClickListener(this));
        // The titled and body panels below use getTextSize2() minus 2; for example, 16 gives 14.
        // The intro, createDialog and back panels keep their default size.
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        // createDialog takes only the activity, with no text or listener, and sits between the
        // first titled panel and the numbered pairs.
        localDialogPanel = AppUtils.createDialog(this);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        // Created once here but first attached to the back panel near the end.
        AnoSummerFinishListener localAnoSummerFinishListener = new AnoSummerFinishListener(this);

        // Seven pairs follow, N from 1 to 7: natsu_exp2_N_1 passes 1 as its last argument and
        // natsu_exp2_N_2 passes 0, all with a null listener.
        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_1_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_1_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_2_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_2_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_3_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_3_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_4_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_4_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_5_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_5_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_6_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_6_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_7_1, 0, null, 1);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_exp2_7_2, 0, null, 0);
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        // The back panel puts R.string.back in the body slot and carries the
        // AnoSummerFinishListener created above.
        localDialogPanel = AppUtils.showDialog(this, 0, R.string.back, localAnoSummerFinishListener, 0);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        // The closing titled panel uses an AnoSummerCloseListener, unlike the earlier titled
        // panel's FinishOnClickListener.
        localDialogPanel = AppUtils.showDialog(this, R.string.natsu_title3, R.string.natsu_exp3, new AnoSummerCloseListener(this));
        localDialogPanel.setBodyTextSize(NavigationSettings.getTextSize2() - 2.0F);
        this.scrollContainer.addView(localDialogPanel, Layouts.matchParentParams);

        LinearLayout localLinearLayout1 = new LinearLayout(this);
        // An empty spacer after the last panel, three fifths of the screen tall, matching the
        // parent width. The division truncates first, so a height of 1283 gives 256 * 3 =
        // 768, not 769.
        ViewGroup.LayoutParams localLayoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NavigationSettings.getScreenHeight() / 5 * 3);
        this.scrollContainer.addView(localLinearLayout1, localLayoutParams2);

        // Outer wrapper: vertical, padded 7 scaled units on the left and by the header height at
        // the top, so the scroll area starts below the header.
        LinearLayout localLinearLayout2 = new LinearLayout(this);
        localLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        localLinearLayout2.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);

        // The width leaves 7 scaled units on each side; the height is the screen minus the header
        // minus one 7-unit margin. For example, width 720, scale(7) of 14, header 100 and height
        // 1280 give 692 by 1166.
        ViewGroup.LayoutParams localLayoutParams3
                = new ViewGroup.LayoutParams(NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2, NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(7));
        localLinearLayout2.addView(this.scrollContainer, localLayoutParams3);

        // Added with wrapContentParams, so the wrapper's size comes from its padding plus the
        // fixed-size container.
        this.frameLayout.addView(localLinearLayout2, Layouts.wrapContentParams);
    }

    @Override
    public void onDestroy() {
        // The null check skips cleanup when the container was never built or was already released.
        if (this.scrollContainer != null) {
            this.scrollContainer.clearImages();
            this.scrollContainer = null;
        }
        super.onDestroy();
    }
}
