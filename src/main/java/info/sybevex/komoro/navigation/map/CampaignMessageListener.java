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
		// Every campaign message opens a popup.
		activity.showPopupDialog(msg);
	}
}
