/*
 * Fills a grid with a fixed set of twelve icons, each in a square cell whose side is screenWidth
 * divided by columCount. getView builds a new ImageView on every call, and getItem and getItemId
 * both return the position.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melritix.dyq.R;

public class Student_Gridview_Adapter extends BaseAdapter{

	private Context context;
	private Animation roateAnimation;
	private int screenWidth=0;
	private int columCount=1;
	
	public Student_Gridview_Adapter(Context context,int screenWidth,int columCount){
		this.context=context;
		this.screenWidth=screenWidth;
		this.columCount=columCount;
	}
	
	/**
	 * The array order decides which icon sits at each grid position, and its length is the item
	 * count.
	 */
	private int[] icons = { R.drawable.xiaowang, R.drawable.banji, R.drawable.boke,
			R.drawable.chat, R.drawable.syllabus, R.drawable.kaoshi,
			R.drawable.home_work, R.drawable.student_kaohe, R.drawable.leavebg,
			R.drawable.xiaoche,R.drawable.order,R.drawable.consumption};

	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView=new ImageView(context);
		// For example, screenWidth 720 and columCount 3 give 240-pixel squares; a columCount of
		// zero would throw ArithmeticException here.
		imageView.setLayoutParams(new AbsListView.LayoutParams(screenWidth/columCount,screenWidth/columCount));
		imageView.setPadding(8, 8, 8, 8);
		imageView.setImageResource(icons[position]);
		return imageView;
	}
}
