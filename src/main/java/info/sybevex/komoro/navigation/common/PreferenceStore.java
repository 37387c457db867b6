package info.sybevex.komoro.navigation.common;

import android.content.Context;
import android.content.SharedPreferences;

/** 設定保持クラス */
public final class PreferenceStore {
	private String prefsName = "NavigationPreference";
	private Context context = null;
	private SharedPreferences prefs = null;

	/*
	 * コンストラクタ
	 * @param c	コンテキスト
	 */
	public PreferenceStore(final Context c) {
		context = c;
		// Private mode under the fixed file name "NavigationPreference"; every instance shares it.
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Long値の所持設定を取得する
	 * @param key	キー
	 * @return Long値
	 */
	public final long getLong(final String key) {
		// -1 is returned both for a missing key and for a failed read, such as a value stored as
		// another type.
		long value = -1;
		try {
			value = prefs.getLong(key, -1);
		} catch(Exception e) {
		}
		return value;
	}

	/**
	 * 所持しているコンテキストを破棄する
	 */
	public final void clearContext() {
		// Only the context reference is dropped; prefs stays usable.
		context = null;
	}

	/**
	 * int値の所持設定を登録する
	 * @param key	キー
	 * @param value	int値
	 */
	public final void putInt(final String key, final int value) {
		try {
			// commit writes synchronously on the calling thread. Failures are printed, not
			// rethrown, so callers cannot tell that a write was lost.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Long値の所持設定を登録する
	 * @param key	キー
	 * @param value	long値
	 */
	public final void putLong(final String key, final long value) {
		try {
			// long の保存
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字列値の所持設定を登録する
	 * @param key	キー
	 * @param value	文字列
	 */
	public final void putString(final String key, final String value) {
		try {
			// 文字列の登録
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 真偽値の所持設定を登録する
	 * @param key	キー
	 * @param value	真偽値
	 */
	public final void putBoolean(final String key, final boolean value) {
		try {
			// boolean の保存
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * int値の所持設定を取得する
	 * @param key	キー
	 * @param defaultValue	デフォルト値
	 * @return int値
	 */
	public final int getInt(final String key, final int defaultValue) {
		int value = defaultValue;
		try {
			// A failed read, such as a type mismatch, falls back to defaultValue.
			value = prefs.getInt(key, defaultValue);
		} catch(Exception e) {
		}
		return value;
	}

	/**
	 * 文字列値の所持設定を取得する
	 * @param key	キー
	 * @param defaultValue	デフォルト文字列
	 * @return 文字列
	 */
	public final String getString(final String key, final String defaultValue) {
		String value = defaultValue;
		try {
			value = prefs.getString(key, defaultValue);
		} catch(Exception e) {
		}
		return value;
	}

	/**
	 * 真偽値の所持設定を取得する
	 * @param key	キー
	 * @return 真偽値
	 */
	public final boolean getBoolean(final String key) {
		// Both a missing key and a failed read give false.
		boolean value = false;
		try {
			value = prefs.getBoolean(key, false);
		} catch(Exception e) {
		}
		return value;
	}
}
