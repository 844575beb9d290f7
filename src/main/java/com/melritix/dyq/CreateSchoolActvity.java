/*
 * Lets a logged-in user register a new school by picking a province, city, area and school type
 * from spinners filled by web-service calls, then filling in contact fields. Each fetch runs on
 * its own background thread, fills a code-to-name map, and posts a message code to mHandler. The
 * handler then builds the matching spinner on the UI thread and records a name-to-code reverse
 * map. Picking a province fetches its cities, and picking a city fetches its areas, so the
 * spinners fill in a cascade. The submit button validates every field in a fixed order and then
 * posts the form through createSchool, whose status reply decides the toast shown.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateSchoolActvity extends Activity{
	
 	/**
 	 * Message codes that worker threads post to mHandler; each value from 0 to 8 is distinct, and
 	 * handleMessage switches on them.
 	 */
 	protected static final int  RELEASE_PINGLUN_SUCESS = 0;
	protected static final int INIT_DATA_FAIL = 1;
	protected static final int MAP_DATA_FULL = 2;
	protected static final int SHOW_SHIBAI = 3;
	protected static final int SHOW_CHENGGONG = 4;
	protected static final int CITY_DATA_FULL=5;
	protected static final int Area_DATA_FULL=6;
 	Spinner s_Province;Spinner s_City;Spinner s_Area;
	
 	/**
 	 * Text inputs read by the click validator and sent by createSchool; findViewById binds them in
 	 * initView.
 	 */
 	EditText editName,editPhone,editMobile,editEmial,editAddress,editSchoolName,editSchang;
	/**
	 * Application object; createSchool reads the logged-in user's id from it.
	 */
	SysVars sysVars;
	Button but_School;
	protected static final int PROVINCE_DATA_FULL = 7;
	protected static final String TAG = null;
	/**
	 * Holds whichever worker thread was started most recently; each fetch replaces it.
	 */
	private Thread mDataThread;
	ProgressDialog mProgressDialog;
	protected static final int CHONGFUBANG = 8;
 	// 省份<pro_id,pro_name>
	private HashMap<String, String> provinceMap = new HashMap<String, String>();
	/**
	 * Reverse map from displayed province name to code, built on the UI thread by provinceSpinner
	 * so that a spinner selection can be turned back into an id.
	 */
	private HashMap<String, String> provinceMaps = new HashMap<String, String>();
 	// 城市
	private HashMap<String, String> cityMap = new HashMap<String, String>();
	private HashMap<String, String> cityMaps = new HashMap<String, String>();
 	// 地区
	private HashMap<String, String> areaMap = new HashMap<String, String>();
	private HashMap<String, String> areaMaps = new HashMap<String, String>();
 	/**
 	 * Codes of the current selections, resolved through the reverse maps; they are null until the
 	 * matching spinner reports a selection.
 	 */
 	String  selectProvinceID,selectCityID,selectAreaID,selectTypeID;
 	// 学校类别
	private HashMap<String, String> stuMap = new HashMap<String, String>();
	private HashMap<String, String> stuMaps = new HashMap<String, String>();
	Spinner sp_stu;
	/**
	 * An empty string means nothing has been selected yet; onItemSelected overwrites these names,
	 * and the submit handler rejects any that are still empty.
	 */
	String selectProvinceName = "";
	String selectCityName= "";
	String selectAreaName= "";
	String selectTypeName= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, so this call
		// comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_schooluser);
		// Views must be bound before the listeners below are attached and before any handler
		// message builds a spinner.
		initView();
		sysVars = ((SysVars) getApplication());
		// The dialog must exist before getProvince and getOptionListByField call show(). Both
		// fetches share it, and the first reply to arrive cancels it.
		initDiaolog();
 		getProvince();
 		getOptionListByField();
 		// A Spinner reports a selection for its first item once an adapter with items is set, so
 		// building the province list starts getCity on its own, and the city list in turn starts
 		// getArea.
 		s_Province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectProvinceName = String .valueOf(s_Province.getSelectedItem());
				// Spinner items are names, so the code comes from the reverse map built in
				// provinceSpinner.
				selectProvinceID = provinceMaps.get(s_Province.getSelectedItem());
 				getCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

        });
 		s_City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectCityName = String .valueOf(s_City.getSelectedItem());
				selectCityID = cityMaps.get(s_City.getSelectedItem());
 				getArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

        });
 		s_Area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectAreaName = String .valueOf(s_Area.getSelectedItem());
				selectAreaID = areaMaps.get(s_Area.getSelectedItem());
 			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

        });
 		// Checks run in this order and stop at the first failure, showing its toast: the four
 		// selections, school name, address, principal, applicant name, mobile, its format, phone,
 		// email and email format. Only input that passes every check is submitted.
 		but_School.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectProvinceName.equals("")){
					Toast.makeText(CreateSchoolActvity.this, "请选择省份！", Toast.LENGTH_SHORT).show();
					return;
				}else if(selectCityName.equals("")){
					Toast.makeText(CreateSchoolActvity.this, "请选择城市！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(selectAreaName.equals("")){
					Toast.makeText(CreateSchoolActvity.this, "请选择城市！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(selectTypeName.equals("")){
					Toast.makeText(CreateSchoolActvity.this, "请选择学校类型！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(editSchoolName.getText().toString().trim().equals("")){
					Toast.makeText(CreateSchoolActvity.this, "学校名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(editAddress.getText().toString().trim().equals("")){
					Toast.makeText(CreateSchoolActvity.this, "学校地址不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(editSchang.getText().toString().trim().equals("")){
					Toast.makeText(CreateSchoolActvity.this, "校长不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if(editName.getText().toString().trim().equals(""))
				{
	        		Toast.makeText(CreateSchoolActvity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
				}
 				else if(editPhone.getText().toString().trim().equals(""))
				{
	        		Toast.makeText(CreateSchoolActvity.this, "手机不能为空！", Toast.LENGTH_SHORT).show();
				}
				else if(new TelNumMatch(editPhone.getText().toString().trim()).matchNum()==5){

					Toast.makeText(CreateSchoolActvity.this, "请输入11位手机号！", 500).show();
 				}
				else if(new TelNumMatch(editPhone.getText().toString().trim()).matchNum()==4){

					Toast.makeText(CreateSchoolActvity.this, "请输入正确手机号！", 500).show();
 				}else if(editMobile.getText().toString().trim().equals(""))
				{
	        		Toast.makeText(CreateSchoolActvity.this, "电话不能为空！", Toast.LENGTH_SHORT).show();
				}else if(editEmial.getText().toString().trim().equals(""))
				{
	        		Toast.makeText(CreateSchoolActvity.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
				}else if(!isEmail(editEmial.getText().toString().trim())){
					Toast.makeText(CreateSchoolActvity.this, "请输入正确邮箱格式!", 500).show();
 				}else
					{
					// The loading dialog is swapped for a "submitting" one before createSchool
					// shows it, so this call must come first.
					createDiaolog();
					createSchool();
					}
			}
		});
 	}
	public  boolean isEmail(String email_str){
		boolean isValid = false;

		String expression2 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
 		CharSequence inputStr2 = email_str;

		Pattern pattern2 = Pattern.compile(expression2);
		Matcher matcher2 = pattern2.matcher(inputStr2);
		if (matcher2.matches()) {
			isValid = true;
		}
		return isValid;
	}
	 /**
	  * Cancelable lets the user dismiss the loading dialog; the worker threads keep running either
	  * way.
	  */
	 void initDiaolog() {
			mProgressDialog = new ProgressDialog(CreateSchoolActvity.this);
			mProgressDialog.setTitle("读取中....");
			mProgressDialog.setMessage("正在加载数据，请稍候！！！");
			mProgressDialog.setCancelable(true);
		}
	 /**
	  * The Handler is created as a field while the activity is built on the main thread, so
	  * messages posted from worker threads are handled on the UI thread, where adapters may be
	  * touched.
	  */
	 private Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Every message ends the progress dialog first, whatever its code, including the
				// empty-result INIT_DATA_FAIL.
				mProgressDialog.cancel();
				switch (msg.what) {
				case RELEASE_PINGLUN_SUCESS:
 
					break;
					case CHONGFUBANG:
						Toast.makeText(CreateSchoolActvity.this, "此学校已经存在，请重新输入！", Toast.LENGTH_SHORT).show();
						break;
				case INIT_DATA_FAIL:

					break;
				case SHOW_SHIBAI:
					Toast.makeText(CreateSchoolActvity.this, "创建失败！", Toast.LENGTH_SHORT).show();
					break;
				case SHOW_CHENGGONG:
					Toast.makeText(CreateSchoolActvity.this, "创建成功！！", Toast.LENGTH_SHORT).show();
					// After a successful creation the activity closes.
					finish();
					break;
				case MAP_DATA_FULL:
					initSpinner();
					break;
				case CITY_DATA_FULL:
					citySpinner();
					break;
				case Area_DATA_FULL:
					areaSpinner();
					break;
				case PROVINCE_DATA_FULL:
					provinceSpinner();
					break;
				}

				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	    /**
	     * Requests the province list with no parameters. The reply is a JSON object whose array
	     * sits under the key "getProvince". An empty array posts INIT_DATA_FAIL and leaves the
	     * spinner as it was. Any exception is only printed and nothing is posted, so the dialog
	     * stays up until the user cancels it.
	     */
	    private void getProvince() {
	    	mProgressDialog.show();
	    	mDataThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Map<String,Object> map = new HashMap<String,Object>();
 						
		                String str = WebServiceJava.getAllResponse(map,"getProvince");
		                System.err.println("==省份======>"+str);
		                JSONArray jsonArray = new JSONObject(str).getJSONArray("getProvince");
		                
		             	int lenth = jsonArray.length();	
		     			if(lenth == 0){
		     				mHandler.sendEmptyMessage(INIT_DATA_FAIL);
		     			}else {
		     				Log.e(TAG, "lenth="+lenth);
		     				// Clearing before refilling means the map holds only the latest reply.
		     				provinceMap.clear();
		     				for (int i = 0; i < lenth; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								provinceMap.put((String)obj.get("ProvinceCode"), (String)obj.get("Province"));

		     				}
		     				
		     				mHandler.sendEmptyMessage(PROVINCE_DATA_FULL);
							}
						
					} catch (Exception e) {
						
						e.printStackTrace();
					} 
					
				}
			});
	    	mDataThread.start();
		}
		/**
		 * Shows no dialog. selectProvinceID is read when the worker runs, so it is the id set by
		 * the selection that started this call.
		 */
		private void getCity() {
	    	mDataThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Map<String,Object> map = new HashMap<String,Object>();
						// The server expects the province code under "provinceID"; the reply array
						// comes back under "getCity".
						map.put("provinceID", selectProvinceID);
		                String str = WebServiceJava.getAllResponse(map,"getCity");
		                System.err.println("==城市 ======>"+str);
		                JSONArray jsonArray = new JSONObject(str).getJSONArray("getCity");
		                
		             	int lenth = jsonArray.length();	
		     			if(lenth == 0){
		     				mHandler.sendEmptyMessage(INIT_DATA_FAIL);
		     			}else {
		     				Log.e(TAG, "lenth="+lenth);
		     				cityMap.clear();
		     				for (int i = 0; i < lenth; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								cityMap.put((String)obj.get("CityCode"), (String)obj.get("CityName"));

		     				}
		     				
		     				mHandler.sendEmptyMessage(CITY_DATA_FULL);
							}
						
					} catch (Exception e) {
						
						e.printStackTrace();
					} 
					
				}
			});
	    	mDataThread.start();
		}
		/**
		 * Works the same way as getCity, one level down, keyed by the selected city's code under
		 * "cityID".
		 */
		private void getArea() {
	    	mDataThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("cityID", selectCityID);
		                String str = WebServiceJava.getAllResponse(map,"getArea");
		                System.err.println("==地区======>"+str);
		                JSONArray jsonArray = new JSONObject(str).getJSONArray("getArea");
		                
		             	int lenth = jsonArray.length();	
		     			if(lenth == 0){
		     				mHandler.sendEmptyMessage(INIT_DATA_FAIL);
		     			}else {
		     				Log.e(TAG, "lenth="+lenth);
		     				areaMap.clear();
		     				for (int i = 0; i < lenth; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								areaMap.put((String)obj.get("AreaCode"), (String)obj.get("AreaName"));

		     				}
		     				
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
		 * 省
		 */
		private void provinceSpinner() {

			// Spinner order follows HashMap key iteration, not the order of the server reply. If
			// two codes share a name, the code put last wins in the reverse map. When the map is
			// empty the adapter is set with no items, so no selection is reported and the cascade
			// below stops.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(   
					this, android.R.layout.simple_spinner_item);   
 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (provinceMap.size() == 0) {
			} else {
				ArrayList<String> ids = new ArrayList<String>(provinceMap.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = provinceMap.get(id);
					adapter.add(name);
					provinceMaps.put(name, id);
				}

			}

			s_Province.setAdapter(adapter);
 		}

		/**
		 * 市
		 */
		private void citySpinner() {

			// Builds the city list and its name-to-code map from cityMap in the same way.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(   
					this, android.R.layout.simple_spinner_item);   
 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (cityMap.size() == 0) {
			} else {
				ArrayList<String> ids = new ArrayList<String>(cityMap.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = cityMap.get(id);
					adapter.add(name);
					cityMaps.put(name, id);
				}

			}

			s_City.setAdapter(adapter);
 		}
		/**
		 * 县
		 */
		private void areaSpinner() {

			// Builds the area list in the same way; selecting an area only records it and starts
			// no fetch.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(   
					this, android.R.layout.simple_spinner_item);   
 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (areaMap.size() == 0) {
			} else {
				ArrayList<String> ids = new ArrayList<String>(areaMap.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = areaMap.get(id);
					adapter.add(name);
					areaMaps.put(name, id);
				}

			}

			s_Area.setAdapter(adapter);
 		}
/**
 * 根据字段取数据
 */
		private void getOptionListByField() {
	    	mProgressDialog.show();
	    	mDataThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
                        Map<String,Object> map = new HashMap<String,Object>();
						map.put("field", "学校类别");
		                String str = WebServiceJava.getAllResponse(map,"getOptionListByField");
		                System.err.println("==孩子信息========>"+str);
		                JSONArray jsonArray = new JSONObject(str).getJSONArray("getOptionListByField");
		                
		             	int lenth = jsonArray.length();	
		     			if(lenth == 0){
		     				mHandler.sendEmptyMessage(INIT_DATA_FAIL);
		     			}else {
		     				Log.e(TAG, "lenth="+lenth);
		     				for (int i = 0; i < lenth; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								 
								
								stuMap.put((String)obj.get("OptionID"), (String)obj.get("optionName"));

		     				}
		     				 
		     				mHandler.sendEmptyMessage(MAP_DATA_FULL);
							}
						
					} catch (Exception e) {
						
						e.printStackTrace();
					} 
					
				}
			});
	    	mDataThread.start();
		}

		/**
		 * Fills the school-type spinner from stuMap and attaches its listener only afterwards.
		 * This keeps selectTypeName empty, so the submit check fails, until the list has loaded.
		 */
		private void initSpinner() {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(   
					this, android.R.layout.simple_spinner_item);   
			 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (stuMap.size() == 0) {
			} else {
				ArrayList<String> ids = new ArrayList<String>(stuMap.keySet());
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					String name = stuMap.get(id);
					adapter.add(name);
					stuMaps.put(name, id);
				}

			}

			sp_stu.setAdapter(adapter);
			sp_stu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					selectTypeName = String .valueOf(sp_stu.getSelectedItem());
					selectTypeID = stuMaps.get(sp_stu.getSelectedItem());
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}
		 /**
		  * Replaces mProgressDialog with a new instance titled for submission; the loading dialog
		  * object is no longer referenced.
		  */
		 void createDiaolog() {
				mProgressDialog = new ProgressDialog(CreateSchoolActvity.this);
				mProgressDialog.setTitle("提交中....");
				mProgressDialog.setMessage("正在提交，请稍候！！！");
				mProgressDialog.setCancelable(true);
			}
		 
		 /**
		  * Sends every selection as both code and name, with the raw (untrimmed) text of each
		  * field; the validator checked trimmed values only. applicationID comes from the
		  * logged-in user held by SysVars.
		  */
		 void createSchool() {
	    	mProgressDialog.show();
	    	mDataThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("cityID", selectCityID);
 						map.put("cityStr", selectCityName);
 						map.put("provinceID", selectProvinceID);
 						map.put("provinceStr", selectProvinceName);
 						map.put("areaID", selectAreaID);
 						map.put("areaStr", selectAreaName);
 						map.put("schoolTypeID", selectTypeID);
 						map.put("schoolTypeStr", selectTypeName);
 						map.put("schoolName", editSchoolName.getText().toString());
 						map.put("schoolAddress", editAddress.getText().toString());
 						map.put("schoolMaster", editSchang.getText().toString());
 						map.put("applicationName", editName.getText().toString());
 						map.put("applicationMobile", editMobile.getText().toString());
 						map.put("applicationPhone", editPhone.getText().toString());
 						map.put("applicationEmail", editEmial.getText().toString());
						map.put("applicationID", sysVars.loginUser.getLoginId());
		                String str = WebServiceJava.getAllResponse(map,"createSchool");
		                System.err.println("==申请班级用户========>"+str);
		                
                        JSONObject jsonObject = new JSONObject(str);
		                // Status 0 means the school was created, 2 means the school already
		                // exists, and any other value counts as a failure. An exception posts
		                // nothing, so the submitting dialog stays open.
		                if(jsonObject.getInt("Status")==0){
		                	mHandler.sendEmptyMessage(SHOW_CHENGGONG);
		                } else if(jsonObject.getInt("Status")==2){
							mHandler.sendEmptyMessage(CHONGFUBANG);}
		                else {
		                	mHandler.sendEmptyMessage(SHOW_SHIBAI);}
 					} catch (Exception e) {
						
						e.printStackTrace();
					} 
					
				}
			});
	    	mDataThread.start();
		}
		 /**
		  * Binds every widget this screen uses; it must run after setContentView, or findViewById
		  * returns null.
		  */
		 void initView(){
				s_Province = (Spinner)findViewById(R.id.add_province);
				s_City = (Spinner)findViewById(R.id.add_city);
				s_Area = (Spinner)findViewById(R.id.add_area);
				sp_stu = (Spinner)findViewById(R.id.s_sp_stu);
				editName = (EditText)findViewById(R.id.s_e_myname);
				editPhone = (EditText)findViewById(R.id.s_e_phone);
 				editMobile = (EditText)findViewById(R.id.s_e_mobile);
				editEmial = (EditText)findViewById(R.id.s_e_email);
				editAddress = (EditText)findViewById(R.id.s_e_address);
				editSchoolName = (EditText)findViewById(R.id.add_schoolname);
 				editSchang = (EditText)findViewById(R.id.s_e_szhang);

				
				but_School = (Button)findViewById(R.id.add_school);
		}
}
