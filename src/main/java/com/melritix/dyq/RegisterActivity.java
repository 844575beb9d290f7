/*
 * Drives a registration screen: a focus change on the email field starts a background check of
 * format and prior registration, and the register button validates the form locally before a
 * background thread calls WebService.UserRegister. Worker threads do not update views directly;
 * they post integer codes to a Handler bound to this activity, and handleMessage turns each code
 * into a status icon, toast or dialog. The registration thread writes the success text into the
 * shared result field before posting COMPLETE, so the handler can read it. A click that leaves the
 * checkbox unchecked shows the terms text in the same dialog used for results.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing Handler.Callback lets onCreate pass this activity to new Handler(this), so every
 * posted code ends up in handleMessage.
 */
public class RegisterActivity extends Activity implements Handler.Callback {

	private EditText Reg_inputName, Reg_inputPwd, Reg_email, Reg_inputPwdOk;

	private ImageButton Reg_Ok;
	/**
	 * Set by the email-check thread: true after the server reports the address as not yet taken,
	 * false when it is taken.
	 */
	boolean emailValid = false;
	/**
	 * SUCCESS and FAIL come from the email check, while COMPLETE and REG_FAIL come from the
	 * registration thread.
	 */
	final int SUCCESS = 1;
	final int FAIL = 2;
	final int COMPLETE = 3;
	final int REG_FAIL = 4;
	private ImageView reg_Image;
	/**
	 * Written on the registration thread just before COMPLETE is posted, then read on the main
	 * thread in handleMessage.
	 */
	String result = "";
	Reg_OkListener reg_OkListener;
	private CheckBox reg_CheckboxOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register);
		// Created while onCreate runs on the main thread, so the handler uses the main looper and
		// handleMessage can touch views; it must exist before the listeners below can post to it.
		handler = new Handler(this);
		this.initView();

		reg_OkListener = new Reg_OkListener();
		Reg_Ok.setOnClickListener(reg_OkListener);
		Reg_email.setOnFocusChangeListener(new CheckEmailListener());
		reg_CheckboxOK.setOnClickListener(new CheckboxOKListener());

	}

	// type 1 closes the activity when the dialog is confirmed
	protected void showUpdataDialog(String content, final int type) {
		// A new dialog is built on every call and no reference is kept, so each call shows its own
		// dialog.
		final Dialog alertDialog = new Dialog(RegisterActivity.this,
				R.style.Theme_dialog);
		alertDialog.setContentView(R.layout.login_alertdialog);
		TextView txtconten = (TextView) alertDialog
				.findViewById(R.id.txt_conten);
		txtconten.setText(content);
		alertDialog.findViewById(R.id.log_Ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1 is used for the registration-success text and type 2 for the
						// terms text.
						if (type == 1) {
							alertDialog.cancel();
							RegisterActivity.this.finish();
						} else {
							alertDialog.cancel();
						}

					}
				});

		alertDialog.show();
	}

	void Reg_CheckEmail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Empty or malformed addresses post FAIL without any network call.
					if (Reg_email.getText().toString().equals("")) {
						handler.sendEmptyMessage(FAIL);
						return;
					} else if (!isEmail(Reg_email.getText().toString())) {
						handler.sendEmptyMessage(FAIL);
						return;
					}
					// response fields are separated by "$#$"
					if (WebService
							.CheckEmail(
									"check_u_user_EmailIsExist",
									"http://service.example/check_u_user_EmailIsExist",
									Reg_email.getText().toString()).split("\\$\\#\\$")[0]
							.toString().equals("True")) {
						// A Toast has to be shown on the UI thread, hence runOnUiThread from this
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RegisterActivity.this,
										"邮箱已注册，请重新输入！", Toast.LENGTH_LONG).show();
							}
						});
						handler.sendEmptyMessage(FAIL);
						emailValid = false;
						return;
					}
					handler.sendEmptyMessage(SUCCESS);
					emailValid = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static boolean isEmail(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	Handler handler;

	/**
	 * Must run after setContentView, or findViewById has no layout to search.
	 */
	void initView() {

		Reg_Ok = (ImageButton) this.findViewById(R.id.reg_register);

		Reg_inputName = (EditText) this.findViewById(R.id.reg_inputName);
		Reg_inputPwd = (EditText) this.findViewById(R.id.reg_inputPwd);
		Reg_email = (EditText) this.findViewById(R.id.reg_inputEmail);
		Reg_inputPwdOk = (EditText) this.findViewById(R.id.reg_inputPwdOk);
		reg_CheckboxOK = (CheckBox) findViewById(R.id.reg_checkBoxRememberPwd);
		reg_Image = (ImageView) findViewById(R.id.reg_image);

	}

	class Reg_OkListener implements View.OnClickListener {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Checks run in order and each failure returns, so one click reports only the first
			// problem found.
			if (Reg_inputName.getText().toString().equals("")) {
				Toast.makeText(RegisterActivity.this, "昵称不能为空哦!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (Reg_inputPwd.getText().toString().equals("")
					|| Reg_inputPwdOk.getText().toString().equals("")) {// 密码不能为空
				Toast.makeText(RegisterActivity.this, "密码或确认密码不能为空哦!",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!Reg_inputPwd.getText().toString()
					.equals(Reg_inputPwdOk.getText().toString())) {// 两次输入密码不一致
				Toast.makeText(RegisterActivity.this, "密码与确认密码不一致哦,请重新输入!",
						Toast.LENGTH_LONG).show();
				return;
			}
			if(!isEmail(Reg_email.getText().toString())){
				Toast.makeText(RegisterActivity.this, "请填写正确的Email", Toast.LENGTH_LONG).show();
				return;
			}
			// Dismissed in handleMessage, which cancels the progress dialog for every posted code.
			DialogUtil.showProgressDialog(RegisterActivity.this, "请稍后...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String[] PersonalRecord = WebService.UserRegister(
								Reg_inputName.getText().toString(),
								Reg_inputPwd.getText().toString(),
								Reg_inputPwdOk.getText().toString(),
								Reg_email.getText().toString()).split(
								"\\$\\#\\$");

						// For a response "True$#$12345", PersonalRecord[1] is "12345" and is
						// placed in the success text. A "True" with no second field throws, and
						// the catch below posts REG_FAIL.
						if (PersonalRecord[0].equals("True")) {
							result = "恭喜您,注册成功!请记住云桥号,您的云桥号为"
									+ PersonalRecord[1]
									+ "需要登录到邮箱验证后才能使用哦.^_^";
							handler.sendEmptyMessage(COMPLETE);
						} else {
							handler.sendEmptyMessage(REG_FAIL);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(REG_FAIL);
					}
				}
			}).start();
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for all four codes, including the email-check codes for which no progress dialog
		// was opened.
		DialogUtil.cancelProgressDialog();
		switch (msg.what) {
		case SUCCESS:
			reg_Image.setVisibility(View.VISIBLE);
			reg_Image.setBackgroundResource(R.drawable.status_online);
			break;
		case FAIL:
			reg_Image.setVisibility(View.VISIBLE);
			reg_Image.setBackgroundResource(R.drawable.status_offline);

			break;

		case COMPLETE:

			showUpdataDialog(result, 1);

			break;
		case REG_FAIL:
			reg_Image.setVisibility(View.VISIBLE);
			reg_Image.setBackgroundResource(R.drawable.status_offline);
			Toast.makeText(RegisterActivity.this, "邮箱格式有问题哦,请重新输入!", Toast.LENGTH_LONG)
					.show();
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

	class CheckEmailListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is not checked, so both gaining and losing focus start a separate check
			// thread.
			Reg_CheckEmail();
		}

	}

	class CheckboxOKListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// isChecked already reflects the state after the click. The terms therefore appear
			// when the click clears the box, and type 2 keeps the activity open when the dialog is
			// confirmed.
			if (!reg_CheckboxOK.isChecked()) {
				String terms="\n"
						+ "\t\t云桥家校沟通平台系列产品均由云桥网络科技有限公司自主开发和运营。云桥家校平台系列产品可分为互联网基础应用类产品和物联网综合应用产品，其中互联网基础应用类产品有校网、班网、博客、迷你微博、云桥微聊、作业管理、考试管理、考核管理、请假管理等，此类产品是云桥为学校搭建的基于老师、学生、家长相互间教学或日常沟通的桥梁；物联网综合应用类产品有学生考勤、电子课堂、校车管理、平安校园、食堂管理等，此类产品通过互联网与相关GPS追踪定位及监控设备等硬件设施配合，实现对学生安全、教学情况等在线查询、监督等家长和教师共同关系问题的即时反馈。"
						+ "\n\n"
						+ "第一条"
						+ "\n"
						+ "\t\t本网站所提供的信息，只供参考之用，不宜用于任何商业用途。本网站不保证该等信息的准确性、有效性、及时性或完整性。在法律允许的范围内，本公司不承担用户或任何人士就使用或未能使用本网站所提供的信息"
						+ "或任何链接或项目所引致的任何直接、间接、附带、从属、特殊、惩罚性的损害赔偿。"
						+ "\n\n"
						+ "第二条"
						+ "\n"
						+ "\t\t在本网站注册的用户，要求您提供一些个人资料，如：您的姓名、性别、年龄、出生日期、身份证号、家庭住址、教育程度、企业情况、所属行业等。请您绝对放心，我们在未经您同意的情况下，绝对不会将您的任何资料以任何方式泄露给任何第三方。"
						+ "\n\n" + "第三条"
						+ "\n"
						+ "\t\t当政府司法机关依照法定程序要求本网站披露个人资料时，我们将根据执法单位之要求或为公共安全之目的提供个人资料。在此情况下之任何披露，本网站均得免责。"
						+ "\n\n" + "第四条"
						+ "\n"
						+ "\t\t由于用户将个人密码告知他人或与他人共享注册账户，由此导致的任何个人资料泄露，本网站不负任何责任。"
						+ "\n\n" + "第五条"
						+ "\n"
						+ "\t\t任何由于黑客攻击、计算机病毒侵入或发作、因政府管制而造成的暂时性关闭等影响网络正常经营的不可抗力而造成的用户资料泄露、丢失、被盗用或被窜改等，“云桥”均免责。"
						+ "\n\n" + "第六条"
						+ "\n"
						+ "\t\t为了更好地为用户服务，提供更多有用的信息，本网站引用了互联网网上的一些资源并对有明确来源的注明了出处，但并不能保证该信息的准确性，其版权归原作者及网站所有，如果您对本站文章版权的归属存有异议，请您联系我们，我们将在第一时间予以删除。"
						+ "\n\n" + "第七条"
						+ "\n"
						+ "\t\t因不可抗力或本公司无法合理控制的其他原因所导致的用户损失，“云桥”均得免责。"
						+ "\n\n" + "第八条"
						+ "\n"
						+ "\t\t系统维护或者升级的情况下而需要暂停网络服务，本网站将尽可能事先进行通告。如发生下列情形之一，本网站有权随时中断或终止向用户提供网络服务而无需通知用户，并拒绝用户于现在和未来使用本网站所提供服务之全部或任何部分：（1）用户提供任何错误、不实、过时、不完整或具有误导性的资料，或者本网站有理由怀疑前述资料为错误、不实、过时、不完整或具误导性的；（2）用户违反本法律声明或相关使用协议中规定的使用规则。"
						+ "\n\n" + "第九条"
						+ "\n"
						+ "\t\t用户在有问题疑问，请与我们联系解决。而在没有提前跟我们反馈的前提下，自己处理而造成间接或者是直接的损失，“云桥”不承担任何责任。"
						+ "\n\n" + "第十条"
						+ "\n"
						+ "\t\t凡以任何方式访问“云桥”或直接、间接使用“云桥”信息者，视为自愿接受“云桥”免责条款的约束。"
						+ "\n\n" + "第十一条"
						+ "\n"
						+ "\t\t本声明未涉及的问题参见国家有关法律法规，当本声明与国家法律法规冲突时，以国家法律法规为准。"
						+ "\n\n" + "第十二条" + "\n"
						+ "\t\t本免责条款以及其修改权、更新权及最终解释权均属“云桥”所有。";
				showUpdataDialog(terms, 2);
			}
		}

	}
}
