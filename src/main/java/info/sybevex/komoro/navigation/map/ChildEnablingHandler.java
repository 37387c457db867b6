/*
 * Re-enables every child view of the activity's button panel whenever any message arrives,
 * ignoring the message's contents; nothing happens while the panel is null.
 */
package info.sybevex.komoro.navigation.map;

import android.os.Handler;
import android.os.Message;

final class ChildEnablingHandler extends Handler
{
	ChildEnablingHandler(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void handleMessage(Message msg)
	{
		if (activity.buttonPanel != null)
			for (int i = 0; i < activity.buttonPanel.getChildCount(); i++)
			{
				activity.buttonPanel.getChildAt(i).setEnabled(
						true);
			}
	}
}
