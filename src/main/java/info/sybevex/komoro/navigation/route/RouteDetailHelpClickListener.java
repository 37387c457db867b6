/*
 * On click, removes the spot card from the activity that owns the clicked view.
 */
package info.sybevex.komoro.navigation.route;

import android.view.View;

final class RouteDetailHelpClickListener implements View.OnClickListener{

	RouteDetailHelpClickListener(){}
	@Override
	public final void onClick(View v){
		RouteDetailActivity.removeSpotCard(v.getContext());
	}
}
