/*
 * Extends ImageView to carry a CampaignData tag and a highlighted flag, and to remember the last
 * bitmap passed to setImageBitmap so callers can read it back.
 */
package info.sybevex.komoro.navigation.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.SimpleContent;

public class ToggleImageView extends ImageView {
    private CampaignData tagInfo = null;
    private SimpleContent info = null;
    /**
     * Updated only by setImageBitmap; images set through setImageResource or setImageDrawable
     * leave it unchanged.
     */
    private Bitmap bitmap = null;
    /**
     * Only stored and returned here; this class's drawing doesn't read it.
     */
    private boolean highlighted = false;

    public ToggleImageView(Context context) {
        super(context);
    }

	public final CampaignData getTagInfo() {
		return tagInfo;
	}

	public final void setTagInfo(CampaignData tagInfo) {
		this.tagInfo = tagInfo;
	}

	public final void setHighlighted(boolean newValue) {
		highlighted = newValue;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
	    this.bitmap = bitmap;
	    super.setImageBitmap(bitmap);
	}
}
