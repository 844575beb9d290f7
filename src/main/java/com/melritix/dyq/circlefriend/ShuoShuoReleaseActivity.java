/*
 * A screen for writing a short post with pictures and choosing the group it goes to. Creation
 * starts a worker thread that fetches the user's groups from the "getGroupName" service into list
 * and reports to mHandler, which builds the group popup and picks a default selection. Pictures
 * come back from the camera screen, through onActivityResult or through SysVars in onResume, or
 * from the gallery; each path is inserted into mArrayList ahead of the trailing add-button entry
 * and drawn by MyAdaptor. The right title button queues releaseShuoshuo on the single-thread
 * executor, which compresses and uploads each picture, joins the returned names and calls
 * "publishMsg". The outcome returns to mHandler on the main thread, and mSelectedQuanZi must hold
 * a numeric group id by then or the release fails.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.Photograph;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.EditTextWatcher;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: 说说发布,添加图片
 */
public class ShuoShuoReleaseActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ShuoShuoReleaseActivity";

    private EditText mEditText;
    private GridView mGridView;
    private TextView mNumTextview,mLeftButton,mRightButton,mTypeTextview;
    private BaseAdapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Collects the non-null server results of the background uploads queued by uploadFile; it is
     * appended from the executor thread.
     */
    protected ArrayList<String> mUpList = new ArrayList<String>();
    protected ArrayList<String> mList = new ArrayList<String>();
    /**
     * Picture paths shown in the grid; the last element is the empty placeholder added in onCreate
     * for the add cell, so every new path is inserted at size()-1 to keep the placeholder last.
     */
    private ArrayList<String> mArrayList = new ArrayList<String>();
    /**
     * Item order matches the cases 0, 1 and 2 handled in showMenu.
     */
    private String[] mItems = {"拍照","选择照片","取消"};
    /**
     * TAKE_PIC and CHOSE_PIC serve as request codes, and onActivityResult also accepts them as
     * result codes.
     */
    protected static final int TAKE_PIC = 0x1E9;
    protected static final int CHOSE_PIC = 0x1EA;
    protected static final int ADD_PIC = 0x1EB;
    private boolean mUploading = false;
    /**
     * Marks each path handed to uploadFile with true.
     */
    private HashMap<String, Boolean> mUploadingSet = new HashMap<String, Boolean>();
    /**
     * Uploads and releases run one at a time in the order they are queued; onDestroy shuts the
     * executor down.
     */
    private ExecutorService mService = Executors.newSingleThreadExecutor();
    /**
     * SUCESS and FAIL report group loading, and RELEASE_SUCESS and RELEASE_FAIL report
     * releaseShuoshuo, all through mHandler.
     */
    protected static final int SUCESS = 0;
    protected static final int FAIL = 1;
    protected static final int RELEASE_SUCESS = 2;
    protected static final int RELEASE_FAIL = 3;
    /**
     * Group JSON objects from "getGroupName", filled on the worker thread before SUCESS is sent,
     * then read by the handler and by MySimapleAdaptor.
     */
    public ArrayList<JSONObject> list = new ArrayList<JSONObject>();
    private PopupWindow mPopupWindow;
    /**
     * Set to the clicked position only by the first popup listener.
     */
    private int mType = -1;
    /**
     * Counts taps on the type label: the first tap opens the popup, later taps open it only if
     * mQuanZiCountFlag is nonzero. MySimapleAdaptor.getView resets it to 1 each time it binds a
     * row.
     */
    private int mQuanZiCount = 0;
    private int mQuanZiCountFlag = 0;  //0表示未选择圈子
    /**
     * Id of the row most recently bound by MySimapleAdaptor; it is only logged.
     */
    private String mQuanZiId;
    private SysVars sysVars;
    /**
     * Sent as groupId after Integer.parseInt, so a null or non-numeric value makes the release
     * fail.
     */
    private String mSelectedQuanZi; //最终选择的圈子id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.circle_friend_shuoshuo_release);
        mNumTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_release_num);
        mEditText = (EditText) findViewById(R.id.circle_friend_shuoshuo_release_textview);
        mGridView = (GridView) findViewById(R.id.circle_friend_shuoshuo_release_img_girdview);
        mImageLoader = new ImageLoader();
        // The worker thread's message is handled on the main thread after onCreate returns, so the
        // adapter and placeholder set below are in place by then.
        initList();
        // The watcher is given 120 as its limit, and each number it reports through updateNum is
        // shown in mNumTextview.
        mEditText.addTextChangedListener(new EditTextWatcher(this, mEditText, 120) {

			@Override
			public void updateNum(int num) {
			    Log.e(TAG, "-------num--------"+num);
				mNumTextview.setText(num+"");
			}
        });
        mLeftButton = (TextView) findViewById(R.id.circle_friend_title_bar_left);
        mRightButton = (TextView) findViewById(R.id.circle_friend_title_bar_right);
        mTypeTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_release_type);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mTypeTextview.setOnClickListener(this);
        mArrayList.add("");
        mAdapter = new MyAdaptor();
        mGridView.setAdapter(mAdapter);      
        // Kept for onResume, which reads the camera result from it.
        sysVars = (SysVars) getApplication();//系统变量对象
        super.onCreate(savedInstanceState);
    }

    /**
     * 
     * 方法说明: 初始化列表,传入userid,获取圈子列表
     */
    private void initList(){
        // The progress dialog stays up until mHandler handles the first message, SUCESS or FAIL.
        DialogUtil.showProgressDialog(this , "正在加载,请稍候 ...");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                SysVars sysVars = (SysVars)getApplication();
                map.put("userId", sysVars.loginUser.getLoginId());
                JSONObject jsonObject = WebServiceJava.getResponse(map, "getGroupName");
                try {
                    // A Status of 0 means success: every element of "Friends" is added to list
                    // before SUCESS is sent, and any other status sends FAIL.
                    if(jsonObject.getInt("Status") == 0){
                        JSONArray array = jsonObject.getJSONArray("Friends");
                        int lenth = array.length();
                        for( int i =  0 ; i< lenth ; i++ ){
                            JSONObject obj =(JSONObject) array.opt(i);
                            list.add(obj);
                        }
                        mHandler.sendEmptyMessage(SUCESS);
                    }else {
                        mHandler.sendEmptyMessage(FAIL);
                    }
                } catch (JSONException e) {
                    // A malformed reply is reported like a failed status.
                    mHandler.sendEmptyMessage(FAIL);
                    e.printStackTrace();
                }
            }
        }).start();
       
    }
    
    private void showMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加照片");
        //设置列表项及点击事件
        builder.setItems(mItems, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e(TAG,"which="+which);
                
                switch (which) {
                case 0:
                    Log.e(TAG,"-------拍照------------");
                    // Opens the camera screen; its path comes back either in the "homework_path"
                    // extra or through SysVars in onResume.
                    Intent intent = new Intent(ShuoShuoReleaseActivity.this, Photograph.class);
                    intent.putExtra("className","com.melritix.dyq.circlefriend.ShuoShuoReleaseActivity");
                    intent.putExtra("fileType", TAKE_PIC);
                    // setFlags returns the same intent, so TAKE_PIC is both the flags value and
                    // the request code.
                    startActivityForResult(intent.setFlags(TAKE_PIC), TAKE_PIC);
                    break;
                case 1:
                    Log.e(TAG,"-------选择图片------------");
                    // The gallery result is handled under CHOSE_PIC only when the result code is
                    // RESULT_OK.
                    Intent intentFromGallery = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentFromGallery, CHOSE_PIC);
                    break;
                case 2:
                    Log.e(TAG,"------- 取消------------");
                    break;
                }
            }
        });
        builder.create().show();
    }
    
    /**
     * Reads the path from the extra named by key, queues its upload and inserts it before the
     * placeholder, only when the result code matches.
     */
    private void loadPicture( int resultCode , int expectedResultCode , Intent data , String key ){
            if(resultCode == expectedResultCode){
                String path = data.getStringExtra(key);
                uploadFile(path);
                mArrayList.add(mArrayList.size()-1,path);
                mAdapter.notifyDataSetChanged();
            }
    }
    
    /**
     * Synchronized so marking and queueing happen together; the task appends to mUpList from the
     * executor thread, and any exception is swallowed, so a failed upload leaves no entry.
     */
    private synchronized void uploadFile(final String path) {
    	mUploading = true;
    	mUploadingSet.put(path, true);
        mService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                	String filename = FileUtil.getNameFromPath(path);
                	Log.e(TAG, "---uploadFile--->" + path);
                	Log.e(TAG, "---uploadFile--->" + filename);
                	String content = FileUtil.getBase64Content(path);
                    String result = WebService.uploadFile(FileUtil.getNameFromPath(path), content , 1);
                    Log.e(TAG, "result="+result);
                    if (result != null) {
                    	mUpList.add(result);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "--------onActivityResult----------");
        // Accepts a gallery pick with RESULT_OK, or any request whose result code is TAKE_PIC or
        // CHOSE_PIC. For example, the camera screen finishing with result TAKE_PIC passes, while a
        // cancelled gallery pick does not.
        if(((requestCode == CHOSE_PIC) && (resultCode == RESULT_OK)) || (resultCode == TAKE_PIC) || (resultCode == CHOSE_PIC)){
            // No data means nothing is added.
            if(data == null){
                return;
            }
            String path = "";
            switch (requestCode) {
            case TAKE_PIC:
                path = data.getStringExtra("homework_path");
                break;
            case CHOSE_PIC:
                if(resultCode == RESULT_OK){
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // A null cursor or an empty result leaves the path null.
                    String picturePath = null;
                    if (cursor != null) {
                        try {
                            // moveToFirst returns false on an empty result, leaving picturePath
                            // null.
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    path = picturePath;
                }
                break;
            default:
                break;
            }
            Log.e(TAG, "path="+path);
            // Inserted before the placeholder; a null or empty path added here is skipped later by
            // releaseShuoshuo's check.
            mArrayList.add(mArrayList.size()-1,path);
            // A fresh adapter makes the grid redraw every cell from mArrayList.
            mAdapter = new MyAdaptor();
            mGridView.setAdapter(mAdapter);      
        }
    }
   

    /**
     * Created when the activity is constructed, so it runs on the main thread. Every message first
     * closes the progress dialog, and returning false lets Handler's own handleMessage also run.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
        	String name = "";
        	String groupName = "";
        	int id = 0,n = 0;
        	int index = 0;
            Log.e(TAG, "------------handleMessage---msg.what="+msg.what);
            DialogUtil.cancelProgressDialog();
            switch (msg.what) {
            case SUCESS:
                // The popup is built only after a successful load; on FAIL mPopupWindow stays null
                // and taps on the type label do nothing.
                initPopupwindows();
                mTypeTextview.setText("我的好友");
                for (JSONObject j : list) {
                	name = getQuanZiName(j);
                	try {
						// If groupId is missing or not an int, n keeps its value from the previous
						// group.
						n = j.getInt("groupId");
					} catch (Exception e) {
					}
                	Log.e(TAG, "圈子名称："+name+"   id="+getQuanZiId(j));
                	if(name == null) mQuanZiCountFlag = 1;
                	// The group whose name equals the default label set above becomes the
                	// selection.
                	if(name.equals("我的好友")) mSelectedQuanZi = getQuanZiId(j);
                	// 记录第一个圈子
                	if(index == 0){
                		groupName = name;
                		id = n;
					}
                	index++;
				}
                // With exactly one group, its name and id replace the default; for example, one
                // group with groupId 7 gives mSelectedQuanZi "7". With several groups and none
                // matching the default name, the selection stays null until the user picks one.
                if (list.size() == 1) {
					mTypeTextview.setText(groupName);
					mSelectedQuanZi = String.valueOf(id);
				}
                break;
            case RELEASE_SUCESS:
                Toast.makeText(ShuoShuoReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                // The caller receives RELEASE_SUCESS as the result code.
                setResult(RELEASE_SUCESS);
                finish();
                break;
            case RELEASE_FAIL:
            	// A null selection gets its own message; any other failure is reported as a
            	// network or service problem.
            	if (mSelectedQuanZi == null) {
            		Log.e(TAG, "圈子id="+mQuanZiId);
            		Toast.makeText(ShuoShuoReleaseActivity.this, "发布失败，请选择要发布的圈子!", Toast.LENGTH_SHORT).show();
				}else{
					Log.e(TAG, "圈子id="+mQuanZiId);
					Toast.makeText(ShuoShuoReleaseActivity.this, "发布失败,请检查网络，或咨询客服人员！", Toast.LENGTH_SHORT).show();
				}
                break;
            case FAIL:
                Toast.makeText(ShuoShuoReleaseActivity.this, "圈子信息加载失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Log.e(TAG, "-----default---msg.what="+msg.what);
                break;
            }
            return false;
        }
    });
    
    /**
     * One cell per mArrayList entry; the last cell is the add button and the others show
     * thumbnails.
     */
    class MyAdaptor extends BaseAdapter{

        @Override
        public int getCount() {
            return mArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contview, ViewGroup parent) {
            Holder holder ;
            // New views get a Holder stored as their tag, and recycled views reuse it.
            if(contview == null){
                holder = new Holder();
                contview = LayoutInflater.from(ShuoShuoReleaseActivity.this).inflate(R.layout.circle_friend_shuoshuo_release_gridview_item,null);
                holder.icon = (ImageView) contview.findViewById(R.id.circle_friend_shuoshuo_release_gridview_item_img);
                contview.setTag(holder);
            }else {
                holder = (Holder) contview.getTag();
            }
            holder.icon.setTag(position);
            Log.e(TAG, "-------getView-------");
            // Only the last position, which is the placeholder, gets the add icon and the click
            // listener that opens the menu.
            if(position == mArrayList.size() - 1 ){
                holder.icon.setImageResource(R.drawable.button_add);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "----------add-------------");
                        // The size includes the placeholder, so 9 pictures plus the placeholder
                        // gives 10 and shows the limit message, while 8 pictures gives 9 and opens
                        // the menu.
                        if (mArrayList.size() > 9 ) { //exclude last add icon
                            Toast.makeText(ShuoShuoReleaseActivity.this, "最多只能发9张图片！", Toast.LENGTH_SHORT).show();
                        }else {
                            showMenu();
                        }
                    }
                });
            }else {
                String path = mArrayList.get(position);
                // A null bitmap leaves the image view unchanged.
                Bitmap bitmap = ImageLoader.getImageThumbnail(path, 1, getApplicationContext());
                if(bitmap != null){
                    holder.icon.setImageBitmap(bitmap);
                }
            }
            return contview;
        }
        
        class Holder{
            ImageView icon;
        }
    }
    
    /**
     * One popup row per group in list; binding a row also sets mQuanZiId, mQuanZiCount and
     * mQuanZiCountFlag.
     */
    class MySimapleAdaptor extends BaseAdapter{
        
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
            Holder holder ;
            if(convertView == null){
                holder = new Holder();
                convertView =  LayoutInflater.from(ShuoShuoReleaseActivity.this).inflate(R.layout.pop_list_item,null);
                holder.textView = (TextView) convertView.findViewById(R.id.pop_list_item_textview);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(getQuanZiName(list.get(position)));
            String id = getQuanZiId(list.get(position));
            Log.e(TAG, "圈子id="+id);
            mQuanZiId = id;
            // Resets the tap counter and sets the flag, so once rows have been shown, later taps
            // on the type label open the popup again.
            mQuanZiCount = 1;
            mQuanZiCountFlag = 1;
            Log.e(TAG, "mQuanZiCount="+mQuanZiCount);
            // The id stored here is what the click listener reads back.
            holder.textView.setTag(id);

            return convertView;
        }
        
        class Holder{
            TextView textView;
        }
    }
    
    /**
     * 
     * 方法说明: popupwindow
     */
    private void initPopupwindows() {
        // Builds the group popup once, from list.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        ListView listView = (ListView) view.findViewById(R.id.circle_friend_pop_list);
        // This listener is replaced by the one set below; only the second one receives clicks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                mType = position;
                Log.e(TAG, "mType="+mType);
                mPopupWindow.dismiss();
                JSONObject j = list.get(position);
                mTypeTextview.setText(getQuanZiName(j));
                mSelectedQuanZi = getQuanZiId(j);
            }
        });
        MySimapleAdaptor adapter = new MySimapleAdaptor();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is read from the row's tag rather than from list; an empty id leaves the
				// previous selection in place.
				MySimapleAdaptor.Holder holder = (MySimapleAdaptor.Holder) view.getTag();
				Object object = holder.textView.getTag();
				if (object != null && !object.equals("")) {
					mSelectedQuanZi = (String) object;
					Log.e(TAG, "mSelectedQuanZi="+mSelectedQuanZi);
					if (mSelectedQuanZi == null) {
						Toast.makeText(ShuoShuoReleaseActivity.this, "发布失败，你没有选择发布的圈子！", Toast.LENGTH_SHORT).show();
					}
				}
				// The label follows the clicked row even when the selection was not changed.
				mTypeTextview.setText(holder.textView.getText());				
				mPopupWindow.dismiss();
			}
		});
        // The background drawable is set together with outside-touchable so that a touch outside
        // the popup can dismiss it.
        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }
    
    @Override
    protected void onDestroy() {
        DialogUtil.cancelProgressDialog();
        // shutdown stops new tasks from being accepted, while tasks already queued still run.
        mService.shutdown();
        super.onDestroy();
    }
    
    /**
     * 
     * 方法说明: 点击事件方法
     */
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_friend_title_bar_left:
			Log.e(TAG, "---left--------");
			finish();
			break;
		case R.id.circle_friend_title_bar_right:
			Log.e(TAG, "-----right------");
			String s = mEditText.getText().toString().trim();
			// Requires more than five characters after trimming; for example, "hello" (5) is
			// rejected and "hello!" (6) is accepted.
			if(s.length() > 5){
				releaseShuoshuo();
			}else {
				Toast.makeText(this, "说说字数小与5个，请重新编辑!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.circle_friend_shuoshuo_release_type:
			Log.e(TAG, "-----type------");
			// Stays null until the groups have loaded.
			if (mPopupWindow != null) {
				mQuanZiCount += 1;
				// The first tap always opens the popup; later taps need the flag, which binding a
				// popup row sets.
				if(mQuanZiCount <= 1){
					mPopupWindow.showAsDropDown(v);
				}else {
					if(mQuanZiCountFlag == 0){
						Toast.makeText(this, "你没选圈子，请加入或创建圈子!", Toast.LENGTH_SHORT).show();
					}else {
						mPopupWindow.showAsDropDown(v);
					}
				}
			}

			break;
		default:
			break;
		}

	}

    /**
     *
     * 方法说明: 从json中获取圈子ID
     */
    
    private String getQuanZiId(JSONObject j ){
    	// Returns "" when the key is missing; getString turns a numeric groupId into its string
    	// form.
    	String s = "";
    	try {
			 s = j.getString("groupId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return s;
    }
    
    /**
     * 
     * 方法说明: 从json中获取圈子名称
     */
    private String getQuanZiName(JSONObject j){
    	// Returns "" when the key is missing.
    	String s = "";
    	try {
			s = j.getString("groupName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return s;
    }
    
    /**
     * 
     * 方法说明: 发布说说方法
     */
    private void releaseShuoshuo() {
        // Queued behind any pending uploads on the same executor; the dialog is closed by
        // mHandler.
        DialogUtil.showProgressDialog(this, "正在发布....");
        mService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	String temp = "";
                	String fileAbsolutePath = "";
                	for (String path : mArrayList) {
                		// Skips the add-cell placeholder and null paths.
                		if(path == "" || path == null) continue;
                		// 获得年月日时分秒毫秒字符串读取bitmap(压缩)转换称流
                		SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmssSSSS");
						// Each picture gets a timestamp name for its compressed copy.
						String fileName = formatter.format(new Date());
						String fileType = "";
						// 获得文件后缀名
						File fp = new File(path);
						if(fp != null && fp.exists()){
							// The extension runs from the last dot, so "a.jpg" gives ".jpg". A
							// path with no dot makes substring throw, which the outer catch turns
							// into RELEASE_FAIL.
							fileType =fp.getAbsolutePath().substring(fp.getAbsolutePath().lastIndexOf("."));
							// The copy goes to a fixed directory on mounted external storage,
							// otherwise under the app's data directory.
							boolean isSDCardExist = Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED);
							// 设置文件保存路径
							String appDir = getPackageName() + "/cach/images/";
							
							if (isSDCardExist) { // 如果SD卡存才SD保存图片
								appDir = "/sdcard/.TTS/";
							} else { // 否则存入data保存图片
								appDir = "/data/data/" + appDir;
							}
							
							// 创建要保存得文件，传入文件路径和文件名（构造函数）
							fp = new File(appDir + fileName + fileType);
							try {
								FileOutputStream fos = new FileOutputStream(fp);
								InputStream is = new FileInputStream(path);
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									// 这个数值是设置图片缩小的比例
									options.inSampleSize = 2;
									options.inPurgeable = true;
									Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
									// 压缩图片
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80,fos);
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Both streams are closed even when decoding or compressing
									// fails; those errors are only printed.
									fos.close();
									is.close();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// Uploads the compressed copy written above.
							fileAbsolutePath = fp.getAbsolutePath();
						} else {
							// A missing file is skipped.
							continue;
						}
						fileName = FileUtil.getNameFromPath(path);
                        // Uploaded under the source file's name plus its extension, with the
                        // content taken from the compressed copy.
                        String result = WebService.uploadFile(fileName+fileType, FileUtil.getBase64Content(fileAbsolutePath) , 1);
                        // Each result is followed by a comma; for example, results r1 and r2 give
                        // "r1,r2,", and the trailing comma is then cut, giving "r1,r2". A null
                        // result appears as "null".
                        temp +=  result + ",";
					}
                	if (!"".equals(temp)) {
                		temp = temp.substring(0, temp.length()-1);
					}
                	SysVars sysVars = (SysVars) ShuoShuoReleaseActivity.this.getApplication();
                	String content = mEditText.getText().toString().trim();
                	Log.e(TAG, "content="+content);
                	Log.e(TAG, "temp="+temp);
                	// 1 webservice 参数map
                	Map<String, Object> map = new HashMap<String, Object>();
                	// user id
                	map.put("userId", sysVars.loginUser.getLoginId());
                	// 说说内容
                	map.put("context", content);
                	// 图片路径
                	map.put("picPath", temp);
                	Log.e(TAG, "mSelectedQuanZi="+mSelectedQuanZi);
                	// 所在圈子
                	map.put("groupId", Integer.parseInt(mSelectedQuanZi));
                	// 2 调用webservice，返回信息
                	JSONObject jsonObject = WebServiceJava.getResponse(map, "publishMsg");
                	Log.e(TAG, "result="+jsonObject.toString());
                	// Any nonzero Status counts as failure.
                	if (jsonObject.getInt("Status") != 0) {
                		mHandler.sendEmptyMessage(RELEASE_FAIL);
                		return;
                	}
                	// 发布成功
                	sysVars.setbRefresh( true);
                    mHandler.sendEmptyMessage(RELEASE_SUCESS);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(RELEASE_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    protected void onResume() 
    {
    	// Picks up a photo that the camera screen left in SysVars.
    	super.onResume();
    	
    	//从相机返回的图片信息
    	String imagePath = sysVars.getFilePicPath();
        boolean bNewPhoto = sysVars.isbNewPhoto();
        // Returns early unless both a path and the new-photo flag are set; the flag is cleared
        // here, so later resumes don't add the same image again.
        if( "".equals(imagePath) || !bNewPhoto )
        {
        	return;
        }
        sysVars.setbNewPhoto(false);
        
        int nFileType = sysVars.getFilePicType();
        // Only a photo recorded with type TAKE_PIC is added, before the placeholder.
        if( TAKE_PIC == nFileType )
        {
        	mArrayList.add(mArrayList.size()-1,imagePath);
            mAdapter = new MyAdaptor();
            mGridView.setAdapter(mAdapter);
        }
    }
    
}
