/*
 * Shows the start image with the back key blocked and hands control on to targetClass, either at
 * once or through a SplashTimerTask that receives this activity.
 */
package info.sybevex.komoro.navigation.startup;

import android.graphics.Color;
import android.os.Bundle;

import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.BaseActivity;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.helper.TickHandler;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * Splash screen shown at start-up. When the splash is disabled, it skips the timer and goes
 * straight to targetClass.
 */
public class SplashActivity extends FrameBaseActivity {
	/**
	 * Shared by all instances; while it is null, openTargetActivity opens nothing.
	 */
	private static Class targetClass = null;
	/**
	 * Stays null when the splash is skipped.
	 */
	TickHandler loadTask = null;

	// 遷移先が設定されていればその画面へ移動する
	final void openTargetActivity() {
		if (targetClass != null) {
            BaseActivity.openActivityWithFlags(this, targetClass, true, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blockBackKey();
		frameLayout.setBackgroundColor(Color.WHITE);
		frameLayout.setBackgroundResource(R.drawable.start);

		if (!Layouts.showSplash) {
			openTargetActivity();
		    return;
		}

		// 画面を構築し終わったのでここで待機タイマを動かす
		loadTask = new SplashTimerTask(this, this);
		loadTask.start();
	}
}
