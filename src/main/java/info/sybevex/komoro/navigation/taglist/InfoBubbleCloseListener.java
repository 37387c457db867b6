package info.sybevex.komoro.navigation.taglist;

import android.view.View;

/**
 * 拡大画像のクローズボタンが押された際に呼ばれるリスナー.
 */
final class InfoBubbleCloseListener implements View.OnClickListener {

    final ListItemClickListener listItemListener;

    InfoBubbleCloseListener(final ListItemClickListener listener) {
        this.listItemListener = listener;
    }


    /**
     * リスナーのonClick.
     * クリックされたViewを受け取る.
     */
    @Override
    final public void onClick(final View view) {

        // Clearing the field allows the image to be opened again. The spot card is made visible
        // here, and again below whenever it exists.
        if (listItemListener.adapter.activity.imagePanel != null) {
            listItemListener.adapter.activity.getContainer().removeView(listItemListener.adapter.activity.imagePanel);
            listItemListener.adapter.activity.imagePanel = null;

            listItemListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }

        if (listItemListener.adapter.activity.tagPanel != null) {
            listItemListener.adapter.activity.tagPanel.setVisibility(View.VISIBLE);
        }
    }
}
