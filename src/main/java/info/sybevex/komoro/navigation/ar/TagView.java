/*
 * Builds one AR tag: a horizontal row holding a container with the tag_background drawable, an
 * ARMarkerView built with this view as the tag image, and a MenuItemView label beside it. The
 * constructor reads the background's natural size and lays the tag out at full size. setScale
 * later clamps a factor and lays out again from the unscaled sizes kept in the fields. Two
 * foreground bitmaps and their size are static, so every instance shares them and they are decoded
 * once.
 */
package info.sybevex.komoro.navigation.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.MenuItemView;
import info.sybevex.komoro.navigation.tree.ToggleImageView;

public final class TagView extends LinearLayout {

    /**
     * Filled on the first construction only, and the null check on foregroundNewBitmap guards all
     * four static fields; the size is taken from the new-camp image.
     */
    static Bitmap foregroundNewBitmap = null;
    static Bitmap foregroundBitmap = null;
    static int foregroundWidth = 1;
    static int foregroundHeight = 1;
    
    private Context context = null;
    private ToggleImageView tagImage = null;
    private MenuItemView label = null;
    private LinearLayout container = null;
    /**
     * Natural pixel size of tag_background; setScale and the scaled getters multiply these, never
     * a previously scaled size.
     */
    private int backgroundWidth = 1;
    private int backgroundHeight = 1;
    private int tagWidth = 1;
    private int tagHeight = 1;
   
    /**
     * Kept within 0.4 to 1.0 by setScale; starting at 1 makes the constructor's layout full size.
     */
    private float scale = 1.0f;
    private float baseTextSize = 1.0f;
    
    public TagView(Context context, int width, int height) {
        super(context);
        
        if (foregroundNewBitmap == null) {
            foregroundNewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground_new_camp);
            foregroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_foreground_camp);
            int[] size = AppUtils.getImageSize(getResources(), R.drawable.tag_foreground_new_camp);
            foregroundWidth = size[0];
            foregroundHeight = size[1];
        }
    	
        this.context = context;
        
        int[] size = AppUtils.getImageSize(context.getResources(), R.drawable.tag_background);
        backgroundWidth = size[0];
        backgroundHeight = size[1];
        // The slot given to the image in addView below is replaced by layoutTag with this width;
        // e.g. a width of 100 gives tagWidth 70.
        tagWidth = (int) (0.70f * width);
        tagHeight = height;
        
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        
        container = new LinearLayout(context);
        label = new MenuItemView(context);
        tagImage = new ARMarkerView(this, context);
        
        // The label gets what the background leaves after the image and three quarter-height gaps;
        // e.g. background 400, tagWidth 70, height 80 gives 400 - 70 - 60 = 270.
        int labelWidth = backgroundWidth - tagWidth - 3 * (tagHeight / 4);
        // layoutTag multiplies this base size by scale, so the text shrinks with the tag.
        baseTextSize = NavigationSettings.getTextSize2() / NavigationSettings.getScaledDensity();
        
        container.addView(tagImage, new LinearLayout.LayoutParams(width, height));
        container.addView(label, new LinearLayout.LayoutParams(labelWidth, height));
        addView(container, Layouts.wrapContentParams);
        
        container.setBackgroundResource(R.drawable.tag_background);

        layoutTag(tagWidth, tagHeight, backgroundWidth, backgroundHeight);
    }
    
    /**
     * All sizes come from the already scaled arguments, so the padding and label width shrink with
     * tagHeight. The label height adds (1 - scale) of the left padding plus two scaled densities;
     * e.g. tagHeight 80, scale 0.5, scaled density 2 gives 80 + 10 + 2 = 92.
     */
    private void layoutTag(int tagWidth, int tagHeight, int backgroundWidth, int backgroundHeight) {
        int paddingLeft = tagHeight / 4;
        int labelWidth = backgroundWidth - tagWidth - 3 * paddingLeft;
        int paddingTop = tagHeight / 5;
        int labelHeight = (int) (tagHeight + (int) (paddingLeft - paddingLeft * scale) + 2 * (NavigationSettings.getScaledDensity() * scale));
    
        container.setPadding(paddingLeft, paddingTop, 0, 0);
        label.setTextColor(Color.WHITE);
        label.setTextSize(baseTextSize * scale);
        label.setMaxHeight(labelHeight);
        label.setPadding(1, 0, 1, 0);
        label.setWidth(labelWidth);
        tagImage.setMaxHeight(tagHeight);
        tagImage.setMaxWidth(tagWidth);
        container.setMinimumWidth(backgroundWidth);
        container.setMinimumHeight(backgroundHeight);
        tagImage.setLayoutParams(new LinearLayout.LayoutParams(tagWidth, tagHeight));
        label.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, labelHeight));
        container.setLayoutParams(new LinearLayout.LayoutParams(backgroundWidth, backgroundHeight));
    }
    
    public final ToggleImageView getTagImage() {
        return tagImage;
    }
    
    /**
     * Clamps the factor and then lays out again; e.g. 1.5 becomes 1.0, 0.2 becomes 0.4, and at 0.5
     * a tagWidth of 70 becomes 35.
     */
    public final void setScale(float scaleFactor) {
        scale = scaleFactor;
        if (scale > 1.0f)
            scale = 1.0f;
        if (scale < 0.4f)
            scale = 0.4f;
        
        // These locals shadow the fields, which stay unscaled, so repeated calls don't compound
        // the scale.
        int tagWidth    = (int) (scale * this.tagWidth);
        int tagHeight   = (int) (scale * this.tagHeight);
        int backgroundWidth  = (int) (scale * this.backgroundWidth);
        int backgroundHeight = (int) (scale * this.backgroundHeight);
        
        layoutTag(tagWidth, tagHeight, backgroundWidth, backgroundHeight);
    }
    
    public final MenuItemView getLabel() {
        return label;
    }

    /**
     * Same width that setScale passed to layoutTag for the current clamped scale.
     */
    public final int getScaledWidth() {
        return (int) (backgroundWidth * scale);
    }
    
    public final int getScaledHeight() {
        return (int) (backgroundHeight * scale);
    }
}
