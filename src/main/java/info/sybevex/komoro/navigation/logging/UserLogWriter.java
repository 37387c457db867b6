/*
 * Records a usage log for one session: createLogFile deletes the previous file and starts a new
 * timestamp-named one, then logUserInfo and logLocation append to it. The single eagerly created
 * instance holds the file path and the creation timestamp that both write methods share. Each
 * write method returns 99 on success or a negative code, and neither throws.
 */
package info.sybevex.komoro.navigation.logging;

import android.app.Activity;

import info.sybevex.komoro.navigation.NavigationSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * ユーザーの位置情報等の利用ログをファイルに記録するクラス.
 */
public final class UserLogWriter {

	/**
	 * Created at class load, so getInstance needs no null check.
	 */
	private static UserLogWriter instance = new UserLogWriter();

	private String logFilePath = null;
	/**
	 * Set by createLogFile to the 14-digit creation time that also names the file; logUserInfo
	 * writes it on the Utc line.
	 */
	private String timestamp = "";
	
	private UserLogWriter() {
	}
	
	/**
	 * ログクラスのインスタンスを取得します.
	 * @return インスタンス
	 */
	public static UserLogWriter getInstance() {
		return instance;
	}
	
	private static String padTwoDigits(final int value) {
		return ((Math.abs(value) < 10) ? "0" : "") + (Integer.toString(Math.abs(value)));
	}

	/**
	 * ログのフォルダプレフィックス文字列を返します.
	 * @return フォルダプレフィックス文字列
	 */
	public static String getLogPrefix() {
		return "user_log_13";
	}
	
	/**
	 * ログファイルに現在時刻と位置情報を出力します.
	 * @param latitude 緯度[度数 (例：北緯 36°24'40"の場合 → 36 + (24 / 60)+ (40 / 3600))]
	 * @param longitude 経度[度数 (例：東経 140°47'40"の場合 → 140 + (47 / 60)+ (40 / 3600))]
	 * @return 処理結果(成功 99、ファイル未設定 -1、ファイル作成失敗 -2、書き込み失敗 -3)
	 */
	public final int logLocation(final double latitude, final double longitude) {
		// A null path means createLogFile has not set one yet. If the file was removed after
		// creation, it is created again here.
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
        final Calendar now = Calendar.getInstance();
        // Builds one CSV row: a date-time in year-month-day hour:minute:second form, then latitude
        // and longitude as Double.toString gives them, such as 36.4111.
        String content = "";
        content = content + padTwoDigits(now.get(Calendar.YEAR)) + "-";
        content = content + padTwoDigits(now.get(Calendar.MONTH) + 1) + "-";
        content = content + padTwoDigits(now.get(Calendar.DAY_OF_MONTH)) + " ";
        content = content + padTwoDigits(now.get(Calendar.HOUR_OF_DAY)) + ":";
        content = content + padTwoDigits(now.get(Calendar.MINUTE)) + ":";
        content = content + padTwoDigits(now.get(Calendar.SECOND));
        content = content + ",";
        content = content + Double.toString(latitude);
        content = content + ",";
        content = content + Double.toString(longitude);
        // The writer is closed on a failed write too.
        try (final BufferedWriter out = new BufferedWriter(new FileWriter(f, true))) {
        	out.write(content);
        	out.newLine();
        } catch (final Exception e) {
        	return -3;
        }
        return 99;
	}
	
	/**
	 * ログファイルにユーザー関連情報を出力します.
	 * @param activity 端末IDの取得に用いるActivityオブジェクト
	 * @return 処理結果(成功 99、ファイル未設定 -1、ファイル作成失敗 -2、書き込み失敗 -3)
	 */
	public final int logUserInfo(final Activity activity) {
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
        // Three key,value rows: the area index, the device ID from NavigationSettings, and the
        // file's creation timestamp.
        final ArrayList al = new ArrayList();
        al.add("AreaID," + NavigationSettings.getSelectedIndex());
        al.add("MobileID," + NavigationSettings.getOrCreateUuid(activity));
        al.add("Utc," + this.timestamp);
        // The block is a format version line, a count line (3 here), then one line per row, so a
        // reader knows how many rows follow.
        String fileContents = "";
        fileContents += "1.0.0";   // フォーマットバージョン
        fileContents += "\n";
        fileContents += Integer.toString(al.size());
        fileContents += "\n";
        for (int i = 0; i < al.size(); i++) {
            fileContents += (String) al.get(i);
            fileContents += "\n";
        }
        // The writer is closed on a failed write too.
        try (final BufferedWriter out = new BufferedWriter(new FileWriter(f, true))) {
        	out.write(fileContents);
        } catch (final Exception e) {
        	return -3;
        }
        return 99;
	}

	/**
	 * ログファイルを作成します.
	 * 保持しているログファイルは先に消去します。
	 * @param path 書き込み先フォルダの絶対パス
	 * @return 作成の正否を示す真偽値
	 */
	public final boolean createLogFile(final String path) {
		boolean isSuccess = false;
		// Deleting first means each call replaces the previous session's file instead of leaving
		// it beside the new one.
		deleteLogFile();
		final Calendar now = Calendar.getInstance();
		final File dir = new File(path);
		if (dir.exists() || dir.mkdir()) {
	        this.timestamp = padTwoDigits(now.get(Calendar.YEAR));
	        this.timestamp = this.timestamp + padTwoDigits(now.get(Calendar.MONTH) + 1);
	        this.timestamp = this.timestamp + padTwoDigits(now.get(Calendar.DAY_OF_MONTH));
	        this.timestamp = this.timestamp + padTwoDigits(now.get(Calendar.HOUR_OF_DAY));
	        this.timestamp = this.timestamp + padTwoDigits(now.get(Calendar.MINUTE));
	        this.timestamp = this.timestamp + padTwoDigits(now.get(Calendar.SECOND));
	        final String filePath = path + "/" + this.timestamp + ".log";
	        // The path is stored before createNewFile. If creation throws, the method returns
	        // false, but later writes still target this path and try to create the file
	        // themselves.
	        this.logFilePath = filePath;
	        final File f = new File(this.logFilePath);
	        try {
	        	f.createNewFile();
	        	isSuccess = true;
	        } catch (final Exception e) {
	        }
		}
		// When the folder can neither be found nor made, logFilePath stays as deleteLogFile left it
		// and false is returned.
		return isSuccess;
	}

	/**
	 * 保持しているログファイルを消去します.
	 */
	public final void deleteLogFile() {
		if ((null != this.logFilePath) && ("" != this.logFilePath)) {
	        try {
		        final File f = new File(this.logFilePath);
				f.delete();
	        } catch (final Exception e) {
	        }
	        // Set to an empty string, not null, after the delete attempt; a delete that returns
	        // false is ignored.
	        this.logFilePath = "";
		}
	}
}
