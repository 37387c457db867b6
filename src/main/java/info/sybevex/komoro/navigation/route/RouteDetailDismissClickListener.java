package info.sybevex.komoro.navigation.route;

import android.view.View;

final class RouteDetailDismissClickListener implements View.OnClickListener{

	final RouteDetailMessageClickListener messageListener;
	RouteDetailDismissClickListener(RouteDetailMessageClickListener messageListener){
		this.messageListener = messageListener;
	}

	@Override
	public final void onClick(View v){
		// Removes the photo panel from the activity that owns the clicked close view.
		RouteDetailActivity.removeImagePanel(v.getContext());
	}
}
