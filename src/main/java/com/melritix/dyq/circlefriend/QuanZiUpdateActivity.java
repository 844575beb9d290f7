/*
 * Lets the user edit an existing circle: its name and which friends belong to it. onCreate marks
 * the circle's members among the friend groups held in SysVars. It adds circle members found in no
 * group as a last stranger group, and records each marked row as a "group:child" key in both mSet
 * and mOldSet. The adapter's checkboxes add and remove keys in mSet. The save button compares the
 * name and mSet with the originals; if either changed, a worker thread sends the whole selection
 * to the buildGroup service, and the Handler shows the result as a toast and closes the screen.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.QuanZi;
import com.melritix.bean.QuanZiFriend;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiUpdateActivity extends Activity implements View.OnClickListener {
	private TextView mLeft, mRight;
	private EditText mQuanZiName;
	private ExpandableListView mExpandableListView;
	public ArrayList<String> groupFriendTypes;// 好友分组名
	private String LoginType = "";
	private SysVars sysVars;
	private String Login_Id;
	/* 组成员 */
	private ArrayList<ArrayList<UserMessage>> groupOfExpandList;
	/**
	 * Same list object as sysVars.GroupTypes, not a copy; names match the groups by index.
	 */
	private List<String> groupNameOfExpandList;
	private List<String> groupNewNameOfExpandList;// 包含好友个数
	/**
	 * Counter of marked members in onCreate, reset to 0 at the start of each group.
	 */
	private int nTotal;
	/**
	 * Current selection as "group:child" keys into groupOfExpandList; the friend at index 3 of
	 * group 1 is "1:3".
	 */
	private HashSet<String> mSet = new HashSet<String>();
	/**
	 * Selection as loaded, compared with mSet on save to detect a change.
	 */
	private HashSet<String> mOldSet = new HashSet<String>();
	/**
	 * IDs matched in some group, used to find circle members that belong to no group.
	 */
	private ArrayList<String> mGroupedFriendIds = new ArrayList<String>();
	/**
	 * Circle members not found in any group, built from the circle data with an empty signature
	 * and head image URL; shown as the last group.
	 */
	private ArrayList<UserMessage> mStrangerList = new ArrayList<UserMessage>();

	private String strCreateUserId;
	private String strOldName;

	private QuanZi mQuanZi;

	/**
	 * Friend IDs of the circle being edited; a set, so lookups during the group scan are
	 * constant-time.
	 */
	private HashSet<String> mQuanziSet = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.quanzi_create);

		mLeft = (TextView) findViewById(R.id.title_bar_left);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		sysVars = ((SysVars) getApplication());
		LoginType = sysVars.loginUser.getType();
		Login_Id = sysVars.loginUser.getLoginId();

		Intent intent = getIntent();
		// The caller must supply the circle under QUANZI_DATA; its userId, groupName and friends
		// are read right away.
		QuanZi quanZi = (QuanZi) intent.getSerializableExtra("QUANZI_DATA");
		strCreateUserId = quanZi.userId;
		mQuanZi = quanZi;
		strOldName = quanZi.groupName;
		ArrayList<QuanZiFriend> friends = quanZi.friends;
		for (QuanZiFriend f : friends) {
			mQuanziSet.add(f.friendId);
		}
		Log.e(TAG, "圈子成员个数：" + mQuanziSet.size());

		mQuanZiName = (EditText) findViewById(R.id.quanzi_create_quanziname);
		mQuanZiName.setText(quanZi.groupName);
		// Only the circle's creator may rename it; for others the field is disabled, so only a
		// membership change can trigger a save.
		if (strCreateUserId.equals(Login_Id)) {
			mQuanZiName.setEnabled(true);
		} else {
			mQuanZiName.setEnabled(false);
		}
		/* 得到数据 */
		groupOfExpandList = new ArrayList<ArrayList<UserMessage>>();
		groupNameOfExpandList = new ArrayList<String>();
		groupNewNameOfExpandList = new ArrayList<String>();

		// ArrayList.clone is shallow: appending the stranger group below leaves
		// sysVars.groupOfExpandList unchanged, while the inner group lists are still shared.
		groupOfExpandList = (ArrayList<ArrayList<UserMessage>>) sysVars.groupOfExpandList
				.clone();
		groupNameOfExpandList = sysVars.GroupTypes;

		// Walks each friend group and marks rows whose friend is in the circle; each key goes into
		// both sets, so they start equal.
		int lenth = groupOfExpandList.size();
		for (int i = 0; i < lenth; i++) {
			nTotal = 0;
			int len = groupOfExpandList.get(i).size();
			for (int j = 0; j < len; j++) {
				if (mQuanziSet.contains(groupOfExpandList.get(i).get(j).getFriendID())) {
					mSet.add(i + ":" + j);
					mOldSet.add(i + ":" + j);
					mGroupedFriendIds.add(groupOfExpandList.get(i).get(j).getFriendID());
					nTotal++;
				}
			}
			// A group gets a label only when a name exists at its index; a name "A" with 2 marked
			// members becomes "A(2)".
			if (groupNameOfExpandList.size() > i) {
				String groupName = groupNameOfExpandList.get(i);
				groupName = groupName + "(" + nTotal + ")";
				groupNewNameOfExpandList.add(groupName);
			}
		}
		// Circle members found in no group become stranger entries carrying only ID and name.
		for (QuanZiFriend f : friends) {
			if(!mGroupedFriendIds.contains(f.friendId)){
				UserMessage userMsg = new UserMessage();
				userMsg.setFriendID(f.friendId);
				userMsg.setHeadImgUrl("");
				userMsg.setMyName(f.friendName);
				userMsg.setSignature("");
				mStrangerList.add(userMsg);
			}
		}

		/* 生人 */
		groupNewNameOfExpandList.add("陌生人(" + mStrangerList.size() + ")");
		// The stranger group sits at index lenth, one past the friend groups, so its keys are
		// "lenth:j"; with 2 friend groups the first stranger is "2:0".
		groupOfExpandList.add(mStrangerList);
		for (int j = 0; j < mStrangerList.size(); j++) {
			mSet.add(lenth + ":" + j);
			mOldSet.add(lenth + ":" + j);
		}

		mExpandableListView = (ExpandableListView) findViewById(R.id.quanzi_create_expandablelist);
		ExpandableAdapter adapter = new ExpandableAdapter();
		mExpandableListView.setAdapter(adapter);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			// Save is skipped when the trimmed name equals the old one and both sets hold the same
			// keys; HashSet equality compares contents, so checking and then unchecking a friend
			// counts as no change.
			if (strOldName.equals(mQuanZiName.getText().toString().trim())) {
				if (mOldSet.equals(mSet)) {
					finish();
				} else {
					upDateQuanZi();
				}
			} else {
				upDateQuanZi();
			}
			break;
		}
	}

	/**
	 * getResponse blocks, so the request runs on a new thread; the progress dialog shown here is
	 * dismissed by mHandler whichever message arrives.
	 */
	private void upDateQuanZi() {
		DialogUtil.showProgressDialog(this, "正在更新,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				/*
				 * userId 用户编码 groupId 圈子编码 groupName 圈子名称
				 */
				map.put("userId", mQuanZi.userId);// 圈子创建者编码
				map.put("groupName", mQuanZiName.getText().toString().trim());// 圈子名称
				map.put("position", mQuanZi.position);// 圈子位置信息
				map.put("groupId", mQuanZi.groupId);// 圈子编码
				Set<String> set = mSelectedMap.keySet();
				List<JSONObject> list = new ArrayList<JSONObject>();
				// Stranger members are added to mSet in onCreate, so they are always sent.
				for (String key : mSet) {
					// Each key is split back into group and child index to fetch its UserMessage,
					// so keys stay valid only while groupOfExpandList keeps its order.
					String[] parts = key.split(":");
					UserMessage user = groupOfExpandList
							.get(Integer.parseInt(parts[0]))
							.get(Integer.parseInt(parts[1]));
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("friendId", user.getFriendID());
						jsonObject.put("friendName", user.getMyName());
						jsonObject.put("remarkName", user.getNickName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(jsonObject);
				}
				Log.e(TAG, "list=" + list.toString());
				map.put("friendInfo ", list.toString());
				JSONObject response = WebServiceJava
						.getResponse(map, "buildGroup");
				try {
					// Status 1 counts as failure and every other value as success; a Status that
					// can't be read as an int throws JSONException and is reported as failure.
					if (response.getInt("Status") == 1) {
						mHandler.sendEmptyMessage(FAIL);
					} else {
						mHandler.sendEmptyMessage(SUCESS);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected static final String TAG = "QuanZiUpdateActivity";

	private HashMap<String, String> mSelectedMap = new HashMap<String, String>();

	/**
	 * @Description: 自定义数据适配器--加载listview
	 */
	private class ExpandableAdapter extends BaseExpandableListAdapter {
		private int nTotal;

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
			Holder holder;
			// Rows are recycled: a row is inflated and its views cached in a Holder tag only when
			// no old view is passed in.
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.quanzi_create_child,
						null);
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
			// Signatures longer than 10 characters show the first 10 followed by "..."; a
			// 14-character signature shows 10 characters and the ellipsis.
			if (signature.length() > 10) {
				signature = signature.substring(0, 10) + "...";
			}
			holder.signature.setText(signature);

			/* 显示头像 */
			String spath = ConstantsMember.ImgHeadFilePath
					+ userMessage.getFriendID() + "."
					+ userMessage.getHeadImgType();
			Bitmap bm;

			// The thumbnail is read from a local file named by friend ID and head image type under
			// ImgHeadFilePath, on every bind.
			bm = ImageLoader.getImageThumbnail(spath, 1,
					getApplicationContext());

			holder.icon.setImageBitmap(bm);

			// This row's key in mSet, in the same format as in onCreate.
			final String temp = groupPosition + ":" + childPosition;
			final Holder holder1 = holder;
			// The listener is replaced before setChecked below, so a recycled checkbox reports its
			// new state under this row's key rather than the row it last showed.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							Log.e(TAG, "checkbox=" + temp);
							if (isChecked) {

								mSet.add(temp);
							} else {
								mSet.remove(temp);
							}
							// Keeps the stranger group's checkboxes disabled after any state
							// change.
							if (groupPosition + 1 == groupOfExpandList.size()) {
								holder1.checkBox.setEnabled(false);
							} else {
								holder1.checkBox.setEnabled(true);
							}
						}

					});
					Log.e(TAG, "mSet.contains(temp)=" + mSet.contains(temp));
			// The checkbox is set from mSet; since the listener is already attached, this re-adds
			// or removes the same key and leaves mSet unchanged.
			if (mSet.contains(temp)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// 陌生人分组默认选中且不可取消
			if (groupPosition + 1 == groupOfExpandList.size()) {
				// Forcing the check fires the listener, which puts the stranger key back into mSet
				// if it was missing.
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(false);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			try {
				// An out-of-range group yields 0 children instead of passing an exception to the
				// list view.
				size = groupOfExpandList.get(groupPosition).size();
			} catch (Exception e) {
				Log.e(TAG, "groupOfExpandList-exception");
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object object = "";
			try {
				// An empty string is returned when no label exists at this index.
				object = groupNewNameOfExpandList.get(groupPosition);
			} catch (Exception e) {
				Log.e(TAG, "groupNewNameOfExpandList-exception");
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public int getGroupCount() {
			// The group count follows the labels, not groupOfExpandList.
			return groupNewNameOfExpandList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView myText;
			// A recycled header is a TextView from createView, so it is reused and only
			// relabelled.
			if (null != convertView) {
				myText = (TextView) convertView;
				myText.setText(groupNewNameOfExpandList.get(groupPosition));
				return myText;
			}
			myText = createView(groupNewNameOfExpandList.get(groupPosition));
			return myText;
		}

		@Override
		public boolean hasStableIds() {
			// IDs are not stable; every child reports 0 from getChildId.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows report no child clicks; selection happens only through the checkbox.
			return false;
		}

		private TextView createView(String content) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 80);
			TextView myText = new TextView(QuanZiUpdateActivity.this);
			myText.setLayoutParams(layoutParams);
			myText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			myText.setPadding(80, 0, 0, 0);
			myText.setText(content);
			return myText;
		}

		/**
		 * @Description: 内部类--方便显示listview
		 */
		class Holder {
			TextView name;
			TextView signature;
			ImageView icon;
			CheckBox checkBox;
		}

	}

	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	/**
	 * Created along with the activity on the main thread, so messages from the update thread are
	 * handled there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SUCESS:
				showMessage("圈子更新成功！");
				break;
			case FAIL:
				showMessage("圈子更新失败！");
				break;
			}
			// The screen closes after either result, so a failed update has to be retried by
			// opening it again.
			finish();
			return false;
		}

	});

	private void showMessage(String msg) {
		Toast.makeText(QuanZiUpdateActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

}
