/*
 * Loads a route's picture in execute and stores the decoded bitmap on the Route itself. onFinish
 * then shows that bitmap in the target view, or the activity's noImageBitmap when none was stored.
 */
package info.sybevex.komoro.navigation.route;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.common.Task;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;

/** Task which loads a route image and shows it. */
final class RouteImageCallback implements Task {

	final RouteSelectActivity activity;
	private ImageView imageView = null;
	private Route item = null;

	RouteImageCallback(RouteSelectActivity activity, ImageView displayTarget, Route routeData) {
		this.activity = activity;
		this.imageView = displayTarget;
		this.item = routeData;
	}

	/* (非 Javadoc)
	 * @see info.sybevex.komoro.navigation.common.Task#onFinish(java.lang.Object)
	 */
	@Override
	public final void onFinish(Object presumptionArgument) {
		if (this.item.getImage() != null) {
			this.imageView.setImageBitmap(this.item.getImage());
		} else {
			// Reached whenever getImage is still null, for example because execute skipped an
			// empty path.
			this.imageView.setImageBitmap(this.activity.noImageBitmap);
		}
	}

	/* (非 Javadoc)
	 * @see info.sybevex.komoro.navigation.common.Task#execute(java.lang.Object)
	 */
	@Override
	public final void execute(Object presumptionArgument) {
		// The argument must be an Activity; it is only used for the memory release after decoding.
		Activity activity = (Activity)presumptionArgument;

		if (!this.item.getPath().equals("")) {
			BitmapFactory.Options decodingOption = new BitmapFactory.Options();
			// When these options reach BitmapFactory, a sample size of 2 halves both sides, so a
			// 1000x800 source yields a 500x400 bitmap with a quarter of the pixels.
			decodingOption.inSampleSize = 2;
			this.item.setImage(ServerAccess.decodeBitmap(this.item.getPath(), decodingOption));
			AppUtils.releaseMemory(activity);
		}
	}

}
