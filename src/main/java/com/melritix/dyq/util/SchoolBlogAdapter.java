/*
 * Feeds a list view with school blog rows built from maps holding "title", "author" and "date"
 * strings, showing at most a set number of rows; shaped like ClassBlogAdapter and using the same
 * row layout. The date shows without its time.
 */
package com.melritix.dyq.util;

import android.content.Context;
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
 * 学校热门博文适配器
 */
public class SchoolBlogAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private List<HashMap<String, String>> list;
	private int count = 5; // 显示条目数

	public SchoolBlogAdapter(Context context, List<HashMap<String, String>> list) {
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
		if (convertView == null) {
			holder = new BlogHolder();
			convertView = layout.inflate(R.layout.web_school_blog_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvAuthor = (TextView) convertView.findViewById(R.id.author);
			holder.tvDate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (BlogHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.tvTitle.setText(Html.fromHtml(map.get("title")));
		// The "热门博文" list leaves out author and date when the record is short.
		holder.tvAuthor.setText(map.get("author") == null ? "" : map.get("author"));
		holder.tvDate.setText(map.get("date") == null ? "" : map.get("date").split(" ")[0]);
		return convertView;
	}

	class BlogHolder {
		public TextView tvTitle;
		public TextView tvAuthor;
		public TextView tvDate;
	}

}
