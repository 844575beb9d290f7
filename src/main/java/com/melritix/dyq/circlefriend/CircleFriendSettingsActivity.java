/*
 * Shows a title bar and a two-row settings list; the left title button closes the screen and
 * tapping a row opens the screen for that row. The row texts come from ITEMS through the inner
 * SettingsAdapter, while onItemClick picks the screen by row position, so the two must stay in the
 * same order.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.dyq.R;

/**
 * Settings of the circle of friends, opened from the head icon of CircleFriendIndexActivity. Its
 * rows open the circle list (QuanZiListActivity) and the signature editor
 * (ReleaseSignatureActivity, whose back button reads "设置").
 */
public class CircleFriendSettingsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Order matters: position 0 opens QuanZiListActivity and position 1 opens
	 * ReleaseSignatureActivity in onItemClick; adding a row here needs a matching case there, or
	 * tapping it does nothing.
	 */
	private static final String[] ITEMS = { "圈子管理", "个性签名" };

	private TextView mLeft, mRight, mTitle;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.circle_friend_settings);

		mLeft = (TextView) findViewById(R.id.title_bar_left);
		mRight = (TextView) findViewById(R.id.title_bar_right);
		mTitle = (TextView) findViewById(R.id.title_bar_title);
		mLeft.setText("返回");
		mTitle.setText("设置");
		// The right title button is hidden, so only the left one gets a listener.
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.circle_friend_settings_listview);
		mListView.setAdapter(new SettingsAdapter());
		mListView.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, QuanZiListActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, ReleaseSignatureActivity.class));
			break;
		}
	}

	class SettingsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows ITEMS.
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row keeps its TextView as the view tag, so a recycled row is filled without another
		 * lookup.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				convertView = LayoutInflater.from(CircleFriendSettingsActivity.this)
						.inflate(R.layout.circle_friend_settings_item, null);
				textView = (TextView) convertView
						.findViewById(R.id.circle_friend_settings_item_textview);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			textView.setText(ITEMS[position]);
			return convertView;
		}
	}
}
