/*
 * Feeds a list view with notice rows built from maps holding "title" and "date" strings, showing
 * at most a set number of rows; shaped like ClassBlogAdapter. The date shows without its time.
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
 * 学校通知公告适配器
 */
public class NoticeAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private List<HashMap<String, String>> list;
	private int count = 5; // 显示条目数

	public NoticeAdapter(Context context, List<HashMap<String, String>> list) {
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
		NoticeHolder holder = null;
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = layout.inflate(R.layout.web_school_notice_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		holder.tvTitle.setText(Html.fromHtml(list.get(position).get("title")));
		// Some lists leave out the date when the record has no date field.
		String date = list.get(position).get("date");
		holder.tvDate.setText(date == null ? "" : date.split(" ")[0]);
		return convertView;
	}

	class NoticeHolder {
		public TextView tvTitle;
		public TextView tvDate;
	}

}
