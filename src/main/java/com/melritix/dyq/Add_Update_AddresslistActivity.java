package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melritix.bean.Personal;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a contact of the personal address book. PersonalAddresslistDetailsActivity passes it as
 * "per" (flags 1 = update). Saving writes the fields into the contact, on the server and into its entry of the
 * cached list ("pers_list_response" + login id in "schoolAddressValue"), and returns the contact
 * as "pre" with result code 99.
 */
public class Add_Update_AddresslistActivity extends Activity {

	private static final int RESULT_UPDATE = 99;

	SysVars sysVars;
	SharedPreferences mPreferences;
	private Personal personal;
	private Button but_save;
	private EditText e_Name, e_NCheng, e_Zwei, e_Sex, e_Mobile, e_Phone, e_Fax,
			e_QQ, e_Email, e_Company, e_Weibo, e_Boke, e_WZ, e_Address, e_Aihao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_detailed_update);

		sysVars = (SysVars) getApplication();
		mPreferences = getSharedPreferences("schoolAddressValue", Context.MODE_PRIVATE);
		findById();

		personal = (Personal) getIntent().getSerializableExtra("per");
		ShowData();

		but_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
				Intent data = new Intent();
				data.putExtra("pre", personal);
				setResult(RESULT_UPDATE, data);
				finish();
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void findById() {
		e_Name = (EditText) findViewById(R.id.s_e_myname);
		e_NCheng = (EditText) findViewById(R.id.s_e_nickname);
		e_Zwei = (EditText) findViewById(R.id.s_e_rolename);
		e_Sex = (EditText) findViewById(R.id.s_e_sex);
		e_Mobile = (EditText) findViewById(R.id.s_e_mobile);
		e_Phone = (EditText) findViewById(R.id.s_e_phone);
		e_Fax = (EditText) findViewById(R.id.s_e_fax);
		e_QQ = (EditText) findViewById(R.id.s_e_qq);
		e_Email = (EditText) findViewById(R.id.s_e_email);
		e_Company = (EditText) findViewById(R.id.s_e_company);
		e_Weibo = (EditText) findViewById(R.id.s_e_weibo);
		e_Boke = (EditText) findViewById(R.id.s_e_boke);
		e_WZ = (EditText) findViewById(R.id.s_e_website);
		e_Address = (EditText) findViewById(R.id.s_e_address);
		e_Aihao = (EditText) findViewById(R.id.s_e_aihao);
		but_save = (Button) findViewById(R.id.save);
	}

	void ShowData() {
		e_Name.setText(personal.getContactName());
		e_NCheng.setText(personal.getNickName());
		e_Zwei.setText(personal.getRoleName());
		e_Sex.setText(personal.getSex());
		e_Mobile.setText(personal.getMobile());
		e_Phone.setText(personal.getPhone());
		e_Fax.setText(personal.getFax());
		e_QQ.setText(personal.getQq());
		e_Email.setText(personal.getEmail());
		e_Company.setText(personal.getWork());
		e_Weibo.setText(personal.getWeiblog());
		e_Boke.setText(personal.getTtsblog());
		e_WZ.setText(personal.getWebsite());
		e_Address.setText(personal.getAddress());
		e_Aihao.setText(personal.getHobby());
	}

	/**
	 * Copies the fields into the contact, saves them on the server (updateContactInfo), then into
	 * the cached list entry with the same id, under the keys the Personal(JSONObject) constructor
	 * reads.
	 */
	void saveData() {
		personal.setContactName(e_Name.getText().toString().trim());
		personal.setNickName(e_NCheng.getText().toString().trim());
		personal.setRoleName(e_Zwei.getText().toString().trim());
		personal.setSex(e_Sex.getText().toString().trim());
		personal.setMobile(e_Mobile.getText().toString().trim());
		personal.setPhone(e_Phone.getText().toString().trim());
		personal.setFax(e_Fax.getText().toString().trim());
		personal.setQq(e_QQ.getText().toString().trim());
		personal.setEmail(e_Email.getText().toString().trim());
		personal.setWork(e_Company.getText().toString().trim());
		personal.setWeiblog(e_Weibo.getText().toString().trim());
		personal.setTtsblog(e_Boke.getText().toString().trim());
		personal.setWebsite(e_WZ.getText().toString().trim());
		personal.setAddress(e_Address.getText().toString().trim());
		personal.setHobby(e_Aihao.getText().toString().trim());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("contactId", personal.getId());
		map.put("contactName", personal.getContactName());
		map.put("nickName", personal.getNickName());
		map.put("roleName", personal.getRoleName());
		map.put("sex", personal.getSex());
		map.put("mobile", personal.getMobile());
		map.put("phone", personal.getPhone());
		map.put("fax", personal.getFax());
		map.put("qq", personal.getQq());
		map.put("email", personal.getEmail());
		map.put("work", personal.getWork());
		map.put("weiblog", personal.getWeiblog());
		map.put("ttsblog", personal.getTtsblog());
		map.put("webSite", personal.getWebsite());
		map.put("address", personal.getAddress());
		map.put("hobby", personal.getHobby());
		WebServiceJava.getResponse(map, "updateContactInfo");

		String key = "pers_list_response" + sysVars.loginUser.getLoginId();
		String Per_list_responseStr = mPreferences.getString(key, "");
		if (Per_list_responseStr.equals("")) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(Per_list_responseStr);
			JSONArray jsonArray = jsonObject.getJSONArray("Group");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (new Personal(obj).getId().equals(personal.getId())) {
					obj.put("contactName", personal.getContactName());
					obj.put("nickName", personal.getNickName());
					obj.put("roleName", personal.getRoleName());
					obj.put("sex", personal.getSex());
					obj.put("mobile", personal.getMobile());
					obj.put("phone", personal.getPhone());
					obj.put("fax", personal.getFax());
					obj.put("qq", personal.getQq());
					obj.put("email", personal.getEmail());
					obj.put("work", personal.getWork());
					obj.put("weiblog", personal.getWeiblog());
					obj.put("ttsblog", personal.getTtsblog());
					obj.put("webSite", personal.getWebsite());
					obj.put("address", personal.getAddress());
					obj.put("hobby", personal.getHobby());
				}
			}
			mPreferences.edit().putString(key, jsonObject.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
