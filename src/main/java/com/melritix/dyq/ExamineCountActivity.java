/*
 * Shows how many students took an assessment and how many passed, plus a bar chart of five grade
 * bands. The "data" extra is a comma-separated string: field 0 is the total, and fields 3 to 7 are
 * the band counts from best to failing, passed to ExamineMap in that order.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExamineCountActivity extends Activity {

	LinearLayout mLayout;
	TextView mTatal, mJiGe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.examine_count);
		String[] temparr = getIntent().getStringExtra("data").split(",");
		int[] nums = { Integer.parseInt(temparr[3]),
				Integer.parseInt(temparr[4]), Integer.parseInt(temparr[5]),
				Integer.parseInt(temparr[6]), Integer.parseInt(temparr[7]) };
		mTatal=(TextView) findViewById(R.id.examine_count_num);
		mJiGe=(TextView) findViewById(R.id.examine_count_jige);
		mTatal.setText("本次考核总人数："+temparr[0]+"人");
		// Everyone outside the failing band counts as passed; with a total of 40 and field 7 equal
		// to 5, this shows 35.
		int passCount=Integer.parseInt(temparr[0])-Integer.parseInt(temparr[7]);
		mJiGe.setText("及格人数："+passCount+"人");
		mLayout=(LinearLayout) findViewById(R.id.examine_count_zhuzhuangtu);
		mLayout.addView(new ExamineMap(this, nums));
		super.onCreate(savedInstanceState);
	}
}
