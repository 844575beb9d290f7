/*
 * Shows the student cards of a class in a pull-to-refresh list, loads school details for the item
 * screen, and uploads card photos saved on the device. Worker threads call the web services and
 * post message codes to mHandler, which runs on the main thread. There it updates the list, the
 * adapter, the empty-list layout and the student list shared in SysVars, and shows toasts. When
 * the user type is "老师", onCreate posts SPINNER_DATA, and picking a class in the spinner starts
 * getStuData. School info is read from SharedPreferences when a copy is stored there, and tapping
 * a row opens StudentItemActivity with that student and the school details.
 */
package com.melritix.dyq.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.melritix.bean.StudentCard;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.adater.StudentCardAdater;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentCardActivity extends Activity {
	private static final String TAG = null;
	/**
	 * Message codes posted by the worker threads and handled in mHandler's switch.
	 */
	protected static final int STUDENT_PINGLUN_SUCESS =0;
	protected static final int STUDENT_NOT_DATA =1;
	protected static final int INIT_DATA_FAIL =2;
	protected static final int SPINNER_DATA = 3;
	protected static final int STUDENT_FULL = 4;
	protected static final int SCHOOL_INFO_SUCESS = 5;
	protected static final int NULL_UPLOAD = 6;
	protected static final int UPLOAD_DATA = 7;
	protected static final int YES_YPLOAD = 8;
	protected static final int DOU_SUCESS = 9;
	String Icon_ICQ;
	SharedPreferences mPreferences;
	private PullToRefreshListView stuListView;
	ProgressDialog mProgressDialog;
	StudentCardAdater sCardAdater;
	private SysVars sysVars;
	/**
	 * Starts as the list held in SysVars and is replaced by each STUDENT_PINGLUN_SUCESS message
	 * that carries a list.
	 */
	private ArrayList<StudentCard> stuList;
	private AsyncImageLoader mAsyncImageLoader;
	StudentCard stuCard;
	Spinner spinner_class;
	private Button but_Image;
	List<String> classID = new ArrayList<String>();
	List<String> name = new ArrayList<String>();
	private Thread mDataThread;
	private RelativeLayout relaNullDateListe;

	String schoolId;
	String pUserId;
	String type;
	String selectClassID;
	String selectClassName;
	/**
	 * Maps a class name to its class ID so the name picked in the spinner resolves to an ID; two
	 * classes with the same name keep only the last ID.
	 */
	private HashMap<String, String> classmap = new HashMap<String, String>();
	String schoolInfoStr;
	String stuInfoStr;
	String schoolLogo;
	String schoolName;
	String shchoolAddress;
	String schoolTel;

	/**
	 * Folder where card photos are looked up by student ID for uploading.
	 */
	private String filePath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_card);
		
		mAsyncImageLoader = new AsyncImageLoader(this);
		stuListView = (PullToRefreshListView) findViewById(R.id.studentList);
		spinner_class = (Spinner) findViewById(R.id.examine_spinner_class);
		but_Image = (Button) findViewById(R.id.but_s_simage);
		relaNullDateListe = (RelativeLayout)findViewById(R.id.relaNullDateListe);
		filePath = Environment.getExternalStorageDirectory().getPath()
				+ "/.TTS/DownloadPhoto/";
		sysVars = (SysVars) getApplication();
		schoolId = sysVars.loginUser.getSchoolID();
		pUserId = sysVars.loginUser.getLoginId();
		type = sysVars.loginUser.getType();
		stuList = sysVars.studentCardList;
		
		// Stored keys end with the login ID, so each user has separate cached school and student
		// data.
		mPreferences = this.getSharedPreferences("schoolAddressValue", MODE_PRIVATE);
		schoolInfoStr = mPreferences.getString("schoolInfo"+pUserId, "");
		stuInfoStr = mPreferences.getString("studentCard_list_response"+pUserId, "");
		setListener();
		
		// The worker started here posts to mHandler, which cancels mProgressDialog, although
		// initDiaolog runs only at the end of onCreate. Messages are handled on the main thread
		// after onCreate returns, so the dialog exists by then.
		getSchoolInfo(false);
		if (type.equals("老师")) {
			mHandler.sendEmptyMessage(SPINNER_DATA);
		}

		classDate();
		initDiaolog();
	}

	/**
	 * Compresses to JPEG at quality 40 and Base64-encodes it; DEFAULT flags insert line breaks in
	 * the encoded text.
	 */
	public static String bitmapToString(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);

		byte[] bb = baos.toByteArray();
		return Base64.encodeToString(bb, Base64.DEFAULT);
	}

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Every message first closes the loading dialog, whichever branch follows.
			mProgressDialog.cancel();
			switch (msg.what) {
			case STUDENT_PINGLUN_SUCESS:
				// A message without a list keeps the current stuList; onResume relies on this by
				// resending stuList.
				if (msg.obj != null) {
					stuList =  (ArrayList<StudentCard>) msg.obj;
				}
				if (stuList!=null&&stuList.size()>0) {
					relaNullDateListe.setVisibility(View.GONE);
				}else {
					relaNullDateListe.setVisibility(View.VISIBLE);
				}
				// The adapter is created on the first list and reused through setList afterwards.
				if (sCardAdater == null) {
					sCardAdater = new StudentCardAdater(StudentCardActivity.this, stuList);
					stuListView.setAdapter(sCardAdater);
				}
				if (stuList!=null) {
					sCardAdater.setList(stuList);
					sysVars.studentCardList = stuList;
				}else {
					sCardAdater.setList(new ArrayList<StudentCard>());
					sysVars.studentCardList.clear();
				}
				
				for (int i = 0; i < stuList.size(); i++) {
					String iconICQ = stuList.get(i).getIcon_ICQ();
					// indexOf looks for two backslashes in a row, while replaceAll's regex turns
					// every single backslash into "/". An icon "a", two backslashes, "b.jpg" thus
					// loads from "a//b.jpg".
					if (iconICQ != null &&!"".equals(iconICQ)&& iconICQ.indexOf("\\\\") >= 0) {
						mAsyncImageLoader.loadBitmap(
								"http://www.school.example/"
										+ stuList.get(i)
										.getIcon_ICQ().replaceAll("\\\\", "/"),
										"DownloadPhoto", 0, new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(Object imageDrawable, String imageUrl, int position) {

											}
										}, null);
					}
				}
				sCardAdater.notifyDataSetChanged();
				stuListView.onRefreshComplete();
				break;
			case STUDENT_NOT_DATA:
				relaNullDateListe.setVisibility(View.VISIBLE);
				Toast.makeText(StudentCardActivity.this, "该老师没有带学生！", Toast.LENGTH_SHORT).show();
				break;
			case INIT_DATA_FAIL:
				relaNullDateListe.setVisibility(View.VISIBLE);
				Toast.makeText(StudentCardActivity.this, "获取服务器数据失败,请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case SCHOOL_INFO_SUCESS:
				// logoHandler reports a failed logo load with a toast; the empty callback leaves
				// the result to the loader.
				mAsyncImageLoader.loadBitmap(
						"http://www.school.example/"+ schoolLogo, null, 0, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object imageDrawable, String imageUrl, int position) {

							}
						}, logoHandler);
				break;
			case SPINNER_DATA:
				initSpinner();
				break;
			case STUDENT_FULL:
				// Clears the shared list in place, which also empties the SysVars list when both
				// point to the same object.
				stuList.clear();
				relaNullDateListe.setVisibility(View.VISIBLE);
				Toast.makeText(StudentCardActivity.this, "该班级没有学生！", Toast.LENGTH_SHORT).show();
				break;
			case NULL_UPLOAD:
				// Upload results close the DialogUtil dialog opened by uploadImage, which is
				// separate from mProgressDialog.
				DialogUtil.cancelProgressDialog();
				Toast.makeText(StudentCardActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
				break;
				
			case UPLOAD_DATA:
				DialogUtil.cancelProgressDialog();
				Toast.makeText(StudentCardActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
				break;
			case YES_YPLOAD:
				DialogUtil.cancelProgressDialog();
				Toast.makeText(StudentCardActivity.this, "图片已上传，无需重复上传！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			return false;
		}

	});
	
	
	

	private Handler logoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Codes -1234 and -1233 get their own texts; any other code gets the general failure
			// toast.
			case -1234:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case -1233:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
	
	

	
	void setListener(){
		stuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(StudentCardActivity.this, StudentItemActivity.class);
				// stuList is read at the clicked position minus one, so position 1 opens the first
				// student.
				intent.putExtra("stu", stuList.get(arg2-1));
				intent.putExtra("schoolName",schoolName);
				intent.putExtra("shchoolAddress",shchoolAddress);
				intent.putExtra("schoolTel",schoolTel);
				intent.putExtra("schoolLogo",schoolLogo);
				intent.putExtra("index",arg2-1);
				startActivity(intent);
			}
		});

		but_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uploadImage();
			}
		});
	}
	
	
	void initDiaolog(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("读取中....");
		mProgressDialog.setMessage("正在加载数据，请稍候");
		mProgressDialog.setCancelable(true);
	}
	
	
	
	
	void uploadImage(){
		// Sends each local card photo that is not yet marked as uploaded. Only the reply to the
		// last photo decides which toast is shown.
		DialogUtil.showProgressDialog(this, "正在上传，请稍后！！");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject=null;
					for (int j = 0; j < stuList.size(); j++) {
						StudentCard student = stuList.get(j);
						String path = filePath + student.getStudentID()
								+ "stuCard.jpg";
						File file = new File(path);
						// A file counts only if it exists under filePath and the student is not
						// flagged uploaded; students whose icon came from the server were flagged
						// in getStuData.
						if (file.exists() && !student.isbUpload()) {
							Bitmap image = ImageLoader.getImageThumbnail(path, 5,
									getApplicationContext());
							String base64String = StudentCardActivity.bitmapToString(image);
							// 以下是上传图片
							// 1、返回服务器相对路径与文件名
							String serverPath = path.substring(path
									.lastIndexOf("/") + 1);
							String respose = WebService.uploadFile(
									serverPath, base64String, 2);
							if (!respose.equals("")) {
								// 2、上次成功后通过服务器存储路径保存到数据库中
								student.setbUpload(true);
								// The local path becomes the icon, and the flag keeps later runs
								// from sending this photo again.
								student.setIcon_ICQ(path);

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("studentID", student.getStudentID());
								map.put("photoPath", respose);
								map.put("type", student.getType());
								String response = WebServiceJava.getAllResponse(map, "addStudentPhotograph");
								jsonObject = new JSONObject(response);
							}
						}
						
						
					}
					
					// Only the last addStudentPhotograph reply decides success. When nothing was
					// uploaded, jsonObject is null and the "already uploaded" message is shown; a
					// failed upload or reply ends in the failure message.
					if (jsonObject == null) {
						mHandler.sendEmptyMessage(YES_YPLOAD);
						return;
					}
					if (jsonObject.getInt("Status")==0) {
						mHandler.sendEmptyMessage(UPLOAD_DATA);
					}else {
						mHandler.sendEmptyMessage(NULL_UPLOAD);
					}
					// Redraws the list so the new upload flags and icons show. The branch with
					// nothing uploaded returns before reaching this.
					Message msg = new Message();
					msg.what = STUDENT_PINGLUN_SUCESS;
					msg.obj = stuList;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(NULL_UPLOAD);
				}
			}
		}).start();
	}
	
	
	
	
	/**
	 * Copies the SysVars class map into the parallel classID and name lists, in the map's key
	 * order, only for the "老师" type.
	 */
	void classDate(){
		if (type.equals("老师")) {
			Iterator<String> keys = sysVars.class_map.keySet().iterator();
			while (keys.hasNext()) {
				String key =keys.next();
				classID.add(key);
				name.add(sysVars.class_map.get(key));
			}
		}
	}

	private void initSpinner() {
		ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		class_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// With an empty class map the spinner gets an empty adapter, and no student data is
		// requested.
		if (sysVars.class_map.keySet().size() != 0) {
			ArrayList<String> class_ids = new ArrayList<String>(sysVars.class_map.keySet());
			for (int i = 0; i < class_ids.size(); i++) {
				String class_id = class_ids.get(i);
				String class_name = sysVars.class_map.get(class_id);
				class_adapter.add(class_name);
				classmap.put(class_name, class_id);
			}
		}
		spinner_class.setAdapter(class_adapter);
		// A Spinner reports its first selection once laid out, so the first class is loaded
		// without the user touching it.
		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				selectClassName = String.valueOf(spinner_class.getSelectedItem());
				selectClassID = classmap.get(spinner_class
						.getSelectedItem());
				getStuData(false, selectClassID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	
	
	
	private void getStuData(final boolean isUpdate, final String classId) {
		// Closed by whichever message the worker posts, since every handled code cancels it first.
		mProgressDialog.show();
		mDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse;
					System.err.println("==classID========>"+schoolId+"-->"+selectClassID);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("schoolID", schoolId);
					map.put("classID", classId);
					serverResponse = WebServiceJava.getAllResponse(map, "getStudentsInfo");
					System.err.println("==网络学生证信息========>"+serverResponse);
					JSONObject jo = new JSONObject(serverResponse);
					// 初始化数据失败
					if (jo.getInt("status") == 1) {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}

					// A missing "studentInfo" array throws and is reported as INIT_DATA_FAIL by
					// the catch.
					if (serverResponse != "") {
						JSONArray jsonArray = jo.getJSONArray("studentInfo");
						int length = jsonArray.length();
						Log.e(TAG, "lenth=" + length);
						ArrayList<StudentCard> mList =new ArrayList<StudentCard>();
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							stuCard = new StudentCard(obj);
							// A student whose icon is non-empty is marked uploaded, so uploadImage
							// skips that photo.
							if (!"".equals(stuCard.getIcon_ICQ())) {
								stuCard.setbUpload(true);
							}
							mList.add(stuCard);
						}
						Log.e(TAG, "mList.size=" + mList.size());
						Message msg = new Message();
						msg.what = STUDENT_PINGLUN_SUCESS;
						msg.obj =mList;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}
					
				} catch (Exception e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					e.printStackTrace();
				}
			}
		});

		mDataThread.start();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can set the SysVars flag; the list is then redrawn from stuList and the
		// flag reset so it happens once.
		if (sysVars.isbRefresh()) {
			
			Message msg = new Message();
			msg.what = STUDENT_PINGLUN_SUCESS;
			msg.obj = stuList;
			mHandler.sendMessage(msg);
			
			sysVars.setbRefresh(false);
		}
	}
	
	
	
	
	private void getSchoolInfo(final boolean isUpdate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String serverResponse;

					// The network is used only when no school info is stored or isUpdate is true;
					// onCreate passes false.
					if (schoolInfoStr.equals("")|| isUpdate) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("schoolID", schoolId);
						serverResponse = WebServiceJava.getAllResponse(map, "getSchoolInfo");
						System.err.println("==学校信息========>"+serverResponse);
					}else {
						serverResponse = schoolInfoStr;
						System.err.println("==学校信息========>"+serverResponse);
					}
					
					JSONObject jo = new JSONObject(serverResponse);

					if (serverResponse != "") {
						// Only a reply that holds the school info is kept.
						JSONArray jsonArray = jo.getJSONArray("schoolInfo");
						// 下载成功后保存最新版本的配置数据
						SharedPreferences.Editor editor = mPreferences.edit();
						// Saved before the loop runs, so a stored copy is written back even when
						// it was read from preferences.
						editor.putString("schoolInfo"+pUserId,serverResponse);
						editor.commit();

						int length = jsonArray.length();
						Log.e(TAG, "lenth=" + length);

						// If the array has several entries, the fields keep the values of the last
						// one.
						for (int i = 0; i < length; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							schoolName = obj.getString("SchoolName");
							shchoolAddress = obj.getString("Address");
							schoolTel = obj.getString("SchoolTel");
							schoolLogo = obj.getString("Logo");
						}
						// Triggers the logo download on the main thread with the schoolLogo just
						// parsed.
						mHandler.sendEmptyMessage(SCHOOL_INFO_SUCESS);
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(INIT_DATA_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}
}
