/*
 * Binds homework rows, each a string map with "id", "name", "url" and "date", to list items that
 * show a title, a subject, an attachment grid and a submission time. A non-empty "url" is split by
 * initAttsList into attachment paths, and a nested AttachmentAdaptor fills the row's grid from
 * them. Each picture cell shows a local file, an earlier downloaded copy under the answer
 * attachment folder, or a placeholder while the one shared AsyncImageLoaderThumbnails fetches it
 * with the caller's handler. Picture cells with a downloaded copy open SimpleSampleActivity with
 * that path when tapped; other files get a MyFileOnClickListener.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.dyq.R;
import com.melritix.dyq.SimpleSampleActivity;
import com.melritix.dyq.util.AsyncImageLoaderThumbnails;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.Teacher_Class_GridView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HomeworkStatusAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> list;
	Context context;
	LayoutInflater inflater;
	/**
	 * One loader per adapter, shared by every AttachmentAdaptor this adapter creates.
	 */
	AsyncImageLoaderThumbnails mAsyncImageLoader;
	/**
	 * Supplied by the caller and handed unchanged to each asynchronous thumbnail load.
	 */
	Handler mHandler;
	private static final String TAG="HomeworkStatusAdapter";

	public HomeworkStatusAdapter(Context context,
			ArrayList<HashMap<String, String>> mylist, Handler mHandler) {
		this.context = context;
		list = mylist;
		inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		mAsyncImageLoader = new AsyncImageLoaderThumbnails(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated item; the holder kept in the tag lets recycled
		// items skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.homework_status_list_item,
					null);
			holder.id = (TextView) convertView.findViewById(R.id.homework_title);
			holder.name = (TextView) convertView.findViewById(R.id.homework_kemu);
			holder.answer = (Teacher_Class_GridView) convertView
					.findViewById(R.id.answer);
			holder.dateSubmitText = (TextView)convertView
					.findViewById(R.id.homework_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions (0, 2, 4...) get the striped drawable and odd ones white; both branches
		// set a background so a recycled item never keeps the other one.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.homework_list_items_bg);
		}
		else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		// Height and top padding are in pixels and are reapplied on every bind.
		holder.id.setHeight(80);
		holder.id.setPadding(0, 25, 0, 0);

		if (list.size() > 0) {
			holder.id.setText(list.get(position).get("id"));
			holder.name.setText(list.get(position).get("name"));
			// A null or empty "url" clears the grid's adapter so a recycled row does not keep the
			// previous row's attachments.
			if(list.get(position)
					.get("url")!=null && !list.get(position)
					.get("url").equals("")){
		
				holder.answer
						.setAdapter(new AttachmentAdaptor(initAttsList(list.get(position)
								.get("url"))));
			}else{
				holder.answer.setAdapter(null);
			}
			// The "date" key must be present; an empty value means not submitted. Parsing and
			// formatting with the same pattern keeps only up to the minutes, because parse stops
			// once the pattern is matched, so a value with seconds is shown without them.
			if(!list.get(position).get("date").equals("")){
				Date curDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
 
				 Date d = null;
				try {
					d = sdf.parse(list.get(position).get("date"));
					holder.dateSubmitText.setText(sdf.format(d));
				} catch (ParseException e) {
					 
					e.printStackTrace();
				}     
				holder.dateSubmitText.setTextColor(Color.parseColor("#009cde"));
			}else{
				// The not-submitted label is red, while submitted times are blue.
				holder.dateSubmitText.setText("未提交");
				holder.dateSubmitText.setTextColor(Color.parseColor("#ff0000"));
			}
			
		}
		return convertView;
	}

	private ArrayList<String> initAttsList(String path) {
		String baseUrl = "http://www.school-portal.example/";
		ArrayList<String> list = new ArrayList<String>();
		if (path != null) {
			path = path.replace(baseUrl, "");
			String[] queAtts = path.split("#");
			if (queAtts != null && queAtts.length > 0) {
				for (String str : queAtts) {
					Log.e(TAG, str);
					if (str != null && !str.equals("") && str.contains("@|@"))
						list.add(str.split("\\@\\|\\@")[1]);
				}
			}

		}
		return list;
	}
	
	/**
	 * Backslashes become slashes before the path is joined to the base URL, and the download runs
	 * on a new thread so the caller's thread is not held up; type is passed through to ImageUtil
	 * unchanged.
	 */
	public void downLoadAttImg(String url,final int type) {
		url = url.replace("\\", "/");
		final String fullUrl = "http://www.school-portal.example/" + url;
		Log.e(TAG, "url="+fullUrl);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ImageUtil.downLoadAttImg(context,fullUrl, type);
			}
		}).start();
	}
	class ViewHolder {
		TextView id,  dateSubmitText;
		TextView name;
		Teacher_Class_GridView answer;
	}

	/**
	 * Grid adapter over one homework row's attachment paths, using the outer adapter's context,
	 * loader and handler.
	 */
	class AttachmentAdaptor extends BaseAdapter {
		ArrayList<String> list;

		public AttachmentAdaptor(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled view keeps its holder and is bound to this position's attachment.
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.attachment_item, null);
				holder.upload = (ImageView) convertView
						.findViewById(R.id.attachment_item_upload);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.attachment_item_delete);
				holder.main = (ImageView) convertView
						.findViewById(R.id.attachment_item_main);
				holder.name = (TextView) convertView
						.findViewById(R.id.attachment_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final String name = list.get(position);
			final String tempDir = "/sdcard/.TTS/att/ans/";
			String str = FileUtil.getNameFromPath(name);
			// Names over 18 characters keep their first 16 plus "...." (20 characters shown),
			// while an 18-character name is left as is.
			if (str.length() > 18) {
				str = str.substring(0, 16) + "....";
			}
			// tempDir and this path share the same folder; the file name comes from the path after
			// backslashes become slashes.
			final String localPath = "/sdcard/.TTS/att/ans/"
					+ ImageUtil.getImageNameFromURL(name.replace("\\", "/"));
			Log.e(TAG, "name=" + name+"   path="+localPath);

			// 题目、答案附件不显示删除标志
			holder.delete.setVisibility(View.GONE);
			holder.name.setText(str);
			// A recycled cell drops the click target of the attachment it showed before.
			holder.main.setOnClickListener(null);
			
			
			// A picture that exists at name gets a thumbnail with no click target. A copy at
			// localPath gets a thumbnail that opens on tap. Otherwise a placeholder is shown while
			// a download is requested.
			if (FileUtil.isPic(name)) {
				if (new File(name).exists()) {
					//本地加载
					Bitmap bitmap = ImageLoader.getImageThumbnail(name,
							2, context);
					holder.main.setImageBitmap(bitmap);
				} else if (new File(localPath).exists()) {
					//相同路径下加载
					Bitmap bitmap = ImageLoader
							.getImageThumbnail(localPath,
									2, context);
					holder.main.setImageBitmap(bitmap);
					holder.main
							.setOnClickListener(new MyImgOnClickListener(
									localPath));
				} else {
					//先显示替代图片
					holder.main.setImageResource(FileUtil
							.getDrawableResourceId(name));
					
					String imageUrl = "http://www.school-portal.example/"
							+ name.replace("\\", "/");
					Log.e(TAG, "url="+imageUrl);
					//从sd卡或去缓存中加载，不存在再发起网络请求
					Bitmap bitmap = mAsyncImageLoader.loadBitmap(imageUrl,
							tempDir, position,
							new AsyncImageLoaderThumbnails.ImageCallback() {

								@Override
								public void imageLoaded(
										Object obj,
										String imageUrl, int position) {
									// A null result leaves the placeholder and no click target.
									if (obj != null) {
										holder.main
												.setImageBitmap((Bitmap) obj);
										holder.main
												.setOnClickListener(new MyImgOnClickListener(
														localPath));
									}
								}
							}, mHandler);

					// loadBitmap may return a bitmap at once; a null keeps the type-based
					// placeholder until the callback fires.
					if (bitmap != null) {
						holder.main.setImageBitmap(bitmap);
					} else {
						holder.main.setImageResource(FileUtil
								.getDrawableResourceId(name));
					}
				}
			} else {
				// When neither file exists, the listener still gets an empty path.
				String path = "";
				if (new File(name).exists()) {
					path = name;
				} else if (new File(localPath).exists()) {
					path = localPath;
				}
				holder.main.setOnClickListener(new MyFileOnClickListener(
						path, context));
				holder.main.setImageResource(FileUtil
						.getDrawableResourceId(name));
			}

			return convertView;
		}

		class Holder {
			ImageView 	upload, delete, main;
			TextView name;
		}
	}

	/**
	 * Opens SimpleSampleActivity with the path in the "imgPath" extra, starting it from the
	 * adapter's context.
	 */
	class MyImgOnClickListener implements View.OnClickListener {
		String path;

		public MyImgOnClickListener(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, SimpleSampleActivity.class);
			i.putExtra("imgPath", path);
			context.startActivity(i);
		}
	}
}
