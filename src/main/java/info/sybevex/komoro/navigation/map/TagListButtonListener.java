/*
 * Click listener that, unless hasPopup reports an open popup, starts TagListActivity through
 * BaseActivity.startIntentForResult.
 */
package info.sybevex.komoro.navigation.map;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.taglist.TagListActivity;

/**
 * Opens the spot list; a route search chosen there comes back through onActivityResult.
 */
final class TagListButtonListener implements View.OnClickListener
{
	TagListButtonListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		// Ignored while a popup is open.
		if (!activity.hasPopup())
		{
			Intent intent = new Intent(activity, TagListActivity.class);
			// Unlike the settings button, this uses the for-result variant, so the map activity
			// hears back when the list closes.
			BaseActivity.startIntentForResult(activity, intent, false, 0);
		}
	}
}
