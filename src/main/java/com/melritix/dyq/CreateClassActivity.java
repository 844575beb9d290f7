/*
 * Screen that collects a region (province, city, area), a department, a school and class name, a
 * head teacher name and an entry year, then submits a class-creation request to a web service.
 * Each lookup list is fetched on a background thread through WebServiceJava, stored in an
 * id-to-name map, and announced by posting a message code to mHandler, which runs on the main
 * thread and rebuilds the matching spinner. Choosing a province loads its cities and choosing a
 * city loads its areas, so the spinners fill in that order. Inverse name-to-id maps built with
 * each spinner turn the shown name back into the id sent on submit.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateClassActivity extends Activity {
	protected static final String TAG=null;
	/**
	 * Message codes posted by the worker threads to mHandler; each value selects one case in
	 * handleMessage.
	 */
	protected static final int RELEASE_PINGLUN_SUCESS = 0; //发布成功
	protected static final int INIT_DATA_FAIL = 1;
	protected static final int MAP_DATA_FULL = 2;//学部
	protected static final int SHOW_SHIBAI=3 ;//创建失败
	protected static final int SHOW_CHENGGONG=4 ;//创建成功
	protected static final int CITY_DATA_FULL=5 ;//城市
	protected static final int Area_DATA_FULL=6;//地区
	protected static final int PROVINCE_DATA_FULL=7;//省份
	protected static final int CHONGFUBANG=8;//重复班级
	protected static final int STU_DATA_FAIL=9;//学部加载失败
	Spinner s_Province,s_City,s_Area,sp_stu;
	EditText editName,editPhone,editTName,editYear,editSchoolName,editClassName;
	Button but_Class,butClose;
	private Thread mDataThread;
	ProgressDialog mProgressDialog;
	 SysVars sysVars;			/**全局变量*/
	 /**
	  * Each pair follows one pattern: the first map holds server code to display name from the
	  * last response, the second holds display name to code and is filled when the spinner adapter
	  * is built.
	  */
	 private HashMap<String, String> provinceMap = new HashMap<String, String>();
	 private HashMap<String,String> provinceMaps = new HashMap<String, String>();
	 private HashMap<String, String> cityMap = new HashMap<String, String>();
	 private HashMap<String,String> cityMaps = new HashMap<String, String>();
	 private HashMap<String, String> areaMap = new HashMap<String, String>();
	 private HashMap<String,String> areaMaps = new HashMap<String, String>();
	 private HashMap<String, String> stuMap = new HashMap<String, String>();
	 private HashMap<String,String> stuMaps = new HashMap<String, String>();
	 /**
	  * Names start as empty strings so the submit checks can tell that nothing is selected yet;
	  * the ids stay null until a spinner reports a selection.
	  */
	 String selectProvinceName="";
	 String selectCityName="";
	 String selectAreaName="";
	 String selectProvinceID;
	 String selectCityID;
	 String selectAreaID;
	 String selectStuName="";
	 String selectStuID;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 // A window feature must be requested before content is set, so this call precedes
		 // setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.add_classuser);
		 sysVars = ((SysVars)getApplication());
		 initView();
		 // The loading dialog must exist before the two loaders below, since each calls
		 // mProgressDialog.show().
		 initDiaolog();
		 // Departments and provinces load at the same time and share one dialog, so whichever
		 // result reaches mHandler first cancels it.
		 getOptionListByField();
		 getProvince();
		 s_Province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectProvinceName = String.valueOf(s_Province.getSelectedItem());
				// getSelectedItem returns the shown name, which is looked up in the inverse map;
				// an unknown name yields a null id.
				selectProvinceID = provinceMaps.get(s_Province.getSelectedItem());
				// Each province selection starts a fresh city request, which in turn leads to a
				// fresh area list.
				getCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		 s_City.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					selectCityName = String.valueOf(s_City.getSelectedItem());
					selectCityID = cityMaps.get(s_City.getSelectedItem());
					getArea();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		 s_Area.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					selectAreaName = String.valueOf(s_Area.getSelectedItem());
					// Area is the last level, so no further request is made here.
					selectAreaID = areaMaps.get(s_Area.getSelectedItem());
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		 // Checks run in a fixed order and only the first failing one shows its toast, so the user
		 // sees one problem per tap.
		 but_Class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(selectProvinceName.equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"请选择省份！", Toast.LENGTH_SHORT).show();
				}
				else if(selectCityName.equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"请选择城市！", Toast.LENGTH_SHORT).show();
				}
				else if(selectAreaName.equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"请选择地区！", Toast.LENGTH_SHORT).show();
				}
				else if(selectStuName.equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"请选择学部！", Toast.LENGTH_SHORT).show();
				}
				else if(editSchoolName.getText().toString().trim().equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"学校名称不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(editClassName.getText().toString().trim().equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"班级名称不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(editTName.getText().toString().trim().equals(""))
				{
					Toast.makeText(CreateClassActivity.this,"班主任姓名不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(editYear.getText().toString().trim().length()==4&&new Date().getYear()+1900>=Integer.parseInt(editYear.getText().toString().trim()))
				{
					if(editYear.getText().toString().trim().equals(""))
					{
						Toast.makeText(CreateClassActivity.this,"入学年份不能为空！", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Replacing the dialog here makes the submit request show its own text; it
						// must run before createClass, which shows mProgressDialog.
						createDiaolog();
						createClass();
					}
				}
				else
				{
					Toast.makeText(CreateClassActivity.this,"请输入正确年份！", Toast.LENGTH_SHORT).show();
				}
			}
			 
		});
		 butClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
			 
		});
	 }
	 /**
	  * Builds the dialog shown during the initial loads; it is cancelable, so the user can dismiss
	  * it if no result message ever arrives.
	  */
	 void initDiaolog()
		{
			mProgressDialog = new ProgressDialog(CreateClassActivity.this);
			mProgressDialog.setTitle("读取中....");
			mProgressDialog.setMessage("正在加载数据，请稍候！！！");
			mProgressDialog.setCancelable(true);
		}
	 void createDiaolog()
		{
			mProgressDialog = new ProgressDialog(CreateClassActivity.this);
			mProgressDialog.setTitle("提交中....");
			mProgressDialog.setMessage("正在提交，请稍候！！！");
			mProgressDialog.setCancelable(true);
		}
	 /**
	  * Sends the form on a worker thread and maps the reply field Status to a message: 0 is
	  * success, 2 means the class already exists, any other value or any exception (network, JSON,
	  * missing login) is reported as failure.
	  */
	 void createClass() {// 创建班级
			mProgressDialog.show();
			mDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> rpc = new HashMap<String, Object>();// 传入参数
						rpc.put("cityID", selectCityID);
						rpc.put("cityStr", selectCityName);
						rpc.put("provinceID",selectProvinceID);
						rpc.put("provinceStr", selectProvinceName);
						rpc.put("areaID", selectAreaID);
						rpc.put("areaStr", selectAreaName);
						// School and grade go by name only, with their ids fixed at 0; the class
						// name text fills both gradeStr and className.
						rpc.put("schoolID", 0);
						rpc.put("schoolName", editSchoolName.getText().toString());
						rpc.put("gradeID", 0);
						rpc.put("gradeStr", editClassName.getText().toString());
						// Needs a logged-in user in SysVars; if loginUser is null the thrown
						// exception lands in the catch below and is shown as a failed creation.
						rpc.put("userID",sysVars.loginUser.getLoginId());
						rpc.put("userName",sysVars.loginUser.getMyName());
						rpc.put("mobile", "");
						rpc.put("enterSchoolYear", editYear.getText().toString());
						rpc.put("departmentID",selectStuID);
						rpc.put("departmentStr",selectStuName);
						rpc.put("className", editClassName.getText().toString());
						rpc.put("teacherName", editTName.getText().toString());
						rpc.put("createClassType", 2);
						String result = WebServiceJava.getAllResponse(rpc,
								"createClass");
						System.err.println("==申请班级用户========>" + result);
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("Status")==0) {
							mHandler.sendEmptyMessage(SHOW_CHENGGONG);
						}
						else if(obj.getInt("Status")==2)
						{
							mHandler.sendEmptyMessage(CHONGFUBANG);
						}
						else {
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
	 /**
	  * Requests the option list for the department field and fills stuMap with OptionID to
	  * optionName. An empty list only cancels the dialog through INIT_DATA_FAIL, while any
	  * exception, including a non-string value failing the casts, shows the department load
	  * failure toast.
	  */
	 private void getOptionListByField() {// 查询学部列表
			mProgressDialog.show();
			mDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
						
					try {
						Map<String, Object> rpc = new HashMap<String, Object>();
						rpc.put("field", "学部");
						String result = WebServiceJava.getAllResponse(rpc,
								"getOptionListByField");
						System.err.println("==孩子信息========>" + result);
						JSONObject json = new JSONObject(result);
						JSONArray list = json.getJSONArray("getOptionListByField");
						int lenth = list.length();
						if (lenth != 0) {
							Log.e(TAG, "lenth=" + lenth);
							for (int i = 0; i < lenth; i++) {
								JSONObject option = list.getJSONObject(i);
								// stuMap is never cleared, so repeated loads would merge into
								// earlier entries rather than replace them.
								stuMap.put((String) option.get("OptionID"),
										(String) option.get("optionName"));
							}
							mHandler.sendEmptyMessage(MAP_DATA_FULL);
						} else {
							mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(STU_DATA_FAIL);
					}
				}
			});
			mDataThread.start();
		}
	 /**
	  * Loads all provinces into a cleared provinceMap; on an exception only the stack trace is
	  * printed and no message is sent, so the dialog stays open until cancelled or another message
	  * arrives.
	  */
	 private void getProvince() {// 查询省份
			mProgressDialog.show();
			mDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
						
					try {
						Map<String, Object> rpc = new HashMap<String, Object>();
						String result = WebServiceJava.getAllResponse(rpc,
								"getProvince");
						System.err.println("==省份======>" + result);
						JSONObject json = new JSONObject(result);
						JSONArray list = json.getJSONArray("getProvince");
						int lenth = list.length();
						if (lenth != 0) {
							Log.e(TAG, "lenth=" + lenth);
							provinceMap.clear();
							for (int i = 0; i < lenth; i++) {
								JSONObject province = list.getJSONObject(i);
								provinceMap.put((String) province.get("ProvinceCode"),
										(String) province.get("Province"));
							}
							mHandler.sendEmptyMessage(PROVINCE_DATA_FULL);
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
	 /**
	  * Reads selectProvinceID when the thread runs, with no dialog shown. cityMap is refilled
	  * under a lock that citySpinner also takes, so the main thread never builds the adapter from
	  * a half-filled map. An empty reply sends INIT_DATA_FAIL and leaves the city spinner as it
	  * was.
	  */
	 private void getCity() {// 查询所选省份的城市
			mDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
						
					try {
						Map<String, Object> rpc = new HashMap<String, Object>();
						rpc.put("provinceID", selectProvinceID);
						String result = WebServiceJava.getAllResponse(rpc,
								"getCity");
						System.err.println("==城市 ======>" + result);
						JSONObject json = new JSONObject(result);
						JSONArray list = json.getJSONArray("getCity");
						int lenth = list.length();
						if (lenth != 0) {
							Log.e(TAG, "lenth=" + lenth);
							synchronized (cityMap) {
							cityMap.clear();
							for (int i = 0; i < lenth; i++) {
								JSONObject city = list.getJSONObject(i);
								cityMap.put((String) city.get("CityCode"),
										(String) city.get("CityName"));
							}
							}
							mHandler.sendEmptyMessage(CITY_DATA_FULL);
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
	 /**
	  * Unlike the other loaders, an empty reply still clears areaMap and sends Area_DATA_FULL, so
	  * the area spinner is emptied and the old area selection is dropped rather than kept.
	  */
	 private void getArea() {// 查询所选城市的地区
			mDataThread = new Thread(new Runnable() {
				@Override
				public void run() {
						
					try {
						Map<String, Object> rpc = new HashMap<String, Object>();
						rpc.put("cityID", selectCityID);
						String result = WebServiceJava.getAllResponse(rpc,
								"getArea");
						System.err.println("==地区======>" + result);
						JSONObject json = new JSONObject(result);
						JSONArray list = json.getJSONArray("getArea");
						int lenth = list.length();
						if (lenth != 0) {
							Log.e(TAG, "lenth=" + lenth);
							areaMap.clear();
							for (int i = 0; i < lenth; i++) {
								JSONObject area = list.getJSONObject(i);
								areaMap.put((String) area.get("AreaCode"),
										(String) area.get("AreaName"));
							}
							mHandler.sendEmptyMessage(Area_DATA_FULL);
						} else {
							areaMap.clear();
							mHandler.sendEmptyMessage(Area_DATA_FULL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mDataThread.start();
		}
	 /**
	  * The handler is created while the activity is constructed on the main thread, so every case
	  * below runs where views may be touched. Each message first cancels the current dialog;
	  * returning false lets the Handler's own handleMessage run too.
	  */
	 private Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mProgressDialog.cancel();
				switch (msg.what) {
				// Nothing to show for an empty list beyond closing the dialog.
				case INIT_DATA_FAIL:
					break;
				case MAP_DATA_FULL:
					initSpinner();
					break;
				case SHOW_SHIBAI:
					Toast.makeText(CreateClassActivity.this,"创建失败！", Toast.LENGTH_SHORT).show();
					break;
				case SHOW_CHENGGONG:
					Toast.makeText(CreateClassActivity.this,"创建成功！！", Toast.LENGTH_SHORT).show();
					// A successful creation closes the screen.
					finish();
					break;
				case PROVINCE_DATA_FULL:
					provinceSpinner();
					break;
				case CITY_DATA_FULL:
					citySpinner();
					break;
				case Area_DATA_FULL:
					areaSpinner();
					break;
				case CHONGFUBANG:
					Toast.makeText(CreateClassActivity.this,"此班级已经存在，请重新输入！", Toast.LENGTH_SHORT).show();
					break;
				case STU_DATA_FAIL:
					Toast.makeText(CreateClassActivity.this,"学部加载失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		});
	 /**
	  * Rebuilds the province adapter from provinceMap; names appear in HashMap key order, not in
	  * server order. If two codes share one name, both names are listed but provinceMaps keeps
	  * only the code put last.
	  */
	 private void provinceSpinner(){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					CreateClassActivity.this, android.R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (provinceMap.size() != 0) {
				ArrayList<String> ids = new ArrayList<String>(provinceMap
						.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = provinceMap.get(id);
					adapter.add(name);
					provinceMaps.put(name, id);
				}
			}
			s_Province.setAdapter(adapter);
		}
	 private void citySpinner() {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					CreateClassActivity.this, android.R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Same lock as the refill in getCity, so the keys and values read here come from one
			// complete response.
			synchronized (cityMap) {
			if (cityMap.size() != 0) {
				ArrayList<String> ids = new ArrayList<String>(cityMap
						.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = cityMap.get(id);
					adapter.add(name);
					cityMaps.put(name, id);
				}
			}
			}
			s_City.setAdapter(adapter);
		}
	 private void areaSpinner() {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					CreateClassActivity.this, android.R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (areaMap.size() != 0) {
				ArrayList<String> ids = new ArrayList<String>(areaMap
						.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = areaMap.get(id);
					adapter.add(name);
					areaMaps.put(name, id);
				}
			} else {
				selectAreaName = "";
				selectAreaID = null;
			}
			s_Area.setAdapter(adapter);
		}
	 /**
	  * The department listener is attached only after the adapter is set, so selectStuName stays
	  * empty, and submit is refused, until the department list has loaded.
	  */
	 private void initSpinner() {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					CreateClassActivity.this, android.R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (stuMap.size() != 0) {
				ArrayList<String> ids = new ArrayList<String>(stuMap
						.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = stuMap.get(id);
					adapter.add(name);
					stuMaps.put(name, id);
				}
			}
			sp_stu.setAdapter(adapter);
			sp_stu.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
					selectStuName = String.valueOf(sp_stu.getSelectedItem());
					selectStuID = stuMaps.get(sp_stu.getSelectedItem());
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	 /**
	  * Binds the layout views to fields; it must run before onCreate attaches listeners to the
	  * spinners and buttons.
	  */
	 void initView()
	 {
		 s_Province = (Spinner) findViewById(R.id.add_province);
		 s_City = (Spinner) findViewById(R.id.add_city);
		 s_Area = (Spinner) findViewById(R.id.add_area);
		 sp_stu = (Spinner) findViewById(R.id.s_sp_stu);
		 editName = (EditText) findViewById(R.id.s_e_myname);
		 editPhone = (EditText) findViewById(R.id.s_e_phone);
		 editYear = (EditText) findViewById(R.id.e_year);
		 editClassName = (EditText) findViewById(R.id.e_classname);
		 editTName = (EditText) findViewById(R.id.e_tname);
		 editSchoolName = (EditText) findViewById(R.id.add_schoolname);
		 but_Class = (Button) findViewById(R.id.but_class);
		 butClose = (Button) findViewById(R.id.but_close);
	 }
}
