/*
 * Shows the school profile tab: a headmaster message and a school introduction, each with an
 * optional photo, inside a pull-to-refresh scroll view. Each section loads on its own worker
 * thread. The thread uses the copy saved in SharedPreferences, or the web service when that copy
 * is empty, then saves the result, splits it on "!@#" and posts it to the UI-thread handler. The
 * handler renders the HTML and starts a DownloadImagesTask for the photo URL that the thread left
 * in the image view's tag. A pull clears both saved copies. The two update flags, shared across
 * threads, let refresh() end the pull only after both sections have reported.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshBase.OnRefreshListener;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint("ShowToast")
public class WebSchoolProfileActivity extends Activity implements
		Handler.Callback {
	
	protected static final String TAG = "WebSchoolProfileActivity";
	
	ImageView ivSchoolProfile;
	ImageView ivHeadmasterMessage;
	LinearLayout ivHeadmasterMessageMore;
	LinearLayout ivSchoolMessageMore;
	TextView tvHeadmasterMessage;
	TextView tvSchoolMessage;
	LinearLayout headmasterMessageLayout;
	LinearLayout schoolMessageLayout;
	WindowManager wm;

	/**
	 * What-codes: 1 and 2 carry loaded content, 3 and 4 mean a section had no content or failed, 5
	 * means the school text lacked the "#" marker, and 6 follows a successful load.
	 */
	final int MSG_FOR_HEADMASTER_MESSAGE = 1;
	final int MSG_FOR_SCHOOL_MESSAGE = 2;
	final int MSG_FOR_UPDATE_HEADMASTER_MESSAGE = 3;
	final int MSG_FOR_UPDATE_SCHOOL_MESSAGE = 4;
	final int NO_DATA = 5;
	final int MSG_UPDATE_SUCESS = 6;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	LayoutInflater inflater;
	View view;
	Handler handler;
	/**
	 * Raw strings read from preferences in onCreate. A non-empty value makes the loader skip the
	 * web service.
	 */
	String HeadmasterMessageStr;
	String SchoolMessageStr;
	/**
	 * Content shown most recently, passed to the detail screen by the "more" buttons; null until a
	 * load arrives.
	 */
	String SchoolMessageContent;
	String HeadmasterMessageContent;
	SysVars sysVars;
	SharedPreferences preferences;
	/**
	 * Set when each section finishes, whether with content or not, and cleared together by
	 * refresh().
	 */
	boolean headmasterMessageUpdate = false;
	boolean schoolMessageUpdate = false;
	DownloadImagesTask task1 = new DownloadImagesTask();
	DownloadImagesTask task2 = new DownloadImagesTask();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_scroll);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		// Private store holding the last raw strings under "HeadmasterMessage" and
		// "SchoolMessage", so later launches can show content without a network call.
		preferences = this.getSharedPreferences("web_schoolValue",
				Context.MODE_PRIVATE);
		HeadmasterMessageStr = preferences.getString("HeadmasterMessage", "");
		SchoolMessageStr = preferences.getString("SchoolMessage", "");
		wm = this.getWindowManager();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.web_school_profile, null);
		// The profile layout goes into the scroll view before findView, so lookups through the
		// activity and through view both find its children.
		mScrollView.addView(view);
		findView();
		setListener();
		getHeadmasterMessage();
		getSchoolMessage();
	}

	void findView() {
		ivSchoolProfile = (ImageView) findViewById(R.id.ivschoolprofile);
		ivHeadmasterMessage = (ImageView) findViewById(R.id.ivheadmastermessage);
		tvHeadmasterMessage = (TextView) view
				.findViewById(R.id.HeadmasterMessage);
		tvSchoolMessage = (TextView) view.findViewById(R.id.SchoolMessage);
		headmasterMessageLayout = (LinearLayout) view
				.findViewById(R.id.HeadmasterMessage_layout);
		schoolMessageLayout = (LinearLayout) view
				.findViewById(R.id.SchoolMessage_layout);
		// Each section box gets half of 70% of the screen height: a 1280-pixel display gives (1280
		// * 0.7) / 2 = 448 pixels. Both boxes share the same LayoutParams object.
		int height = (int) (wm.getDefaultDisplay().getHeight() * 0.7) / 2;

		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, height);
		headmasterMessageLayout.setLayoutParams(param);
		schoolMessageLayout.setLayoutParams(param);
		ivHeadmasterMessageMore = (LinearLayout) view
				.findViewById(R.id.HeadmasterMessageMore);
		ivSchoolMessageMore = (LinearLayout) view
				.findViewById(R.id.SchoolMessageMore);
	}

	void setListener() {
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Emptying the saved strings makes both loaders call the web service instead of
				// reusing the local copy.
				HeadmasterMessageStr = "";
				SchoolMessageStr = "";
				getHeadmasterMessage();
				getSchoolMessage();
			}

		});
		ivHeadmasterMessageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the content shown last; before the first load arrives it is null.
				startActivity(new Intent(WebSchoolProfileActivity.this,
						WebSchoolDetailActivity.class).putExtra("title", "校长致辞").putExtra(
						"content", HeadmasterMessageContent));

			}
		});
		ivSchoolMessageMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolProfileActivity.this,
						WebSchoolDetailActivity.class).putExtra("title", "学校简介").putExtra(
						"content", SchoolMessageContent));
			}
		});
	}

	/**
	 * Loads the headmaster message on a worker thread, caches it and posts it to the handler.
	 */
	void getHeadmasterMessage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String str;
					// The preferences copy wins over the network unless a pull has cleared it.
					if (!HeadmasterMessageStr.equals("")) {
						str = HeadmasterMessageStr;
						System.out.println("local");
					} else {
						str = WebService.GetHeadmasterMessage(Integer
								.parseInt(sysVars.loginUser.getSchoolID()));
					}
					if (str != null && !"NULL".equals(str) && !"".equals(str)) {
						if (!str.equals("") && str.contains("#")) {
							// The raw string is written back on every load, including one read
							// from the saved copy, and commit writes it synchronously.
							Editor editor = preferences.edit();
							editor.putString("HeadmasterMessage", str);
							editor.commit();
							// Expected form is "photo!@#html": "p.jpg!@#<p>Hi</p>" gives ["p.jpg",
							// "<p>Hi</p>"]. A string that has "#" but not the full delimiter gives
							// one element, so index 1 throws and the catch posts code 3.
							String[] strInfo = str.split("\\!\\@\\#");
							Message message = new Message();
							message.what = MSG_FOR_HEADMASTER_MESSAGE;
							Bundle bundle = new Bundle();
							bundle.putString("img", strInfo[0]);
							bundle.putString("content", strInfo[1]);
							if (strInfo[1].contains("img")) {
								// Takes the text from 5 characters after "src" up to the next
								// double quote, i.e. the path inside src="..."; it assumes a
								// double-quoted source.
								String imgUrl = strInfo[1].substring(strInfo[1].indexOf("src") + 5, strInfo[1].indexOf("\"", strInfo[1].indexOf("src") + 5));
								// The tag is set before the message is sent, so the task started
								// by the handler reads a complete URL from it.
								ivHeadmasterMessage.setTag("http://www.campus-web.example"+imgUrl);
								Log.i("校长照片百旺", imgUrl);
								bundle.putString("hasimg", "true");
							} else {
								bundle.putString("hasimg", "false");
							}
							message.setData(bundle);
							handler.sendMessage(message);
							// Each loader sets its own flag, as the handler's no-content cases
							// do; refresh only ends when both flags are true.
							headmasterMessageUpdate = true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
						}

					} else {
						// 没有内容
						handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
				}

			}
		}).start();
	}

	/**
	 * Loads the school introduction, in the same steps as the headmaster loader.
	 */
	void getSchoolMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str;
					if (!SchoolMessageStr.equals("")) {
						str = SchoolMessageStr;
						System.out.println("local");
					} else {
						str = WebService.GetSchoolrMessage(Integer
								.parseInt(sysVars.loginUser.getSchoolID()));
					}
					if (str != null && !"NULL".equals(str) && !"".equals(str)) {
						if (!str.equals("") && str.contains("#")) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("SchoolMessage", str);
							editor.commit();
							String[] strInfo = str.split("\\!\\@\\#");
							Message message = new Message();
							message.what = MSG_FOR_SCHOOL_MESSAGE;
							Bundle bundle = new Bundle();
							bundle.putString("img", strInfo[0]);
							bundle.putString("content", strInfo[1]);

							if (strInfo[1].contains("img")) {
								String imgUrl = strInfo[1].substring(strInfo[1].indexOf("src") + 5, strInfo[1].indexOf("\"", strInfo[1].indexOf("src") + 5));
								// The image path taken from the HTML src is joined to a fixed host
								// prefix and stored in the tag for the download task.
								ivSchoolProfile.setTag("http://www.campus-web.example"+imgUrl);
								Log.i("學校照片百旺", imgUrl);
								bundle.putString("hasimg", "true");
							} else {
								bundle.putString("hasimg", "false");
							}
							message.setData(bundle);
							handler.sendMessage(message);
							schoolMessageUpdate = true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
						} else {
							// Text that is present but lacks "#" only produces a toast and does
							// not set schoolMessageUpdate.
							handler.sendEmptyMessage(NO_DATA);
						}

					} else {
						// 没有内容
						handler.sendEmptyMessage(MSG_FOR_UPDATE_SCHOOL_MESSAGE);

					}
				} catch (NumberFormatException e) {
					// A bad school id or a split that comes up short is reported as "no content",
					// so the section's flag still gets set.
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_SCHOOL_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_SCHOOL_MESSAGE);
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread: it renders content, starts photo downloads, shows toasts for missing
	 * data and calls refresh() once a section has reported.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case MSG_FOR_HEADMASTER_MESSAGE:
			HeadmasterMessageContent = bundle.getString("content");
			
			// With no ImageGetter, Html does not load img tags; the photo is shown separately in
			// ivHeadmasterMessage.
			tvHeadmasterMessage.setText(Html.fromHtml(HeadmasterMessageContent, null, null));
			if (bundle.getString("hasimg").equals("true")) {
				
				// A new task is made for each message because an AsyncTask instance can execute
				// only once.
				DownloadImagesTask task1 = new DownloadImagesTask();
				task1.execute(ivHeadmasterMessage);
				
			}
			
			break;
		case MSG_FOR_SCHOOL_MESSAGE:
			SchoolMessageContent = bundle.getString("content");
			// Jsoup collects the img elements, and their joined outer HTML is removed from the
			// text only where it appears exactly as Jsoup writes it, for example a single tag
			// already in Jsoup's form.
			Document doc = Jsoup.parse(SchoolMessageContent);
			Elements imgElements = doc.getElementsByTag("img");
			SchoolMessageContent = SchoolMessageContent.replace(imgElements.toString(), "");
			
			tvSchoolMessage.setText(Html.fromHtml(SchoolMessageContent));
			if (bundle.getString("hasimg").equals("true")) {
				
				DownloadImagesTask task2 = new DownloadImagesTask();
				task2.execute(ivSchoolProfile);
				
			}
			Log.i("学校简介显示小方框", SchoolMessageContent);
			break;
		case MSG_FOR_UPDATE_HEADMASTER_MESSAGE:
			// The flag is set even with no data, so the pull can still finish once the other
			// section reports.
			headmasterMessageUpdate = true;
			Toast.makeText(this, "校长致辞无数据", Toast.LENGTH_SHORT).show();
			refresh();
			break;
		case MSG_FOR_UPDATE_SCHOOL_MESSAGE:
			schoolMessageUpdate = true;
			Toast.makeText(this, "学校简介无数据", Toast.LENGTH_SHORT).show();
			refresh();
			break;
		case NO_DATA:
			// This case sets neither flag, so refresh is not ended here.
			Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
			break;
		case MSG_UPDATE_SUCESS:
			// Sent right after a section's flag was set; refresh() ends the pull only if the other
			// section has also reported.
			refresh();
		default:
			break;
		}

		return false;
	}

	/**
	 * Ends the pull animation once both sections have reported, then clears both flags for the
	 * next pull: after the headmaster section the flags are (true, false) and nothing happens;
	 * after the school section they are (true, true) and the pull completes.
	 */
	private void refresh() {
		if (headmasterMessageUpdate && schoolMessageUpdate) {
			mPullRefreshScrollView.onRefreshComplete();
			headmasterMessageUpdate = false;
			schoolMessageUpdate = false;
		}
	}
	/**
	 * Downloads the bitmap for the URL held in an image view's tag and sets it on that view.
	 */
	public class DownloadImagesTask extends
			AsyncTask<ImageView, Void, Bitmap> {
		ImageView imageView = null;

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			this.imageView = imageViews[0];
			// The tag must hold a String URL; it is set by the loader threads before the task is
			// started.
			return download_Image((String) imageView.getTag());
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread; a null result from a failed download clears the view's image.
			imageView.setImageBitmap(result);
		}

		/**
		 * Opens an HTTP connection and decodes the stream into a bitmap; any exception leaves bmp
		 * null.
		 */
		private Bitmap download_Image(String url) {
			Bitmap bmp = null;
			try {
				URL imageUrl = new URL(url);
				HttpURLConnection con = (HttpURLConnection) imageUrl.openConnection();
				InputStream is = con.getInputStream();
				bmp = BitmapFactory.decodeStream(is);

			} catch (Exception e) {

			}
			return bmp;
		}
	}
}
