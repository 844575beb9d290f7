/*
 * Lists school entries in social_item rows: school name, an address line with a placeholder when
 * it is missing, and a label that tells class users from school users. Inflated rows carry a
 * Holder in their tag so reused views skip the lookups, and setList replaces the data.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.SocialSchoolName;
import com.melritix.dyq.R;

import java.util.List;

/**
 * 我的 --》 班级学校
 */
public class PersonalCenterSchSerchAdapter extends BaseAdapter {

	Context context;
	List<SocialSchoolName> sList;

	public PersonalCenterSchSerchAdapter(Context context, List<SocialSchoolName> sList) {
		super();
		this.context = context;
		this.sList = sList;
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
			holder.Name = (TextView) convertView.findViewById(R.id.per_name);
			holder.Zcheng = (TextView) convertView.findViewById(R.id.per_contactName);
			holder.TTSID = (TextView) convertView.findViewById(R.id.per_ttsId);
			holder.Mobile = (TextView) convertView.findViewById(R.id.per_mobile);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			SocialSchoolName s = sList.get(position);
			holder.Name.setText(s.getSchoolName());

			Log.i("CXJ", s.toString());
			String schoolAdress = s.getSchoolAddress();// 学校地址
			// Null, empty and the literal text "null" all count as no address and show "***".
			if (schoolAdress != null && schoolAdress.length() != 0 && !schoolAdress.equals(null) && !schoolAdress.equals("null")) {
				holder.TTSID.setText(schoolAdress);
				Log.i("CXJ", s.getSchoolAddress().toString());
			} else {
				holder.TTSID.setText("***");
			}

			// A school ID of "0" marks a class-level entry and any other value a school; a null ID
			// throws and ends up in the catch below.
			if (s.getSchoolID().equals("0")) {
				holder.Mobile.setText("班级用户");
			} else {
				holder.Mobile.setText("学校用户");
			}
		} catch (Exception e) {
			// Binding errors are only printed; the row keeps the text of the view it was recycled
			// from.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; the list redraws after notifyDataSetChanged.
	 */
	public void setList(List<SocialSchoolName> sList) {
		this.sList = sList;
	}

	class Holder {
		TextView Name;
		TextView Zcheng;
		TextView TTSID;
		TextView Mobile;
	}
}
