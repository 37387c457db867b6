/*
 * Web screen titled with my_info that loads the bundled asset page my.html through the base
 * class's loadPage, passing null for its other two arguments.
 */
package info.sybevex.komoro.navigation.setting;

import android.os.Bundle;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.WebViewActivity;

public class MyInformationActivity extends WebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addTitle(R.string.my_info);

		loadPage("file:///android_asset/my.html", null, null);
	}
}
