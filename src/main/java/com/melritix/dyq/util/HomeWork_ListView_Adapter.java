/*
 * Adapts a list of homework beans to list rows, each showing course name, class name, submit date
 * and title on alternating backgrounds. The row's holder is stored in its tag, so recycled rows
 * skip the view lookups. The constructor keeps a reference to the caller's list, so deletData and
 * addDate change that same list in place before asking the view to redraw.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melritix.bean.HomeWorkBean;
import com.melritix.dyq.R;

import java.util.ArrayList;
import java.util.List;

/* 作业ListView的Adapter */
public class HomeWork_ListView_Adapter extends BaseAdapter {

	private static final String TAG = "HomeWork_ListView_Adapter";
	/**
	 * The empty list here is replaced by the constructor argument, so a null argument makes
	 * getCount throw.
	 */
	private List<HomeWorkBean> homeWorkBeans = new ArrayList<HomeWorkBean>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared field reassigned on every getView call; it only carries state within a single call.
	 */
	ViewHolder holder;

	public HomeWork_ListView_Adapter(Context context,
			List<HomeWorkBean> homeWorkBeans) {
		super();
		this.context = context;
		this.homeWorkBeans = homeWorkBeans;
	}

	public int getCount() {
		return homeWorkBeans.size();
	}

	public Object getItem(int position) {
		return homeWorkBeans.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		inflater = LayoutInflater.from(context);

		// Inflating with a null parent means the root layout params of the row layout are not
		// applied.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.homework_list, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.homework_title);
			holder.kemuText = (TextView) convertView
					.findViewById(R.id.homework_kemu);
			holder.classNameText = (TextView) convertView
					.findViewById(R.id.homework_class);
			holder.dateSubmitText = (TextView) convertView
					.findViewById(R.id.homework_submit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions (0, 2, 4) get the drawable and odd ones white. It is set on every call
		// because a recycled row keeps the background of its previous position.
		if (position % 2 == 0) {

			convertView.setBackgroundResource(R.drawable.homework_list_items_bg);

		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));

		}

		// setHeight and setPadding take raw pixels, not dp.
		holder.titleText.setHeight(80);
		holder.titleText.setPadding(0, 25, 0, 0);
		
		if (homeWorkBeans.size() > 0) {
			holder.kemuText.setText(homeWorkBeans.get(position).getCourName());
			holder.classNameText.setText(homeWorkBeans.get(position).getClassName());
			holder.dateSubmitText.setText(homeWorkBeans.get(position).getDateSubmit());
			holder.titleText.setText(homeWorkBeans.get(position).getTitle());
		}

		return convertView;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView titleText, kemuText, classNameText, dateSubmitText;

	}

	/**
	 * 删除指定位置的数据
	 **/
	public List<HomeWorkBean> deletData(int i) {

		// remove(int) throws IndexOutOfBoundsException when i is outside 0..size-1.
		homeWorkBeans.remove(i);
		notifyDataSetChanged();
		return homeWorkBeans;
	}
	
	/**
	 * 添加数据
	 */
	public List<HomeWorkBean> addDate(HomeWorkBean homeWorkBean) {
		Log.e(TAG, "------addDate--------");
		// Inserting at index 0 makes the new item the first row and shifts every other row down by
		// one.
		homeWorkBeans.add(0, homeWorkBean);
		notifyDataSetChanged();
		return homeWorkBeans;
		
	}
}
