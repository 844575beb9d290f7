/*
 * Looks up a chat group by the number the user types and, once the group is found, sends a request
 * to join it. Each button click runs an Add_FlockOr_Friend task in the background, and its result
 * goes to mUIhandler. The handler picks what to do from the activity's type field: 1 shows the
 * found group, and 2 reports the outcome of the join request. The lookup must succeed first,
 * because it sets up the request panel and sets flockID and flock_hostID, which the join request
 * sends.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Flock;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Flock_Chat;
import com.melritix.service.ChatSeverice;

public class Add_TTS_Flock extends Activity {
	private EditText flock_express_info;
	private TextView flock_createtime;
	private TextView flock_name;
	private TextView flock_id;
	private String flockID;
	private String flock_hostID=null;

	private RelativeLayout add_content_layout ;
	private EditText flockOrFriend_Number;
	private EditText flock_request_message;
	private Button add_FlockOrFriend;
	private Button add_request_btn;
	private SysVars sysVars;
	private SharedPreferences Preferences_Userinfo;
	private String loginID;
	private String add_type;
	ChatSeverice chatSeverice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_tts_flock);
		// Relies on the application object being SysVars. The shared chat service, the logged-in
		// user and the found group all live there.
		sysVars = (SysVars) getApplication();
		 chatSeverice=sysVars.chatSeverice;
		loginID=sysVars.loginUser.getLoginId();
		initAdd_TTS_FlockOrFriend(loginID);
		// Dispatches on the type field, which holds the kind of the most recently started task,
		// not of the one that produced this reply. A null result closes the activity; the tasks
		// start from an empty string, so they normally deliver "" instead.
		mUIhandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				if (msg.what == 0){
					String data=(String)msg.obj;
					if (data != null)
					{
						mData=data;
						switch(type){
						case 1:
							setFlock_Info(mData);
							break;
						case 2:
							send_Add_Request(mData);
							break;
						}
					}else{
						finish();
					}
				}
			}
		};
	}
	private void initAdd_TTS_FlockOrFriend(String Login_Id) {
		add_FlockOrFriend=(Button) findViewById(R.id.btn_Add_FlockOrFriend);
		add_FlockOrFriend.setOnClickListener(clickListener);
		flockOrFriend_Number=(EditText) findViewById(R.id.FlockOrFriend_Number);
		// Preferences go to a file named after the login ID, so each account has its own.
		Preferences_Userinfo = getSharedPreferences(Login_Id, MODE_PRIVATE);
		// add_type decides what the search button does: "flock" runs a group lookup and "friend"
		// does nothing. A missing extra throws in the click handler, where the exception is caught
		// and logged.
		add_type=getIntent().getStringExtra("add_type");
	}
	private void initADD_Flock_content(){
		add_content_layout=(RelativeLayout)findViewById(R.id.add_content);
		flock_name = (TextView) findViewById(R.id.add_flock_name);
		flock_id = (TextView) findViewById(R.id.add_flock_id);
		flock_createtime=(TextView)findViewById(R.id.add_flock_createtime);
		flock_express_info=(EditText)findViewById(R.id.add_flock_express);
		add_request_btn=(Button) findViewById(R.id.add_flock_request);
		add_request_btn.setOnClickListener(clickListener);
		flock_request_message=(EditText)findViewById(R.id.add_flock_request_message);
	}
	private void send_Add_Request(String AddFlock_return){
		
		// Only the exact string "true" counts as success. On success the panel is hidden and the
		// message box cleared.
		if(AddFlock_return.equals("true")){
			add_content_layout.setVisibility(View.GONE);
			flock_request_message.setText("");
			Toast.makeText(Add_TTS_Flock.this, "请求已发送！", 500).show();
		}else{
			Toast.makeText(Add_TTS_Flock.this, "请求发送失败！", 500).show();
		}
	}
	public int type;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
			if (v.equals(add_FlockOrFriend)) {
				String add_Number=flockOrFriend_Number.getText().toString();
				if(add_type.equals("friend")){
					
				}else if(add_type.equals("flock")){
				// type is set before the task starts, so the handler routes the reply to
				// setFlock_Info.
				type=1;
				Add_FlockOr_Friend task=new Add_FlockOr_Friend(Add_TTS_Flock.this,type);
				task.setHandler(mUIhandler);
				task.execute(new String[]{add_Number});
			}
			}else if(v.equals(add_request_btn)) {
				String message=flock_request_message.getText().toString();
				// An empty request message is replaced by a fixed placeholder text before sending.
				if(message.equals("")){
					message="无消息";
				}
				type=2;
				Add_FlockOr_Friend task=new Add_FlockOr_Friend(Add_TTS_Flock.this,type);
				task.setHandler(mUIhandler);
				task.execute(new String[]{message});
			}}catch(Exception e){
				Log.i("Add_TTS_FlockOrFriend",e.toString());
				}
		}
	};
	private void setFlock_Info(String result){
		// An empty reply means no group matched. Otherwise records are separated by "$%^" and the
		// fields inside a record by "!@#", and only the first record is used. For
		// "12!@#34!@#Name!@#Hi!@#T" the fields are group ID 12, host user ID 34, name, slogan and
		// creation time. A record with fewer than five fields throws
		// ArrayIndexOutOfBoundsException.
		if(!(result.equals(""))){
			initADD_Flock_content();
			sysVars.addFriend_Flock_Str=result;
			add_content_layout.setVisibility(View.VISIBLE);
			// The separators are escaped because $ and ^ are regex metacharacters in String.split.
			String[] res = result.split("\\$\\%\\^");
			String[] result_info=res[0].split("\\!\\@\\#");
			Flock flock=new Flock();
			flock.setFlockID(result_info[0]);
			flock.setUserID(result_info[1]);
			flock.setFlockName(result_info[2]);
			flock.setSlogan(result_info[3]);
			flock.setDateSet(result_info[4]);
			sysVars.addFlock_obj=flock;
			flock_id.setText("群ID:"+result_info[0]);
			flockID=result_info[0];
			flock_hostID=result_info[1];
			flock_name.setText("群名称:"+result_info[2]);
			flock_express_info.setText(result_info[3]);
			flock_createtime.setText("创建时间:"+result_info[4]);
		}else{
			Toast.makeText(Add_TTS_Flock.this, "查无此群！", 500).show();
		}
	}
	/**
	 * Runs one network step off the UI thread and posts the result to the handler given by
	 * setHandler. setHandler must be called before execute, or onPostExecute meets a null handler.
	 * bizType 1 checks that a group exists; bizType 2 sends a join message through the chat
	 * service and then calls AddFlock.
	 */
	class Add_FlockOr_Friend extends AsyncTask<String, String, String> {
		    private Context mContext;
		    private ProgressDialog dialog;
		    private int bizType;
		    private Handler mHandler;
		    private boolean lookupFailed;
		public Add_FlockOr_Friend(Context context,int Type) {
			mContext = context;
			bizType=Type;
			dialog = new ProgressDialog(mContext);
		}
		@Override
	        protected String doInBackground(String... params) {
			String res="";
			try{
			switch(bizType){
			case 1:
				res=WebService_Flock_Chat.checkFlockExist(params[0]);
				break;
			case 2:
				// The chat message is sent first. If it throws, AddFlock is skipped and res stays
				// "", which send_Add_Request reports as a failure.
				chatSeverice.sendMsg(Add_TTS_Flock.this, sysVars.loginUser.getLoginId(), flockID, 
						params[0], ConstantsMember.MSG_JOIN_GROUP, sysVars.loginUser.getMyName(), "");
				res=WebService_Flock_Chat.AddFlock(loginID,flock_hostID,flockID,ConstantsMember.COMMAND_ADD_FLOCK,params[0]);
			break;
			}
			}
			catch(Exception e){
			        Log.v("Add_TTS_FlockOrFriend", e.toString());
			        // Only a failed lookup is flagged; a failed join still posts its empty result.
			        lookupFailed = bizType == 1;
			}
			return res;
	 
		}
		@Override
	        protected void onPreExecute() {
	            dialog.setMessage("数据处理中……");
	            dialog.show();
		}
		@Override
	        protected void onPostExecute(String res) {
		    dialog.dismiss();
		    // A failed lookup shows a network-error toast and posts nothing, so the screen stays
		    // unchanged.
		    if (lookupFailed) {
		        Toast.makeText(Add_TTS_Flock.this, "网络错误，请重试！", 500).show();
		        return;
		    }
		    Message msg = mHandler.obtainMessage();
		    msg.what = 0;
		    msg.obj = res;
		    mHandler.sendMessage(msg);
		}
		public void setHandler(Handler _handler){
		    mHandler = _handler;
	    	}
	    	}	
	
	public String mData;
	private Handler mUIhandler;
}
