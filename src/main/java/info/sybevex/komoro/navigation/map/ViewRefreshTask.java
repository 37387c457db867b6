/*
 * On each tick, has the activity run its passJudge step; nothing else is done here.
 */
package info.sybevex.komoro.navigation.map;

import info.sybevex.komoro.navigation.helper.TickHandler;

final class ViewRefreshTask extends TickHandler
{

	ViewRefreshTask(RouteMapActivity activity, int period)
	{
		super(period);
		this.activity = activity;
	}

	final RouteMapActivity activity;

	@Override
	public final void onTick(Object data)
	{
		activity.passJudge();
	}
}
