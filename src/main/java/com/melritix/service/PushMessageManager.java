/*
 * Turns pushed JSON messages into system notifications. sendNotification switches on the numeric
 * message type; most cases parse the nested "msg" field as a second JSON object, build the
 * notification text and an optional PendingIntent to a screen, then call send. send posts the
 * notification with the message type as its id, so a newer message of one type replaces the shown
 * one. A missing JSON field ends handling through the JSONException catch, and downLoadAttImg
 * separately fetches an attachment image on a new thread.
 */
package com.melritix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.ClassScheduleActivity;
import com.melritix.dyq.ExamListActivity;
import com.melritix.dyq.ExamScoreDetailAndCountActivity;
import com.melritix.dyq.LeaveActivity_Select;
import com.melritix.dyq.PreviewHomeworkActivity;
import com.melritix.dyq.R;
import com.melritix.dyq.menu.MenuConstants;
import com.melritix.dyq.util.ImageUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息管理
 */
public class PushMessageManager {
	private static final String TAG = "PuchMessageManager";
	/**
	 * 消息通知
	 * @param context      上下文
	 * @param pushMsgType  消息类型
	 * @param message      消息内容
	 */
	public static void sendNotification(Context context,int pushMsgType,JSONObject  message) {
		// message must not be null, since toString() is called before anything else.
		Log.e(TAG,"message="+message.toString());
		try {
			Intent intent;
			PendingIntent pendingIntent;
			String tickText,title,content;
			switch (pushMsgType) {
			case 20: // 考勤信息
				 Log.e(TAG,"-----------考勤通知-------------------");
			 	 String name_Attenc=message.getString("userName");
				 // The "msg" field carries JSON as a string, so it is parsed a second time.
				 JSONObject jsonObj_Attenc=new JSONObject(message.getString("msg"));
				 String cardInOut=jsonObj_Attenc.getString("cardInOut");
				 if("2301".equals(cardInOut))//卡进出校状态： 2301:到校
				 {
					 cardInOut="到";
				 }
				 else if("2302".equals(cardInOut))//卡进出校状态：2302:离校
				 {
					 cardInOut="离";
				 }
				 else// 进出校状态不合理,请检查参数!
				 {
					Log.e(TAG,"进出校状态不合理,请检查参数! cardInOut="+cardInOut);
					// This break leaves the whole switch, so unknown card states produce no
					// notification.
					break;
				 }
				 tickText = "您有新的消息!";
				 title = "考勤信息";
				 content = "您的孩子"+name_Attenc+"已经" + cardInOut+"校!";
				// A null PendingIntent means tapping only dismisses the notification.
				send(context, tickText, title, content,null,pushMsgType);
				break;
				case 21: // 成绩通知
					Log.e(TAG,"-----------成绩通知-------------------");
					 JSONObject jsonObj_Score=new JSONObject(message.getString("msg"));
					 intent = new Intent(context,ExamScoreDetailAndCountActivity.class);
					 String examId = jsonObj_Score.getString("examId");//考试ID
					intent.putExtra("EXAM_ID", examId);
					// Request code 0 with FLAG_UPDATE_CURRENT lets a newer score message overwrite
					// the EXAM_ID extra of the pending intent.
					pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					 SysVars sysvars = (SysVars) context.getApplicationContext();
					 //消息内容
					String desc;
					// The role code is parsed as an int; a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					if (Integer.parseInt(sysvars.loginUser.getRoleCode()) == MenuConstants.ROLE_STUDENT) {
						 desc = sysvars.loginUser.getMyName() + "，您的考试成绩下来了，点击即可查看详情哦!";
					} else {
						 desc = "您好，您孩子的考试成绩已发布，点击查看详情!";
					}
					tickText = "您有新的消息!";
					title = "成绩发布!";
					send(context, tickText, title, desc,pendingIntent,pushMsgType);
					break;
				case 22: // 作业通知
					Log.e(TAG,"-----------作业通知-------------------");
					JSONObject jsonObj_HomeWork = new JSONObject(message.getString("msg"));
					intent = new Intent(context, PreviewHomeworkActivity.class);
					// Needed because the context may not be an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// HomeWorkBean实例化
					HomeWorkBean homeWorkBean = new HomeWorkBean();
					// taskId arrives as an int and is stored as text by concatenation, e.g. 57
					// becomes "57".
					homeWorkBean.setTaskID(""+jsonObj_HomeWork.getInt("taskId"));
					homeWorkBean.setTitle(jsonObj_HomeWork.getString("title"));
					homeWorkBean.setClassName(jsonObj_HomeWork.getString("className"));
					homeWorkBean.setCourName(jsonObj_HomeWork.getString("courseName"));
					homeWorkBean.setDateSubmit(jsonObj_HomeWork.getString("dateSubmit"));
					homeWorkBean.setStandardscore(jsonObj_HomeWork.getInt("standardScore"));
					homeWorkBean.setFullscore(jsonObj_HomeWork.getInt("fullScore"));
					homeWorkBean.setQdescribe(jsonObj_HomeWork.getString("questionDescribe"));
					homeWorkBean.setAdescribe(jsonObj_HomeWork.getString("answerDescribe"));
					homeWorkBean.setAnswertoparent(jsonObj_HomeWork.getInt("answerToParent"));// 发送给家长的答案
					homeWorkBean.setAnswertostudent(jsonObj_HomeWork.getInt("answerToStudent"));// 发送给学生的答案
					homeWorkBean.setAnswerImg_path(jsonObj_HomeWork.getString("answer"));//标准答案的保存地址
					homeWorkBean.setHomeworkImg_path(jsonObj_HomeWork.getString("questions"));//作业保存的地址
					// The teacher id is taken from the outer message, not from the nested "msg"
					// object.
					homeWorkBean.setTeacherID(message.getString("sendUserId"));//老师的身份ID
					intent.putExtra("workdata", homeWorkBean);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//授予URI读写权限
					// FLAG_ONE_SHOT makes the pending intent usable only once.
					pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_ONE_SHOT);
					tickText = "您有新的消息!";
					title = "作业通知!";
					content = "新的作业";
					send(context, tickText, title, content,pendingIntent,pushMsgType);
					break;
				case 23: // 缺勤
					Log.e(TAG,"-----------缺勤-------------------");
					tickText = "您有新的消息!";
					title = "考勤信息";
					content = "您的孩子今天缺勤!";
					send(context, tickText, title, content,null,pushMsgType);
					break;
				case 24: // 调课
					try {
						// A Status of "1" skips the message entirely; a missing Status throws, is
						// swallowed, and handling continues.
						if (message.getString("Status").equals("1")) {
							break;
						}
					} catch (Exception e) {
					}
					Log.e(TAG,"-----------调课-------------------");
					intent = new Intent(context,ClassScheduleActivity.class);
					SysVars sysVars = (SysVars) context.getApplicationContext();
					// The raw schedule text is held on the application object for the schedule
					// screen to read.
					sysVars.classScheduleText = message.getString("msg");
					pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					SharedPreferences sharedPreferences = sysVars.getSharedPreferences("schedule"+ sysVars.loginUser.getLoginId(),Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					String s = sharedPreferences.getString("msg", "");
					// Date.getDay() gives the day of week, 0 for Sunday through 6 for Saturday.
					editor.putInt("day", new Date().getDay());
					if (!s.equals("")) {
						// Messages are joined with "!@#", e.g. stored "A" plus new "B" becomes
						// "A!@#B".
						editor.putString("msg", s + "!@#"+ message.getString("msg"));
					}
					else {
						editor.putString("msg", message.getString("msg"));
					}
					// commit() writes synchronously, so receivers of the broadcast below read the
					// updated preferences.
					editor.commit();
					Intent i = new Intent();
					i.setAction("com.melritix.class.schedule");
					context.sendBroadcast(i);
					tickText = "您有新的消息!";
					title = "调课信息";
					content = "上课安排有调整!";
					send(context, tickText, title, content,pendingIntent,pushMsgType);
					break;
				case 25: // 迟到
					Log.e(TAG,"-----------迟到-------------------");
					tickText = "您有新的消息!";
					title = "考勤信息";
					content = "您的孩子今天迟到了!";
					send(context, tickText, title, content,null,pushMsgType);
					break;
				case 26: // 早退
					Log.e(TAG,"-----------早退-------------------");
					tickText = "您有新的消息!";
					title = "考勤信息";
					content = "您的孩子今天早退了!";
					send(context, tickText, title, content,null,pushMsgType);
					break;
				case 27: //请假
					Log.e(TAG,"-----------请假-------------------");
					JSONObject jsonObj_Leave = new JSONObject(message.getString("msg"));
					String class_Name=jsonObj_Leave.getString("className");//班级名称
					String contnet_Name=jsonObj_Leave.getString("StudentName");//请假孩子的名称
					String contnet_Leave_start=jsonObj_Leave.getString("startDateSet");//请假信息起始
					String contnet_Leave_end=jsonObj_Leave.getString("endDateSet");//请假信息结束
					// Produces text of the form class的student请假了(start-end)。 from the four fields.
					String conntent =class_Name+"的"+contnet_Name+"请假了("+contnet_Leave_start+"-"+contnet_Leave_end+")。";
					Intent intent_Leave = new Intent(context,LeaveActivity_Select.class);
					PendingIntent pendingIntent_l = PendingIntent.getActivity(context, 0,intent_Leave, PendingIntent.FLAG_UPDATE_CURRENT);
					tickText = "您有新的消息!";
					title = "请假消息";
					content =conntent;
					send(context, tickText, title, content,pendingIntent_l,pushMsgType);
				 
					break;
				case 29: // 考试发布
					SysVars sysvars_examRelease = (SysVars) context.getApplicationContext();
					//消息内容
					String desc_Exam;
					if (Integer.parseInt(sysvars_examRelease.loginUser.getRoleCode()) == MenuConstants.ROLE_STUDENT) {
						 desc_Exam = sysvars_examRelease.loginUser.getMyName() + "，你有新的考试";
					} else {
						 desc_Exam = "您好，您孩子有新的考试发布!" ;
					}
					Intent intent_exam = new Intent(context, ExamListActivity.class);
					PendingIntent pendingIntent_e = PendingIntent.getActivity(context, 0,intent_exam, PendingIntent.FLAG_UPDATE_CURRENT);
					tickText = "您有新的消息!";
					title = "考试发布";
					send(context, tickText, title, desc_Exam,pendingIntent_e,pushMsgType);
					break;
				// Types 28 and any others only log; no notification is shown.
				default:
					Log.e(TAG,"-----------default通知-------------------");
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * id is used as the notification id; sendNotification passes the message type, so each type
	 * keeps at most one visible notification.
	 */
	public static void send(Context context,  String tickText, String title,String content, PendingIntent pendingIntent,int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.logo4, tickText,System.currentTimeMillis());
		notify.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification once the user taps it.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// pendingIntent may be null, as the attendance cases pass.
		notify.setLatestEventInfo(context, title, content, pendingIntent);
		nm.notify(id, notify);
	}
	
	/*
	 * 在后台线程中下载附件图片
	 */
	public static void downLoadAttImg(String url, final int id, final Context context){
		// Backslashes become slashes before joining with the base URL, e.g. "img\a.jpg" becomes
		// "img/a.jpg".
		final String path= url.replace("\\","/");//将反斜杠统一替换为斜杠
		final String baseUrl ="http://www.campus-service.example/";
		final String fullUrl =baseUrl+path;
		Log.e(TAG,"url="+fullUrl);
		// The download runs off the caller's thread and returns nothing; id is passed on to
		// ImageUtil unchanged.
		new Thread(new Runnable(){

			@Override
			public void run() {
				ImageUtil.downLoadAttImg(context, fullUrl, id);
			}
			
		}).start();
	}
	
	
	
}
