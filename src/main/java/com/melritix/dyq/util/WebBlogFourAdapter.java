/*
 * Binds rows built from string maps, inflating one of two layouts and keeping child views in a
 * NoticeHolder stored as the row's tag. Each row's "Image" value lists paths separated by '#'. The
 * first image is loaded from the .TTS folder in external storage when the file is there; otherwise
 * it is downloaded on a background thread. The other paths are only downloaded. model picks the
 * title colour, and model 3 also shows the student line.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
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

public class WebBlogFourAdapter extends BaseAdapter {
	private LayoutInflater layout;

	private List<HashMap<String, String>> list;
	/**
	 * Rows shown before setCount is called.
	 */
	private int count = 5;
	private int model;
	private int layoutType;

	public WebBlogFourAdapter(Context context,
			List<HashMap<String, String>> list, int model, int layoutType) {

		this.layout = LayoutInflater.from(context);
		this.list = list;
		this.model = model;
		this.layoutType = layoutType;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	public void setCount(int count) {
		this.count = count;

	}

	/**
	 * The row count comes from setCount, 5 by default, capped at the list size when the list
	 * has entries.
	 */
	@Override
	public int getCount() {
		// For example, with count 5 a three-entry list gives 3 rows, and an empty list gives 5
		// rows that getView leaves unbound.
		return (list == null || list.size() == 0) ? count : Math.min(count, list.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; getItem likewise returns the position and not the map.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NoticeHolder mNoticeHolder = null;
		String path;

		if (convertView == null) {
			mNoticeHolder = new NoticeHolder();
			// 设置项目的子项
			if (layoutType == 1) {
				// layoutType 1 selects web_classblog_item; any other value selects
				// web_classblog_items.
				convertView = layout.inflate(R.layout.web_classblog_item, null);
			} else {
				convertView = layout
						.inflate(R.layout.web_classblog_items, null);
			}
			mNoticeHolder.topImage = (ImageView) convertView
					.findViewById(R.id.cblog_iamges);
			mNoticeHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.web_cname);
			mNoticeHolder.tvContext = (TextView) convertView
					.findViewById(R.id.web_ccontext);
			mNoticeHolder.tvStuname = (TextView) convertView
					.findViewById(R.id.web_isname);
			convertView.setTag(mNoticeHolder);
		} else {

			// A recycled view already carries its holder, so no lookups are repeated.
			mNoticeHolder = (NoticeHolder) convertView.getTag();
		}
		if (list.size() != 0) {
			mNoticeHolder.tvTitle.setText(list.get(position).get("name"));
			mNoticeHolder.tvContext.setText(list.get(position).get("qming"));
			// For example, "a/b/x.jpg#c/y.png" splits into "a/b/x.jpg" and "c/y.png", and only the
			// first one is shown.
			String imgList[] = list.get(position).get("Image").split("#");
			// Only the name after the last '/' is kept, so "a/b/x.jpg" maps to x.jpg inside .TTS.
			path = Environment.getExternalStorageDirectory() + File.separator
					+ ".TTS" + File.separator
					+ imgList[0].substring(imgList[0].lastIndexOf("/") + 1);
			File file = new File(path);
			if (file != null && file.exists()) {
				mNoticeHolder.topImage.setImageDrawable(Drawable
						.createFromPath(file.getAbsolutePath()));
			} else {
				// The row is not refreshed here; the file is checked again the next time this
				// position is bound.
				getImage(imgList[0]);
			}

			// Starts downloads for the remaining paths, whether or not the first image was found.
			getAnotherImage(imgList);
			switch (model) {
			case 2:
				mNoticeHolder.tvTitle.setTextColor(Color.parseColor("#ffc277"));

				break;
			case 3:
				mNoticeHolder.tvTitle.setTextColor(Color.parseColor("#b3ebf8"));
				mNoticeHolder.tvStuname.setVisibility(View.VISIBLE);
				// The two values are joined with no separator.
				mNoticeHolder.tvStuname.setText(list.get(position).get(
						"stuname")
						+ list.get(position).get("isFam"));
				break;
			default:

				break;

			}
		}
		return convertView;
	}

	class NoticeHolder { // 组件
		ImageView topImage;// 图片
		TextView tvTitle;// 标题
		TextView tvContext;// 内容
		TextView tvStuname;// 学生姓名

	}

	/** 后台下载列表图片 */

	void getImage(final String url) {
		// One new thread per missing image; failures are swallowed and leave the file absent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The name passed is the text between the last '/' and the last '.', so
					// "a/b/x.jpg" gives "x". A path without '.' makes substring throw, and the
					// catch absorbs it.
					ConstantsMethod.downLoadImg(
							url.substring(url.lastIndexOf("/") + 1,
									url.lastIndexOf(".")), "http://www.school-app.example/"+url);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	void getAnotherImage(String[] imgList) {
		String path;
		// Starts at 1 because getView handles index 0.
		for (int i = 1; i < imgList.length; i++) {
			path = Environment.getExternalStorageDirectory() + File.separator
					+ ".TTS" + File.separator
					+ imgList[i].substring(imgList[i].lastIndexOf("/") + 1);
			File file = new File(path);
			if (file == null || !file.exists()) {
				getImage(imgList[i]);
			}
		}
	}
}
