/*
 * Builds a fixed dialog panel: a title, then a content layout holding a body text and a textless
 * button whose only appearance is the given background drawable. Unlike DialogPanel, the
 * constructor always creates the title, content layout, body and button, so the styling methods
 * use those fields without null checks.
 */
package info.sybevex.komoro.navigation.tree;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.helper.AppUtils;
import info.sybevex.komoro.navigation.settings.Layouts;

public final class SimpleDialogPanel extends LinearLayout {
    private final int padding = 6;
    private TextView titleView = null;
    private TextView bodyView = null;
    private Button button = null;
    private LinearLayout contentLayout = null;
    private TextView textView = null;
    private Button actionButton = null;
    private LinearLayout actionLayout = null;
    
    /**
     * title and message are string resource ids passed straight to setText with no check for 0,
     * and backgroundButton is a drawable id.
     */
    public SimpleDialogPanel(Activity activity, 
                        int title, 
                        int message, 
                        int backgroundButton, 
                        OnClickListener onClickListener) {
        super(activity);
        
        int pad1 = AppUtils.scale(padding);
        
        setOrientation(LinearLayout.VERTICAL);
        // Double bottom padding, matching DialogPanel's titled panels.
        setPadding(pad1, pad1, pad1, 2 * pad1);

        // Add title
        titleView = new TextView(getContext());
        titleView.setText(title);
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
        bodyView.setText(message);
        bodyView.setTextSize(NavigationSettings.getTextSize2());
        bodyView.setTextColor(Color.BLACK);
        bodyView.setPadding(0, 0, 0, pad1);
        contentLayout.addView(bodyView);

        // Add button
        button = new Button(getContext());
        // The button gets no text, so its drawable is all it shows.
        button.setBackgroundResource(backgroundButton);
        contentLayout.addView(button, Layouts.wrapContentParams);
        
        if (onClickListener != null)
            button.setOnClickListener(onClickListener);
    }

    /**
     * Same title_bg background that DialogPanel.highlightTitle uses.
     */
    public final void highlightTitle() {
        titleView.setBackgroundResource(R.drawable.title_bg);
    }
    
    public final void setContentBackground(int color) {
        contentLayout.setBackgroundColor(color);
    }

    public final void whiteTitle() {
        titleView.setTextColor(Color.WHITE);
    }
}
