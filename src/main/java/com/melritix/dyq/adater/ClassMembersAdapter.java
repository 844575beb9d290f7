/*
 * Lists class members, showing each member's name, student ID and mobile number in a reusable row.
 * getView builds a Holder when it first inflates a row and keeps it as the view tag. It then reads
 * the member at that position, writes the three strings and logs them under the tag "CXJ". An
 * exception while binding is caught and printed, and the row is returned with whatever text it
 * already had.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.bean.ClassMembers;
import com.melritix.dyq.R;

import java.util.List;

public class ClassMembersAdapter extends BaseAdapter {
	Context context;
	List<ClassMembers> sList;
	
	public ClassMembersAdapter(Context context,List<ClassMembers> list)
	{
		this.context = context;
		this.sList = list;
	}
	public int getCount() {
		
		return sList.size();
	}

	public Object getItem(int position) {
		
		return sList.get(position);
	}

	public long getItemId(int position) {
				
		return position;
	}

	 

	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder ;
		if(view ==null)
		{
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.person_center_listitem,null);
			holder.Name = (TextView)view.findViewById(R.id.con_namecxj);
			holder.TTSID = (TextView)view.findViewById(R.id.con_ttsIdcxj);
			holder.Mobile = (TextView)view.findViewById(R.id.con_mobilecxj);
			view.setTag(holder);
		}
		else
			{
				holder = (Holder)view.getTag();
			}
			try {
				// An out-of-range position, or a null element reaching toString, throws here and
				// ends in the catch below, so a recycled row keeps its old values.
				ClassMembers s = sList.get(position);
			 	Log.i("CXJ", s.toString());
			 	String conname = s.getMyName();
			 	String conTTSID = s.getStudentID();
			 	String conMobile = s.getMobile();
			 	Log.i("CXJ",conname+conTTSID+conMobile);
			 	holder.Name.setText(conname);
			 	// A null name or mobile is logged as text so the id and mobile are still set.
			 	Log.i("CXJ", String.valueOf(s.getMyName()));
			 	Log.i("CXJ", String.valueOf(s.getMobile()));			 	
			 	holder.TTSID.setText(conTTSID);
			 	holder.Mobile.setText(conMobile);
			 	
		
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		return view;
	}
	class Holder
	{
		TextView Name,Mobile,TTSID;
		ImageView headshow;
		
		
	}
	/**
	 * Replaces only the list reference; getCount and getView read the new list once the caller
	 * triggers a refresh.
	 */
	public void setList(List<ClassMembers> sList)
	{
		this.sList = sList;
	}

}
