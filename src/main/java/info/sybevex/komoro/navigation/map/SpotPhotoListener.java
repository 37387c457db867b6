/*
 * Responds to a tap on a ToggleImageView by building an ImagePanel sized to the screen less a
 * 40-pixel margin. The panel is stored in the activity's infoPanel and added to mapContainer, and
 * placePopup is then hidden. The panel's close button gets a ToggleClickListener built around this
 * listener.
 */
package info.sybevex.komoro.navigation.map;

import android.graphics.Bitmap;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

/**
 * Opens the tapped spot photo enlarged in an ImagePanel over the spot card.
 */
final class SpotPhotoListener implements View.OnClickListener
{
	SpotPhotoListener(RouteMapActivity activity)
	{
		this.mapActivity = activity;
	}

	final RouteMapActivity mapActivity;

	@Override
	public final void onClick(View v)
	{
		// Only one info panel at a time; taps are ignored while infoPanel is set.
		if (mapActivity.infoPanel == null)
		{
			try
			{
				// A view that is not a ToggleImageView fails this cast; the exception is caught
				// and logged below.
				ToggleImageView view = (ToggleImageView) v;
				// The photo's bitmap is passed only when the view is highlighted.
				Bitmap image = view.isHighlighted() ? view.getBitmap() : null;
				// Example: a 480 by 800 screen gives a 440 by 760 panel.
				int width = NavigationSettings.getScreenWidth() - 40;
				int height = NavigationSettings.getScreenHeight() - 40;
				mapActivity.infoPanel = new ImagePanel(mapActivity, view.getTagInfo(), width, height, image);
				mapActivity.infoPanel.setPadding(20, 20, 0, 0);
				mapActivity.infoPanel.enableClose();
				mapActivity.infoPanel.setCloseListener(new ToggleClickListener(this));
				mapActivity.mapContainer.addView(mapActivity.infoPanel, Layouts.wrapContentParams);
				// The spot card stays hidden while the panel is open.
				mapActivity.placePopup.setVisibility(View.INVISIBLE);
			}
			catch (Exception e)
			{
				// Failures are logged and not rethrown; the Error catch below does the same for
				// errors such as OutOfMemoryError.
				AppLogger.getInstance().logException("RouteMapActivity.ivIcon.onClick:", e);
			}
			catch (Error e)
			{
				AppLogger.getInstance().logException("RouteMapActivity.ivIcon.onClick:", e);
			}
		}
	}
}
