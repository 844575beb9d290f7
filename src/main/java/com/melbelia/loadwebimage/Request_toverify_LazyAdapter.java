/*
 * Shows pending join requests, one row per member with name, ID, mobile, head image and verify and
 * reject buttons. The row count comes from the URL array data, while member details come from
 * sList at the same index. Reject closes the whole activity; verify asks for confirmation in a
 * dialog, then verifyMember sends an approval through WebServiceJava and, on Status "0", greys
 * that row's verify button and hides its reject button. Since row views are reused, getView
 * restores the verify button's inflated text and background on every call.
 */
package com.melbelia.loadwebimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ClassMembers;
import com.melritix.dyq.R;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.loadwebimage.imageutils.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request_toverify_LazyAdapter extends BaseAdapter {

	private Activity activity;
	private String[] data;
	/**
	 * s and the con fields below hold the last row drawn, so click handlers must not read them
	 * later.
	 */
	ClassMembers s;
	List<ClassMembers> sList;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	String conname;
	String conTTSID;
	String conMobile;
	private String mcurrentclassID;
	private String mschoolID;
	private String mAdminID;

	public Request_toverify_LazyAdapter(Activity a, String[] d,
			List<ClassMembers> sList,String currentclassID, String schoolID,String AdminID) {
		this.activity = a;
		this.data = d;
		this.sList = sList;
		this.mcurrentclassID = currentclassID;
		this.mschoolID = schoolID;
		this.mAdminID = AdminID;
		// inflater belongs to this instance and comes from the activity it was constructed
		// with.
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The count is taken from the URL array, so sList needs at least as many members; for a
		// shorter list, get throws inside getView's try and the row keeps the texts of the view
		// being reused.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the member at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView headshow;
		TextView Name;
		TextView TTSID;
		TextView Mobile;
		Button verifyButton;
		Button rejectButton;
		CharSequence verifyText;
		Drawable.ConstantState verifyBackground;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.request_to_verify_listitem,
					null);
			holder.Name = (TextView) convertView.findViewById(R.id.con_namecxj);
			holder.TTSID = (TextView) convertView
					.findViewById(R.id.con_ttsIdcxj);
			holder.Mobile = (TextView) convertView
					.findViewById(R.id.con_mobilecxj);
			holder.verifyButton = (Button) convertView
					.findViewById(R.id.verify_button);
			holder.rejectButton = (Button) convertView
					.findViewById(R.id.reject_button);		
			// The inflated text and background are saved once per view, so a reused view can undo
			// the approved look that verifyMember applies.
			holder.verifyText = holder.verifyButton.getText();
			Drawable verifyBg = holder.verifyButton.getBackground();
			// A ConstantState lets each rebind create a fresh drawable with newDrawable instead of
			// sharing one drawable instance between buttons.
			holder.verifyBackground = verifyBg == null ? null : verifyBg.getConstantState();

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reset on every bind, since a reused view may come from a row that was already approved.
		holder.rejectButton.setVisibility(View.VISIBLE);
		holder.verifyButton.setText(holder.verifyText);
		if (holder.verifyBackground != null) {
			holder.verifyButton.setBackgroundDrawable(holder.verifyBackground.newDrawable());
		}

		try {
			s = sList.get(position);
			Log.i("CXJ", s.toString());
			conname = s.getMyName();
			conTTSID = s.getStudentID();
			conMobile = s.getMobile();
			Log.i("CXJ", conname + conTTSID + conMobile);

			holder.Name.setText(conname);
			Log.i("CXJ", String.valueOf(s.getMyName()));
			Log.i("CXJ", String.valueOf(s.getMobile()));

			holder.TTSID.setText(conTTSID);
			holder.Mobile.setText(conMobile);
				
			// Reject does not touch the row or the server; it finishes the whole activity.
			holder.rejectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "取消审核，退出当前页面...", Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			});

			// Member of this row, so the dialog verifies the row that was clicked
			final String rowName = conname;
			final String rowTTSID = conTTSID;
			holder.verifyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							activity);

					// Setting Dialog Title
					alertDialog.setTitle("通过审核...");

					// Setting Dialog Message
					alertDialog.setMessage("确认通过审核？");

					// Setting Positive "Yes" Button
					alertDialog.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(activity, "正在通过审核，请稍后...",
											Toast.LENGTH_SHORT).show();
									// The holder is passed so that on success the buttons in this
									// row's view change.
									verifyMember(holder, rowName, rowTTSID);
								}
							});

					// Setting Negative "NO" Button
					alertDialog.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(activity, "已拒绝通过审核",
											Toast.LENGTH_SHORT).show();
									// Declining only closes the dialog; no request is sent.
									dialog.cancel();
								}
							});

					// Showing Alert Message
					alertDialog.show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.pcd_headshow);
		imageLoader.DisplayImage(data[position], image);
		return convertView;
	}
	
	/**
	 * Sends an approval for one member and updates the given holder's buttons on success; conname
	 * and conTTSID are the row values captured when the listener was set.
	 */
	public void verifyMember(Holder holder, String conname,String conTTSID){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId",Integer.parseInt(mcurrentclassID));
		map.put("schoolId",Integer.parseInt(mschoolID));
		// The member's ID must be numeric; parseInt throws otherwise. mAdminID is not part of the
		// request.
		map.put("userId",Integer.parseInt(conTTSID));
		map.put("isAgree", 1);
		map.put("isStudent", null);
		map.put("userName", conname);
		Log.i("CXJ0415AM",map.toString());
		
		// Called from the dialog's button handler, so the UI thread waits until the server
		// responds.
		String responseString = WebServiceJava.getAllResponse(map, "answerOfAdmin");
		Log.i("CXJ0415AM",responseString);
		System.err.println("==添加成员审核通过========>"+responseString);
		JSONObject jsonObject = null;
		try {
			// A response that is not valid JSON leaves jsonObject null and leads to the failure
			// message below.
			jsonObject = new JSONObject(responseString);
		} catch (JSONException e1) {
			jsonObject = null;
			e1.printStackTrace();
		}
		if(jsonObject != null){
			try {
				// Any status other than "0" shows nothing and leaves both buttons unchanged.
				if(jsonObject.getString("Status").equalsIgnoreCase("0")){
				Toast.makeText(activity, "已审核通过", Toast.LENGTH_SHORT).show();
				holder.rejectButton.setVisibility(View.GONE);
				// This replaces the button's background drawable; the next getView for this view
				// puts back a copy of the saved one.
				holder.verifyButton.setBackgroundColor(Color.parseColor("#aaaaaa"));
				holder.verifyButton.setText("已通过审核");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity, "审核成员失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
}
