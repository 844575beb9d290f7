/*
 * Lets the user browse external storage and pick one file to return as an attachment path.
 * onRefreshFileList loads a directory into mFilelist, and FileManagerAdaptor draws the rows
 * directly from that array. Tapping a directory row descends into it. The left button moves to the
 * parent directory, or closes the screen at the storage root. A row's checkbox records the chosen
 * path in mSelecteFilePath, and mCheckBox lets a new check clear the previous one. Files over a
 * size limit, which depends on the launch flags, are unchecked at once and a toast is shown. The
 * right button returns the path under "fujian" with the flags as the result code.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileManagerActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "FileManagerActivity";
	/**
	 * A launch-flags value that raises the size limit from 1000 KB to 5000 KB.
	 */
	private static final int CCT=20;
	private ListView mListView;
	private TextView mTextView;
	private TextView mLeftButton;
	private TextView mRightButton;

	/**
	 * Taken from the launching intent's flags. It picks the size limit and is sent back as the
	 * result code.
	 */
	private int mCurrentType;

	private File mCurrentFile;
	private File[] mFilelist;
	/**
	 * Absolute path of the one selected file, or null when none is selected. It is cleared on
	 * every directory change.
	 */
	private String mSelecteFilePath;
	private Map<File, CheckBox> mMap = new HashMap<File, CheckBox>();
	private ArrayList<String> mSelecteList = new ArrayList<String>();
	private HashMap<String, String> mSelectedMap = new HashMap<String, String>();
	protected int mHaveSelectCout;
	private HashMap<Integer, View> mViewMap = new HashMap<Integer, View>();
	/**
	 * The checkbox toggled most recently, kept so that checking another box can clear it.
	 */
	private CheckBox mCheckBox;
	private FileManagerAdaptor mAdaptor;
	/**
	 * Every message this handler receives shows the same oversize-file toast, whatever its what
	 * value.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(FileManagerActivity.this, "对不起，您选的文件太大，不能添加此附件！", Toast.LENGTH_SHORT).show();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.file_manager);
		mCurrentType = getIntent().getFlags();
		// getExtras() returns null when the intent has no extras, so the launching intent must
		// carry the COUNT_SELECTED extra.
		mHaveSelectCout = getIntent().getExtras().getInt("COUNT_SELECTED");
		mListView = (ListView) findViewById(R.id.file_manager_listview);
		mTextView = (TextView) findViewById(R.id.file_manager_no_file);
		mLeftButton = (TextView) findViewById(R.id.file_manager_left_button);
		mRightButton = (TextView) findViewById(R.id.file_manager_right_button);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// The external storage root (once the fixed /mnt/sdcard). The left button compares against
		// the same path to decide between going up a level and closing the screen.
		mCurrentFile = Environment.getExternalStorageDirectory();
		onRefreshFileList(mCurrentFile);
		super.onCreate(savedInstanceState);
	}

	private void onRefreshFileList(File file) {
		Log.e(TAG, "---------onRefreshFileList--------------");
		// The current directory is updated even when the path is missing or is not a directory. In
		// that case the listing shown is left unchanged.
		mCurrentFile = file;
		mSelecteFilePath = null;
		String filePath = file.getPath();
		Log.e(TAG, "filePath=" + filePath);
		Log.e(TAG, "file.exists()=" + file.exists() + "      file.isDirectory()=" + file.isDirectory());
		if (file.exists() && file.isDirectory()) {
			// listFiles returns null for a directory it cannot read, and that case is handled the
			// same as an empty one.
			mFilelist = file.listFiles();
			System.out.println("mFileList=" + mFilelist);

			if (mFilelist == null || mFilelist.length == 0) {
				mListView.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.GONE);
				// The adapter is created once. Later refreshes only notify it, because it reads
				// mFilelist directly.
				if (mAdaptor == null) {
					mAdaptor = new FileManagerAdaptor();
					mListView.setAdapter(mAdaptor);
				} else {
					mAdaptor.notifyDataSetChanged();
				}
			}
		}
	}

	private void printMap() {
		Log.e(TAG, "-------start--map------" + mSelectedMap.size());
		for (String key : mSelectedMap.keySet()) {
			Log.e(TAG, key);
		}
		Log.e(TAG, "-------end--map------" + mSelectedMap.size());
	}

	public void printlist(ArrayList<File> mSelectedList) {
		Log.e(TAG, "--------start----------");
		for (int i = 0; i < mSelectedList.size(); i++) {
			Log.e(TAG, mSelectedList.get(i).getAbsolutePath());
		}
		Log.e(TAG, "--------end----------");
	}

	private void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	class FileManagerAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return mFilelist.length;
		}

		@Override
		public Object getItem(int position) {
			return mFilelist[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.file_manager_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.file_manager_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.file_manager_item_name);
				holder.next = (ImageView) convertView.findViewById(R.id.file_manager_item_next);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.file_manager_item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			File file = mFilelist[position];
			String name = file.getName();
			// Names longer than 18 characters are cut to 16 characters plus four dots. For
			// example, a 20-character name shows its first 16 characters followed by "....".
			if (name.length() > 18) {
				name = name.substring(0, 16) + "....";
			}
			holder.name.setText(name);
			if (file.isDirectory()) {
				holder.next.setImageResource(R.drawable.jiantou);
				holder.icon.setImageResource(R.drawable.file_manager_dir);
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.next.setImageDrawable(null);
				holder.icon.setImageResource(FileUtil.getDrawableResourceId(file));

				holder.checkBox.setVisibility(View.VISIBLE);
				final String path = file.getAbsolutePath();
				// Rows are recycled, so the listener left from the previous file is detached
				// before setChecked runs. Otherwise it would fire for that old path.
				holder.checkBox.setOnCheckedChangeListener(null);
				// The checked state is rebuilt from mSelecteFilePath rather than kept in the view,
				// because a recycled row may have been showing a different file.
				if (mSelecteFilePath != null && mSelecteFilePath.equals(path)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				boolean largeFile;
				if (mCurrentType == CCT) {
					// The limits are 5000*1024 = 5,120,000 bytes and 1000*1024 = 1,024,000 bytes.
					// A file of 2,000,000 bytes counts as large under other flags but is allowed
					// under CCT.
					if (file.length() > 5000 * 1024) {
						largeFile = true; // 大文件
					} else {
						largeFile = false;
					}
				} else {
					if (file.length() > 1000 * 1024) {
						largeFile = true; // 大文件
					} else {
						largeFile = false;
					}
				}

				// A new listener is attached only after setChecked above has run. The listener left
				// from this row's previous file was detached first, so that call fires none.
				holder.checkBox.setOnCheckedChangeListener(new CheckBoxListener(holder.checkBox, path, largeFile));

			}
			return convertView;
		}

		/**
		 * Builds a row for a position and stores it in mViewMap. It always applies the 1000 KB
		 * limit, whatever the launch flags are.
		 */
		private View getView(int position) {
			Holder holder;
			View view = mMap.get(position);
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.file_manager_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.file_manager_item_icon);
				holder.name = (TextView) view.findViewById(R.id.file_manager_item_name);
				holder.next = (ImageView) view.findViewById(R.id.file_manager_item_next);
				holder.checkBox = (CheckBox) view.findViewById(R.id.file_manager_item_checkbox);
				File file = mFilelist[position];
				String name = file.getName();
				if (name.length() > 18) {
					name = name.substring(0, 16) + "....";
				}
				holder.name.setText(name);
				if (file.isDirectory()) {
					holder.next.setImageResource(R.drawable.jiantou);
					holder.icon.setImageResource(R.drawable.file_manager_dir);
					holder.checkBox.setVisibility(View.GONE);
				} else {
					holder.next.setImageDrawable(null);
					holder.icon.setImageResource(FileUtil.getDrawableResourceId(file));

					holder.checkBox.setVisibility(View.VISIBLE);
					final String path = file.getAbsolutePath();
					if (mSelecteFilePath != null && mSelecteFilePath.equals(path)) {
						holder.checkBox.setChecked(true);
					} else {
						holder.checkBox.setChecked(false);
					}
					boolean largeFile;
					if (file.length() > 1000 * 1024) {
						largeFile = true; // 大文件
					} else {
						largeFile = false;
					}

					holder.checkBox.setOnCheckedChangeListener(new CheckBoxListener(holder.checkBox, path, largeFile));

				}
				mViewMap.put(position, view);

			}
			return view;
		}

		class Holder {
			ImageView icon;
			ImageView next;
			TextView name;
			CheckBox checkBox;
		}
	}

	/**
	 * One listener per file row, bound to that row's checkbox, path and size verdict.
	 */
	class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
		String path;
		CheckBox checkBox;
		boolean largeFile;

		public CheckBoxListener(CheckBox checkBox, String path, boolean largeFile) {
			this.checkBox = checkBox;
			this.path = path;
			this.largeFile = largeFile;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Clearing the previous box runs that box's own listener, which sets the selected path
			// to null. That happens before this call records the new selection, so at most one
			// file stays checked.
			if (mCheckBox != null) {
				mCheckBox.setChecked(false);
			}
			mCheckBox = checkBox;
			mCheckBox.setChecked(isChecked);
			if (isChecked) {
				mSelecteFilePath = path;
			} else {
				mSelecteFilePath = null;
			}
			// An oversize file is unchecked and the selection is cleared after the steps above.
			// The toast is posted through mHandler.
			if (largeFile) {
				mCheckBox.setChecked(false);
				mSelecteFilePath = null;
				mHandler.sendEmptyMessage(0x01);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG, "---------onItemClick-------------");
		// Only directory taps act here; files are chosen through their checkbox.
		File file = mFilelist[position];
		boolean isDirectory = file.isDirectory();
		if (isDirectory) {
			Log.e(TAG, "---------isDirectory---------y-----");
			onRefreshFileList(file);
		} else {
			Log.e(TAG, "---------isDirectory---------n-----");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.file_manager_left_button: // 上层目录
			Log.e(TAG, "------left-----------");
			String path = mCurrentFile.getPath();
			if (path.equals(Environment.getExternalStorageDirectory().getPath())) {
				FileManagerActivity.this.finish();
			} else {
				onRefreshFileList(mCurrentFile.getParentFile());
			}
			break;
		case R.id.file_manager_right_button: // 导入
			Log.e(TAG, "------right-----------");
			intent = new Intent();
			if (mSelecteFilePath != null) {
				intent.putExtra("fujian", mSelecteFilePath);
				// The result code is the launch flags value, and the chosen path travels under the
				// "fujian" extra.
				setResult(mCurrentType, intent);
				finish();
			} else {
				showMessage("您还未选择附件，请选择附件！");
			}
			break;
		default:
			break;
		}
	}
}
