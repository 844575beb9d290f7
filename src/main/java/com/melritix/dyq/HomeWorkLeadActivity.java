/*
 * Shows a teacher's homework summary list, loaded from a web service and filtered by grade, class
 * and course. onCreate binds the views and creates the Handler. It then starts two worker threads:
 * initData fetches the menu tree of grades, classes and courses, and searchData fetches the
 * homework rows. Both post result codes back to handleMessage, which runs on the UI thread and
 * fills the popup labels or swaps the list adapter. A pick in a filter popup lands in onItemClick,
 * which rebuilds the dependent menu from the saved menu response and searches again. A
 * teacher-name query filters the loaded rows locally into searchList, and tapping a row opens
 * HomeworkHistory with that row's ids.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChoiceClass;
import com.melritix.bean.HomeWorkLead;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkLeadActivity extends Activity implements Handler.Callback,CCTAbstractSpinerAdapter.IOnItemSelectListener{
	boolean isYExamine=true,isCExamine=false,isOExamine=false;
	/**
	 * Message codes shared by the worker threads, the search box and handleMessage; each what
	 * value selects one branch there.
	 */
	public static final int ROLE_SUCESS=6;
	public static final int ROLE_FAIL=7;
	public static final int UPLOADIFY_SUCESS=4;
	public static final int UPLOADIFY_FAIL=5;
	public static final int SEARCH_SUCESS=2;
	public static final int SEARCH_FAIL=3;
	public static final int SUCESS=0;
	public static final int FAIL=1;
	public static final int MSG_FOR_LOAD_IMAGE=8;
	public static final  int MSG_WHAT_FOR_SEARCH=9;
	private static final String TAG=null;
	String roleId,roleName;
	String all1="0";
	String all2="0";
	String all3="0";
	String selectClassID="";
	String selectClassName="";
	String selectCourID="";
	String selectCourName="";
	String selectYearName="";
	String selectYearID="";
	String homelead_responseStr;
	/**
	 * Rows from the last successful search. A SEARCH_SUCESS message carrying a list replaces it
	 * wholesale, and it is the source for the teacher-name filter and for row taps.
	 */
	List<HomeWorkLead> homeWorkBeansList = new  ArrayList<HomeWorkLead>();
	/**
	 * Rows matching the teacher-name filter. It has entries only from a matching query until the
	 * next SEARCH_SUCESS or the next query, and row taps read from it while it has entries.
	 */
	ArrayList<HomeWorkLead> searchList = new  ArrayList<HomeWorkLead>();
	HomwWorkAdpter hAdpter;
	boolean isDropDown=false;
	private SysVars sysVars;
	private Handler handler;
	/**
	 * Whole menu response saved by initData, so onItemClick can rebuild the class and course menus
	 * without a new request. It stays null if that request failed, which leaves those menus with
	 * only their placeholders.
	 */
	private JSONObject jsonObjectResult;
	//选课所需参数
	private Spinner spinner_year;
	private Spinner spinner_courses;
	private Spinner spinner_class;
	//下拉菜单弹窗
	private CCTSpinerPopWindow mSpinerPopWindow;
	/**
	 * Which popup is open: 0 course, 1 class, 2 grade. MyOnClickListener sets it before showing
	 * the popup; the initial -1 matches no branch in onItemClick.
	 */
	private int type=-1;

	/**
	 * Label lists shown in the popups. They are kept parallel to the ChoiceClass lists below,
	 * whose key is the same label and whose value is the id string; onItemClick maps a label back
	 * to its id through the key.
	 */
	private List<String> courseList=new ArrayList<String>();
	private List<String> classList=new ArrayList<String>();
	private List<String> gradeList=new ArrayList<String>();
    private ArrayList<ChoiceClass>  mCourseList=new ArrayList<ChoiceClass>();
    private ArrayList<ChoiceClass>  mClassList=new ArrayList<ChoiceClass>();
    private ArrayList<ChoiceClass>  mGradeList=new ArrayList<ChoiceClass>();

	private TextView tvcourse;
	private TextView tvclass;
	private TextView tvgrade;
	RelativeLayout relaNullDateListe;
	/**
	 * Set while a pull-to-refresh search runs, so the result handler, on success or failure, calls
	 * onRefreshComplete once and clears it.
	 */
	private boolean mDownRefresh=false;
	LinearLayout layoutSuo;
	LinearLayout layout_Sp;
	LinearLayout layout_Se;
	PullToRefreshListView exListView;
	SharedPreferences preferences;
	Button butSuo;
	EditText edText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题必须在setContentView之前
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.homework_lead);
	    initView();
	    // The Handler is built on the UI thread's looper before initData and searchData start,
	    // because their worker threads post to it; handleMessage therefore runs on the UI thread.
	    handler=new Handler(this);
	    sysVars = (SysVars)getApplication();
	    preferences = getSharedPreferences("web_schoolValue", MODE_PRIVATE); 
	    homelead_responseStr=preferences.getString("homelead_formStr_100"+sysVars.loginUser.getLoginId(), "");
	    initData(); 
	 
		// The first load passes 0 for course, class and grade, the same ids onItemClick uses for a
		// filter left on its placeholder.
		searchData(Integer.parseInt(sysVars.loginUser.getLoginId()),0,0,0);
		setListener();
	}
	
	   /**
	    * Handles a popup pick. It first reads the ids already shown in all three labels by
	    * matching each label against the ChoiceClass keys. The placeholder or an unmatched label
	    * gives 0, and with duplicate keys the last match wins. It then applies the new pick for
	    * the popup named by type and searches with the resulting ids.
	    */
	   @Override
	    public void onItemClick(int pos) {
		    int classId,gradeId;
			int courseId=0;
			classId=0;
			gradeId=0;
			int userID=Integer.parseInt(sysVars.loginUser.getLoginId());
			String strClassId="";
			String strGradeId="";
			if("选择班级".equals(tvclass.getText().toString())){
				classId=0;
			}else {
				for(int i=0;i<mClassList.size();i++){
					if(mClassList.get(i).getKey().equals(tvclass.getText().toString())){
						classId=Integer.parseInt(mClassList.get(i).getValue());
						strClassId=mClassList.get(i).getValue();
					}
				}
			}
			if("选择年级".equals(tvgrade.getText().toString())){
				gradeId=0;
			}else {
				for(int i=0;i<mGradeList.size();i++){
					if(mGradeList.get(i).getKey().equals(tvgrade.getText().toString())){
						gradeId=Integer.parseInt(mGradeList.get(i).getValue());
						strGradeId=mGradeList.get(i).getValue();
					}
				}
			}
			if(!"选择科目".equals(tvcourse.getText().toString())){
				for(int i=0;i<mCourseList.size();i++){
					if(mCourseList.get(i).getKey().equals(tvcourse.getText().toString())){
						courseId=Integer.parseInt(mCourseList.get(i).getValue());
					}
				}
			}
	        switch (type) {
	            case 0:
	                // pos indexes courseList, which holds the same labels in the same order as
	                // mCourseList, so the label then finds its id by key.
	                tvcourse.setText(courseList.get(pos));
					if("选择科目".equals(tvcourse.getText().toString())){
						courseId=0;
					}else {
						for(int i=0;i<mCourseList.size();i++){
							if(mCourseList.get(i).getKey().equals(tvcourse.getText().toString())){
								courseId=Integer.parseInt(mCourseList.get(i).getValue());
							}
						}
					}
	                break;
	            case 1:
					tvclass.setText(classList.get(pos));
					if("选择班级".equals(tvclass.getText().toString())){
						classId=0;
					}else {
						for(int i=0;i<mClassList.size();i++){
							if(mClassList.get(i).getKey().equals(tvclass.getText().toString())){
								classId=Integer.parseInt(mClassList.get(i).getValue());
								strClassId=mClassList.get(i).getValue();
							}
						}
						// A new class invalidates the course menu. It is rebuilt as the
						// placeholder plus every saved menu entry of type course whose parentId
						// equals the class id string; for example, a class with value 7 keeps only
						// course entries with parentId 7.
						mCourseList.clear();
						courseList.clear();
						ChoiceClass teshu=new ChoiceClass();//特殊加载一个选项
						teshu.setKey("选择科目");
						teshu.setValue("");
						mCourseList.add(teshu);
						courseList.add(teshu.getKey());
					// Without a saved menu response the course menu keeps only its placeholder.
					if(jsonObjectResult!=null){
						try {
							JSONArray  jsonArray=jsonObjectResult.getJSONArray("getHomeworkCourseMenuBys");
							 for(int i=0;i<jsonArray.length();i++){
								 JSONObject  obj=(JSONObject)jsonArray.opt(i);
								  String menuType=obj.getString("menu");
								  String parentID=obj.getString("parentId");
								  if(strClassId.equals(parentID)){
									   if("course".equals(menuType)){//科目提取
											  String optionName=obj.getString("name");
											  String optionID=obj.getString("id");
											  ChoiceClass entity=new ChoiceClass();
											  entity.setKey(optionName);
											  entity.setValue(optionID);
											  mCourseList.add(entity);
											  courseList.add(optionName);
									   }
								  }
							 }
						}catch (JSONException e) {
						  // A malformed entry stops the rebuild at that point; entries already
						  // added stay in the menu.
						  e.printStackTrace();
						 }
						}
				}
	                break;
	            case 2:
					tvgrade.setText(gradeList.get(pos));
					if("选择年级".equals(tvgrade.getText().toString())){
						gradeId=0;
					}else {
						for(int i=0;i<mGradeList.size();i++){
							if(mGradeList.get(i).getKey().equals(tvgrade.getText().toString())){
								gradeId=Integer.parseInt(mGradeList.get(i).getValue());
								strGradeId=mGradeList.get(i).getValue();
							}
						}
						// A new grade rebuilds the class menu the same way, from entries of type
						// class whose parentId equals the grade id. The class label itself is not
						// changed here, so classId still comes from whatever label it already
						// shows.
						mClassList.clear();
						classList.clear();
						ChoiceClass teshu=new ChoiceClass();//特殊加载一个选项
						teshu.setKey("选择班级");
						teshu.setValue("");
						mClassList.add(teshu);
						classList.add(teshu.getKey());
						if(jsonObjectResult!=null){
							try {
								JSONArray  jsonArray=jsonObjectResult.getJSONArray("getHomeworkCourseMenuBys");
								 for(int i=0;i<jsonArray.length();i++){
									 JSONObject  obj=(JSONObject)jsonArray.opt(i);
									  String menuType=obj.getString("menu");
									  String parentID=obj.getString("parentId");
									  if(strGradeId.equals(parentID)){
										  if("class".equals(menuType)){//班级提取
											  String optionName=obj.getString("name");
											  String optionID=obj.getString("id");
											  ChoiceClass entity=new ChoiceClass();
											  entity.setKey(optionName);
											  entity.setValue(optionID);
											  mClassList.add(entity);
											  classList.add(optionName);
										  }
									  }
								 }
							}catch (JSONException e) {
							  e.printStackTrace();
							 }
							}
					}
	                break;
	        }
			// Every pick, including a placeholder, starts a new server search, with 0 for each
			// placeholder.
			searchData(userID,courseId,classId,gradeId);
	    }

	
	  /**
	   * Fetches the menu tree on a worker thread, and a Status of "0" counts as success. Only
	   * entries of menu type grade go into mGradeList, after the placeholder, because classes and
	   * courses depend on a selection made later. Any exception, including a missing field,
	   * reports FAIL.
	   */
	  private void initData(){
			 new Thread(new Runnable() {
					@Override
					public void run() {
					    JSONObject object;
					    Map<String, Object> map=new HashMap<String, Object>();
					    map.put("userId", sysVars.loginUser.getLoginId());
					    map.put("schoolId", sysVars.loginUser.getSchoolID());
					    Message msg=new Message();
						try {
							object = WebServiceJava.getResponse(map, "getHomeworkCourseMenuBys");
							String status=(String)object.get("Status");
							if("0".equals(status)){
								mGradeList.clear();//加载前清除加载过的数据源
								mCourseList.clear();//加载前清除加载过的数据源
								ChoiceClass teshu=new ChoiceClass();//特殊加载一个选项
								teshu.setKey("选择年级");
								teshu.setValue("");
								mGradeList.add(teshu);
								msg.what=SUCESS;
								// Saved before parsing, so even if parsing fails after this point
								// the response stays available to onItemClick.
								jsonObjectResult=object;
								JSONArray  jsonArray=object.getJSONArray("getHomeworkCourseMenuBys");
								 for(int i=0;i<jsonArray.length();i++){
									 JSONObject  obj=(JSONObject)jsonArray.opt(i);
									  String menuType=obj.getString("menu");
									  if("grade".equals(menuType)){//年级提取
										  String optionName=obj.getString("name");
										  String optionID=obj.getString("id");
										  ChoiceClass entity=new ChoiceClass();
										  entity.setKey(optionName);
										  entity.setValue(optionID);
										  mGradeList.add(entity);
									  }
								 }
								}else {msg.what=FAIL;}
						}catch(Exception e){
							e.printStackTrace();
							msg.what=FAIL;
						}
						handler.sendMessage(msg);
					}
				}).start();
	  }
	  
	  
	   /**
	    * Runs the homework query on a worker thread with the given ids and asks for page 1 with a
	    * page size of 50. On Status "0" every entry becomes a HomeWorkLead. A JSONException from
	    * any missing field aborts the whole list and reports SEARCH_FAIL instead.
	    */
	   private void searchData(final int userID,final int courseId,final int classId,final int gradeId){
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject object;
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("userId", userID);
					map.put("gradeId", gradeId);
					map.put("classId", classId);
					map.put("courseId", courseId);
					map.put("schoolId", sysVars.loginUser.getSchoolID());
					map.put("pageSize", 50);
					map.put("pageIndex", 1);
					Message msg=new Message();
					try {
						object = WebServiceJava.getResponse(map, "getHomeworkBys");
						String status=(String)object.get("Status");
						if("0".equals(status)){
							// A new list is built on the worker thread and handed over in the
							// result message, where it replaces the shared list.
							List<HomeWorkLead> list=new ArrayList<HomeWorkLead>();
							JSONArray  jsonArray=object.getJSONArray("getHomeworkBys");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject  obj=(JSONObject)jsonArray.opt(i);
								HomeWorkLead e=new HomeWorkLead();
								e.setClassId(obj.getString("classId"));
								e.setClassName(obj.getString("className"));
								e.setCourse(obj.getString("course"));
								e.setCourseId(obj.getString("courseId"));
								e.setGradeId(obj.getString("gradeId"));
								e.setGradeStr(obj.getString("gradeStr"));
								e.setTeacherId(obj.getString("teacherId"));
								e.setTeacherName(obj.getString("teacherName"));
								e.setTaskSum(obj.getString("taskSum"));
								list.add(e);
							}
							msg.what=SEARCH_SUCESS;
							msg.obj=list;
						}else{
							msg.what=SEARCH_FAIL;
						}
					} catch (Exception e) {
						msg.what=SEARCH_FAIL;
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}).start();
	   }

	/***
	 * 创建下拉菜单
	 * @param v
	 * @param list
	 */
		private void showSpinWindow(View v, List<String> list) {
			// A fresh popup is created for each open and sized to the anchor's width, and its
			// picks go to this activity's onItemClick.
			mSpinerPopWindow = new CCTSpinerPopWindow(HomeWorkLeadActivity.this);
			mSpinerPopWindow.refreshData(list, 0);
			mSpinerPopWindow.setItemListener(this);
			mSpinerPopWindow.setWidth(v.getWidth());
			mSpinerPopWindow.showAsDropDown(v);
		}

		//异步回调
	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches worker and search-box results on the UI thread. Returning false lets the
		// Handler continue to its own handleMessage, which does nothing for a plain Handler.
		switch (msg.what) {
		// After the menu load, labels are appended from all three ChoiceClass lists. At that point
		// only mGradeList has been filled, so only the grade popup gets content. The empty-data
		// view reflects whatever rows have arrived so far.
		case SUCESS:
			if(mCourseList!=null&&mCourseList.size()>0){
				for(int i=0;i<mCourseList.size();i++){
					courseList.add(mCourseList.get(i).getKey());
				}	
			}
			if(mClassList!=null&&mClassList.size()>0){
				for(int i=0;i<mClassList.size();i++){
					classList.add(mClassList.get(i).getKey());
				}	
			}
			if(mGradeList!=null&&mGradeList.size()>0){
				for(int i=0;i<mGradeList.size();i++){
					gradeList.add(mGradeList.get(i).getKey());
				}	
			}

			if(homeWorkBeansList!=null&&homeWorkBeansList.size()>0){
				relaNullDateListe.setVisibility(View.GONE);
			}else{
				relaNullDateListe.setVisibility(View.VISIBLE);
			}
			break;	
		case FAIL:
			Toast.makeText(getApplicationContext(), "无数据，出异常！！！", Toast.LENGTH_LONG).show();
			break;	
		// A message without a list, as the search box sends for an empty query, keeps the current
		// rows and rebuilds the adapter over them, which drops any filter.
		case SEARCH_SUCESS:
			if(msg.obj!=null){
				homeWorkBeansList=(List<HomeWorkLead>)msg.obj;
			}
			searchList.clear();
			if(mDownRefresh){
				exListView.onRefreshComplete();
				mDownRefresh=false;
			}
			Log.e(TAG, "-------SUCESS------Size------"+homeWorkBeansList.size());
			exListView.setAdapter(new HomwWorkAdpter(homeWorkBeansList));
			break;
		// Shows the filtered rows through the reused adapter, which now holds searchList itself by
		// reference.
		case MSG_WHAT_FOR_SEARCH:
			Log.e("----searchList--size---->", searchList.size()+"");
			if(hAdpter== null){
				hAdpter = new HomwWorkAdpter(searchList);
			}
			hAdpter.setgList(searchList);
			hAdpter.notifyDataSetChanged();
			exListView.setAdapter(hAdpter);
			break;
		// Takes an optional replacement row list from msg.obj, toggles the empty-data view, and
		// refreshes the shared adapter, creating it over that list on first use.
		case MSG_FOR_LOAD_IMAGE:
			ArrayList<HomeWorkLead> arrayList=(ArrayList<HomeWorkLead>) msg.obj;
			if(arrayList!=null){
		    homeWorkBeansList=arrayList;
			}
			if(homeWorkBeansList!=null&&homeWorkBeansList.size()>0){
				relaNullDateListe.setVisibility(View.GONE);
			}else{
				relaNullDateListe.setVisibility(View.VISIBLE);
			}
			if(hAdpter==null){
                hAdpter=new HomwWorkAdpter(arrayList);
				exListView.setAdapter(hAdpter);
			}
			Log.e(TAG, "mAdapter="+hAdpter+"--size-->"+homeWorkBeansList.size());
			if(homeWorkBeansList!=null){
				hAdpter.setgList(homeWorkBeansList);
			}
			hAdpter.notifyDataSetChanged();
			break;
		// On failure the rows on screen stay as they were; only the refresh indicator is closed.
		case SEARCH_FAIL:
			if(mDownRefresh){
				exListView.onRefreshComplete();
				mDownRefresh=false;
			}
			break;
		default:
			break;
		}
		return false;
	}



/**
 * Installs the handlers for row taps, the search toggle, search submit and pull-to-refresh. It
 * must run after initView, whose views it uses.
 */
void setListener(){
	   exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			
			// Row taps read from the full list unless a teacher filter currently has matches.
			// arg2-1 maps list position 1 to the first entry, and the row's class, course, teacher
			// and grade ids go to HomeworkHistory.
			if(homeWorkBeansList.size()==0||searchList.size()==0){
				startActivity(new Intent(HomeWorkLeadActivity.this, HomeworkHistory.class)
				.setFlags(1).putExtra("classId", homeWorkBeansList.get(arg2-1).getClassId())
				.putExtra("courseId", homeWorkBeansList.get(arg2-1).getCourseId())
				.putExtra("teacherId",homeWorkBeansList.get(arg2-1).getTeacherId())
				.putExtra("gradeId", homeWorkBeansList.get(arg2-1).getGradeId()));
			}else{
				startActivity(new Intent(HomeWorkLeadActivity.this, HomeworkHistory.class)
				.setFlags(1).putExtra("classId", searchList.get(arg2-1).getClassId())
				.putExtra("courseId", searchList.get(arg2-1).getCourseId())
				.putExtra("teacherId",searchList.get(arg2-1).getTeacherId())
				.putExtra("gradeId", searchList.get(arg2-1).getGradeId()));
			}
		}
	});
	   
	   // Opens the search box with an empty query by swapping the filter bar for the search
	   // layout.
	   butSuo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				edText.setText("");
				layout_Sp.setVisibility(View.GONE);
				layout_Se.setVisibility(View.VISIBLE);
			}
		});
	   
	   // Submits the teacher search: the filter bar comes back, and a non-empty query keeps the
	   // rows whose teacher name contains the trimmed text. A query of only spaces passes the
	   // emptiness check but trims to an empty string, which every name contains, so all rows
	   // match. With no match a toast shows and no message is sent.
	   layoutSuo.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			searchList.clear();
			layout_Sp.setVisibility(View.VISIBLE);
			layout_Se.setVisibility(View.GONE);
			if(!edText.getText().toString().equals("")){
				for(int i=0;i<homeWorkBeansList.size();i++){
					if(homeWorkBeansList.get(i).getTeacherName().contains(edText.getText().toString().trim())){
						searchList.add(homeWorkBeansList.get(i));	
					}
				}
				if(searchList.size()==0){
					Toast.makeText(getApplicationContext(), "没有此老师！", Toast.LENGTH_LONG).show();
					return;
				}
				handler.sendEmptyMessage(MSG_WHAT_FOR_SEARCH);
			}else{
				// An empty query sends SEARCH_SUCESS without a list, which restores the full rows.
				handler.sendEmptyMessage(SEARCH_SUCESS);
			}
		}
	
});
	   
	   // Pull-to-refresh repeats the unfiltered search, and mDownRefresh makes the result handler
	   // close the indicator.
	   exListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				Log.e(TAG, "------onRefresh----------");
				mDownRefresh=true;
				searchData(Integer.parseInt(sysVars.loginUser.getLoginId()),0,0,0);
			}
		});
	   exListView.setItemsCanFocus(true);

}



/**
 * Binds the views from homework_lead. The class label is the view with id tvversion, which
 * MyOnClickListener also matches to open the class popup.
 */
void initView(){
	relaNullDateListe=(RelativeLayout) findViewById(R.id.relaNullDateListe);
	exListView=(PullToRefreshListView) findViewById(R.id.hwork_hList);
	tvcourse=(TextView) findViewById(R.id.tvcourse);
	tvclass=(TextView) findViewById(R.id.tvversion);
	tvgrade=(TextView) findViewById(R.id.tvgrade);
	layout_Sp=(LinearLayout) findViewById(R.id.linelayoutsearch);
	layout_Se=(LinearLayout) findViewById(R.id.hlayout_s);
	butSuo=(Button) findViewById(R.id.hwork_suo);
	layoutSuo=(LinearLayout) findViewById(R.id.s_suo);
	edText=(EditText) findViewById(R.id.s_chas);
	
	tvcourse.setOnClickListener(new MyOnClickListener());
	tvclass.setOnClickListener(new MyOnClickListener());
	tvgrade.setOnClickListener(new MyOnClickListener());
}


/**
 * List adapter over a caller-supplied list that it keeps by reference. setgList swaps the list,
 * and callers then call notifyDataSetChanged.
 */
class HomwWorkAdpter extends BaseAdapter{
	List<HomeWorkLead> gList;
	LayoutInflater inflater;
	ViewHolder viewHolder;
	public HomwWorkAdpter(List<HomeWorkLead> list) {
		super();
		this.gList = list;
	}

	@Override
	public int getCount() {
		return gList.size();
	}
    
	public List<HomeWorkLead> getgList() {
		return gList;
	}

	public void setgList(List<HomeWorkLead> gList) {
		this.gList = gList;
	}

	@Override
	public Object getItem(int position) {
		return gList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses recycled rows through the ViewHolder stored in the view tag. The subject icon is
	 * picked by exact course name, and any other name falls back to the generic icon.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {	
		LayoutInflater inflater=LayoutInflater.from(getApplicationContext());
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.homework_lead_list, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.homework_name);
			holder.kemuText=(ImageView)convertView.findViewById(R.id.homework_kemu);
			holder.classNameText=(TextView)convertView.findViewById(R.id.homework_class);
			holder.taskSumText=(TextView)convertView.findViewById(R.id.homework_sum);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeWorkLead homeWorkBean=(HomeWorkLead)getItem(position);
		if(gList.size()>0){
			  Drawable drawable;
			  if("数学".equals(homeWorkBean.getCourse())){
				  drawable= getResources().getDrawable(R.drawable.homework_shuxue_icon);
			  }else if("语文".equals(homeWorkBean.getCourse())){
				  drawable= getResources().getDrawable(R.drawable.homework_yuwen_icon);
			  }else if("英语".equals(homeWorkBean.getCourse())){
				  drawable= getResources().getDrawable(R.drawable.homework_english_icon);
			  }else if("活动".equals(homeWorkBean.getCourse())){
				  drawable= getResources().getDrawable(R.drawable.homework_activity_icon);
			  }else if("美术".equals(homeWorkBean.getCourse())){
				  drawable= getResources().getDrawable(R.drawable.homework_art_icon);
			  }else{
				  drawable= getResources().getDrawable(R.drawable.homework_other_icon);
			  }
	          holder.kemuText.setImageDrawable(drawable);
	          holder.classNameText.setText(homeWorkBean.getClassName());
	          holder.taskSumText.setText(homeWorkBean.getTaskSum());
	          holder.nameText.setText(homeWorkBean.getTeacherName());
		}
		return convertView;
	}
	class ViewHolder{
		TextView nameText;
		TextView classNameText;
		TextView taskSumText;
		ImageView kemuText;
	}
  }

	/**
	 * Records which popup is opening in type before showing it, so onItemClick knows which label
	 * and menu a pick belongs to.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		    switch (v.getId()) {
		        case R.id.tvgrade:
		            type = 2;
		            showSpinWindow(tvgrade,gradeList);
		            break;
		        case R.id.tvcourse:
		            type = 0;
		            showSpinWindow(tvcourse,courseList);
		            break;	
		        case R.id.tvversion:
		            type = 1;
		            showSpinWindow(tvclass,classList);
		            break;	
		    }
		}
	}


}
