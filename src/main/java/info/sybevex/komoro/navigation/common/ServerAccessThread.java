/*
 * Runs a ServerAccessTask on a TimedThread, with the activity as the task argument.
 */
package info.sybevex.komoro.navigation.common;

import android.app.Activity;

/** サーバアクセス用スレッド */
public final class ServerAccessThread extends TimedThread {
	public ServerAccessThread(ServerAccessTask task, Activity activity) {
		super(task, activity);
	}
}
