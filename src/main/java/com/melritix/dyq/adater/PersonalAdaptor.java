/*
 * Binds a list of Personal contacts to schooladdress_item rows, showing contact name, role name,
 * ID and mobile, each parsed as HTML. Rows reuse inflated views through a Holder kept in the view
 * tag, and setList replaces the backing list.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.Personal;
import com.melritix.dyq.R;

import java.util.List;

public class PersonalAdaptor extends BaseAdapter {

	Context context;
	List<Personal> mList;
	LayoutInflater inflater;

	public PersonalAdaptor(Context context, List<Personal> mList) {
		super();
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = inflater.inflate(R.layout.schooladdress_item, null);
			holder.Name = (TextView) convertView.findViewById(R.id.per_name);
			holder.Zcheng = (TextView) convertView.findViewById(R.id.per_contactName);
			holder.TTSID = (TextView) convertView.findViewById(R.id.per_ttsId);
			holder.Mobile = (TextView) convertView.findViewById(R.id.per_mobile);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding, such as from a missing field, is caught and printed, so the
		// row is still returned with whatever text the recycled view already had.
		try {
			Personal pe = mList.get(position);
			holder.Name.setText(Html.fromHtml(pe.getContactName()));
			holder.Zcheng.setText(Html.fromHtml(pe.getRoleName()));
			holder.TTSID.setText(Html.fromHtml(pe.getTTSID()));
			holder.Mobile.setText(Html.fromHtml(pe.getMobile()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; the list shows the new data after notifyDataSetChanged is called.
	 */
	public void setList(List<Personal> mList) {
		this.mList = mList;
	}

	/**
	 * Caches the four TextViews of one row; Zcheng holds the role name.
	 */
	class Holder {
		TextView Name;
		TextView Zcheng;
		TextView TTSID;
		TextView Mobile;
	}
}
