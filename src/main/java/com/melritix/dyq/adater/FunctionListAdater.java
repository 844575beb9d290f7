/*
 * Renders function-menu entries, each given as an integer index into the MenuConstants tables. For
 * a position, getView looks up the index and sets the description text from menuNameDesc. It then
 * loads an icon bitmap from the app's assets, using the file name stored in menuName1. If the
 * asset decodes to null, the default icon is shown. If opening the asset fails, the exception is
 * printed and the icon keeps the image it already had.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.dyq.R;
import com.melritix.dyq.menu.MenuConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FunctionListAdater extends BaseAdapter {

	private Context context;
	/**
	 * Each value must be a valid index into both MenuConstants.menuNameDesc and menuName1, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	private List<Integer> lsFunctionMenu;
	private DisplayMetrics metric;
	private int screenWidth = 0;

	public FunctionListAdater(Context context, List<Integer> lsFunctionMenu,
			DisplayMetrics metric) {
		this.context = context;
		this.lsFunctionMenu = lsFunctionMenu;
		this.metric = metric;
	}

	@Override
	public int getCount() {
		return lsFunctionMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return lsFunctionMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.functionlist_item, null);
			holder.functionIcon = (ImageView) convertView
					.findViewById(R.id.functionIcon);
			holder.functionCaption = (TextView) convertView
					.findViewById(R.id.functionCaption);
			holder.functionText = (TextView) convertView
					.findViewById(R.id.functionText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int nIndex = lsFunctionMenu.get(position);
		holder.functionText.setText(MenuConstants.menuNameDesc[nIndex]);

		String fileName;
		Bitmap bmp = null;

		fileName = MenuConstants.menuName1[nIndex];
		if (bmp == null) {
			AssetManager assets = context.getAssets();
			InputStream in;
			try {
				in = assets.open(fileName);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
				if (bmp == null) {
					holder.functionIcon.setImageResource(R.drawable.default_icon);
				} else {
					holder.functionIcon.setImageBitmap(bmp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		}

		return convertView;
	}

	class ViewHolder {
		/**
		 * 功能菜单图标图片
		 */
		ImageView functionIcon;

		/**
		 * 功能菜单标题
		 */
		TextView functionCaption;
		/**
		 * 功能菜单描述
		 */
		TextView functionText;

	}
}
