/*
 * Collects the details of a new class for the school passed in by the launching intent and submits
 * them to a web service. On creation the screen binds its views, fills the school header from the
 * intent extra and starts a worker thread that fetches the department options. Each worker reports
 * back through mHandler, which closes the progress dialog and, once options have arrived, builds
 * both spinners. The create button validates the form, then a second worker posts the fields to
 * the createClass call and reports success, a duplicate class or failure through the same handler.
 * The department maps and the selected department name and ID are shared by the loader, the
 * spinner listener and the submit worker.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.SocialSchoolName;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddClassActivity extends Activity {
	protected static final String TAG = null;
	/**
	 * Message codes sent to mHandler by the worker threads: server status 0 maps to
	 * SHOW_CHENGGONG, status 2 to CHONGFUBANG, and any other status or exception to SHOW_SHIBAI.
	 */
	protected static final int RELEASE_PINGLUN_SUCESS = 0;
	protected static final int INIT_DATA_FAIL = 1;
	protected static final int MAP_DATA_FULL = 2;
	protected static final int SHOW_SHIBAI = 3;
	protected static final int SHOW_CHENGGONG = 4;
	protected static final int CHONGFUBANG = 5;
	Spinner spIdentities;
	String userType;
	EditText editName, editPhone, editYear, editClassName, editTName;
	TextView t_sName, t_saddress, t_Ssname, t_sNumber;
	Button but_Class, butClose;
	SysVars sysVars;

	SocialSchoolName socialSchoolName;
	/**
	 * Department ID to name, as returned by the server; stuMaps is the reverse map, name to ID,
	 * filled in initSpinner so the selected spinner text can be turned back into an ID. If two IDs
	 * share a name, the later one wins in stuMaps.
	 */
	private HashMap<String, String> stuMap = new HashMap<String, String>();
	private HashMap<String, String> stuMaps = new HashMap<String, String>();
	/**
	 * Set only by the department spinner listener, so they stay null until the options have
	 * loaded, and the first check in the click handler blocks submission until then.
	 */
	String selectStuID;
	String selectStuName;
	Spinner sp_stu;
	private Thread mDataThread;
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_class);
		// Requires the application class to be SysVars; loginUser supplies the user ID and name
		// used below.
		sysVars = (SysVars) getApplication();
		initView();
		showTitle();
		// Must run before getOptionListByField, which shows mProgressDialog straight away.
		initDiaolog();
		getOptionListByField();
		but_Class.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and the first one that fails shows its toast and stops.
				// Return values 5 and 4 from TelNumMatch.matchNum are treated as the two phone
				// errors.
				if (selectStuName == null || selectStuName.equals("")) {
					// 选择学部
					Toast.makeText(AddClassActivity.this, "请选择学部！",
							Toast.LENGTH_SHORT).show();

				} else if (new TelNumMatch(editPhone.getText().toString()
						.trim()).matchNum() == 5) {
					// 手机号
					Toast.makeText(AddClassActivity.this, "请输入11位手机号！",
							500).show();
				} else if (new TelNumMatch(editPhone.getText().toString()
						.trim()).matchNum() == 4) {
					// 手机号
					Toast.makeText(AddClassActivity.this, "请输入正确手机号！",
							500).show();
				} else if (editClassName.getText().toString().trim().equals("")) {
					Toast.makeText(AddClassActivity.this, "班级名称不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (editTName.getText().toString().trim().equals("")) {
					Toast.makeText(AddClassActivity.this, "班主任姓名不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (!editYear.getText().toString().trim().matches("\\d{4}")
						|| (!(new Date().getYear() + 1900 >= Integer
								.parseInt(editYear.getText().toString().trim())))) {
					Toast.makeText(AddClassActivity.this, "请输入正确年份！",
							Toast.LENGTH_SHORT).show();
				} else if (editYear.getText().toString().trim().equals("")) {
					Toast.makeText(AddClassActivity.this, "入学年份不能为空！",
							Toast.LENGTH_SHORT).show();

				} else {
					// Replaces the loading dialog with one titled for submission before
					// createClass shows it.
					createDiaolog();
					createClass();
				}
			}
		});
		butClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	void initDiaolog() {
		/** 创建进度条 */
		mProgressDialog = new ProgressDialog(AddClassActivity.this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候！！！");
		mProgressDialog.setCancelable(true);
	}

	void createDiaolog() {
		/** 创建进度条 */
		mProgressDialog = new ProgressDialog(AddClassActivity.this);
		mProgressDialog.setTitle("提交中....");
		mProgressDialog.setMessage("正在提交，请稍候！！！");
		mProgressDialog.setCancelable(true);
	}

	void createClass() {
		mProgressDialog.show();
		mDataThread = new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// Location fields are sent as zero or empty; only the school, user and form
					// fields carry real values.
					map.put("cityID", 0);
					map.put("cityStr", "");
					map.put("provinceID", 0);
					map.put("provinceStr", "");
					map.put("areaID", 0);
					map.put("areaStr", "");
					map.put("schoolID", socialSchoolName.getSchoolID());
					map.put("schoolName", socialSchoolName.getSchoolName());
					map.put("gradeID", 0);
					map.put("gradeStr", editClassName.getText().toString());
					map.put("userID", sysVars.loginUser.getLoginId());
					map.put("userName", sysVars.loginUser.getMyName());
					map.put("mobile", editPhone.getText().toString());
					map.put("enterSchoolYear", editYear.getText().toString().trim());
					 map.put("departmentID", selectStuID);
					map.put("departmentStr", selectStuName);
					map.put("className", editClassName.getText().toString());
					map.put("teacherName", editTName.getText().toString());
					// A school ID equal to the string "0" sends createClassType 2, any other ID
					// sends 1.
					if (socialSchoolName.getSchoolID().equals("0")) {
						map.put("createClassType", 2);
					} else {
						map.put("createClassType", 1);
					}
					String result = WebServiceJava.getAllResponse(map,
							"createClass");
					System.err.println("==添加学校用户========>" + result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("Status") == 0) {
						mHandler.sendEmptyMessage(SHOW_CHENGGONG);
					} else if (jsonObject.getInt("Status") == 2) {
						mHandler.sendEmptyMessage(CHONGFUBANG);
					} else {
						mHandler.sendEmptyMessage(SHOW_SHIBAI);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(SHOW_SHIBAI);
				}
			}

		});
		mDataThread.start();
	}

	private void getOptionListByField() {
		mProgressDialog.show();
		mDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					// Asks for the options of the department field.
					map.put("field", "学部");

					String result = WebServiceJava.getAllResponse(map,
							"getOptionListByField");

					System.err.println("==孩子信息========>" + result);

					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject
							.getJSONArray("getOptionListByField");
					int lenth = jsonArray.length();
					// An empty array shows the toast saying the school has no departments and
					// leaves the spinners unbuilt.
					if (lenth != 0) {
						Log.e(TAG, "lenth=" + lenth);
						for (int i = 0; i < lenth; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							// Both values are cast to String, so a non-string value throws and
							// falls into the catch below.
							stuMap.put((String) obj.get("OptionID"),
									(String) obj.get("optionName"));
						}
						mHandler.sendEmptyMessage(MAP_DATA_FULL);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The dialog and toast are posted because views may only be touched on the
					// main thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.cancel();
							Toast.makeText(AddClassActivity.this, "加载失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
		mDataThread.start();
	}

	/**
	 * Created during field initialisation on the main thread, so it runs on that thread's looper.
	 * Every message first cancels whichever progress dialog is current.
	 */
	private Handler mHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			mProgressDialog.cancel();
			switch (msg.what) {
			case CHONGFUBANG:
				Toast.makeText(AddClassActivity.this, "此班级已经存在，请重新输入！",
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_CHENGGONG:
				Toast.makeText(AddClassActivity.this, "创建成功！！",
						Toast.LENGTH_SHORT).show();
				// Result code 99 tells the launching activity that a class was created.
				AddClassActivity.this.setResult(99);
				finish();
				break;
			case SHOW_SHIBAI:
				Toast.makeText(AddClassActivity.this, "创建失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case MAP_DATA_FULL:
				initSpinner();
				break;
			case INIT_DATA_FAIL:
				Toast.makeText(AddClassActivity.this, "该学校没有学部！",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	private void initSpinner() {
		ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		class_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		if (stuMap.size() != 0) {

			// Entries appear in HashMap key order, not in the order the server sent them.
			ArrayList<String> department_ids = new ArrayList<String>(
					stuMap.keySet());

			for (int i = 0; i < department_ids.size(); i++) {
				String department_id = department_ids.get(i);
				String department_name = stuMap.get(department_id);
				class_adapter.add(department_name);
				stuMaps.put(department_name, department_id);
			}

		}

		sp_stu.setAdapter(class_adapter);
		sp_stu.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectStuName = String.valueOf(sp_stu.getSelectedItem());
				// Maps the chosen text back to its ID through stuMaps.
				selectStuID = stuMaps.get(sp_stu.getSelectedItem());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		// 身份选择
		ArrayAdapter<String> identitiesAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, new String[] { "老师", "学生" });
		identitiesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spIdentities.setAdapter(identitiesAdapter);
		spIdentities.setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long row) {
				// Position 0 sets userType "2" and any other position sets "1".
				if (pos == 0)// 老师
				{
					userType = "2";
				} else
					// 学生
					userType = "1";
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// Matches the spinner's first item, so userType has a value before any selection event.
		userType = "2";
	}

	void showTitle() {
		Intent it = getIntent();
		socialSchoolName = (SocialSchoolName) it
				.getSerializableExtra("schoolClass");
		// An empty name, address or master shows a placeholder instead; non-empty values are
		// rendered with Html.fromHtml.
		if (socialSchoolName.getSchoolName().equals("")) {
			t_sName.setText("无");
		} else {
			t_sName.setText(Html.fromHtml(socialSchoolName.getSchoolName()));
		}
		if (socialSchoolName.getSchoolAddress().equals("")) {
			t_saddress.setText("无");
		} else {
			t_saddress.setText(Html
					.fromHtml(socialSchoolName.getSchoolAddress()));

		}
		if (socialSchoolName.getSchoolmaster().equals("")) {
			t_Ssname.setText("无");
		} else {
			t_Ssname
					.setText(Html.fromHtml(socialSchoolName.getSchoolmaster()));

		}
		t_sNumber.setText(sysVars.loginUser.getLoginId());
	}

	/**
	 * Must run first, because every other setup step reads these view fields.
	 */
	void initView() {
		but_Class = (Button) findViewById(R.id.but_class);
		butClose = (Button) findViewById(R.id.but_close);
		editName = (EditText) findViewById(R.id.s_e_myname);
		editPhone = (EditText) findViewById(R.id.s_e_phone);
		editYear = (EditText) findViewById(R.id.e_year);
		editClassName = (EditText) findViewById(R.id.e_classname);
		editTName = (EditText) findViewById(R.id.e_tname);
		t_sName = (TextView) findViewById(R.id.s_schoolname);
		t_saddress = (TextView) findViewById(R.id.s_schooladdress);
		t_Ssname = (TextView) findViewById(R.id.s_sname);
		t_sNumber = (TextView) findViewById(R.id.s_schoolnumber);
		sp_stu = (Spinner) findViewById(R.id.s_sp_stu);
		spIdentities=(Spinner) findViewById(R.id.s_sp_identities);
	}
}
