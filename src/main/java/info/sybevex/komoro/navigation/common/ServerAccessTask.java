/*
 * Task that opens one server stream per URL and collects them in streams, using parameters and
 * optional credentials at the same index. Streams are opened only when the config value
 * Generic/AccessServer is 2; any other value does nothing and leaves success false. The loop stops
 * after the first URL whose stream comes back null, so streams holds only the streams opened
 * before it.
 */
package info.sybevex.komoro.navigation.common;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.helper.ServerAccess;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** サーバアクセス用タスク */
public class ServerAccessTask implements Task	{
	private String[] urls = null;		// アクセス先URL
	private HashMap[] params = null;		// 送信パラメータ
	private String[] usernames = null;		// ユーザ名
	private String[] passwords = null;		// パスワード
	protected boolean success = false;		// 成否
	protected List streams = new ArrayList();		// 取得したストリーム

	/** コンストラクタ
	 * @param addresses	アクセス先URL
	 * @param usernames	ユーザ名
	 * @param passwords パスワード
	*/
	public ServerAccessTask(final String[] addresses, final String[] usernames, final String[] passwords) { 
		urls = addresses;
		// Credentials are kept only when both arrays are non-null and their lengths match the URL
		// count; otherwise null is passed as username and password for every URL.
		if (usernames != null && passwords != null && addresses.length == usernames.length && addresses.length == passwords.length) {
			this.usernames = usernames;
			this.passwords = passwords;
		}
	}

	@Override
	public void onFinish(Object object) { }

	protected final void setParams(HashMap[] params) {
		this.params = params;
	}

	@Override
	public void execute(Object data) {
		NavigationSettings.getSettingsStore();
		int loadType = ConfigReader.getInt("Generic/AccessServer", 0);

		InputStream stream;

		switch (loadType) {
		case 2:
			// サーバからロードする
			boolean status = true;

			// URL のループ
			for (int i = 0, len = urls.length; i < len; i++) {
				// Tests the outcome of the previous URL, so no further URL is opened after one
				// fails.
				if (! status) break;

				// 処理パラメータ
				HashMap map = null;
				// params may be unset or shorter than urls; a URL without an entry gets a null
				// map.
				if (params != null && params.length > i) {
					// パラメータを取得する
					map = params[i];
				}
				String username = null;
				if (usernames != null) {
					// ユーザ名を取得する
					username = usernames[i];
				}
				String password = null;
				if (passwords != null) {
					// パスワードを取得する
					password = passwords[i];
				}

				// ストリーム取得
				stream = ServerAccess.openServerStream(urls[i], map, username, password);

				if (stream == null) {
					status = false;
				} else {
					// ストリームリストに追加
					streams.add(stream);
				}
			}

			// 処理結果を記録する
			success = status;
			break;

		default:
			break;
		}
	}
}
