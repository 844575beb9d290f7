/*
 * Small static helpers: a bounded random integer, dip and sp to pixel conversions through one
 * cached DisplayMetrics, hex parsing, and appending an encoded query to a link.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Random;

public class DisplayUtils {
    /**
     * Returns a value in [from, to), e.g. from 3 and to 7 gives 3 to 6; to must exceed from, or
     * Random.nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int from, int to) {
        int diff = to - from;
        Random random = new Random();

        return random.nextInt(diff) + from;
    }

    /**
     * Taken from the first Context passed to any converter and reused afterwards, so a later
     * configuration change is not picked up.
     */
    public static DisplayMetrics displayMetrics = null;

    public static int dipToPx(Context context, float dipValue) { 
    	
    	if(null == displayMetrics) 
    		displayMetrics = context.getResources().getDisplayMetrics(); 
    	// The int cast truncates fractional pixels rather than rounding them.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, 
    	    displayMetrics); 
    }
    
    public static int spToPx(Context context, float spValue) { 
    	
    	if(null == displayMetrics) 
    		displayMetrics = context.getResources().getDisplayMetrics(); 
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, 
    	    displayMetrics); 
    }
    
    public static int dipToSp(Context context, float dipValue) { 
    	
    	if(null == displayMetrics) 
    		displayMetrics = context.getResources().getDisplayMetrics(); 
    	float dpToPx = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        float spToPx = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, displayMetrics);
        // Converts through pixels as dipValue times density over scaledDensity, e.g. 10 dip at
        // density 2 and scaled density 2.5 gives 8.
        return (int) (dipValue * dpToPx / spToPx);
    }
    
    public static int parseHexInt(String value)
    {
    	String tempValue = value;
    	if(value.substring(0, 2).equalsIgnoreCase(""))
    		tempValue = value.substring(2);
    	tempValue = tempValue.toLowerCase();
    	// Parsed as a long and then cast to int, so eight hex digits keep their 32-bit pattern,
    	// e.g. "ffffffff" gives -1.
    	return (int)Long.parseLong(tempValue, 16);
    }
    
    public static String appendEncodedSuffix(String hyperlink, String query, boolean describe)
    {
    	String resultHyperlink = hyperlink;
    	if(TextUtils.isEmpty(hyperlink) || TextUtils.isEmpty(query))
    		return resultHyperlink;
    	
    	String encodedQuery = "?" + ByteEncoder.encode(query.getBytes());
    	// Inside anchor markup the suffix goes before every closing quote-bracket, so href="x">
    	// becomes href="x?…">. With describe set, it is appended to the end instead; otherwise the
    	// link is returned unchanged.
    	if(!describe && hyperlink.contains("<a href=") && hyperlink.contains("\">"))
    		resultHyperlink = hyperlink.replaceAll("\">", encodedQuery + "\">");
    	else if(describe)
    		resultHyperlink = hyperlink + encodedQuery;
    	
    	return resultHyperlink;
    }
}
