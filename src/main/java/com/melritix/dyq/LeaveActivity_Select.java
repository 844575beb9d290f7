/*
 * Shows a user's leave requests split into three tabs by their approve value, loading them on a
 * background thread and handing the results to the UI thread through a Handler. onCreate binds
 * views through initData and hides the tab bar for every user who is not a teacher with a
 * head-teacher or class-teacher part. It then calls getLeave, which reads the cached JSON from
 * SharedPreferences or calls the web service for the user's type. Parsed Leaves arrive in
 * handleMessage, which refills the lists that three LeaveListAdapter instances hold by reference.
 * Pull-to-refresh and results from LeaveItemActivity empty the cache string and force a network
 * load.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Leaves;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveActivity_Select extends Activity implements View.OnClickListener,
		 AdapterView.OnItemClickListener,Handler.Callback  {
	protected static final String TAG = "LeaveActivity_Select";
	ImageView exam_Layout_bt,exam_Layout1_bt,score_Layout_bt;
	Button examLayout1,examLayout,scoreLayout;
	LinearLayout examListLayout,studentLayout,
	teacherLayout,scoreListLayout,topMenu,examListLayout123,examListLayout1;
	TextView butBlack;
	String studentName,studentId,isType;
	/**
	 * In handleMessage, mListView is given the approve "0" list, mListView1 the approve "1" list
	 * and scoreListView the approve "2" list.
	 */
	private PullToRefreshListView mListView,mListView1,scoreListView;
	private Handler handler;
	/**
	 * Code 3, used as a literal, means a failed load or a response with Status 1; it shows the
	 * empty-data panel.
	 */
	final int MSG_FOR_INIT = 1;
	final int MSG_FOR_LOAD_IMAGE = 2;
	String filePath;
	int index;
	private AsyncImageLoader mAsyncImageLoader;
	private SysVars sysVars;
	private HashMap<String,String>classmap=new HashMap<String, String>();
	private RelativeLayout relaNullDateListe;
	public ArrayList<Leaves> mTempList = new ArrayList<Leaves>();
	/**
	 * 1 means the first tab (approve "0" list) is shown, 0 the second (approve "1"), 2 the third
	 * (approve "2"). onItemClick reads it to pick which list a tapped row belongs to.
	 */
	private int statusofrelease=1;

	/**
	 * Holds every record of the last load; mLeaveList0, 1 and 2 are subsets of it, split by
	 * approve value.
	 */
	public ArrayList<Leaves> mLeaveList = new ArrayList<Leaves>();
	public ArrayList<Leaves> mLeaveList1 = new ArrayList<Leaves>();
	public ArrayList<Leaves> mLeaveList0 = new ArrayList<Leaves>();
	public ArrayList<Leaves> mLeaveList2 = new ArrayList<Leaves>();

	/**
	 * mAdapter wraps mLeaveList0, mAdapter0 wraps mLeaveList1 and mAdapter1 wraps mLeaveList2.
	 * They are built only once, so the lists must be cleared and refilled in place, never
	 * replaced.
	 */
	LeaveListAdapter mAdapter,mAdapter0,mAdapter1;

	/**
	 * Set by every forced reload so that handleMessage stops the refresh spinner on all three
	 * lists, then cleared.
	 */
	private boolean mDownRefresh = false;

	int pageSzie = 20;

	/**
	 * Cached raw JSON from the last load. An empty string makes getLeave call the server instead
	 * of parsing it.
	 */
	String leaveStr;
	int pageIndex = 0;
	String selectClassID,selectClassName;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leave_select);
		filePath=ConstantsMember.ImgHeadFilePath;
		initData();
		mAsyncImageLoader = new AsyncImageLoader(this);
		handler = new Handler(this);
		sysVars = ((SysVars) this.getApplication());

		String teacherPart = sysVars.loginUser.getPart();
		// Hides the tab bar unless the user type is the teacher value, the part is non-empty and
		// it contains the school-master or class-teacher constant. For example, a parent gets only
		// the second tab's layout, and statusofrelease 0 makes taps resolve against mLeaveList1.
		if(!"老师".equals(sysVars.loginUser.getType()) || "".equals(teacherPart) || !(teacherPart
				.indexOf(ConstantsMember.PART_SCHOOL_MASTER)>=0||
				teacherPart.indexOf(ConstantsMember.PART_CLASS_TEACHER) >= 0)){
			statusofrelease =0;
			topMenu.setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.tvTitle);
			title.setText("请假列表");
			examListLayout1.setVisibility(View.VISIBLE);
			examListLayout.setVisibility(View.GONE);
			scoreListLayout.setVisibility(View.GONE);
		}

		// Parents take both name and id from the intent, while students use their own login id.
		// Teachers leave both null, and the adapter then uses each record's own name and user id.
		isType=sysVars.loginUser.getType();
		if(isType.equals("家长"))
		{
			studentName=getIntent().getStringExtra("studentName");
			studentId=getIntent().getStringExtra("studentId");
		}
		else
		if(isType.equals("学生"))
		{
			studentName=getIntent().getStringExtra("studentName");
			studentId=sysVars.loginUser.getLoginId();
		}
		// The cache key includes the login id, so each user reads only their own saved list. The
		// empty default forces a server load.
		preferences=getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		leaveStr=preferences.getString("leavesobStr_100"+sysVars.loginUser.getLoginId(), "");
		// With isNet false, a cached string is parsed without a network call.
		getLeave(true, false);
	}

	void initData()
	{
		butBlack=(TextView) findViewById(R.id.back);
		examLayout=(Button) findViewById(R.id.exam_layout);
		examLayout1=(Button) findViewById(R.id.exam_layout1);
		scoreLayout=(Button) findViewById(R.id.score_layout);

		mListView = (PullToRefreshListView) findViewById(R.id.dpz_editModeList);
		mListView1 = (PullToRefreshListView) findViewById(R.id.ypz_editModeList1);
		scoreListView = (PullToRefreshListView) findViewById(R.id.bpz_editModeList);
		exam_Layout_bt=(ImageView) findViewById(R.id.exam_layout_bt);
		exam_Layout1_bt=(ImageView) findViewById(R.id.exam_layout1_bt);
		score_Layout_bt=(ImageView) findViewById(R.id.score_layout_bt);
		topMenu=(LinearLayout) findViewById(R.id.top_menu);
		examListLayout=(LinearLayout) findViewById(R.id.exam_list);
		examListLayout123=(LinearLayout) findViewById(R.id.unreleased_liner);
		examListLayout1=(LinearLayout) findViewById(R.id.exam_list1);
		scoreListLayout=(LinearLayout) findViewById(R.id.score_list);
		
		relaNullDateListe=(RelativeLayout) findViewById(R.id.relaNullDateListe);
		
		butBlack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LeaveActivity_Select.this.finish();
			}
		});
		
	
		// Each tab button sets statusofrelease before switching layouts, because onItemClick picks
		// its list from that field. The chosen tab gets orange text and an orange indicator, and
		// the other two are reset.
		examLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusofrelease=1;
				examListLayout.setVisibility(View.VISIBLE);
				examListLayout1.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.GONE);
				examLayout.setTextColor(Color.parseColor("#F87500"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#F87500"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout1.setTextColor(Color.parseColor("#000000"));
				scoreLayout.setTextColor(Color.parseColor("#000000"));
			}
		});
	
		examLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusofrelease=0;
				examListLayout1.setVisibility(View.VISIBLE);
				examListLayout.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.GONE);
				examLayout1.setTextColor(Color.parseColor("#F87500"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#F87500"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout.setTextColor(Color.parseColor("#000000"));
				scoreLayout.setTextColor(Color.parseColor("#000000"));
			}
		});
		
		scoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				statusofrelease=2;
				scoreLayout.setTextColor(Color.parseColor("#F87500"));
				score_Layout_bt.setBackgroundColor(Color.parseColor("#F87500"));
				exam_Layout1_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				exam_Layout_bt.setBackgroundColor(Color.parseColor("#FCFCFC"));
				examLayout.setTextColor(Color.parseColor("#000000"));
				examLayout1.setTextColor(Color.parseColor("#000000"));
				examListLayout.setVisibility(View.GONE);
				examListLayout1.setVisibility(View.GONE);
				scoreListLayout.setVisibility(View.VISIBLE);
			}
		});
		
		//加载列表监听
		mListView.setOnItemClickListener(this);
		mListView1.setOnItemClickListener(this);
		scoreListView.setOnItemClickListener(this);

		//添加下拉刷新响应
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Emptying leaveStr and passing isNet true forces a server fetch even though a
				// cache exists. pageIndex is reset, but the request always sends page "0" with
				// size "100".
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;
				leaveStr="";
				pageIndex = 0;
				getLeave(true, true);
			}
		});

		//添加下拉刷新响应
		mListView1.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh = true;
				leaveStr="";
				pageIndex = 0;
				getLeave(true, true);
			}
		});

		scoreListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same forced reload as the other two lists, without the log line.
				mDownRefresh = true;
				leaveStr="";
				pageIndex = 0;
				getLeave(true, true);
			}
		});
	}

	@Override
	public void onClick(View arg0) {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(TAG, "------onItemClick-------xx------");
		// The row position is lowered by one before indexing, so the first data row is expected at
		// position 1. If statusofrelease held any other value, leave would stay null and be sent
		// as null.
		Intent intent = new Intent(this, LeaveItemActivity.class);
		Leaves leave = null;
		if(getIntent().getFlags()==0){
			if(statusofrelease==1){
				leave = mLeaveList0.get(position-1);
			}else if(statusofrelease==0){
				leave = mLeaveList1.get(position-1);
			}else if(statusofrelease==2){
				leave = mLeaveList2.get(position-1);
			}
		}else{
			if(statusofrelease==1){
				leave = mLeaveList0.get(position-1);

			}else if(statusofrelease==0){
				leave = mLeaveList1.get(position-1);
			}else if(statusofrelease==2){
				leave = mLeaveList2.get(position-1);
			}
		}
		intent.putExtra("studentName", studentName);
		intent.putExtra("studentid",studentId);
		// Putting a Leaves object as an extra requires the class to be Serializable or Parcelable.
		intent.putExtra("leave", leave);
		intent.setFlags(4);
		// Request code 1 is sent, but onActivityResult decides on the result code alone: 1 or 2
		// triggers a full reload.
		startActivityForResult(intent,1);
	}
	
	
/**
 * Shows one of the per-status lists, which it holds by reference, so clearing and refilling that
 * list plus notifyDataSetChanged updates the rows.
 */
class LeaveListAdapter extends BaseAdapter {
		
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		private List<Leaves> list;
		
		public LeaveListAdapter(List<Leaves> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LeaveHolder mHolder;
			// Inflates a row only when none is recycled and caches its views in a LeaveHolder on
			// the tag, so a reused row skips findViewById.
			if(convertView == null){
				
				mHolder = new LeaveHolder();
				convertView = inflater.inflate(R.layout.leave_select_item, null);
				mHolder.txtname = (TextView) convertView
						.findViewById(R.id.le_stuname);
				mHolder.txttime = (TextView) convertView
						.findViewById(R.id.select_time);
				mHolder.txtyuangyin = (TextView) convertView
						.findViewById(R.id.le_yuanyin);
				mHolder.icon = (ImageView) convertView
						.findViewById(R.id.liconimage);
				
				convertView.setTag(mHolder);
				
			}else{
				mHolder = (LeaveHolder) convertView.getTag();
			}

			if(list.size() !=0){
				Leaves leave = (Leaves) getItem(position);

				
				leave.getTimes();
				if (isType.equals("老师")) {
				
					mHolder.txttime.setText(leave.getStime());
					// Pattern codes "2", "3" and "4" become sick leave, personal leave and other.
					// Any other code clears the text.
					if (leave.getType().equals("2")) {

						mHolder.txtyuangyin.setText("病假");
					} else if (leave.getType().equals("3")) {

						mHolder.txtyuangyin.setText("事假");
					} else if (leave.getType().equals("4")) {

						mHolder.txtyuangyin.setText("其他");
					} else {
						mHolder.txtyuangyin.setText("");
					}
					
					mHolder.txtname.setText(leave.getName());
					// Teachers see each record's own photo, read from filePath plus the user id
					// plus ".jpg". If that file is missing, the name is taken from the icon path
					// after its last slash. For example, icon "a/b/123.jpg" gives "<external
					// storage>/.TTS/DownloadPhoto/123.jpg". The icon path must contain a slash, or
					// substring(-1) throws.
					String fileName=filePath+leave.getUserid()+".jpg";
					File file=new File(fileName);
					if(!file.exists())
					{
						String photoPath=Environment.getExternalStorageDirectory()+"/.TTS/DownloadPhoto"+leave.getIcon().substring(leave.getIcon().lastIndexOf("/"));
						Bitmap bmap=ImageLoader.getImageThumbnail(photoPath, 4,getApplicationContext());
						mHolder.icon.setImageBitmap(bmap);
			
					}
					else{
						Bitmap bmap=ImageLoader.getImageThumbnail(fileName, 4,getApplicationContext());
						mHolder.icon.setImageBitmap(bmap);
					}
				} else {
					// Non-teachers see the raw pattern code, not a label. Every row shows the same
					// studentName and the photo stored for studentId.
					mHolder.txttime.setText(leave.getStime());
					mHolder.txtyuangyin.setText(leave.getType());
					mHolder.txtname.setText(studentName);
					String fileName=filePath+studentId+".jpg";
					Bitmap bmap=ImageLoader.getImageThumbnail(fileName, 4,getApplicationContext());
					mHolder.icon.setImageBitmap(bmap);
				}
			}
			return convertView;
		}
		class LeaveHolder {
			public TextView txtname,txttime, txtusername,
					txtsubtime, txtBZ,txtyuangyin;
			public ImageView icon;
		}
	}

	/**
	 * 请假列表
	 */
	void getLeave(final boolean isClear, final boolean isNet)
	{   
		
		// Fetching and parsing run on a new thread, and the UI is reached only through handler
		// messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result="";
				try {
					// Parents and students ask getUserLeaveList by student id. Teachers ask
					// getStudentsLeaveList by teacher and school id. Any other user type leaves
					// result empty, so new JSONObject("") throws and the catch posts message 3.
					if(leaveStr.equals("") || isNet){// 从服务器获取请假数据
						Map<String,Object> map=new HashMap<String,Object>();
						if(isType.equals("家长"))
						{   
							map.put("studentID", studentId);
							map.put("pageIndex", "0");
							map.put("pageSize", "100");
							result=WebServiceJava.getAllResponse(map, "getUserLeaveList");
						}
						else
						if(isType.equals("学生"))
						{
							map.put("studentID", sysVars.loginUser.getLoginId());
							map.put("pageIndex", "0");
							map.put("pageSize", "100");
							result=WebServiceJava.getAllResponse(map, "getUserLeaveList");
						}
						else
						if(isType.equals("老师"))
						{
							map.put("teacherID", sysVars.loginUser.getLoginId());
							map.put("schoolID", sysVars.loginUser.getSchoolID());
							map.put("pageSize", "100");
							map.put("pageIndex", "0");
							result=WebServiceJava.getAllResponse(map, "getStudentsLeaveList");
						}
					}else{ //从本地获取请假数据
						result = leaveStr;
					}
					
					
					JSONObject jsonObject=new JSONObject(result);
					int status = jsonObject.getInt("Status");
					// Status 1 posts message 3 but parsing continues, so the UI can receive both
					// the empty-data message and MSG_FOR_INIT.
					if(status==1){
						handler.sendEmptyMessage(3);
					}
					Log.e(TAG, "------获取请假数据------>"+result);
					if(!result.equals(""))
					{   
						// mTempList is a new list for each load and is passed in the message. The UI
						// thread copies it into mLeaveList before splitting.
						ArrayList<Leaves> mTempList = new ArrayList<Leaves>();

						//保存数据
						SharedPreferences.Editor editor=preferences.edit();
						// Saves the raw response under the key onCreate reads, even when it came
						// from the cache.
						editor.putString("leavesobStr_100"+sysVars.loginUser.getLoginId(), result);
						editor.commit();

						if(isType.equals("老师"))
						{
						// The teacher response keeps its records in an array named after the
						// method, and its start time comes from "date".
						JSONArray arr=jsonObject.getJSONArray("getStudentsLeaveList");
						int lenth=arr.length();
						Log.e(TAG, "lenth="+lenth);
						for (int i = 0; i < lenth; i++) {
						
						JSONObject obj=arr.getJSONObject(i);
						Leaves mLeave=new Leaves();
						// Teacher records use direct String casts. A non-string value throws, and
						// the generic catch below then drops the whole load and posts message 3
						// to the UI.
						mLeave.setName((String) obj.get("myName"));
						
						mLeave.setTimes( (String)obj.get("ApplyDate"));
						mLeave.setType((String) obj.get("pattern"));
						
						mLeave.setIsPz((String) obj.get("approve"));
						
						mLeave.setId((String) obj.get("HLID"));
							
						mLeave.setStime((String) obj.get("date"));
						
						mLeave.setShuomeng((String) obj.get("Reason"));
			
						mLeave.setBeizhu((String) obj.get("Remark"));
						
						mLeave.setLename((String) obj.get("Expr1"));
							
						mLeave.setIcon((String) obj.get("Icon"));
						
						mLeave.setUserid((String) obj.get("userID"));				
						mTempList.add(mLeave);
						}
						}else{

							// getString turns numbers into text instead of throwing, but a missing
							// key still throws JSONException. The start time comes from "time"
							// here.
							JSONArray arr=jsonObject.getJSONArray("getUserLeaveList");
							for (int i = 0; i<arr.length(); i++) {

								JSONObject obj=arr.getJSONObject(i);
								Leaves mLeave=new Leaves();

								mLeave.setTimes( obj.getString("ApplyDate"));
								mLeave.setStime(obj.getString("time"));
								mLeave.setType(obj.getString("pattern"));
								mLeave.setIsPz(obj.getString("approve"));

								mLeave.setShuomeng(obj.getString("Reason"));
								mLeave.setId(obj.getString("HLID"));
								mLeave.setHlStatue(obj.getString("HLStatue"));
								mLeave.setName(obj.getString("myName"));				
								mLeave.setBeizhu(obj.getString("Remark"));
								mTempList.add(mLeave);
							}
						}	
						// The list rides in msg.obj; isClear is sent in the bundle but is not read
						// by handleMessage.
						Message msg = new Message();
						msg.what = MSG_FOR_INIT;
						msg.obj = mTempList;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isClear", isClear);
						msg.setData(bundle);
						handler.sendMessage(msg);
						if(leaveStr.equals(""))
						{
							handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE);
						}
					}
					else
					{
						handler.sendEmptyMessage(3);
					}
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{   
		// Result codes 1 and 2 do the same forced reload. Any other code, cancel included, leaves
		// the lists as they are.
		switch (resultCode) {
		case 1:
			mDownRefresh = true;
			leaveStr="";
			pageIndex = 0;
			getLeave(true, true);
			break;
		case 2:
			mDownRefresh = true;
			leaveStr="";
			pageIndex = 0;
			getLeave(true, true);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case MSG_FOR_INIT:
			//加载完成，停止刷新
			if (mDownRefresh) {
				mListView.onRefreshComplete();
				mListView1.onRefreshComplete();
				scoreListView.onRefreshComplete();
				mDownRefresh = false;
			}
			if (msg.obj != null) {
				Log.e(TAG, "-------msg.obj!=null------------");
				// The lists are cleared in place because the adapters keep references to these
				// same objects.
				mLeaveList.clear();
				mLeaveList0.clear();
				mLeaveList1.clear();
				mLeaveList2.clear();
					ArrayList<Leaves> mLeaves = (ArrayList<Leaves>) msg.obj;
					// An empty result hides all three tab layouts and shows the no-data panel.
					if(mLeaves != null && mLeaves.size()>0){
						relaNullDateListe.setVisibility(View.GONE);
					}else{
						examListLayout1.setVisibility(View.GONE);
						examListLayout.setVisibility(View.GONE);
						scoreListLayout.setVisibility(View.GONE);
						relaNullDateListe.setVisibility(View.VISIBLE);
					}
					mLeaveList.addAll((ArrayList<Leaves>) msg.obj);
					for (Leaves item : mLeaveList) {
						String releaseType=item.getIsPz();
						// Records with an approve value other than "0", "1" or "2" are kept in
						// mLeaveList but shown in no tab. A null approve value throws here.
						if(releaseType.equals("0")){
							mLeaveList0.add(item);
						}else if(releaseType.equals("1")){
							mLeaveList1.add(item);
						}else{
							if(item.getIsPz().equals("2")){
								mLeaveList2.add(item);
							}
							
						}
										
					if(isType.equals("老师"))
					{
						// For teachers, each record's icon starts a download after backslashes
						// become slashes; the regex "\\\\" matches one backslash, so "a\b.jpg"
						// becomes "a/b.jpg". The callback does nothing.
						mAsyncImageLoader.loadBitmap("http://www.leaveservice.example/"+
						item.getIcon().replaceAll("\\\\", "/"), "DownloadPhoto", 0, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void imageLoaded(Object imageDrawable, String imageUrl, int position) {
								
								
							}
						}, null);
					}	
				}
			}

		// Adapters are created on the first message only. A non-zero intent flag relabels the tabs
		// as approved, not approved and pending. Later messages only notify the existing adapters.
		if(mAdapter==null){
			Log.e(TAG, "mAdapter="+mAdapter);
			mAdapter = new LeaveListAdapter(mLeaveList0);
			mAdapter0 = new LeaveListAdapter(mLeaveList1);
			mAdapter1 = new LeaveListAdapter(mLeaveList2);
			if(getIntent().getFlags()==0){
				mListView.setAdapter(mAdapter);
				mListView1.setAdapter(mAdapter0);
				scoreListView.setAdapter(mAdapter1);
			}
			else{
				examLayout.setText("已批准");
				examLayout1.setText("不批准");
				scoreLayout.setText("待批准");
				mListView.setAdapter(mAdapter);
				mListView1.setAdapter(mAdapter0);
				scoreListView.setAdapter(mAdapter1);
			}
		}else{
			Log.e(TAG, "mAdapter="+mAdapter);
			mAdapter.notifyDataSetChanged();
			mAdapter1.notifyDataSetChanged();
			mAdapter0.notifyDataSetChanged();
		}
		break;
		// Stops any refresh spinner, hides the tab layouts and shows the no-data panel with a long
		// toast.
		case 3:
			if (mDownRefresh) {
				mListView.onRefreshComplete();
				mListView1.onRefreshComplete();
				scoreListView.onRefreshComplete();
				mDownRefresh = false;
			}
			examListLayout1.setVisibility(View.GONE);
			examListLayout.setVisibility(View.GONE);
			scoreListLayout.setVisibility(View.GONE);
			relaNullDateListe.setVisibility(View.VISIBLE);
			Toast.makeText(LeaveActivity_Select.this, "没有学生请假", Toast.LENGTH_LONG).show();
		break;

		default:
			break;
		} 
		// Returning false lets the Handler's own handleMessage run too, and the plain Handler
		// built in onCreate does nothing there.
		return false;
	}
	
	/**
	 * The listener does nothing, and in initData the three lists get anonymous listeners instead.
	 */
	class LeaveHeadRefreshListener implements PullToRefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
		
			
		}
	}
	class LeavefootRefreshListener implements PullToRefreshListView.OnRefreshListener{

		@Override
		public void onRefresh() {
			
			
		}	
	}
}
