/*
 * Lets the user pick friends from a grouped, expandable list and send a new circle, made of those
 * friends and a typed name, to the "buildGroup" web service. The friend groups and group names are
 * the lists held on the application object (SysVars); the adapter reads them directly. Each tick
 * is recorded in mSet as a "group:child" position string. creatQuanZi turns those strings back
 * into friends on a worker thread and posts the result to mHandler. The handler shows a toast and
 * closes the screen.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.EditTextWatcher;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebServiceJava;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiCreateAcivity extends Activity implements View.OnClickListener{
	private String LoginType = "";
	private String Login_Id;
	private TextView mLeft;
	private TextView mRight;
	private ExpandableListView mExpandableListView;
	private ArrayList<ArrayList<UserMessage>> groupOfExpandList;
	private List<String> groupNameOfExpandList;
	/**
	 * Holds the ticked friends as "group:child" position strings, e.g. "1:3" for the fourth friend
	 * of the second group; a HashSet, so ticking the same row twice keeps one entry.
	 */
	private HashSet<String> mSet = new HashSet<String>();
	private SysVars sysVars;
	private EditText mQuanZiName;
	protected static final String TAG = "QuanZiCreateAcivity";
	protected static final int SUCESS = 0;
	protected static final int FAIL = 1;
	ExpandableAdapter expandableAdapter;
	/**
	 * Runs on the main thread once the worker posts its result. It closes the progress dialog,
	 * shows a toast only for SUCESS or FAIL, then finishes the activity for every message, so the
	 * screen closes whether creation worked or not.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogUtil.cancelProgressDialog();
			switch (msg.what) {
			case SUCESS:
				showMessage("圈子创建成功！");
				break;
			case FAIL:
				showMessage("圈子创建失败！");
				break;
			default:
				break;
			}
			finish();
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView, because a window feature can no longer be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quanzi_create);
		mLeft = (TextView) findViewById(R.id.title_bar_left);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		sysVars = (SysVars) getApplication();
		LoginType = sysVars.loginUser.getType();
		Login_Id = sysVars.loginUser.getLoginId();
		mQuanZiName = (EditText) findViewById(R.id.quanzi_create_quanziname);
		mQuanZiName.addTextChangedListener(new EditTextWatcher(QuanZiCreateAcivity.this, mQuanZiName, 8) {
			@Override
			public void updateNum(int number) {
			}
		});
		// These two new lists are replaced at once by the application's own lists. The adapter and
		// the mSet indexes therefore point into sysVars.groupOfExpandList and sysVars.GroupTypes
		// directly.
		groupOfExpandList = new ArrayList<ArrayList<UserMessage>>();
		groupNameOfExpandList = new ArrayList<String>();
		groupOfExpandList = sysVars.groupOfExpandList;
		groupNameOfExpandList = sysVars.GroupTypes;
		mExpandableListView = (ExpandableListView) findViewById(R.id.quanzi_create_expandablelist);
		expandableAdapter = new ExpandableAdapter();
		mExpandableListView.setAdapter(expandableAdapter);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.title_bar_right:
			creatQuanZi();
			break;
		default:
			break;
		}
	}
	private void creatQuanZi() {
		// The dialog is closed by mHandler, which every outcome of the worker thread below reaches
		// through sendEmptyMessage.
		DialogUtil.showProgressDialog(this, "正在创建圈子,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", Login_Id);
				// The name is trimmed before sending; position and groupId go out as 0 for a new
				// circle.
				params.put("groupName", mQuanZiName.getText().toString().trim());
				params.put("position", 0);
				params.put("groupId", 0);
				List<JSONObject> list = new ArrayList<JSONObject>();
				// Each key is split on ':' and both parts are parsed as ints, so the key format
				// written in getChildView must stay "group:child" for this lookup to find the same
				// friend.
				for(Iterator iter=mSet.iterator();iter.hasNext();){
					String key = (String) iter.next();
					String[] split = key.split(":");
					UserMessage userMessage = groupOfExpandList.get(Integer.parseInt(split[0])).get(Integer.parseInt(split[1]));
					JSONObject jb = new JSONObject();
					try {
						jb.put("friendId", userMessage.getFriendID());
						jb.put("friendName", userMessage.getMyName());
						jb.put("remarkName", userMessage.getNickName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.add(jb);
				}
				Log.e(TAG, "list="+list.toString());
				// The value sent is the text form of the Java list, e.g. "[{...}, {...}]" with one
				// JSON object per ticked friend, or "[]" when nothing is ticked.
				params.put("friendInfo ", list.toString());
				JSONObject jsonObject = WebServiceJava.getResponse(params,"buildGroup");
				try {
					// Only a Status of 1 is treated as failure; any other number counts as
					// success. A reply without an int Status goes to the catch and is reported as
					// FAIL.
					if (jsonObject.getInt("Status")==1) {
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
	private void showMessage(String str) {
		Toast.makeText(QuanZiCreateAcivity.this, str, Toast.LENGTH_SHORT).show();
	}
	private class ExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * One loader is shared by every child row of this adapter.
		 */
		AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(sysVars);
		@Override
		public Object getChild(int groupPosition,
				int childPosition) {
			return groupOfExpandList.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in a Holder tag so later calls skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.quanzi_create_child, null);
				holder.name = (TextView) convertView.findViewById(R.id.quanzi_create_child_name);
				holder.signature = (TextView) convertView.findViewById(R.id.quanzi_create_child_signature);
				holder.icon = (ImageView) convertView.findViewById(R.id.quanzi_create_child_icon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.quanzi_create_child_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			UserMessage userMessage = groupOfExpandList.get(groupPosition).get(childPosition);
			holder.name.setText(userMessage.getMyName());
			String signature = userMessage.getSignature();
			// Long signatures are cut to 10 characters plus "...", e.g. a 14-character text
			// becomes 13 characters on screen.
			if(signature.length()>10){
				signature = signature.substring(0, 10)+"...";
			}
			holder.signature.setText(signature);
			// Local head-image path built from friend id and image type, e.g. id "42" and type
			// "jpg" give ImgHeadFilePath + "42.jpg".
			String spath = ConstantsMember.ImgHeadFilePath + userMessage.getFriendID() + "." +userMessage.getHeadImgType();
			File file = new File(spath);
			// When the file is missing, a download is started. Its callback only refreshes the
			// whole list, so this method runs again and reads spath once more.
			if (!file.exists()) {
					mAsyncImageLoader.loadBitmap("http://www.headimages.example/"
							+ groupOfExpandList.get(groupPosition).get(childPosition).getHeadImgUrl(),
							"DownloadPhoto", 0,
							new AsyncImageLoader.ImageCallback(){
						@Override
						public void imageLoaded(Object imageDrawable,
								String imageUrl, int imageViewTag) {
							expandableAdapter.notifyDataSetChanged();
						}
					}, null, 
					groupOfExpandList.get(groupPosition).get(childPosition).getFriendID()+ FileUtil.getTypeFromPath(groupOfExpandList.get(groupPosition).get(childPosition).getHeadImgUrl()));
			}
			Bitmap bm = ImageLoader.getImageThumbnail(spath, 1, getApplicationContext());
			holder.icon.setImageBitmap(bm);
			// The same key format that creatQuanZi splits back into indexes.
			final String temp = groupPosition+":"+childPosition;
			
			// The listener is replaced before setChecked below, so a recycled row no longer
			// reports to the key of the row it showed before. setChecked then fires this row's
			// listener with the state already in mSet, which leaves mSet unchanged.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Log.e(TAG, "checkbox="+temp);
					if (isChecked) {
						mSet.add(temp);
					} else {
						mSet.remove(temp);
					}
				}
			});
			Log.e(TAG, "mSet.contains(temp)="+mSet.contains(temp));
			if (mSet.contains(temp)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			int size = 0;
			// Returns 0 children instead of throwing when there is no friend list at this group
			// index.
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
			String temp = "";
			// Falls back to an empty name when the index is outside the group-name list.
			try {
				temp = groupNameOfExpandList.get(groupPosition);
			} catch (Exception e) {
				Log.e(TAG, "groupNameOfExpandList-exception");
				e.printStackTrace();
			}
			return temp;
		}
		@Override
		public int getGroupCount() {
			return groupNameOfExpandList.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView myText = null;
			// A recycled group view is reused as the TextView it was created as in createView.
			if (convertView != null) {
				myText = (TextView)convertView;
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
			// Rows are not selectable; choosing friends happens only through the checkboxes.
			return false;
		}
		private TextView createView(String content) {
			// Group headers are 80 pixels high, full width and text is indented 80 pixels from the
			// left.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,80);
			TextView myText = new TextView(QuanZiCreateAcivity.this);
			myText.setLayoutParams(layoutParams);
			myText.setGravity(android.view.Gravity.CENTER_VERTICAL|android.view.Gravity.LEFT);
			myText.setPadding(80, 0, 0, 0);
			myText.setText(content);
			return myText;
		}
		class Holder {
			TextView name;
			TextView signature;
			ImageView icon;
			CheckBox checkBox;
		}
	}
}
