/*
 * Shows attendance detail rows with entry and exit times, a reason and one button per photo.
 * isEnabled disables rows as list items, so interaction happens only through the photo buttons. A
 * button opens ViewPagerActivity with its photo path as "content" and is hidden when that path is
 * empty.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.AttenceDetail;
import com.melritix.dyq.R;
import com.melritix.dyq.ViewPagerActivity;

import java.util.List;

/**
 * 班级考勤明细
 */
public class AttenceDetailAdapter extends BaseAdapter {
	private List<AttenceDetail> mList;
	Context context;

	public AttenceDetailAdapter(Context context, List<AttenceDetail> list) {
		this.context = context;
		this.mList = list;
	}

	public void setList(List<AttenceDetail> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every row makes the list ignore row taps and selection, while child
		// buttons still receive clicks.
		return false;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Holder holder;
		if (contentview == null) {
			holder = new Holder();
			contentview = inflater.inflate(
					R.layout.attence_detail_item, null);
			holder.inTime = (TextView) contentview.findViewById(R.id.in_time);
			holder.outTime = (TextView) contentview.findViewById(R.id.out_time);
			holder.inPic = (ImageButton) contentview.findViewById(R.id.in_pic);
			holder.outPic = (ImageButton) contentview
					.findViewById(R.id.out_pic);
			holder.reason = (TextView) contentview.findViewById(R.id.reason);
			contentview.setTag(holder);
		} else {
			holder = (Holder) contentview.getTag();
		}
		final AttenceDetail detail = mList.get(position);
		// All spaces are removed, so "7: 45 " shows as "7:45".
		holder.inTime.setText(detail.getInTime().replace(" ", ""));
		holder.outTime.setText(detail.getOutTime().replace(" ", ""));
		holder.reason.setText(detail.getInReason());
		// An empty path hides the button, and its space in the row is also released.
		if (!detail.getInPic().equals("")) {
			holder.inPic.setVisibility(View.VISIBLE);
		} else {
			holder.inPic.setVisibility(View.GONE);
		}
		if (!detail.getOutPic().equals("")) {
			holder.outPic.setVisibility(View.VISIBLE);
		} else {
			holder.outPic.setVisibility(View.GONE);
		}

		// Listeners are set on every call, so a recycled row's buttons act on this position's
		// detail, which each listener captures as a final local.
		holder.inPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!detail.getInPic().equals("")) {
					context.startActivity(new Intent(
							context,
							ViewPagerActivity.class).putExtra("content",
							detail.getInPic()));
				} else {
					Toast.makeText(context, "暂无进门照片",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		holder.outPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!detail.getOutPic().equals("")) {
					context.startActivity(new Intent(
							context,
							ViewPagerActivity.class).putExtra("content",
							detail.getOutPic()));
				} else {
					Toast.makeText(context, "暂无出门照片",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return contentview;
	}

	class Holder {
		TextView inTime;
		TextView outTime;
		ImageButton inPic;
		ImageButton outPic;
		TextView reason;
	}
}
