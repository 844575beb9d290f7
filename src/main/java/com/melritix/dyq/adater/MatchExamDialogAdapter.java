/*
 * Backs a checklist dialog of exam rows in which at most one exam per course name can be ticked.
 * The constructor keeps the caller's ID list by reference, and those IDs decide which rows start
 * ticked. getView binds each row, re-ticks rows whose task ID is in that list, and attaches a
 * listener that adds or removes the task ID, its course name and an ID-to-course entry together. A
 * tick on a course already held is undone with a Toast. The caller reads getResult and
 * getResultName afterwards.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.dyq.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchExamDialogAdapter extends BaseAdapter {

	Context context;
	ArrayList<HomeWorkBean> list;
	LayoutInflater layout;
	// 存储选中的科目
	ArrayList<String> course = new ArrayList<String>();
	ArrayList<String> examIds = new ArrayList<String>();
	/**
	 * Maps a ticked task ID to its course name; entries are written only by the checkbox listener.
	 */
	HashMap<String, String> examNames = new HashMap<String, String>();

	public MatchExamDialogAdapter(Context context, ArrayList<HomeWorkBean> list, ArrayList<String> examIDs) {
		this.context = context;
		layout = LayoutInflater.from(context);
		this.list = list;
		// The caller's list object is kept, so every add or remove below also changes the list the
		// caller passed in.
		examIds = examIDs;
	}

	public ArrayList<String> getResult() {
		return examIds;
	}

	public HashMap<String, String> getResultName() {
		return examNames;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int fPosition = position;
		MatchExamDialogHolder holder;
		if (convertView == null) {
			holder = new MatchExamDialogHolder();
			convertView = layout.inflate(R.layout.match_exam_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvCourse = (TextView) convertView.findViewById(R.id.course);
			holder.tvDate = (TextView) convertView.findViewById(R.id.date);
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.is_check);

			convertView.setTag(holder);
		} else {
			holder = (MatchExamDialogHolder) convertView.getTag();
		}

		holder.tvTitle.setText(list.get(position).getTitle());
		holder.tvCourse.setText(list.get(position).getCourName());
		holder.tvDate.setText(list.get(position).getDateSubmit());
		// 复用的视图仍带着旧的监听器，先移除，避免重置勾选状态时改动选中结果
		holder.cbCheck.setOnCheckedChangeListener(null);
		// Cleared first because a recycled view may still show the tick of the row it displayed
		// before.
		holder.cbCheck.setChecked(false);
		for (int i = 0; i < examIds.size(); i++) {
			if (list.get(position).getTaskID().equals(examIds.get(i))) {
				holder.cbCheck.setChecked(true);
				// The course name is recorded so that a later tick on another exam of the same
				// course is refused.
				course.add(list.get(position).getCourName());
			}
		}
		holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no course recorded, the first tick is taken without the duplicate scan,
				// e.g. an empty course list plus a tick on a Maths row gives course [Maths] and
				// that row's ID appended.
				if (course.size() == 0 && isChecked) {
					course.add(list.get(fPosition).getCourName());
					examIds.add(list.get(fPosition).getTaskID());
					examNames.put(list.get(fPosition).getTaskID(), list.get(fPosition).getCourName());
					return;
				} else {
					if (isChecked) {
						boolean isAdd = true;
						// Linear scan by course name; one match is enough to block the tick.
						for (int i = 0; i < course.size(); i++) {

							if (course.get(i).equals(list.get(fPosition).getCourName())) {
								isAdd = false;
								break;
							}
						}

						if (isAdd) {
							course.add(list.get(fPosition).getCourName());
							examIds.add(list.get(fPosition).getTaskID());
							examNames.put(list.get(fPosition).getTaskID(), list.get(fPosition).getCourName());
						} else {
							// The listener is detached while unchecking, so the course held by the
							// other checked exam stays in the lists.
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(false);
							buttonView.setOnCheckedChangeListener(this);
							Toast.makeText(context, "已选择相同的科目", Toast.LENGTH_LONG).show();
						}
					} else {
						// Unticking removes one occurrence of the course name via
						// List.remove(Object), then the ID from both collections.
						course.remove(list.get(fPosition).getCourName());
						examIds.remove(list.get(fPosition).getTaskID());
						examNames.remove(list.get(fPosition).getTaskID());

					}

				}
			}

		});
		return convertView;
	}
}
