/*
 * Opens a spot card for one list row's tag when the row is tapped. The card is stored in the
 * activity's field and gets listeners for its close, photo, movie and route buttons. All of them
 * share the same adapter, so they reach the same activity panels.
 */
package info.sybevex.komoro.navigation.taglist;

import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.dialog.SpotCard;
import info.sybevex.komoro.navigation.settings.Layouts;

/**
 * タグデータを取扱うListAdapterアイテムが
 * クリックされたら呼び出されるリスナー.
 */
final class TagItemClickListener implements View.OnClickListener {

    final TagListAdapter adapter;
    /**
     * The tag bound to the row when the adapter built this listener.
     */
    private final CampaignData tag;

    TagItemClickListener(final TagListAdapter adapter, final CampaignData tag) {
        this.adapter = adapter;
        this.tag = tag;
    }


    /**
     * リスナーのonClick.
     *
     * @param v アイテムViewが渡される.
     */
    @Override
    final public void onClick(View v){

        //すでにタグパネル作成済みなら作らなくていい.
        if (adapter.activity.tagPanel != null) {
            // Only one card exists at a time; the close listener clears the field.
            return;
        }

        //タグパネル作成.
        int width = NavigationSettings.getScreenWidth()-40;
        int height = NavigationSettings.getScreenHeight()-40;
        adapter.activity.tagPanel = new SpotCard(adapter.activity, tag, width, height);
        adapter.activity.tagPanel.setPadding(20, 20, 0, 0);

        adapter.activity.tagPanel.setCloseListener(new PanelCloseListener(adapter));

        adapter.activity.tagPanel.setPhotoListener(new ListItemClickListener(adapter));

        adapter.activity.tagPanel.setMovieListener(new RouteButtonListener(adapter));

        adapter.activity.tagPanel.setRouteListener(new SelectResultListener(adapter));

        adapter.activity.getContainer().addView(adapter.activity.tagPanel, Layouts.wrapContentParams);
    }
}
