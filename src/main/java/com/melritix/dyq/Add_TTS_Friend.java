/*
 * Lets the logged-in user look up another account by numeric id and send it a friend request. The
 * query button checks the input on the UI thread, then AddFriendQueryThread fetches the profile,
 * fills the shared frinedMessage and the application-wide addFriend fields, and signals the
 * handler to show the info panel. The add button opens a dialog for a verification message, and
 * its confirm button starts AddFriendThread, which calls the web service and the chat service and
 * passes the reply string to the handler. The progress dialog is shown before each worker thread
 * starts and is dismissed by the handler, or by onPause and onDestroy.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.melritix.service.ChatSeverice;
import com.melritix.service.UserFriendsService;

public class Add_TTS_Friend extends Activity {
	/**
	 * Handler message codes; NOT_FIND is sent when the lookup returns nothing, the empty-result
	 * marker, or a record with too few fields.
	 */
	private static final int NOT_FIND = 99;
	/**
	 * Used after both a lookup and a send. After a lookup msg.obj is null, so the handler only
	 * hides the spinner and shows the panel. After a send msg.obj holds the reply, which chooses
	 * the success or failure toast.
	 */
	private static final int DISMISS_PROGRESS = 100;
	private ProgressDialog progressDialog = null;
	private String loginId;
	private String addFriendId;
	private Button buttonAddFriendQuery;
	private Button buttonAddFriendAdd;
	private TextView tvBack;
	private EditText editTextAddFriendId;
	private TextView editTextName;
	private TextView editTextNickName;
	private TextView editTextSignature;
	private ImageView imageViewAddFriend;
	private SysVars sysVars;
	/**
	 * Created once in onCreate and reused by every lookup. The query thread writes it and the
	 * posted UI runnable reads it.
	 */
	private UserMessage frinedMessage;
	private LinearLayout linearLayoutAddFrinend;
	private UserFriendsService userFriendsService;
	AlertDialog.Builder builder;
	/**
	 * A new EditText is assigned each time the add dialog is built. The cancel button sets it back
	 * to null, and AddFriendThread reads its text.
	 */
	private EditText editTextMsg;
	ChatSeverice chatSeverice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_tts_friend);
		sysVars = (SysVars) getApplication();
		chatSeverice = sysVars.chatSeverice;

		editTextAddFriendId = (EditText) findViewById(R.id.editTextAddFriendID);
		buttonAddFriendQuery = (Button) findViewById(R.id.buttonAddFriendQuery);
		buttonAddFriendAdd = (Button) findViewById(R.id.buttonAddFriendAdd);
		imageViewAddFriend = (ImageView) findViewById(R.id.imageViewAddFriendHead);
		editTextName = (TextView) findViewById(R.id.editTextAddFrindName);
		editTextNickName = (TextView) findViewById(R.id.editTextAddFrinedNickName);
		editTextSignature = (TextView) findViewById(R.id.editTextAddFriendSignature);
		linearLayoutAddFrinend = (LinearLayout) findViewById(R.id.linearLayoutAddFriendInfo);
		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		progressDialog = new ProgressDialog(this);
		linearLayoutAddFrinend.setVisibility(View.GONE);
		// The login id must be read before UserFriendsService is constructed with it, and it is
		// also used for the self-add check.
		loginId = sysVars.loginUser.getLoginId();
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		userFriendsService = new UserFriendsService(this, loginId);

		frinedMessage = new UserMessage();
		buttonAddFriendQuery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFriendId = editTextAddFriendId.getText().toString();
				// Hiding the panel at the start of each lookup stops the previous profile from
				// showing while a new one loads or after one fails.
				linearLayoutAddFrinend.setVisibility(View.GONE);
				if (addFriendId.equals("")) {
					Toast.makeText(Add_TTS_Friend.this, "请输入tts帐号", Toast.LENGTH_LONG).show();

				} else if (sysVars.friends_Map.keySet().contains(addFriendId)) {
					Toast.makeText(Add_TTS_Friend.this, "该用户已为你的好友！", Toast.LENGTH_LONG).show();
				} else if (loginId.equals(addFriendId)) {
					Toast.makeText(Add_TTS_Friend.this, "不能添加自己！", Toast.LENGTH_LONG).show();
				} else {

					try {
						// Non-numeric text makes parseDouble throw, which reaches the catch and
						// shows the same toast as the length check. For example, "12a" throws,
						// while "12345678901" parses but is rejected for having 11 characters.
						double add_id = Double.parseDouble(addFriendId);
						if (addFriendId.length() > 10) {
							Toast.makeText(Add_TTS_Friend.this, "只能输入不大于10位的数字", Toast.LENGTH_LONG).show();
						} else {
							// The spinner is not cancelable, so it stays up until the handler
							// receives NOT_FIND or DISMISS_PROGRESS.
							progressDialog.show();
							AddFriendQueryThread addFriendQueryThread = new AddFriendQueryThread();
							addFriendQueryThread.start();

						}

					} catch (Exception e) {
						Toast.makeText(Add_TTS_Friend.this, "只能输入不大于10位的数字", Toast.LENGTH_LONG).show();

					}
				}
			}
		});

		buttonAddFriendAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// editTextMsg is assigned as a side effect inside the builder chain, so each
				// dialog gets a fresh input box.
				builder = new AlertDialog.Builder(Add_TTS_Friend.this).setTitle("请输入验证信息").setIcon(android.R.drawable.ic_dialog_info)
						.setView(editTextMsg = new EditText(Add_TTS_Friend.this)).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.show();
								// AddFriendThread sends to the addFriendId stored by the last
								// query click, not to whatever is in the id box now.
								AddFriendThread addFriendThread = new AddFriendThread();
								addFriendThread.start();
							}
						}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								editTextMsg = null;
								dialog.dismiss();
							}
						});
				builder.show();

			}
		});

	}

	class AddFriendQueryThread extends Thread {
		@Override
		public void run() {
			// Runs on the worker thread. A null reply is reported as not found.
			String result = ConstantsMethod.Query_Personal_information_from_public_db(addFriendId);
			if (result == null) {
				handler.sendEmptyMessage(NOT_FIND);
				return;
			}

			String friendInfo = "";
			String friendId;
			if (result != null) {
				if (result.equals("anyType{}")) {
					handler.sendEmptyMessage(NOT_FIND);
					return;
				}
			
				String[] FriendsFieldArrayTemp = getResources().getStringArray(R.array.FriendsRecord);
				// Records are separated by "$%^" and fields by "!@#"; a record with fewer than
				// 15 fields is reported as not found.
				String[] FriendRecord = result.split("\\$\\%\\^");
				for (int k = 0, RdNum = FriendRecord.length; k < RdNum; k++) {
					String[] FriendsFieldArray = getResources().getStringArray(R.array.FriendsField);
					String[] FriendsField = FriendRecord[k].split("\\!\\@\\#");
					if (FriendsField.length < 15) {
						handler.sendEmptyMessage(NOT_FIND);
						return;
					}

					// Each field is prepended, so the record ends up as id, then fields 11, 12,
					// 13, 14, 4, followed by the text from earlier records. For example, with id
					// "7", fields 11 to 13 "A", "B", "C", field 14 "p.jpg" and field 4 "T", the
					// result is "7!@#A!@#B!@#C!@#p.jpg!@#T!@#".
					friendInfo = FriendsField[4] + "!@#" + friendInfo;

					friendInfo = FriendsField[14] + "!@#" + friendInfo;

					friendInfo = FriendsField[13] + "!@#" + friendInfo;

					friendInfo = FriendsField[12] + "!@#" + friendInfo;

					friendInfo = FriendsField[11] + "!@#" + friendInfo;

					friendId = FriendsField[0];
					friendInfo = friendId + "!@#" + friendInfo;
					String userID_c = FriendsField[0];
					String userName_c = FriendsField[1];
					String userType_c = FriendsField[3];
					String userTypeStr_c = FriendsField[4];
					String DateSet_c = FriendsField[5];
					String DateLast_c = FriendsField[6];

					String myName_c = FriendsField[11];
					String Nickname_c = FriendsField[12];
					String Signature_c = FriendsField[13];
					// The avatar URL is a fixed base address followed by the relative path in
					// field 14.
					String Avatar_path_c = "http://www.school-portal.example/" + FriendsField[14];
					String flag = "";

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


					// The image type is the text after the last dot, so "img/a.png" gives "png". A
					// path with no dot gives the whole path.
					String[] pic_types = FriendsField[14].split("\\.");
					frinedMessage.setHeadImgType(pic_types[pic_types.length - 1]);

					// When a reply holds several records, each one overwrites these
					// application-wide fields and the shared frinedMessage, so the last record
					// wins.
					sysVars.addFriend_Obj = frinedMessage;
					sysVars.addFriend_Flock_Str = friendInfo;
					try {
						// A download failure is only logged, so the profile is still shown.
						ConstantsMethod.downLoadImg(FriendsField[0], "http://www.school-portal.example/" + FriendsField[14]);
					} catch (Exception e) {

						e.printStackTrace();
					}
}

			}

			if (frinedMessage != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {


						// The bitmap is fetched from the head image URL inside this UI-thread
						// runnable.
						imageViewAddFriend.setImageBitmap(ConstantsMethod.GetBitmapFromURL(frinedMessage.getHeadImgUrl(),getApplicationContext()));
						editTextName.setText(frinedMessage.getMyName());
						editTextNickName.setText(frinedMessage.getNickName());
						editTextSignature.setText(frinedMessage.getSignature());

					}
				});
			} else {
				Toast.makeText(Add_TTS_Friend.this, "该帐号不存在", Toast.LENGTH_LONG).show();
			}

			// obj is left null here, so the handler shows the panel without a send toast.
			Message msg = new Message();
			msg.what = DISMISS_PROGRESS;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so handleMessage
	 * runs on the main looper and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case NOT_FIND:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(Add_TTS_Friend.this, "该用户不存在.", Toast.LENGTH_LONG).show();
				break;
			case DISMISS_PROGRESS:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				result = (String) msg.obj;
				if (result != null) {
					// Success is judged only by the reply ending in "true". The exception path
					// sends "false", which shows the failure toast.
					if (result.endsWith("true")) {
						Toast.makeText(Add_TTS_Friend.this, "发送成功.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Add_TTS_Friend.this, "发送失败，请重新发送.", Toast.LENGTH_LONG).show();
					}

				}

				linearLayoutAddFrinend.setVisibility(View.VISIBLE);

				break;
			}
		}
	};

	class AddFriendThread extends Thread {

		@Override
		public void run() {
			// Membership is checked again at send time, because the friend list may have changed
			// since the lookup.
			if (sysVars.friends_Map.keySet().contains(addFriendId)) {
				// The Toast and the dismiss are posted to the UI thread from this worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(Add_TTS_Friend.this, "该帐号已经在好友列表中.", Toast.LENGTH_LONG).show();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
			} else {
				int Flock = -10;
				// The message text is read from this worker thread out of the EditText made by the
				// dialog.
				String message = editTextMsg.getText().toString();
				try {
					String result = WebService_Private_Chat.ask_For_Adding_Friend(loginId, addFriendId, Flock, message);
					
					// Besides the web service call, the request is also pushed through the chat
					// service with message type MSG_ADD_FRIEND.
					chatSeverice.sendMsg(Add_TTS_Friend.this, 
							sysVars.loginUser.getLoginId(),
							addFriendId, 
							message,
							ConstantsMember.MSG_ADD_FRIEND,
							sysVars.loginUser.getMyName(),
							"");
				
							
					Message msg = new Message();
					msg.what = DISMISS_PROGRESS;
					msg.obj = result;
					// Not reached if either call throws; the catch below then reports a failed
					// send.
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// obtainMessage(what, obj) builds the same DISMISS_PROGRESS message as the
					// success path, with "false" as its reply.
					handler.sendMessage(handler.obtainMessage(DISMISS_PROGRESS, "false"));
				}

			}
		}

	}

	@Override
	protected void onPause() {
		// Dismissing here closes the dialog when the activity leaves the foreground. A thread that
		// finishes later still posts, and the handler checks isShowing before dismissing.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
