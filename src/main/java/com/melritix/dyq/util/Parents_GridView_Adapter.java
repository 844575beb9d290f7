/*
 * The home-screen icon grid of the parents, shaped like Other_GridView_Adapter: class schedule,
 * leave, homework, blog and chat.
 */
package com.melritix.dyq.util;

import android.content.Context;

import com.melritix.dyq.R;

public class Parents_GridView_Adapter extends Other_GridView_Adapter{

	public Parents_GridView_Adapter(Context context,int screenWidth,int columCount){
		super(context, screenWidth, columCount);
		icons = new int[] { R.drawable.syllabus, R.drawable.leavebg, R.drawable.home_work,
				R.drawable.boke, R.drawable.chat };
	}
}
