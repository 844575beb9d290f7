/*
 * Shows one contact passed in the launching Intent under "personal", and lets the user call or
 * text its mobile number, edit it in another screen, or delete it. Display and cache work go
 * through mHandler: message 3 fills the views through ShowData, and message 1 removes the deleted
 * contact from the JSON contact list cached in SharedPreferences under a key that ends with the
 * login id. onCreate reads that cached list once and binds the views before any display message is
 * handled. An edit returns through onActivityResult, where request and result code must both be
 * 99.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Personal;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.loadwebimage.imageutils.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAddresslistDetailsActivity extends Activity {	
	
	/**
	 * Application object; its loginUser login id is appended to the cache key, so each user has a
	 * separate cached list.
	 */
	SysVars sysVars;
	ImageView imagPhoto;
	SharedPreferences mPreferences;//存放本地数据
	/**
	 * Cached contact-list JSON read once in onCreate, or an empty string when nothing is stored;
	 * message 1 filters this snapshot, not a fresh read.
	 */
	String Per_list_responseStr;
	private Button but_update;
	Button but_delete;
	private LinearLayout s_mobile_sms;
	LinearLayout s_mobile_call;
	ImageLoader imageLoader;
	
	//findViewById
	private TextView t_TTSPhone,t_Name,t_Zwei,t_NCheng,
	t_Sex,	t_br,t_Mobile,t_Phone,t_Changzheng,
	t_QQ,t_Email,t_company,t_weibo,t_Boke,
	t_Wzhi,t_Address,t_Aihao;
	
	//Handler用于处理删除结果（msg.what == 1）和显示数据（msg.what == 3）
	@SuppressLint("HandlerLeak")
	private Handler mHandler  = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj carries the id of the deleted contact; the cache is rewritten only when a
			// cached list was read in onCreate.
			case 1:
				//利用SharedPreferences进行本地数据存储
				if(!Per_list_responseStr.equals("")){
					//把指定的通讯录删除，然后存到sep里
					try {
						JSONObject jsonObject=new JSONObject(Per_list_responseStr);
						JSONArray jsonArray=jsonObject.getJSONArray("Group");
						String str="";
						JSONArray jsonArray2 = new JSONArray();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonobject=jsonArray.getJSONObject(i);
							Personal personal=new Personal(jsonobject);
							// Keeps every entry whose id differs from the deleted one, e.g. ids 5,
							// 7, 9 with 7 deleted leaves 5 and 9 in jsonArray2.
							if(!personal.getId().equals(msg.obj.toString())){
								jsonArray2.put(jsonobject);
								str+=jsonobject.toString();
								str+=",";
							}
						}
						if(str.length()>2){
						    str=str.substring(0, str.length()-2);
						}
						// Replaces only the "Group" array, so any other top-level keys of the
						// cached object are written back unchanged.
						jsonObject.put("Group", jsonArray2);
						SharedPreferences.Editor editor=mPreferences.edit();
						editor.putString("pers_list_response"+sysVars.loginUser.getLoginId(),jsonObject.toString());
						// commit() writes synchronously, so the filtered list is on disk before
						// the toast appears.
						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The success toast is also shown when no cache existed or the cached JSON failed
				// to parse.
				Toast.makeText(PersonalAddresslistDetailsActivity.this, "删除成功！",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				ShowData();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage also run after this callback.
			return false;
		}
	});
	private Personal personal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_detailed);		
		
		sysVars = (SysVars)getApplication();	
		mPreferences=this.getSharedPreferences("schoolAddressValue", Context.MODE_PRIVATE);//存放本地数据
		// Same key scheme used when writing in message 1, so reads and writes hit the same user's
		// entry.
		Per_list_responseStr=mPreferences.getString("pers_list_response"+sysVars.loginUser.getLoginId(),"");
		// Views must be bound before message 3 is handled; sendEmptyMessage only queues the
		// message, so ShowData runs after onCreate returns.
		findById();
		try {
			// A missing extra yields null, in which case no display message is sent and every
			// field keeps its layout text.
			personal=(Personal)getIntent().getSerializableExtra("personal");
			if(personal!=null&&!personal.equals("")){				
				mHandler.sendEmptyMessage(3);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		//删除事件
		but_delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showDeleteItemDialog();
			}			
		});	
		
		// 呼叫手机
		s_mobile_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (t_Mobile.getText() != null) {
					// Builds a "tel:" URI from the trimmed mobile text; ACTION_CALL places the
					// call directly and needs the CALL_PHONE permission.
					String number = "tel:"
							+ t_Mobile.getText().toString().trim();
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse(number));
					startActivity(intent);
				}
			}
		});

		//发送短信
		s_mobile_sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (t_Mobile.getText() != null) {
					// An "sms:" URI with ACTION_VIEW opens a messaging app addressed to the mobile
					// number.
					String number = "sms:"
							+ t_Mobile.getText().toString().trim();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(number));
					startActivity(intent);
				}
			}
		});
		
		//修改事件
		but_update.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends the current contact under "per"; request code 99 is the one
				// onActivityResult checks for.
				startActivityForResult(new Intent(PersonalAddresslistDetailsActivity.this, 
						Add_Update_AddresslistActivity.class).putExtra("per", personal).setFlags(1), 99);
			}			
		});
		// 返回键的事件处理
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 
     * 删除通讯录 
     */ 
	void deleteInfo(final String id) {		
		// The service receives the id of the displayed contact; the id argument is only forwarded
		// in the handler message for the cache filter.
		Map<String, Object> map = new HashMap<String, Object>();
		//将选中的联系人ID储存到HashMap
		map.put("contactId", personal.getId().toString());
		//通过webservice调用deleteContactInfo接口删除联系人
		JSONObject result = WebServiceJava.getResponse(map, "deleteContactInfo");
		try {
			// Status 0 means success and triggers the cache update; any other status sends no
			// message and shows no toast.
			int status = result.getInt("Status");
			// 删除成功后通知handler更新本地缓存
			if (status == 0) {
				Message message = new Message();
				message.what = 1;
				message.obj=id;
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the result, such as a missing "Status" key, shows the
			// failure toast instead.
			Toast.makeText(PersonalAddresslistDetailsActivity.this, "删除失败！",Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showDeleteItemDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("要删除通讯录？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {			
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				// The activity finishes right after the request; the success toast comes later
				// from the handler message.
				deleteInfo(personal.getId());	
				finish();
			}
		});
		builder.create().show();
	}
	
	void ShowData(){
		// A new ImageLoader is created on every display, including after each edit.
		imageLoader = new ImageLoader(this);
		// The stored photo value is a relative path appended to a fixed base address; with no path
		// the logo drawable is shown.
		if(personal.getPhotoURl()!=null){
			String spath = "http://www.photos.example/"+personal.getPhotoURl();
			System.out.println("=====path==="+personal.getPhotoURl());
			imageLoader.DisplayImage(spath, imagPhoto);
		}else{
			imagPhoto.setImageResource(R.drawable.logo);// 默认图片
		}
		/*描 述：显示数据*/
		t_TTSPhone.setText(personal.getTTSID());//通联
		t_TTSPhone.setBackgroundResource(R.drawable.stu_nu_bg);
		t_Name.setText(personal.getContactName());//姓名
		t_Zwei.setText(personal.getRoleName());//职位
		t_NCheng.setText(personal.getNickName());//昵称
		t_Sex.setText(personal.getSex());//性别
		//生日
		String Birthday=personal.getBirthday();
		// 1900-01-01 is treated as "no birthday" and shown blank; otherwise the text after the
		// last space, the time part, is cut off, e.g. "1990-05-12 0:00:00" becomes "1990-05-12". A
		// date with no space is shown as is, and a missing birthday is shown blank.
		if(Birthday!=null&&!Birthday.contains("1900-01-01")){
			t_br.setText(Birthday.lastIndexOf(" ")>=0?Birthday.substring(0, Birthday.lastIndexOf(" ")):Birthday);
		}else{
			t_br.setText("");
		}	
		t_Mobile.setText(personal.getMobile());//手机
		t_Phone.setText(personal.getPhone());//电话
		t_Changzheng.setText(personal.getFax());//传真
		t_QQ.setText(personal.getQq());//QQ
		t_Email.setText(personal.getEmail());//Email
		t_weibo.setText(personal.getWeiblog());//微博
		t_Boke.setText(personal.getTtsblog());//博客
		t_Wzhi.setText(personal.getWebsite());//网址
		t_Address.setText(personal.getAddress());//地址
		t_Aihao.setText(personal.getHobby());//爱好
		t_company.setText(personal.getWork());//单位
	}
	    
		/**
		 * Must run after setContentView, because findViewById searches the inflated layout.
		 */
		void findById(){
		/*描 述：绑定控件*/
		t_TTSPhone=(TextView)findViewById(R.id.s_TTSPhone);
		t_Name=(TextView)findViewById(R.id.s_Name);
		t_Zwei=(TextView)findViewById(R.id.s_Zwei);
		t_NCheng=(TextView)findViewById(R.id.s_NCheng);
		s_mobile_sms=(LinearLayout)findViewById(R.id.s_mobile_sms);
		t_Sex=(TextView)findViewById(R.id.s_Sex);
		s_mobile_call=(LinearLayout)findViewById(R.id.s_mobile_call);
		t_br=(TextView)findViewById(R.id.s_br);
		t_Mobile=(TextView)findViewById(R.id.s_mobile);
		t_Phone=(TextView)findViewById(R.id.s_phone);
		t_Changzheng=(TextView)findViewById(R.id.s_changzheng);
		t_QQ=(TextView)findViewById(R.id.s_QQ);
		t_Email=(TextView)findViewById(R.id.s_Email);
		t_company=(TextView)findViewById(R.id.s_company);
		t_weibo=(TextView)findViewById(R.id.s_weibo);
		t_Boke=(TextView)findViewById(R.id.s_Boke);
		t_Wzhi=(TextView)findViewById(R.id.s_WZ);
		t_Address=(TextView)findViewById(R.id.s_address);
		t_Aihao=(TextView)findViewById(R.id.s_aihao);
		imagPhoto=(ImageView)findViewById(R.id.p_photoURl);
		but_update=(Button)findViewById(R.id.school_update);
		but_delete=(Button)findViewById(R.id.school_delete);		
	}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only a result with code 99 from the edit request refreshes the screen; other results
			// are passed to the superclass unchanged.
			if(requestCode == 99 &&resultCode == 99 ){	
				try {
					// The edited contact comes back under "pre", a different key from the "per"
					// used when launching the edit.
					personal = (Personal)data.getSerializableExtra("pre");
					if(personal!=null&&!personal.equals("")){				
							mHandler.sendEmptyMessage(3);
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
}
