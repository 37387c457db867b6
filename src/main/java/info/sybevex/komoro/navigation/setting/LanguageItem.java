/*
 * Holder whose three fields are set only by the constructor and read back by the getters. Nothing
 * here checks the values, so a null name or locale passes through unchanged, and equal sort orders
 * are not told apart.
 */
package info.sybevex.komoro.navigation.setting;

import java.util.Locale;

/**
 * One entry of Locales.xml: the name shown for the language, its locale and its display order.
 * The language id is the entry's 1-based position in the list, not held here.
 */
public final class LanguageItem {
	private String name = "";
	private Locale locale = null;
	private int sortOrder = 0;

	/**
	 * @param name		name shown in the language list
	 * @param locale	locale of the language
	 * @param sortOrder	display order, ascending
	 */
	public LanguageItem(String name, Locale locale, int sortOrder) {
		this.name = name;
		this.locale = locale;
		this.sortOrder = sortOrder;
	}

	/** Returns the name shown in the language list. */
	public final String getName() {
		return name;
	}

	/** Returns the locale of the language. */
	public final Locale getLocale() {
		return locale;
	}

	/** Returns the display order. */
	public final int getSortOrder() {
		return sortOrder;
	}
}
