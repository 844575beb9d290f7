package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melritix.constant.ConstantsMember;

/**
 * Static text page of the about screen. The "result" extra names the button that opened it
 * (m_ButtonProtocol, m_ButtonNotify, m_ButtonProducts or m_ButtonAboutUs) and "title" is the
 * heading; without extras, as from the home menu, the user agreement is shown.
 */
public class ProtocolActivity extends Activity {

	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.protocol);

		btnBack = (ImageButton) findViewById(R.id.Back_button);
		tvTitle = (TextView) findViewById(R.id.About1);
		tvContent = (TextView) findViewById(R.id.text_content);

		String result = getIntent().getStringExtra("result");
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "用户协议";
		}
		tvTitle.setText(title);

		if ("m_ButtonProducts".equals(result)) {
			tvContent.setText(ConstantsMember.toast_Products);
		} else if ("m_ButtonAboutUs".equals(result)) {
			tvContent.setText(ConstantsMember.toast_About);
		} else if ("m_ButtonNotify".equals(result)) {
			tvContent.setText("暂无系统通知");
		} else {
			// m_ButtonProtocol and the home menu entry, which passes no extras
			tvContent.setText(ConstantsMember.toast_Register);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
