/*
 * Wraps one row view and looks up each of its child views by id on the first request, keeping the
 * result so later calls skip findViewById.
 */
package com.melritix.dyq.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.dyq.R;

public class ViewCache {	
	private View contentview;	
	private TextView name;
	private TextView inTime;
	private TextView outTime;
	private TextView msg;
	private LinearLayout bg;
	private LinearLayout status;
	public LinearLayout getStatus() {
		if(status==null){
			// If the id is not found, status stays null and the next call searches again.
			status = (LinearLayout)contentview.findViewById(R.id.status);	
		}
		return status;
	}
	
	public LinearLayout getBg() {
		if(bg==null){
			bg = (LinearLayout)contentview.findViewById(R.id.item_bg);	
		}
		return bg;		
	}
	/**
	 * baseView must not be null, because every getter calls findViewById on it.
	 */
	public ViewCache(View baseView){
		contentview=baseView;
	}
	public TextView getName() {
		if(name==null){
			name = (TextView)contentview.findViewById(R.id.atterce_item_name);
		}
		return name;
	}
	public TextView getInTime() {
		if(inTime==null){
			inTime = (TextView)contentview.findViewById(R.id.atterce_item_in_time);
		}
		return inTime;
	}
	public TextView getOutTime() {
		if(outTime==null){
			outTime = (TextView)contentview.findViewById(R.id.atterce_item_out_time);
		}
		return outTime;
	}
	public TextView getMsg() {
		if(msg==null){
			msg = (TextView)contentview.findViewById(R.id.atterce_item_msg);
		}
		return msg;
	}
	public View getBaseView() {
		return contentview;
	}
	

}
