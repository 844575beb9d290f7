/*
 * Picks the class to open in WebClassMainActivity from the intent extra "type". For "t" the
 * choices are the classes in sysVars.class_map; for "p" they are the login user's children,
 * deduplicated by student id. Any other value opens the user's first class id. With no choices a
 * dialog only lets the user leave, with one the activity forwards at once, and with several a
 * picker dialog forwards the chosen entry. No layout is set: the activity finishes after
 * forwarding, and the dialogs finish it once the user picks or leaves.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebClassChooseClassActivity extends Activity{
	
	SysVars sysVars;
	/**
	 * classID, name and sutdentId are parallel: index i in each describes the same entry, and a
	 * dialog's which value indexes them.
	 */
	List<String> classID = new ArrayList<String>();
	List<String> name = new ArrayList<String>();
	AlertDialog.Builder dialog;
	List<String> sutdentId = new ArrayList<String>();
	String classId;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sysVars = (SysVars) getApplication();
		
		// A missing "type" extra makes the equals call below throw.
		type = getIntent().getStringExtra("type");
		
		if (type.equals("t")) {
			// Keys are class ids and values are display names; entries come in the map's iteration
			// order.
			Iterator<String> iter = sysVars.class_map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				classID.add(key);
				name.add(sysVars.class_map.get(key));
			}
			if (name.size() == 0) {
				// With no classes, the placeholder item, the button and the back key all close the
				// dialog and finish.
				dialog = new AlertDialog.Builder(this)
						.setTitle("请选择班级:")
						.setItems(new String[] { "您还没有班级" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface arg0,
									int arg1, KeyEvent arg2) {
								// Only the key code is checked, so the dialog closes on the first
								// back event; returning false leaves the event unconsumed.
								if (arg1 == KeyEvent.KEYCODE_BACK) {
									arg0.dismiss();
									finish();
								}
								return false;
							}
						});
				// Touching outside does not close the dialog, so only an item, a button or back
				// ends it.
				dialog.show().setCanceledOnTouchOutside(false);
			} else if (name.size() == 1) {
				// A single class skips the dialog.
				classId = classID.get(0);
				startActivity(new Intent(WebClassChooseClassActivity.this,
						WebClassMainActivity.class).putExtra("classId", classId));
				finish();
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle("请选择班级:")
						.setItems(name.toArray(new String[0]),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										classId = classID.get(which);
										startActivity(new Intent(WebClassChooseClassActivity.this,
												WebClassMainActivity.class).putExtra("classId", classId));
										finish();
									}

								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface arg0,
									int arg1, KeyEvent arg2) {
								if (arg1 == KeyEvent.KEYCODE_BACK) {
									arg0.dismiss();
									finish();
								}
								return false;
							}
						});
				dialog.show().setCanceledOnTouchOutside(false);
			}
		} else if (type.equals("p")) {
			for (int i = 0; i < sysVars.loginUser.getChildren_list().size(); i++) {
				// Each child entry is split on "!@#", and at least six fields are needed: index 0
				// is the student id, 1 the display name and 5 the class id. For example,
				// "s1!@#Ann!@#a!@#b!@#c!@#c9" gives student s1, name Ann and class c9.
				String[] values = sysVars.loginUser.getChildren_list().get(i).split("\\!\\@\\#");
				boolean have = false;
				// A linear search keeps only the first entry for each student id, so a repeated
				// child adds one choice.
				for (int j = 0; j < sutdentId.size(); j++) {
					if (sutdentId.get(j).equals(values[0])) {
						have = true;
						break;
					}
				}
				if (!have) {
					classID.add(values[5]);
					name.add(values[1]);
					sutdentId.add(values[0]);
				}
			}
			if (name.size() == 0) {
				dialog = new AlertDialog.Builder(this)
						.setTitle("请选择孩子:")
						.setItems(new String[] { "没有找到您的孩子的信息" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface arg0,
									int arg1, KeyEvent arg2) {
								if (arg1 == KeyEvent.KEYCODE_BACK) {
									arg0.dismiss();
									finish();
								}
								return false;
							}
						});
				dialog.show().setCanceledOnTouchOutside(false);
			} else if (name.size() == 1) {
				classId = classID.get(0);
				// With one child the student id is forwarded directly, and no school id lookup is
				// started here.
				final String sutdentID = sutdentId.get(0);
				startActivity(new Intent(WebClassChooseClassActivity.this,
						WebClassMainActivity.class).putExtra("classId", classId).putExtra("sutdentID", sutdentID));
				finish();
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle("请选择孩子:")
						.setItems(name.toArray(new String[0]),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										classId = classID.get(which);
										final String sutdentID = sutdentId.get(which);
										
										// The school id is read on a background thread and
										// startActivity does not wait for it, so
										// WebClassMainActivity can start before setSchoolID runs;
										// a failure is only printed.
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												try {
													sysVars.loginUser.setSchoolID(WebService.readSchoolID(sutdentID));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).start();
										
										startActivity(new Intent(WebClassChooseClassActivity.this,
												WebClassMainActivity.class).putExtra("classId", classId).putExtra("sutdentID", sutdentID));
										finish();
									}

								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface arg0,
									int arg1, KeyEvent arg2) {
								if (arg1 == KeyEvent.KEYCODE_BACK) {
									arg0.dismiss();
									finish();
								}
								return false;
							}
						});
				dialog.show().setCanceledOnTouchOutside(false);
			}
		} else {
			// Needs a non-empty class id list on the login user.
			startActivity(new Intent(WebClassChooseClassActivity.this,
					WebClassMainActivity.class).putExtra("classId", sysVars.loginUser.getClassID_list().get(0)));
			finish();
		}
	}

}
