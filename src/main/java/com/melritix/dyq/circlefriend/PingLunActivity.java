/*
 * Comment-entry screen with a two-page emoticon picker. setupView fills a ViewPager with two
 * inflated pages, each holding a grid backed by FaceUtil data. setupListener makes a grid tap
 * append a "[/n]" code to the text box and re-render the whole text through SmileyParser; it also
 * keeps the indicator dots in step with page swipes. initDots reads mListViews, so it must run
 * after setupView. Send returns the typed text under "PINGLUN" with result code 1.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melritix.dyq.R;
import com.melritix.dyq.SmileyParser;
import com.melritix.dyq.ViewPagerAdapter;
import com.melritix.dyq.util.FaceUtil;

import java.util.ArrayList;
import java.util.List;

public class PingLunActivity extends Activity implements View.OnClickListener {
	private ViewPagerAdapter viewAdapter;
	private LayoutInflater mInflater;
	private List<View> mListViews;
	private GridView mainGridView;

	private SoundPool soundPool;

	private GridView secondGridView;

	private ViewPager mainPage;
	private LinearLayout linearexpression;
	/**
	 * 0 means the emoticon panel is hidden and 1 means it is shown; the expression button toggles
	 * it.
	 */
	private int visible = 0;
	private EditText chatDialogEdit;
	private Button chatDialogSendMessageBtn;
	private Button chatDialogExpressionBtn;
	LinearLayout layout;
	private ImageView[] dots; // 小圆点标记
	/**
	 * Index of the dot currently disabled, which marks the page on screen.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinglun);

		setupView();
		setupListener();

		initDots();

		chatDialogEdit = (EditText) findViewById(R.id.editTextCommunicationChatRoom);
		chatDialogSendMessageBtn = (Button) findViewById(R.id.buttonCommunicationChatRoomSendMessage);
		chatDialogExpressionBtn = (Button) findViewById(R.id.buttonCommunicationChatRoomExpression);
		chatDialogExpressionBtn.setOnClickListener(this);
		chatDialogSendMessageBtn.setOnClickListener(this);

		chatDialogEdit.setFocusable(true);
		chatDialogEdit.setFocusableInTouchMode(true);
		chatDialogEdit.requestFocus();

		// After a 100 ms pause, asks the input method to show the keyboard for the focused edit
		// box.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
					InputMethodManager inputManager = (InputMethodManager) chatDialogEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(chatDialogEdit, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		super.onCreate(savedInstanceState);
	}

	public void setupView() {
		mListViews = new ArrayList<View>();
		mainPage = (ViewPager) findViewById(R.id.mainPage);
		viewAdapter = new ViewPagerAdapter(mListViews);
		mainPage.setAdapter(viewAdapter);

		mInflater = this.getLayoutInflater();
		// Page order matters: index 0 holds mainGridView and index 1 holds secondGridView, and dot
		// indexes follow the same order.
		mListViews.add(mInflater.inflate(R.layout.layout1, null));
		mListViews.add(mInflater.inflate(R.layout.layout2, null));
		View mView = mListViews.get(0);
		View sView = mListViews.get(1);

		this.linearexpression = (LinearLayout) findViewById(R.id.linearExpression);
		mainGridView = (GridView) mView.findViewById(R.id.mainGridView);
		SimpleAdapter mainGridViewAdapter = new SimpleAdapter(this,
				FaceUtil.getMainData(), R.layout.gridview_item, new String[] {
						"ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });

		mainGridView.setAdapter(mainGridViewAdapter);

		secondGridView = (GridView) sView.findViewById(R.id.secondGridView);

		SimpleAdapter secondGridViewAdapter = new SimpleAdapter(this,
				FaceUtil.getSecondData(), R.layout.gridview_item, new String[] {
						"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		secondGridView.setAdapter(secondGridViewAdapter);

	}

	public void setupListener() {
		mainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Codes on the first page equal the grid position, so tapping item 5 appends
				// "[/5]". The combined text is then trimmed.
				String testString = (chatDialogEdit.getText().toString()
						+ "[/" + String.valueOf(position) + "]").trim();

				Log.i("position", String.valueOf(position + 1));
				Log.i("testString", testString);

				SpannableStringBuilder spannableStringBuilder = SmileyParser
						.getInstance().parseSmileySpans(testString,
								PingLunActivity.this);

				// The whole text is replaced by the parsed spans, so the cursor is moved back to
				// the end.
				chatDialogEdit.setText(spannableStringBuilder);
				chatDialogEdit.setSelection(chatDialogEdit.getText().length());
			}

		});

		secondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Codes on the second page are offset by 48, so its first item (position 0)
				// appends "[/48]". This text is not trimmed.
				String testString = chatDialogEdit.getText().toString()
						+ "[/" + String.valueOf(position + 48) + "]";

				SpannableStringBuilder spannableStringBuilder = SmileyParser
						.getInstance().parseSmileySpans(testString,
								PingLunActivity.this);

				chatDialogEdit.setText(spannableStringBuilder);
				chatDialogEdit.setSelection(chatDialogEdit.getText().length());
			}

		});

		mainPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				System.out.println();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println();
			}
		});

	}

	private void initDots() {
		LinearLayout dotImg = (LinearLayout) findViewById(R.id.dotImg);

		// One dot per page. The first N children of dotImg are taken, so that layout needs at
		// least as many ImageView children as there are pages.
		dots = new ImageView[mListViews.size()];
		for (int i = 0; i < mListViews.size(); i++) {
			dots[i] = (ImageView) dotImg.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}

		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	private void setCurView(int position) {
		if (position < 0 || position >= mListViews.size()) {
			return;
		}
		mainPage.setCurrentItem(position);
	}

	/**
	 * Ignores indexes out of range and the dot already current. Otherwise it disables the new dot
	 * and re-enables the old one.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > mListViews.size() - 1
				|| currentIndex == positon) {
			return;
		}

		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = positon;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCommunicationChatRoomExpression:
			if (visible == 0) {
				visible = 1;
				linearexpression.setVisibility(View.VISIBLE);
			} else {
				visible = 0;
				linearexpression.setVisibility(View.GONE);
				// The button background is reset only when the panel is hidden.
				chatDialogExpressionBtn
						.setBackgroundResource(R.drawable.expression);
			}
			break;

		case R.id.buttonCommunicationChatRoomSendMessage:
			String content = chatDialogEdit.getText().toString();
			// Only an empty box is rejected; text made only of spaces still passes.
			if (content == null || "".equals(content)) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("PINGLUN", chatDialogEdit.getText().toString());
			setResult(1, intent);
			finish();
			break;

		default:
			// Only the dots reach this branch, and each carries its page index as a tag. Tapping
			// dot 1 flips to page 1 and updates the dots. The page-change callback then calls
			// setCurDot(1) again, which returns early because currentIndex already equals 1.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// No result is set on this path, so the caller receives RESULT_CANCELED.
		finish();
		super.onBackPressed();
	}
}
