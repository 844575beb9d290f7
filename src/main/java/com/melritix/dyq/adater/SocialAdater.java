/*
 * Fills social_item rows for a list of schools: name and address rendered from HTML, plus a label
 * that is 班级用户 when the school ID is "0" and 学校用户 otherwise. Holders in the view tag let recycled
 * rows skip view lookups, and setList replaces the data.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.SocialSchoolName;
import com.melritix.dyq.R;

import java.util.List;

/**
 * 社交界面
 */
public class SocialAdater extends BaseAdapter {

	Context context;
	List<SocialSchoolName> sList;

	public SocialAdater(Context context, List<SocialSchoolName> sList) {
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
			// Html.fromHtml turns markup in the fields into styled text; no placeholder is set for
			// an empty address.
			holder.Name.setText(Html.fromHtml(s.getSchoolName()));
			holder.TTSID.setText(Html.fromHtml(s.getSchoolAddress()));

			if (s.getSchoolID().equals("0")) {
				holder.Mobile.setText("班级用户");
			} else {
				holder.Mobile.setText("学校用户");
			}
		} catch (Exception e) {
			// Errors such as a null school ID are printed, and the row is returned with its
			// earlier text.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; the list updates after notifyDataSetChanged.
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
