package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melritix.dyq.R;

/**
 * Edits the text of a collected post. CircleFriendIndexActivity passes the text as
 * "FORWORD_CONTENT" and its date as "FORWORD_CONTENT_TIME"; "完成" returns the edited text under
 * "content" with result code 3, and the caller puts it into its collection list.
 */
public class CollectionEditActivity extends Activity implements
		View.OnClickListener {

	private static final int RESULT_EDIT = 3;

	private TextView mLeftButton;
	private TextView mRightButton;
	private TextView mTitleTextview;
	private TextView mTimeTextview;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		setContentView(R.layout.shuoshuoforward);
		mLeftButton = (TextView) findViewById(R.id.circle_friend_title_bar_left);
		mRightButton = (TextView) findViewById(R.id.circle_friend_title_bar_right);
		mTitleTextview = (TextView) findViewById(R.id.circle_friend_title_bar_title);
		mTitleTextview.setText("编辑");
		mRightButton.setText("完成");
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		// Editing keeps the post where it is, so the circle chooser of the forward screen is hidden.
		findViewById(R.id.circle_friend_shuoshuo_forward_type).setVisibility(View.GONE);

		mEditText = (EditText) findViewById(R.id.circle_friend_shuoshuo_forward_xinde);
		mEditText.setText(getIntent().getStringExtra("FORWORD_CONTENT"));

		mTimeTextview = (TextView) findViewById(R.id.circle_friend_shuoshuo_forward_content);
		mTimeTextview.setText(Html.fromHtml(getIntent().getStringExtra("FORWORD_CONTENT_TIME")));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_friend_title_bar_left:
			finish();
			break;
		case R.id.circle_friend_title_bar_right:
			Intent data = new Intent();
			data.putExtra("content", mEditText.getText().toString());
			setResult(RESULT_EDIT, data);
			finish();
			break;
		}
	}
}
