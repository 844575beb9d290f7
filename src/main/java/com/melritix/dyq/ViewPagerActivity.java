/*
 * Shows a swipeable full-screen gallery. Each page is one image path taken from the '#'-separated
 * "content" intent extra. Each page is a vertical layout with a position label, a spacer, a
 * progress bar and a zoomable PhotoView. The literal "photo5" shows a bundled drawable. Any other
 * path has the site prefix added if it is relative and is loaded through AsyncImageLoader, which
 * either returns a bitmap at once or calls back later. The loader reports failures to mHandler as
 * toasts, and its cache is released in onDestroy.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.AsyncImageLoader.ImageCallback;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.photo.HackyViewPager;
import com.melritix.dyq.util.photo.PhotoView;

/**
 * 图片详细页面翻页查看图片
 */
public class ViewPagerActivity extends Activity {
	private ViewPager mViewPager;
	private Context mContext;
	private AsyncImageLoader mAsyncImageLoader;
	private String[] sDrawables;
	private static final String TAG = "ViewPagerActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mViewPager = new HackyViewPager(getApplicationContext());
		setContentView(mViewPager);
		mAsyncImageLoader = new AsyncImageLoader(getApplicationContext());
		// The page list comes from splitting on '#'. For example, "a.jpg#b.jpg" gives 2 pages. A
		// missing extra makes getStringExtra return null, and split then throws.
		sDrawables = getIntent().getStringExtra("content").split("#");
		mViewPager.setAdapter(new SamplePagerAdapter());
	}

	/**
	 * ViewPager适配器
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return sDrawables.length;
		}

		@SuppressLint("NewApi")
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			// final so the asynchronous callback can fill in this page's views once the download
			// finishes.
			final Holder holder = new Holder();

			holder.textView = new TextView(mContext);
			// Widths of MATCH_PARENT fill the page and the heights are raw pixels.
			holder.textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
			holder.view = new View(mContext);
			holder.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
			holder.progressBar = new ProgressBar(mContext);
			holder.progressBar.setLayoutParams(new ViewGroup.LayoutParams(80,
					80));
			holder.photoView = new PhotoView(mContext);
			holder.photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			holder.textView.setGravity(Gravity.CENTER);
			// Label counts from 1. With 2 pages, position 0 reads "1/2".
			holder.textView.setText((position + 1) + "" + "/" + getCount());

			// The progress bar shows and the photo stays hidden until a bitmap is available.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.GONE);
			holder.photoView.setPadding(5, 5, 5, 5);

			if (sDrawables[position].equals("photo5")) {
				holder.progressBar.setVisibility(View.GONE);
				holder.photoView.setVisibility(View.VISIBLE);
				holder.photoView.setImageResource(R.drawable.photo5);
			} else {
				// A non-null return is displayed immediately. Otherwise the page waits for
				// imageLoaded. A null result there hides the spinner and spacer, leaving only the
				// label.
				Bitmap bitmap = mAsyncImageLoader.loadBitmap(
						formatImgURL(sDrawables[position]), ImageUtil
								.getSavePath(mContext, null), position,
						new ImageCallback() {
							public void imageLoaded(Object imageDrawable,
									String imageUrl, int position) {
								System.out
										.println("imageDrawable="
												+ imageDrawable);
								if (imageDrawable != null) {
									initHolder(holder, (Bitmap) imageDrawable);
								} else {
									holder.progressBar.setVisibility(View.GONE);
									holder.view.setVisibility(View.GONE);
								}
							}
						}, mHandler);
				if (bitmap != null)
					initHolder(holder, bitmap);
			}
			layout.addView(holder.textView);
			layout.addView(holder.view);
			layout.addView(holder.progressBar);
			layout.addView(holder.photoView);
			// The layout is both added to the container and returned as the page key, which is
			// what isViewFromObject compares by identity.
			container.addView(layout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			return layout;
		}

		private Holder initHolder(Holder holder, Bitmap bitmap) {
			holder.view.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.photoView.setImageBitmap(bitmap);
			holder.photoView.setVisibility(View.VISIBLE);
			holder.photoView.setTag(bitmap);
			return holder;
		}

		private String formatImgURL(String src) {
			// Paths that are already absolute http or https URLs or local camera paths are left as
			// they are; any other relative path gets the site prefix.
			if (src != null && !src.startsWith("http://")
					&& !src.startsWith("https://")
					&& !src.contains("DCIM/Camera/")) {
				src = "http://www.app.example/" + src;
			}
			return src;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the layout returned by instantiateItem, so removing it undoes that page's
			// addView.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 组显示图片及文字
	 */
	class Holder {
		TextView textView;
		View view;
		ProgressBar progressBar;
		PhotoView photoView;
	}

	/**
	 * 图片下载Handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// The two not-found codes are posted by the loader; each shows one toast.
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			}

			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Cached bitmaps are released before the activity finishes tearing down.
		mAsyncImageLoader.releaseCashe();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}
