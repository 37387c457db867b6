/*
 * Builds a scrolling list of spot rows for the host TagSelectView. Each row shows an icon chosen
 * by main category plus distance and name text, carries its CampaignData as tag and uses the given
 * click listener. Fewer than 15 spots are built in the constructor and shown at once; otherwise a
 * progress bar is shown, execute builds the rows as a Task, and onFinish swaps the list in for the
 * bar. cancel stops the build loop between rows and keeps onFinish from attaching the list.
 * onFinish drops every held reference afterwards.
 */
package info.sybevex.komoro.navigation.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.Task;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.MenuItemView;

import java.util.List;

/**
 * スポットリスト表示クラス
 */
final class SpotListView implements Task {
    final TagSelectView host;
	private boolean cancelled;
	private List spots = null;
	private Activity activity = null;
	private View.OnClickListener clickListener = null;
	private LinearLayout listLayout = null;
	private ProgressBar progressBar = null;

	/**
	 * コンストラクタ
	 * @param host
	 * @param activity
	 * @param spots
	 * @param clickListener
	 */
	public SpotListView(TagSelectView host, Activity activity, List spots, View.OnClickListener clickListener) {
	    this.host = host;
		cancelled = false;
    	this.spots = spots;
    	this.activity = activity;
    	this.clickListener = clickListener;
    	// The progress bar is created even for short lists, where it is never added.
    	progressBar = new ProgressBar(activity.getApplicationContext());
		// 件数が少なければその場で作成し、多ければ作成が終わるまでプログレスバーを表示する
		if (spots.size() < 15) {
			buildList();
			host.scrollView.addView(listLayout);
		} else {
			host.scrollView.addView(progressBar, Layouts.wrapContentParams);
		}
	}

	/**
	 * Any exception during building is swallowed, keeping whatever rows were added up to that
	 * point.
	 */
	private void buildList() {
		try {
			listLayout = new LinearLayout(host.getContext());
			listLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            listLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			listLayout.removeAllViews();
	        listLayout.setOrientation(LinearLayout.VERTICAL);
			//性能を考慮して一時期viewを利用する
			LinearLayout containLayout;
			MenuItemView milistItem;
			ImageView imageView;
			// cancelled is checked before each row, so cancel takes effect between rows, not
			// within one.
			for (int i = 0; i < spots.size() && !cancelled; i++) {
				//---アイコン部分レイアウト---
				containLayout = new LinearLayout(host.getContext());
				containLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				containLayout.removeAllViews();
				containLayout.setClickable(true);
				containLayout.setPadding(TagSelectView.getPadding(), TagSelectView.getPadding(), TagSelectView.getPadding(), TagSelectView.getPadding());
	            containLayout.setOrientation(LinearLayout.HORIZONTAL);
	            containLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	            containLayout.setOnClickListener(clickListener);
	            imageView = new ImageView(host.getContext());
	            // A main category outside the chain keeps the first foreground icon as default;
	            // 10000000 maps to the ninth icon.
	            Bitmap icon = TagSelectView.tagForeground1;
	            if (((CampaignData)spots.get(i)).getMainCategory() == 1000000) {
	            	icon = TagSelectView.tagForeground1;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 2000000) {
	            	icon = TagSelectView.tagForeground2;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 3000000) {
	            	icon = TagSelectView.tagForeground3;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 4000000) {
	            	icon = TagSelectView.tagForeground4;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 5000000) {
	            	icon = TagSelectView.tagForeground5;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 6000000) {
	            	icon = TagSelectView.tagForeground6;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 7000000) {
	            	icon = TagSelectView.tagForeground7;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 8000000) {
	            	icon = TagSelectView.tagForeground8;
	            } else if (((CampaignData)spots.get(i)).getMainCategory() == 10000000) {
	            	icon = TagSelectView.tagForeground9;
	            }
	            imageView.setImageBitmap(icon);
	            imageView.setPadding(0, 0, TagSelectView.getPadding(), 0);

				//---テキスト部分---
	            milistItem = new MenuItemView(host.getContext());
	            milistItem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	            // The row text is the formatted distance, a line break, then the spot name.
	            String dist = AppUtils.formatDistance(((CampaignData)spots.get(i)).getDistance());
				String mes = dist + "\n";
				mes += ((CampaignData)spots.get(i)).getName();
				milistItem.setText(mes);
				milistItem.setTextSize(NavigationSettings.getTextSize2());
				// Even rows get dark grey text and the first background, odd rows black text and
				// the second; memory release runs on each odd row, i.e. once per two rows.
				if (i % 2 == 0) {
					milistItem.setTextColor(Color.argb(255, 40, 40, 40));
					containLayout.setBackgroundResource(R.drawable.list_item_bg_mono01);
				} else {
					milistItem.setTextColor(Color.argb(255, 0, 0, 0));
					containLayout.setBackgroundResource(R.drawable.list_item_bg_mono02);
					AppUtils.releaseMemory(activity);
				}

				//組み立て
				containLayout.setTag(spots.get(i));
				containLayout.addView(imageView, TagSelectView.createSquareParams(NavigationSettings.getIconSize() / 2));
				containLayout.addView(milistItem);
				listLayout.addView(containLayout);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 処理中止
	 */
	public final void cancel() {
		cancelled = true;
	}

	/* (非 Javadoc)
	 * @see info.sybevex.komoro.navigation.common.Task#onFinish(java.lang.Object)
	 */
	@Override
	public final void onFinish(Object result) {
		try {
			// The list is attached here only on the path with 15 or more spots, where the
			// constructor showed the progress bar; short lists are already attached.
			if (!cancelled && spots.size() >= 15) {
				host.scrollView.removeView(progressBar);
				host.scrollView.addView(listLayout);
			}
		} catch (Exception e) {
		}
		// References are cleared after finishing, whether or not the task was cancelled.
		spots = null;
		activity = null;
		clickListener = null;
		listLayout = null;
		progressBar = null;

	}

	/* (非 Javadoc)
	 * @see info.sybevex.komoro.navigation.common.Task#execute(java.lang.Object)
	 */
	@Override
	public final void execute(Object result) {
		// Short lists were built in the constructor, so nothing is done for them here.
		if (spots.size() >= 15) buildList();
	}
}
