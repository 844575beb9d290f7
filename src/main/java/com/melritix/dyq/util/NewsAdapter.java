/*
 * Feeds a list view with news rows built from maps holding a "title" string, showing at most a
 * set number of rows; shaped like ClassBlogAdapter.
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
 * 教育新闻适配器
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private List<HashMap<String, String>> list;
	private int count = 5; // 显示条目数

	public NewsAdapter(Context context, List<HashMap<String, String>> list) {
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
		TextView tvTitle;
		if (convertView == null) {
			convertView = layout.inflate(R.layout.web_school_news_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		tvTitle.setText(Html.fromHtml(list.get(position).get("title")));
		return convertView;
	}

}
