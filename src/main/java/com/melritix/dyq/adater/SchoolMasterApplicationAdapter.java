/*
 * Supplies a fixed grid of eleven icon cells from the drawable array, each a new square ImageView
 * one column wide for the given screen width.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melritix.dyq.R;

public class SchoolMasterApplicationAdapter extends BaseAdapter

{

	private Context context;

	private int screenWidth = 0;

	private int columCount = 1;

	/**
	 * The array order is the grid order, and getCount follows its length.
	 */
	private int[] image = { R.drawable.xiaowang, R.drawable.boke, R.drawable.syllabus, R.drawable.chat, R.drawable.adress, R.drawable.kaohe, R.drawable.xiaoche, R.drawable.techer_attentance, R.drawable.icon_office,
			R.drawable.icon_schedule, R.drawable.safe };

	public SchoolMasterApplicationAdapter(Context context, int screenWidth, int columCount)

	{

		super();

		this.context = context;

		this.screenWidth = screenWidth;

		this.columCount = columCount;

	}

	@Override
	public int getCount()

	{

		return image.length;

	}

	@Override
	public Object getItem(int position)

	{

		return position;

	}

	@Override
	public long getItemId(int position)

	{

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)

	{

		// convertView is ignored, so a new ImageView is created on every call.
		ImageView img = new ImageView(context);

		// The side is screenWidth / columCount with integer division, e.g. 1080 / 4 = 270 px;
		// columCount must not be 0.
		img.setLayoutParams(new AbsListView.LayoutParams(screenWidth / columCount, screenWidth / columCount));

		img.setPadding(8, 8, 8, 8);

		img.setImageResource(image[position]);

		return img;

	}

}
