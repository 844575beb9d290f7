/*
 * Lets a logged-in user look up an account by the number typed into the first field, pick an
 * option from a spinner, and submit a binding request for that account. The search button shows a
 * progress dialog and starts two background threads: one fills classmap from the server's option
 * list, the other fetches the account's name, number, phone and icon into fields. Threads never
 * touch the result views; they post a message code to mHandler, which cancels the dialog on the
 * main thread and then updates views, fills the spinner or shows a toast. The confirm button posts
 * the request on a thread and, in the same click, sends a chat message to the displayed account
 * number through the application's shared chat service. The request and the message read the
 * child's name and number from t_Name and t_Number, which only a successful search fills.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户所选的班级和部门，以固定的格式传送给服务器
 * 
 * 
 */
public class RelevanceChildActivity extends Activity {
  protected static final String TAG = null;
  ImageView t_tishi;
   TextView t_Name;
   TextView t_Number;
   TextView t_Phone;
   ImageView imageIcon; 
   LinearLayout layout;
   EditText editText,editName,editPhone;
   ProgressDialog mProgressDialog;
   
   /**
    * userID, myName, phone and icon are written by the lookup thread and read by mHandler only
    * after RELEASE_PINGLUN_SUCESS arrives; selectClassName and selectClassID stay null until the
    * spinner reports a selection.
    */
   String userID,selectClassName,selectClassID; 
   String icon,myName,phone;
   
   SysVars sysVars;
   ChatSeverice chatseverice;
   
   // 消息码
   protected static final int RELEASE_PINGLUN_SUCESS = 0x00000;
   /**
    * Codes posted by the worker threads; each one picks a case in mHandler's switch, and codes
    * without a case do nothing beyond closing the dialog.
    */
   protected static final int INIT_DATA_FAIL = 0x00001;
   protected static final int MAP_DATA_FULL = 0x00002;
   protected static final int SHOW_SHIBAI = 0x00003;
   protected static final int SHOW_CHENGGONG = 0x00004;
   protected static final int CHONGFUBANG = 0x00005;
   Spinner spinner_class;
   Button but_Select,but_Ok,but_Close;
   
   private   Thread mDataThread;
   /**
    * classmap maps option ID to option name as the server returns them; jsmap is the reverse, name
    * to ID, built in initSpinner so a chosen spinner label can be turned back into an ID. Two
    * options with the same name collapse to a single jsmap entry.
    */
   private HashMap<String, String> classmap=new HashMap<String, String>();
   private HashMap<String, String> jsmap=new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.societyperson_s);
        // The Application object is cast to SysVars, which supplies the logged-in user and the
        // chat service that linkToChild uses.
        sysVars = (SysVars)getApplication();  
        chatseverice = sysVars.getService(); 
        initView();

        but_Select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// Input made only of spaces counts as empty. Both fetches share the one dialog
				// built by initDiaolog, and the first message from either thread cancels it.
				if(!editText.getText().toString().trim().equals("")){
					initDiaolog();
					getOptionListByField();  						
					getUserInfoNew();
					
				}else{
					Toast.makeText(RelevanceChildActivity.this, "天天号不能为空，请输入！", Toast.LENGTH_SHORT).show();
				}
					
				
			}
		});
        but_Ok.setOnClickListener(new View.OnClickListener() {
			
        	
			@Override
			public void onClick(View v) {
				// The phone number is checked by TelNumMatch; results 5 and 4 each show their own
				// toast and stop the submission, and any other result goes ahead.
				if(editName.getText().toString().trim().equals("")){
					Toast.makeText(RelevanceChildActivity.this, "您的姓名不能为空，请输入！", Toast.LENGTH_SHORT).show();
				}else if (new TelNumMatch(editPhone.getText().toString().trim()).matchNum()==5) 
                {
                	Toast.makeText(RelevanceChildActivity.this, "请输入11位手机号！", 500).show();
                }else if (new TelNumMatch(editPhone.getText().toString().trim()).matchNum()==4) 
                {
                	Toast.makeText(RelevanceChildActivity.this, "请输入正确手机号！", 500).show();
                }else{
					// linkToChild runs at once on the main thread and does not wait for the web
					// service reply from insertApplicationToClass.
					insertApplicationToClass();
					linkToChild();
				}
			}
		});  
        but_Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    void createDiaolog(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提交中....");
        mProgressDialog.setMessage("正在提交，请稍候！！！");
        mProgressDialog.setCancelable(true); 
    }
    
	/**
	 * Builds a fresh cancelable dialog for the search and stores it in mProgressDialog, the field
	 * that every worker start shows and that mHandler cancels on any message.
	 */
	void initDiaolog(){
    	mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("读取中....");
        mProgressDialog.setMessage("正在加载数据，请稍候！！！");
        mProgressDialog.setCancelable(true); 
	}
    void initView(){
    	editText=(EditText)findViewById(R.id.e_context);
    	editName=(EditText)findViewById(R.id.e_name);
    	editPhone=(EditText)findViewById(R.id.e_phone);
    	but_Select=(Button)findViewById(R.id.so_select);
    	but_Ok=(Button)findViewById(R.id.s_but_ok);
    	but_Close=(Button)findViewById(R.id.s_but_close);
    	imageIcon=(ImageView)findViewById(R.id.s_image_icon);
    	t_tishi=(ImageView)findViewById(R.id.s_txt_tishi);
    	t_Name=(TextView)findViewById(R.id.s_txt_name);
    	t_Number=(TextView)findViewById(R.id.s_txt_number);
    	t_Phone=(TextView)findViewById(R.id.s_txt_phone);
    	layout=(LinearLayout)findViewById(R.id.s_layout);
    	spinner_class = (Spinner) findViewById(R.id.s_s_spinner); 
     }
    /**
     * Posts the binding request on a background thread. schoolID and classID are sent as 0, the
     * child comes from the displayed name and number, and the part from the spinner selection; the
     * reply's Status picks which message code is posted.
     */
    private void insertApplicationToClass() {
		mProgressDialog.show();
		mDataThread =  new Thread(new Runnable()
		{
			public void run()
			{
				try{ 
					 
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("schoolID", 0);
						map.put("classID", 0);
						map.put("myName", editName.getText().toString());
						map.put("phone",editPhone.getText().toString());
						map.put("childName",t_Name.getText());
						map.put("childID",t_Number.getText()); 
						map.put("partID",selectClassID);
						map.put("partStr",selectClassName);
						map.put("selfID",sysVars.loginUser.getLoginId());
						map.put("applicationType",3);
						//调接口，传入地址，开始上传
						String result = WebServiceJava.getAllResponse(map, "insertApplicationToClass");
						System.err.println("==绑定孩子========>"+result); 
						 
						JSONObject jsonObject=new JSONObject(result);
 
						// Status 0 means success and 2 means already bound. Any other value, or a
						// thrown exception, counts as failure.
						if(jsonObject.getInt("Status")==0){
							mHandler.sendEmptyMessage(SHOW_CHENGGONG);
						}else if(jsonObject.getInt("Status")==2){
							mHandler.sendEmptyMessage(CHONGFUBANG);
						} else {
							mHandler.sendEmptyMessage(SHOW_SHIBAI);
						}
						
						}catch(Exception e){
							e.printStackTrace();
							mHandler.sendEmptyMessage(SHOW_SHIBAI);
						} 
				
			}
		});
		mDataThread.start();  
	}
    /**
     * Looks up the typed number on a background thread. Each entry in the reply's getUserInfo
     * array overwrites the four fields, so with several entries only the last is shown; an empty
     * array or any parse or cast error posts INIT_DATA_FAIL.
     */
    private void getUserInfoNew() {
		mProgressDialog.show();
		mDataThread =  new Thread(new Runnable()
		{
			public void run()
			{
				try{ 
					
					

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userID", editText.getText().toString());   
						//调接口，传入地址，开始上传
						String result = WebServiceJava.getAllResponse(map, "getUserInfoNew");
						System.err.println("==孩子信息========>"+result);

						JSONObject jsonObject=new JSONObject(result);
						JSONArray jsonArray =  jsonObject.getJSONArray("getUserInfo");
						int length = jsonArray.length();
						if (length!=0) {
							Log.e(TAG, "lenth=" + length);
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								myName=(String) obj.get("myName");
								icon=(String) obj.get("icon");
								// phone and userID go through toString, so numeric JSON values
								// work, while myName and icon are cast and must be JSON strings or
								// the catch posts INIT_DATA_FAIL.
								phone=obj.get("phone").toString();
								userID=obj.get("userID").toString();
								
							}
							mHandler.sendEmptyMessage(RELEASE_PINGLUN_SUCESS);
							
						} else {
							mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						}
						
						}catch(Exception e){
							e.printStackTrace();
							mHandler.sendEmptyMessage(INIT_DATA_FAIL);
						} 
				
			}
		});
		mDataThread.start();  
	}
    /**
     * Fetches the option list for a fixed field value and stores each OptionID to optionName pair
     * in classmap. Only a non-empty list posts MAP_DATA_FULL; an empty list or an error posts
     * nothing, so the spinner keeps its current items.
     */
    private void getOptionListByField() {
    
		mProgressDialog.show();
		mDataThread =  new Thread(new Runnable()
		{
			public void run()
			{
				try{ 
					
					

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("field", "角色");  
						//调接口，传入地址，开始上传
						String result = WebServiceJava.getAllResponse(map, "getOptionListByField");
						System.err.println("==孩子信息========>"+result);

						JSONObject jsonObject=new JSONObject(result);
						JSONArray jsonArray =  jsonObject.getJSONArray("getOptionListByField");
						int length = jsonArray.length();
						if (length!=0) {
							Log.e(TAG, "lenth=" + length);
							for (int i = 0; i < length; i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								// Nothing in this class clears classmap, so a repeated search adds
								// to it and overwrites entries with the same ID.
								classmap.put((String) obj.get("OptionID"),(String) obj.get("optionName") );
							}
							mHandler.sendEmptyMessage(MAP_DATA_FULL);
							
						}
						
						}catch(Exception e){
							e.printStackTrace();
						} 
			}
		});
		mDataThread.start();  
	}
 
    
    /**
     * Runs on the main thread through MAP_DATA_FULL. Labels follow classmap's key-set order, which
     * HashMap does not define; for an entry "7" to "Parent", the label "Parent" is added and jsmap
     * gets "Parent" to "7".
     */
    private void initSpinner() {
    	ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
    	//设置下拉列表的风格   
    	class_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    	if(classmap.size()!=0){ 
    		ArrayList<String> option_set = new ArrayList<String>(classmap.keySet());   
    		for (int i = 0; i < option_set.size(); i++) { 
    			String option_id=option_set.get(i);
    			String option_name = classmap.get(option_id);  
    			class_adapter.add(option_name); 
    			jsmap.put(option_name, option_id);
    		}   
    	}
    	
    	spinner_class.setAdapter(class_adapter); 
    	// Android reports the initial selection once the spinner is laid out, so the two selection
    	// fields are normally set even if the user never opens the list.
    	spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) { 
    			selectClassName=String.valueOf(spinner_class.getSelectedItem()); 
    			selectClassID=jsmap.get(spinner_class.getSelectedItem());
    			 
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> arg0) {  
    		}
 
    	});
    }
    /**
     * Sends a chat message of type 43 from the logged-in user to the number shown in t_Number,
     * with the typed name as both msg and userName. It runs on the calling thread and reports only
     * through a toast.
     */
    void linkToChild(){
    	Map<String, String> map_233 = new HashMap<String, String>();
		 
		 Log.i("CXJCXJ", "linkToChild started!");
		 
		 try  {
		         // The message is built as JSON text. The name is passed through JSONObject.quote
		         // so quotes in it cannot break the parse. Both user IDs must parse as ints,
		         // otherwise the send fails and the failure toast is shown.
		         String msgText = "{sendUserId:"+Integer.parseInt(sysVars.loginUser.getLoginId())+",msgType:43,msg:"+JSONObject.quote(editName.getText().toString())+",msgSize:5,userName:"+JSONObject.quote(editName.getText().toString())+",receviceUserId:"+Integer.parseInt(t_Number.getText().toString())+"}";
		         JSONObject maptrans=new JSONObject(msgText);
		         Log.i("CXJ00428---", msgText);
		         
		         // A false return from sendMsg and a thrown exception both end with the same
		         // failure toast.
		         if(chatseverice.sendMsg(maptrans)){ 
		         Toast.makeText(getApplicationContext(), "关联消息已发送，等待对方确认", Toast.LENGTH_SHORT).show();
		         }else{
		         Toast.makeText(getApplicationContext(), "关联消息发送失败，请稍后重试...", Toast.LENGTH_SHORT).show();
		         }
		         
		     } catch (Exception e){
		         e.printStackTrace();
		         Toast.makeText(getApplicationContext(), "关联消息发送失败，请稍后重试...", Toast.LENGTH_SHORT).show();
		     }
		 
    }
    /**
     * The Handler is created with the activity on the main thread, so callbacks run there. Every
     * message first cancels the dialog, including MAP_DATA_FULL, which can close it before the
     * account lookup has answered.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		@SuppressLint("NewApi")
		public boolean handleMessage(Message msg) {
			
			mProgressDialog.cancel();
			switch (msg.what) { 
			case RELEASE_PINGLUN_SUCESS:
				
				t_Name.setText(myName);
				t_Number.setText(userID); 
				t_Phone.setText(phone);
				// A successful lookup hides the hint image and shows the result layout;
				// INIT_DATA_FAIL hides that layout again.
				t_tishi.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
 
				break;

			case SHOW_SHIBAI:
					
				Toast.makeText(RelevanceChildActivity.this, "绑定失败 ，请重新输入帐号！", Toast.LENGTH_SHORT).show(); 
				break;
			case MAP_DATA_FULL:
			
				initSpinner();
				break;
				
			// Success shows a custom dialog whose button closes the activity; the local layout
			// declared here shadows the field of the same name.
			case SHOW_CHENGGONG: {
				AlertDialog.Builder build = new AlertDialog.Builder(RelevanceChildActivity.this);
				LinearLayout layout = (LinearLayout)LayoutInflater.from(RelevanceChildActivity.this).inflate(R.layout.alert_style, null);
				Button butOk = (Button)layout.findViewById(R.id.but_isok);
				butOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						
					}
				});
				build.setView(layout);
				build.create().show();
				break;
			}
			case CHONGFUBANG:
				Toast.makeText(RelevanceChildActivity.this, "已绑定，无需重复绑定！", Toast.LENGTH_SHORT).show();
				
				break;

			case INIT_DATA_FAIL:
				layout.setVisibility(View.GONE);
				Toast.makeText(RelevanceChildActivity.this, "该帐号不是学生，请重新输入！", Toast.LENGTH_SHORT).show();
				
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for this Handler.
			return false;
		}
	});
	

}
