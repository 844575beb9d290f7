/*
 * The list adapter of the CCT drop-down (CCTSpinerPopWindow): one spinner_item row per item,
 * showing the item's toString(). IOnItemSelectListener is how the drop-down reports the row the
 * user picked.
 */
package com.melritix.dyq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CCTAbstractSpinerAdapter<T> extends BaseAdapter {

	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private LayoutInflater inflater;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public CCTAbstractSpinerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Shows the given items; selIndex is the row shown as chosen. */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects;
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.spinner_item, null);
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(mObjects.get(pos).toString());
		textView.setSelected(pos == mSelectItem);
		return convertView;
	}
}
