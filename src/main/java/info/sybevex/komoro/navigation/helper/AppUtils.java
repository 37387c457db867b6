/*
 * Static helpers for the navigation screens: dialog and filter-menu building, web view setup,
 * distance and date formatting, cache-path building and a content check. Many of them read global
 * state from NavigationSettings, such as scaled density, the navigation directory, the selected
 * area index and the shared list of selected filter ids. The filter menu from createFilterLayout
 * writes that selected-id list through FilterCommitListener, and isFilteredOut and updateSelection
 * read it back. getTimestamp writes the date format that parseDate reads, and it also feeds the
 * hashes in checkContentPermission.
 */
package info.sybevex.komoro.navigation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.R;
import info.sybevex.komoro.navigation.common.CampaignData;
import info.sybevex.komoro.navigation.common.PlaceInfo;
import info.sybevex.komoro.navigation.common.TreeNode;
import info.sybevex.komoro.navigation.common.TreeNodeImpl;
import info.sybevex.komoro.navigation.dialog.PlaceholderSpotView;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.Layouts;
import info.sybevex.komoro.navigation.tree.DialogPanel;
import info.sybevex.komoro.navigation.tree.SimpleDialogPanel;
import info.sybevex.komoro.navigation.tree.SlideMenuView;
import info.sybevex.komoro.navigation.tree.TreeListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class AppUtils {

	/**
	 * Only one releaseMemory call at a time runs its gc request and toast.
	 */
	private static final Object lock = new Object();

	/**
	 * Multiplies by the scaled density and truncates toward zero: 15 at density 1.5 gives 22.5,
	 * returned as 22.
	 */
	public static int scale(int paramInt) {
		return (int) (paramInt * NavigationSettings.getScaledDensity());
	}

	public static WebView createWebView(Context paramContext) {
		return createWebView(paramContext, null);
	}

	/**
	 * A null client is replaced by a plain WebViewClient, so links open inside this view and not
	 * in an outside browser.
	 */
	public static WebView createWebView(Context paramContext, WebViewClient paramWebViewClient) {
		WebView localWebView = new WebView(paramContext);
		// Passing true clears disk files as well as the in-memory cache, so each new view loads
		// fresh content.
		localWebView.clearCache(true);
		if (paramWebViewClient != null) {
			localWebView.setWebViewClient(paramWebViewClient);
		} else {
			localWebView.setWebViewClient(new WebViewClient());
		}
		WebSettings localWebSettings = localWebView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSavePassword(false);
		localWebSettings.setSaveFormData(false);
		localWebSettings.setSupportZoom(false);
		return localWebView;
	}

	/**
	 * All showDialog and createDialog variants apply the same look: highlighted white title,
	 * content background of white at alpha 225 of 255, and then releaseMemory.
	 */
	public static DialogPanel showDialog(Activity paramActivity, int paramInt1, int paramInt2, int paramInt3,
			View.OnClickListener paramOnClickListener) {
		DialogPanel localDialogPanel = new DialogPanel(paramActivity, paramInt1, paramInt2, paramInt3, paramOnClickListener);
		localDialogPanel.highlightTitle();
		localDialogPanel.whiteTitle();
		localDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		localDialogPanel.styleButton();
		releaseMemory(paramActivity);
		return localDialogPanel;
	}

	public static DialogPanel showDialog(Activity paramActivity, int paramInt1, int paramInt2, View.OnClickListener paramOnClickListener) {
		DialogPanel localDialogPanel = new DialogPanel(paramActivity, paramInt1, paramInt2, paramOnClickListener);
		localDialogPanel.highlightTitle();
		localDialogPanel.whiteTitle();
		localDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		localDialogPanel.styleButton();
		releaseMemory(paramActivity);
		return localDialogPanel;
	}

	public static DialogPanel showDialog(Activity paramActivity, int paramInt1, int paramInt2, View.OnClickListener paramOnClickListener,
			int paramInt3) {
		DialogPanel localDialogPanel = new DialogPanel(paramActivity, paramInt1, paramInt2, paramOnClickListener, paramInt3);
		localDialogPanel.highlightTitle();
		localDialogPanel.whiteTitle();
		localDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		localDialogPanel.styleButton();
		releaseMemory(paramActivity);
		return localDialogPanel;
	}

	public static DialogPanel showDialog(Activity paramActivity, String paramString, int paramInt) {
		DialogPanel localDialogPanel = new DialogPanel(paramActivity, paramString, paramInt);
		localDialogPanel.highlightTitle();
		localDialogPanel.whiteTitle();
		localDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		localDialogPanel.styleButton();
		releaseMemory(paramActivity);
		return localDialogPanel;
	}

	public static SlideMenuView createFilterLayout(Context paramContext, TreeListView paramTreeListView, View paramView) {
		return createFilterLayout(paramContext, paramTreeListView, paramView, null);
	}

	public static SlideMenuView createFilterLayout(Context paramContext, TreeListView paramTreeListView, View paramView, View.OnClickListener paramOnClickListener) {
		// Spacer size is 10 density-scaled pixels: at density 2 this gives 20, so the gaps below
		// are 40 and 20 pixels wide and 20 tall.
		int i = (int) (NavigationSettings.getScaledDensity() * 10.0F);
		// The slide menu takes two thirds of the screen width, e.g. 720 px gives 480.
		int j = (int) (NavigationSettings.getScreenWidth() * 0.6666667F);
		SlideMenuView localSlideMenuView = new SlideMenuView(paramContext, j);
		localSlideMenuView.setMenuBackground();
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(paramTreeListView);
		localArrayList.add(paramView);
		Button localButton1 = new Button(paramContext);
		localButton1.setText(R.string.filter_commit);
		localButton1.setTextSize(NavigationSettings.getTextSize2());
		localButton1.setTextColor(Color.BLACK);
		localButton1.setBackgroundResource(R.drawable.background_button);
		// FilterCommitListener reads this tag by position, with the tree at index 0 and the view
		// to redraw at index 1, so this order must be kept.
		localButton1.setTag(localArrayList);
		localButton1.setOnClickListener(new FilterCommitListener(paramOnClickListener));
		Button localButton2 = new Button(paramContext);
		localButton2.setText(R.string.filter_all_select);
		localButton2.setTextSize(NavigationSettings.getTextSize2());
		localButton2.setTextColor(Color.BLACK);
		localButton2.setBackgroundResource(R.drawable.background_button);
		// Select-all and deselect-all listeners cast their tag straight to TreeListView.
		localButton2.setTag(paramTreeListView);
		localButton2.setOnClickListener(new SelectAllListener());
		Button localButton3 = new Button(paramContext);
		localButton3.setText(R.string.filter_all_no_select);
		localButton3.setTextSize(NavigationSettings.getTextSize2());
		localButton3.setTextColor(Color.BLACK);
		localButton3.setBackgroundResource(R.drawable.background_button);
		localButton3.setTag(paramTreeListView);
		localButton3.setOnClickListener(new DeselectAllListener());
		LinearLayout localLinearLayout = new LinearLayout(paramContext);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout.addView(localButton1, Layouts.wrapContentParams);
		// Blank views act as fixed spacers: twice the spacer width after the commit button, once
		// after select-all.
		localLinearLayout.addView(new View(paramContext), i * 2, i);
		localLinearLayout.addView(localButton2, Layouts.wrapContentParams);
		localLinearLayout.addView(new View(paramContext), i, i);
		localLinearLayout.addView(localButton3, Layouts.wrapContentParams);
		localSlideMenuView.addMenuItem(localLinearLayout, paramTreeListView);
		return localSlideMenuView;
	}

	public static PlaceholderSpotView showError(Context paramContext, int paramInt, String paramString) {
		return showError(paramContext, paramContext.getResources().getString(paramInt), paramString);
	}

	/**
	 * A non-empty code adds a new line, the localized error-code label and the code. For example,
	 * "Load failed" with "42" becomes "Load failed", a line break, then the label followed by 42.
	 * An empty code shows the message alone.
	 */
	public static PlaceholderSpotView showError(Context paramContext, String paramString1, String paramString2) {
		if (!paramString2.equals("")) {
			paramString1 = new StringBuilder(String.valueOf(paramString1)).append("\n")
					.append(paramContext.getResources().getString(R.string.error_code)).toString();
			paramString1 = new StringBuilder(String.valueOf(paramString1)).append(paramString2).toString();
		}
		// showToast always returns null, so every showError caller gets null back.
		return showToast(paramContext, paramString1);
	}

	public static String formatDistance(float paramFloat) {
		String str;
		// Above 1000 the value is truncated to whole kilometres, so 2500 gives "2km". A value of
		// exactly 1000 stays in metres as "1000m", and 999.9 gives "999m".
		if (paramFloat > 1000.0F) {
			str = Integer.toString((int) paramFloat / 1000);
			str = new StringBuilder(String.valueOf(str)).append("km").toString();
		} else {
			str = Integer.toString((int) paramFloat);
			str = new StringBuilder(String.valueOf(str)).append("m").toString();
		}
		return str;
	}

	// Uses the localized folder when the file exists there, otherwise the plain file name.
	public static String getCachedFilePath(Context paramContext, String paramString) {
		// The folder is the area-locale name, such as "3-ja-rJP", under the navigation directory.
		String str = getAreaLocaleFolder(paramContext);
		String path = new StringBuilder(String.valueOf(NavigationSettings.getNaviDir())).append("/").append(str).append("/")
				.append(paramString).toString();
		InputStream localInputStream = null;
		try {
			// The stream is opened only to test that the localized file exists. On success the URL
			// uses the file-URL prefix, the folder and the name.
			localInputStream = new FileInputStream(path);
			return new StringBuilder(String.valueOf(NavigationSettings.getFileUrlPrefix())).append("/")
					.append(str).append("/").append(paramString).toString();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			// If the file is missing, the URL drops the folder and keeps only the last path part,
			// so "img/a.png" becomes prefix + "/a.png".
			return new StringBuilder(String.valueOf(NavigationSettings.getFileUrlPrefix())).append("/")
					.append(getFileName(paramString)).toString();
		} finally {
			if (null != localInputStream)
				try {
					localInputStream.close();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
		}
	}

	/**
	 * A null path stays null; otherwise only the last segment is kept under the navigation
	 * directory, so "x/y/c.png" becomes navDir + "/c.png".
	 */
	public static String getCachePath(String paramString) {
		String str = paramString;
		if (paramString != null)
			str = new StringBuilder(String.valueOf(NavigationSettings.getNaviDir())).append("/")
					.append(getFileName(paramString)).toString();
		return str;
	}

	/**
	 * Returns the text after the last slash: "a/b/c" gives "c", text without a slash comes back
	 * unchanged, and a trailing slash gives an empty string.
	 */
	public static String getFileName(String paramString) {
		String str = paramString;
		if (str != null) {
			int i = str.lastIndexOf('/');
			if (-1 != i)
				str = str.substring(i + 1);
		}
		return str;
	}

	/**
	 * Joins with "=": ("k", "v") gives "k=v", and toKeyOne("k") gives "k=1".
	 */
	public static String toKeyValue(String paramString1, String paramString2) {
		return new StringBuilder(String.valueOf(paramString1)).append("=").append(paramString2).toString();
	}

	public static String toKeyOne(String paramString) {
		return toKeyValue(paramString, Integer.toString(1));
	}

	public static void doNothing() {
	}

	// Requests a garbage collection and briefly shows and cancels an empty toast.
	public static void releaseMemory(Activity paramActivity) {
		// Every Exception and Error is swallowed, so this never fails its caller. The toast has an
		// empty layout and is cancelled right after show.
		synchronized (lock) {
			try {
				System.gc();
				Toast localToast = new Toast(paramActivity);
				localToast.setDuration(Toast.LENGTH_SHORT);
				localToast.setView(new LinearLayout(paramActivity));
				localToast.show();
				localToast.cancel();
			} catch (Exception localException) {
			} catch (Error localError) {
			}
		}
	}

	/**
	 * The stream is closed on both the success and the failure path, and any failure is thrown
	 * again to the caller.
	 */
	public static void writeFile(String paramString, byte[] paramArrayOfByte) throws IOException {
		FileOutputStream localFileOutputStream = null;
		try {
			File localFile = new File(paramString);
			localFileOutputStream = new FileOutputStream(localFile);
			localFileOutputStream.write(paramArrayOfByte, 0, paramArrayOfByte.length);
			localFileOutputStream.close();
		} catch (Exception localException) {
			if (null != localFileOutputStream)
				try {
					localFileOutputStream.close();
				} catch (Exception localException1) {
				}
			throw localException;
		}
	}

	/**
	 * English gives just "en". Other languages add "-r" and the country, e.g. "ja-rJP". An empty
	 * country leaves "ja-r".
	 */
	public static String getLanguageTag(Context paramContext) {
		Configuration localConfiguration = paramContext.getResources().getConfiguration();
		String str = localConfiguration.locale.getLanguage();
		if (!str.equals("en"))
			str = new StringBuilder(String.valueOf(str)).append("-r").append(localConfiguration.locale.getCountry()).toString();
		return str;
	}

	// Asks the content provider of the given content for a hashed token and compares it with the expected one.
	public static boolean checkContentPermission(long contentId, int mediaId, Context context) {
		// Any visible route place with the same id passes at once, without asking the provider.
		Iterator<PlaceInfo> iterator = NavigationSettings.getRouteList().iterator();
		while (iterator.hasNext()) {
			PlaceInfo place = iterator.next();
			if (place.getId() == contentId && place.isVisible()) return true;
		}
		// The token hashes the current GMT timestamp, down to the second, with the device UUID.
		// The context must be an Activity, or this cast throws.
		String string = md5Hex(getTimestamp() + "_" + NavigationSettings.getOrCreateUuid((Activity) context));
		// The expected key hashes the token again together with the content and media ids, so the
		// provider's reply must match all three.
		String key = md5Hex(string + "_" + contentId + "_" + mediaId);
		Uri uri = Uri.parse("content://jp.sorun.sybevex.contents.c" + contentId + "_" + mediaId + "/");
		String[] args = new String[] { string };
		try {
			// The token is passed as the only selection argument, and the row with id '0' is
			// requested.
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "id", "info" }, "id='0'", args, null);
			if (cursor == null) return false;
			if (cursor.getCount() == 0) return false;
			cursor.moveToFirst();
			// Column 1 ("info") of the first row must equal the expected key.
			boolean matches = key.equals(cursor.getString(1));
			// The row is deleted after reading, whether it matched or not.
			context.getContentResolver().delete(uri, "id='0'", null);
			return matches;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Returns true when the spot should be hidden. With no filter categories nothing is hidden,
	 * and with categories but no selection everything is hidden.
	 */
	public static boolean isFilteredOut(CampaignData spot, long goalSpotId) {
		boolean check = false;
		if (NavigationSettings.getFilterCategories().size() > 0) {
			ArrayList selectedIds = NavigationSettings.getSelectedFilterIds();
			if (selectedIds.size() <= 0)
				check = true;
			else {
				// Counts every parent and child node. For example, two parents with 3 and 2
				// children give 7.
				int i = 0;
				Iterator localIterator = NavigationSettings.getFilterCategories().iterator();
				while (localIterator.hasNext()) {
					TreeNode localTreeNode = (TreeNode) localIterator.next();
					i++;
					i += localTreeNode.getChildren().size();
				}
				// When the selected count equals that total, everything counts as selected and
				// nothing is hidden. In routing mode 1 the goal spot is always kept. The count
				// test assumes the selected list holds no duplicates or ids from outside the tree.
				if (selectedIds.size() != i)
					if ((NavigationSettings.getRoutingMode() != 1) || (spot.getId() != goalSpotId)) {
						// True only when none of its sub-categories is selected.
						check = true;
						Iterator localIterator1 = spot.getSubCategoryIds().iterator();
						while (localIterator1.hasNext())
							if (selectedIds.contains((Long) localIterator1.next())) {
								check = false;
								break;
							}
					}
			}
		}
		return check;
	}

	public static int[] getPenImageSize(Resources paramResources) {
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(paramResources, R.drawable.pen, localOptions);
		// Scales the bounds-only size by target density over resource density, so 40x20 at 160 to
		// 320 becomes 80x40.
		return new int[] { (int) (localOptions.outWidth * ((float) localOptions.inTargetDensity / localOptions.inDensity)),
				(int) (localOptions.outHeight * ((float) localOptions.inTargetDensity / localOptions.inDensity)) };
	}

	/**
	 * Same as getPenImageSize, but for any drawable resource id. inJustDecodeBounds reads only the
	 * size and creates no bitmap.
	 */
	public static int[] getImageSize(Resources paramResources, int paramInt) {
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(paramResources, paramInt, localOptions);
		return new int[] { (int) (localOptions.outWidth * ((float) localOptions.inTargetDensity / localOptions.inDensity)),
				(int) (localOptions.outHeight * ((float) localOptions.inTargetDensity / localOptions.inDensity)) };
	}

	public static DialogPanel createDialog(Activity paramActivity) {
		DialogPanel localDialogPanel = new DialogPanel(paramActivity);
		localDialogPanel.highlightTitle();
		localDialogPanel.whiteTitle();
		localDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		localDialogPanel.styleButton();
		releaseMemory(paramActivity);
		return localDialogPanel;
	}

	/**
	 * Unlike the DialogPanel variants, this one does not call styleButton.
	 */
	public static SimpleDialogPanel createDialog(Activity paramActivity, int paramInt1, int paramInt2, int paramInt3,
			View.OnClickListener paramOnClickListener) {
		SimpleDialogPanel localSimpleDialogPanel = new SimpleDialogPanel(paramActivity, paramInt1, paramInt2, paramInt3, paramOnClickListener);
		localSimpleDialogPanel.highlightTitle();
		localSimpleDialogPanel.whiteTitle();
		localSimpleDialogPanel.setContentBackground(Color.argb(225, 255, 255, 255));
		releaseMemory(paramActivity);
		return localSimpleDialogPanel;
	}

	/**
	 * Copies GMT calendar fields (year, month, day, hour of day, minute, second) into a Date's
	 * local fields, so the Date getters return GMT clock values.
	 */
	public static Date getGmtDate() {
		Date localDate = new Date();
		Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		localDate.setYear(localCalendar.get(1) - 1900);
		localDate.setMonth(localCalendar.get(2));
		localDate.setDate(localCalendar.get(5));
		localDate.setHours(localCalendar.get(11));
		localDate.setMinutes(localCalendar.get(12));
		localDate.setSeconds(localCalendar.get(13));
		return localDate;
	}

	/**
	 * Pads to two digits using the absolute value: 7 gives "07", -7 gives "07", and 2024 stays
	 * "2024".
	 */
	private static String twoDigits(int paramInt) {
		int i = Math.abs(paramInt);
		String str = "";
		if (i < 10)
			str = "0";
		str = new StringBuilder(String.valueOf(str)).append(Integer.toString(i)).toString();
		return str;
	}

	/**
	 * Builds "yyyy-MM-dd HH:mm:ss" in GMT, e.g. "2024-03-05 09:07:02", which is the form parseDate
	 * reads.
	 */
	public static String getTimestamp() {
		Date localDate = getGmtDate();
		String str = new StringBuilder(String.valueOf(AppUtils.twoDigits(localDate.getYear() + 1900))).append("-").toString();
		str = new StringBuilder(String.valueOf(str)).append(AppUtils.twoDigits(localDate.getMonth() + 1)).append("-")
				.toString();
		str = new StringBuilder(String.valueOf(str)).append(AppUtils.twoDigits(localDate.getDate())).append(" ")
				.toString();
		str = new StringBuilder(String.valueOf(str)).append(AppUtils.twoDigits(localDate.getHours())).append(":")
				.toString();
		str = new StringBuilder(String.valueOf(str)).append(AppUtils.twoDigits(localDate.getMinutes())).append(":")
				.toString();
		str = new StringBuilder(String.valueOf(str)).append(AppUtils.twoDigits(localDate.getSeconds())).toString();
		return str;
	}

	public static PlaceholderSpotView showUserFileError(Context context) {
		return showToast(context, context.getResources().getString(R.string.error_user_file));
	}

	private static PlaceholderSpotView showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		return null;
	}

	public static String getAreaLocaleFolder(Context context) {
		String areaId = Integer.toString(NavigationSettings.getSelectedIndex());
		return areaId + '-' + getLanguageTag(context);
	}

	/**
	 * Expects the getTimestamp layout, with a space between date and time. Any missing part or
	 * non-number is logged and gives null.
	 */
	public static Date parseDate(String dateString) {
		Date date = new Date();
		try {
			String[] parts = dateString.split(" ");
			String[] dateParts = parts[0].split("-");
			String[] timeParts = parts[1].split(":");

			date.setYear(Integer.parseInt(dateParts[0]) - 1900);
			// The month in the text is 1-based, but Date months are 0-based, so "03" becomes 2.
			date.setMonth(Integer.parseInt(dateParts[1]) - 1);
			date.setDate(Integer.parseInt(dateParts[2]));
			date.setHours(Integer.parseInt(timeParts[0]));
			date.setMinutes(Integer.parseInt(timeParts[1]));
			date.setSeconds(Integer.parseInt(timeParts[2]));
		} catch (Exception error) {
			AppLogger.getInstance().logException("XMLParser.string2Date:", error);
			date = null;
		} catch (Error error) {
			AppLogger.getInstance().logException("XMLParser.string2Date:", error);
			date = null;
		}
		return date;
	}

	/**
	 * Sets each node's checked state from the shared selected ids. Every node must be a
	 * TreeNodeImpl, or the cast fails.
	 */
	public static void updateSelection() {
		ArrayList<Long> selectedIds = NavigationSettings.getSelectedFilterIds();

		for (TreeNode node : (List<TreeNode>) NavigationSettings.getFilterCategories()) {
			node.setSelected(selectedIds.contains(Long.valueOf(((TreeNodeImpl) node).id)));
			for (TreeNode child : (List<TreeNode>) node.getChildren()) {
				TreeNodeImpl childImpl = (TreeNodeImpl) child;
				childImpl.setSelected(selectedIds.contains(Long.valueOf(childImpl.id)));
			}
		}
	}

	public static TreeListView createFilter(Context context) {
		// Syncs the checked states first, so the new tree shows the stored selection.
		updateSelection();
		List<TreeNode> treeNodeList = NavigationSettings.getFilterCategories();
		String filter = context.getResources().getString(R.string.filter);
		TreeListView treeListView = new TreeListView(context, treeNodeList, filter);
		return treeListView;
	}


	public static final String getSkyPrefix() {
		return "SKY_PREFIX_PLACEHOLDER";
	}

	/**
	 * Null input gives null, and so does any digest or encoding failure.
	 */
	private static String md5Hex(String input) {
		if (input == null) return null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			InputStream stream = new ByteArrayInputStream(input.getBytes("UTF-8"));
			byte[] buffer = new byte[1028];
			int read;
			while (-1 != (read = stream.read(buffer))) {
				digest.update(buffer, 0, read);
			}
			byte[] digestBytes = digest.digest();
			stream.close();
			String result = "";
			for (byte b : digestBytes) {
				// Each nibble becomes a lowercase hex digit. Values 0-9 add 48 to reach '0'-'9',
				// and 10-15 add 87 to reach 'a'-'f', so 11 gives 98, which is 'b'.
				char highChar = (char) (((b >> 4) & 0xf) + ((0 <= ((b >> 4) & 0xf)) && (9 >= ((b >> 4) & 0xf)) ? 48 : 87));
				result = result + highChar;
				char lowChar = (char) ((b & 0xf) + ((0 <= (b & 0xf)) && (9 >= (b & 0xf)) ? 48 : 87));
				result = result + lowChar;
			}
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	public static final String getConfigKey() {
		return "CONFIG_KEY_PLACEHOLDER";
	}

	public static final String getContentsKey() {
		return "CONTENTS_KEY_PLACEHOLDER";
	}

	public static final String getHashSalt() {
		return "HASH_SALT_PLACEHOLDER";
	}

}
