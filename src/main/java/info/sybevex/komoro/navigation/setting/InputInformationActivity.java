/*
 * Shows the user information form through the inherited page loader. It uses a cached local file
 * when Generic/AccessServer is 0, and the server's input page with a query otherwise. Both paths
 * use an InputInformationClickHandler and the same "demo" argument, and any error reported through
 * onError skips the form and moves on to GetDataActivity.
 */
package info.sybevex.komoro.navigation.setting;

import android.os.Bundle;
import android.os.Handler;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.WebViewActivity;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.ConfigReader;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.startup.GetDataActivity;

public class InputInformationActivity extends WebViewActivity {

	Handler handler;

	@Override
	public final void onError() {
		BaseActivity.openActivityWithFlags(this, GetDataActivity.class, true, 0);
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		this.addTitle(R.string.information);
		this.handler = new Handler();

		NavigationSettings.getSettingsStore();
		boolean accessMode = ConfigReader.getInt("Generic/AccessServer", 0) == 0;

		// 「Generic/AccessServer = 0」の場合、オフラインアクセスを許可
		if (accessMode) {
			// The cached file path is passed to loadPage in place of a server URL.
			String filePath = AppUtils.getCachedFilePath(this, "userinfo/userInfo_input.html");
			this.loadPage(filePath, new InputInformationClickHandler(this, this), "demo");

		} else {

			String formUrl = NavigationSettings.getFormUrl();
			formUrl += "/userinfo/userInfo_input.php";

			StringBuilder builder = new StringBuilder("?");
			// The query is mobile_id, then c_lang, then an update flag when the previous screen contains
			// "Menu". Pairs are joined with "&".
			String mobileId = AppUtils.toKeyValue("mobile_id", NavigationSettings.getOrCreateUuid(this));
			builder.append(mobileId);
			builder.append("&");
			String lang = AppUtils.toKeyValue("c_lang", Layouts.forceJapanese ? "ja-rJP" : AppUtils.getLanguageTag(this));
			builder.append(lang);

			// Coming from a menu screen adds the bare update key, so the query becomes "?", the
			// mobile_id pair, "&", the c_lang pair, then "&" and the update key.
			if (NavigationSettings.getPreviousScreen().contains("Menu")) {
				// DataName に Menu を含む場合
				builder.append("&");
				builder.append(AppUtils.toKeyOne("update"));
			}

			formUrl += builder.toString();
			this.loadPage(formUrl, new InputInformationClickHandler(this, this), "demo");
		}
	}

}
