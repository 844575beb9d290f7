/*
 * Shows the image files found in the camera folder as a thumbnail grid and returns the path of the
 * one tapped. initData lists PHOTO_DIR through ImageFilter into mPictureList. onCreate builds the
 * adapter only when that array holds at least one file, and otherwise shows a toast. onItemClick
 * sends the chosen file's absolute path back under "fujian" and closes the screen.
 */
package com.melritix.dyq.circlefriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melritix.dyq.R;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;

public class IconSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String PHOTO_DIR = "/sdcard/DCIM/camera"; // 手机上照片存放路径
	private static final String TAG = "IconSelectActivity";

	private GridView mGridView;
	private File[] mPictureList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.icon_select);
		mGridView = (GridView) findViewById(R.id.icon_select_gridview);
		initData();
		// mPictureList stays null when the folder is missing, and listFiles returns null if the
		// folder cannot be read. In either case no adapter or click listener is set.
		if (mPictureList != null && mPictureList.length > 0) {
			Log.e(TAG, "-----------1-------------");
			BaseAdapter adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					Holder holder;
					if (convertView == null) {
						holder = new Holder();
						convertView = getLayoutInflater().inflate(
								R.layout.photo_select_item, null);
						holder.imageView = (ImageView) convertView
								.findViewById(R.id.photo_select_item_imgview);
						holder.checkBox = (CheckBox) convertView
								.findViewById(R.id.photo_select_item_checkbox);
						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					// The item layout includes a checkbox, but this grid allows only a single
					// pick, so it is always hidden.
					holder.checkBox.setVisibility(View.GONE);
					File mFile = mPictureList[position];
					// The thumbnail is decoded during each getView call, on the main thread.
					holder.imageView.setImageBitmap(ImageLoader
							.getImageThumbnail(mFile.getAbsolutePath(), 3,
									getApplicationContext()));
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return mPictureList[position];
				}

				@Override
				public int getCount() {
					return mPictureList.length;
				}

				class Holder {
					ImageView imageView;
					CheckBox checkBox;
				}

			};
			mGridView.setOnItemClickListener(this);
			mGridView.setAdapter(adapter);
		} else {
			Log.e(TAG, "-----------2-------------");
			Toast.makeText(getApplicationContext(), "无文件", Toast.LENGTH_LONG).show();
		}
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		File file = new File(PHOTO_DIR);
		Log.e(TAG, "file.exists()=" + file.exists());
		if (file.exists()) {
			mPictureList = file.listFiles(new ImageFilter());
		}
	}

	class ImageFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String filename) {
			// FileUtil.isPic alone decides which file names count as pictures.
			return FileUtil.isPic(filename);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		mIntent.putExtra("fujian", mPictureList[position].getAbsolutePath());
		// The result code is whatever flags value the launching Intent carried, so the caller must
		// check for that same number.
		setResult(getIntent().getFlags(), mIntent);
		finish();
	}
}
