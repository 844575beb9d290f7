/*
 * Adapts student attendance records to list rows. getView reuses rows through a ViewCache tag,
 * fills in the name, in and out times and a reason, and alternates row colours. Tapping the reason
 * opens AttenceFillCardActivity for that row's record with request code 1, so the hosting
 * AttenceActivit receives the result. The image loader it owns is used only to release its cache.
 */
package com.melritix.dyq.util;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melritix.bean.StudentAttence;
import com.melritix.dyq.AttenceActivit;
import com.melritix.dyq.AttenceFillCardActivity;
import com.melritix.dyq.R;

import java.io.Serializable;
import java.util.List;

public class AsyncListImageAdaper extends BaseAdapter {
	private static final String TAG = "AsyncListImageAdaper";
	private AttenceActivit context;
	private List<StudentAttence> attences;
	private AsyncImageLoader asyncImageLoader;

	public AsyncListImageAdaper(AttenceActivit context,
			List<StudentAttence> attenceListData) {
		this.context = context;
		this.attences = attenceListData;
		asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<StudentAttence> attenceListData) {
		this.attences = attenceListData;
	}

	@Override
	public int getCount() {
		return attences.size();
	}

	@Override
	public Object getItem(int position) {
		return attences.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache = null;
		final int index=position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attence_main_item, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		StudentAttence attence = attences.get(position);
		// Even positions get the grey and odd positions the blue tint. The colour is set on every
		// bind because a recycled row keeps its previous one.
		if (position % 2 == 0) {
			viewCache.getBg().setBackgroundColor(Color.parseColor("#f6f6f6"));
		} else {
			viewCache.getBg().setBackgroundColor(Color.parseColor("#eaf4f9"));
		}
		viewCache.getName().setText(attence.getMyName().trim());
		viewCache.getName().setGravity(Gravity.CENTER);
		viewCache.getInTime().setText(attences.get(position).getInTime());
		viewCache.getOutTime().setText(attences.get(position).getOutTime());
		// A reason equal to the text "null" is shown as an empty field.
		viewCache
				.getMsg()
				.setText(
						attences.get(position).getOtherReason()
								.equals("null") ? ""
								: attences.get(position).getOtherReason());
		// The listener is replaced on every bind, so a recycled row opens the record for its
		// current position. The record is cast to Serializable for the intent extra.
		viewCache.getMsg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivityForResult(new Intent(
						context,
						AttenceFillCardActivity.class).putExtra(
						"attence", (Serializable) attences.get(index)), 1);
				
			}
		});
		return convertView;
	}
	public void releaseCashe(){
		asyncImageLoader.releaseCashe();
	}
}
