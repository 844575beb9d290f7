/*
 * Lists contacts (GroupBuMen) with name, title, user ID, mobile number and a check box, and keeps
 * each item's checked state in the item itself. An item marked as old data that is already checked
 * is shown checked and disabled, so it cannot be unselected. Other items toggle freely and write
 * their new state back through setbCheckBox. getCheckBoxesStatus returns this same list, so
 * callers read the selection straight from the items. The check box is hidden when the tag string
 * is "1".
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melritix.bean.GroupBuMen;
import com.melritix.dyq.R;

import java.util.List;

public class GAdaptor extends BaseAdapter {
	Context context;
	List<GroupBuMen> gList;
	String tage;
	
	public GAdaptor(Context context,List<GroupBuMen> list,String tage)
	{
		this.context = context;
		this.gList = list;
		this.tage = tage;
	}
	
	public void setList(List<GroupBuMen> list)
	{
		this.gList = list;
	}
	public List<GroupBuMen> getCheckBoxesStatus() {
		return this.gList;
	}
	
	@Override
	public int getCount() {
		return gList.size();
	}

	
	@Override
	public Object getItem(int arg0) {
		return gList.get(arg0);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder ;
		
		if(view ==null)
		{
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.schooladdress_item, null);
			holder.Name = (TextView)view.findViewById(R.id.per_name);
			holder.Zcheng = (TextView)view.findViewById(R.id.per_contactName);
			holder.TTSID = (TextView)view.findViewById(R.id.per_ttsId);
			holder.Mobile = (TextView)view.findViewById(R.id.per_mobile);
			holder.c_Box = (CheckBox)view.findViewById(R.id.per_check);
			view.setTag(holder);
		}else
		{
			holder = (Holder)view.getTag();
		}
		final int nPosition = position;
		final Holder holder1 = holder;
		// The previous listener is removed before setChecked runs below. Otherwise a recycled box
		// would fire the listener of the row it last showed and write this row's state into that
		// other item.
		holder.c_Box.setOnCheckedChangeListener(null);
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// For a new item, the box is set to the opposite of the stored flag and the flag
				// then takes buttonView's state. For example, stored false and a tap to checked
				// gives setChecked(true), which changes nothing, and the flag becomes true.
				GroupBuMen element = gList.get(nPosition); 
				if(element.isbOldData())
				{
					if(element.isbCheckBox())
					{
						holder1.c_Box.setEnabled(false);
						holder1.c_Box.setChecked(true);
					}
					holder1.c_Box.setButtonDrawable(R.drawable.s_checkbg);
				}else
				{
					if(element.isbCheckBox())
					{
						holder1.c_Box.setChecked(false);	
						element.setbCheckBox(buttonView.isChecked());
					}else
					{
						holder1.c_Box.setChecked(true);	
						element.setbCheckBox(buttonView.isChecked());
					}
				}
			}
		};
		holder.c_Box.setVisibility(View.VISIBLE);
		GroupBuMen groupBuMen = gList.get(position);
		// The enabled flag is reset to true here, so a recycled row from old checked data
		// does not stay disabled.
		holder.c_Box.setEnabled(true);
		if(groupBuMen.isbOldData())
		{
			if(groupBuMen.isbCheckBox())
			{
				holder.c_Box.setEnabled(false);
				holder.c_Box.setChecked(true);
			}
			
		}else
		{
			if(groupBuMen.isbCheckBox())
			{
				holder.c_Box.setChecked(true);	
			}else
			{
				holder.c_Box.setChecked(false);	
			}
			
		}
		
		holder.c_Box.setOnCheckedChangeListener(listener);
		// tage is compared with equals, so it must not be null.
		if(tage.equals("1")){
			holder.c_Box.setVisibility(View.GONE);
		}
		
		holder.Name.setText(groupBuMen.getMyname());
		holder.Zcheng.setText(groupBuMen.getTitleStr());
		holder.TTSID.setText(groupBuMen.getUserId());
		holder.Mobile.setText(groupBuMen.getMobile());
		
		return view;
	}
	class Holder
	{
		TextView Name,Zcheng,TTSID,Mobile;
		CheckBox c_Box;
		
	}

}
