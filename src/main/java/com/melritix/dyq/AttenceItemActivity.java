/*
 * Displays one class's attendance counts for a day. The counts come from an AttenceByMaster passed
 * as the "masterList" extra, and the date from "dateStr". initView must run first so the text
 * views exist before onCreate fills them. The "type" extra then decides which of the pm and ev
 * period rows stay visible.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.bean.AttenceByMaster;

/**
 * 考勤项展示
 */
public class AttenceItemActivity extends Activity{

	/**
	 * The three period rows; onCreate hides some of them according to the attendance type.
	 */
	LinearLayout amLayout;
	LinearLayout pmLayout;
	LinearLayout evLayout;
	TextView txtClass;
	TextView txtTime;
	TextView txtNumber;
	/**
	 * Count views in groups of four per period, filled from the AM, PM and EV getters in order:
	 * entry, late, exit, early.
	 */
	TextView txtSjnumber;
	TextView txtSdnumber;
	TextView txtScnumber;
	TextView txtSznumber;
	TextView txtXjnumber;
	TextView txtXdnumber;
	TextView txtXcnumber;
	TextView txtXznumber;
	TextView txtWjnumber;
	TextView txtWjdumber;
	TextView txtWjcumber;
	TextView txtWjzumber;
	TextView tvSw;
	
	AttenceByMaster aMaster;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_item);
		initView();
		// When this extra is absent, every view keeps its text from the layout.
		aMaster=(AttenceByMaster)getIntent().getSerializableExtra("masterList");
		String attendanceType=getIntent().getStringExtra("type");
		final String dateStr=getIntent().getStringExtra("dateStr");
		if(aMaster!=null&&!aMaster.equals("")){
			txtClass.setText(aMaster.getClassName());
			txtTime.setText(dateStr);
			// Numbers are appended to "" because setText with an int would be read as a resource
			// id.
			txtNumber.setText(aMaster.getStudentCount()+"");
			txtSjnumber.setText(aMaster.getAMEntryCount()+"");
			txtSdnumber.setText(aMaster.getAMLateCount()+"");
			txtScnumber.setText(aMaster.getAMExitCount()+"");
			txtSznumber.setText(aMaster.getAMEarlyCount()+"");
			txtXjnumber.setText(aMaster.getPMEntryCount()+"");
			txtXdnumber.setText(aMaster.getPMLateCount()+"");
			txtXcnumber.setText(aMaster.getPMExitCount()+"");
			txtXznumber.setText(aMaster.getPMEarlyCount()+"");
			txtWjnumber.setText(aMaster.getEVEntryCount()+"");
			txtWjdumber.setText(aMaster.getEVLateCount()+"");
			txtWjcumber.setText(aMaster.getEVExitCount()+"");
			txtWjzumber.setText(aMaster.getEVEarlyCount()+"");
			
			// The "type" extra must be present whenever a record is passed, or this call throws.
			// "TwoTimes" sets tvSw's text and hides pm and ev, "FourTimes" hides only ev, and
			// "SixTimes" or any other value leaves all three rows shown.
			if(attendanceType.equals("TwoTimes")){
				tvSw.setText("全天");
				pmLayout.setVisibility(View.GONE);
				evLayout.setVisibility(View.GONE);
			}else if(attendanceType.equals("FourTimes")){
				evLayout.setVisibility(View.GONE);
			}else if(attendanceType.equals("SixTimes")){
			
			}
		}
	}
	
	/**
	 * Looks up every view by id. Called before the extras are read, because onCreate writes into
	 * these fields.
	 */
	void initView(){
		amLayout=(LinearLayout)findViewById(R.id.c_amlayout);
		pmLayout=(LinearLayout)findViewById(R.id.c_pmlayout);
		evLayout=(LinearLayout)findViewById(R.id.c_evlayout);
		txtClass=(TextView)findViewById(R.id.c_class);
		txtTime=(TextView)findViewById(R.id.c_time);
		txtNumber=(TextView)findViewById(R.id.c_number);
		txtSjnumber=(TextView)findViewById(R.id.c_sjnumber);
		txtSdnumber=(TextView)findViewById(R.id.c_sdnumber);
		txtScnumber=(TextView)findViewById(R.id.c_scnumber);
		txtSznumber=(TextView)findViewById(R.id.c_sznumber);
		txtXjnumber=(TextView)findViewById(R.id.c_xjnumber);
		txtXdnumber=(TextView)findViewById(R.id.c_xdnumber);
		txtXcnumber=(TextView)findViewById(R.id.c_xcnumber);
		txtXznumber=(TextView)findViewById(R.id.c_xznumber);
		txtWjnumber=(TextView)findViewById(R.id.c_wjnumber);
		txtWjdumber=(TextView)findViewById(R.id.c_wdnumber);
		txtWjcumber=(TextView)findViewById(R.id.c_wcnumber);
		txtWjzumber=(TextView)findViewById(R.id.c_wznumber);
		tvSw=(TextView)findViewById(R.id.sw);
	}
}
