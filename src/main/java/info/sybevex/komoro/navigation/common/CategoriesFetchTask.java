/*
 * Task that downloads the spot category list from the spot manager's CGI URL, sending the current
 * locale index as c_lang, and parses the XML into NavigationSettings.getFilterCategories().
 * success ends true only when opening and parsing both finish without throwing. Any Exception or
 * Error is logged and leaves success false. onFinish does nothing in this class.
 */
package info.sybevex.komoro.navigation.common;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.helper.XmlParser;
import info.sybevex.komoro.navigation.logging.AppLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/** スポットカテゴリ取得用タスク */
public class CategoriesFetchTask implements Task {
	protected boolean success = false;		// 検索結果成否

	/** コンストラクタ */
	public CategoriesFetchTask() { }

	/**
	 * 完了時の処理
	 * @param target	対象データ
	 */
	@Override
	public void onFinish(Object target) { }

	/**
	 * スレッドを実行する
	 * @param target	対象データ
	 */
	@Override
	public void execute(Object target) {
		String categoryUrl = NavigationSettings.getSpotManager().getCgiUrl() + "/get_categories.php";

		int clang = NavigationSettings.findLocaleIndex(NavigationSettings.getCurrentLocale());

		// 送信パラメータを設定
		HashMap categoryParams = new HashMap();
		// The locale index is sent as a decimal string.
		categoryParams.put("c_lang", Integer.toString(clang));

		// The server stream is closed after parsing, or on failure.
		try (InputStream stream = ServerAccess.openServerStream(categoryUrl, categoryParams, AppUtils.getContentsKey(), AppUtils.getHashSalt())) {
			InputStreamReader reader = new InputStreamReader(stream);

			// XMLをパースする
			XmlParser.parseCategoryData(NavigationSettings.getFilterCategories(), reader);

			// 処理結果を記録する
			this.success = true;

		} catch (Exception e) {
			AppLogger.getInstance();
			AppLogger.logException("GetCategoryThreadAction.runningAction:", e);
			success = false;
		} catch (Error e) {
			AppLogger.getInstance();
			AppLogger.logException("GetCategoryThreadAction.runningAction:", e);
			success = false;
		}
	}
}
