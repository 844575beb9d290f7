/*
 * Binds string maps with "name", "price", "img" and "isCheck" to ordering_menu_item cells. Each
 * bind asks AsyncImageLoader for the "img" URL with no cache folder. Either at once or in the
 * callback, the thumbnail is then decoded from a file named after the URL's last segment, which
 * lives on external storage when it is mounted and in the app's data folder otherwise. The
 * returned bitmap only chooses the branch. mHandler, handed to every load, turns messages into
 * toasts.
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.R;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for items showing name, price, thumbnail and a check mark. The holder is a field,
 * but async callbacks keep the holder of the row that asked.
 */
public class ImgAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<HashMap<String, String>> list;
	ImageLoader imageLoader;
	Holder holder;
	AsyncImageLoader mAsyncImageLoader;
	/**
	 * The Handler binds to the looper of the thread that builds the adapter, so the toasts run
	 * there. The code -1234 gives the missing-network-file message, -1233 the missing-local-file
	 * message, and any other code a general load failure.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1234:
				Toast.makeText(context, "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			case -1233:
				Toast.makeText(context, "本地图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, "图片文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			}

			return false;
		}
	});

	public ImgAdapter(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		mAsyncImageLoader = new AsyncImageLoader(context);
		imageLoader = new ImageLoader();
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.ordering_menu_item, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.img);
			holder.ivIsCheck = (ImageView) convertView
					.findViewById(R.id.isCheck);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.web_school_img_progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		

		holder.tvName.setText(list.get(position).get("name"));
		// A price of "12" shows as "单价：12元".
		holder.tvPrice.setText("单价：" + list.get(position).get("price")+ "元");
		final Holder rowHolder = holder;
		Bitmap cacheImg = mAsyncImageLoader.loadBitmap(
				list.get(position).get("img"), null, position,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Object obj, String imageUrl,
							int position) {
						String imgPath;
						boolean hasSDCard = Environment.getExternalStorageState()
								.equals(android.os.Environment.MEDIA_MOUNTED);
						String cacheDir = context.getPackageName()
								+ "/cach/images/";

						// With storage mounted, an "img" of ".../pics/a1.jpg" gives
						// "/sdcard/.TTS/a1.jpg"; otherwise
						// "/data/data/<package>/cach/images/a1.jpg".
						if (hasSDCard) {
							imgPath = "/sdcard/.TTS/";
						} else {
							imgPath = "/data/data/" + cacheDir;
						}
						// position here is the callback's argument, which shadows getView's own
						// parameter.
						imgPath += list.get(position).get("img").substring(
								list.get(position).get("img").lastIndexOf("/") + 1);

						Bitmap bitmap = ImageLoader.getImageThumbnail(imgPath,
								4, context);
						rowHolder.progressBar.setVisibility(View.GONE);
						rowHolder.ivImg.setVisibility(View.VISIBLE);
						rowHolder.ivImg
								.setImageBitmap(bitmap);
					}
				}, mHandler);

		try {
			// The file is decoded again rather than using cacheImg, at the same path the callback
			// builds. Without an immediate bitmap the cell shows photo5 until the callback
			// arrives.
			if (cacheImg != null) {
				String imgPath;
				boolean hasSDCard = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				String cacheDir = context.getPackageName()
						+ "/cach/images/";

				if (hasSDCard) {
					imgPath = "/sdcard/.TTS/";
				} else {
					imgPath = "/data/data/" + cacheDir;
				}
				imgPath += list.get(position).get("img").substring(
						list.get(position).get("img").lastIndexOf("/") + 1);

				Bitmap bitmap = ImageLoader.getImageThumbnail(imgPath,
						4, context);
				holder.progressBar.setVisibility(View.GONE);
				holder.ivImg.setVisibility(View.VISIBLE);
				holder.ivImg.setImageBitmap(bitmap);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.ivImg.setVisibility(View.VISIBLE);
				holder.ivImg
						.setImageResource(R.drawable.photo5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only "t" shows the check mark, and a missing key throws.
		if (list.get(position).get("isCheck").equals("t")) {
			holder.ivIsCheck.setVisibility(View.VISIBLE);
		} else {
			holder.ivIsCheck.setVisibility(View.GONE);
		}
		return convertView;
	}
}
