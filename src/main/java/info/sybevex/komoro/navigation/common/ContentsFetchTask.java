/*
 * Task that fetches campaign data for the selected area from the base server's
 * get_contents_data.php and parses the XML into the spot manager's tags. It sends the device UUID,
 * locale index, selected area index, current timestamp and a diff of 0. success is set true only
 * when opening and parsing finish without throwing; any Exception or Error is logged and leaves it
 * false.
 */
package info.sybevex.komoro.navigation.common;

import android.app.Activity;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.helper.XmlParser;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/** コンテンツ取得用タスク */
public class ContentsFetchTask implements Task {
	protected boolean success = false;		// 検索結果成否

	/** コンストラクタ */
	public ContentsFetchTask() { }

	/**
	 * 完了時の処理
	 * @param target	対象アクティビティ
	 */
	@Override
	public void onFinish(Object target) { }

	/**
	 * スレッドを実行する
	 * @param target	対象アクティビティ
	 */
	@Override
	public void execute(Object target) {
		String campaignUrl = NavigationSettings.getBaseServerUrl() + "/get_contents_data.php";

		// 時刻を取得
		String campaignTime = AppUtils.getTimestamp();
		// Escapes the timestamp by hand for the query, so a value shaped "X Y:Z" is sent as
		// "X+Y%3AZ".
		String timestamp = campaignTime.replace(" ", "+").replace(":", "%3A");
		int clang = NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());

		// キャンペーン文字列の送信パラメータを設定
		HashMap campaignParams = new HashMap();
		// Precondition: target must be an Activity; this cast runs before the try block below.
		campaignParams.put("mobile_id", NavigationSettings.getOrCreateUuid((Activity)target));
		campaignParams.put("c_lang", Integer.toString(clang));
		campaignParams.put("l_area", Integer.toString(NavigationSettings.getSelectedIndex()));
		campaignParams.put("utc", timestamp);
		// diff is always sent as 0.
		campaignParams.put("diff", Integer.toString(0));

		// 取得の後パースする
		// The server stream is closed after parsing, or on failure.
		try (InputStream stream = ServerAccess.openServerStream(campaignUrl, campaignParams, AppUtils.getSkyPrefix(), AppUtils.getConfigKey())) {
			InputStreamReader reader = new InputStreamReader(stream);
			XmlParser.parseCampaignData(NavigationSettings.getSpotManager().getTags(), reader);

			// 処理結果を記録する
			success = true;

		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("GetCampaignThreadAction.runningAction:", e);
			success = false;
		} catch (Error e) {
			AppLogger.getInstance();
			AppLogger.logException("GetCampaignThreadAction.runningAction:", e);
			success = false; 
		}
	}
}
