/*
 * Ends the tag list with a route request when the spot card's route button is tapped. It returns
 * the current position and the shown spot's position to the calling activity as four double extras
 * under result code 2000005. When the spot is not within range, the tap does nothing.
 */
package info.sybevex.komoro.navigation.taglist;

import android.content.Intent;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;

/**
 * タグパネルのルートボタンが選択された場合のリスナー.
 */
final class SelectResultListener implements View.OnClickListener {

    final TagListAdapter adapter;

    SelectResultListener(final TagListAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * リスナーのonClick.
     *
     * @param v クリックされたView.
     */
    @Override
    final public void onClick(final View v) {

        //範囲内ならルート検索.
        if (adapter.activity.tagPanel.isWithinRange()) {

            //現在地lat/lng.
            double sLat = NavigationSettings.getLocationTracker().getLatitude();
            double sLng = NavigationSettings.getLocationTracker().getLongitude();

            //目標lat/lng.
            double dLat = adapter.activity.tagPanel.getSpot().getLocation().getLatitude();
            double dLng = adapter.activity.tagPanel.getSpot().getLocation().getLongitude();

            //一覧表示終了する.
            Intent intent = new Intent();
            // SLAT and SLNG carry the start position from the location tracker, and GLAT and GLNG
            // carry the spot's location.
            intent.putExtra("KEY_RESULT_SLAT", sLat);
            intent.putExtra("KEY_RESULT_SLNG", sLng);
            intent.putExtra("KEY_RESULT_GLAT", dLat);
            intent.putExtra("KEY_RESULT_GLNG", dLng);

            // Finishing right after setting the result delivers it to the activity that started
            // this one.
            adapter.activity.setResult(2000005, intent);
            adapter.activity.finish();

        }

    }
}
