/*
 * Lets a parent pick one of their children to start a leave request. Only when the "type" extra is
 * "p" does it build parallel lists of class IDs and names from the login user's children list,
 * keeping the first entry per class ID. Choosing a name opens AddLeaveActivity with that classId
 * and name, then finishes. With no children, a notice dialog ends the activity on tap, OK or Back.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.melritix.constant.SysVars;

import java.util.ArrayList;
import java.util.List;

public class LeaveDialogActivity extends Activity {
	SysVars sysVars;

	/**
	 * Parallel lists: index i of Sname names the child whose class ID is at index i of classID, so
	 * a dialog position maps straight to a class ID.
	 */
	List<String> classID = new ArrayList<String>();
	List<String> Sname = new ArrayList<String>();

	android.app.AlertDialog.Builder dialog;
	String classId;

	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		sysVars = ((SysVars) getApplication());

		// Must be non-null because equals is called on it; any value other than "p" shows no
		// dialog.
		type = getIntent().getStringExtra("type");

		if (type.equals("p")) {
			for (int i = 0; i < sysVars.loginUser.getChildren_list().size(); i++) {
				// Each entry is split on "!@#": field 0 is the class ID and field 1 the name.
				String detail[] = sysVars.loginUser.getChildren_list().get(i)
						.split("\\!\\@\\#");

				boolean isHave = false;

				// Linear search keeps only the first child per class ID. Example: "c1!@#Ann",
				// "c1!@#Bob", "c2!@#Cid" gives classID [c1, c2] and Sname [Ann, Cid].
				for (int j = 0; j < classID.size(); j++) {
					if (classID.get(j).equals(detail[0])) {
						isHave = true;
						break;
					}
				}

				if (!isHave) {
					classID.add(detail[0]);
					Sname.add(detail[1]);
				}

			}

			if (Sname.size() == 0) {
				dialog = new AlertDialog.Builder(this)
						.setTitle("提示！")
						.setItems(
								new String[] { "没有找到您的孩子的信息" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										LeaveDialogActivity.this.finish();
									}

								})
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								LeaveDialogActivity.this.finish();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Back closes the dialog and the activity; returning false leaves
								// the key event unconsumed.
								if (keyCode == event.KEYCODE_BACK) {
									dialog.dismiss();
									LeaveDialogActivity.this.finish();
								}
								return false;
							}
						});
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle("请选择孩子:")
						.setItems(
								Sname.toArray(new String[] {}),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which indexes the Sname array shown, so the same index
										// in classID is the matching class.
										classId = classID.get(which);
										String name = Sname.get(which);

										startActivity(new Intent(
												LeaveDialogActivity.this,
												AddLeaveActivity.class)
												.putExtra("classId", classId)
												.putExtra("name", name));
										LeaveDialogActivity.this.finish();
									}
								})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == event.KEYCODE_BACK) {
									dialog.dismiss();
									LeaveDialogActivity.this.finish();
								}
								return false;
							}
						});
			}

			// show() returns the AlertDialog; disabling outside-touch cancel leaves the item,
			// button and Back handlers as the ways to leave.
			dialog.show().setCanceledOnTouchOutside(false);

		}
	}
}
