/*
 * Language selection screen. It copies the app's locale list, sorts it by sort order and adds one
 * radio button per language that passes the area and route checks. Each button's id is that
 * language's locale index, and the current locale, or else the default, is checked. The confirm
 * dialog and the area purchase dialog are stored in fields; while either field is set, no other
 * dialog opens. The scroll images are freed in onDestroy.
 */
package info.sybevex.komoro.navigation.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.FrameBaseActivity;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.Tag;
import info.sybevex.komoro.navigation.dialog.TextSizeDialog;
import info.sybevex.komoro.navigation.route.Route;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.ScrollIndicatorLayout;
import info.sybevex.komoro.navigation.helper.AppUtils;

import java.util.ArrayList;

public class LanguageActivity extends FrameBaseActivity {
	private final int maxLanguages = 6;
	RadioGroup languageGroup = null;
	
	/**
	 * Set at the end of onCreate to the id the group reports as checked, which is a locale index.
	 */
	int checkedId = -1;
	
	// スクロールバーに必要なView
	private ScrollIndicatorLayout scrollView = null;
	
	// ダイアログ
	TextSizeDialog confirmDialog = null;
	/**
	 * Holds the purchase dialog while it is on screen. closeAreaDialog sets it back to null.
	 */
	TextSizeDialog areaDialog = null;
	int initialMode = 1;

	/**
	 * True when any tag of any area in the area list has an id equal to code. It stops at the
	 * first match, and an empty area list gives false.
	 */
	private static boolean isOfferedByAnyArea(int code){
		boolean findFlag = false;
		// The casts assume the route list holds PlaceInfo items whose getItems holds Tag items.
		for( PlaceInfo r : (ArrayList<PlaceInfo>) NavigationSettings.getRouteList() )
		{
			for( Tag t : (ArrayList<Tag>) r.getItems() )
			{
				if( code == (int)t.getTagId() )
				{
					findFlag = true;
					break;
				}
			}
			if(findFlag) 
				break;
		}
		return findFlag;
	}
	
	/**
	 * Same test as isOfferedByAnyArea, but limited to the tags of the selected area.
	 */
	private static boolean isOfferedBySelectedArea(int code){
		boolean findFlag = false;
		// Only the tags of the area from findSelectedArea are checked, so the result depends on
		// which area is selected at that moment.
		for( Tag t : (ArrayList<Tag>) NavigationSettings.findSelectedArea().getItems() )
		{
			if( code == (int)t.getTagId() )
			{
				findFlag = true;
				break;
			}
		}
		return findFlag;
	}
	
	/**
	 * True when code is among some route's locale ids. Also true as soon as any route has no
	 * locale ids at all, whatever the code is.
	 */
	private static boolean isAllowedByRoutes(int code){
		boolean findFlag = false;
		// Routes come from the spot manager. With no routes the loop never runs and the result is
		// false.
		for( Route r : (ArrayList<Route>) NavigationSettings.getSpotManager().getRoutes() )
		{
			if( r.getLocaleIds().size() == 0 )
			{
					findFlag = true;
					break;
			}
			else {
				for( int t : (ArrayList<Integer>) r.getLocaleIds() )
				{
					if( code == t )
					{
						findFlag = true;
						break;
					}					
				}
				if(findFlag)
					break;
			}
		}
		return findFlag;
	}
	
	/**
	 * A non-null field counts as shown. The fields are set when a dialog is added and cleared when
	 * it closes, so at most one of the two dialogs opens at a time.
	 */
	final boolean isDialogShown(){
		return confirmDialog != null || areaDialog != null;
	}

	// エリア未購入の確認ダイアログを表示する
	static void showAreaNoBuyDialog(LanguageActivity activity){
		// Does nothing if either dialog is already open. The size is the screen minus 40 each way,
		// so a 720 by 1280 screen gives a 680 by 1240 dialog. OK goes to MarketLinkClickListener
		// and cancel to LanguageDismissClickListener.
		if( !activity.isDialogShown() )
		{
			int width = NavigationSettings.getScreenWidth() - 40;
			int height = NavigationSettings.getScreenHeight() - 40;
			String message = activity.getResources().getString(R.string.area_no_buy_message2);
			String yesText = activity.getResources().getString(R.string.map_navi_btn);
			String noText = activity.getResources().getString(R.string.map_navi_Cancel_btn);
			// Setting the field here is what makes isDialogShown true until closeAreaDialog runs.
			activity.areaDialog = new TextSizeDialog(activity, message, width, height);
			activity.areaDialog.setPadding(20, 20, 0, 0);
			activity.areaDialog.setOkText(yesText);
			activity.areaDialog.setCancelText(noText);
			activity.areaDialog.setOkListener(new MarketLinkClickListener(activity));
			activity.areaDialog.setCancelListener(new LanguageDismissClickListener(activity));
			activity.frameLayout.addView(activity.areaDialog);
		}
	}

	// 言語変更の確認ダイアログを表示する
	static void showLanguageChangeDialog(LanguageActivity activity){
		// Same size and guard as the purchase dialog. OK goes to LanguageContentsClickListener and
		// cancel to LanguageCancelClickListener.
		if( !activity.isDialogShown() )
		{
			int width = NavigationSettings.getScreenWidth() - 40;
			int height = NavigationSettings.getScreenHeight() - 40;
			String message = activity.getResources().getString(R.string.lang_change_message);
			String yesText = activity.getResources().getString(R.string.lang_change_yes_btn);
			String noText = activity.getResources().getString(R.string.lang_change_no_btn);
			activity.confirmDialog = new TextSizeDialog(activity, message, width, height);
			activity.confirmDialog.setPadding(20, 20, 0, 0);
			activity.confirmDialog.setOkText(yesText);
			activity.confirmDialog.setCancelText(noText);
			activity.confirmDialog.setOkListener(new LanguageContentsClickListener(activity));
			activity.confirmDialog.setCancelListener(new LanguageCancelClickListener(activity));
			activity.frameLayout.addView(activity.confirmDialog);
		}
	}

	/**
	 * Only resets the field so another dialog may open. Unlike closeAreaDialog, it leaves
	 * frameLayout alone.
	 */
	static void clearConfirmDialog(LanguageActivity activity){
		activity.confirmDialog = null;
	}

	/**
	 * Removes the view and then clears the field. A second call does nothing because of the null
	 * check.
	 */
	static void closeAreaDialog(LanguageActivity activity){
		if( activity.areaDialog != null )
		{
			activity.frameLayout.removeView(activity.areaDialog);
			activity.areaDialog = null;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // frameLayout is used on the next line, so it must be ready once super.onCreate returns.
        super.onCreate(savedInstanceState);
		
 		// タイトルバーのレイアウト設定
 		frameLayout.setBackgroundResource(R.drawable.bg_sky);
 		addTitle(R.string.lang_setting);

		languageGroup = new RadioGroup(this);
		languageGroup.setOrientation(RadioGroup.VERTICAL);
		final int BUTTON_HEIGHT  = AppUtils.scale(60);
		RadioButton languageButton = null;

		// The list is copied and the copy is sorted, so the list held by NavigationSettings keeps
		// its order.
		ArrayList<LanguageItem> temp = NavigationSettings.getLocaleList();
		ArrayList<LanguageItem> languages = new ArrayList<LanguageItem>();
		for( int i=0;i<temp.size();i++ )
			languages.add(temp.get(i));
		// Exchange sort, ascending by getSortOrder, and equal orders are not swapped. Orders 3,1,2
		// become 1,3,2 on the first pass and 1,2,3 on the second.
		for( int i=0;i<languages.size();i++ ){
			for( int j=i+1;j<languages.size();j++ ){
				if( languages.get(i).getSortOrder() > languages.get(j).getSortOrder() ){
					LanguageItem work = languages.get(i);
					languages.set(i,languages.get(j));
					languages.set(j,work);
				}
			}
		}
		for( LanguageItem langitm : languages )
		{
			// A language is skipped when no area tag uses its locale index. Unless the previous screen
			// contains "Start", it is also skipped when, on page 1, no route lists it in its
			// locale ids, or, on other pages, the selected area has no tag for it.
			if( !isOfferedByAnyArea(NavigationSettings.findLocaleIndex(langitm.getLocale()))  || 
					(
						(
								(
										NavigationSettings.getRoutingMode() == 1 
										&& 
										(
												!isAllowedByRoutes(NavigationSettings.findLocaleIndex(langitm.getLocale())) 
												&& 
												(
														NavigationSettings.getRoutingMode() == 1 
														&&
														!NavigationSettings.getPreviousScreen().contains("Start")
												)
										)
								)
								||
								(
										NavigationSettings.getRoutingMode() != 1 
										&& 
										!isOfferedBySelectedArea(NavigationSettings.findLocaleIndex(langitm.getLocale()))
										&&
										!NavigationSettings.getPreviousScreen().contains("Start")
								)
						)
				)
			)
				continue;
			// The locale index becomes the button id, so check() below can select a language by
			// its index.
			final String name = langitm.getName();
			final int lang = NavigationSettings.findLocaleIndex(langitm.getLocale());
			languageButton = new RadioButton(this);
			languageButton.setText(name);
			languageButton.setId(lang);
			languageButton.setTextColor(Color.BLACK);
			languageButton.setTextSize(NavigationSettings.getTextSize2() * 1.15f);
			// Each button is a fixed scaled height of 60 and wraps its text in width.
			languageGroup.addView(languageButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BUTTON_HEIGHT));
			// 選択肢間にPaddingを入れ込む（入れ子ガンバル）
			languageGroup.addView(new View(this), 10, AppUtils.scale(6));
		}
		
		// findLocaleIndex gives -1 when the current locale is not in the list, so the next line
		// falls back to the default index.
		int currentLangIdx = NavigationSettings.findLocaleIndex(getResources().getConfiguration().locale);

		languageGroup.check( currentLangIdx != -1 ? currentLangIdx : NavigationSettings.getDefaultLocaleIndex());	

		// Read back from the group instead of reusing the value passed to check.
		checkedId = languageGroup.getCheckedRadioButtonId();
		
		scrollView = new ScrollIndicatorLayout(this);
		Bitmap scrollTopImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_top_image);
		Bitmap scrollBottomImage = BitmapFactory.decodeResource(getResources(), R.drawable.scroll_bottom_image);
		scrollView.setTopImage(scrollTopImage);
		scrollView.setBottomImage(scrollBottomImage);
		scrollView.addView(languageGroup, Layouts.wrapContentParams);

		LinearLayout projectLayout = new LinearLayout(this);
		projectLayout.setOrientation(LinearLayout.VERTICAL);
		// The top padding equals the header height, so the list starts below the title bar.
		projectLayout.setPadding(AppUtils.scale(7), getHeaderHeight(this), 0, 0);
		// The width is the screen less a scaled 7 on each side. The height is the screen less the
		// header and the scaled 14, 30 and 7 margins.
		projectLayout.addView(scrollView, new ViewGroup.LayoutParams(
				NavigationSettings.getScreenWidth() - AppUtils.scale(7) * 2, 
				NavigationSettings.getScreenHeight() - getHeaderHeight(this) - AppUtils.scale(14) - AppUtils.scale(30) - AppUtils.scale(7)
		));
		frameLayout.addView(projectLayout, Layouts.wrapContentParams);
		
		// The Next button's LanguageConfirmClickListener handles the choice.
		addButton(R.string.next, new LanguageConfirmClickListener(this));
    }
    
    @Override
    public void onDestroy(){
    	// Frees the two bitmaps set on scrollView in onCreate before the base class tears down.
    	scrollView.clearImages();
    	
    	super.onDestroy();
    }
}
