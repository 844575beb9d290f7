/*
 * Lets the user tick contacts in grouped lists. With them it either creates a group (type "flock")
 * or a discussion group, or, when the intent's isAdd flag is set, adds members to the existing
 * group named by groupId. onCreate reads the intent extras and the logged-in user from the
 * application object, points the adapter at the application's shared contact and group-name lists,
 * and registers a receiver for the create broadcast. The adapter records each ticked child as a
 * "group:child" position key in mSet. The right title-bar button turns those keys back into users
 * and sends one JSON message through the chat service. Results arrive as Handler messages or the
 * broadcast, which show a toast and may finish the screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.EditTextWatcher;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.service.ChatSeverice;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlockCreateAcivity extends Activity implements OnClickListener {

	private ExpandableListView mExpandableListView;
	ExpandableAdapter expandableAdapter;
	private EditText name;
	private SysVars sysVars;
	private ChatSeverice chatSeverice;
	/**
	 * Outer index is the expandable-list group and inner index the child. The keys in mSet are
	 * positions into this list, so its order has to stay the same while a selection is pending.
	 */
	private ArrayList<ArrayList<UserMessage>> groupOfExpandList;
	/**
	 * Read by group position in getGroupView, so it needs at least as many entries as
	 * groupOfExpandList has groups.
	 */
	private List<String> groupNameOfExpandList;
	private TextView mRight, mLeft, tvTitle, tv1, tv2, tvBack;
	/**
	 * type comes from the intent and is dereferenced with equals in many places, so the launching
	 * intent must supply it. Any value other than "flock" is treated as a discussion group.
	 */
	private String type, LoginType = "", Login_Id;
	/**
	 * Holds one "groupPosition:childPosition" string per ticked child, for example "1:3". A
	 * HashSet keeps a child from being counted twice when its row is rebound.
	 */
	private HashSet<String> mSet = new HashSet<String>();
	boolean isAdd;
	String groupId, groupName;
	protected static final String TAG = "FlockCreateAcivity";
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	protected static final int ADD_SUCESS = 2;
	protected static final int ADD_FAIL = 3;
	BroadcastReceiver broadcast;
	IntentFilter intentFilter = new IntentFilter();
	/**
	 * The Handler is built as the activity is constructed, so its callback runs on the main thread
	 * after the posting method returns. Every message first dismisses the progress dialog. Both
	 * success codes finish the screen, and both failure codes leave it open so the user can try
	 * again.
	 */
	private Handler mHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SUCESS:
				if (type.equals("flock")) {
					showMessage("群创建成功！");
				} else {
					showMessage("讨论组创建成功！");
				}
				FlockCreateAcivity.this.finish();
				break;
			case FAIL:
				if (type.equals("flock")) {
					showMessage("群创建失败！");
				} else {
					showMessage("讨论组创建失败！");
				}
				break;
			case ADD_SUCESS:
				showMessage("添加成员成功！");
				FlockCreateAcivity.this.finish();
				break;
			case ADD_FAIL:
				showMessage("添加成员失败！");
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flock_create);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mRight.setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		// A missing extra defaults to false, which puts the screen in create mode.
		isAdd = getIntent().getBooleanExtra("isAdd", false); 
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		sysVars = (SysVars) getApplication();
		chatSeverice = sysVars.getService();
		LoginType = sysVars.loginUser.getType();
		Login_Id = sysVars.loginUser.getLoginId();
		tvTitle = (TextView) findViewById(R.id.title_bar_title);
		tv1 = (TextView) findViewById(R.id.text1);
		tv2 = (TextView) findViewById(R.id.text2);
		if (type.equals("flock")) {
			tvTitle.setText("创建群");
			tv1.setText("群名称：");
			tv2.setText("群成员：");
		} else {
			tvTitle.setText("创建讨论组");
			tv1.setText("讨论组名称：");
			tv2.setText("讨论组成员：");
		}

		name = (EditText) findViewById(R.id.quanzi_create_quanziname);
		// Add mode overrides the type-based title and hides the name field. onClick then routes to
		// addMemberGroup, so creatGroup's empty-name check is never reached in this mode.
		if(isAdd){
			tvTitle.setText("添加新成员");
			tv1.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
		}
		tvBack = (TextView)findViewById(R.id.back);
		tvBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The watcher receives this EditText and 8. Its updateNum hook is left empty, so count
		// updates have no effect on this screen.
		name.addTextChangedListener(new EditTextWatcher(this, name, 8) {

			@Override
			public void updateNum(int num) {

			}
		});
		groupOfExpandList = new ArrayList<ArrayList<UserMessage>>();
		groupNameOfExpandList = new ArrayList<String>();
		// The two freshly created lists are replaced at once. The adapter reads the application's
		// own lists, so changes made there appear after notifyDataSetChanged.
		groupOfExpandList = sysVars.groupOfExpandList;
		groupNameOfExpandList = sysVars.GroupTypes;
		mExpandableListView = (ExpandableListView) findViewById(R.id.quanzi_create_expandablelist);
		expandableAdapter = new ExpandableAdapter();
		mExpandableListView.setAdapter(expandableAdapter);
		// Touching the list hides the soft keyboard opened by the name field. Returning false lets
		// the list still handle the touch for scrolling and expanding.
		mExpandableListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							mExpandableListView.getWindowToken(), 0);
				}
				return false;
			}
		});
		intentFilter.addAction("com.melritix.chat.group.create");
		// The receiver handles a successful create the same way the SUCESS message does. Because
		// it is registered in onCreate, a broadcast that arrives before this point is not seen.
		broadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				DialogUtil.cancelProgressDialog();
				if (type.equals("flock")) {
					showMessage("群创建成功！");
				} else {
					showMessage("讨论组创建成功！");
				}
				FlockCreateAcivity.this.finish();
			}

		};
		registerReceiver(broadcast, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Unregistering in onDestroy pairs with the registration in onCreate.
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.title_bar_right:
			if(isAdd){
				addMemberGroup();
			}else{
				creatGroup();
			}
		}
	}

	private void addMemberGroup() {  
		// No ticked member means nothing is sent and only a toast is shown.
		if (mSet != null && mSet.size() != 0) {
			DialogUtil.showProgressDialog(this, "正在添加成员,请稍候...");
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("sendUserId",  sysVars.loginUser.getLoginId());
				jsonObject.put("msgType", ConstantsMember.MSG_DISCUSS_ADD_MEMBER);
				jsonObject.put("msgSize", 1);
				jsonObject.put("userName", sysVars.loginUser.getNickName());
				jsonObject.put("groupId", groupId);
				jsonObject.put("receviceUserId", "");
				jsonObject.put("groupName", groupName);

				List<JSONObject> list = new ArrayList<JSONObject>();
				for (String key : mSet) {
					// A key such as "2:5" is parsed back into groupOfExpandList.get(2).get(5). It
					// resolves to the intended user only while those positions still match the
					// list.
					String[] temp = key.split(":");
					UserMessage user = groupOfExpandList.get(Integer.parseInt(temp[0])).get(Integer.parseInt(temp[1]));

					JSONObject userObj = new JSONObject();
					try {
						userObj.put("userId", user.getFriendID());
						userObj.put("userName", user.getMyName());
						userObj.put("userIcon", user.getHeadImgUrl());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(userObj);
				}
				Log.e(TAG, "list=" + list.toString());
				// "msg" carries the member array as JSON text, built by List.toString over the
				// JSONObjects.
				jsonObject.put("msg", list.toString());
				// sendMsg's boolean return picks the outcome here. ADD_SUCESS is posted once the
				// send succeeds; its handler, which finishes the screen, runs only after this method
				// returns, so the cache update below completes first.
				boolean result = chatSeverice.sendMsg(jsonObject);
				if (result) {
					mHandler.sendEmptyMessage(ADD_SUCESS);
					String groupStr;
					// The local cache of groups is one string under key "group", in preferences
					// named "groupList" plus the login id. Entries are JSON objects joined by
					// "@@".
					SharedPreferences groupList = sysVars.getSharedPreferences(
							"groupList" + sysVars.loginUser.getLoginId(),
							MODE_PRIVATE);
					groupStr = groupList.getString("group", "");
					String[] groups = groupStr.split("@@");  
					for (int i = 0; i < groups.length; i++) {
						// Splitting an empty string, or text with leading or doubled separators,
						// yields empty entries, which are skipped.
						if(!groups[i].equals("")){
							JSONObject groupObj = new JSONObject(groups[i]);
							String groupId = groupObj.getString("groupId");
							// The local groupId shadows the field, so this.groupId (from the
							// intent) is the one being matched.
							if(groupId.equals(this.groupId)){
								try {
									 
									JSONArray jGroupArray = new JSONArray(groupObj.getString("msg"));//取到原有成员
									 
									// The in-memory member list is appended in place. Each new
									// member is added both there and to the stored JSON array.
									ArrayList<UserMessage> userMessages = sysVars.groupUsers_Map.get(groupId);
									for (int j = 0; j < list.size(); j++) {
										UserMessage userMessage = new UserMessage();
										userMessage.setFriendID(list.get(j).getString("userId"));
										   
										userMessage.setHeadImgUrl(list.get(j).getString("userIcon"));
										userMessage.setMyName(list.get(j).getString("userName"));
										userMessage.setNickName(list.get(j).getString("userName"));
										// userMessages comes from groupUsers_Map. If the group has
										// no entry there, only the stored group list is updated.
										if (userMessages != null) {
											userMessages.add(userMessage);
										}
										
										JSONObject memberObj = new JSONObject();
										memberObj.put("userId",  list.get(j).getString("userId"));
										memberObj.put("userIcon",list.get(j).getString("userIcon"));
										memberObj.put("userName",list.get(j).getString("userName")); 
										
										jGroupArray.put(memberObj);
									}
									groupObj.put("msg", jGroupArray);
									System.out.println("obj:"+groupObj);
									if (userMessages != null) {
										sysVars.groupUsers_Map.put(groupId, userMessages);
									}
									// String.replace swaps every occurrence of the old entry text
									// for the updated object. The other entries and the "@@"
									// separators stay where they were.
									groupStr = groupStr.replace(groups[i], groupObj.toString());
									SharedPreferences.Editor editor = groupList
											.edit();
									editor.putString("group", groupStr);
									// commit writes synchronously, on the main thread, before the
									// queued ADD_SUCESS is handled.
									editor.commit();
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					mHandler.sendEmptyMessage(ADD_FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(FlockCreateAcivity.this, "请选择讨论组的成员", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On success, the screen finishes only when the "com.melritix.chat.group.create" broadcast arrives;
	 * if sendMsg reports a failure, FAIL is posted. If the message is never answered, the progress
	 * dialog stays up.
	 */
	private void creatGroup() {
		// The name is checked before the selection. An empty name stops here even when members are
		// ticked.
		if (name.getText().toString().equals("")) {
			Toast.makeText(FlockCreateAcivity.this, "请输入讨论组名字", Toast.LENGTH_LONG).show();
		} else if (mSet != null && mSet.size() != 0) {
			if (type.equals("flock")) {
				DialogUtil.showProgressDialog(this, "正在创建群,请稍候...");
			} else {
				DialogUtil.showProgressDialog(this, "正在创建讨论组,请稍候...");
			}
			try {
				JSONObject jsonObject = new JSONObject();
				// A flock (MSG_ADD_GROUP_NEW) sends the creator as "userId" and has no
				// receviceUserId. A discussion group (MSG_DISCUSS_CREATE) uses "sendUserId" and an
				// empty receviceUserId.
				// The members go in "msg" as the text of a JSON array, not as a nested array.
				if (type.equals("flock")) {
					jsonObject.put("userId", sysVars.loginUser.getLoginId());
					jsonObject.put("msgType", ConstantsMember.MSG_ADD_GROUP_NEW);
					jsonObject.put("msgSize", 1);
					jsonObject.put("userName", sysVars.loginUser.getNickName());
				} else {
					jsonObject.put("sendUserId", sysVars.loginUser.getLoginId());
					jsonObject.put("msgType", ConstantsMember.MSG_DISCUSS_CREATE);
					jsonObject.put("msgSize", 1);
					jsonObject.put("userName", sysVars.loginUser.getNickName());
				}
				// A new group is sent with groupId 0.
				jsonObject.put("groupId", 0);
				if (!type.equals("flock")) {
					jsonObject.put("receviceUserId", "");
				}
				jsonObject.put("groupName", name.getText().toString());
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (String key : mSet) {
					String[] temp = key.split(":");
					UserMessage user = groupOfExpandList.get(
							Integer.parseInt(temp[0])).get(
							Integer.parseInt(temp[1]));

					JSONObject userObj = new JSONObject();
					try {
						userObj.put("userId", user.getFriendID());
						userObj.put("userName", user.getMyName());
						userObj.put("userIcon", user.getHeadImgUrl());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(userObj);
				}
				if (!type.equals("flock")) {
					// a discussion group also includes the creator
					JSONObject userObj = new JSONObject();
					userObj.put("userId", sysVars.loginUser.getLoginId());
					userObj.put("userName", sysVars.loginUser.getNickName());
					userObj.put("userIcon", sysVars.loginUser.getIcon());
					list.add(userObj);
					Log.e(TAG, "list=" + list.toString());
				}
				jsonObject.put("msg", list.toString());
				// A successful send posts nothing here. Completion is left to the broadcast
				// receiver.
				if (!chatSeverice.sendMsg(jsonObject)) {
					mHandler.sendEmptyMessage(FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(FlockCreateAcivity.this, "请选择讨论组的成员", Toast.LENGTH_LONG).show();
		}
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rebuilds the contact groups from the application's maps according to LoginType.
	 * groupOfExpandList is the same list object as sysVars.groupOfExpandList, so clearing it also
	 * clears that shared list. The group names are taken from GroupTypes, and only their positions
	 * link them to the groups built here.
	 */
	void initialize() {

		groupOfExpandList.clear();
		groupNameOfExpandList = sysVars.GroupTypes;
		if (LoginType.equals("学生")) {
			groupOfExpandList
					.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(
					sysVars.classMate_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(
					sysVars.teachers_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(
					sysVars.parents_Map.values()));
		} else if (LoginType.equals("老师")) {
			// This branch adds a friends group, then, for each class id, a student group and a
			// parent group, each only when that class's map is non-empty. For example, with two
			// classes, where the first has both and the second only students, there are 1 + 2 + 1
			// = 4 groups.
			groupOfExpandList
					.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			HashMap<String, String> classmap = sysVars.class_map;
			Object classid_array[] = classmap.keySet().toArray();
			for (int i = 0; i < classid_array.length; i++) {
				HashMap<String, UserMessage> map_stu = sysVars.class_classmate
						.get(classid_array[i]);
				if (map_stu != null && !map_stu.isEmpty()) {
					groupOfExpandList
							.add(new ArrayList<UserMessage>(map_stu.values()));
				}

				HashMap<String, UserMessage> map_par = sysVars.class_parents
						.get(classid_array[i]);
				if (map_par != null && !map_par.isEmpty()) {
					groupOfExpandList
							.add(new ArrayList<UserMessage>(map_par.values()));
				}
			}
		} else if (LoginType.equals("家长")) {
			groupOfExpandList
					.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(
					sysVars.children_Map.values()));
			groupOfExpandList.add(new ArrayList<UserMessage>(
					sysVars.teachers_Map.values()));
		} else {
			groupOfExpandList
					.add(new ArrayList<UserMessage>(sysVars.friends_Map.values()));
		}
	}

	private class ExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * A single loader per adapter, built from the application object, serves every row.
		 */
		AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(sysVars);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupOfExpandList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A recycled row keeps its Holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.quanzi_create_child, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.quanzi_create_child_name);
				holder.signature = (TextView) convertView
						.findViewById(R.id.quanzi_create_child_signature);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.quanzi_create_child_icon);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.quanzi_create_child_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			UserMessage userMessage = groupOfExpandList.get(groupPosition).get(
					childPosition);
			holder.name.setText(userMessage.getMyName());
			String signature = userMessage.getSignature();
			// A signature longer than 10 characters is cut. A 14-character signature shows its
			// first 10 characters followed by "...".
			if (signature.length() > 10) {
				signature = signature.substring(0, 10) + "...";
			}
			holder.signature.setText(signature);
			// The avatar file name is the friend id plus the image type. When the file is missing,
			// a download is started under a name built from the friend id and the URL's type. Its
			// callback redraws the list so a later bind finds the file on disk.
			String spath = ConstantsMember.ImgHeadFilePath
					+ userMessage.getFriendID() + "."
					+ userMessage.getHeadImgType();
			File file = new File(spath);
			if (!file.exists()) {
				mAsyncImageLoader
						.loadBitmap(
								"http://www.campus.example/"
										+ groupOfExpandList.get(groupPosition)
												.get(childPosition).getHeadImgUrl(),
								"DownloadPhoto", 0,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(
											Object imageDrawable,
											String imageUrl, int position) {
										expandableAdapter
												.notifyDataSetChanged();
									}

								}, null, groupOfExpandList.get(groupPosition)
										.get(childPosition).getFriendID()
										+ FileUtil.getTypeFromPath(
												groupOfExpandList.get(
														groupPosition).get(
														childPosition)
														.getHeadImgUrl()));
			}
			// The thumbnail is read from spath on every bind and given rounded corners of radius
			// 10.
			final Bitmap bm = ImageLoader.getImageThumbnail(spath, 1,
					getApplicationContext());
			holder.icon.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bm,10f));
			// The listener is replaced before setChecked below. This way the state restored from
			// mSet only re-adds or removes this row's own key, rather than firing a recycled row's
			// listener with an old key.
			final String temp = groupPosition + ":" + childPosition;
			holder.checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							Log.e(TAG, "checkbox=" + temp);
							if (isChecked) {
								mSet.add(temp);
							} else {
								mSet.remove(temp);
							}
						}
					});
			Log.e(TAG, "mSet.contains(temp)=" + mSet.contains(temp));
			if (mSet.contains(temp)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

		class Holder {
			TextView name;
			TextView signature;
			ImageView icon;
			CheckBox checkBox;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// An invalid group position gives 0 children instead of throwing.
			int size = 0;
			try {
				size = groupOfExpandList.get(groupPosition).size();
			} catch (Exception e) {
				Log.e(TAG, "groupOfExpandList-exception");
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns the group's child list, or the empty string when the position is invalid.
			Object str = "";
			try {
				str = groupOfExpandList.get(groupPosition);
			} catch (Exception e) {
				Log.e(TAG, "groupNameOfExpandList-exception");
				e.printStackTrace();
			}
			return str;
		}

		@Override
		public int getGroupCount() {
			return groupOfExpandList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView myText;
			// Group headers are bare TextViews, so a recycled header is cast back and only its
			// text is reset.
			if (convertView != null) {
				myText = (TextView) convertView;
				myText.setText(groupNameOfExpandList.get(groupPosition));

			} else {
				myText = createView(groupNameOfExpandList.get(groupPosition));

			}
			return myText;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private TextView createView(String content) {
			// Each header is 80 pixels high, fills the parent's width, and is indented 80 pixels.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, 80);
			TextView myText = new TextView(FlockCreateAcivity.this);
			myText.setLayoutParams(layoutParams);
			myText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			myText.setPadding(80, 0, 0, 0);
			myText.setText(content);
			return myText;
		}
	}
}
