package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melritix.bean.Personal;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.PersonalAdaptor;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school address book (menu 4 of Teacher_Application_2). It lists the school's departments
 * known for the user (sysVars.departmentIds/departmentNames) and the user's own contacts
 * (getContactInfo), cached under "pers_list_response" + login id in "schoolAddressValue". A department opens
 * SchoolAddresslist_BMActivity, where its members can be added to the own contacts; a contact
 * opens PersonalAddresslistDetailsActivity.
 */
public class SchoolAddressAllActivity extends Activity {

	SysVars sysVars;
	SharedPreferences mPreferences;
	private ListView departmentListView;
	private ListView personalListView;
	private PersonalAdaptor personalAdaptor;
	private ArrayList<Personal> personalList = new ArrayList<Personal>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schooladdresslist);

		sysVars = (SysVars) getApplication();
		mPreferences = getSharedPreferences("schoolAddressValue", Context.MODE_PRIVATE);

		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		departmentListView = (ListView) findViewById(R.id.departmentList);
		departmentListView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.textview_item, R.id.textview_item, sysVars.departmentNames));
		departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// flags other than "1" let the members be checked and added to the own contacts;
				// contacts already there (sysVars.checkedList) show as checked.
				Intent intent = new Intent(SchoolAddressAllActivity.this,
						SchoolAddresslist_BMActivity.class);
				intent.putExtra("schoolId", sysVars.loginUser.getSchoolID());
				intent.putExtra("id", sysVars.departmentIds.get(position));
				intent.putExtra("flags", "0");
				startActivity(intent);
			}
		});

		personalListView = (ListView) findViewById(R.id.personalList);
		personalAdaptor = new PersonalAdaptor(this, personalList);
		personalListView.setAdapter(personalAdaptor);
		personalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(SchoolAddressAllActivity.this,
						PersonalAddresslistDetailsActivity.class).putExtra("personal",
						personalList.get(position)));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The contacts are kept by the server (added on the department screen, edited or deleted on
		// the details screen): the cache is shown, then the server's list is cached and shown.
		loadPersonalList();
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", sysVars.loginUser.getLoginId());
				String result = WebServiceJava.getAllResponse(map, "getContactInfo");
				if (!result.equals("")) {
					mPreferences.edit().putString("pers_list_response" + sysVars.loginUser.getLoginId(), result).commit();
					runOnUiThread(new Runnable() {
						public void run() {
							loadPersonalList();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the own contacts from the cache and records their TTS ids in sysVars.checkedList.
	 */
	private void loadPersonalList() {
		personalList.clear();
		sysVars.checkedList.clear();
		String Per_list_responseStr = mPreferences.getString(
				"pers_list_response" + sysVars.loginUser.getLoginId(), "");
		if (!Per_list_responseStr.equals("")) {
			try {
				JSONArray jsonArray = new JSONObject(Per_list_responseStr).getJSONArray("Group");
				for (int i = 0; i < jsonArray.length(); i++) {
					Personal personal = new Personal(jsonArray.getJSONObject(i));
					personalList.add(personal);
					sysVars.checkedList.add(personal.getTTSID());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		personalAdaptor.notifyDataSetChanged();
	}
}
