/*
 * Edits an already published teaching resource. It fills the form from a ResourceInfo and a list
 * of attached files passed in the intent, after grade names have been fetched from the web
 * service. It then saves the changes as either published or temporarily stored. The save request
 * and the FTP upload of the attached files are queued on one single-thread executor, so the upload
 * always starts after the metadata request has finished. Background results come back to the UI as
 * Message codes through the handler. Only the remark, the web address and the attached file list
 * stay editable on this screen.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChoiceClass;
import com.melritix.bean.ResourceInfo;
import com.melritix.bean.ResourceUploadify;
import com.melritix.constant.SysVars;
import com.melritix.dyq.CCTFTP.UploadStatus;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCTEditResourceActivity extends Activity implements CCTAbstractSpinerAdapter.IOnItemSelectListener {
	
    /**
     * Request code for the file picker.
     */
    private static final int CCT = 20;
    /**
     * Message codes sent to the handler; SUCCESS and FAIL also carry the action word in msg.obj.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int UPLOAD_SUCCESS = 3;
    private static final int UPLOAD_FAIL = 4;
    private static final int INIT_SUCCESS = 5;
    private static final int INIT_FAIL = 6;
    /**
     * Local paths of attached files; always kept in step with fileSizelist, so index i in both
     * lists is the same file.
     */
    private ArrayList<String> filelist = new ArrayList<String>();
    private ArrayList<String> fileSizelist = new ArrayList<String>();
    private ArrayList<ChoiceClass> mCourseList = new ArrayList<ChoiceClass>();
    public static final String COUNT_SELECTED = "COUNT_SELECTED";
    private ArrayList<ChoiceClass> mVersionList = new ArrayList<ChoiceClass>();
    private ArrayList<ChoiceClass> mGradeList = new ArrayList<ChoiceClass>();
    private ArrayList<ChoiceClass> mOriginList = new ArrayList<ChoiceClass>();
    private ArrayList<ChoiceClass> mAuthorityList = new ArrayList<ChoiceClass>();
    /**
     * Replaced in onCreate by the intent extra, which may be null.
     */
    private ArrayList<ResourceUploadify> arrayList = new ArrayList<ResourceUploadify>();
    private List<String> courseList = new ArrayList<String>();
    private List<String> versionList  = new ArrayList<String>();
    private List<String> gradeList  = new ArrayList<String>();
    private List<String> originList = new ArrayList<String>();
    private List<String> authorityList = new ArrayList<String>();
    private CCTSpinerPopWindow mSpinerPopWindow;// 下拉单
    private JSONObject jsonObjectResult;
    /**
     * Both savaResource and ftpUpload submit here, so their tasks run one at a time in submission
     * order.
     */
    private ExecutorService mUploadService = Executors.newSingleThreadExecutor();
    private boolean isUploading = false;
    private ResourceAdapter adapter;
    private SysVars mSysVars;
    /**
     * Set once in initResourceData, so every save from this screen uses the day the screen was
     * opened.
     */
    private String remotePath; // FTP资源上传路径
    /**
     * Which selector opened the popup: 0 course, 1 version, 2 grade, 3 origin, 4 authority; -1
     * until the first one opens.
     */
    private int type = -1;
    
    private ImageButton btnBack;
    private TextView tvtitle, tvuploadresource, tvcourse, tvgrade, tvversion, tvisOrigin, tvauthority;
    private Button btnRelease, btntemporary;
    private EditText edtitle, edcreator, edremark, edwebAddress;
    private ListView listResource;
    private ResourceInfo resourceInfo;
    private CCTFTP ftp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.cct_release_resource);
        
        // Both extras are read before initView and getData; initData checks resourceInfo for null
        // before using it.
        resourceInfo = (ResourceInfo)getIntent().getSerializableExtra("ResourceInfo");
        arrayList = (ArrayList<ResourceUploadify>)getIntent().getSerializableExtra("ResourceUploadifys");
        mSysVars = (SysVars) getApplication();
        // Views must be bound before getData, because its reply reaches initData through the
        // handler and writes into them.
        initView();
        getData();
        // Runs on the UI thread before any click can be handled, so remotePath is set before a
        // save or upload can read it.
        initResourceData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUploadService.shutdown();
    }

    private void initView() {
        btnBack = (ImageButton)findViewById(R.id.Back_button);
        tvcourse = (TextView)findViewById(R.id.tvcourse);
        tvgrade = (TextView)findViewById(R.id.tvgrade);
        tvversion = (TextView)findViewById(R.id.tvversion);
        tvisOrigin = (TextView)findViewById(R.id.tvisOrigin);
        tvauthority = (TextView)findViewById(R.id.tvauthority);
        tvuploadresource = (TextView)findViewById(R.id.tvuploadresource);
        tvtitle = (TextView)findViewById(R.id.tvtitle);
        
        edtitle = (EditText)findViewById(R.id.edtitle);
        edcreator = (EditText)findViewById(R.id.edcreator);
        edremark = (EditText)findViewById(R.id.edremark);
        edwebAddress = (EditText)findViewById(R.id.edwebAddress);
        
        listResource = (ListView)findViewById(R.id.listResource);
        btnRelease = (Button)findViewById(R.id.btnRelease);
        btntemporary = (Button)findViewById(R.id.btntemporary);
        
        btnBack.setOnClickListener(new MyOnClickListener());
        tvuploadresource.setOnClickListener(new MyOnClickListener());
        btnRelease.setOnClickListener(new MyOnClickListener());
        btntemporary.setOnClickListener(new MyOnClickListener());
        tvcourse.setOnClickListener(new MyOnClickListener());
        tvgrade.setOnClickListener(new MyOnClickListener());
        tvversion.setOnClickListener(new MyOnClickListener());
        tvisOrigin.setOnClickListener(new MyOnClickListener());
        tvauthority.setOnClickListener(new MyOnClickListener());
        
		// The fields that classify the resource are locked; a disabled view does not deliver its
		// click, so their selectors never open.
		tvcourse.setEnabled(false);
		tvgrade.setEnabled(false);
		tvversion.setEnabled(false);
		tvisOrigin.setEnabled(false);
		tvtitle.setEnabled(false);
		edtitle.setEnabled(false);
		edcreator.setEnabled(false);
		tvauthority.setEnabled(false);
    }

    private void savaResource(final int isTempStore){
    	final ArrayList<String> files = new ArrayList<String>(filelist);
    	DialogUtil.showProgressDialog(CCTEditResourceActivity.this, "正在发布"); 
    	mUploadService.execute(new Runnable(){
			@Override
			public void run() {
				// Each file becomes "name;name;size" and entries are joined by "#"; with a.mp4 and
				// b.jpg this gives "a.mp4;a.mp4;S1#b.jpg;b.jpg;S2", where S1 and S2 are whatever
				// CCTFileSizeUtil returns. No files gives "".
				String fileLists = "";
				if(files != null && files.size() >0){
					for(int i=0;i<files.size();i++){
						File file = new File(files.get(i));
						String strFormetFileSize = CCTFileSizeUtil.getAutoFileOrFilesSize(files.get(i));
						String filenames = file.getName();
						fileLists += filenames + ";" +	filenames + ";" + strFormetFileSize + "#";
					}
					// Drops the trailing "#" left by the last entry; this runs only when at least
					// one entry was added.
					fileLists = fileLists.substring(0, fileLists.length()-1);
				}
		        // Only the two editable fields are copied back into resourceInfo; every other
		        // value sent is the one that came in the intent.
		        resourceInfo.settRDescription(edremark.getText().toString());
		        resourceInfo.setMediaUrl(edwebAddress.getText().toString());
		        
		        Map<String, Object>map = new HashMap<String, Object>();

		        map.put("teachingResourceID", resourceInfo.getTeachingResourceID());
		        map.put("tRCaption", resourceInfo.gettRCaption());
		        map.put("tRDescription", resourceInfo.gettRDescription());
		        map.put("mediaUrl", resourceInfo.getMediaUrl());
		        map.put("isOrigin", resourceInfo.getIsOrigin());
		        map.put("originAuthor", resourceInfo.getOriginAuthor());
		        // The modifier is sent as the resource's creator.
		        map.put("modifier", resourceInfo.getCreator());
		        map.put("userID", resourceInfo.getUserID());
		        // Combined as grade~course~version; for example, IDs 3, 12 and 5 give "3~12~5".
		        map.put("optionIDList", resourceInfo.getGradeID() + "~" + resourceInfo.getCourseID() + "~" + resourceInfo.getbVersionID());
		        map.put("authorityID", resourceInfo.getAuthorityID());
		        map.put("schoolid", resourceInfo.getSchoolID());
		        map.put("fileList", fileLists);
		        map.put("filePath", remotePath);
		        map.put("integral", resourceInfo.getIntegral());	// 下载需要积分
		        map.put("isTempStore", isTempStore);				// 0：发布；1：暂存
		        // msg.obj holds the action word that the handler puts in front of its success or
		        // failure toast.
		        Message msg = handler.obtainMessage();
		        if(isTempStore == 0)
		        	msg.obj = "发布";
		        else
		        	msg.obj = "暂存";
		        try {
		        	JSONObject jsonObject = WebServiceJava.getResponse(map,"updateResourceById");
					// Only Status "0" counts as success; any other value, a missing key or a
					// non-String value (the cast throws) ends as FAIL.
					String status = (String)jsonObject.get("Status");
					if("0".equals(status)){
						msg.what = SUCCESS;
					}else{
						msg.what = FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = FAIL;
				}
				handler.sendMessage(msg);
				
			}
    	});			
    }
    
    private void showMessage(String msg){
    	Toast.makeText(CCTEditResourceActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    
    private void initData() {
    	if(resourceInfo != null){
    		edtitle.setText(resourceInfo.gettRCaption());
    		edcreator.setText(resourceInfo.getCreator());
    		edremark.setText(resourceInfo.gettRDescription());
    		edwebAddress.setText(resourceInfo.getMediaUrl());
    		tvtitle.setText("编辑资源");
			tvcourse.setText(resourceInfo.getCourseName());
			// Turns the stored grade ID into its display name by comparing it with each option's
			// value. If nothing matches, the label keeps its layout text.
			for(int i=0;i<mGradeList.size();i++){
				ChoiceClass entity = mGradeList.get(i);
				if(String.valueOf(resourceInfo.getGradeID()).equals(entity.getValue())){
					tvgrade.setText(entity.getKey());
				}
			}
			tvversion.setText(resourceInfo.getbVersionName());
			// 0 shows as reprint and any other value as original, the same meaning as the values
			// in mOriginList.
			if(resourceInfo.getIsOrigin() == 0){
				tvisOrigin.setText("转载");
			}else{
				tvisOrigin.setText("原创");
			}
			tvauthority.setText(resourceInfo.getAuthorityName());
			// Copies the incoming files into the parallel lists. The adapter is created here only
			// when there are files; otherwise onActivityResult creates it when the first file is
			// added.
			if(arrayList!=null&&arrayList.size()>0){
				for (int i = 0; i < arrayList.size(); i++) {
					ResourceUploadify entity = arrayList.get(i);
					filelist.add(entity.getOriginFile());
					fileSizelist.add(entity.getFileSize());
				}	
				adapter = new ResourceAdapter();
				listResource.setAdapter(adapter);
			}
    	}
	}

	private void getData(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String, Object>map = new HashMap<String, Object>();
		        map.put("userId", mSysVars.loginUser.getLoginId());
		        map.put("schoolId", mSysVars.loginUser.getSchoolID());
		        // The message is filled in on this worker thread and handled on the UI thread,
		        // after mGradeList is fully built.
		        Message msg = new Message();
		        try {
		        	JSONObject jsonObject = WebServiceJava.getResponse(map,"getCOMMONSP");
					String status = (String)jsonObject.get("Status");
					if("0".equals(status)){
						// The list is rebuilt with the "选择年级" prompt at index 0; checkData looks
						// for that same text to detect that no grade was chosen.
						mGradeList.clear();
				        ChoiceClass c1 = new ChoiceClass();
				        c1.setKey("选择年级");
				        c1.setValue("");
				        mGradeList.add(c1);
						msg.what = INIT_SUCCESS;
						jsonObjectResult = jsonObject;
				        // Reads the "deleteResource" array and keeps only the entries whose
				        // Hyperlink is "Grade", each keyed by NameCHS with TreeID as its value.
				        JSONArray array = jsonObject.getJSONArray("deleteResource");
						for(int i=0;i<array.length();i++){
							JSONObject obj=(JSONObject) array.opt(i);
							String hyperlink = obj.getString("Hyperlink");
					        if("Grade".equals(hyperlink)){
					            String optionName = obj.getString("NameCHS");
					            String optionID = obj.getString("TreeID");
					            ChoiceClass c = new ChoiceClass();
					            c.setKey(optionName);
					            c.setValue(optionID);
					            mGradeList.add(c);
					        }
						}
					}else{
						msg.what = INIT_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = INIT_FAIL;
				}
		        handler.sendMessage(msg);
			}
		}).start();
	}
    
	private void initResourceData() {
        // The origin options use value "0" for reprint and "1" for original, the codes that
        // initData reads from getIsOrigin.
        mOriginList.clear();
        originList.clear();
        ChoiceClass choiceClass = new ChoiceClass();
        choiceClass.setKey("转载");
        choiceClass.setValue("0");
        mOriginList.add(choiceClass);
        originList.add(choiceClass.getKey());
        ChoiceClass origin = new ChoiceClass();
        origin.setKey("原创");
        origin.setValue("1");
        mOriginList.add(origin);
        originList.add(origin.getKey());

        mAuthorityList.clear();
        authorityList.clear();
        // Builds a per-user, per-day folder: "/CCT_TEACHING_RESOURCE/<loginId>/<yyyyMMdd>/".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");        
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间        
        remotePath = "/CCT_TEACHING_RESOURCE/" + mSysVars.loginUser.getLoginId() + "/" + formatter.format(curDate) + "/";
        // i runs from 1 to 5, giving values "A001001" to "A001005" paired with school, district,
        // city, province and cloud visibility. The default branch is never reached.
        for(int i=1;i<6;i++){
        	ChoiceClass c = new ChoiceClass();
        	String strkey = "";
        	String strValue = "A00100" + i;
        	switch (i) {
			case 1:
				strkey = "全校公开";
				break;
			case 2:
				strkey = "全区公开";
				break;
			case 3:
				strkey = "全市公开";
				break;
			case 4:
				strkey = "全省公开";
				break;
			case 5:
				strkey = "云级公开";
				break;	
			default:
				break;
			}
        	c.setKey(strkey);
        	c.setValue(strValue);
            mAuthorityList.add(c);
            authorityList.add(c.getKey());
        }
	}
	/**数据验证**/
	private boolean checkData(){
		// Checks the labels in a fixed order against their prompt texts. The first one still
		// showing a prompt produces a toast and a false result.
		boolean success = false;
		
		if("选择年级".equals(tvgrade.getText().toString())){
			showMessage("请选择年级");
			
		}else if("选择科目".equals(tvcourse.getText().toString())){
			showMessage("请选择科目");
			
		}else if("选择版本".equals(tvversion.getText().toString())){
			showMessage("请选择版本");
			
		}else if("请选择".equals(tvisOrigin.getText().toString())){
			showMessage("请选择资源属性");
			
		}else if("请选择".equals(tvauthority.getText().toString())){
			showMessage("请选择观看权限");
			
		}else {
			success = true;
		}
		
		return success;
	}
	
	private void showSpinWindow(View v,List<String> list) {
		// A new popup is built on every open, sized to the anchor's width. The item tapped is
		// reported to onItemClick through this activity.
		mSpinerPopWindow = new CCTSpinerPopWindow(CCTEditResourceActivity.this);
		mSpinerPopWindow.refreshData(list, 0);
		mSpinerPopWindow.setItemListener(CCTEditResourceActivity.this);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAsDropDown(v);				
	}
    
	@Override
	public void onItemClick(int pos) {
		// Only the authority selector writes its choice back. pos indexes authorityList, which has
		// the same order as mAuthorityList.
		if(type == 4){
			tvauthority.setText(authorityList.get(pos));
		}
	}
	
    private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Back_button:
				finish();
				break;
			case R.id.tvgrade:
				// type is set before the popup opens, because onItemClick uses it to tell which
				// selector reported the tap.
				type = 2;
				showSpinWindow(tvgrade,gradeList);
				break;
			case R.id.tvcourse:
				type = 0;
				showSpinWindow(tvcourse,courseList);
				break;
			case R.id.tvversion:
				type = 1;
				showSpinWindow(tvversion,versionList);
				break;
			case R.id.tvisOrigin:
				type = 3;
				showSpinWindow(tvisOrigin,originList);
				break;
				
			case R.id.tvauthority:
				type = 4;
				showSpinWindow(tvauthority,authorityList);
				break;	
				
			case R.id.tvuploadresource:
				addResource();
				break;
				
			case R.id.btnRelease:
				// The save request is queued before the upload. On the single-thread executor the
				// upload waits for the save, and it runs whatever the save returned.
				if(checkData()){
					savaResource(0);
					ftpUpload();
				}

				break;
				
			case R.id.btntemporary:	
				if(checkData()){
					savaResource(1);
					ftpUpload();
				}

				break;
				
			default:
				break;	
			} 
			
		} 	
    }
    
    private class ResourceAdapter extends BaseAdapter{
    	private LayoutInflater inflater;

		@Override
		public int getCount() {
			return filelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return filelist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// The inflater is fetched again on each call; a recycled row reuses the child views
			// cached in its ViewHolder.
			inflater = LayoutInflater.from(CCTEditResourceActivity.this);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.cct_release_resource_item, null);
				holder.ivResourceIcon = (ImageView)convertView.findViewById(R.id.ivResourceIcon);
				holder.tvFilePath = (TextView)convertView.findViewById(R.id.tvFilePath);
				holder.imgDelete = (ImageView)convertView.findViewById(R.id.imgDelete);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String strResourcePath = filelist.get(position);			
			File file = new File(strResourcePath);
			String filenames = file.getName();
			
			// The row text is the file name followed by its size in brackets, read from the same
			// index in fileSizelist.
			String resourceName = filenames + "(" + fileSizelist.get(position) + ")";
        	String newfilename = filenames.toLowerCase();
        	// Matches the extension anywhere after the first character of the lowercased name. For
        	// example, "Lesson.MP4" gets the video icon, and ".mp4" alone gets the generic icon
        	// because indexOf returns 0.
        	if ((newfilename.indexOf(".mp4") > 0) || (newfilename.indexOf(".3gp") > 0) || (newfilename.indexOf(".swf") > 0)) {
        		holder.ivResourceIcon.setImageResource(R.drawable.cct_total_online_icon);
			}else if ((newfilename.indexOf(".png") > 0) || (newfilename.indexOf(".jpg") > 0) || (newfilename.indexOf(".bmp") > 0) || (newfilename.indexOf(".gif") > 0)) {
				holder.ivResourceIcon.setImageResource(R.drawable.cct_release_resource_file_img);
			}else{
				holder.ivResourceIcon.setImageResource(R.drawable.cct_release_resource_file_icon);
			}
			
			holder.tvFilePath.setText(resourceName);
			
			final int index = position;
			// The listener is bound again on every getView, so after notifyDataSetChanged each row
			// removes its current position from both lists together.
			holder.imgDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					filelist.remove(index);
					fileSizelist.remove(index);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
    }
    
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_SUCCESS:
                DialogUtil.cancelProgressDialog();               
                // Copies the display names in order, so a position in gradeList is the same
                // position in mGradeList.
                if (mGradeList != null && mGradeList.size() > 0) {
                    for (int i = 0; i < mGradeList.size(); i++) {
                        gradeList.add(mGradeList.get(i).getKey());
                    }
                }
                // Fills the form only after the grade options exist, because initData needs them
                // to show the grade name.
                initData();
                break;
            case INIT_FAIL:
                DialogUtil.cancelProgressDialog();
                break;                
			// Upload results end here with no visible effect; only the metadata save shows a
			// toast.
			case UPLOAD_SUCCESS:				
				break;
				
			case UPLOAD_FAIL:

				break;
			case SUCCESS:
				DialogUtil.cancelProgressDialog();
				showMessage(msg.obj + "成功!");
				break;
			case FAIL:
				DialogUtil.cancelProgressDialog();
				showMessage(msg.obj + "失败!");	
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which this
			// anonymous instance does not override.
			return false;
		}
		
	});
    
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder{
		ImageView ivResourceIcon;
		TextView tvFilePath;
		ImageView imgDelete;
	}
	
    /** 上传媒体数据到FTP **/
    private synchronized void ftpUpload() {
        // synchronized covers only this flag and the submit; the upload itself runs later on the
        // executor thread.
        isUploading = true;
        final ArrayList<String> files = new ArrayList<String>(filelist);
        mUploadService.execute(new Runnable() {//使用execute()提交任务
            @Override
            public void run() {
                // Server address, account, password and port come from string resources; a
                // non-numeric port throws here, before the try block.
                String serverip = getResources().getString(R.string.ftp_server_iP);
                String userid = getResources().getString(R.string.ftp_userid);
                String pwd = getResources().getString(R.string.ftp_password);
                int port = Integer.parseInt(getResources().getString(R.string.port));
                UploadStatus status = UploadStatus.Upload_New_File_Success;
                Message msg = handler.obtainMessage();
                CCTFTP myFtp = new CCTFTP();
                try {
                    myFtp.connect(serverip, port, userid, pwd);
                    // Each file goes to remotePath plus its own name. status is overwritten on
                    // every pass, so only the last file's result is checked.
                    for(int i=0;i<files.size();i++){
                    	File f = new File(files.get(i));
            			status = myFtp.upload(files.get(i), remotePath + f.getName());
                    }
                    // With no files the initial success status remains, so the result is
                    // UPLOAD_SUCCESS. If the last file's status is anything else, msg.what stays 0
                    // and the handler's default case ignores it.
                    if (status == UploadStatus.Upload_New_File_Success) {
                        msg.what = UPLOAD_SUCCESS;
                    }
                    isUploading = false; // 是否正在上传数据
                } catch (Exception e) {
                    // Any exception from connecting or uploading ends as UPLOAD_FAIL, and the flag
                    // is still cleared.
                    status = UploadStatus.Upload_New_File_Failed;
                    msg.what = UPLOAD_FAIL;
                    isUploading = false; // 是否正在上传数据
                }
                handler.sendMessage(msg);
            }
        });
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// resultCode is not checked; any returned Intent with request code CCT adds the path in its
		// "fujian" extra.
		switch (requestCode) {		
		case CCT: //文件
			if(data != null){
				String path = "";
				path = data.getStringExtra("fujian");
				filelist.add(path);
				// The size is worked out once, when the file is added, and stored at the same
				// index as the path.
				fileSizelist.add(CCTFileSizeUtil.getAutoFileOrFilesSize(path));
				
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new ResourceAdapter();
					listResource.setAdapter(adapter);
				}		
			}	
			break;
		}
	}
	
    /** 添加文件 **/
    private void addResource() {
        Intent intent = new Intent(CCTEditResourceActivity.this, FileManagerActivity.class);
        // Passes the current file count to the picker under COUNT_SELECTED; the result comes back
        // to onActivityResult under request code CCT.
        intent.putExtra(COUNT_SELECTED, filelist.size());
        startActivityForResult(intent, CCT);
    }
}
