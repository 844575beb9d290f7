/*
 * A two-option chooser whose title and labels depend on the int extra "which": 1 is schedule, 2 is
 * exam, 3 is attendance. Tapping either option opens the matching screen with type 1 or 2, and the
 * chooser then finishes. Only the two option views use this listener.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MenuChoseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MenuChoseActivity";
	
	public static final int CLASSSCHEDUL = 1;
	public static final int EXAMINE = 2;
	public static final int ATTENCE = 3;
	
	private TextView mTitle;
	
	private TextView mMenuOne, mMenuTwo;
	
	private int mCurrentWhich;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_chose);
		
		mTitle = (TextView) findViewById(R.id.menu_chose_title);
		mMenuOne = (TextView) findViewById(R.id.menu_chose_one);
		mMenuTwo = (TextView) findViewById(R.id.menu_chose_two);
		
		mMenuOne.setOnClickListener(this);
		mMenuTwo.setOnClickListener(this);
		
		// A missing extra yields -1, which matches no case below, so the layout's own texts stay
		// on screen.
		mCurrentWhich = getIntent().getIntExtra("which", -1);
		switch (mCurrentWhich) {
		case CLASSSCHEDUL:
			initText("请选择课程表：", "教师课程表", "班级课程表");
			break;
		case EXAMINE:
			initText("请选择考核对象：",  "学生考核", "老师考核");	
			break;
		case ATTENCE:
			initText("请选择考勤对象：",  "学生考勤", "教职工考勤");	
			break;
		}
	}
	
	private void initText(String title, String menuOneText, String menuTwoText) {
		mTitle.setText(title);
		mMenuOne.setText(menuOneText);
		mMenuTwo.setText(menuTwoText);
	} 

	@Override
	public void onClick(View view) {
		// finish() below runs after every tap, including the schedule options, which only log or
		// show a toast.
		switch (view.getId()) {
		case R.id.menu_chose_one:
			switch (mCurrentWhich) {
			case CLASSSCHEDUL:
				Log.e(TAG, "----------CLASSSCHEDUL--------1---------");
				break;
			case EXAMINE:
				Log.e(TAG, "----------EXAMINE---------1--------");
				startActivity(new Intent(MenuChoseActivity.this, StudentExamActivity.class).putExtra("type", 1));
				break;
			case ATTENCE:
				Log.e(TAG, "----------ATTENCE----------1-------");
				// Both attendance options open the same screen and differ only by the type extra,
				// 1 here and 2 below.
				startActivity(new Intent(MenuChoseActivity.this, AttenceActivit.class).putExtra("type", 1));
				break;


			}
			break;
		case R.id.menu_chose_two:
			switch (mCurrentWhich) {
			case CLASSSCHEDUL:
				Log.e(TAG, "----------CLASSSCHEDUL-------2----------");
				Toast.makeText(this, "尚未开发", Toast.LENGTH_SHORT).show();
				break;
			case EXAMINE:
				Log.e(TAG, "----------EXAMINE---------2--------");
				startActivity(new Intent(MenuChoseActivity.this, TeacherExamActivity.class).putExtra("type", 2));
				break;
			case ATTENCE:
				Log.e(TAG, "----------ATTENCE---------2--------");
				startActivity(new Intent(MenuChoseActivity.this, AttenceActivit.class).putExtra("type", 2));
				break;
			}
			break;

		}
		finish();
	}

}
