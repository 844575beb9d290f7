/*
 * Supplies the cells of an album grid from maps with "id", "name" and "url" keys. getView reuses
 * cell views through AlbumsHolder. The "photo5" url shows a bundled drawable, and any other url is
 * requested from AsyncImageLoader as a fixed host plus that url. A bitmap the loader returns at
 * once is shown immediately. Otherwise the loader's callback later looks up the cell's views by
 * tag in the view given to the constructor and fills them in. The Handler is only passed on to the
 * loader.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melritix.dyq.R;
import com.melritix.dyq.WebSchoolAlbumsActivity;
import com.melritix.dyq.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.List;

public class AlbumsAdapter extends BaseAdapter {

	private List<HashMap<String, String>> list;
	private LayoutInflater inflater;

	private AsyncImageLoader mAsyncImageLoader;

	Context context;
	private View mView;
	private Handler mHandler;
	
	/**
	 * view must be the grid that holds the cells, because the image callback searches it with
	 * findViewWithTag.
	 */
	public AlbumsAdapter(Context context, List<HashMap<String, String>> list,
			View view,Handler mHandler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAsyncImageLoader = new AsyncImageLoader(context);
		this.list = list;
		mView = view;
		this.mHandler=mHandler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AlbumsHolder holder;
		if (convertView == null) {
			holder = new AlbumsHolder();
			convertView = inflater.inflate(R.layout.web_school_albums_item, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.img);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvId = (TextView) convertView.findViewById(R.id.id);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.web_school_img_progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (AlbumsHolder) convertView.getTag();
		}

		// Any "&nbsp" text is stripped from the displayed name.
		holder.tvName.setText(list.get(position).get("name").replace("&nbsp",
				""));
		holder.tvId.setText(list.get(position).get("id"));
		// A "photo5" url means no remote image. Its tags are cleared so a late callback from an
		// earlier use of this recycled cell cannot find it and overwrite it.
		if (list.get(position).get("url").equals("photo5")) {
			holder.ivImg.setTag(null);
			holder.progressBar.setTag(null);
			holder.progressBar.setVisibility(View.GONE);
			holder.ivImg.setVisibility(View.VISIBLE);
			holder.ivImg.setImageResource(R.drawable.photo5);
		} else {
			String imageUrl = "http://www.school-portal.example/"
					+ list.get(position).get("url");

			if (context.getClass().getName().equals(
					WebSchoolAlbumsActivity.class.getName())) {
				imageUrl = "http://www.school-portal.example/"
						+ list.get(position).get("url");
			}

			Log.e(TAG, "imageUrl=" + imageUrl);

			// Tags let the async callback find this row's views again
			holder.ivImg.setTag(position);
			// The image tag is the position and the bar tag is -1 - position, so they never
			// collide: position 0 gives 0 and -1, position 3 gives 3 and -4.
			holder.progressBar.setTag(-1 - position);

			Bitmap cachedImage = mAsyncImageLoader.loadBitmap(imageUrl, null,
					position, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Object obj,
								String imageUrl, int position) {
							Log
									.e(TAG,
											"---------------imageLoaded-------------------");

							ImageView imageViewByTag = (ImageView) mView
									.findViewWithTag(position);
							ProgressBar progressBarByTag = (ProgressBar) mView
									.findViewWithTag(-1 - position);
							// A null lookup means the cell was recycled for another position or
							// scrolled away, so the bitmap is not shown.
							if (imageViewByTag != null) {
								progressBarByTag.setVisibility(View.GONE);
								imageViewByTag.setVisibility(View.VISIBLE);
								imageViewByTag.setImageBitmap((Bitmap) obj);
							}
						}
					},mHandler);

			try {
				if (cachedImage != null) {
					holder.progressBar.setVisibility(View.GONE);
					holder.ivImg.setVisibility(View.VISIBLE);
					holder.ivImg.setImageBitmap(cachedImage);
				} else {
					// With no bitmap yet, the placeholder is shown until the callback replaces it.
					holder.ivImg.setImageResource(R.drawable.photo5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class AlbumsHolder {
		public ImageView ivImg;
		public ProgressBar progressBar;
		public TextView tvName;
		public TextView tvId;
	}

	/**
	 * Call this when the caller replaces its list, since getCount, getItem and getView read only
	 * this reference.
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	protected static final String TAG = "AlbumsAdapter";

	/**
	 * Delegates cache release to the image loader.
	 */
	public void releaseCashe() {
		mAsyncImageLoader.releaseCashe();
	}
}
