/*
 * Builds dialog panels as vertical LinearLayouts in black text, each constructor fixing one shape:
 * a title-only panel, title and message with an optional or a back button, a titleless message
 * panel whose padding depends on a type, and a credits panel. String resource ids of 0 skip the
 * matching view where a constructor checks for them. The styling methods run after construction
 * and check for null first, because each constructor leaves the parts it doesn't build as null.
 * Titles use 1.2 times the shared text size and bodies use it as is.
 */
package info.sybevex.komoro.navigation.tree;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

public final class DialogPanel extends LinearLayout {
    /**
     * Base padding before scaling; each constructor turns it into pad1 through AppUtils.scale
     * once.
     */
    private final int padding = 6;
    private TextView titleView = null;
    private TextView bodyView = null;
    private TextView creditView = null;
    private TextView heartRowOne = null;
    private TextView heartRowTwo = null;
    private TextView footerView = null;
    private ImageView imageView = null;
    private Button button = null;
    private LinearLayout contentLayout = null;
    
    /**
     * Title-only panel: a fixed title string, no content layout or button, and no bottom padding,
     * so only highlightTitle and whiteTitle have any effect on it.
     */
    public DialogPanel(Activity activity) {
        super(activity);
        
        int pad1 = AppUtils.scale(padding);
        setOrientation(VERTICAL);
        setPadding(pad1, pad1, pad1, 0);

        // Add text
        titleView = new TextView(getContext());
        titleView.setText(R.string.natsu_title2);
        titleView.setTextSize(1.2f * NavigationSettings.getTextSize2());
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad1, 0, pad1, 0);
        addView(titleView);
    }
    
    /**
     * Each of title, message and textButton set to 0 skips that view; the button is added
     * wrap-content at the content layout's default alignment, not in a right-aligned wrapper.
     */
    public DialogPanel(Activity activity, 
                        int title, 
                        int message, 
                        int textButton, 
                        OnClickListener onClickListener) {
        super(activity);
        
        int pad1 = AppUtils.scale(padding);
        setOrientation(VERTICAL);
        // Double bottom padding, as in most constructors that build a content layout.
        setPadding(pad1, pad1, pad1, 2 * pad1);

        if (title != 0) {
            // Add title
            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(1.2f * NavigationSettings.getTextSize2());
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(pad1, 0, pad1, 0);
            addView(titleView);
        }
        
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(pad1, pad1, pad1, pad1);
        addView(contentLayout);
        
        if (message != 0) {
            // Add text
            bodyView = new TextView(getContext());
            bodyView.setText(message);
            bodyView.setTextSize(NavigationSettings.getTextSize2());
            bodyView.setTextColor(Color.BLACK);
            bodyView.setPadding(0, 0, 0, pad1);
            contentLayout.addView(bodyView);
        }
        
        if (textButton != 0) {
            // Add button
            button = new Button(getContext());
            button.setText(textButton);
            button.setTextSize(1.2f * NavigationSettings.getTextSize2());
            button.setTextColor(Color.BLACK);
            contentLayout.addView(button, Layouts.wrapContentParams);
        }

        // A button id of 0 makes no button for the listener.
        if (button != null && onClickListener != null)
            button.setOnClickListener(onClickListener);
    }
    
    /**
     * Same as the previous constructor, but it always adds a back button; with a null listener the
     * button has no listener set.
     */
    public DialogPanel(Activity activity, 
                        int title, 
                        int message, 
                        OnClickListener onClickListener) {
        super(activity);
        
        int pad1 = AppUtils.scale(padding);
        setOrientation(VERTICAL);
        setPadding(pad1, pad1, pad1, 2 * pad1);

        if (title != 0) {
            // Add title
            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(1.2f * NavigationSettings.getTextSize2());
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(pad1, 0, pad1, 0);
            addView(titleView);
        }
        
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(pad1, pad1, pad1, pad1);
        addView(contentLayout);
        
        if (message != 0) {
            // Add text
            bodyView = new TextView(getContext());
            bodyView.setText(message);
            bodyView.setTextSize(NavigationSettings.getTextSize2());
            bodyView.setTextColor(Color.BLACK);
            bodyView.setPadding(0, 0, 0, pad1);
            contentLayout.addView(bodyView);
        }
        
        // Add right-aligned back button
        LinearLayout tmpLayout = new LinearLayout(getContext());
        button = new Button(getContext());
        button.setText(R.string.back);
        button.setTextSize(1.2f * NavigationSettings.getTextSize2());
        button.setTextColor(Color.BLACK);
        tmpLayout.setGravity(Gravity.RIGHT);
        tmpLayout.addView(button, Layouts.wrapContentParams);
        contentLayout.addView(tmpLayout, Layouts.matchParentParams);

        if (onClickListener != null)
            button.setOnClickListener(onClickListener);
    }
    
    /**
     * Titleless panel. The listener and the type pick the padding: with a listener, even padding
     * inside and double padding at the bottom; without one, type 0 indents the content five pads
     * from the left (e.g. pad1 12 gives 60) and any other type only pads the top.
     */
    public DialogPanel(Activity activity, 
    					int message, 
    					int textButton, 
    					OnClickListener onClickListener,
    					int type) {
        super(activity);
        
        int  pad1 = AppUtils.scale(padding);
        setOrientation(VERTICAL);
        if (onClickListener != null)
        	setPadding(pad1, 0, pad1, 2 * pad1);
        else
        	setPadding(pad1, 0, pad1, 0);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (onClickListener != null)
        	contentLayout.setPadding(pad1, pad1, pad1, pad1);
        else if (type == 0)
        	contentLayout.setPadding(pad1 * 5, 0, pad1, 0);
        else
        	contentLayout.setPadding(0, pad1, 0, 0);
        
        addView(contentLayout);
        
        if (message != 0) {
            // Add text
            bodyView = new TextView(getContext());
            bodyView.setText(message);
            bodyView.setTextSize(NavigationSettings.getTextSize2());
            bodyView.setTextColor(Color.BLACK);
            // Zero padding here, unlike the other constructors, which leave space below the body.
            bodyView.setPadding(0, 0, 0, 0);
            contentLayout.addView(bodyView);
        }
        
        // A textButton of 0 leaves button null, so the listener below is then ignored.
        if (textButton != 0) {
            // Add button
            LinearLayout tmpLayout = new LinearLayout(getContext());
            button = new Button(getContext());
            button.setText(textButton);
            button.setTextSize(1.2f * NavigationSettings.getTextSize2());
            button.setTextColor(Color.BLACK);
            tmpLayout.setGravity(Gravity.RIGHT);
            tmpLayout.addView(button, Layouts.wrapContentParams);
            contentLayout.addView(tmpLayout, Layouts.matchParentParams);
        }

        // A button id of 0 makes no button for the listener.
        if (button != null && onClickListener != null)
            button.setOnClickListener(onClickListener);
    }
    
    /**
     * Credits panel: a fixed title and body, then three centered heart images, each followed by a
     * centered text except the last, which the footer follows. appName is used as the format
     * pattern for versionCode, so it needs a placeholder such as %d for the number to appear;
     * without one, the version is left out.
     */
    public DialogPanel(Activity activity, String appName, int versionCode) {
        super(activity);
        
        int pad1 = AppUtils.scale(padding);
        setOrientation(VERTICAL);
        setPadding(pad1, pad1, pad1, 2 * pad1);

        // Add title
        titleView = new TextView(getContext());
        titleView.setText(R.string.credit_title2);
        titleView.setTextSize(1.2f * NavigationSettings.getTextSize2());
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad1, 0, pad1, 0);
        addView(titleView);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(pad1, pad1, pad1, pad1);
        addView(contentLayout);
        
        // Add text
        bodyView = new TextView(getContext());
        bodyView.setText(R.string.credit_exp_exp2);
        bodyView.setTextSize(NavigationSettings.getTextSize2());
        bodyView.setTextColor(Color.BLACK);
        bodyView.setPadding(0, pad1, 0, pad1);
        contentLayout.addView(bodyView);

        LinearLayout tmpLayout = new LinearLayout(getContext());
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        tmpLayout.setGravity(Gravity.CENTER);
        tmpLayout.setPadding(0, pad1, 0, pad1);
        // FILL_PARENT spans the panel's width, so CENTER gravity centers the heart across it.
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView heartView = new ImageView(getContext());
        heartView.setImageResource(R.drawable.heart_mark);
        
        // With inJustDecodeBounds set, only the image's size is read and no pixels are decoded;
        // the heart is shown at a quarter of that size, e.g. 200 by 160 becomes 50 by 40.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.heart_mark, opt);
        int imageWidth1  = opt.outWidth  / 4;
        int imageHeight1 = opt.outHeight / 4;
        tmpLayout.addView(heartView, new LinearLayout.LayoutParams(imageWidth1, imageHeight1));
        contentLayout.addView(tmpLayout);
        
        creditView = new TextView(getContext());
        creditView.setText(R.string.credit_exp_exp3);
        creditView.setTextSize(NavigationSettings.getTextSize2());
        creditView.setTextColor(Color.BLACK);
        creditView.setGravity(Gravity.CENTER);
        creditView.setPadding(0, pad1, 0, pad1);
        contentLayout.addView(creditView);

        // The row and image are rebuilt rather than reused, because an Android view can have only
        // one parent.
        tmpLayout = new LinearLayout(getContext());
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        tmpLayout.setGravity(Gravity.CENTER);
        tmpLayout.setPadding(0, pad1, 0, pad1);
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        heartView = new ImageView(getContext());
        heartView.setImageResource(R.drawable.heart_mark);

        opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.heart_mark, opt);
        imageWidth1  = opt.outWidth  / 4;
        imageHeight1 = opt.outHeight / 4;
        tmpLayout.addView(heartView, new LinearLayout.LayoutParams(imageWidth1, imageHeight1));
        contentLayout.addView(tmpLayout);

        heartRowOne = new TextView(getContext());
        heartRowOne.setText(R.string.credit_exp_exp4);
        heartRowOne.setTextSize(NavigationSettings.getTextSize2());
        heartRowOne.setTextColor(Color.BLACK);
        heartRowOne.setGravity(Gravity.CENTER);
        heartRowOne.setPadding(0, pad1, 0, pad1);
        contentLayout.addView(heartRowOne);
        
        tmpLayout = new LinearLayout(getContext());
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        tmpLayout.setGravity(Gravity.CENTER);
        tmpLayout.setPadding(0, pad1, 0, pad1);
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        heartView = new ImageView(getContext());
        heartView.setImageResource(R.drawable.heart_mark);
        
        opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.heart_mark, opt);
        imageWidth1  = opt.outWidth  / 4;
        imageHeight1 = opt.outHeight / 4;
        tmpLayout.addView(heartView, new LinearLayout.LayoutParams(imageWidth1, imageHeight1));
        contentLayout.addView(tmpLayout);

        heartRowTwo = new TextView(getContext());
        heartRowTwo.setText(R.string.credit_exp_exp5);
        heartRowTwo.setTextSize(NavigationSettings.getTextSize2());
        heartRowTwo.setTextColor(Color.BLACK);
        heartRowTwo.setGravity(Gravity.CENTER);
        heartRowTwo.setPadding(0, 0, 0, 0);
        contentLayout.addView(heartRowTwo);

        footerView = new TextView(getContext());
        // e.g. a pattern containing %d with versionCode 7 shows the 7 in its place.
        footerView.setText(String.format(appName, versionCode));
        footerView.setTextColor(Color.BLACK);
        footerView.setGravity(Gravity.RIGHT);
        // Triple top padding sets the right-aligned footer apart from the last heart text.
        footerView.setPadding(0, 3 * pad1, 0, 0);
        contentLayout.addView(footerView, Layouts.matchParentParams);
    }
    
    /**
     * titleView exists in the title-only and credits panels, and in the two title-taking
     * constructors only when the title id is nonzero; the type constructor never has one.
     */
    public final void highlightTitle() {
        if (titleView != null)
            titleView.setBackgroundResource(R.drawable.title_bg);
    }
    
    /**
     * bodyView exists whenever a nonzero message id was passed, and always in the credits panel.
     */
    public final void setBodyTextSize(float newSize) {
        if (bodyView != null)
            bodyView.setTextSize(newSize);
    }
    
    /**
     * contentLayout exists in every panel except the title-only one.
     */
    public final void setContentBackground(int color) {
        if (contentLayout != null)
            contentLayout.setBackgroundColor(color);
    }
    
    /**
     * The back-button constructor always has a button; the two textButton constructors have one
     * only for a nonzero id, and the title-only and credits panels have none.
     */
    public final void styleButton() {
        if (button != null)
            button.setBackgroundResource(R.drawable.background_button);
    }
    
    /**
     * Same title availability as highlightTitle.
     */
    public final void whiteTitle() {
        if (titleView != null)
            titleView.setTextColor(Color.WHITE);
    }
    
    /**
     * Same body availability as setBodyTextSize.
     */
    public final void centerBody() {
        if (bodyView != null)
            bodyView.setGravity(Gravity.CENTER);
    }
}
