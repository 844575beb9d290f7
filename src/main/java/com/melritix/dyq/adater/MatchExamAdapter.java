/*
 * Shows one expandable row per ScoreReleaseBean. The header holds the student id, the name and the
 * total score cut to a whole number; the body holds the remark, a table of course and score pairs
 * built in code, and a detail button. Tapping the header flips the bean's hint flag and redraws,
 * and a set flag hides the body and button. The detail button starts ScoreReleaseDetailActivity
 * for a result with the bean plus the classId, reportID and status set through the setters, so
 * these should be set before rows are tapped. The context must be an Activity, since it is cast to
 * one there.
 */
package com.melritix.dyq.adater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.bean.ScoreReleaseBean;
import com.melritix.dyq.R;
import com.melritix.dyq.ScoreReleaseDetailActivity;

import java.util.ArrayList;

public class MatchExamAdapter extends BaseAdapter{
	 ArrayList<ScoreReleaseBean> list;
	 Context context;
	 LayoutInflater layout;
	 /**
	  * Reassigned on every bind, so it only refers to the row being bound at that moment.
	  */
	 MatchExamHolder holder;
	 int  mLastPosition=-1;
	 public static final int TYPE_SCORE=0;
	 public static final int TYPE_PINGYU=1;
	 private String classId;
	 private Integer reportID;
	 private int status;
	 /**
	  * Overwritten by each bind with the current bean's lists and read only inside that bind's
	  * loop.
	  */
	 ArrayList<String> 	courses;
	 ArrayList<String> 	scores;
	 public MatchExamAdapter(Context context,ArrayList<ScoreReleaseBean> list){
		 this.context=context;
		 layout=LayoutInflater.from(context);
		 this.list=list;
	 }
	 public void setList(ArrayList<ScoreReleaseBean>list){
		 this.list=list;
	 }
	 public String getClassId() {
			return classId;
		}
		public void setClassId(String classId) {
			this.classId = classId;
		}
		public Integer getReportID() {
			return reportID;
		}
		public void setReportID(Integer reportID) {
			this.reportID = reportID;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
	 public ArrayList<ScoreReleaseBean> getList(){
		 return list;
	 }
	 
	@Override
	public int getCount() {
		 
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return null;
	}

	@Override
	public long getItemId(int position) {
		 
		return 0;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new MatchExamHolder();
			convertView=layout.inflate(R.layout.score_release_item, null);
			
			holder.lyScore=(LinearLayout)convertView.findViewById(R.id.score_list);
			holder.topLayout=(LinearLayout)convertView.findViewById(R.id.top_layout);
			holder.bottomLayout=(LinearLayout)convertView.findViewById(R.id.bottom_layout);
			holder.btnLayout = (LinearLayout)convertView.findViewById(R.id.btn_layout);
			holder.tvTTH=(TextView)convertView.findViewById(R.id.tth);
			holder.tvName=(TextView)convertView.findViewById(R.id.name);
			holder.tvPy=(TextView)convertView.findViewById(R.id.py);
			holder.detail=(Button)convertView.findViewById(R.id.detail);
			holder.tvTotal=(TextView)convertView.findViewById(R.id.total);
			holder.tvTotal2=(TextView)convertView.findViewById(R.id.total_2);
			convertView.setTag(holder);
		}else{
			holder=(MatchExamHolder)convertView.getTag();
		}
		holder.tvTTH.setText(list.get(position).getStudentId()+"");
		holder.tvName.setText(list.get(position).getName());
		holder.tvPy.setText(list.get(position).getRemark());
		// The total score string is parsed as a float and cast, which truncates toward zero:
		// "87.5" shows 87. A non-numeric total throws out of getView, since it is outside the try.
		holder.tvTotal.setText((int)(Float.parseFloat(list.get(position).getTotalScore()))+"");
		holder.tvTotal2.setText((int)(Float.parseFloat(list.get(position).getTotalScore()))+"");
		// Even rows get the lighter header colour and odd rows the darker one.
		if(position%2==0){
			holder.topLayout.setBackgroundColor(Color.parseColor("#fcfcfd"));
		}else{
			holder.topLayout.setBackgroundColor(Color.parseColor("#e8ecf1"));
		}
		// The hint flag set means collapsed: body and button are hidden.
		if(!list.get(position).isHint()){
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.btnLayout.setVisibility(View.VISIBLE);
		}else{
			holder.bottomLayout.setVisibility(View.GONE);
			holder.btnLayout.setVisibility(View.GONE);
		}
			LinearLayout.LayoutParams params;
			// A recycled row still holds the previous row's table, so it is emptied before
			// rebuilding.
			holder.lyScore.removeAllViews();
			courses=list.get(position).getCourses();
			scores=list.get(position).getScores();
			try{
			// Courses and scores are paired by index. If scores is shorter, the exception is
			// caught below and the table keeps only the pairs built so far.
			for(int i=0;i<courses.size();i++){
				// Weight 1 on the row and both cells splits the width evenly between course and
				// score.
				params=new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,1);
				LinearLayout layout=new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setLayoutParams(params);
				
				TextView kemu=new TextView(context);
				kemu.setLayoutParams(params);
				String sKemu=courses.get(i);
				// Quotes are stripped only when one appears after the first character: "Ma\"th"
				// becomes "Math", but "\"Math\"" has its quote at index 0 and is left unchanged.
				if(sKemu.indexOf("\"")>0)
				{
					sKemu=sKemu.replaceAll("\"", "");
				}				
				kemu.setText(sKemu);
				kemu.setGravity(Gravity.CENTER);
				kemu.setTextColor(Color.BLACK);
				
				TextView score=new TextView(context);
				score.setLayoutParams(params);
				String sScore=scores.get(i);				
				if(sScore.indexOf("\"")>0)
				{
					sScore=sScore.replaceAll("\"", "");
				}
				score.setText(sScore);
				score.setGravity(Gravity.CENTER);
				score.setTextColor(Color.BLACK);
				
				// A 1-pixel-wide divider between the course and score cells.
				ViewGroup.LayoutParams paramsBar=new ViewGroup.LayoutParams(1,
														ViewGroup.LayoutParams.FILL_PARENT);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				TextView ivBar=new TextView(context);
				ivBar.setLayoutParams(paramsBar);
				ivBar.setBackgroundColor(Color.parseColor("#e6e6e6"));
				
				layout.addView(kemu);
				layout.addView(ivBar);
				layout.addView(score);
				holder.lyScore.addView(layout);
				
				// A 1-pixel-high line under each course row.
				ViewGroup.LayoutParams paramsH=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1);
				TextView ivBar2=new TextView(context);
				ivBar2.setLayoutParams(paramsH);
				ivBar2.setBackgroundColor(Color.parseColor("#e6e6e6"));
				holder.lyScore.addView(ivBar2);
			}

			}catch (Exception e) {
				e.printStackTrace();
			}
			holder.topLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag lives on the bean, so the expanded state survives view recycling.
					list.get(position).setHint(!list.get(position).isHint());
					notifyDataSetChanged();
				}
			});
			holder.detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final ScoreReleaseBean bean=list.get(position);
					Intent intent = new Intent(context,ScoreReleaseDetailActivity.class);
					intent.putExtra("scoreBean", bean);
					intent.putExtra("classId", classId);
					// String.valueOf turns an unset (null) reportID into the text "null".
					intent.putExtra("reportID", String.valueOf(reportID));
					intent.putExtra("status", status);
					((Activity) context).startActivityForResult(intent, 1);
				}
			});
		return convertView;
	}
	 
}
