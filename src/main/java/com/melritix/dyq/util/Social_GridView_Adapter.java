/*
 * The home-screen icon grid of the social users: the same blog and chat cells as
 * Other_GridView_Adapter.
 */
package com.melritix.dyq.util;

import android.content.Context;

public class Social_GridView_Adapter extends Other_GridView_Adapter{

	public Social_GridView_Adapter(Context context,int screenWidth,int columCount){
		super(context, screenWidth, columCount);
	}
}
