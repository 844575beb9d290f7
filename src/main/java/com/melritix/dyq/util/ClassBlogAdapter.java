/*
 * Feeds a list view with blog rows built from maps holding "title", "author" and "date" strings,
 * showing at most a set number of rows. getView inflates or reuses a row and fills three text
 * views through Html.fromHtml. It trims the date before showing it. It then tints the whole row
 * with one of four colours, chosen by the row's position.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.dyq.R;

import java.util.HashMap;
import java.util.List;

/**
 * 班级博客文章适配器工具类
 * 
 * */

public class ClassBlogAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private List<HashMap<String, String>> list;
	/**
	 * Row cap. getCount returns the smaller of this and the list size, so with count 5 and 3 items
	 * the list shows 3 rows.
	 */
	private int count = 5; // 显示条目数
	/**
	 * Set from the row position at the start of each getView colour choice, so a row's colour
	 * follows its position rather than the order of the calls.
	 */
	public int index = 0; // 显示文字颜色下标
	
	public ClassBlogAdapter(Context context, List<HashMap<String, String>> list) {
		layout = LayoutInflater.from(context);
		this.list = list;
	}
	
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count <= list.size() ? count : list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BlogHolder holder = null;
		// Rows are recycled. A new view stores its holder as its tag, so later calls reuse the
		// three TextViews without calling findViewById again.
		if (convertView == null) {
			holder = new BlogHolder();
			convertView = layout.inflate(R.layout.web_school_blog_item,null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.author);
			holder.tvDate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (BlogHolder) convertView.getTag();
		}
		holder.tvTitle.setText(Html.fromHtml(list.get(position).get("title")));
		holder.tvAuthor.setText(Html.fromHtml(list.get(position).get("author")));
		// Keeps the text after the first slash up to the first space, so "yyyy/MM/dd hh:mm" shows
		// "MM/dd". With no space it keeps the four characters after the first slash.
		holder.tvDate.setText(Html.fromHtml(
				list.get(position).get("date").substring(
						list.get(position).get("date").indexOf("/")+1,
						list.get(position).get("date").indexOf(" ")==-1?list.get(position).get("date").indexOf("/")+5:list.get(position).get("date").indexOf(" ")
				)));
		// The colour follows the row position: positions 0 to 3 get the four colours, then repeat.
		index = position % 4;
		if(index == 0) {
			holder.tvTitle.setTextColor(Color.parseColor("#78CC30"));
			holder.tvAuthor.setTextColor(Color.parseColor("#78CC30"));
			holder.tvDate.setTextColor(Color.parseColor("#78CC30"));
			index ++;
		} else if(index == 1) {
			holder.tvTitle.setTextColor(Color.parseColor("#FBC51B"));
			holder.tvAuthor.setTextColor(Color.parseColor("#FBC51B"));
			holder.tvDate.setTextColor(Color.parseColor("#FBC51B"));
			index ++;
		} else if(index == 2) {
			holder.tvTitle.setTextColor(Color.parseColor("#29CDE9"));
			holder.tvAuthor.setTextColor(Color.parseColor("#29CDE9"));
			holder.tvDate.setTextColor(Color.parseColor("#29CDE9"));
			index ++;
		} else {
			holder.tvTitle.setTextColor(Color.parseColor("#F87D78"));
			holder.tvAuthor.setTextColor(Color.parseColor("#F87D78"));
			holder.tvDate.setTextColor(Color.parseColor("#F87D78"));
			index = 0;
		}
		
		return convertView;
	}

	class BlogHolder {
		public TextView tvTitle;
		public TextView tvAuthor;
		public TextView tvDate;
	}

}
