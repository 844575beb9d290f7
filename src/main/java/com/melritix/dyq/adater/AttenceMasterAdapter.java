/*
 * Adapts a list of per-class attendance summaries to a list view, one row per class. getView
 * inflates a row once, keeps its views in a Holder stored as the view tag, then fills in the class
 * name, the student count and the four morning counts for that position. The attendanceType string
 * given to the constructor decides how many period blocks show: the morning block alone for
 * "TwoTimes", the afternoon block as well for "FourTimes", and the evening block too for
 * "SixTimes". setList swaps the backing list without calling notifyDataSetChanged, so the caller
 * must do that.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.bean.AttenceByMaster;
import com.melritix.dyq.R;

import java.util.ArrayList;

public class AttenceMasterAdapter extends BaseAdapter{
	 Context context;
	 ArrayList<AttenceByMaster> list;
	 /**
	  * Compared with equals on every getView call, so it must not be null. Any value other than
	  * the three known ones leaves the period label and block visibility as a recycled row had
	  * them.
	  */
	 String attendanceType;
	 
	 public AttenceMasterAdapter(Context context,ArrayList<AttenceByMaster> list,String attendanceType)
	 {
		 this.context = context;
		 this.list = list;
		 this.attendanceType= attendanceType;
	 }
	 
	 public void setList(ArrayList<AttenceByMaster> list)
	 {
		 this.list = list;
	 }
	 @Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder ;
		
		if(view ==null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.attence_main_item_master, null);
			holder = new Holder();
			
			holder.name = (TextView)view.findViewById(R.id.atterce_item_name);
			holder.count = (TextView)view.findViewById(R.id.stu_count);
			holder.amJx = (TextView)view.findViewById(R.id.am_jx);
			holder.amCx = (TextView)view.findViewById(R.id.am_cx);
			holder.amCd = (TextView)view.findViewById(R.id.am_cd);
			holder.amZt = (TextView)view.findViewById(R.id.am_zt);
			holder.pmCd = (TextView)view.findViewById(R.id.pm_cd);
			holder.pmZt = (TextView)view.findViewById(R.id.pm_zt);
			holder.eveCd = (TextView)view.findViewById(R.id.eve_cd);
			holder.eveZt = (TextView)view.findViewById(R.id.eve_zt);
			
			holder.am = (TextView)view.findViewById(R.id.times_str);
			holder.pmLayout = (LinearLayout)view.findViewById(R.id.pm_layout);
			holder.eveLayout = (LinearLayout)view.findViewById(R.id.eve_layout);
			view.setTag(holder);
		}else
		{
			holder = (Holder)view.getTag();
		}
		
		holder.name.setText(list.get(position).getClassName());
		// Appending an empty string turns the count into text; if the getter returns an int,
		// passing it to setText directly would make Android look it up as a string resource id.
		holder.count.setText(list.get(position).getStudentCount()+"");
		holder.amJx.setText(list.get(position).getAMEntryCount()+"");
		holder.amCx.setText(list.get(position).getAMExitCount()+"");
		holder.amCd.setText(list.get(position).getAMLateCount()+"");
		holder.amZt.setText(list.get(position).getAMEarlyCount()+"");
		
		if(attendanceType.equals("TwoTimes"))
		{
			// With two readings per day, the single block gets the whole-day label and the
			// afternoon and evening blocks are hidden.
			holder.am.setText("全天");
			holder.pmLayout.setVisibility(View.GONE);
			holder.eveLayout.setVisibility(View.GONE);
		}else if(attendanceType.equals("FourTimes"))
		{
			holder.am.setText("上午");
			holder.pmLayout.setVisibility(View.VISIBLE);
			holder.eveLayout.setVisibility(View.GONE);
			// Afternoon counts are written only when their block is visible; a hidden block keeps
			// whatever a recycled row held.
			holder.pmCd.setText(list.get(position).getPMLateCount()+"");
			holder.pmZt.setText(list.get(position).getPMEarlyCount()+"");
		}else if(attendanceType.equals("SixTimes"))
		{
			holder.am.setText("上午");
			holder.pmLayout.setVisibility(View.VISIBLE);
			holder.eveLayout.setVisibility(View.VISIBLE);
			
			holder.pmCd.setText(list.get(position).getPMLateCount()+"");
			holder.pmZt.setText(list.get(position).getPMEarlyCount()+"");
			holder.eveCd.setText(list.get(position).getEVLateCount()+"");
			holder.eveZt.setText(list.get(position).getEVEarlyCount()+"");
		}
		
		return view;
	}
	
	class Holder
	{
		/**
		 * Inside this adapter this nested Holder hides the package-level Holder class; one
		 * instance is attached to each row view as its tag.
		 */
		TextView name,count,amJx,amCx,amCd,amZt,pmJx,pmCx,pmCd,pmZt,eveJx,eveCx,eveCd,eveZt,am;
		LinearLayout pmLayout,eveLayout;
	}

}
