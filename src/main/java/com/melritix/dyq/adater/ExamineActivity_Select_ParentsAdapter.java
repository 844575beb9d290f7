/*
 * Binds a list of parent exam records to rows that show a name, course, type and end date. getView
 * keeps the four text views in an ExamineActivity_Select_ParentsHolder attached as the view tag.
 * setList only replaces the reference, so the caller must notify the adapter afterwards.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.Examine_Parents;
import com.melritix.dyq.R;

import java.util.List;

public class ExamineActivity_Select_ParentsAdapter extends BaseAdapter {
	private List<Examine_Parents> list;
	private LayoutInflater inflater;
	private Context context;
	
	public ExamineActivity_Select_ParentsAdapter(Context context,List<Examine_Parents> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	public void setList(List<Examine_Parents> list)
	{
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamineActivity_Select_ParentsHolder holder;
		if(convertView==null){
			holder=new ExamineActivity_Select_ParentsHolder();
			convertView=inflater.inflate(R.layout.examine_select_parents_item, null);
			
			holder.tvName = (TextView)convertView.findViewById(R.id.name);
			holder.tvCourse=(TextView)convertView.findViewById(R.id.course);
			holder.tvType=(TextView)convertView.findViewById(R.id.type);
			holder.tvScore = (TextView)convertView.findViewById(R.id.score);
			
			convertView.setTag(holder);
		}else{
			holder=(ExamineActivity_Select_ParentsHolder)convertView.getTag();
		}
		
		Examine_Parents obj = list.get(position);
		// A name longer than eight characters shows its first eight characters followed by "...";
		// a ten-character name, for example, loses its last two. A null name throws here.
		holder.tvName.setText(obj.getName().length() > 8? obj.getName().substring(0,8)+"...":obj.getName());
		holder.tvCourse.setText(obj.getCourse());
		holder.tvType.setText(obj.getType());
		// The view looked up as score receives the record's end date.
		holder.tvScore.setText(obj.getEndDate());
		
		return convertView;
	}
}
