/*
 * Feeds the student's and parent's score report list with one score_release_list_student row
 * per ScoreBean. ExamListActivity fills these beans with the student's name in gradeStr, the
 * total score in ahthorDate and the teacher's name in author.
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
 * Rows are recycled: when the list hands back an old row, its Holder tag supplies the five
 * TextViews without another findViewById.
 */
public class ScoreStudentAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<ScoreBean> list;

	/**
	 * The adapter keeps the caller's list itself, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public ScoreStudentAdapter(Context context, List<ScoreBean> list) {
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
		// Row ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated with a null parent, then its TextViews are looked up once and
		// stored.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.score_release_list_student, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every field is rewritten on each call, so a reused row never keeps the previous report's
		// text.
		ScoreBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.name.setText(bean.getGradeStr());
		holder.total.setText(bean.getAhthorDate());
		// The exam span is shown as begin date, 至, end date, joined as plain strings.
		holder.date.setText(bean.getBeginDate() + "至" + bean.getEndDate());
		holder.teacher.setText(bean.getAuthor());
		return convertView;
	}

	class Holder {
		TextView title, name, total, date, teacher;
	}
}
