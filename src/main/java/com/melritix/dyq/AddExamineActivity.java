/*
 * Lets the signed-in user publish an assessment by entering a name and choosing an assessment
 * type, a template, a course and a class, then posting them to the "addEAssess" web service. On
 * create it reads the school, user and name from the SysVars application object and starts two
 * worker threads. They fetch types ("getAssessType") and templates ("getMEAssessList") into
 * typelist_map and modellist_map, then post messages 2 and 1 to handlers, which fills those
 * spinners on the UI thread. The course spinner is filled at once from sysVars.courses_map.
 * Choosing a course rebuilds the class spinner from class_courses_map and class_map. Each spinner
 * listener stores the chosen name and ID in fields that submitButBZ and the preview button read
 * later.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChoiceClass;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddExamineActivity extends Activity {
	private static final String TAG = null;
	private TextView txtblak;
	private EditText ext_name;
	private Button add_submit;
	String userID, schoolID;
	String userName;
	String selectClassName;
	String selectCourName;
	String selectTypeName;
	String selectModelName;
	/**
	 * Selected IDs start as empty strings, not null, so the equals("") check in submitButBZ can
	 * run before any class or course spinner has fired. An empty selectTypeID instead makes
	 * Integer.parseInt throw, which ends in handler code 5.
	 */
	String selectClassID = "";
	String selectCourID = "";
	String selectTypeID = "";
	String selectModelID = "";
	String NoSelectModelID;// 标记没有选中的模板ID

	private SysVars sysVars;
	private Spinner spinner_class, spinner_courses, spinner_type, spinner_model;
	List<HomeWorkBean> homeWorkBeans = new ArrayList<HomeWorkBean>();
	private HashMap<String, String> kemumap = new HashMap<String, String>();

	/**
	 * Maps class name to class ID and is filled by initSpinner. It is never cleared, so names from
	 * earlier course choices stay in it. A name shared by two IDs keeps the last ID put.
	 */
	private HashMap<String, String> classmap = new HashMap<String, String>();
	/**
	 * Reverse lookups from shown name to ID for the type and template spinners. Duplicate names
	 * collapse to the last ID read.
	 */
	private HashMap<String, String> type_map = new HashMap<String, String>();
	private HashMap<String, String> model_map = new HashMap<String, String>();
	/**
	 * Each element is a single-entry map from ID to name, one per JSON row. It is filled on a
	 * worker thread and read on the UI thread only after message 2 arrives.
	 */
	public List<HashMap<String, String>> typelist_map = new ArrayList<HashMap<String, String>>();
	/**
	 * Same shape as typelist_map. Its size is also the guard the submit button checks before any
	 * request is sent.
	 */
	public List<HashMap<String, String>> modellist_map = new ArrayList<HashMap<String, String>>();// 存放模板名称
	private Button select_yulan;// 预览
	/**
	 * mCoursesList holds the course IDs last loaded. mCourseMap maps each course name back to its
	 * ID for the course spinner listener.
	 */
	private ArrayList<String> mCoursesList = new ArrayList<String>();
	private HashMap<String, String> mCourseMap = new HashMap<String, String>();
	private ArrayList<ChoiceClass> classList = new ArrayList<ChoiceClass>();
	private HashMap<String, String> mClassesNameMap = new HashMap<String, String>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if a window
		// feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.add_examine);
		// initView has to run first, because it sets schoolID, userID and the spinner references
		// that the fetch threads, their handlers and initCourseView use.
		initView();
		// Both fetches run at the same time on separate threads, so messages 1 and 2 can reach the
		// handler in either order.
		getTyeps();
		getModel();
		initCourseView();

		add_submit.setOnClickListener(AddSumbitListener);
		select_yulan.setOnClickListener(new SelectYuLanListener());
		txtblak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	OnClickListener AddSumbitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list is also empty while the template fetch is still running or after it failed,
			// so an early tap gets the same toast and sends nothing.
			if (modellist_map.size() == 0) {
				Toast.makeText(AddExamineActivity.this, "请先从web端添加考核模板！", 500)
						.show();
			} else {
				submitButBZ();
			}

		}

	};

	/**
	 * Builds the submission on a worker thread because the web service call blocks. Results reach
	 * the UI only through handlers: 3 on success, 5 when the server returns an empty object or the
	 * request fails, 6 when no class or course is chosen.
	 */
	void submitButBZ() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Detaches the submit listener first so repeated taps cannot send the same
					// assessment twice while the request is running. The handler attaches it
					// again when the submission fails.
					add_submit.setOnClickListener(null);
					Map<String, Object> map = new HashMap<String, Object>();
					// Integer.parseInt throws on a null or non-numeric ID. The catch below then
					// reports the failure through handler code 5.
					map.put("schoolID", Integer.parseInt(schoolID));
					map.put("userID", Integer.parseInt(userID));
					map.put("assessType", Integer.parseInt(selectTypeID));
					map.put("assessTypeStr", selectTypeName);
					map.put("assessName", ext_name.getText().toString());
					map.put("moduleAssessName", selectModelName);
					// score is sent as the string "0", while isModule and assessObjectType are
					// sent as the integer 0.
					map.put("score", "0");
					map.put("isModule", 0);
					map.put("assessObjectType", 0);
					// The chosen template's ID is sent under assessID, next to its name under
					// moduleAssessName.
					map.put("assessID", selectModelID);

					map.put("classID", selectClassID);
					map.put("courseID", selectCourID);
					map.put("className", selectClassName);
					map.put("course", selectCourName);
					map.put("userName", userName);
					System.out.println("=========111======>" + selectClassID
							+ "--->" + selectCourID);
					// This check runs after the map is built, so an empty type ID has already
					// thrown in parseInt and reaches code 5 before a missing class or course can
					// report code 6.
					if (selectClassID.equals("") || selectCourID.equals("")) {
						Message msg = new Message();
						msg.what = 6;
						handlers.sendMessage(msg);
					} else {
						String homeWork_list_response = WebServiceJava
								.getAllResponse(map, "addEAssess");
						JSONObject jsonObject = new JSONObject(
								homeWork_list_response);
						// Any non-empty JSON object counts as success. "{}" gives code 5, and text
						// that is not JSON throws and also gives code 5.
						if (jsonObject.length() != 0) {
							// The result is set before finish so the calling activity receives
							// RESULT_OK.
							AddExamineActivity.this.setResult(RESULT_OK);
							Message msg = new Message();
							msg.what = 3;
							handlers.sendMessage(msg);
							finish();
						} else {
							Message msg = new Message();
							msg.what = 5;
							handlers.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					handlers.sendEmptyMessage(5);
				}
			}
		}).start();

	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread. Worker threads can therefore post here to touch views. Codes: 1 templates
	 * ready, 2 types ready, 3 published, 4 no templates, 5 failure, 6 missing class or course.
	 */
	Handler handlers = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				initModel();
				break;
			case 2:
				initType();
				break;
			case 3:
				Toast.makeText(AddExamineActivity.this, "考核发布成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				Toast.makeText(AddExamineActivity.this, "没有模板数据！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(AddExamineActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
				// Attaches the submit listener again after submitButBZ detached it, so the user
				// can retry.
				add_submit.setOnClickListener(AddSumbitListener);
				break;
			case 6:
				Toast.makeText(AddExamineActivity.this, "科目或班级不能为空！", Toast.LENGTH_SHORT).show();
				add_submit.setOnClickListener(AddSumbitListener);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 模板名称
	 */
	void initModel() {
		// Each single-entry map is flattened into the adapter, and name to ID is recorded. For
		// example rows {"12":"A"} and {"15":"B"} give spinner items A, B, and model_map A→12,
		// B→15.
		ArrayAdapter<String> model_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		model_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (modellist_map.size() != 0) {
			for (int i = 0; i < modellist_map.size(); i++) {
				HashMap<String, String> modelmap = modellist_map.get(i);
				ArrayList<String> model_set = new ArrayList<String>(modelmap
						.keySet());
				for (int j = 0; j < model_set.size(); j++) {
					String model_id = model_set.get(j);
					String model_name = modelmap.get(model_id);
					model_adapter.add(model_name);
					model_map.put(model_name, model_id);
				}
			}
		}
		// Setting a non-empty adapter makes the spinner select position 0 and fire onItemSelected
		// after layout. That sets selectModelID to the first template without a tap.
		spinner_model.setAdapter(model_adapter);
		spinner_model
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectModelName = String.valueOf(spinner_model
								.getSelectedItem());
						// getSelectedItem returns Object. HashMap.get takes Object, so the
						// selected String still matches the name keys.
						selectModelID = model_map.get(spinner_model
								.getSelectedItem());

					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
	}

	/**
	 * 考核类型
	 */

	void initType() {
		ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		type_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (typelist_map.size() != 0) {
			for (int i = 0; i < typelist_map.size(); i++) {
				HashMap<String, String> typemap = typelist_map.get(i);
				ArrayList<String> type_set = new ArrayList<String>(typemap
						.keySet());
				for (int j = 0; j < type_set.size(); j++) {
					String type_id = type_set.get(j);
					String type_name = typemap.get(type_id);
					type_adapter.add(type_name);
					type_map.put(type_name, type_id);
				}
			}
		}
		spinner_type.setAdapter(type_adapter);
		spinner_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectTypeName = String.valueOf(spinner_type
								.getSelectedItem());
						selectTypeID = type_map.get(selectTypeName);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

	}

	/**
	 * 预览选中项
	 * 
	 */
	class SelectYuLanListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Both extras are null until the template spinner has fired at least once.
			startActivity(new Intent(AddExamineActivity.this,
					Check_Model_Show.class).setFlags(1)
					.putExtra("assessId", selectModelID)
					.putExtra("assessName", selectModelName));
		}
	}

	/**
	 * Rebuilds course data from sysVars.courses_map. Items follow that key set's iteration order,
	 * and mCoursesList is replaced by a fresh list of the course IDs.
	 */
	private void initCourseData(ArrayAdapter<String> adapter) {
		mCourseMap.clear();
		mCoursesList.clear();
		if (sysVars.courses_map.keySet().size() != 0) {
			ArrayList<String> courses_set = new ArrayList<String>(
					sysVars.courses_map.keySet());
			mCoursesList = courses_set;
			for (int i = 0; i < courses_set.size(); i++) {
				String courses_id = courses_set.get(i);
				String courses_name = sysVars.courses_map.get(courses_id);
				adapter.add(courses_name);
				mCourseMap.put(courses_name, courses_id);
			} // end for (int i=0;i<courses_set.size();i++)

		} // end if (courses_map.keySet().size()!=0)
	}

	/**
	 * Logs each entry of the list between start and end markers at error level.
	 */
	private void printlist(ArrayList<String> list) {
		Log.e(TAG, "--------start----------");
		for (int i = 0; i < list.size(); i++) {
			Log.e(TAG, list.get(i));
		}
		Log.e(TAG, "--------end----------");
	}

	private void initCourseView() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		initCourseData(adapter);
		printlist(mCoursesList);
		spinner_courses.setAdapter(adapter);

		spinner_courses.setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressWarnings("unchecked")
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectCourName = (String) spinner_courses.getSelectedItem();
				selectCourID = mCourseMap.get(selectCourName);
				Log.e(TAG, "科目=" + selectCourName + ";  科目id=" + selectCourID);

				// class_courses_map is keyed by course name, not ID, and gives the class IDs
				// taught under that course.
				HashMap<String, List<String>> hashMapCourses = sysVars.class_courses_map;

				if (!hashMapCourses.isEmpty()
						&& hashMapCourses.containsKey(selectCourName)) {

					// The cast needs the stored list to be an ArrayList; any other List type would
					// throw here on the UI thread.
					ArrayList<String> classIdList = (ArrayList<String>) hashMapCourses
							.get(selectCourName);
					// When the course has no entry or an empty list, the class spinner and
					// selectClassID keep their previous values.
					if (classIdList.size() != 0) {
						initSpinner(classIdList);
					}

				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Builds a fresh class adapter from the given class IDs, skipping any ID that has no name in
	 * sysVars.class_map.
	 */
	private void initSpinner(ArrayList<String> classIdList) {

		// 初始化班级
		ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		class_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (classIdList.size() != 0) {

			for (int i = 0; i < classIdList.size(); i++) {
				String class_id = classIdList.get(i);

				if (sysVars.class_map.get(class_id) != null) {
					String class_name = sysVars.class_map.get(class_id);
					class_adapter.add(class_name);
					classmap.put(class_name, class_id);
				}
			}

		}
		// The new adapter replaces the old one, and the spinner fires its listener for the first
		// class, updating selectClassName and selectClassID.
		spinner_class.setAdapter(class_adapter);
		spinner_class
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						selectClassName = String.valueOf(spinner_class
								.getSelectedItem());
						selectClassID = classmap.get(spinner_class
								.getSelectedItem());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

	}

	/**
	 * 获取考核项
	 */
	void getTyeps() {
		try {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Skips the request if types are already loaded, but still posts message 2
						// so the spinner is rebuilt.
						if (typelist_map.size() == 0) {

							Map<String, Object> map = new HashMap<String, Object>();
							map.put("typeID", "37");//考核类型
							String homeWork_list_response = WebServiceJava
									.getAllResponse(map, "getAssessType");
							JSONObject jsonObject = new JSONObject(
									homeWork_list_response);
							JSONArray jsonArray = jsonObject.getJSONArray("getAssessType");
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									HashMap<String, String> leixing_map = new HashMap<String, String>();
									// The casts need OptionID and optionName to arrive as JSON
									// strings. A number would throw ClassCastException, which the
									// catch below swallows.
									leixing_map.put(
											(String) obj.get("OptionID"),
											(String) obj.get("optionName"));
									typelist_map.add(leixing_map);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2;
						handlers.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取模板
	 */
	void getModel() {
		try {
			new Thread(new Runnable() {
				public void run() {
					try {
						// Same guard as in getTyeps: an existing list is reused and message 1 is
						// still posted.
						if (modellist_map.size() == 0) {
							System.out.println("----schoolid----userid--->"
									+ schoolID + "---->" + userID);
							Map<String, Object> map = new HashMap<String, Object>();
							// IDs are sent here as the raw strings, whereas submitButBZ converts
							// them with Integer.parseInt.
							map.put("schoolID", schoolID);
							map.put("useID", userID);
							String homeWork_list_response = WebServiceJava
									.getAllResponse(map, "getMEAssessList");
							JSONObject jsonObject = new JSONObject(
									homeWork_list_response);
							JSONArray jsonArray = jsonObject
									.getJSONArray("getMEAssessList");
							if (jsonArray.length() != 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);

									HashMap<String, String> leixing_map = new HashMap<String, String>();
									leixing_map
											.put((String) obj.get("AssessID"),
													(String) obj
															.get("ModuleAssessName"));
									// The ID and name casts have the same string requirement as in
									// getTyeps.
									modellist_map.add(leixing_map);
								}
							}
						}
						Message msg = new Message();
						msg.what = 1;
						handlers.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initView() {
		// The cast needs the app's Application class to be SysVars, or it throws
		// ClassCastException.
		sysVars = (SysVars) this.getApplication();
		schoolID = sysVars.loginUser.getSchoolID();
		userID = sysVars.loginUser.getLoginId();
		userName = sysVars.loginUser.getMyName();
		txtblak = (TextView) findViewById(R.id.back);
		ext_name = (EditText) findViewById(R.id.addexamine_name);
		add_submit = (Button) findViewById(R.id.addexamine_submint);
		spinner_courses = (Spinner) findViewById(R.id.addexamine_spinner_course);
		spinner_class = (Spinner) findViewById(R.id.addexamine_spinner_class);
		spinner_model = (Spinner) findViewById(R.id.addexamine_s_model);
		spinner_type = (Spinner) findViewById(R.id.addexamine_spinner_leixing);
		select_yulan = (Button) findViewById(R.id.addexamine_yulan);
	}

	private LayoutInflater inflater = null;

	/**
	 * Expects each clicked view's tag to be "index##key". For "2##a", att_view_list.get(2) gives
	 * the row group, and the view under "a" in it is the one coloured. Every view in that group is
	 * first set back to black, then the four text fields of the chosen view are set to rgb(243,
	 * 152, 0).
	 */
	private class myClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 每点击一个view，改变其自身内容颜色，原来view的内容颜色设置为原样（即黑色）
			String[] tags = ((String) v.getTag()).split("##");
			HashMap<String, View> hmap = att_view_list
					.get(Integer.parseInt(tags[0]));
			ArrayList<View> list = new ArrayList<View>(hmap.values());
			for (int i = 0; i < list.size(); i++) {
				((TextView) list.get(i).findViewById(R.id.attribute_tag))
						.setTextColor(Color.BLACK);
				((TextView) list.get(i).findViewById(R.id.attribute_content))
						.setTextColor(Color.BLACK);
				((TextView) list.get(i).findViewById(R.id.attribute_score))
						.setTextColor(Color.BLACK);
				((TextView) list.get(i).findViewById(R.id.attribute_fen))
						.setTextColor(Color.BLACK);
			}
			View v_check = hmap.get(tags[1]);
			((TextView) v_check.findViewById(R.id.attribute_tag))
					.setTextColor(Color.rgb(243, 152, 0));
			((TextView) v_check.findViewById(R.id.attribute_content))
					.setTextColor(Color.rgb(243, 152, 0));
			((TextView) v_check.findViewById(R.id.attribute_score))
					.setTextColor(Color.rgb(243, 152, 0));
			((TextView) v_check.findViewById(R.id.attribute_fen))
					.setTextColor(Color.rgb(243, 152, 0));
		}
	}

	private myClickListener att_click;
	private LinearLayout att_item_layout;
	private ArrayList<View> att_item_list;
	/**
	 * Each element maps a key string to a row view. The index part of a view's tag selects the
	 * element in myClickListener.
	 */
	private ArrayList<HashMap<String, View>> att_view_list;
}
