/*
 * Writes diagnostic text and exception traces to a log file in a cache folder, and does nothing
 * while the static enabled flag is false. getInstance lazily creates the singleton and, when
 * logging is enabled, a timestamp-named file that all later writes append to. logException formats
 * a throwable's message and stack frames and passes the text to appendLog. appendLog reports the
 * outcome as a status code instead of throwing.
 */
package info.sybevex.komoro.navigation.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

import info.sybevex.komoro.navigation.helper.AppUtils;

/**
 * アプリのログをファイルに出力するクラス.
 * enabled が false の間は何も出力しません。
 */
public final class AppLogger {

	// プロパティ
	private static String logDirName = "app_out";
	private static boolean enabled = false;	// ログ出力の有効フラグ
	private static AppLogger instance = null;
	private static String logFilePath = null;

	// コンストラクタ
	private AppLogger() {
	}

	// プログラム
	
	/**
	 * ログファイルに文字列を出力します.
	 * @param str 書き込み文字列
	 * @return 処理結果(成功・無効時 99、ファイル未設定 -1、ファイル作成失敗 -2、書き込み失敗 -3)
	 */
	public static int appendLog(final String str) {
		// Disabled logging returns 99, the same code as success, so callers cannot tell the two
		// apart.
		if (!enabled) {
			return 99;
		}
		if (null == logFilePath) {
			return -1;
		}
        File f = new File(logFilePath);
        if (!f.exists()) {
        	try {
        		f.createNewFile();
        	} catch (final Exception e) {
        		return -2;
        	}
        }
        BufferedWriter out = null;
        try {
        	// The second FileWriter argument opens the file in append mode, and each entry is
        	// followed by a blank line.
        	out = new BufferedWriter(new FileWriter(f, true));
        	out.write(str);
        	out.newLine();
        	out.newLine();
        	out.close();
        } catch (final Exception e) {
        	return -3;
        } finally {
        	if (null != out) {
        		try {
        			out.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
        return 99;
	}

	/**
	 * ログファイルに例外情報を出力します.
	 * @param e 出力を行う例外オブジェクト
	 * @param message 例外を投げた原因の説明文
	 * @return 処理結果(例外が null の場合 -1、それ以外は appendLog の結果)
	 */
	public static int logException(final String message, final Throwable e) {
		if (!enabled) {
			return 99;
		}
		if (null == e) {
			return -1;
		}
		StackTraceElement[] elements = e.getStackTrace();
		// Yields the message, a colon and the exception text, then one class.method:line row per
		// stack frame, with the most recent call first.
		String content = message + ":" + e.getMessage() + "\n";
        for (int i = 0; i < elements.length; i++) {
        	content += elements[i].getClassName() + "." + elements[i].getMethodName() + ":" + elements[i].getLineNumber()+ "\n";
        }
        return AppLogger.appendLog(content);
	}

	/**
	 * ログクラスのインスタンスを取得します.
	 * 初回呼び出し時にログファイルを作成します。
	 * @return インスタンス
	 */
	public static AppLogger getInstance() {
		// The file is made only on the first call, and only if enabled is true at that moment;
		// otherwise logFilePath stays null, and appendLog returns -1 if logging is enabled later.
		if (null == instance) {
			instance = new AppLogger();
			createLogFile(AppUtils.getCachePath(AppLogger.logDirName));
		}
		return instance;
	}

	private static String padTwoDigits(final int value) {
		// Pads a single digit with a leading zero and uses the absolute value: 7 gives "07", -3
		// gives "03", and values of 10 or more pass through unchanged.
		return ((Math.abs(value) < 10) ? "0" : "") + (Integer.toString(Math.abs(value)));
	}

	private static boolean createLogFile(final String path) {
		boolean isSuccess = true;
		if (!enabled) {
			return isSuccess;
		}
		String timestamp = "";
		final Calendar now = Calendar.getInstance();
		final File dir = new File(path);
		if (dir.exists() || dir.mkdir()) {
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.YEAR));
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.MONTH) + 1);
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.DAY_OF_MONTH));
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.HOUR_OF_DAY));
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.MINUTE));
	        timestamp = timestamp + padTwoDigits(now.get(Calendar.SECOND));
	        // The six padded fields run together, so a four-digit year gives a 14-digit name
	        // before .log.
	        final String filePath = path + "/" + timestamp + ".log";
			logFilePath = filePath;
	        final File f = new File(logFilePath);
	        try {
	        	f.createNewFile();
	        } catch (final Exception e) {
	        	isSuccess = false;
	        }
		} else {
			isSuccess = false;
		}
        return isSuccess;
	}
}
