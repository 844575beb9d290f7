/*
 * Shows message rows (avatar, author, content, date) from string maps keyed "img", "author",
 * "content" and "date". The number of rows is capped at a settable count that starts at 5. Avatars
 * are read from a hidden folder on external storage, using the file name at the end of the "img"
 * value. When the file is missing, a background thread downloads it and, once it exists, asks the
 * main thread to redraw the list so getView can find it. setList and setCount only replace fields,
 * so callers must notify the adapter themselves.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 留言列表适配器
 * 
 */
public class LeaveMessageAdapter extends BaseAdapter {

	private List<HashMap<String, String>> list;
	private LayoutInflater layout;
	private int count = 5;// 默认显示数据
	public int index = 0;

	public LeaveMessageAdapter(Context context,
			List<HashMap<String, String>> list) {
		layout = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 设置显示list集合
	 * 
	 * @param list
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	/**
	 * 设置要显示的条目个数
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 判断显示条目个数
	 */
	@Override
	public int getCount() {
		// Returns the smaller of count and the list size: 12 items with the default give 5 rows,
		// and 3 items give 3.
		return count <= list.size() ? count : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map, and getItemId always returns 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlogHolder blogHolder = null;
		if (convertView == null) {
			blogHolder = new BlogHolder();
			convertView = layout.inflate(R.layout.web_class_leave_message_itme,
					null);
			blogHolder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			blogHolder.tvName = (TextView) convertView.findViewById(R.id.name);
			blogHolder.tvContent = (TextView) convertView
					.findViewById(R.id.content);
			blogHolder.tvDate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(blogHolder);
		} else {
			blogHolder = (BlogHolder) convertView.getTag();
		}
		// 头像
		try {
			// The path is external storage + "/.TTS/" + the part of "img" after its last '/'; for
			// example, "upload/u/7.jpg" gives ".../.TTS/7.jpg". Any exception here is swallowed
			// and leaves the avatar as the recycled row had it.
			String str = Environment.getExternalStorageDirectory()
					+ File.separator + ".TTS" + File.separator
					+ list.get(position).get("img").substring(list.get(position).get("img").lastIndexOf("/") + 1);
			File file = new File(str);
			if (file!=null && file.exists()) {
				Drawable d = Drawable.createFromPath(file.getAbsolutePath());
				blogHolder.ivAvatar.setImageDrawable(d);
			}else{
				// Clearing first stops a recycled row from showing another row's avatar. Each
				// getView call for a row without the file starts a new download thread.
				blogHolder.ivAvatar.setImageDrawable(null);
				getImage(list.get(position).get("img"));
			}
		} catch (Exception e) {
		}
		blogHolder.tvName.setText(Html.fromHtml(list.get(position)
				.get("author")));
		blogHolder.tvContent.setText(Html.fromHtml(list.get(position).get(
				"content")));
		// For a value shaped like "Y/M/D h:m" this keeps "M/D". Without a space it keeps the four
		// characters after the first '/'.
		blogHolder.tvDate.setText(Html.fromHtml(list.get(position).get("date")
				.substring(
						list.get(position).get("date").indexOf("/") + 1,
						(list.get(position).get("date").indexOf(" ") == -1 ? list
								.get(position).get("date").indexOf("/") + 5
								: list.get(position).get("date").indexOf(" ")))));
		return convertView;
	}

	class BlogHolder {
		// 头像
		public ImageView ivAvatar;
		// 名称
		public TextView tvName;
		// 内容
		public TextView tvContent;
		// 日期
		public TextView tvDate;

	}
	
	/**
	 * url is the "img" value and is appended to the server address. The name passed to the
	 * download is the text between the last '/' and the last '.', without the extension.
	 */
	void getImage(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ConstantsMethod.downLoadImgWeb(url.substring(
							url.lastIndexOf("/")+1, url.lastIndexOf(".")), "http://www.school-portal.example/"+url);
					// The download swallows most failures; the rows are redrawn only when the file
					// is there, or each redraw would start the download again.
					if (new File(Environment.getExternalStorageDirectory() + File.separator + ".TTS"
							+ File.separator + url.substring(url.lastIndexOf("/") + 1)).exists()) {
						// notifyDataSetChanged has to run on the main thread, so it is posted to
						// the main Looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								LeaveMessageAdapter.this.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
