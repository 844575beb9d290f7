/*
 * Replaces emoticon tokens in text with inline images. The constructor builds, once per instance,
 * a map from each token to its drawable id and then a single regex that matches any token. replace
 * scans the text with that regex and lays an ImageSpan over each match. The token's number is the
 * drawable's position in the table, so reordering the table changes which image each token shows.
 */
package com.melritix.dyq;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns tokens "[f0]" to "[f89]" (FaceUtil.getText output) into inline drawables f0 to f89.
 */
public class SmileyParserX {
	/**
	 * Drawable of each face; index N belongs to token "[fN]".
	 */
	private static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.f0, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5,
			R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11,
			R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15, R.drawable.f16, R.drawable.f17,
			R.drawable.f18, R.drawable.f19, R.drawable.f20, R.drawable.f21, R.drawable.f22, R.drawable.f23,
			R.drawable.f24, R.drawable.f25, R.drawable.f26, R.drawable.f27, R.drawable.f28, R.drawable.f29,
			R.drawable.f30, R.drawable.f31, R.drawable.f32, R.drawable.f33, R.drawable.f34, R.drawable.f35,
			R.drawable.f36, R.drawable.f37, R.drawable.f38, R.drawable.f39, R.drawable.f40, R.drawable.f41,
			R.drawable.f42, R.drawable.f43, R.drawable.f44, R.drawable.f45, R.drawable.f46, R.drawable.f47,
			R.drawable.f48, R.drawable.f49, R.drawable.f50, R.drawable.f51, R.drawable.f52, R.drawable.f53,
			R.drawable.f54, R.drawable.f55, R.drawable.f56, R.drawable.f57, R.drawable.f58, R.drawable.f59,
			R.drawable.f60, R.drawable.f61, R.drawable.f62, R.drawable.f63, R.drawable.f64, R.drawable.f65,
			R.drawable.f66, R.drawable.f67, R.drawable.f68, R.drawable.f69, R.drawable.f70, R.drawable.f71,
			R.drawable.f72, R.drawable.f73, R.drawable.f74, R.drawable.f75, R.drawable.f76, R.drawable.f77,
			R.drawable.f78, R.drawable.f79, R.drawable.f80, R.drawable.f81, R.drawable.f82, R.drawable.f83,
			R.drawable.f84, R.drawable.f85, R.drawable.f86, R.drawable.f87, R.drawable.f88, R.drawable.f89
	};

	private Context mContext;
	private final Pattern mPattern;
	/**
	 * Keys run from "[f0]" to "[f89]", one per table entry.
	 */
	private final HashMap<String, Integer> mSmileyToRes;

	public SmileyParserX(Context context) {
		mContext = context;
		mSmileyToRes = buildSmileyToRes();
		// The pattern is built after the map because buildPattern reads the map's keys.
		mPattern = buildPattern();
	}

	private HashMap<String, Integer> buildSmileyToRes() {
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				DEFAULT_SMILEY_RES_IDS.length);
		for (int i = 0; i < DEFAULT_SMILEY_RES_IDS.length; i++) {
			// Position 12 in the table gives the key "[f12]".
			smileyToRes.put("[f" + i + "]", DEFAULT_SMILEY_RES_IDS[i]);
		}
		return smileyToRes;
	}

	/**
	 * One alternation of all tokens, each quoted because "[" is regex syntax.
	 */
	private Pattern buildPattern() {
		// The capacity is only a starting size; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(
				mSmileyToRes.size() * 3);
		patternString.append('(');
		// HashMap order is unspecified, so the order of alternatives is arbitrary. This is
		// harmless because every token ends in "]", so "[f1]" can never match inside "[f12]".
		for (String s : mSmileyToRes.keySet()) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// The map is never empty, so the last character is always a trailing "|", which becomes
		// the closing parenthesis.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}

	/**
	 * Returns a copy of text with an ImageSpan over each token; other text is kept as it is.
	 */
	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// Every match is one of the map's keys, so this lookup never yields null.
			int resId = mSmileyToRes.get(matcher.group());
			// With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the token is not covered
			// by the image.
			builder.setSpan(new ImageSpan(mContext, resId), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
