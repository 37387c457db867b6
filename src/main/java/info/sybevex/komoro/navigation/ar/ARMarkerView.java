/*
 * Tag marker image that, after its normal drawing, overlays a foreground bitmap whenever it has
 * tag info: the new-campaign bitmap if a recent campaign exists, otherwise the plain one when at
 * least one campaign exists, and nothing when there are none.
 */
package info.sybevex.komoro.navigation.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import info.sybevex.komoro.navigation.tree.ToggleImageView;

final class ARMarkerView extends ToggleImageView {

    final TagView tagView;

    ARMarkerView(TagView view, Context context) {
        super(context);
        tagView = view;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getTagInfo() != null) {
            // centered square overlay
            int size = Math.min(getLayoutParams().width, getLayoutParams().height);
            // Example: a 120x80 layout gives size 80, x 20 and y 0, so the whole foreground bitmap
            // is scaled into the centered 80x80 square.
            int y = Math.max(getLayoutParams().height - size, 0) / 2;
            int x = Math.max(getLayoutParams().width - size, 0) / 2;
            Rect srcRect = new Rect(0, 0, TagView.foregroundWidth, TagView.foregroundHeight);
            Rect dstRect = new Rect(x, y, x + size, y + size);
            if (getTagInfo().hasRecentCampaign()) {
                canvas.drawBitmap(TagView.foregroundNewBitmap, srcRect, dstRect, null);
            } else if (getTagInfo().getCampaigns().size() > 0) {
                canvas.drawBitmap(TagView.foregroundBitmap, srcRect, dstRect, null);
            }
        }
    }

}
