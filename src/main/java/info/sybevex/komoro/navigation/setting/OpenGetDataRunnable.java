/*
 * Opens the get-data screen when InputInformationClickHandler posts it to the input activity's
 * handler, using that handler object's hostActivity as the starting context.
 */
package info.sybevex.komoro.navigation.setting;

import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.startup.GetDataActivity;

final class OpenGetDataRunnable implements Runnable {

	final InputInformationClickHandler owner;

	/**
	 * コンストラクタ
	 * @param owner InputInformationClickHandler
	 */
	OpenGetDataRunnable(InputInformationClickHandler owner) {
		this.owner = owner;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// hostActivity is read when run, not at construction, so the value the owner holds at that
		// moment is used.
		BaseActivity.openActivity(owner.hostActivity, GetDataActivity.class);
	}

}
