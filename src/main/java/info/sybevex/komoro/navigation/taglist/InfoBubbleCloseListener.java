/*
 * Closes the enlarged image panel opened from a spot card photo and shows the spot card again,
 * reaching the activity's panel fields through the photo listener's adapter.
 */
package info.sybevex.komoro.navigation.taglist;

import android.view.View;

/**
 * 拡大画像のクローズボタンが押された際に呼ばれるリスナー.
 */
final class InfoBubbleCloseListener implements View.OnClickListener {

    final ListItemClickListener photoListener;

    InfoBubbleCloseListener(final ListItemClickListener listener) {
        this.photoListener = listener;
    }


    /**
     * リスナーのonClick.
     * クリックされたViewを受け取る.
     */
    @Override
    final public void onClick(final View view) {

        // Removing the panel and clearing the field lets the photo listener open a new one, since
        // it returns early while the field is set.
        if (photoListener.adapter.activity.imagePanel != null) {
            photoListener.adapter.activity.getContainer().removeView(photoListener.adapter.activity.imagePanel);
            photoListener.adapter.activity.imagePanel = null;

            photoListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }

        if (photoListener.adapter.activity.tagPanel != null) {
            photoListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }
    }
}
