/*
 * Shows the spot card for the campaign data stored as the clicked view's tag, passing the activity
 * held by the given route detail activity; any Exception or Error is logged instead of thrown.
 */
package info.sybevex.komoro.navigation.route;

import android.view.View;

import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.logging.AppLogger;

final class RouteDetailTagClickListener implements View.OnClickListener{

	final RouteDetailActivity activity;
	RouteDetailTagClickListener(RouteDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v){
        final CampaignData tag = (CampaignData)v.getTag();
		try{
			RouteDetailActivity.showSpotCard(this.activity.activity, tag);
		}catch (Exception e){
			AppLogger.getInstance().logException("ARActivity.tagTouchEvent", e);
		}catch (Error e){
			AppLogger.getInstance().logException("ARActivity.tagTouchEvent", e);
		}
	}

}
