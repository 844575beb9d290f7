/*
 * Feeds the teacher's score report list with one score_release_list row per ScoreBean: title,
 * grade and class, exam cycle, exam dates, and whether the report is released (status 1).
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.ScoreBean;
import com.melritix.dyq.R;

import java.util.List;

/**
 * Rows are recycled the same way as in the other adapters: the Holder on the row's tag keeps the
 * five TextViews found when the row was first inflated.
 */
public class ScoreAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<ScoreBean> list;

	public ScoreAdapter(Context context, List<ScoreBean> list) {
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
		// The id is the position, not an id taken from the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.score_release_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.className = (TextView) convertView.findViewById(R.id.class_name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is rebound on each call, since a recycled row still shows the values of the
		// report it showed before.
		ScoreBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		// Grade string and class name are joined with no separator.
		holder.className.setText(bean.getGradeStr() + bean.getClassName());
		holder.type.setText(bean.getExamCycleStr());
		// Shows the exam span as begin date, 至, end date.
		holder.date.setText(bean.getBeginDate() + "至" + bean.getEndDate());
		// Only status 1 shows 已发布; 0 or any other value shows 未发布.
		holder.status.setText(bean.getStatus() == 1 ? "已发布" : "未发布");
		return convertView;
	}

	class Holder {
		TextView title, className, type, date, status;
	}
}
