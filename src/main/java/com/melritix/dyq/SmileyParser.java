/*
 * Turns smiley codes "[/0]" through "[/89]" in text into image spans showing drawables f0 through
 * f89. One shared instance is created on first request. Its constructor fills the code-to-drawable
 * map and then builds a single regex that matches any key. parseSmileySpans runs that regex over
 * the text and places an ImageSpan over each match. The map must be filled before the pattern is
 * built, because the pattern is made from the map's keys.
 */
package com.melritix.dyq;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser 
{
    /**
     * Maps each smiley code to its drawable resource id; it is also the source of the pattern's
     * alternatives.
     */
    private final HashMap<String, Integer> mSmileyToRes;
    private final Pattern mPattern;
    
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static SmileyParser sInstance;
    
    public static SmileyParser getInstance() {
        if (sInstance == null) {
            sInstance = new SmileyParser();
        }
        return sInstance;
    }
    
    private SmileyParser() {
    	// 90 entries: code "[/n]" maps to drawable fn for n from 0 to 89.
    	mSmileyToRes = new HashMap<String, Integer>();
        mSmileyToRes.put("[/0]", R.drawable.f0);
        mSmileyToRes.put("[/1]", R.drawable.f1);
        mSmileyToRes.put("[/2]", R.drawable.f2);
        mSmileyToRes.put("[/3]", R.drawable.f3);
        mSmileyToRes.put("[/4]", R.drawable.f4);
        mSmileyToRes.put("[/5]", R.drawable.f5);
        mSmileyToRes.put("[/6]", R.drawable.f6);
        mSmileyToRes.put("[/7]", R.drawable.f7);
        mSmileyToRes.put("[/8]", R.drawable.f8);
        mSmileyToRes.put("[/9]", R.drawable.f9);
        mSmileyToRes.put("[/10]", R.drawable.f10);
        mSmileyToRes.put("[/11]", R.drawable.f11);
        mSmileyToRes.put("[/12]", R.drawable.f12);
        mSmileyToRes.put("[/13]", R.drawable.f13);
        mSmileyToRes.put("[/14]", R.drawable.f14);
        mSmileyToRes.put("[/15]", R.drawable.f15);
        mSmileyToRes.put("[/16]", R.drawable.f16);
        mSmileyToRes.put("[/17]", R.drawable.f17);
        mSmileyToRes.put("[/18]", R.drawable.f18);
        mSmileyToRes.put("[/19]", R.drawable.f19);
        mSmileyToRes.put("[/20]", R.drawable.f20);
        mSmileyToRes.put("[/21]", R.drawable.f21);
        mSmileyToRes.put("[/22]", R.drawable.f22);
        mSmileyToRes.put("[/23]", R.drawable.f23);
        mSmileyToRes.put("[/24]", R.drawable.f24);
        mSmileyToRes.put("[/25]", R.drawable.f25);
        mSmileyToRes.put("[/26]", R.drawable.f26);
        mSmileyToRes.put("[/27]", R.drawable.f27);
        mSmileyToRes.put("[/28]", R.drawable.f28);
        mSmileyToRes.put("[/29]", R.drawable.f29);
        mSmileyToRes.put("[/30]", R.drawable.f30);
        mSmileyToRes.put("[/31]", R.drawable.f31);
        mSmileyToRes.put("[/32]", R.drawable.f32);
        mSmileyToRes.put("[/33]", R.drawable.f33);
        mSmileyToRes.put("[/34]", R.drawable.f34);
        mSmileyToRes.put("[/35]", R.drawable.f35);
        mSmileyToRes.put("[/36]", R.drawable.f36);
        mSmileyToRes.put("[/37]", R.drawable.f37);
        mSmileyToRes.put("[/38]", R.drawable.f38);
        mSmileyToRes.put("[/39]", R.drawable.f39);
        mSmileyToRes.put("[/40]", R.drawable.f40);
        mSmileyToRes.put("[/41]", R.drawable.f41);
        mSmileyToRes.put("[/42]", R.drawable.f42);
        mSmileyToRes.put("[/43]", R.drawable.f43);
        mSmileyToRes.put("[/44]", R.drawable.f44);
        mSmileyToRes.put("[/45]", R.drawable.f45);
        mSmileyToRes.put("[/46]", R.drawable.f46);
        mSmileyToRes.put("[/47]", R.drawable.f47);
        mSmileyToRes.put("[/48]", R.drawable.f48);
        mSmileyToRes.put("[/49]", R.drawable.f49);
        mSmileyToRes.put("[/50]", R.drawable.f50);
        mSmileyToRes.put("[/51]", R.drawable.f51);
        mSmileyToRes.put("[/52]", R.drawable.f52);
        mSmileyToRes.put("[/53]", R.drawable.f53);
        mSmileyToRes.put("[/54]", R.drawable.f54);
        mSmileyToRes.put("[/55]", R.drawable.f55);
        mSmileyToRes.put("[/56]", R.drawable.f56);
        mSmileyToRes.put("[/57]", R.drawable.f57);
        mSmileyToRes.put("[/58]", R.drawable.f58);
        mSmileyToRes.put("[/59]", R.drawable.f59);
        mSmileyToRes.put("[/60]", R.drawable.f60);
        mSmileyToRes.put("[/61]", R.drawable.f61);
        mSmileyToRes.put("[/62]", R.drawable.f62);
        mSmileyToRes.put("[/63]", R.drawable.f63);
        mSmileyToRes.put("[/64]", R.drawable.f64);
        mSmileyToRes.put("[/65]", R.drawable.f65);
        mSmileyToRes.put("[/66]", R.drawable.f66);
        mSmileyToRes.put("[/67]", R.drawable.f67);
        mSmileyToRes.put("[/68]", R.drawable.f68);
        mSmileyToRes.put("[/69]", R.drawable.f69);
        mSmileyToRes.put("[/70]", R.drawable.f70);
        mSmileyToRes.put("[/71]", R.drawable.f71);
        mSmileyToRes.put("[/72]", R.drawable.f72);
        mSmileyToRes.put("[/73]", R.drawable.f73);
        mSmileyToRes.put("[/74]", R.drawable.f74);
        mSmileyToRes.put("[/75]", R.drawable.f75);
        mSmileyToRes.put("[/76]", R.drawable.f76);
        mSmileyToRes.put("[/77]", R.drawable.f77);
        mSmileyToRes.put("[/78]", R.drawable.f78);
        mSmileyToRes.put("[/79]", R.drawable.f79);
        mSmileyToRes.put("[/80]", R.drawable.f80);
        mSmileyToRes.put("[/81]", R.drawable.f81);
        mSmileyToRes.put("[/82]", R.drawable.f82);
        mSmileyToRes.put("[/83]", R.drawable.f83);
        mSmileyToRes.put("[/84]", R.drawable.f84);
        mSmileyToRes.put("[/85]", R.drawable.f85);
        mSmileyToRes.put("[/86]", R.drawable.f86);
        mSmileyToRes.put("[/87]", R.drawable.f87);
        mSmileyToRes.put("[/88]", R.drawable.f88);
        mSmileyToRes.put("[/89]", R.drawable.f89);

        // Must come after the map is filled; a pattern built from an empty key set would match no
        // smiley.
        mPattern = buildPattern();
    }
    
    private Pattern buildPattern() 
    {
        // Produces "(" + quoted key + "|" + … + ")". Pattern.quote is needed because "[" and "]"
        // are regex metacharacters: "[/1]" becomes \Q[/1]\E instead of a character class. The
        // order of the alternatives follows HashMap iteration, but that is harmless here. Every
        // key ends with "]", so "[/1]" can never match the start of "[/10]".
        StringBuilder patternString = new StringBuilder();     
        Set<String> mSmileyTexts = mSmileyToRes.keySet();
        patternString.append('(');
        for(String s : mSmileyTexts){
        	patternString.append(Pattern.quote(s));
          patternString.append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        System.out.println(patternString);
        return Pattern.compile(patternString.toString());
    }
    
    public SpannableStringBuilder parseSmileySpans(CharSequence text, Context context)
    {
    	// The builder holds the same characters as text, so the matcher's offsets into text are
    	// valid span positions in the builder.
    	SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while(matcher.find()){
          // group() is always one of the map keys, because the pattern is built only from those
          // keys, so the lookup finds a resource id.
          int resId = mSmileyToRes.get(matcher.group());         
          // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
          // covered by the image.
          builder.setSpan(new ImageSpan(context, resId),matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    	return builder;
    } 
}
