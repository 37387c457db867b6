package info.sybevex.komoro.navigation.map;

import info.sybevex.komoro.navigation.campaign.DataListener;

final class CampaignMessageListener implements DataListener
{
	CampaignMessageListener(RouteMapActivity activity)
	{
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onMessage(String msg)
	{
		// Every campaign message is applied to the map.
		activity.applyCampaignMessage(msg);
	}
}
