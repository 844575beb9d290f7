/*
 * The home-screen icon grid of the other (non-school) users: cell 0 is the blog and cell 1 the
 * chat. Each cell is a square ImageView a column wide; shaped like Student_Gridview_Adapter.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melritix.dyq.R;

public class Other_GridView_Adapter extends BaseAdapter{

	private Context context;
	private int screenWidth=0;
	private int columCount=1;

	public Other_GridView_Adapter(Context context,int screenWidth,int columCount){
		this.context=context;
		this.screenWidth=screenWidth;
		this.columCount=columCount;
	}

	protected int[] icons = { R.drawable.boke, R.drawable.chat };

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
		imageView.setLayoutParams(new AbsListView.LayoutParams(screenWidth/columCount,screenWidth/columCount));
		imageView.setPadding(8, 8, 8, 8);
		imageView.setImageResource(icons[position]);
		return imageView;
	}
}
