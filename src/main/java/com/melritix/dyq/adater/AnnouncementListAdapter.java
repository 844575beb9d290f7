/*
 * Feeds the announcement lists (passed, awaiting, not passed) with one announcement_item row per
 * Notice: its title, who sent it and the day it was sent.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.Notice;
import com.melritix.dyq.R;

import java.util.List;

/**
 * Recycles rows: a new row is inflated only when the list passes no old view, and its three
 * TextViews are kept in a Holder on the row's tag so reuse skips the lookups.
 */
public class AnnouncementListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<Notice> list;

	public AnnouncementListAdapter(Context context, List<Notice> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.announcement_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Notice notice = list.get(position);
		holder.title.setText(notice.getTitle());
		holder.author.setText(notice.getUserName());
		// Shows only the text before the first space of the date, so a value of the form day,
		// space, time shows just the day; a date with no space shows whole.
		holder.date.setText(notice.getDate().split(" ")[0]);
		return convertView;
	}

	class Holder {
		TextView title, author, date;
	}
}
