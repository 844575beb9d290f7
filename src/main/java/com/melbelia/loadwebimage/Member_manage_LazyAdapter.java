/*
 * Backs a list of class members, one row per member showing name, ID, role, bind state and a head
 * image loaded by ImageLoader from a parallel URL array. The shown list temList and the URL array
 * data are kept aligned by index, and filter rebuilds both from the snapshots itemListOrigin and
 * dOrigin taken at construction. kickOut sends a removal request for one row's member through
 * WebServiceJava and reports the result in a Toast.
 */
package com.melbelia.loadwebimage;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Member_manage_LazyAdapter extends BaseAdapter {

	private Activity activity;
	private String[] data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	String adminId;
	String currentclassId;
	String conname;
	String conTTSID;
	String conMobile;
	String userType;
	String isBond;
	private List<ClassMembers> temList = null;
	int matchCount;
	/**
	 * Copy of the member list made at construction; filter searches this, so members added to the
	 * caller's list later are never searched.
	 */
	private ArrayList<ClassMembers> itemListOrigin;
	/**
	 * Unfiltered URL array, the same array object as data until filter replaces data.
	 */
	private String[] dOrigin;

	public Member_manage_LazyAdapter(Activity a, String[] d, List<ClassMembers> sList, String adminId,
			String currentclassId) {
		activity = a;
		data = d;
		dOrigin = d;
		this.adminId = adminId;
		this.currentclassId = currentclassId;
		// Keeps the caller's own list, not a copy, so filter's clear and addAll change the
		// caller's list as well.
		this.temList = sList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		this.itemListOrigin = new ArrayList<ClassMembers>();
		// The snapshot is taken before any filtering, so clearing temList in filter loses no
		// members.
		itemListOrigin.addAll(this.temList);
	}

	@Override
	public int getCount() {
		// The row count comes from temList, so data must hold a URL for every index below it;
		// filter keeps the two aligned.
		return temList.size();
	}

	@Override
	public Object getItem(int position) {
		return temList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView headshow;
		TextView Name;
		TextView TTSID;
		public TextView Role;
		TextView Mobile;
		public TextView isBonded;
		Button deleteButn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		final ClassMembers s = temList.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.member_manage_listitem, null);
			holder.Name = (TextView) convertView.findViewById(R.id.con_namecxj00123);
			holder.TTSID = (TextView) convertView.findViewById(R.id.con_ttsIdcxj00123);
			holder.Role = (TextView) convertView.findViewById(R.id.role);
			holder.isBonded = (TextView) convertView.findViewById(R.id.is_connect);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// conTTSID and userType stay set to the last row drawn; kickOut sets them to its row first.
		try {
			Log.i("CXJ", s.toString());
			conname = s.getMyName();
			conTTSID = s.getStudentID();
			conMobile = s.getMobile();

			userType = s.getIsstudent();
			isBond = s.getIsbind();
			Log.i("CXJ", conname + conTTSID + conMobile);
			holder.Name.setText(conname);
			Log.i("CXJ", String.valueOf(s.getMyName()));
			Log.i("CXJ", String.valueOf(s.getMobile()));
			// Only codes "1" and "2" set a role text; any other value leaves whatever text the
			// reused row view already had.
			if (userType.equals("1")) {
				holder.Role.setText("学生");
			}
			if (userType.equals("2")) {
				holder.Role.setText("老师");
			}
			holder.TTSID.setText(conTTSID);
			// Bind codes "0" to "3" map to blank, not verified, not bound and bound.
			if (isBond.equals("0")) {
				holder.isBonded.setText(" ");
			}
			else if (isBond.equals("1")) {
				holder.isBonded.setText("未验证");
			}
			else if (isBond.equals("2")) {
				holder.isBonded.setText("未绑定");
			}
			else if (isBond.equals("3")) {
				holder.isBonded.setText("已绑定");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pcd_headshow);
		// After a filter, data[position] is the URL of the member now at that position, not the
		// one at that index in the original list.
		imageLoader.DisplayImage(data[position], image);
		return convertView;
	}

	public void kickOut(int position) {
		conTTSID = temList.get(position).getStudentID();
		userType = temList.get(position).getIsstudent();
		Map<String, Object> map = new HashMap<String, Object>();
		// Both IDs must be numeric strings; Integer.parseInt throws NumberFormatException
		// otherwise, and it is not caught here.
		map.put("userId", Integer.parseInt(adminId));
		map.put("classId", Integer.parseInt(currentclassId));
		map.put("deleteId", conTTSID);
		map.put("userType", Integer.parseInt(userType));

		// The request returns its response string directly, so the calling thread waits for the
		// server.
		String responseString = WebServiceJava.getAllResponse(map, "kickedOut");
		Log.i("CXJ0415AM", responseString);
		System.err.println("==删除成员========>" + responseString);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
			jsonObject.getJSONArray("kickedOut");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObject != null) {
			try {
				// Only Status "0" counts as success; any other status shows no message at all.
				if (jsonObject.getString("Status").equalsIgnoreCase("0")) {
					Toast.makeText(activity, "删除成员成功", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The failure message appears only when the response could not be parsed as JSON,
			// which leaves jsonObject null.
			Toast.makeText(activity, "删除成员失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	// Keeps members whose name or ID contains the text, with their image URLs aligned
	public void filter(CharSequence charText) {
		matchCount = 0;
		// Matching is case-insensitive: both the search text and the member fields are lowercased
		// before contains.
		charText = charText.toString().toLowerCase();
		temList.clear();
		// Sized for the full list; matches fill it from index 0. Example: names Li, Wang, Liang
		// and text "li" give temList [Li, Liang] and data [url0, url2, null], and the trailing
		// null is never read because getCount is 2.
		data = new String[itemListOrigin.size()];
		if (charText.length() == 0) {
			temList.addAll(itemListOrigin);

			// Empty text restores the original array and the full member list.
			data = dOrigin;
		} else {
			for (int i = 0; i < itemListOrigin.size(); i++) {
				ClassMembers member = itemListOrigin.get(i);
				if (member.getMyName().toLowerCase().contains(charText)
						|| member.getStudentID().toLowerCase().contains(charText)) {
					temList.add(member);

					data[matchCount] = dOrigin[i];
					matchCount++;
				}
			}
		}
		notifyDataSetChanged();
	}

}
