/*
 * Closes the spot card: it releases the card, removes it from the activity's root container and
 * clears the activity field.
 */
package info.sybevex.komoro.navigation.taglist;

import android.view.View;

/**
 * タグパネルのクローズボタンが
 * 押された際に呼ばれるリスナー.
 */
final class PanelCloseListener implements View.OnClickListener {

    final TagListAdapter adapter;

    PanelCloseListener(final TagListAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * リスナーのonClick.
     *
     * @param viewArg クリックされたView.
     */
    @Override
    final public void onClick(final View viewArg) {

        if (adapter.activity.tagPanel != null) {
            adapter.activity.tagPanel.release();
            adapter.activity.getContainer().removeView(adapter.activity.tagPanel);
            // Clearing the field lets the next list row tap build a new card, since that listener
            // returns while one exists.
            adapter.activity.tagPanel = null;
        }
    }
}
