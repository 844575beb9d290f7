/*
 * Lets the logged-in user write a notice and publish it, either to the class they lead or, when
 * they are a school-master teacher (admin) or sysVars.noticRelease is set, to the whole school or
 * to chosen departments, classes and members. onCreate works out the admin flag before initView
 * builds the screen, and setListener wires the dialogs. The department dialog edits working copies
 * of the selection lists, and only its OK button commits them. Publishing and member loading each
 * run on a new thread that calls WebServiceJava, may push through chatSeverice, and then posts a
 * code to handler. handleMessage then reacts on the UI thread.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AnnouncementReleaseListAdapter;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that worker threads can report back by Message.what and
 * handleMessage runs on the UI thread.
 */
public class AnnouncementReleaseActivity extends Activity implements Handler.Callback {
	TextView tvBack;
	TextView tvClass;
	Button btnPart;
	Button btnMember;
	Button btnRelease;
	EditText edTitle, edContent;
	LinearLayout adminLayout;
	RadioButton emergency, normal;
	SysVars sysVars;
	Handler handler;
	ChatSeverice chatSeverice;

	// 构造对话框界面
	View DialogView;
	LayoutInflater inflater;
	AlertDialog.Builder dialog, memberDialog;
	ListView partListView;
	AnnouncementReleaseListAdapter partAdapter;
	AlertDialog.Builder builder;
	AlertDialog alertDialog;

	/**
	 * Message.what codes that the worker threads pass to handleMessage.
	 */
	final int MSG_SUCCESS = 1;
	final int MSG_FAIL = 2;
	final int MSG_PART_SUCCESS = 3;
	final int MSG_PART_FAIL = 4;
	final int MSG_MEMBER_SUCCESS = 5;
	final int MSG_MEMBER_FAIL = 6;

	boolean isAdmin = false;
	/**
	 * ids holds the committed selection as "id(name)" strings. isClass runs in parallel by index
	 * and holds each entry's type code ("1" department, "2" class, as releaseByAdmin reads them).
	 * idsByMember holds the bare department ids. The Temp lists are the working copies the
	 * department dialog edits.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> isClass = new ArrayList<String>();
	ArrayList<String> idsByMember = new ArrayList<String>();
	ArrayList<String> idsTemp = new ArrayList<String>();
	ArrayList<String> isClassTemp = new ArrayList<String>();
	ArrayList<String> idsByMemberTemp = new ArrayList<String>();
	/**
	 * memberids and memberNames are parallel lists that getTeacherByGroupID fills.
	 * memberids_select holds the chosen members as "id(name)". isCheckMember holds each member's
	 * tick by index and seeds the member dialog.
	 */
	ArrayList<String> memberids = new ArrayList<String>();
	ArrayList<String> memberNames = new ArrayList<String>();
	ArrayList<String> memberids_select = new ArrayList<String>();
	boolean[] isCheckMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.announcement_release);
		sysVars = (SysVars) getApplicationContext();
		// The Handler is built on the main thread, so messages posted from worker threads are
		// handled on the UI thread.
		handler = new Handler(this);
		chatSeverice = sysVars.getService();
		inflater = LayoutInflater.from(this);
		// 判断发布公告的可操作权限
		String teacherPart = sysVars.loginUser.getPart();
		// The user counts as admin only when the type is "老师" and the part is non-empty and
		// contains PART_SCHOOL_MASTER as a substring.
		if ("老师".equals(sysVars.loginUser.getType()) && !"".equals(teacherPart)
				&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0) {
			isAdmin = true;
		}
		// Must run after isAdmin is set, because panel visibility and the whole-school entry
		// depend on it.
		initView();
	}

	void initView() {
		edTitle = (EditText) findViewById(R.id.title);
		edContent = (EditText) findViewById(R.id.content);
		tvClass = (TextView) findViewById(R.id.class_name);
		tvBack = (TextView) findViewById(R.id.back);
		btnPart = (Button) findViewById(R.id.part);
		btnMember = (Button) findViewById(R.id.member);
		btnMember.setVisibility(View.GONE);
		btnRelease = (Button) findViewById(R.id.release);
		adminLayout = (LinearLayout) findViewById(R.id.admin_layout);
		emergency = (RadioButton) findViewById(R.id.emergency);
		normal = (RadioButton) findViewById(R.id.normal);

		// 非管理员隐藏部门选择功能
		if (isAdmin || sysVars.noticRelease) {
			adminLayout.setVisibility(View.VISIBLE);
			tvClass.setVisibility(View.GONE);
		} else {
			adminLayout.setVisibility(View.GONE);
			tvClass.setVisibility(View.VISIBLE);
			tvClass.setText(sysVars.loginUser.getLeadClassName());
		}

		// 若为管理员，将“全校”添加进部门列表中
		if (isAdmin) {
			// The sysVars lists are shared application state, so the "全校" entry outlives this
			// screen. The indexOf check stops it being inserted twice, and all three lists gain an
			// entry at index 0 so they stay parallel.
			if (sysVars.departmentNames.indexOf("全校") < 0) {
				sysVars.departmentIds.add(0, "0");
				sysVars.departmentNames.add(0, "全校");
				sysVars.isClass.add(0, "0");
			}
		} else {
			// For non-admins this strips a leading whole-school entry that an earlier admin visit
			// left in the shared lists. isClass is checked on its own.
			if (sysVars.departmentIds != null
					&& sysVars.departmentIds.size() > 0) {
				if (sysVars.departmentIds.get(0).equals("0")) {
					sysVars.departmentIds.remove(0);
					sysVars.departmentNames.remove(0);
				}
				if (sysVars.isClass.get(0).equals("0")) {
					sysVars.isClass.remove(0);
				}

			}
		}
		setListener();
	}

	/**
	 * Set when a committed department selection differs from the previous one. getTeacherByGroupID
	 * clears it after rebuilding the member ticks, and it also decides whether the chosen members
	 * are dropped.
	 */
	private boolean isChange = false;

	void setListener() {
		// 设置对话框
		btnPart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click inflates a fresh view and clones the committed lists. Leaving with
				// the back key therefore discards the edits.
				DialogView = inflater.inflate(
						R.layout.announcement_release_list, null);
				partListView = (ListView) DialogView
						.findViewById(R.id.part_list);
				idsTemp = (ArrayList<String>) ids.clone();
				isClassTemp = (ArrayList<String>) isClass.clone();
				idsByMemberTemp = (ArrayList<String>) idsByMember.clone();
				isAllSchoolTemp = isAllSchool;
				// The adapter gets a clone of idsByMember, so the rows start from the committed
				// selection rather than from edits made in the dialog.
				partAdapter = new AnnouncementReleaseListAdapter(
						AnnouncementReleaseActivity.this, sysVars.departmentIds,
						sysVars.departmentNames, (ArrayList<String>) idsByMember.clone(), isAllSchool);
				partListView.setAdapter(partAdapter);
				partListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 改变 CheckBox 状态
						CheckBox cBox = (CheckBox) view
								.findViewById(R.id.part);
						// The row tap flips the checkbox by hand, and the branch then follows the
						// new state.
						cBox.setChecked(!cBox.isChecked());
						if (cBox.isChecked()) {
							// Id "0" is the whole-school entry. Choosing it drops every pending
							// department choice, because a school-wide notice has no targets.
							if (sysVars.departmentIds.get(position).equals("0")) {// 全校发布，清空已选部门项目
								idsTemp.clear();
								isClassTemp.clear();
								//清除已选的部门成员
								idsByMemberTemp.clear();
								// 选取全校时，只保留全校选项
								partAdapter.allSchool();
								isAllSchoolTemp = true;

							} else {
								// Picking a normal department unchecks the whole-school row. This
								// happens only when that row exists at index 0 and the list is
								// scrolled to the top, since getChildAt counts visible rows.
								if (sysVars.departmentIds.get(0).equals("0")
										&& partListView.getFirstVisiblePosition() == 0) {
									((CheckBox) partListView.getChildAt(0)
											.findViewById(R.id.part))
											.setChecked(false);
								}
								// The key has the form "id(name)", e.g. id "12" and name "Grade 1"
								// give "12(Grade 1)". The same string is rebuilt to find the entry
								// when it is unchecked.
								idsTemp.add(sysVars.departmentIds.get(position)
										 +"("
										 +sysVars.departmentNames.get(position)
										 +")");
								isClassTemp.add(sysVars.isClass.get(position));
								//适配成员数据
								idsByMemberTemp.add(sysVars.departmentIds
										.get(position));
								isAllSchoolTemp = false;
								System.out.println(idsTemp.toArray()
										.toString());
							}
						} else {
							// Removing by index keeps isClassTemp aligned with idsTemp.
							// idsByMemberTemp is removed by value through the Object overload.
							int index = idsTemp.indexOf(sysVars.departmentIds.get(position) 
							 +"("+sysVars.departmentNames.get(position)+")");
							if (index >= 0) {
								idsTemp.remove(index);
								isClassTemp.remove(index);
							}
							idsByMemberTemp.remove(sysVars.departmentIds
									.get(position));
						}
					}

				});
				builder = new AlertDialog.Builder(
						AnnouncementReleaseActivity.this);
				builder.setTitle("请选择部门");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Equal sizes still count as a change unless each committed entry
								// appears in the joined temp string. A different size always counts
								// as a change.
								if (ids.size() == idsTemp.size()) {
									// Example: ids ["1(A)","2(B)"] and idsTemp ["2(B)","3(C)"]
									// give ",2(B),3(C),", where ",1(A)," is missing, so isChange
									// becomes true. The surrounding commas stop "1(A)" from
									// matching inside "11(A)". Nothing here sets isChange back to
									// false.
									String temp = "";
									for (int i = 0; i < idsTemp.size(); i++) {
										temp = temp + idsTemp.get(i) + ",";
									}
									for (int i = 0; i < ids.size(); i++) {
										if (!("," + temp).contains("," + ids.get(i) + ",")) {
											isChange = true;
										}
									}
								} else {
									isChange = true;
								}
								// Commits clones, so the next dialog's Temp edits do not alias the
								// committed lists.
								ids = (ArrayList<String>) idsTemp.clone();
								idsByMember = (ArrayList<String>) idsByMemberTemp
										.clone();
								isClass = (ArrayList<String>) isClassTemp
										.clone();
								isAllSchool = isAllSchoolTemp;
								// Chosen members are cleared whenever the department set changed,
								// so releaseByAdmin sends only members picked after the change.
								if (isChange) {
									//清除已选的部门成员
									memberids_select.clear();
								}

							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int keyCode, KeyEvent event) {
						// After dismissing, returning false lets the key event keep propagating.
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 处理系统返回键 true
																// 则取消操作,false
																// 继续传递事件。
							dialogInterface.dismiss();
						}
						return false;
					}
				});
				alertDialog = builder.create();
				alertDialog.setView(DialogView);
				alertDialog.show();
			}
		});
		//设置成员对话框
		btnMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs at least one committed department. getTeacherByGroupID also relies on
				// this, since it trims a trailing comma.
				if (idsByMember.size() == 0) {
					Toast.makeText(AnnouncementReleaseActivity.this, "请先选择部门",
							Toast.LENGTH_LONG).show();
				} else {
					// Passes isChange so that the member ticks reset only after the department
					// selection changed.
					getTeacherByGroupID(isChange);
				}

			}
		});

		emergency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two radio buttons are made mutually exclusive by hand.
				emergency.setChecked(true);
				normal.setChecked(false);
			}
		});
		normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				normal.setChecked(true);
				emergency.setChecked(false);
			}
		});

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnnouncementReleaseActivity.this.finish();
			}
		});
		btnRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title is checked before the content. Text made only of spaces passes both
				// checks.
				if (edTitle.getText().toString().equals("")) {
					Toast.makeText(AnnouncementReleaseActivity.this, "标题不能为空",
							Toast.LENGTH_LONG).show();
				} else if (edContent.getText().toString().equals("")) {
					Toast.makeText(AnnouncementReleaseActivity.this, "内容不能为空",
							Toast.LENGTH_LONG).show();
				} else if (!isAdmin && !sysVars.noticRelease) {// 非管理员发布班级公告
					if (sysVars.loginUser.getApplySms() == ConstantsMember.APPLY_SMS_YES) {
						release(0);
					} else {
						release(1);
					}
				} else {
					// Admins always publish without review. noticRelease users follow applySms
					// just like the class path.
					if (ids.size() == 0 && !isAllSchool) {
						Toast.makeText(AnnouncementReleaseActivity.this,
								"请选择部门", Toast.LENGTH_LONG).show();
					} else {
						// 管理员发布校园公告

						if (isAdmin) {
							releaseByAdmin(1);
						} else {
							if (sysVars.loginUser.getApplySms() == ConstantsMember.APPLY_SMS_YES) {
								releaseByAdmin(0);
							} else {
								releaseByAdmin(1);
							}
						}

					}
				}

			}
		});
	}

	/**
	 * 发布班级公告 checkType 审核类型：1-不需要进行审核，0-需要审核
	 */
	void release(final int checkType) {
		// The progress dialog is closed in handleMessage, which cancels it for every message code.
		DialogUtil.showProgressDialog(AnnouncementReleaseActivity.this,
				"发布中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("teacherId", sysVars.loginUser.getLoginId());
				map.put("teacherName", sysVars.loginUser.getMyName());
				map.put("schoolId", sysVars.loginUser.getSchoolID());
				map.put("classId", sysVars.loginUser.getLeadClassId());
				// tvClass was filled with the lead class name in initView for this path.
				map.put("className", tvClass.getText().toString());
				map.put("title", edTitle.getText().toString());
				map.put("content", edContent.getText().toString());
				// Sends 1 for urgent and 0 for normal. The push below sends msgUrgent the same
				// way.
				map.put("type", emergency.isChecked() ? 1 : 0);
				map.put("isCheck", checkType);
				String result = WebServiceJava.getAllResponse(map,
						"addNoticeByTeacher");
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					// A Status of 0 means success. A push goes out only when no review is needed.
					// A non-zero status or a JSON parse error leads to MSG_FAIL.
					if (status == 0) {
						if (checkType == 1) {
							// 发布的公告不需要进行审核，需要推送给其它用户
							JSONObject object = new JSONObject();
							object.put("sendUserId",
									sysVars.loginUser.getLoginId());
							object.put("msgType", ConstantsMember.MSG_CLASS);
							object.put("msg", "新的班级公告");
							object.put("msgSize", 5);
							object.put("userName", sysVars.loginUser.getMyName());
							object.put("schoolId",
									sysVars.loginUser.getSchoolID());
							object.put("classId",
									sysVars.loginUser.getLeadClassId());// 公告发布班级的ID
							object.put("msgUrgent", emergency.isChecked() ? 1
									: 0);
							chatSeverice.sendMsg(object);
						}
						handler.sendEmptyMessage(MSG_SUCCESS);
					} else {// 失败
						handler.sendEmptyMessage(MSG_FAIL);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(MSG_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 发布校园公告 checkType 审核类型：1-不需要进行审核，0-需要审核
	 */
	void releaseByAdmin(final int checkType) {
		DialogUtil.showProgressDialog(AnnouncementReleaseActivity.this,
				"发布中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("managerId", sysVars.loginUser.getLoginId());
				map.put("managerName", sysVars.loginUser.getMyName());
				map.put("schoolId", sysVars.loginUser.getSchoolID());
				String groupIds = "";
				String cIds = "";
				// Splits ids by type code and skips any entry whose code is neither "1" nor "2".
				// Example: ids ["5(Math)","9(C3)"] with isClass ["1","2"] give groupIds "5(Math),"
				// and cIds "9(C3),". The trailing commas are trimmed below.
				for (int i = 0; i < ids.size(); i++) {
					if (isClass.get(i).equals("1")) {// 部门
						groupIds = groupIds + ids.get(i) + ",";
					} else if (isClass.get(i).equals("2")) {// 班级
						cIds = cIds + ids.get(i) + ",";
					}
				}
				// A whole-school notice sends empty id strings, whatever remains in ids.
				if (!isAllSchool) {// 非全校发布
					map.put("groupIds", groupIds.equals("") ? "" : groupIds.substring(0,
							groupIds.length() - 1));
					map.put("classIds", cIds.equals("") ? "" : cIds.substring(
							0, cIds.length() - 1));
				} else {// 全校发布
					map.put("groupIds", "");
					map.put("classIds", "");
				}
				// 选择了部门下面的成员为消息接收用户
				String memberTemp = "";
				// Example: ["7(Li)","8(Wang)"] joins to "7(Li),8(Wang)" once the last comma is
				// trimmed. An empty selection sends "".
				for (int i = 0; i < memberids_select.size(); i++) {
					memberTemp = memberTemp + memberids_select.get(i) + ",";
				}
				map.put("userIds", memberTemp.equals("") ? "" : memberTemp
						.substring(0, memberTemp.length() - 1));
				map.put("title", edTitle.getText().toString());
				map.put("content", edContent.getText().toString());
				map.put("type", emergency.isChecked() ? 1 : 0);
				map.put("isCheck", checkType);
				String result = WebServiceJava.getAllResponse(map,
						"addNoticeByManager");
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					if (status == 0) {
						// Here success is posted before the pushes are sent, unlike release, which
						// pushes first.
						handler.sendEmptyMessage(MSG_SUCCESS);

						if (isAllSchool) {// 学校公告，会给全部用户发送推送消息
							JSONObject object = new JSONObject();
							object.put("sendUserId",
									sysVars.loginUser.getLoginId());
							object.put("msgType", ConstantsMember.MSG_SCHOOL);
							object.put("msg", "新的学校公告");
							object.put("msgSize", 5);
							object.put("userName", sysVars.loginUser.getMyName());
							object.put("schoolId",
									sysVars.loginUser.getSchoolID());
							object.put("msgUrgent", emergency.isChecked() ? 1
									: 0);
							chatSeverice.sendMsg(object);
						} else {// 发布部门消息
							//判断是否选择了部门下的成员
							if (checkType == 1&&memberTemp.equals("")) {
								for (int i = 0; i < idsByMember.size(); i++) {
									JSONObject object = new JSONObject();
									object.put("sendUserId",
											sysVars.loginUser.getLoginId());
									object.put("msgType", ConstantsMember.MSG_DEPARTMENT);
									object.put("msg", "新的部门公告");
									object.put("msgSize", 5);
									object.put("userName",
											sysVars.loginUser.getMyName());
									object.put("schoolId",
											sysVars.loginUser.getSchoolID());
									// 公告发布部门唯一标识,（没有选择成员为消息发布对象）
									object.put("groupId", idsByMember.get(i));
									// 消息接受者唯一标识,（选择了部门下面的成员为消息接收者）
									object.put("receviceUserId", "");
									object.put("msgUrgent", emergency
											.isChecked() ? 1 : 0);
									chatSeverice.sendMsg(object);
								}
							}
						}
					} else {// 失败
						handler.sendEmptyMessage(MSG_FAIL);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(MSG_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * isAllSchool is the committed whole-school flag. isAllSchoolTemp is its working copy in the
	 * dialog.
	 */
	private boolean isAllSchool = false;
	private boolean isAllSchoolTemp = false;
	private String departmentIds = "";
	private String departmentNames = "";

	/**
	 * 选择部门下面的成员
	 * 
	 * @param isChange
	 *            是否改变选择的部门，已经选择部门班级的提交
	 */
	void getTeacherByGroupID(final boolean isChange) {
		// 重置数据
		memberids.clear();
		// Both lists are cleared on the UI thread before the worker refills them.
		memberNames.clear();

		DialogUtil.showProgressDialog(this, "加载部门成员信息...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				String gIDs = "";
				for (int i = 0; i < idsByMember.size(); i++) {
					gIDs = gIDs + idsByMember.get(i) + ",";
				}
				// Drops the trailing comma, e.g. ["3","4"] gives "3,4". An empty idsByMember would
				// make the substring end -1, which the caller prevents.
				map.put("groupIDs", gIDs.substring(0, gIDs.length() - 1));
				map.put("schoolID", sysVars.loginUser.getSchoolID());
				String result = WebServiceJava.getAllResponse(map,
						"getTeacherByGroupID");
				try {

					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("Status");
					if (status == 0) {
						JSONArray array = jsonObject
								.getJSONArray("getTeacherByGroupID");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							memberids.add(obj.getString("userID"));
							memberNames.add(obj.getString("myName"));
						}

						// The tick array is rebuilt only after a department change, so earlier
						// ticks survive otherwise. The parameter shadows the field, so the field
						// is reached by qualifying it.
						if (isChange) {
							isCheckMember = new boolean[memberids.size()];
							AnnouncementReleaseActivity.this.isChange = false;
						}
						handler.sendEmptyMessage(MSG_MEMBER_SUCCESS);
					} else {
						handler.sendEmptyMessage(MSG_MEMBER_FAIL);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(MSG_MEMBER_FAIL);
					e.printStackTrace();

				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every code, including the member-loading results.
		DialogUtil.cancelProgressDialog();
		switch (msg.what) {
		case MSG_SUCCESS:
			// "已提交审核" is shown exactly when a non-admin with APPLY_SMS_YES published, which is the
			// case that sent checkType 0.
			if (sysVars.loginUser.getApplySms() == ConstantsMember.APPLY_SMS_YES
					&& !isAdmin) {
				Toast.makeText(AnnouncementReleaseActivity.this, "已提交审核", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(AnnouncementReleaseActivity.this, "发布成功", Toast.LENGTH_LONG)
						.show();
			}
			// Hands result code 100 back to the caller before closing.
			setResult(100);
			finish();
			break;
		case MSG_FAIL:
			Toast.makeText(AnnouncementReleaseActivity.this, "发布失败", Toast.LENGTH_LONG)
					.show();
			break;
		case MSG_MEMBER_SUCCESS:
			// The items come from memberNames, and the initial ticks come from isCheckMember,
			// matched by index with memberids.
			memberDialog = new AlertDialog.Builder(
					AnnouncementReleaseActivity.this)
					.setTitle("请选择人员:")
					.setMultiChoiceItems(
							memberNames.toArray(new String[0]),
							isCheckMember,
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									// Uses the same "id(name)" form that releaseByAdmin joins into
									// userIds. Unchecking removes the entry by value.
									if (isChecked) {
										memberids_select.add(memberids
												.get(which)
												+ "("
												+ memberNames.get(which)
												+ ")");
										isCheckMember[which] = true;
									} else {
										memberids_select.remove(memberids
												.get(which)
												+ "("
												+ memberNames.get(which)
												+ ")");
										isCheckMember[which] = false;
									}
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(
								DialogInterface dialogInterface, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {// 处理系统返回键
								// true 则取消操作,false
								// 继续传递事件。
								dialogInterface.dismiss();
							}
							return false;
						}
					});
			// A touch outside does not cancel the dialog. Only OK or the back key closes it.
			memberDialog.show().setCanceledOnTouchOutside(false);
			break;
		default:
			break;
		}
		return false;
	}
}
