/*
 * Shows a user's profile in one of two modes, chosen by the "Type" extra. In "friend" mode the
 * fields come from intent extras and the avatar comes from a local file. In "flock" mode
 * QueryFlockUserThread fetches and parses the user's record, stores it in frinedMessage and
 * SysVars, and posts what 1 or 2 to the handler. Adding a friend takes two clicks: the first click
 * checks the user and shows the verification field, and the second starts AddFriendThread, whose
 * reply arrives as what 3. Both threads post to the handler, so it is created before either thread
 * starts.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Private_Chat;

public class FriendInfo extends Activity {
	
	private TextView nickNameTextView;//昵称
	private TextView signatureTextView;//个性签名
	private TextView myNameTextView;//名字
	private TextView tvTTH;//TTH号
	private TextView tvBack;//返回键
	private ImageView headImg;//头像
	private Button addFriend;//添加好友按钮
	
	private EditText check_message;//验证信息
	private LinearLayout check_layout;//验证层
	/**
	 * False means the next click only checks the user and reveals the verification field, and true
	 * means the next click sends the request.
	 */
	private boolean add_friend;//判断是否触发添加好友事件
	
	private SysVars sysVars;
	private Handler handler;
	private UserMessage frinedMessage;
	private String loginID;
	private String userID;
	
	private ProgressDialog pDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_info);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A null Type makes the equals calls throw; a value that is neither "friend" nor "flock"
		// leaves the fields empty and shows no dialog.
		String Type = bundle.getString("Type");
		
		add_friend = false;
		
		sysVars = (SysVars) getApplication();
		loginID = sysVars.loginUser.getLoginId();

		tvTTH = (TextView) findViewById(R.id.tth);
		myNameTextView = (TextView) findViewById(R.id.myName);
		nickNameTextView = (TextView) findViewById(R.id.nickName);
		signatureTextView = (TextView) findViewById(R.id.signature);
		headImg = (ImageView) findViewById(R.id.person_info_headimg);
		addFriend = (Button) findViewById(R.id.flock_AddFriendAdd);
		
		check_message = (EditText) findViewById(R.id.check_message);
		check_layout = (LinearLayout) findViewById(R.id.check_message_layout);
		
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendInfo.this.finish();
			}
		});
		pDialog = new ProgressDialog(this);

		if (Type.equals("friend")) {
			String friendID = bundle.getString("friendID");
			String myName = bundle.getString("myName");
			String nickName = bundle.getString("nickName");
			String signature = bundle.getString("signature");
			bundle.getString("friendHeadImgUrl");
			String imgType = bundle.getString("imgType");
			
			// Friends are already added, so the request controls are hidden.
			check_layout.setVisibility(View.GONE);
			addFriend.setVisibility(View.GONE);
			
			tvTTH.setText(friendID);
			myNameTextView.setText(myName);
			nickNameTextView.setText(nickName);
			signatureTextView.setText(signature);

			// The avatar path is built as ImgHeadFilePath + ID + "." + type, for example "1001"
			// and "jpg" give ImgHeadFilePath + "1001.jpg"; decodeFile returns null if the file is
			// missing, which leaves the image empty.
			Bitmap bm = BitmapFactory
					.decodeFile(ConstantsMember.ImgHeadFilePath + friendID + "."
							+ imgType);
			headImg.setImageBitmap(bm);
		} else if (Type.equals("flock")) {
			userID = bundle.getString("userID");

			frinedMessage = new UserMessage();

			pDialog.setMessage("数据加载中...");
			// The loading thread is started once the handler below has been created.
			pDialog.show();
		}

		// Every message dismisses pDialog first, so the load result and the add result both close
		// the dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pDialog.dismiss();
				switch (msg.what) {
				case 1:
					myNameTextView.setText(frinedMessage.getMyName());
					nickNameTextView.setText(frinedMessage.getNickName());
					signatureTextView.setText(frinedMessage.getSignature());
					
					Bitmap bm = BitmapFactory.decodeFile(ConstantsMember.ImgHeadFilePath + frinedMessage.getFriendID() + "." + frinedMessage.getHeadImgType());
					headImg.setImageBitmap(bm);
					
					break;
				case 2:
					Toast.makeText(FriendInfo.this, "获取好友数据失败！", 500).show();
					break;
				case 3:
					// "false" comes either from the server or from AddFriendThread's catch block;
					// any other reply counts as sent and puts the button back to its first step.
					if(msg.obj.toString().equals("false")){
						Toast.makeText(FriendInfo.this, "好友添加失败!", 500).show();
					}else{
						Toast.makeText(FriendInfo.this, "申请已发送!", 500).show();
						check_layout.setVisibility(View.GONE);
						addFriend.setText("添加好友");
						add_friend = false;
					}
					break;
				}
			}
		};

		// Started only after the handler exists, because the thread posts its result to it.
		if (Type.equals("flock")) {
			QueryFlockUserThread qfu = new QueryFlockUserThread();
			qfu.start();
		}

		addFriend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				System.out.println("123123123");
				if(add_friend){
					pDialog.setMessage("正在添加...");
					pDialog.show();

					AddFriendThread af = new AddFriendThread();
					af.start();
				}else{
					// Checks run in order: an existing friend, then the user's own ID, and only
					// then is the verification field shown.
					if (sysVars.friends_Map.keySet().contains(userID)) {
						Toast.makeText(FriendInfo.this, "该用户已为您的好友!", 500).show();
					} else if(loginID.equals(userID)) {
						Toast.makeText(FriendInfo.this, "不能添加自己为好友!", 500).show();
					} else {
						check_layout.setVisibility(View.VISIBLE);
						addFriend.setText("确定添加");
						add_friend = true;
					}
				}
			}
		});
	}

	/**
	 * 添加好友的线程
	 */
	class AddFriendThread extends Thread {
		@Override
		public void run() {
			int Flock = -10;
			// 获取验证信息
			String verifyMessage = check_message.getText().toString();
			try {//调用发送添加好友命令方法
				String result = WebService_Private_Chat.ask_For_Adding_Friend(
						sysVars.loginUser.getLoginId(), userID, Flock, verifyMessage);

				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed call is still reported as what 3 with "false", so the dialog closes and
				// the failure toast appears.
				handler.sendMessage(handler.obtainMessage(3, "false"));
			}
		}
	}

	class QueryFlockUserThread extends Thread {
		@Override
		public void run() {
			// The reply holds records separated by "$%^", and each record holds fields separated
			// by "!@#".
			String personalInfo = ConstantsMethod
					.Query_Personal_information_from_public_db(userID);
			String friendInfo = "";
			// "anyType{}" is an empty result, so fields stay unset and msg.what is 2.
			if (personalInfo != null && !personalInfo.equals("")
					&& !personalInfo.equals("anyType{}")) {
				getResources().getStringArray(
						R.array.FriendsRecord);

				// split takes a regular expression, so each separator character is escaped.
				String[] PersonalRecord = personalInfo.split("\\$\\%\\^");
				int RdNum = PersonalRecord.length;
				// Each record overwrites frinedMessage and the SysVars fields, so the last record
				// is the one kept.
				for (int k = 0; k < RdNum; k++) {
					getResources().getStringArray(
							R.array.FriendsField);

					// Each record must have at least 15 fields, because indices up to 14 are read
					// below.
					String[] PersonalField = PersonalRecord[k]
							.split("\\!\\@\\#");
					
					//存储用以添加好友的信息
					
					 friendInfo = PersonalField[4] + "!@#" + friendInfo; // userTypeStr
					 friendInfo = PersonalField[14] + "!@#" + friendInfo; // Avatar_path
					 friendInfo = PersonalField[13] + "!@#" + friendInfo; // Signature
					 friendInfo = PersonalField[12] + "!@#" + friendInfo; // NickName
					 friendInfo = PersonalField[11] + "!@#" + friendInfo; // username
					 // Prepending builds "F0!@#F11!@#F12!@#F13!@#F14!@#F4!@#" from one record;
					 // with a second record its fields are placed before the first record's.
					 friendInfo = PersonalField[0] + "!@#" + friendInfo; // userId
					 
					String userID_c = PersonalField[0];//用户TTH号
					String name_c = PersonalField[1];// Name
					String userType_c = PersonalField[3];//用户类型
					String userTypeStr_c = PersonalField[4];//用户类型字符串
					String DateSet_c = PersonalField[5];//添加时间
					String DateLast_c = PersonalField[6];
					String myName_c = PersonalField[11];//用户真实姓名
					String Nickname_c = PersonalField[12];//用户昵称
					String Signature_c = PersonalField[13];//用户个性签名
					String Avatar_path_c = "http://www.chat-host.example/"+ PersonalField[14];//头像地址
					String flag ="";//默认空
					
					frinedMessage.setFriendID(userID_c);
					frinedMessage.setUserType(userType_c);
					frinedMessage.setUserTypeStr(userTypeStr_c);
					frinedMessage.setDateSet(DateSet_c);
					frinedMessage.setDateLast(DateLast_c);
					frinedMessage.setMyName(myName_c);
					frinedMessage.setNickName(Nickname_c);
					frinedMessage.setSignature(Signature_c);
					frinedMessage.setHeadImgUrl(Avatar_path_c);
					frinedMessage.setFlag(flag);
					
					// The image type is the text after the last dot, so "img/a.png" gives "png"; a
					// path with no dot yields the whole path.
					String[] temp = PersonalField[14].split("\\.");
					frinedMessage.setHeadImgType(temp[temp.length-1]);
					
					// Stored on the application object so other screens can read the fetched user.
					sysVars.addFriend_Obj = frinedMessage;
					sysVars.addFriend_Flock_Str = friendInfo ;
					
					try {
						// Saves the avatar under the user ID, so the handler can decode it from
						// ImgHeadFilePath; a failed download is only logged, and the handler then
						// finds no file.
						ConstantsMethod.downLoadImg(PersonalField[0],"http://www.chat-host.example/" + PersonalField[14]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Message msg = new Message();
			// A null or empty query result reaches case 2.
			if (personalInfo != null && !personalInfo.equals("") && !personalInfo.equals("anyType{}"))
				msg.what = 1;
			else
				msg.what = 2;
			handler.sendMessage(msg);
		}
	}
}
