/*
 * Keeps a static list of open activities so they can all be finished together; push and remove
 * change the list while holding ActivityLock.lock.
 */
package info.sybevex.komoro.navigation;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityStack {
	
	private static ArrayList _activities = new ArrayList();

	public static void finishAll() {
		for (int i = _activities.size() - 1; i >= 0; i--) {
			((Activity) _activities.get(i)).finish();
		}
		_activities.clear();
	}

	public static void push(Activity activity) {
		synchronized (ActivityLock.lock) {
			// With two or more entries, each listed activity of the pushed one's class is
			// finished, but it stays listed until remove takes it out.
			if(_activities.size() >= 2) {
				for(int i = 0; i < _activities.size(); i++) {
					if(((Activity)_activities.get(i)).getClass() == activity.getClass()) {
						((Activity)_activities.get(i)).finish();
					}
				}
			}
			_activities.add(activity);
		}
	}

	public static void remove(Activity activity) {
		synchronized(ActivityLock.lock) {
			_activities.remove(activity);
		}
	}

}
