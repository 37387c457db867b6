/*
 * Click listener for campaign list rows, each of which carries its CampaignData as the view tag.
 */
package info.sybevex.komoro.navigation.map;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;

/**
 * Closes the campaign list and opens the campaign dialog of the tagged spot.
 */
final class CampaignSelectListener implements View.OnClickListener
{
	CampaignSelectListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onClick(View v)
	{
		activity.dismissCampaignList();
		// The list is dismissed before the dialog opens; a row whose tag is not CampaignData
		// throws ClassCastException here.
		activity.showSummary((CampaignData) v.getTag());
	}
}
