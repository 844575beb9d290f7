/*
 * Shows a class's members from a web service in a searchable list and opens the add, verify and
 * per-member detail screens. Each fetch runs on a new background thread. That thread turns the
 * JSON array into ClassMembers and posts them, with avatar URLs, to a Handler on the main thread,
 * where handleMessage replaces the list's adapter. onCreate and onResume both start a fetch, so
 * the list reloads each time the screen comes back to the foreground. Intent extras read in
 * onCreate are copied into every screen opened from here.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melbelia.loadwebimage.Member_manage_LazyAdapter;
import com.melritix.bean.ClassMembers;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberManageActivity extends Activity implements Handler.Callback{
	protected static final int MSG_CONTECT_LIST = 0;
	protected static final int INIT_CONTECT_FAIL = 1;
	protected Handler mMembermanageHandler;
	private String classname;
	private String address;
	private String AdminName;
	private String AdminID;
	private String schoolname;
	private String schoolID;
	private Member_manage_LazyAdapter myadapter;
	private Thread mDataThread;
	private ListView memberManageList;
	private String[] imageUrls;
	private String createT;
	private  String currentclassID;
	private  ArrayList<ClassMembers> contectList;
	EditText inputSearch ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.member_manage);
	    inputSearch = (EditText)findViewById(R.id.memberManage_search);
	    schoolname = getIntent().getStringExtra("schoolname");
	    address = getIntent().getStringExtra("address");
	    classname = getIntent().getStringExtra("classname");
	    AdminID = getIntent().getStringExtra("AdminID");
	    AdminName = getIntent().getStringExtra("AdminName");
	    createT = getIntent().getStringExtra("createT");
	    schoolID = getIntent().getStringExtra("SchoolId");
	    currentclassID = getIntent().getStringExtra("classID");
	    Log.i("CXJ0415AM",""+currentclassID);
	    
	    // Must be assigned before the fetch below, because the worker thread posts to it. Built on
	    // the main thread, it delivers messages to handleMessage there, where touching the list
	    // views is allowed.
	    mMembermanageHandler = new Handler(this);
	    memberManageList = (ListView) findViewById(R.id.memberManageList);
	    Button button = (Button) findViewById(R.id.addNew);
	    getContectsInfoBySchoolName();
	    ImageButton backButton = (ImageButton)findViewById(R.id.Back_button);
	    backButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
				finish(); 
			}
		});
	}
	
	/**
	 * Chooses the target screen by view id, and both branches send the same extras. The class id
	 * goes under two keys, and currentclassID+"" turns a null id into the string "null".
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addNew:
			Intent addMemberIntent = new Intent(this, Add_NewMemberActivity.class);
 	 		addMemberIntent.putExtra("currentclassId", currentclassID);
 	 		addMemberIntent.putExtra("address", address);
 	 		addMemberIntent.putExtra("classname", classname);
 	 		addMemberIntent.putExtra("AdminName", AdminName);
 	 		addMemberIntent.putExtra("schoolname", schoolname);
 	 		addMemberIntent.putExtra("AdminID", AdminID);
 	 		addMemberIntent.putExtra("classID", currentclassID+"");
 	 		addMemberIntent.putExtra("schoolID", schoolID+"");
 	 		startActivity(addMemberIntent);
			break;
		case R.id.requesttoverify:
			Intent verifyIntent = new Intent(this, Request_to_verify_Activity.class);
 	 		verifyIntent.putExtra("currentclassId", currentclassID);
 	 		verifyIntent.putExtra("address", address);
 	 		verifyIntent.putExtra("classname", classname);
 	 		verifyIntent.putExtra("AdminName", AdminName);
 	 		verifyIntent.putExtra("schoolname", schoolname);
 	 		verifyIntent.putExtra("AdminID", AdminID);
 	 		verifyIntent.putExtra("classID", currentclassID+"");
 	 		verifyIntent.putExtra("schoolID", schoolID+"");
 	 		startActivity(verifyIntent);
			break;
		default:
			break;
			
		}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Runs after onCreate as well, so a first start issues a second fetch; each fetch replaces
	    // the adapter when its message arrives.
	    getContectsInfoBySchoolName();
	    // Keeps the keyboard hidden when the screen resumes, so the search field does not raise
	    // it.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
   }
	
	private void getContectsInfoBySchoolName() {
		mDataThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
	    			
					Map<String,Object> paramMap = new HashMap<String,Object>();
					// parseInt throws for a null or non-numeric class id. The catch below swallows
					// the error, no message is sent, and the list keeps whatever it showed.
					paramMap.put("classId", Integer.parseInt(currentclassID));
					paramMap.put("checkState", "1202");
					paramMap.put("pageSize",100);
					paramMap.put("pageIndex",0);
			
					// A blocking network call, which is why it runs on this worker thread rather
					// than on the main thread.
					String result = WebServiceJava.getAllResponse(paramMap, "getClassStudentAndTeacher");
					Log.i("CXJ0415AM", result);
					System.err.println("==联系人信息========>"+result);
					JSONObject jsonObject = new JSONObject(result);
					// A reply without this key makes getJSONArray throw, which is handled by the
					// same catch.
					JSONArray jsonArray = jsonObject.getJSONArray("getClassStudentAndTeacher");
					int size = jsonArray.length(); 
					
					// urls travels with the message, and its indexes line up one-to-one with
					// tmplist.
					final String[] urls = new String[size];
					if (size != 0) {
						ArrayList<ClassMembers> tmplist = new ArrayList<ClassMembers>();
						for (int i = 0; i < size; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ClassMembers cm = new ClassMembers(obj);
							tmplist.add(cm);
							// Each avatar URL is a fixed prefix followed by that member's Icon
							// value; a non-string Icon makes the cast throw and abandons the whole
							// load.
							urls[i]="http://www.campus.example/"+(String)obj.get("Icon");
							Log.i("CXJ0415PM", +i+"");
						}
						Message msg = new Message();
						msg.what = MSG_CONTECT_LIST;
						// The member list rides in obj and the URL array in the Bundle;
						// handleMessage reads both back under the same key.
						msg.obj = tmplist;
						Bundle data = new Bundle();
						data.putStringArray("imageUrls", urls);
						msg.setData(data);
						mMembermanageHandler.sendMessage(msg);
					} else {
						// handleMessage clears whatever list was shown before for this message.
						mMembermanageHandler.sendEmptyMessage(INIT_CONTECT_FAIL);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		mDataThread.start();
		
	}

	/**
	 * Runs on the main thread. Every branch returns false, so the Handler's own handleMessage is
	 * also called after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == INIT_CONTECT_FAIL) {
			// A null adapter empties the visible list.
			memberManageList.setAdapter(null);
			return false;
		}
		// only a loaded member list carries data to show
		if (msg.what != MSG_CONTECT_LIST) {
			return false;
		}
		ArrayList<ClassMembers> sList = ((ArrayList<ClassMembers>) msg.obj);
		// The same list object is kept in a field so that the item-click listener below can look
		// up the member that was tapped.
		contectList = ((ArrayList<ClassMembers>) msg.obj);
		Log.i("CXJ0415PM", sList.toString());
		imageUrls = msg.getData().getStringArray("imageUrls");
		// Read before the adapter is replaced, because a null adapter marks the first successful
		// load.
		boolean firstLoad = myadapter == null;
		 // Each load builds a fresh adapter, and the old one is dropped along with its filter
		 // state.
		 myadapter = new Member_manage_LazyAdapter(this, imageUrls,contectList,AdminID,currentclassID);
		 memberManageList.setAdapter(myadapter);
		 memberManageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the full list as delivered by the last load.
				ClassMembers clsmem = contectList.get(position);
				Intent detailIntent=new Intent(MemberManageActivity.this, PersonCentDeleteMember_Activity.class);
				detailIntent.putExtra("isStudent", clsmem.getIsstudent());
				detailIntent.putExtra("Myname", clsmem.getMyName());
				detailIntent.putExtra("memberID", clsmem.getStudentID());
				detailIntent.putExtra("className", classname);
				detailIntent.putExtra("AdminID", AdminID);
				detailIntent.putExtra("currentclassID", currentclassID);
				startActivity(detailIntent);
			}
		});
		 // The watcher is added only on the first successful load; it always filters the
		 // current adapter.
		 if (firstLoad) inputSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence cs, int start, int before, int count) {
					myadapter.filter(cs);
					Log.i("CXJ0420NOON", "filter works!" );
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		 // Called on the adapter that was just set, so the list redraws from its data.
		 myadapter.notifyDataSetChanged();
		
	 return false;
	
	 
	}

}
