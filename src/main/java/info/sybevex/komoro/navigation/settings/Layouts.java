/*
 * Holds shared wrap-content and match-parent LinearLayout params, plus mutable static flags for
 * display and sound options that other code reads and sets.
 */
package info.sybevex.komoro.navigation.settings;

import android.widget.LinearLayout;

public final class Layouts {

    /**
     * One params object is shared by every addView that passes it, so changing its fields, such as
     * its margins, would affect all of those views.
     */
    public final static LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    public final static LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    
    public static boolean useDeviceLanguage = true;
    public static boolean showInfoForm = false;
    public static boolean showSplash = true;
    public static boolean enableSound = true;
    public static boolean forceJapanese = false;
    public static boolean northUp = false;
}
