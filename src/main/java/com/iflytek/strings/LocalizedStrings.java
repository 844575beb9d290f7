/*
 * Returns user-facing text in one of three languages from parallel static tables. setLocale stores
 * a language code in one shared static field. Each getter reads that field, picks the English,
 * Traditional Chinese or Simplified Chinese table, and bounds-checks the key. Until setLocale
 * picks another language, Simplified Chinese is used.
 */
package com.iflytek.strings;

import java.util.Locale;

public class LocalizedStrings {
	/**
	 * No instances are made, since all members are static.
	 */
	private LocalizedStrings() {
	}

	public static String getStatusText(int key) {
		String[] statusTexts = SimplifiedChineseStrings.statusTexts;
		if (language == LANGUAGE_EN) {
			statusTexts = EnglishStrings.statusTexts;
		} else if (language == LANGUAGE_TCN) {
			statusTexts = TraditionalChineseStrings.statusTexts;
		}
		// An out-of-range key gives an empty string rather than an exception.
		return (key >= 0 && key < statusTexts.length) ? statusTexts[key] : "";
	}
	
	/**
	 * Locale.equals compares language, country and variant, so Locale.US does not equal
	 * Locale.ENGLISH and selects Simplified Chinese. A null locale leaves the current language
	 * unchanged.
	 */
	public static void setLocale(Locale locale) {
		if (locale != null) {
			if (locale.equals(Locale.ENGLISH)) {
				language = LANGUAGE_EN;
			} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
				language = LANGUAGE_TCN;
			} else {
				language = LANGUAGE_CN;
			}
		}
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static String getUiText(int key) {
		String[] uiTexts = SimplifiedChineseStrings.uiTexts;
		if (language == LANGUAGE_EN) {
			uiTexts = EnglishStrings.uiTexts;
		} else if (language == LANGUAGE_TCN) {
			uiTexts = TraditionalChineseStrings.uiTexts;
		}
		return (key >= 0 && key < uiTexts.length) ? uiTexts[key] : "";
	}

	public static String getErrorMessage(int key) {
		String[] errorMessages = SimplifiedChineseStrings.errorMessages;
		if (language == LANGUAGE_EN) {
			errorMessages = EnglishStrings.errorMessages;
		} else if (language == LANGUAGE_TCN) {
			errorMessages = TraditionalChineseStrings.errorMessages;
		}
		// Entry 0 is empty; anything outside 1..length-1 gets the generic "unexpected error" label
		return (key > 0 && key < errorMessages.length) ? errorMessages[key] : getErrorLabel(2);
	}
	
	/**
	 * Key 2 gives the generic text, for example "Unexpected error" in English, that
	 * getErrorMessage falls back to.
	 */
	public static String getErrorLabel(int key) {
		String[] errorLabels = SimplifiedChineseStrings.errorLabels;
		if (language == LANGUAGE_EN) {
			errorLabels = EnglishStrings.errorLabels;
		} else if (language == LANGUAGE_TCN) {
			errorLabels = TraditionalChineseStrings.errorLabels;
		}
		return (key >= 0 && key < errorLabels.length) ? errorLabels[key] : "";
	}
	
	public static String[] getSpeechTips(int key) {
		String[][] speechTips = SimplifiedChineseStrings.speechTips;
		if (language == LANGUAGE_EN) {
			speechTips = EnglishStrings.speechTips;
		} else if (language == LANGUAGE_TCN) {
			speechTips = TraditionalChineseStrings.speechTips;
		}
		// Returns the table's own inner array rather than a copy, so a caller's changes are seen
		// by later callers. An unknown key gives null, which callers must check before iterating.
		return (key >= 0 && key < speechTips.length) ? speechTips[key] : null;
	}

	public static String defaultText = null;
	
	/**
	 * Shared by every getter. It starts at LANGUAGE_CN, so Simplified Chinese is the default.
	 */
	private static int language = 0;
	private static final int LANGUAGE_CN = 0;
	private static final int LANGUAGE_EN = 1;
	private static final int LANGUAGE_TCN = 2;
	private static boolean enabled = false;
}
