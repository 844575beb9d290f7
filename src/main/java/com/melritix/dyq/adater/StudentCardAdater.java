/*
 * Lists student cards in student_card_item rows: student ID, name parsed as HTML, upload state and
 * whether a photo exists. The photo flag combines the icon address with the upload flag, so a card
 * counts as having a photo when uploaded or when its address holds the fixed path fragment. Views
 * are reused through a Holder in the tag.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.StudentCard;
import com.melritix.dyq.R;

import java.util.List;

public class StudentCardAdater extends BaseAdapter {

	Context context;
	List<StudentCard> sList;

	public StudentCardAdater(Context context, List<StudentCard> stuList) {
		super();
		this.context = context;
		this.sList = stuList;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.student_card_item, null);
			holder.Name = (TextView) convertView.findViewById(R.id.per_name);
			holder.Zcheng = (TextView) convertView.findViewById(R.id.per_contactName);
			holder.TTSID = (TextView) convertView.findViewById(R.id.per_ttsId);
			holder.Mobile = (TextView) convertView.findViewById(R.id.per_mobile);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			StudentCard stu = sList.get(position);
			// per_name shows the student ID, and per_contactName shows the name.
			holder.Name.setText(stu.getStudentID());
			holder.Zcheng.setText(Html.fromHtml(stu.getStudentName()));
			// isbUpload sets both the upload text here and part of the photo flag below.
			if (stu.isbUpload()) {
				holder.TTSID.setText("已上传");
			} else {
				holder.TTSID.setText("未上传");
			}
			// A null or empty icon address means there is no photo.
			if (stu.getIcon_ICQ() == null || stu.getIcon_ICQ().equals("")) {
				holder.Mobile.setText("无");
			} else {
				// 如果图像地址不含有默认图片，并且图片没有上传时
				if (!stu.getIcon_ICQ().contains("P\\IM\\2014\\") && !stu.isbUpload()) {
					holder.Mobile.setText("无");
				} else {
					holder.Mobile.setText("有");
				}
			}

		} catch (Exception e) {
			// Binding errors are printed, and the row keeps its earlier text.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged to redraw.
	 */
	public void setList(List<StudentCard> mList) {
		this.sList = mList;
	}

	class Holder {
		TextView Name;
		TextView Zcheng;
		TextView TTSID;
		TextView Mobile;
	}
}
