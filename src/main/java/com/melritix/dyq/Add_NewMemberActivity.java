/*
 * Looks up a user by the number typed in the edit box, shows that user's ID, name and mobile, and
 * then lets the operator add the user to a class as a student or a teacher. The search runs on a
 * worker thread that calls the web service and posts the JSON back through mHandler. handleMessage
 * fills the views on the main thread and swaps in the confirm listener that sends the add request.
 * The school and class IDs come from the launching intent and must be integer strings, because the
 * add request parses them with Integer.parseInt.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_NewMemberActivity extends Activity implements Handler.Callback {
	EditText edtext;
	TextView searchBtn;
	TextView userId;
	TextView userName;
	CheckBox isStu; //是否是学生
	CheckBox isTchr; //是否是老师
	TextView mobile;
	Button confirmAdd;
	Button cancelAdd;
	private String ClassID;
	private String SchoolID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are kept as strings here and parsed only when a member is actually added.
		SchoolID = getIntent().getStringExtra("schoolID");
		Log.i("CXJCJXJDJDJ", "School==" + SchoolID);
		ClassID = getIntent().getStringExtra("classID");
		Log.i("CXJCJXJDJDJ", "ClassID==" + ClassID);
		setContentView(R.layout.addmember_teacher);
		edtext = (EditText) findViewById(R.id.addnewEdit);
		searchBtn = (TextView) findViewById(R.id.searchbutton);
		userId = (TextView) findViewById(R.id.addmemb_ID);
		userName = (TextView) findViewById(R.id.PC_userName);
		isStu = (CheckBox) findViewById(R.id.checkBox_isStu);
		isTchr =(CheckBox) findViewById(R.id.checkBox_isTeaChr);
		// Keeps the two boxes opposite once either is toggled: checking one clears the other, and
		// clearing one checks the other. The chain stops after one step because the second
		// setChecked gives a box the state it already has, and that fires no further event.
		isStu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isTchr.setChecked(false);
				} else {
					isTchr.setChecked(true);
				}
			}
		});
		isTchr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isStu.setChecked(false);
				} else {
					isStu.setChecked(true);
				}
			}
		});
	
		
		mobile = (TextView) findViewById(R.id.addmemb_mobile);
		confirmAdd=(Button) findViewById(R.id.personCenter_addNew); //确定添加成员
		// Placeholder listener until a lookup succeeds. It only warns when no user name has been
		// loaded, and handleMessage replaces it with the listener that sends the add request.
		confirmAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user_Name_str==null){
					Toast.makeText(getApplicationContext(), "请输入天天号!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancelAdd =(Button) findViewById(R.id.cancleAddButton);
		cancelAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mHandler is built on the main thread with this activity as its callback, so messages
		// posted from the search thread reach handleMessage on the UI thread.
		mHandler = new Handler(this);
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so the keyboard stays hidden whenever the screen returns and
		// not only on first launch.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	// 搜索 回调函数
	public void onClick(View v) {
		if (edtext.getText().toString() != null) {
			getStuInfoByStuID();
		}
	}

	Thread mDataThread;
	protected static final int MSG_STU_INFO = 0;
	protected static final int INIT_DATA_FAIL = 1;
	protected static final int INIT_DATA_OPTION = 2;
	protected static final int INIT_DATA_FAIL_2 = 3;

	
	private void getStuInfoByStuID() {
		mDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// The typed text must be a decimal integer. Anything else throws
					// NumberFormatException, which the catch below only prints, so no message
					// reaches the handler and the screen stays as it was.
					map.put("userId",Integer.parseInt((edtext.getText().toString())));
					String result = WebServiceJava.getAllResponse(map,"getUserInfoById");
					System.err.println("==学校信息========>" + result);
					Log.i("CXJ0509AM", result);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray stuinfo = jsonObject
							.getJSONArray("getUserInfoById");
					int length = stuinfo.length();
					// A match means a non-empty "getUserInfoById" array; the whole response object
					// is posted and handleMessage reads its first entry. An empty array posts
					// INIT_DATA_FAIL, which handleMessage ignores.
					if (length != 0) {
						ArrayList<String> stuInfoStrs = new ArrayList<String>();
						//到主线程更新数据
						Message message = new Message();
						message.what = MSG_STU_INFO;
						message.obj = jsonObject;
						mHandler.sendMessage(message);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mDataThread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_STU_INFO:
			Log.i("CXJ0417AM", msg.obj.toString());
			JSONObject js = null;
			try {
				// Re-parses the posted object from its string form and takes element 0, so only
				// the first matching user is shown even if the service returns several.
				js = new JSONObject(msg.obj.toString()).getJSONArray(
						"getUserInfoById").getJSONObject(0);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {				
				user_Name_str = (String) js.get("userName");
				// userId and mobile are cast to CharSequence, so the service must send them as
				// JSON strings.
				userId.setText((CharSequence) js.get("userId"));
				mobile.setText((CharSequence) js.get("mobile"));
				userName.setText(user_Name_str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Replaces the placeholder listener, so Confirm now sends the add request for the user
			// just looked up. Each later successful lookup replaces it again.
			confirmAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Teacher wins if both boxes were checked, because it is tested last.
					// isStudent is a field that is never cleared, so once a role is chosen, a
					// later click with neither box checked reuses that role.
					if (isStu.isChecked()) {
						isStudent = "1";
					}
					if (isTchr.isChecked()) {
						isStudent = "2";
					}
					if(isStudent==null){
						Toast.makeText(getApplicationContext(), "请选择身份！",Toast.LENGTH_SHORT).show();
					}else{
					// The request carries the class and school from the intent, the user number
					// read again from the edit box at click time, role 1 for student or 2 for
					// teacher, and the loaded user name. The call runs inside the click handler on
					// the main thread.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("classId", Integer.parseInt(ClassID));
					map.put("schoolId", Integer.parseInt(SchoolID));
					map.put("usreId", Integer.parseInt((edtext.getText().toString())));
					map.put("pard", null);
					map.put("isStudent", Integer.parseInt(isStudent));
					map.put("userName", user_Name_str);
					String result = WebServiceJava.getAllResponse(map, "addToClass");
					System.err.println("==职务========>" + result);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						if(jsonObject != null){
							// A Status of "0", compared ignoring case, is success. Any other
							// Status, or a reply that is not valid JSON, shows the failure toast.
							// If Status is absent, getString throws and no toast appears.
							if(jsonObject.getString("Status").equalsIgnoreCase("0")){
								Toast.makeText(getApplicationContext(), "添加成员成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "添加成员失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), "添加成员失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
			});
			break;
		case INIT_DATA_FAIL:
			break;
		case INIT_DATA_OPTION:
			// Drops one trailing comma before splitting, so "a,b," becomes "a,b" and then
			// ["a","b"]. An empty Options gives one empty item.
			if (Options.length() > 0) {
				if (Options.charAt(Options.length() - 1) == ',') {
					Options = Options.substring(0, Options.length() - 1);
					Log.i("CXJ0429PM", Options);
				}
			}
			rolesArray = Options.split(",");
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
					Add_NewMemberActivity.this,
					android.R.layout.simple_spinner_dropdown_item, rolesArray);
			s2.setAdapter(adapter2);
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	View layout_rolesLOut;
	Handler mHandler;
	/**
	 * Role code as a string, "1" for student or "2" for teacher. It stays null until the first
	 * confirm click with a box checked.
	 */
	private String isStudent = null;

	/**
	 * Comma-separated role names read by the INIT_DATA_OPTION branch.
	 */
	String Options = "";
	private String[] rolesArray;
	Map<String, String> optionMap = new HashMap<String, String>();
	String MapOptions = "";
	Spinner s;
	Spinner s2;
	MultiAutoCompleteTextView textView;
	/**
	 * Set only by a successful lookup; the placeholder confirm listener checks it for null.
	 */
	String user_Name_str = null;
	String pard = null;

}
