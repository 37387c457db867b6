/*
 * Opens a photo panel over a route detail screen when a tagged image view is clicked. It takes the
 * activity from the view's context and builds an ImagePanel from the view's tag info, which needs
 * a non-empty path. The panel gets a close button wired to RouteDetailDismissClickListener, is
 * added to the activity's frame layout and is stored in activity.imagePanel, which blocks further
 * panels until it is cleared.
 */
package info.sybevex.komoro.navigation.route;

import android.graphics.Bitmap;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

final class RouteDetailMessageClickListener implements View.OnClickListener{

	RouteDetailMessageClickListener(){}
	@Override
	public final void onClick(View v){
		final RouteDetailActivity activity = (RouteDetailActivity)v.getContext();
		// Does nothing while a photo panel is already open.
		if (activity.imagePanel == null)
		{
			try
			{
				ToggleImageView iv = (ToggleImageView)v;
				if (iv.getTagInfo() != null)
				{
					if ((iv.getTagInfo().getPath() != null) && (iv.getTagInfo().getPath().length() != 0))
					{
						Bitmap bitmap = null;
						// Only a highlighted view passes its current bitmap on; otherwise the
						// panel receives null.
						if (iv.isHighlighted())
						{
							bitmap = iv.getBitmap();
						}
						// The panel is the screen size less 40 pixels each way, and the 20 pixel
						// left and top padding set below places it inside that margin.
						int width = NavigationSettings.getScreenWidth() - 40;
						int height = NavigationSettings.getScreenHeight() - 40;
						activity.imagePanel = new ImagePanel(activity, iv.getTagInfo(), width, height, bitmap);
						activity.imagePanel.setPadding(20, 20, 0, 0);
						activity.imagePanel.enableClose();
						activity.imagePanel.setCloseListener(new RouteDetailDismissClickListener(this));
						activity.frameLayout.addView(activity.imagePanel, Layouts.wrapContentParams);
						// Hides the spot card while the panel is shown.
						activity.spotCard.setVisibility(View.INVISIBLE);
					}
				
				}
				return;
			}
			catch (Exception e)
			{
				// Any Exception or Error, including a failed cast of the view or context, is
				// logged here instead of escaping the click handler.
				AppLogger.getInstance().logException("ARActivity.llMessage.onClick:", e);
			}
			catch (Error e)
			{
				AppLogger.getInstance().logException("ARActivity.llMessage.onClick:", e);
			}

		}
	}
}
