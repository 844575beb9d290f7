/*
 * Shows the details of one teaching resource passed in through the launching Intent, and lets the
 * user act on it. onCreate reads the ResourceInfo, a status flag, an admin flag and the list of
 * attached files. It then fires a type-4 operationResource call, fills the views in initView and
 * builds one table row per attached file in initResourceUploadify. Each network call runs on its
 * own new Thread and reports back to mHandler with a what code; the handler updates counters,
 * shows toasts, shows a loaded image, or returns the ResourceInfo with result code 99 and
 * finishes. The fields result, bitmap and tappedCounterRow are shared between those threads and
 * the handler, so each reply is read against whatever the latest tap set.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ResourceInfo;
import com.melritix.bean.ResourceUploadify;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源详情
 */
public class CCTDetailedActivity  extends Activity {
	/**
	 * Filled once from resourceInfo in initView; tvVideoshouc, tvFileshouc and tvFiledownload are
	 * written again by mHandler when a counter reply arrives.
	 */
	private TextView tvStatue,tvTRCaption,tvCreator,tvUserUnit,tvTRDescription,
	tvAuthorityName,tvMediaUrl,tvCourseName,tvVideoshouc,
	tvFileshouc,tvFiledownload;
	
	private ImageButton btnBack;
	private RelativeLayout realCourseColour;
	/**无缓存的视频播放父布局*/
	private FrameLayout mFullscreenContainer;
	/**带缓存的视频播放父布局*/
	private RelativeLayout mContentView;
	/**
	 * Sections that initView switches: relaNotThroung for unreviewed or rejected resources,
	 * relaVideo for the play counter, relaFile for the favorite and download counters, and
	 * reAdmin, shown only to admins when statusFlag is 8.
	 */
	private RelativeLayout relaNotThroung,relaVideo,relaFile,reAdmin,
	relFiledownload,relFileshouc;
	/**
	 * Receives one row per attached file from initResourceUploadify.
	 */
	private TableLayout tbResourceUploadify;
	private Button verify,refuse;
	/**
	 * Replaced in onCreate by the Intent extra, so this empty list only exists before onCreate
	 * runs.
	 */
	private ArrayList<ResourceUploadify> arrayList = new ArrayList<ResourceUploadify>();
	/**
	 * Set on a tap before the request starts, so if a second tap comes before the first reply, the
	 * first reply is written into the row chosen by the second tap.
	 */
	private int tappedCounterRow = 0;
	private final Handler handler = new Handler();
	/**
	 * Never reassigned in this class, so every counter request sends an empty upload id.
	 */
	private String uploadifyID = "";
	/**
	 * Set on a worker thread from the last operationResource reply; reset to 0 when the reply
	 * array is empty, and left unchanged when Status is not "0" or the call throws.
	 */
	private int result = 0;
	private ImageView imgFile,ivYuanchuang; 
	private SysVars sysVars;
	private ResourceInfo resourceInfo;
	/**
	 * Missing extra gives 0; initView also reads the value 2 to show the rejected label.
	 */
	private int statusFlag = 0;//标志位(3表示待审核 8表示审核)
	/**
	 * Written by the getBitMap worker and read by mHandler on IMG_SUCCESS; a later image load
	 * overwrites it.
	 */
	private Bitmap bitmap = null;
	//成功
	private static final int OPERATION_SUCCESS = 1;
	//失败
	private static final int OPERATION_FAIL = 2;
	//下载成功
	private static final int DOWNLOAD_SUCCESS = 3;
	//下载失败
	private static final int DOWNLOAD_FAIL = 4;
	//审核通过消息
	private static final int VERIFY_SUCCESS = 5;
	//拒绝通过
	private static final int REFUSE_SUCCESS = 6;
	//失败
    private static final int FAIL = 7;
    //图片成功
    private static final int IMG_SUCCESS = 8;
    //图片失败
    private static final int IMG_FAIL = 9;
	//是否为管理员
	boolean isAdmin;

	/**
	 * Order matters: the extras must be read before initView, which dereferences resourceInfo in
	 * many places, and rows added by initResourceUploadify go into the table that initView looks
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //隐藏标题栏，获得更多空间
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature on the line above has to come before this call, because Android
		// rejects window features once content has been added.
		setContentView(R.layout.cct_search_detailed);
		//----------得到系统变量------------
        sysVars = (SysVars)getApplicationContext();
		//-------------接收从个人云过来的数据--------------
		resourceInfo = (ResourceInfo)getIntent().getSerializableExtra("ResourceInfo");
		statusFlag = getIntent().getIntExtra("statusFlag", 0);
		// This list comes from the caller and may be null; initResourceUploadify, ftpDownUpload
		// and initView check for that.
		arrayList = (ArrayList<ResourceUploadify>) getIntent().getSerializableExtra("ResourceUploadifys");
		// Only consulted in initView when statusFlag is 8.
		isAdmin = getIntent().getBooleanExtra("isAdmin", false);
		//--------------加载接口(查看资源)-------
		operationResource(resourceInfo.getTeachingResourceID(), "", 4);
		//--------------加载视频和文件播放次数--------
		initView();
		initResourceUploadify();
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView() {
		tvStatue = (TextView)findViewById(R.id.tvStatue);
		tvTRCaption = (TextView)findViewById(R.id.tvTRCaption);
		tvCreator = (TextView)findViewById(R.id.tvCreator);
		tvUserUnit = (TextView)findViewById(R.id.tvUserUnit);
		tvTRDescription = (TextView)findViewById(R.id.tvTRDescription);
		tvAuthorityName = (TextView)findViewById(R.id.tvAuthorityName);
		tvMediaUrl = (TextView)findViewById(R.id.tvMediaUrl);
		tvCourseName = (TextView)findViewById(R.id.tvCourseName);
		realCourseColour = (RelativeLayout)findViewById(R.id.realCourseColour);
		btnBack = (ImageButton)findViewById(R.id.Back_button);
		tbResourceUploadify = (TableLayout)findViewById(R.id.tbResourceUploadify);
		relaNotThroung = (RelativeLayout) findViewById(R.id.relaNotThroung);
		relaVideo = (RelativeLayout)findViewById(R.id.relaVideo);
		relaFile = (RelativeLayout)findViewById(R.id.relaFile);
		reAdmin = (RelativeLayout)findViewById(R.id.admin);
		relFiledownload = (RelativeLayout)findViewById(R.id.relFiledownload);
		relFileshouc = (RelativeLayout)findViewById(R.id.relFileshouc);
		tvVideoshouc = (TextView)findViewById(R.id.tvVideoshouc);
		tvFileshouc = (TextView)findViewById(R.id.tvFileshouc);
		tvFiledownload = (TextView)findViewById(R.id.tvFiledownload);
		verify = (Button)findViewById(R.id.verify);
		refuse = (Button)findViewById(R.id.refuse);
		imgFile = (ImageView)findViewById(R.id.imgFile);
		ivYuanchuang = (ImageView)findViewById(R.id.ivYuanchuang);
		relaVideo.setOnClickListener(new MyOnClickListener());
		relFileshouc.setOnClickListener(new MyOnClickListener());
		relFiledownload.setOnClickListener(new MyOnClickListener());
		mFullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		//获取id
	    mContentView = (RelativeLayout) findViewById(R.id.main_content);
		//--------------审核（通过）------------------
		verify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyResource() ;
			}
		});
		//--------------审核（拒绝）------------------
		refuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refuseResource();
			}
		});
		//--------------返回-----------
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Course name, version name and caption are joined with no separator between them.
		tvTRCaption.setText(resourceInfo.getCourseName() + resourceInfo.getbVersionName() + resourceInfo.gettRCaption());
		tvCreator.setText("上传：" + resourceInfo.getOriginAuthor());
		tvUserUnit.setText("单位：" + resourceInfo.getUserUnit());
		// The description must not be null here; an empty string shows a placeholder text instead.
		tvTRDescription.setText(resourceInfo.gettRDescription().equals("")?"暂无说明":resourceInfo.gettRDescription());
		tvAuthorityName.setText(resourceInfo.getAuthorityName());
		tvMediaUrl.setText(resourceInfo.getMediaUrl());
		tvCourseName.setText(resourceInfo.getCourseName());
		// Compared with "red" and "blue" below; any other non-null value, including an empty one,
		// picks the green icons.
		String courseColor = resourceInfo.getCourseColour();
		//----------根据资源类型分类----------
		switch (resourceInfo.getFileType()) {
		//文件类型
		case 1:
			// All four file-type branches share this rule: status "未审核" or "未通过" shows only
			// relaNotThroung, and any other status shows the counter section for that type.
			if (resourceInfo.getStatus().equals("未审核") || resourceInfo.getStatus().equals("未通过")) {
				relaNotThroung.setVisibility(View.VISIBLE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.GONE);
			} else {
				relaNotThroung.setVisibility(View.GONE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.VISIBLE);
				if (String.valueOf(resourceInfo.getTotalFavorites())!= null) {
					tvFileshouc.setText(String.valueOf(resourceInfo.getTotalFavorites()));
				} else {
					tvFileshouc.setVisibility(View.GONE);
				}
				if (String.valueOf(resourceInfo.getTotalDownload())!= null) {
					tvFiledownload.setText(String.valueOf(resourceInfo.getTotalDownload()));
				} else {
					tvFiledownload.setVisibility(View.GONE);
				}
			}
			// File resources never show a preview image.
			imgFile.setVisibility(View.GONE);
			break;
		//图片类型
		case 2:
			if (resourceInfo.getStatus().equals("未审核") || resourceInfo.getStatus().equals("未通过")) {
				relaNotThroung.setVisibility(View.VISIBLE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.GONE);
			} else {
				relaNotThroung.setVisibility(View.GONE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.VISIBLE);
				if (String.valueOf(resourceInfo.getTotalFavorites())!= null) {
					tvFileshouc.setText(String.valueOf(resourceInfo.getTotalFavorites()));
				} else {
					tvFileshouc.setVisibility(View.GONE);
				}
				if (String.valueOf(resourceInfo.getTotalDownload())!= null) {
					tvFiledownload.setText(String.valueOf(resourceInfo.getTotalDownload()));
				} else {
					tvFiledownload.setVisibility(View.GONE);
				}
			}
			// Image resources preview the first attached file; getBitMap makes imgFile visible
			// only after the bitmap arrives.
			if (arrayList != null && arrayList.size() > 0) {
				getBitMap("http://203.0.113.10:8081/" + arrayList.get(0).getNewFile());
			}
			break;
		//视频类型
		case 3:
			if (resourceInfo.getStatus().equals("未审核") || resourceInfo.getStatus().equals("未通过")) {
				relaNotThroung.setVisibility(View.VISIBLE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.GONE);
			} else {
				relaNotThroung.setVisibility(View.GONE);
				relaVideo.setVisibility(View.VISIBLE);
				relaFile.setVisibility(View.GONE);
				if (String.valueOf(resourceInfo.getTotalOnlinePlay())!= null) {
					tvVideoshouc.setText(String.valueOf(resourceInfo.getTotalOnlinePlay()));
				} else {
					tvVideoshouc.setVisibility(View.GONE);
				}
			}
			// Video resources store the first file's URL as the tag of imgFile, so a tap on
			// imgFile opens CCTVideoViewActivity with that URL.
			if (arrayList != null && arrayList.size() > 0) {
				imgFile.setTag("http://203.0.113.10:8081/" + arrayList.get(0).getNewFile());
				imgFile.setOnClickListener(new MyOnClickListener());
			}
			break;
		// Unknown file types get the file layout, but imgFile keeps the visibility set in the
		// layout.
		default:
			if (resourceInfo.getStatus().equals("未审核") || resourceInfo.getStatus().equals("未通过")) {
				relaNotThroung.setVisibility(View.VISIBLE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.GONE);
			} else {
				relaNotThroung.setVisibility(View.GONE);
				relaVideo.setVisibility(View.GONE);
				relaFile.setVisibility(View.VISIBLE);
				if (String.valueOf(resourceInfo.getTotalFavorites())!= null) {
					tvFileshouc.setText(String.valueOf(resourceInfo.getTotalFavorites()));
				} else {
					tvFileshouc.setVisibility(View.GONE);
				}
				if (String.valueOf(resourceInfo.getTotalDownload())!= null) {
					tvFiledownload.setText(String.valueOf(resourceInfo.getTotalDownload()));
				} else {
					tvFiledownload.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Runs after the file-type switch, so it overrides relaNotThroung: admins see the review
		// section instead, and everyone else sees the not-through section whatever the status text
		// is.
		if (statusFlag == 8) {
			if (isAdmin) {
				reAdmin.setVisibility(View.VISIBLE);
				relaNotThroung.setVisibility(View.GONE);
			} else {
				reAdmin.setVisibility(View.GONE);
				relaNotThroung.setVisibility(View.VISIBLE);
			}
		}
		// Only 3 and 2 change tvStatue; 8 and any other value keep the layout's text.
		if (statusFlag == 3) {
			tvStatue.setText("待审核");
		} else if (statusFlag == 2) {
			tvStatue.setText("未通过");
		}
		// Any value other than 1 hides the original-work badge.
		if (resourceInfo.getIsOrigin() != 1) {
			ivYuanchuang.setVisibility(View.GONE);
		}
		//----------课程颜色分类-------------
		if(courseColor.equals("red")){
			// Each colour uses the same type-to-icon mapping, and unknown types fall back to the
			// file icon.
			switch(resourceInfo.getFileType()){
			//文件类型
			case 1:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
				break;
		    //图片类型
			case 2:
				realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_red);
				break;
				//视频类型
			case 3:
				realCourseColour.setBackgroundResource(R.drawable.cct_video_icon_red);
				break;
			default:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_red);
				break;
			}
		}else if(courseColor.equals("blue")){
			switch(resourceInfo.getFileType()){
			//文件类型
			case 1:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
				break;
				//图片类型
			case 2:
				realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_blue);
				break;
				//视频类型
			case 3:
				realCourseColour.setBackgroundResource(R.drawable.cct_voideo_icon_blue);
				break;
			default:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_blue);
				break;
			}
		}else{
			switch(resourceInfo.getFileType()){
			//文件类型
			case 1:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_green);
				break;
				//图片类型
			case 2:
				realCourseColour.setBackgroundResource(R.drawable.cct_img_icon_green);
				break;
				//视频类型
			case 3:
				realCourseColour.setBackgroundResource(R.drawable.cct_video_icon_green);
				break;
			default:
				realCourseColour.setBackgroundResource(R.drawable.cct_file_icon_green);
				break;
			}
		}
	}
	
	/**
	 * 初始化上传的资源
	 */
	private void initResourceUploadify() {
		// A null or empty list adds no rows.
		if(arrayList != null && arrayList.size() > 0){
			for(int i= 0; i < arrayList.size(); i++){
				TableRow row = new TableRow(this);
				ImageView ivNewFile = new ImageView(this);
				TextView tvNewFile = new TextView(this);
				final ResourceUploadify entity = arrayList.get(i);
				// Lower-cased once so the extension tests ignore case; the value is captured for
				// the row's click handler below.
				final String newfilename=entity.getNewFile().toLowerCase();
				// indexOf(...) > 0 matches the extension anywhere after the first character, not
				// only at the end: for "a.mp4.txt" indexOf gives 1, so the file counts as video,
				// while a name that starts with ".mp4" gives 0 and does not.
				if (newfilename.indexOf(".mp4")>0 || newfilename.indexOf(".3gp")>0 || newfilename.indexOf(".swf")>0) {
					ivNewFile.setImageResource(R.drawable.cct_total_online_icon);
				} else if (newfilename.indexOf(".png")>0 || newfilename.indexOf(".jpg")>0 || newfilename.indexOf(".bmp")>0 || newfilename.indexOf(".gif")>0) {
					ivNewFile.setImageResource(R.drawable.cct_release_resource_file_img);
				} else {
					ivNewFile.setImageResource(R.drawable.cct_release_resource_file_icon);
				}
				// Row text is the origin name followed by the size in parentheses; origin "a.doc"
				// with size "3" shows "a.doc(3)".
				tvNewFile.setText(entity.getOriginFile() + "(" + entity.getFileSize() + ")");
				tvNewFile.setOnClickListener(new OnClickListener() {
					//-----------文件的文字点击事件-------
					@Override
					public void onClick(View arg0) {
						// Tapping a row repeats the same extension tests: a video row points
						// imgFile at that file and makes it open the player, an image row reloads
						// imgFile through getBitMap, and any other row only clears the click
						// handler on imgFile.
						if (newfilename.indexOf(".mp4")>0 || newfilename.indexOf(".3gp")>0 || newfilename.indexOf(".swf")>0) {
							imgFile.setImageResource(R.drawable.cct_detailed_video_icon);
							imgFile.setTag("http://203.0.113.10:8081/" + entity.getNewFile());
							imgFile.setOnClickListener(new MyOnClickListener());
						} else if (newfilename.indexOf(".png")>0 || newfilename.indexOf(".jpg")>0 || newfilename.indexOf(".bmp")>0 || newfilename.indexOf(".gif")>0) {
							// Hidden until IMG_SUCCESS makes it visible with the new bitmap; the
							// listener is removed so a tap on the picture does not start the video
							// player.
							imgFile.setVisibility(View.GONE);
							imgFile.setOnClickListener(null);
							//--------------图片显示-------------------
							getBitMap("http://203.0.113.10:8081/" + entity.getNewFile());
						} else {
							imgFile.setOnClickListener(null);
						}
					}
				});	
				row.addView(ivNewFile);
				row.addView(tvNewFile);
				// Rows are appended in list order.
				tbResourceUploadify.addView(row);
			}
		}
	}
	
	/**
	 * 调用webservice
	 * 资源图下载和教研  
	 */
	private void operationResource(final String teachingResourceID,final String uploadifyID,final int type) {
		// Runs on a new thread. The first element of the reply array holds a "result" count, which
		// is stored in the shared result field before OPERATION_SUCCESS is posted. type is 4 for
		// the call in onCreate, 3 for play and favorite taps, and 2 for the download tap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg  = new Message();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("resourceId", teachingResourceID);//资源ID
				map.put("userId", sysVars.loginUser.getLoginId());//用户ID
				map.put("uploadifyID", uploadifyID);//上传文件ID
				map.put("type", type);// 操作类型
				try {
					JSONObject object = WebServiceJava.getResponse(map, "operationResource");
					// Status is cast to String, so a numeric Status throws ClassCastException,
					// which the catch below turns into OPERATION_FAIL.
					String status = (String)object.get("Status");
					if("0".equals(status)){
						JSONArray jsonArray = object.getJSONArray("operationResource");
						if(jsonArray != null && jsonArray.length() > 0){
							JSONObject obj = (JSONObject) jsonArray.opt(0);
							// Parsed from the value's string form, so "5" and 5 both give 5; a
							// non-numeric value throws before the assignment, leaves result
							// unchanged and ends as OPERATION_FAIL.
							result = Integer.parseInt(obj.get("result").toString());
							msg.what = OPERATION_SUCCESS;
						} else {
							result = 0;
							msg.what = OPERATION_FAIL;
						}
					}else {
						msg.what = OPERATION_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = OPERATION_FAIL;
				}
				// Reached on each path, so mHandler gets one message per call; mHandler has no
				// case for OPERATION_FAIL, so a failed call leaves the counters as they were.
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 资源文件下载
	 */
	private void ftpDownUpload() {
		// Connects once with FTP settings read from string resources, then downloads each attached
		// file of type 1 or 2, in list order, into the root of external storage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serverip = getResources().getString(R.string.ftp_server_iP); 
		        String userid = getResources().getString(R.string.ftp_userid);
		        String pwd = getResources().getString(R.string.ftp_password);
		        // Parsed before the try block below, so a non-numeric port resource is not caught
		        // there.
		        int port = Integer.parseInt(getResources().getString(R.string.port));
		        // The status starts as success, so files whose type is neither 1 nor 2 are skipped
		        // and still end in DOWNLOAD_SUCCESS. A failed file stops the loop and decides the
		        // final message.
		        CCTFTP.DownloadStatus status = CCTFTP.DownloadStatus.Download_New_Success;
		        // Stays null when no storage is mounted; sdDir.toString() in the loop then throws,
		        // and the catch turns that into a failed download.
		        File sdDir = null; 
		        //判断是否有内置sd卡
				boolean sdCardExist = Environment.getExternalStorageState()   
				                    .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
				if(sdCardExist){                               
				    sdDir = Environment.getExternalStorageDirectory();//获取根目录 
				}
		        // One Message is filled and sent once on each path; the early return in the
		        // empty-list branch stops it from being sent a second time at the end.
		        final Message msg = new Message();
		    	CCTFTP myFtp = new CCTFTP();
			    try {
			    	myFtp.connect(serverip, port, userid, pwd);
			    	if (arrayList!=null && arrayList.size() > 0) {
			    		for(int i = 0;i<arrayList.size();i++){
			    			ResourceUploadify entity = arrayList.get(i);
			    			//---------------下载文件-------------------
			    			if (entity.getFileType()==1 || entity.getFileType()==2) {
			    				status = myFtp.download(entity.getNewFile(), sdDir.toString(), "P");
			    				// Stops at the first failed file, so the files after it are not
			    				// attempted.
			    				if (status == CCTFTP.DownloadStatus.Download_New_Failed) {
			    					break;
			    				}
			    			}
			    		}
			    	} else {
			    		msg.what = DOWNLOAD_FAIL;
			    		msg.obj = "没有资料要下载";
			    		mHandler.sendMessage(msg);
			    		return;
			    	}
				} catch (Exception e) {
					// Connection errors and any exception inside the loop both count as a failed
					// download.
					status = CCTFTP.DownloadStatus.Download_New_Failed;
				}
		        if(status==CCTFTP.DownloadStatus.Download_New_Failed){
		        	msg.what = DOWNLOAD_FAIL;
		        	msg.obj = "下载失败";
		        } else {
		        	msg.what = DOWNLOAD_SUCCESS;
		        }
		        mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取当前安卓系统的版本号
	 * @return
	 */
	public static int getPhoneAndroidSDK() {
        // Build.VERSION.SDK is the API level as a string: "19" parses to 19, and a non-numeric
        // string leaves 0.
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
	}
	
	/**
	 * 接受消息处理
	 */
	private android.os.Handler mHandler = new android.os.Handler(new android.os.Handler.Callback() {
		
		// Every what code posted by the worker threads arrives here; OPERATION_FAIL and IMG_FAIL
		// have no case, so those messages change nothing on screen. Returning false lets the
		// Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			//-----------资源图下载和教研-----------
			case OPERATION_SUCCESS:
				// tappedCounterRow records which counter row was tapped last (1 video plays,
				// 2 favorites, 3 downloads), and result holds the count the web service sent
				// back, so each reply is written into the matching text view. tappedCounterRow
				// stays 0 for the "view" call made in onCreate, so that reply changes no counter.
				switch(tappedCounterRow) {
				case 1:
					tvVideoshouc.setText(String.valueOf(result));
					break;
				case 2:
					tvFileshouc.setText(String.valueOf(result));
					break;
				case 3:
					tvFiledownload.setText(String.valueOf(result));
					break;
				default:
					break;
				}
				break;
			//资源文件下载
			case DOWNLOAD_SUCCESS:
				Toast.makeText(CCTDetailedActivity.this, "下载成功!", Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_FAIL:
				// Both DOWNLOAD_FAIL paths in ftpDownUpload set msg.obj to a message text.
				Toast.makeText(CCTDetailedActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			//审核通过
			case VERIFY_SUCCESS:
				Toast.makeText(CCTDetailedActivity.this, "审核已通过",  Toast.LENGTH_LONG).show();
				// Both review outcomes return code 99 with the ResourceInfo received in onCreate,
				// then close the screen.
				Intent data=new Intent();
				data.putExtra("ResourceInfo", resourceInfo);
				setResult(99, data);
				finish();
				break;
			//拒绝通过
		    case REFUSE_SUCCESS:
		    	Toast.makeText(CCTDetailedActivity.this,"拒绝通过" , Toast.LENGTH_LONG).show();
		    	Intent data1=new Intent();
				data1.putExtra("ResourceInfo", resourceInfo);
				setResult(99, data1);
				finish();
		    	break;
			//审核失败
			case FAIL:
				Toast.makeText(CCTDetailedActivity.this, "审核失败",  Toast.LENGTH_LONG).show();
				break;
			//图片下载
			case IMG_SUCCESS:
				imgFile.setVisibility(View.VISIBLE);
				// Rounds the corners with radius 10 on the bitmap last written by getBitMap.
				imgFile.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0F));
			}
			return false;
		}
	});
	
	/**
	 * @ClassName: MyOnClickListener
	 * @Description: 内部监听器
	 */
	private class MyOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// One listener class serves imgFile and the three counter rows, and picks its action
			// by view id.
			switch (v.getId()) {
			case R.id.imgFile:
				Intent intent = new Intent(CCTDetailedActivity.this,
						CCTVideoViewActivity.class);
				// The tag holds the URL string set in initView or by a tap on a video row.
				intent.setData(Uri.parse((String) v.getTag()));
				startActivity(intent);
				break;
			case R.id.relaVideo:
				// Video play and favorite taps both send operation type 3; only tappedCounterRow
				// decides which counter shows the result.
				tappedCounterRow = 1;
				operationResource(resourceInfo.getTeachingResourceID(), uploadifyID, 3);
				break;
			case R.id.relFileshouc:
				tappedCounterRow = 2;
				operationResource(resourceInfo.getTeachingResourceID(), uploadifyID, 3);
				break;
			case R.id.relFiledownload:
				tappedCounterRow = 3;
				// Type 2 records the download while ftpDownUpload starts in parallel; the two
				// threads report separately, one as a counter update and one as a toast.
				operationResource(resourceInfo.getTeachingResourceID(), uploadifyID, 2);
				ftpDownUpload();
				break;
			}
		}
	}
	
	/**
	 * 点击审核调用WEBSERVICE
	 */
	public void verifyResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userID", sysVars.loginUser.getLoginId());
				map.put("resourceId", resourceInfo.getTeachingResourceID());
				map.put("type", 3); // 3：审核通过；4：审核不通过
				// getResponse is called outside the try, so only JSON errors in reading the reply
				// reach the catch.
				JSONObject object = WebServiceJava.getResponse(map, "verifyResource");
				try {
					// A Status of 0 means the call itself worked; result 1 inside the first array
					// element means the review was applied. Anything else, including a
					// JSONException, is reported as FAIL.
					if (object.getInt("Status") == 0) {
						JSONArray jsonArray = object.getJSONArray("verifyResource");
						JSONObject json = jsonArray.getJSONObject(0);
						if (json.getInt("result") == 1) {
							mHandler.sendEmptyMessage(VERIFY_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}

	/**
	 * 点击拒绝调用WEBSERVICE
	 */
	public void refuseResource() {
		// Same service and reply shape as verifyResource; only type 4 and the REFUSE_SUCCESS code
		// differ.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userID", sysVars.loginUser.getLoginId());
				map.put("resourceId", resourceInfo.getTeachingResourceID());
				map.put("type", 4); // 3：审核通过；4：审核不通过
				JSONObject object = WebServiceJava.getResponse(map, "verifyResource");
				try {
					if (object.getInt("Status") == 0) {
						JSONArray jsonArray = object.getJSONArray("verifyResource");
						JSONObject json = jsonArray.getJSONObject(0);
						if (json.getInt("result") == 1) {
							mHandler.sendEmptyMessage(REFUSE_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * 图片网络加载
	 */
	public void getBitMap(final String url) {
		//开启一个线程用于联网
		new Thread(new Runnable(){
		    // Fetches the URL on a new thread and decodes it; decodeStream returns null for data
		    // it cannot decode, and IMG_SUCCESS is still posted in that case.
		    @Override
			public void run() {
		    	HttpURLConnection conn = null;
		    	InputStream is = null;
		    	try {
		        	//把传过来的路径转换成URL
		        	URL myFileUrl = new URL(url);
		        	//获取连接
		        	conn = (HttpURLConnection) myFileUrl.openConnection();
		        	//允许读取输入
		        	conn.setDoInput(true);
		        	conn.connect();
		        	//获取输入流
		        	is = conn.getInputStream();
		        	//转换成图片
		        	bitmap = BitmapFactory.decodeStream(is);
		        	// Closed here and again in finally, where the second close has its own try.
		        	is.close();                         
		        	mHandler.sendEmptyMessage(IMG_SUCCESS);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	mHandler.sendEmptyMessage(IMG_FAIL);
		        } finally {
		        	if (is != null) {
		        		try {
		        			is.close();
		        		} catch (Exception ignored) {
		        		}
		        	}
		        	// Releases the connection whether the load worked or not.
		        	if (conn != null) {
		        		conn.disconnect();
		        	}
		        }
		    }
		}).start();
	 }	
}
