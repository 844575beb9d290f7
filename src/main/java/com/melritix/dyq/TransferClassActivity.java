/*
 * Lets the class admin pick one member of the current class and hand the class over to them.
 * onCreate reads the class details from the intent and starts a background thread that fetches the
 * members. The thread posts the parsed list to mHandler, and handleMessage binds it to the list
 * view. A row tap records the chosen member in transfertoID. The confirm action then calls the
 * classAdminChange service and, if the server reports success, sends a chat message that asks the
 * receiver to accept.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melbelia.loadwebimage.LazyAdapter;
import com.melritix.bean.ClassMembers;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级转让
 */
public class TransferClassActivity extends Activity implements Callback {
	private String Login_Id = "";
	private String schoolname;
	private String address;
	private String classname;
	private String createT;
	private String classID;
	private String AdminName;
	private String AdminID;
	protected static final String TAG = "CXJ";
	/**
	 * what codes passed from the loading thread to handleMessage: success with a member list, or
	 * an empty result.
	 */
	protected static final int MSG_CONTECT_INFO = 0;
	protected static final int INIT_CONTECT_FAIL = 1;
	private ArrayList<ClassMembers> contectList;
	ChatSeverice chatseverice;

	private Button dotransfbutn, canclebutn;
	private String[] imageUrls;
	private SysVars sysVars;
	/**
	 * ID of the selected receiver; null means nobody is selected, and the confirm action refuses
	 * to proceed.
	 */
	private String transfertoID = null;
	private String currentclassId;
	Handler mHandler;
	Thread mDataThread;
	private ListView contectslistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		schoolname = getIntent().getStringExtra("schoolname");
		address = getIntent().getStringExtra("address");
		classname = getIntent().getStringExtra("classname");
		AdminID = getIntent().getStringExtra("AdminID");
		AdminName = getIntent().getStringExtra("AdminName");
		createT = getIntent().getStringExtra("createT");
		classID = getIntent().getStringExtra("classID");
		currentclassId = getIntent().getStringExtra("classID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_transfer);
		sysVars = (SysVars) getApplication();
		chatseverice = sysVars.getService();
		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contectslistview = (ListView) findViewById(R.id.class_makeoverList);
		dotransfbutn = (Button) findViewById(R.id.dotransfer);
		canclebutn = (Button) findViewById(R.id.cancletransfer);
		// The handler is created on the UI thread before the loader starts, so the background
		// thread's messages are handled on the UI thread.
		mHandler = new Handler(this);

		Login_Id = sysVars.loginUser.getLoginId();
		getContectsInfoBySchoolName();
	}

	/**
	 * Handles the confirm and cancel buttons by view id. Confirm needs a selected receiver and a
	 * numeric Login_Id, because parseInt throws on anything else.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dotransfer:// 【确认】转让班级
			if (transfertoID != null) {
				// 班级转让
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("transferID", Integer.parseInt(Login_Id));
				map.put("transferName", AdminName);
				// transfertoID is already non-null here, so only currentclassId decides this. If
				// it is null, the receiver and class fields are left out of the request.
				if (transfertoID != null && currentclassId != null) {

					map.put("receiverID", Integer.parseInt(transfertoID));
					map.put("classID", Integer.parseInt(currentclassId));
					map.put("className", classname);
					map.put("schoolName", schoolname);
					map.put("address", address);
				}

				String result = WebServiceJava.getAllResponse(map,
						"classAdminChange");
				Log.i("CXJ0411pm", result);

				try {
					JSONObject response = new JSONObject(result);
					String status = response.getString("Status");
					// Only the status string "0", compared ignoring case, counts as a successful
					// transfer request.
					if (status.equalsIgnoreCase("0")) {
						Map<String, Object> maptrans = new HashMap<String, Object>();
						JSONObject donemap = null;
						String transferMsgJson = null;
						// If AdminID or transfertoID is not numeric, the exception is swallowed
						// and transferMsgJson stays null, so the JSONObject constructor below fails
						// instead.
						try {

							// 转让班级的聊天消息
							transferMsgJson = "{sendUserId:"
									+ Integer.parseInt(AdminID)
									+ ",msgType:52,msg:" + classID
									+ ",msgSize:5,userName:" + JSONObject.quote(AdminName)
									+ ",receviceUserId:"
									+ Integer.parseInt(transfertoID) + "}";
						} catch (Exception e) {

						}
						donemap = new JSONObject(transferMsgJson);
						Log.i("CXJ0416AM", donemap.toString());

						// The confirmation toast appears only when the chat service reports that
						// the message was sent.
						if (chatseverice.sendMsg(donemap))
							Toast.makeText(getApplicationContext(),
									"班级转让消息已发送，等待对方确认", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"班级转让失败，请重试...", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else {
				Toast.makeText(getApplicationContext(),
						"请选择转让对象",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.cancletransfer:// 【取消】转让班级
			finish();

			break;
		}
	}

	/**
	 * 根据班级ID，获取联系人信息
	 */
	private void getContectsInfoBySchoolName() {
		// Runs the member query off the UI thread. It posts MSG_CONTECT_INFO with the list, or
		// INIT_CONTECT_FAIL for an empty array. Any exception, for example a missing key, is only
		// printed, so no message is posted and the list stays blank.
		mDataThread = new Thread(new Runnable() {
			public void run() {

				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("classId", currentclassId);
					Log.i("CXJ0412AM",
							new StringBuilder(String.valueOf(currentclassId))
									.toString());
					// The paging values are fixed, so a single request is all the member data this
					// screen gets.
					map.put("checkState", 1202);
					map.put("pageSize", 100);
					map.put("pageIndex", 0);
					String result = WebServiceJava.getAllResponse(map,
							"getClassStudentAndTeacher");
					Log.i("CXJ0417PM", result);
					System.err.println("==联系人信息========>" + result);
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json
							.getJSONArray("getClassStudentAndTeacher");
					int lenth = jsonArray.length();

					// imageUrls runs parallel to tmplist by index. With 3 members, imageUrls[0..2]
					// line up with list positions 0..2, and LazyAdapter relies on that.
					imageUrls = new String[lenth];
					Log.e(TAG, "lenth=" + lenth);
					if (lenth != 0) {
						ArrayList<ClassMembers> tmplist = new ArrayList<ClassMembers>();
						for (int i = 0; i < lenth; i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ClassMembers classMembers = new ClassMembers(obj);
							tmplist.add(classMembers);
							Log.i("CXJ0417EVE", "i=" + i);
							// A non-string Icon value makes the cast throw, and the whole load
							// goes to the catch below.
							imageUrls[i] = "http://www.app.example/"
									+ (String) obj.get("Icon");
							Log.i("CXJ0417EVE", imageUrls[i]);
						}
						Log.i("CXJ0417EVE", imageUrls.toString());

						Message message = new Message();
						message.what = MSG_CONTECT_INFO;
						message.obj = tmplist;
						mHandler.sendMessage(message);
					} else {
						mHandler.sendEmptyMessage(INIT_CONTECT_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mDataThread.start();
	}

	/**
	 * Runs on the UI thread. It binds the member list and installs the row selection logic, or
	 * shows a toast when the list is empty.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONTECT_INFO: {
			ArrayList<ClassMembers> sList = (ArrayList<ClassMembers>) msg.obj;
			contectList = (ArrayList<ClassMembers>) msg.obj;
			Log.i("CXJ0410pm", sList.toString());
			LazyAdapter myadapter = new LazyAdapter(this, imageUrls,
					contectList);
			contectslistview.setAdapter(myadapter);
			myadapter.notifyDataSetChanged();
			contectslistview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ClassMembers member = contectList.get(position);
					transfertoID = member.getStudentID();// 记录转让的对象.
					// getChildCount covers only the rows currently on screen, so only those have
					// their check image reset.
					int size = contectslistview.getChildCount();
					int i = 0;
					for (i = 0; i < size; i++) {
						View item = contectslistview.getChildAt(i);
						ImageView checkbox1 = (ImageView) item
								.findViewById(R.id.transfer_checkbox1cxj001);
						checkbox1.setBackgroundResource(R.drawable.unchecked_icon);
					}
					// Tapping a row whose check_tag is 0 marks it checked and keeps it as the
					// receiver. Tapping it again with tag 1 unchecks it and clears transfertoID.
					// For example, tap row 2 to select its member, then tap row 2 again and no
					// receiver is left.
					if (contectList.get(position).getCheck_tag() == 0) {
						ImageView checkbox_1 = (ImageView) view
								.findViewById(R.id.transfer_checkbox1cxj001);
						checkbox_1.setBackgroundResource(R.drawable.checked_icon);
						contectList.get(position).setCheck_tag(1);
					} else {
						ImageView checkbox = (ImageView) view
								.findViewById(R.id.transfer_checkbox1cxj001);
						checkbox.setBackgroundResource(R.drawable.unchecked_icon);
						contectList.get(position).setCheck_tag(0);
						transfertoID = null;
					}

				}
			});
		}
			break;

		case INIT_CONTECT_FAIL:
			Toast.makeText(this, "联系人列表为空！", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the plain Handler's own handleMessage run as well, and that does
		// nothing.
		return false;
	}
}
