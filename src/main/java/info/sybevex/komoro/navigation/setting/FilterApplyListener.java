/*
 * Applies the filter screen's choices. On a click it rebuilds the activity's list of checked ids
 * from its check boxes, then brings the route map screen to the front. Any Exception or Error is
 * logged under one tag instead of being thrown.
 */
package info.sybevex.komoro.navigation.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.map.RouteMapActivity;

import java.util.ArrayList;

/**
 * Applyボタン押下時のリスナー
 */
final class FilterApplyListener implements View.OnClickListener {

	final FilterActivity activity;

	/**
	 * コンストラクタ
	 * @param activity FilterActivity
	 */
	FilterApplyListener(FilterActivity activity) {
		this.activity = activity;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		try {
			// Cleared first so boxes unchecked since the last apply do not stay in the list.
			activity.checkedIds.clear();
			// Each checked box adds its view id, boxed as a Long, so the ids the map reads are the
			// ones set on the boxes.
			for(CheckBox checkBox : (ArrayList<CheckBox>) activity.checkBoxes)
			{
				if( checkBox.isChecked() )
					activity.checkedIds.add(Long.valueOf(checkBox.getId()));
			}
			// The clicked view's context must be an Activity. REORDER_TO_FRONT raises an existing
			// map screen rather than stacking a new one.
			FilterActivity.openActivityWithFlags((Activity) v.getContext(), RouteMapActivity.class, true, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} catch (Exception e) {
        	AppLogger.getInstance();
			AppLogger.logException("FilterActivity.button.onClick:", e);
		} catch (Error e) {
        	AppLogger.getInstance();
			AppLogger.logException("FilterActivity.button.onClick:", e);
		}			
	}

}
