/*
 * Lists names as checkboxes, with ids and names as parallel lists indexed by position. A row is
 * checked when its id appears in selectList, and choosing the whole school replaces the selection
 * with the single id "0".
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.melritix.dyq.R;

import java.util.List;

public class AnnouncementReleaseListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;

	List<String> ids;
	List<String> names;
	List<String> selectList;

	String selectStr = "";

	public AnnouncementReleaseListAdapter(Context context, List<String> ids,
			List<String> names, List<String> selectList, boolean isAllSchool) {
		this.context = context;
		this.ids = ids;
		this.names = names;
		this.selectList = selectList;
		inflater = LayoutInflater.from(context);

		if (isAllSchool) {
			// Changes the caller's list in place, so the caller also sees "0".
			selectList.add("0");
		} else {
			for (int i = 0; i < selectList.size(); i++) {
				// Joins the incoming ids with a trailing comma: ["3", "5"] gives "3,5,".
				selectStr += selectList.get(i) + ",";
			}
		}
	}

	public void allSchool() {
		selectStr = "0";
		// After this, a row shows checked only if its id is "0".
		selectList.clear();
		selectList.add("0");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.announcement_release_list_item, null);
			holder.part = (CheckBox) convertView.findViewById(R.id.part);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.part.setText(names.get(position));

		boolean isCheack = false;

		// A linear search per row; the loop stops at the first match.
		for (int i = 0; i < selectList.size(); i++) {
			if (ids.get(position).equals(selectList.get(i))) {
				isCheack = true;
				break;
			}
		}
		if (isCheack) {
			holder.part.setChecked(true);
		} else {
			holder.part.setChecked(false);
		}

		return convertView;
	}

	class Holder {
		CheckBox part;
	}
}
