/*
 * Feeds the bus shift list with one schoolbus_number_of_flights_item row per map holding "bc"
 * (the shift number), "start", "end" and "teacher". The activity reads the shift back from the
 * row's bc text when a row is tapped.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.dyq.R;

import java.util.HashMap;
import java.util.List;

public class SchoolBusNumberOfFlightsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<HashMap<String, String>> list;

	public SchoolBusNumberOfFlightsAdapter(Context context, List<HashMap<String, String>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.schoolbus_number_of_flights_item, null);
			holder.bc = (TextView) convertView.findViewById(R.id.bc);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.end = (TextView) convertView.findViewById(R.id.end);
			holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.bc.setText(map.get("bc"));
		holder.start.setText(map.get("start"));
		holder.end.setText(map.get("end"));
		holder.teacher.setText(map.get("teacher"));
		return convertView;
	}

	class Holder {
		TextView bc, start, end, teacher;
	}
}
