/*
 * Shows one notice from the launching intent and lets a teacher whose part contains the
 * school-master constant approve or reject it, but only when the intent flags equal 99. onCreate
 * reads the notice and session from the application context, then initView fills the views and
 * setListener wires the buttons. A button press runs updateNotice on a worker thread, which calls
 * the updateNotice web method, pushes a chat message on approval and posts a code to the handler.
 * handleMessage closes the progress dialog and, on success, returns the updated notice.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Notice;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;
import com.melritix.service.ChatSeverice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends Activity implements Handler.Callback {

	TextView btnBack, tvTitle, tvDate, tvAuthor, tvReceiver, tvContent,
			tvType,tvJJ;
	LinearLayout adminLayout;
	Button pass, unpass;
	Notice notice;
	boolean isAdmin = false;
	ChatSeverice chatSeverice;

	SysVars sysVars;
	Handler handler;
	/**
	 * Message codes posted by the worker thread and read in handleMessage.
	 */
	final int MSG_SUCCESS = 1;
	final int MSG_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.announcement_detail);
		notice = (Notice) getIntent().getSerializableExtra("notice");
		sysVars = (SysVars) getApplicationContext();
		// The handler is built on the main thread, so handleMessage runs there and may touch
		// views.
		handler = new Handler(this);
		chatSeverice = sysVars.getService();
		String teacherPart = sysVars.loginUser.getPart();
		// All three must hold: the user type equals the teacher string, the part is non-empty, and
		// the part contains the school-master constant.
		if ("老师".equals(sysVars.loginUser.getType()) && !"".equals(teacherPart)
				&& teacherPart.indexOf(ConstantsMember.PART_SCHOOL_MASTER) >= 0)
			isAdmin = true;
		// Even an eligible teacher gets the admin buttons only when the caller set the intent
		// flags to exactly 99.
		if(getIntent().getFlags()!=99)isAdmin=false;
		initView();
		setListener();

	}

	void initView() {
		btnBack = (TextView) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		tvDate = (TextView) findViewById(R.id.date);
		tvAuthor = (TextView) findViewById(R.id.author);
		tvReceiver = (TextView) findViewById(R.id.receiver);
		tvContent = (TextView) findViewById(R.id.content);
		tvType = (TextView) findViewById(R.id.type);
		tvJJ=(TextView)findViewById(R.id.jj);
		// The receiver is chosen by which ids are zero; when both are non-zero no branch runs and
		// both views keep their layout text.
		if (notice.getDepartmentId() == 0 && notice.getChassId() == 0) {
			tvType.setText("学校公告");
			tvReceiver.setText("全校");
		} else if (notice.getDepartmentId() == 0 && notice.getChassId() != 0) {
			tvType.setText("班级公告");
			tvReceiver.setText(notice.getClassName());
		} else if (notice.getDepartmentId() != 0 && notice.getChassId() == 0) {
			tvType.setText("部门公告");
			tvReceiver.setText(notice.getDepartmentName());
		}
		// Type 0 is shown as ordinary and any other value as urgent.
		tvJJ.setText(notice.getType()==0?"普通公告":"紧急公告");

		tvTitle.setText(notice.getTitle());
		// Keeps only the text before the first space, so "day time" shows "day".
		tvDate.setText(notice.getDate().split(" ")[0]);
		tvAuthor.setText(notice.getUserName());
		// Four non-breaking space entities indent the first line, since Html.fromHtml collapses
		// plain leading spaces.
		String content="&nbsp;&nbsp;&nbsp;&nbsp;"+notice.getContent();
		tvContent.setText(Html.fromHtml(content));
		adminLayout = (LinearLayout) findViewById(R.id.admin_layout);
		pass = (Button) findViewById(R.id.pass);
		unpass = (Button) findViewById(R.id.unpass);
		// Hiding the layout hides both buttons, so non-admins cannot reach updateNotice.
		if (!isAdmin)
			adminLayout.setVisibility(View.GONE);
	}
	/**  
     * 全角转半角  
     * @param input String.  
     * @return 半角字符串.  
     */   
   public static String ToDBC(String input) {
    // Example: 65281 lies in the range and becomes 65281 - 65248 = 33, and 12288 becomes the plain
    // space 32; other characters are kept.
    char[] c = input.toCharArray();
    for (int i = 0; i< c.length; i++) {
      if (c[i] == 12288) {
        c[i] = (char) 32;
        continue;
      }if (c[i]> 65280&& c[i]< 65375)
         c[i] = (char) (c[i] - 65248);
      }
    return new String(c);
 }

	void setListener() {
		pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Approve sends isCheck 1; reject below sends 2.
				updateNotice(1);
			}
		});
		unpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateNotice(2);
			}

		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	void updateNotice(final int checkType) {
		// The dialog opens on the main thread before the request and is closed in handleMessage
		// for either outcome.
		DialogUtil.showProgressDialog(AnnouncementDetailActivity.this, "处理中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Map<String, Object> map = new HashMap<String, Object>();

					map.put("id", notice.getId());
					map.put("isCheck", checkType);
					map.put("type", notice.getType());
					JSONObject result = WebServiceJava.getResponse(map,
							"updateNotice");
					// Status 0 means success; any other value reports failure and leaves the
					// notice unchanged.
					if (result.getInt("Status") != 0) {
						handler.sendEmptyMessage(MSG_FAIL);
					} else {
						// The local copy changes only after the server accepted the update, so the
						// notice returned to the caller matches it.
						notice.setAuditState(checkType);
						// Only approval (1) pushes a message; rejection skips it.
						if (notice.getAuditState() == 1) {
							// 发通知到移动端
							JSONObject jsonObject = new JSONObject();
							// A non-zero department id targets that department group; otherwise
							// the class is targeted, including the whole-school case where classId
							// is 0.
							if (notice.getDepartmentId() != 0) {
								// 发部门公告
								jsonObject.put("sendUserId",
										sysVars.loginUser.getLoginId());
								jsonObject.put("msgType", ConstantsMember.MSG_DEPARTMENT);
								jsonObject.put("msg", "新的部门公告");
								jsonObject.put("msgSize", 5);
								jsonObject.put("userName",
										sysVars.loginUser.getMyName());
								jsonObject.put("schoolId",
										sysVars.loginUser.getSchoolID());
								jsonObject.put("groupId",
										notice.getDepartmentId());
								jsonObject.put("receviceUserId", "");
								jsonObject.put("msgUrgent", notice.getType());
							} else {
								// 发班级公告
								jsonObject.put("sendUserId",
										sysVars.loginUser.getLoginId());
								jsonObject.put("msgType", ConstantsMember.MSG_CLASS);
								jsonObject.put("msg", "新的班级公告");
								jsonObject.put("msgSize", 5);
								jsonObject.put("userName",
										sysVars.loginUser.getMyName());
								jsonObject.put("schoolId",
										sysVars.loginUser.getSchoolID());
								jsonObject.put("classId", notice.getChassId());
								jsonObject.put("msgUrgent", notice.getType());
							}
							chatSeverice.sendMsg(jsonObject);
						}
						handler.sendEmptyMessage(MSG_SUCCESS);
						
					}
				} catch (JSONException e) {
					// If the exception comes while building the push message, the audit state has
					// already been set locally.
					handler.sendEmptyMessage(MSG_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		DialogUtil.cancelProgressDialog();
		switch (msg.what) {
		case MSG_SUCCESS:
			Toast.makeText(this, "处理成功", Toast.LENGTH_LONG).show();
			// Hands back the notice with its new audit state under the same "notice" key with
			// result code 99.
			setResult(99, new Intent().putExtra("notice", notice));
			finish();
			break;
		case MSG_FAIL:
			Toast.makeText(this, "处理失败", Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}
}
