/*
 * Binds a list of AttenceCount entries to rows, writing the class name and four count fields into
 * five text views kept in a reused Holder.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melritix.bean.AttenceCount;
import com.melritix.dyq.R;

import java.util.List;

// 所有班级考勤汇总adapter
public class AllClassAttenceAdapter extends ArrayAdapter<AttenceCount> {
	LayoutInflater inflater;
	private List<AttenceCount> attenceListData;

	public AllClassAttenceAdapter(Context context,
			List<AttenceCount> attenceListData) {
		// The resource id 0 is never used, because getView inflates its own layout. getCount and
		// getItem are overridden to read attenceListData, so a list passed to setList is what
		// appears, not the copy ArrayAdapter keeps internally.
		super(context, 0, attenceListData);
		this.attenceListData = attenceListData;
		inflater = LayoutInflater.from(getContext());
	}

	/**
	 * Replaces the list that getCount, getItem and getView read.
	 */
	public void setList(List<AttenceCount> list) {
		this.attenceListData = list;
	}

	@Override
	public int getCount() {
		return attenceListData.size();
	}

	@Override
	public AttenceCount getItem(int position) {
		return attenceListData.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.all_class_attence_item,
					null);
			holder.className = (TextView) convertView
					.findViewById(R.id.all_class_attence_item_classname);
			holder.kuangke = (TextView) convertView
					.findViewById(R.id.all_class_attence_item_kuangke);
			holder.chidao = (TextView) convertView
					.findViewById(R.id.all_class_attence_item_chidao);
			holder.zaotui = (TextView) convertView
					.findViewById(R.id.all_class_attence_item_zaotui);
			holder.qingjia = (TextView) convertView
					.findViewById(R.id.all_class_attence_item_qingjia);
			// Storing the Holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row never keeps values from its previous
		// position.
		AttenceCount item = attenceListData.get(position);

		holder.className.setText(item.className);
		holder.kuangke.setText(item.kuangke);
		holder.chidao.setText(item.chidao);
		holder.zaotui.setText(item.zaotui);
		holder.qingjia.setText(item.qingjia);
		return convertView;
	}

	class Holder {
		TextView className;
		TextView kuangke;
		TextView chidao;
		TextView zaotui;
		TextView qingjia;
	}
}
