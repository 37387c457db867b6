/*
 * Opens an enlarged image panel over the tag list when a photo in the spot card is tapped. It
 * reads the tag info from the tapped view, sizes the panel from the screen, adds it to the
 * activity's root container and hides the spot card. The panel's close button gets a listener that
 * undoes these steps. Only one image panel exists at a time, held in the activity's field.
 */
package info.sybevex.komoro.navigation.taglist;

import android.graphics.Bitmap;
import android.view.View;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.dialog.ImagePanel;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

/**
 * タグパネルの画像が
 * 押された際に呼ばれるリスナー.
 */
final class ListItemClickListener implements View.OnClickListener {

    final TagListAdapter adapter;

    ListItemClickListener(final TagListAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * リスナーのonClick.
     *
     * @param view クリックされたView.
     */
    @Override
    final public void onClick(final View view) {

        //すでに拡大画像表示してる.
        if (adapter.activity.imagePanel != null) {
            // A second tap while the panel is shown does nothing.
            return;
        }

        try {
            //クリックされたViewがImageViewならおｋ.
            ToggleImageView toggle = (ToggleImageView) view;
            if (toggle.getTagInfo() == null ||
                    toggle.getTagInfo().getPath() == null ||
                    toggle.getTagInfo().getPath().length() == 0) {
                return;
            }

            // Only a highlighted toggle passes its bitmap to the panel; otherwise null is passed.
            Bitmap seedBitmap = null;
            if (toggle.isHighlighted()) {
                seedBitmap = toggle.getBitmap();
            }

            // Example: on a 1080 by 1920 screen the panel is 1040 by 1880, with 20 pixels of left
            // and top padding set below.
            int width = NavigationSettings.getScreenWidth()-40;
            int height = NavigationSettings.getScreenHeight()-40;
            adapter.activity.imagePanel = new ImagePanel(adapter.activity, toggle.getTagInfo(), width, height, seedBitmap);
            adapter.activity.imagePanel.setPadding(20, 20, 0, 0);
            adapter.activity.imagePanel.enableClose();

            adapter.activity.imagePanel.setCloseListener(new InfoBubbleCloseListener(this));
            adapter.activity.getContainer().addView(adapter.activity.imagePanel, Layouts.wrapContentParams);

            adapter.activity.tagPanel.setVisibility(View.INVISIBLE);

        } catch (Exception e){
            // Errors are caught and logged as well, so a failed panel build never leaves this
            // handler.
            AppLogger.getInstance().logException("ARActivity.llMessage.onClick:",e);
        } catch (Error e){
            AppLogger.getInstance().logException("ARActivity.llMessage.onClick:",e);
        }

    }
}
