/*
 * Shows the classes the user belongs to, reusing the social_item layout: school name in per_name,
 * class name in per_ttsId and the user's role in per_mobile. The role comes from comparing each
 * class's admin ID with the myId given to the constructor. Holders in the view tag let recycled
 * rows skip lookups.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.MyClasses;
import com.melritix.dyq.R;

import java.util.List;

/**
 * 我的 我所在的班级
 */
public class PersonalCenter_List1Adapter extends BaseAdapter {

	Context context;
	List<MyClasses> sList;
	String myId;

	public PersonalCenter_List1Adapter(Context context, List<MyClasses> sList, String myId) {
		super();
		this.context = context;
		this.sList = sList;
		this.myId = myId;
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.social_item, null);
			// 班级名称
			holder.ClassName = (TextView) convertView.findViewById(R.id.per_ttsId);
			// 我的身份
			holder.MyIdentity = (TextView) convertView.findViewById(R.id.per_mobile);
			// 学校名称
			holder.SchoolName = (TextView) convertView.findViewById(R.id.per_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			MyClasses s = sList.get(position);
			holder.SchoolName.setText(s.mSchoolName);
			holder.ClassName.setText(s.mClassName);

			/**
			 * 各种身份判断
			 */
			if (s.mAdminID.equals(myId)) {
				// Shown when the class admin ID equals myId; a null myId gives 成员, while a null
				// admin ID throws into the catch.
				holder.MyIdentity.setText("管理员");
			} else {
				holder.MyIdentity.setText("成员");
			}

		} catch (Exception e) {
			// Errors are only printed, and the row keeps its previous text.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged to redraw.
	 */
	public void setList(List<MyClasses> sList) {
		this.sList = sList;
	}

	class Holder {
		TextView ClassName;// 班级名称
		TextView MyIdentity;// 我的身份
		TextView SchoolName;// 学校名称
	}
}
