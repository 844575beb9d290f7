/*
 * Lets the user pick, class by class, which students an item goes to, and hands the picks back to
 * the calling screen as an activity result. The caller passes comma-separated class ids and names.
 * For each class id it also passes three extras: a display string under the id, student ids under
 * id+"_stu" and student names under id+"_stuname"; these seed three maps keyed the same way.
 * Choosing a class in the spinner rebuilds that class's picks, then a worker thread fetches its
 * students and a Handler fills the list. Ticking a row rewrites the current class's map entries;
 * Save returns the maps, while Back returns the extras as received.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.bean.UserInfo;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.Utility;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkStudentList extends Activity implements View.OnClickListener{
	private static final String TAG = "HomeworkStudentList";
	private SysVars mSysVars;
	private TextView btnBack;
	private TextView btnSave;
	private UserAdapter adapter;
	private ListView lvUserList;
	private CheckBox checkBox;
	/**
	 * Ids whose rows show as ticked: set from the chosen class's stored ids on selection, replaced
	 * with every loaded id by checkAll and nulled by checkNone.
	 */
	private String [] arrStudent;
	
	private Spinner mClassNameSpinner;
	private String mSelectClassName;//当前选中的班级名称
	private String mSelectClassId;// 当前选中的班级Id
	
	private ArrayList<UserInfo>  mUserList=new ArrayList<UserInfo>();//班级学生列表
	/**
	 * Rebuilt on each spinner selection; every tick or untick regenerates the current class's
	 * three map entries from this list.
	 */
	private ArrayList<UserInfo>  mSelectUserList=new ArrayList<UserInfo>();//当前选中的学生列表
	private HashMap<String, String> mClassNameMap =new HashMap<String, String>();//班级名称集合
	/**
	 * Keyed by class id, with values such as "Li(7);Wang(9)".
	 */
	private HashMap<String, String> hashMapStudent=new HashMap<String, String>();//所有选中班级  --所选学生的名称(id)
	/**
	 * Keys are the class id plus "_stu", e.g. "12_stu" -> "7,9"; the _stuname map holds the names
	 * in the same order.
	 */
	private HashMap<String, String> hashMapStudentId=new HashMap<String, String>();//所有选中班级  --所选学生的id
	private HashMap<String, String> hashMapStudentName=new HashMap<String, String>();//所有选中班级  --所选学生名称 
	
	private ArrayList<String> mClassNameList=new ArrayList<String>();//班级名称列表
	/**
	 * Passed back as the result code of setResult, not used as a request code.
	 */
	private int requestCode;
	private String userIDs="";
	private String classIDs=null;
	private String classNames;
	/**
	 * Class whose students the list should show; replies tagged with another class are ignored.
	 */
	private int classid;

	private SharedPreferences preferences;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.homework_student_list);
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("HomeworkStudentList", Context.MODE_PRIVATE);
		adapter=new UserAdapter();
		userIDs=this.getIntent().getStringExtra("userIDs");
		mSysVars = (SysVars) this.getApplication();
		
		btnBack = (TextView) findViewById(R.id.release_score_back_button);
		btnSave = (TextView) findViewById(R.id.release_score_save_button);

		lvUserList=(ListView) findViewById(R.id.release_score_listview);
		checkBox=(CheckBox) findViewById(R.id.mCheckBox);
		mClassNameSpinner = (Spinner) findViewById(R.id.spClassNames);
		requestCode=this.getIntent().getIntExtra("requestCode", 0);
		classIDs=this.getIntent().getStringExtra("classIDs");
		// classIDs must be present; a null extra throws here.
		String [] arrIds=classIDs.split(",");
		// Every class gets a key in all three maps even when its extras are absent, in which case
		// null is stored.
		for(int i=0;i<arrIds.length;i++){
			String studentIds=this.getIntent().getStringExtra(arrIds[i]+"_stu");
			String students=this.getIntent().getStringExtra(arrIds[i]);
			String studentName=this.getIntent().getStringExtra(arrIds[i]+"_stuname");
			hashMapStudent.put(arrIds[i], students);
			hashMapStudentId.put(arrIds[i]+"_stu", studentIds);
			hashMapStudentName.put(arrIds[i]+"_stuname", studentName);
		}
	
		Log.e("classIDs", "classIDs="+classIDs);
		// Starts on the first class; parseInt requires every class id to be numeric.
		classid=Integer.parseInt(arrIds[0]);
		classNames=this.getIntent().getStringExtra("classNames");
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// The master box only changes which rows display as ticked; see checkAll and checkNone.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
					adapter.checkAll();
				}else {
					adapter.checkNone();
				}
			}
		});
		initClassNameView();
	}

	public void onClick(View v) {
		Intent intent=new Intent(this,NewReleaseExamkActivity.class);
		String [] arrClassId=classIDs.split(",");
		switch (v.getId()) {
		// Copies each class's current map values, so a class whose picks were all unticked returns
		// empty strings.
		case R.id.release_score_save_button://保存按钮
			for (int i=0;i<arrClassId.length ;i++) {
				if (hashMapStudent.containsKey(arrClassId[i])) {
					intent.putExtra(arrClassId[i], hashMapStudent.get(arrClassId[i]));
					if (hashMapStudentId.containsKey(arrClassId[i]+"_stu")) {
						intent.putExtra(arrClassId[i]+"_stu", hashMapStudentId.get(arrClassId[i]+"_stu"));
						Log.e(arrClassId[i], "_stu="+hashMapStudentId.get(arrClassId[i]+"_stu"));
						Log.e(arrClassId[i], "_stuname="+hashMapStudentName.get(arrClassId[i]+"_stuname"));
						intent.putExtra(arrClassId[i]+"_stuname", hashMapStudentName.get(arrClassId[i]+"_stuname"));
					}
					Log.e(arrClassId[i], "mAdapter="+hashMapStudent.get(arrClassId[i]));
				}
			}
			break;
		// Returns the extras exactly as they arrived, discarding any ticks made here.
		case R.id.release_score_back_button: //返回
			for (int i=0;i<arrClassId.length ;i++) {
				String studentIds=this.getIntent().getStringExtra(arrClassId[i]+"_stu");
				String students=this.getIntent().getStringExtra(arrClassId[i]);
				String studentName=this.getIntent().getStringExtra(arrClassId[i]+"_stuname");
				intent.putExtra(arrClassId[i]+"_stu", studentIds);
				intent.putExtra(arrClassId[i]+"_stuname", studentName);
				intent.putExtra(arrClassId[i], students);
			}
			break;
		default:
			break;
		}
	
		// finish only after setResult so the caller receives the intent built above.
		setResult(requestCode, intent);
		finish();
	}
	
	/**    
	*     
	* <p>Title: initClassNameView</p>    
	* <p>Description: 初始化班级下拉</p>    
	*/
	private void initClassNameView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initClassNameData(adapter);
		printlist(mClassNameList);
		// Once laid out, the spinner reports its first item as selected, which triggers the first
		// student load.
		mClassNameSpinner.setAdapter(adapter);
		mClassNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				mSelectClassName = (String) mClassNameSpinner.getSelectedItem();//获取当前选中的班
				// Lookup is by name; if two classes share a name, both entries resolve to the id
				// stored last.
				mSelectClassId = mClassNameMap.get(mSelectClassName);//获取当前班级对应的id
				// Updating classid here makes any reply still pending for the previous class
				// stale.
				classid=Integer.parseInt(mSelectClassId);
				mSelectUserList.clear();
				// Entries written by a row's listener take precedence; the else branch reads the
				// picks straight from the launching intent.
				if (hashMapStudentId.containsKey(mSelectClassId+"_stu")) {
					String studentIds=hashMapStudentId.get(mSelectClassId+"_stu");
					String studentNames=hashMapStudentName.get(mSelectClassId+"_stuname");
					if (studentIds != null && (!"".equals(studentIds))) {
						arrStudent=studentIds.split(",");
						String [] arrStudentName=studentNames.split(",");
						// Ids and names are paired by position: "7,9" with "Li,Wang" gives Li(7)
						// and Wang(9), so the id list must be at least as long as the name list.
						for (int i =0; i < arrStudentName.length; i++) {
							UserInfo item=new UserInfo();
							item.setU_id(arrStudent[i]);
							item.setU_name(arrStudentName[i]);
							mSelectUserList.add(item);
						}
					}
				} else {
					String studentIds=HomeworkStudentList.this.getIntent().getStringExtra(mSelectClassId+"_stu");
					String studentNames=HomeworkStudentList.this.getIntent().getStringExtra(mSelectClassId+"_stuname");
					if (studentIds != null && (!"".equals(studentIds))) {
						arrStudent=studentIds.split(",");
						String [] arrStudentName=studentNames.split(",");
						for (int i =0; i < arrStudentName.length; i++) {
							UserInfo item=new UserInfo();
							item.setU_id(arrStudent[i]);
							item.setU_name(arrStudentName[i]);
							mSelectUserList.add(item);
						}
					}
				}
				initDate();
				Log.e(TAG, "班级="+mSelectClassName+";  班级id="+mSelectClassId);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	private void printlist(ArrayList<String> list){
		Log.e(TAG, "--------start----------");
		for (int i = 0; i < list.size(); i++) {
			Log.e(TAG, list.get(i));
		}
		Log.e(TAG, "--------end----------");
	}
	private void initClassNameData(ArrayAdapter<String> adapterLevel) {
		mClassNameMap.clear();
		mClassNameList.clear();
		// Names are matched to ids by position, so classNames needs at least as many entries as
		// classIDs.
		String [] arrclassID=classIDs.split(",");
		String [] arrClassName=classNames.split(",");
		for (int i = 0; i < arrclassID.length; i++) {
			mClassNameList.add(arrClassName[i]);
			mClassNameMap.put(arrClassName[i], arrclassID[i]);
			adapterLevel.add(arrClassName[i]);
		}
	}
	
	
	
	
	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {		
		public boolean handleMessage(Message msg) {
			// The dialog is closed for every reply, stale ones included, so a superseded load does
			// not leave it showing.
			DialogUtil.cancelProgressDialog();
			Log.e("initDate", "-----handleMessage------");
			switch (msg.what) {
			case 1:
				// Example: class 12 is chosen, then 15 before 12's reply arrives; that reply has
				// arg1 12 while classid is 15, so mUserList keeps its contents.
				if (msg.arg1 == classid) {
					mUserList.clear();
					mUserList.addAll((ArrayList<UserInfo>) msg.obj);
				}
				// Re-setting the adapter redraws the rows; Utility then resizes the ListView to
				// fit them.
				lvUserList.setAdapter(adapter);
				Utility.setListViewHeightBasedOnChildren(lvUserList);
				break;
			}
			return false;
		}
	});	
	
	private void initDate(){
		DialogUtil.showProgressDialog(HomeworkStudentList.this, "正在加载数据,请稍等....");
		// Captured before the thread starts so the request and the reply tag name the class asked
		// for even if the user switches class meanwhile.
		final int loadClassId=classid;
		new Thread(new Runnable() {
			
			public void run() {
				// The students are collected into a local list that the UI thread puts in place.
				ArrayList<UserInfo> userList=new ArrayList<UserInfo>();
				Map<String , Object> map = new HashMap<String, Object>();
				Integer userType =1;
				Integer gradeID=0;
				// Asks for the whole class as one page starting at index 0.
				Integer pageSize= Integer.MAX_VALUE;
				Integer pageIndex=0;
			
				map.put("schoolID", mSysVars.loginUser.getSchoolID());
				map.put("gradeID",gradeID);
				map.put("classID", loadClassId);
				map.put("userType", userType);
				map.put("pageSize", pageSize);
				map.put("pageIndex", pageIndex);
				// Reply holds a "Status" string and an array under "getUsers" whose objects carry
				// "userID" and "myName".
				JSONObject object = WebServiceJava.getResponse(map, "getUsers");
				try {
				String status = (String)object.get("Status");
				Log.e("getUsers", "status="+status);
				JSONArray jsonArray = object.getJSONArray("getUsers");
				int lenth = jsonArray.length();
				Log.i("jsonArray.length()", String.valueOf(jsonArray.length()));
				for (int i = 0; i < lenth; i++) {
					JSONObject obj = (JSONObject) jsonArray.opt(i);
					UserInfo user = new UserInfo();
					Log.i("userID",obj.getString("userID"));
					user.setU_id(obj.getString("userID"));
					user.setU_name(obj.getString("myName"));
					Log.i("userID",obj.getString("myName"));
					userList.add(user);
				}
				Log.i("jsonArray.length()", String.valueOf(userList.size()));
				// arg1 carries the requested class so the Handler can drop the reply if the
				// selection changed.
				mHandler.sendMessage(mHandler.obtainMessage(1, loadClassId, 0, userList));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure still sends an empty list, so the dialog closes and the current
				// class's list empties.
				mHandler.sendMessage(mHandler.obtainMessage(1, loadClassId, 0, new ArrayList<UserInfo>()));
			}
			}
		}).start();
	}


	private class UserAdapter extends BaseAdapter{
		public int getCount() {
			return mUserList.size();
		}
		public Object getItem(int position) {
			return mUserList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public void checkAll(){     //全选设置
			// Example: with loaded ids 7, 9 and 11, arrStudent becomes {"7","9","11"} and every
			// row redraws ticked; mSelectUserList and the maps are left unchanged.
			arrStudent=new String[mUserList.size()];
			for (int i =0; i < mUserList.size(); i++) {
				arrStudent[i]=mUserList.get(i).getU_id();
			}
			notifyDataSetChanged();
		}
		public void checkNone(){     //全取消设置
			// Null makes every row redraw unticked.
			arrStudent=null;
			notifyDataSetChanged();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			 HolderView   holder;
			 if( convertView==null ) {
				 holder=new HolderView();
				 convertView=LayoutInflater.from(HomeworkStudentList.this).inflate(R.layout.homework_student_list_item, null);
				 holder.cb=(CheckBox) convertView.findViewById(R.id.checkBox1);
				 holder.id=(TextView) convertView.findViewById(R.id.release_score_item_num);
				 holder.myName=(TextView) convertView.findViewById(R.id.release_score_item_name);
				 holder.userId=(TextView) convertView.findViewById(R.id.release_score_item_id);
				 convertView.setTag(holder);
			}else 
		 holder=(HolderView) convertView.getTag();
			final UserInfo item;
			item=mUserList.get(position);
			// Row numbers start at 1.
			holder.id.setText(position+1+"");
			holder.myName.setText(item.getU_name());
			holder.userId.setText(item.getU_id());
			final UserInfo entity=item;
			// The state is worked out here and applied while no listener is attached, so showing
			// a row changes no selection.
			boolean checked=false;
			// Linear search of the ticked ids for this row's id.
			if(arrStudent!=null&&arrStudent.length>0){
				for (int i = 0; i < arrStudent.length; i++) {
					if(arrStudent[i].equals(entity.getU_id())){
						checked=true;
					}
				}
			}else{
				checked=false;
			}
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(checked);
			//监听事件
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {//状态为选中时,向集合中存储
						// Adds the row's user, then rebuilds all three strings for the current
						// class from the whole list.
						mSelectUserList.add(entity);
						String resValue="";
						String reStudent="";
						String reStudentName="";
						for (UserInfo userInfo:mSelectUserList) {
							resValue+=userInfo.getU_name()+"("+userInfo.getU_id()+")"+";";
							reStudent+=userInfo.getU_id()+",";
							reStudentName+=userInfo.getU_name()+",";
						}
						// Drops the trailing separator: "Li(7);Wang(9);" becomes "Li(7);Wang(9)";
						// the list holds at least the user just added, so the string is never
						// empty here.
						resValue=resValue.substring(0,resValue.length()-1);
						reStudent=reStudent.substring(0,reStudent.length()-1);
						reStudentName=reStudentName.substring(0,reStudentName.length()-1);
						hashMapStudent.put(mSelectClassId,resValue);
						hashMapStudentId.put(mSelectClassId+"_stu", reStudent);
						hashMapStudentName.put(mSelectClassId+"_stuname",reStudentName);
					} else {//状态为未选中时,从集合中取消存储
						// Removes every entry with this id; k-- keeps the index on the element
						// that slid into the removed slot.
						for(int k=0;k< mSelectUserList.size();k++){
							UserInfo item=mSelectUserList.get(k);
							if (entity.getU_id().equals(item.getU_id())) {
								mSelectUserList.remove(k);
								k--;
							}
						}
						if (mSelectUserList.size() > 0) {
							String resValue="";
							String reStudent="";
							String reStudentName="";
							for (UserInfo userInfo:mSelectUserList) {
								resValue+=userInfo.getU_name()+"("+userInfo.getU_id()+")"+";";
								reStudent+=userInfo.getU_id()+",";
								reStudentName+=userInfo.getU_name()+",";
							}
							resValue=resValue.substring(0,resValue.length()-1);
							reStudent=reStudent.substring(0,reStudent.length()-1);
							reStudentName=reStudentName.substring(0,reStudentName.length()-1);
							hashMapStudent.put(mSelectClassId,resValue);
							hashMapStudentId.put(mSelectClassId+"_stu", reStudent);
							hashMapStudentName.put(mSelectClassId+"_stuname",reStudentName);
						}else{	//当前班级已无选中学生时,清空该班级的选中数据
							// Keys are set to "" rather than removed, so a later selection of this
							// class finds the key and does not fall back to the launching intent.
							hashMapStudent.put(mSelectClassId,"");
							hashMapStudentId.put(mSelectClassId+"_stu", "");
							hashMapStudentName.put(mSelectClassId+"_stuname","");
						}
					}
				}
			});
			return convertView;
		}
		class HolderView{ 
			CheckBox cb;
			TextView id;
			TextView myName;
			TextView userId;
		}

		}
	/** 
	 * 本地储存班级选中内容
	 */
	public void saveStudents(String key, String value) {
		// Writes into the "HomeworkStudentList" preferences file opened in onCreate.
		SharedPreferences.Editor edit = preferences.edit(); // 获取编辑器
		edit.putString(key, value);
		// commit writes synchronously and returns whether it succeeded.
		edit.commit(); // 提交修改 
	}
	/**
	 * 监听back键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first press, not to key repeats, and returns the received extras like
		// the Back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&&event.getRepeatCount() == 0) {
			Intent intent=new Intent(this,NewReleaseExamkActivity.class);
			String [] arrClassId=classIDs.split(",");
			for (int i=0;i<arrClassId.length ;i++) {
				String studentIds=this.getIntent().getStringExtra(arrClassId[i]+"_stu");
				String students=this.getIntent().getStringExtra(arrClassId[i]);
				String studentName=this.getIntent().getStringExtra(arrClassId[i]+"_stuname");
				intent.putExtra(arrClassId[i]+"_stu", studentIds);
				intent.putExtra(arrClassId[i]+"_stuname", studentName);
				intent.putExtra(arrClassId[i], students);
			}
			setResult(requestCode, intent);
			finish();
		}
		// Returns false in every case, including after finishing.
		return false;
		
	}
}
