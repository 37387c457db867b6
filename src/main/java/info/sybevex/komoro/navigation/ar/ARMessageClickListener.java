/*
 * Only one image panel is open at a time: the activity's infoPanel field guards the open, and
 * ARMessageCloseListener closes the panel through ARActivity.closeInfoPanel. The panel receives
 * the view's bitmap only while the view is highlighted, otherwise null.
 */
package info.sybevex.komoro.navigation.ar;

import android.graphics.Bitmap;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

/**
 * Opens an ImagePanel with the tapped tag's image over the AR view.
 */
final class ARMessageClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // The tapped view's context must be the ARActivity.
        final ARActivity context = (ARActivity)v.getContext();

        // A second tap while the panel is open does nothing.
        if (context.infoPanel== null) {
            try {
                ToggleImageView view = (ToggleImageView) v;
                // Tags without an image path open nothing.
                if (view.getTagInfo() != null && view.getTagInfo().getPath() != null && view.getTagInfo().getPath().length() != 0) {
                    Bitmap image = view.isHighlighted() ? view.getBitmap() : null;
                    // The panel is 40 px smaller than the screen both ways; a 1080x1920 screen
                    // gives 1040x1880.
                    final int width = NavigationSettings.getScreenWidth() - 40;
                    final int height = NavigationSettings.getScreenHeight() - 40;

                    context.infoPanel = new ImagePanel(context, view.getTagInfo(), width, height, image);
                    context.infoPanel.setPadding(20, 20, 0, 0);
                    context.infoPanel.enableClose();
                    context.infoPanel.setCloseListener(new ARMessageCloseListener(this));

                    // The panel goes on top of the frame layout, and the tag detail is hidden
                    // behind it.
                    context.frameLayout.addView(context.infoPanel, Layouts.wrapContentParams);
                    context.tagDetailView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception exception1) {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.llMessage.onClick:", exception1);
            } catch (Error error) {
                AppLogger.getInstance();
                AppLogger.logException("ARActivity.llMessage.onClick:", error);
            }
        }
    }

}
