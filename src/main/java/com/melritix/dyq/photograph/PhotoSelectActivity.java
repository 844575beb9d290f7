/*
 * Lets the user pick one picture file from a fixed storage directory and returns its path to the
 * caller. onCreate lists the directory through ImageFilter, which keeps the names FileUtil.isPic
 * accepts. It fills a grid with PhotoSelectAdaptor only when at least one file matched. Each grid
 * cell is built once per position and kept in mMap, which both the thumbnail callback and
 * onItemClick use to reach a cell's Holder. Taps keep at most one checkbox checked, tracked in
 * mCheckBox and mSelecteFilePath; the right button hands that path back in the "fujian" extra, and
 * the left button leaves without setting a result.
 */
package com.melritix.dyq.photograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.R;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地图片选择页：浏览存储卡中的图片并选择一张
 */
public class PhotoSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Absolute path of the checked picture, or null when none is checked.
	 */
	private String mSelecteFilePath;
	private static final String TAG = "PhotoSelectActivity";
	private ImageLoader mImageLoader;
	private CheckBox mCheckBox;
	private static final String PHOTO_DIR = "/storage/sdcard0/";
	private TextView mLeft;
	private TextView mRight;	
	private GridView mGridView;
	private BaseAdapter mAdapter;
	/**
	 * Cell view for each grid position; a view is never reused for another position.
	 */
	public HashMap<Integer, View> mMap = new HashMap<Integer, View>();
	private int mCurrentType;
	private File[] mPictureList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.photo_select);		
		// The launching intent's flags are sent back as the result code when a picture is
		// returned.
		mCurrentType = getIntent().getFlags();
		mImageLoader = new ImageLoader();
		initView();
		//加载图片
		initData();
		System.out.println("list=" + mPictureList);
		// A missing directory leaves mPictureList null and an empty one gives length 0; both show
		// the no-file toast and leave the grid with no adapter or click listener.
		if(mPictureList != null && mPictureList.length>0){
			Log.e(TAG, "-----------1-------------");
			mAdapter = new PhotoSelectAdaptor();			
			mGridView.setOnItemClickListener(this);
			mGridView.setAdapter(mAdapter);
		}else{
			Log.e(TAG, "-----------2-------------");
			Toast.makeText(getApplicationContext(), "无文件", Toast.LENGTH_LONG).show();
		}	
		super.onCreate(savedInstanceState);
	}
	private void initData() {		
		File file = new File(PHOTO_DIR);	
		Log.e(TAG, "file.exists()="+file.exists());
		if(file.exists()){
			mPictureList = (file.listFiles(new ImageFilter()));	
		}
	}

	private void initView() {
		mGridView = (GridView)findViewById(R.id.photo_select_gridview);
		mLeft = (TextView)findViewById(R.id.photo_select_left_button);
		mRight = (TextView)findViewById(R.id.photo_select_right_button);		
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
	
	}

	class ImageFilter implements FilenameFilter{

		@Override
		public boolean accept(File dir, String filename) {
			return FileUtil.isPic(filename);
		}		
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.photo_select_left_button:
			Log.e(TAG, "-----mLeft------");
			finish();	
			break;
		case R.id.photo_select_right_button:
			Log.e(TAG, "-----mRight------");
			Intent intent = new Intent(); 
			// Returning needs a selection; without one a prompt is shown and the screen stays
			// open.
			if(mSelecteFilePath != null){
				 intent.putExtra("fujian", mSelecteFilePath);   
				 setResult(mCurrentType, intent);   
				 finish();
			}else {
				showMessage("您还未选择附件，请选择附件！");
			}
			
		
			break;

		default:
			break;
		}		
	}
	
	
	/**
	 * Logs each entry of list between a start marker and an end marker.
	 */
	public void printlist(ArrayList<String> list){
		Log.e(TAG, "--------start----------");
		for(int i=0; i<list.size(); i++){
			Log.e(TAG, list.get(i));
		}
		Log.e(TAG, "--------end----------");
	}
	private void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();		
	}
	
	@Override
	public void onBackPressed() {
		finish();	
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		mImageLoader.releaseCashe();
		super.onDestroy();
	}

	class PhotoSelectAdaptor extends BaseAdapter{
		Holder holder;

		@Override
		public int getCount() {			
			return mPictureList.length;
		}

		@Override
		public Object getItem(int position) {			
			return mPictureList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;					
			// convertView is ignored: the cell for a position comes from mMap and is built only on
			// the first request, so later calls return the same view with its checkbox state
			// intact.
			View v = mMap.get(position);
			if(v == null){
				holder = new Holder();
				v = LayoutInflater.from(PhotoSelectActivity.this).inflate(R.layout.photo_select_item, null);
				holder.imageView = (ImageView)v.findViewById(R.id.photo_select_item_imgview);
				holder.checkBox = (CheckBox)v.findViewById(R.id.photo_select_item_checkbox);
				v.setTag(holder);
				// The cell is stored before loadBitmap runs, so the callback, which finds its cell
				// by position in mMap, can look it up.
				mMap.put(position, v);
				File file = mPictureList[position];	
				System.out.println("file=" + file);
				// A cell built after a selection was made shows its box checked only if it holds
				// the selected file.
				if(mSelecteFilePath != null && file.getAbsolutePath().equals(mSelecteFilePath)){
					holder.checkBox.setChecked(true);
				}else {
					holder.checkBox.setChecked(false);
				}
				// A non-null return is drawn at once below; a bitmap that arrives later is drawn
				// by imageLoaded into the cell for the same position.
				Bitmap bitmap = mImageLoader.loadBitmap(file.getAbsolutePath(), new ImageLoader.ImageCallback() {					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl, int position) {
						Holder holder = (Holder)mMap.get(position).getTag();
						holder.imageView.setImageBitmap(bitmap);							
					}
				}, position, getApplicationContext());
				
				if( bitmap != null ){
					holder.imageView.setImageBitmap(bitmap);
				}
			}	
		
			return v;
			
		}
	
		class Holder{
			ImageView imageView;
			CheckBox checkBox;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.e(TAG, "-----onItemClick---------");
		File file = mPictureList[position];
		// Files over 1500000 bytes are refused with a toast, and the current selection is left as
		// it was.
		if(file.length() > 1500000){
			Toast.makeText(this, "对不起，您选的图片文件较大!", Toast.LENGTH_SHORT).show();
		}else{
			// The Holder comes from the cell that getView cached in mMap for this position.
			PhotoSelectAdaptor.Holder holder = (PhotoSelectAdaptor.Holder)mMap.get(position).getTag();
			CheckBox box = holder.checkBox;
			String path = file.getAbsolutePath();
			// Example: tapping A checks A; tapping B then unchecks A, checks B and stores B's
			// path; tapping B again clears both the box and the path, so nothing is selected.
			if(!box.isChecked()){
				if(mCheckBox != null){
					mCheckBox.setChecked(false);
				}
				mCheckBox = box;
				mCheckBox.setChecked(true);
				mSelecteFilePath = path;
			}else{
				box.setChecked(false);
				mCheckBox = null;
				mSelecteFilePath = null;
			}		
		}		
	}	
	
	
}
