/*
 * Shows a class's school, address, class name, admin ID and name, and creation time from the
 * launching intent. For admins it also offers buttons that open the class-transfer and
 * member-management screens. onCreate binds the views through initView and wires the back button.
 * onResume then reads the extras and fills the labels, hiding both action buttons unless the
 * caller marked the viewer as admin. onClick forwards the same class data to whichever screen was
 * chosen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * @des 组织详情页面，此页面分为管理员详情和非管理员详情
 */

public class PersonCentDetai_AdminActivity extends Activity {

	/**
	 * 如果是管理员，则有转让班级和成员管理功能，如果非管理员，则没有转让班级和成员管理功能
	 */

	private Button transferclassbtn, member_manage;
	private String schoolname;
	private String classname;
	private String AdminID;
	private String AdminName;
	private String address;
	private String adminormember;
	private String createT;
	private String SchoolId;
	private TextView schoolNametv;
	private TextView schoolAddresstv;
	private TextView classtv;
	private TextView adminIdtv;
	private TextView adminNametv;
	private TextView createTimetv;
	private int currentclassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personcenterdetail_admin);
		
		// initView must run after setContentView and before onResume, which writes to the views it
		// looks up.
		initView();
		
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Extras are reread and the labels refilled on every resume, not only on first creation.
		Intent intent = getIntent();
		schoolname = intent.getStringExtra("schoolname");
		address = intent.getStringExtra("address");
		
		classname = intent.getStringExtra("class");
		//adminId
		AdminID = intent.getStringExtra("AdminID");
		AdminName = intent.getStringExtra("AdminName");
		createT = intent.getStringExtra("createTime");
		SchoolId = intent.getStringExtra("schoolID");
		
		// The class ID arrives as an int; when the extra is absent it falls back to 1001.
		currentclassId = intent.getIntExtra("classID", 1001);
		
		Log.i("CXJ0414PM", currentclassId + "");
		
		adminormember = intent.getStringExtra("admin_or_member");
		Log.i("CXJ0414AM", "adminormember is" + adminormember);

		// 填写前面的信息
		schoolNametv.setText(schoolname);
		schoolAddresstv.setText(address);
		classtv.setText(classname);
		adminIdtv.setText(AdminID);
		adminNametv.setText(AdminName);
		createTimetv.setText(createT);

		
		Button transferClass_btn = (Button)findViewById(R.id.transferClassbtn);
		Button memberManage_btn = (Button)findViewById(R.id.member_manage);
		
		
		// 如果非管理员登陆，则看不到转让班级和成员管理按钮
		if (!adminormember.equalsIgnoreCase("admin")) {
			transferClass_btn.setVisibility(View.GONE);
			memberManage_btn.setVisibility(View.GONE);
			
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transferClassbtn:
			Intent transferIntent = new Intent(PersonCentDetai_AdminActivity.this,
					TransferClassActivity.class);
			// The class ID goes out twice: as an int under currentclassId and as its decimal
			// string under classID, for example 1001 and "1001".
			transferIntent.putExtra("currentclassId", currentclassId);
			transferIntent.putExtra("address", address);
			transferIntent.putExtra("classname", classname);
			transferIntent.putExtra("AdminName", AdminName);
			transferIntent.putExtra("schoolname", schoolname);
			transferIntent.putExtra("AdminID", AdminID);
			// 班级id 以字符串传递
			transferIntent.putExtra("classID", currentclassId + "");
			startActivity(transferIntent);

			break;
		case R.id.member_manage:

			Intent manageIntent = new Intent(
					PersonCentDetai_AdminActivity.this,
					MemberManageActivity.class);
			manageIntent.putExtra("currentclassId", currentclassId);
			manageIntent.putExtra("address", address);
			manageIntent.putExtra("classname", classname);
			manageIntent.putExtra("AdminName", AdminName);
			manageIntent.putExtra("schoolname", schoolname);
			manageIntent.putExtra("AdminID", AdminID);
			manageIntent.putExtra("classID",currentclassId + "");
			
			// String concatenation turns a null SchoolId into the text "null" rather than passing
			// null.
			manageIntent.putExtra("SchoolId", SchoolId +"");
			
			startActivity(manageIntent);

			break;

		}
	}

	
	private void initView() {
		schoolNametv = (TextView) findViewById(R.id.schnametext);
		schoolAddresstv = (TextView) findViewById(R.id.addrtext);
		classtv = (TextView) findViewById(R.id.classtv);
		adminIdtv = (TextView) findViewById(R.id.creatorId);
		adminNametv = (TextView) findViewById(R.id.creatorName);
		createTimetv = (TextView) findViewById(R.id.createTime);

		member_manage = (Button) findViewById(R.id.member_manage);
		transferclassbtn = (Button) findViewById(R.id.transferClassbtn);
	}

}
