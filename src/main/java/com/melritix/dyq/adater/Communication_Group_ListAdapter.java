/*
 * Shows a list of groups (Flock objects) with a default logo, the group name and its slogan, and
 * opens a group-details screen from an info button on each row. getView reuses convertView when it
 * is given one, but looks up the child views on every call instead of caching them. Each call puts
 * a new click listener on the info button that captures the row position. On click, the listener
 * reads that group's ID, name, slogan and owner user ID from the list and passes them as string
 * extras to GroupInfoActivity.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.bean.Flock;
import com.melritix.dyq.GroupInfoActivity;
import com.melritix.dyq.R;

import java.util.ArrayList;

public class Communication_Group_ListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Flock> communication_Group_List;
	private LayoutInflater inflater;
	
	public Communication_Group_ListAdapter(Context context,ArrayList<Flock> communication_Flock_List){
		this.context=context;
		this.communication_Group_List=communication_Flock_List;
	}
	
	@Override
	public int getCount() {
		return communication_Group_List.size();
	}

	@Override
	public Object getItem(int position) {
		return communication_Group_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is rebuilt from the stored context on every getView call; the field only
		// ever holds the latest one.
		inflater=LayoutInflater.from(this.context);
		if(convertView==null){
			convertView=inflater.inflate(R.layout.communication_flock_listview_item, null);
		}
		//找到item相关控件
		LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.context_bg);
		ImageView itemGroupImg = (ImageView)convertView.findViewById(R.id.imageViewItemFlockImg);
		TextView itemGroupName = (TextView)convertView.findViewById(R.id.textViewItemFlockName);
		TextView itemGroupSignature = (TextView)convertView.findViewById(R.id.textViewItemFlockSignature);
		ImageView itemGroupButtonImg = (ImageView)convertView.findViewById(R.id.flockImageViewItemInfo);
		
		//给listView中每个item赋值
		itemGroupImg.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_default));
		itemGroupName.setText(communication_Group_List.get(position).getFlockName());
		itemGroupSignature.setText(communication_Group_List.get(position).getSlogan());
		itemGroupButtonImg.setOnClickListener( new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {			
				
				// The list is read when the button is clicked, not when the row is bound. If the
				// list changes in between, the extras come from whatever item is at that position
				// at click time.
				String flockID = communication_Group_List.get(position).getFlockID();
				String flockName = communication_Group_List.get(position).getFlockName();
				String flockSlogan = communication_Group_List.get(position).getSlogan();
				String flockHost = communication_Group_List.get(position).getUserID();
				
				Intent intent=new Intent();
			    Bundle value = new Bundle();
			    value.putString("flockID", flockID);
			    value.putString("flockName", flockName);
			    value.putString("flockSlogan", flockSlogan);
			    value.putString("flockHost", flockHost);
			    intent.putExtras(value);
			    // No new-task flag is added, so the context passed to the constructor has to be
			    // one that can start activities without it, such as an Activity.
			    intent.setClass(context,GroupInfoActivity.class);
			    context.startActivity(intent);			 			
			}
			});
				
		return convertView;
	}

}
