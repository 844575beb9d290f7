/*
 * Shows a school home page made of five sections: a headmaster message with its picture, two
 * message lists, a blog list and four teacher photos. Each section is fetched on its own worker
 * thread, either from text cached in SharedPreferences under a key that ends with the login id, or
 * from WebService when that cache string is empty. The threads split the delimited reply into maps
 * and post them to the activity's Handler, so all view updates run on the main thread. Each
 * section also sets a completion flag, and the pull-to-refresh spinner is only stopped once all
 * five flags are set.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.NewsAdapter;
import com.melritix.dyq.util.NoticeAdapter;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.SchoolBlogAdapter;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own Handler.Callback, so every result posted by the fetch threads ends up in
 * handleMessage on the UI thread.
 */
public class WebSchoolIndexActivity extends Activity implements Handler.Callback {
	protected static final String TAG = "WebSchoolIndexActivity";
	SysVars sysVars;
	ScrollView mScrollView;
	View view;
	LayoutInflater inflater;
	TextView tvContent;
	ListView noticeListView, newsListView, blogListView;
	NoticeAdapter noticeAdapter;
	NewsAdapter newsAdapter;
	SchoolBlogAdapter blogAdapter;
	/**
	 * Message codes for handleMessage: 1 to 5 and 11 carry section data, 6 to 10 and 12 report an
	 * empty or failed section, and 13 reports a section that loaded successfully.
	 */
	final int MSG_FOR_HEADMASTER_MESSAGE = 1;
	final int MSG_FOR_MESSAGE_143 = 2;
	final int MSG_FOR_MESSAGE_142 = 3;
	final int MSG_FOR_BLOG = 4;
	final int MSG_FOR_TEACHER_ELEGANT = 5;
	final int MSG_FOR_UPDATE_HEADMASTER_MESSAGE = 6;
	final int MSG_FOR_UPDATE_MESSAGE_143 = 7;
	final int MSG_FOR_UPDATE_MESSAGE_142 = 8;
	final int MSG_FOR_UPDATE_BLOG = 9;
	final int MSG_FOR_UPDATE_TEACHER_ELEGANT = 10;
	final int MSG_FOR_HEADMASTER_MESSAGE_IMG = 11;
	final int NO_DATA = 12;
	final int MSG_UPDATE_SUCESS = 13;
	/**
	 * Created in onCreate with this activity as its callback, so messages sent from the worker
	 * threads are handled on the main thread.
	 */
	Handler handler;
	PullToRefreshScrollView mPullRefreshScrollView;
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * These start out empty, and handleMessage replaces them with the list each fetch thread
	 * builds; the item click listeners read title and content from them by position.
	 */
	ArrayList<HashMap<String, String>> noticeList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> blogList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the teacher photo records; getTeacherElegant also checks whether it is still empty
	 * when a fetch comes back with no data.
	 */
	ArrayList<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();

	/**
	 * Four photo slots, filled in list order by the MSG_FOR_TEACHER_ELEGANT branch through
	 * imgViewList.
	 */
	RoundCornerImageView img1, img2, img3, img4;
	/**
	 * The cached raw replies per section; a non-empty value makes the fetch thread skip the
	 * network, and onRefresh of the pull view clears all five to force a reload.
	 */
	String HeadmasterMessageStr, Message143Str, Message142Str, BlogStr,
			TeacherElegantStr,HeadmasterMessageContent;
	SharedPreferences preferences;
	LinearLayout HeadmasterMessageMore, Message143More, Message142More,
			BlogMore, TeacherElegantMore;
	ImageView ivHeadmasterMessage;
	ArrayList<ImageView> imgViewList = new ArrayList<ImageView>();
	/**
	 * One completion flag per section; onRefresh only finishes the pull gesture when all five are
	 * true, then resets them for the next round.
	 */
	boolean headmasterMessageUpdate = false, Message143Update = false,
			Message142Update = false, blogUpdate = false,
			teacherElegantUpdate = false;
	/**
	 * Display width in pixels, used to size the four photo slots.
	 */
	int screanwidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, which is why the title
		// removal comes first.
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screanwidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.web_scroll);
		handler = new Handler(this);
		sysVars = (SysVars) getApplication();
		// The cache file holds one entry per section and user, for example "Blog_" followed by the
		// login id; a missing entry reads as "", which triggers a network fetch.
		preferences = getSharedPreferences("web_schoolValue",
				Activity.MODE_PRIVATE);
		HeadmasterMessageStr = preferences.getString("HeadmasterMessage_"
				+ sysVars.loginUser.getLoginId(), "");
		Message143Str = preferences.getString(
				"Message143_" + sysVars.loginUser.getLoginId(), "");
		Message142Str = preferences.getString(
				"Message142_" + sysVars.loginUser.getLoginId(), "");
		BlogStr = preferences.getString("Blog_" + sysVars.loginUser.getLoginId(), "");
		TeacherElegantStr = preferences.getString("TeacherElegant_"
				+ sysVars.loginUser.getLoginId(), "");
		inflater = LayoutInflater.from(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.pull_refresh_scrollview);
		// The inflated page is added as the child of the pull-to-refresh scroll view, and findView
		// then looks up every widget inside that child, so it must run after addView.
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		view = inflater.inflate(R.layout.web_school_index, null);
		mScrollView.addView(view);
		findView();
		mAsyncImageLoader = new AsyncImageLoader(this);
		// setListener uses the More layouts and list views found by findView, so this order
		// matters.
		setListener();
		// Starts all five fetch threads at once; they finish in any order, and each one reports
		// back through handler.
		getHeadmasterMessage();
		getMessage143();
		getMessage142();
		getBlog();
		getTeacherElegant();
	}

	void findView() {
		tvContent = (TextView) view.findViewById(R.id.text_content);
		noticeListView = (ListView) view.findViewById(R.id.notice);
		// Dividers are set to zero, so the divider term in the list-height sums in handleMessage
		// always adds nothing.
		noticeListView.setDividerHeight(0);
		newsListView = (ListView) view.findViewById(R.id.news_list);
		newsListView.setDividerHeight(0);
		blogListView = (ListView) view.findViewById(R.id.blog_list);
		blogListView.setDividerHeight(0);

		img1 = (RoundCornerImageView) view.findViewById(R.id.img1);
		// Each photo slot is made a quarter of the screen width tall; on a 1080-pixel-wide display
		// that is 270 pixels.
		img1.getLayoutParams().height = screanwidth/4;
		img2 = (RoundCornerImageView) view.findViewById(R.id.img2);
		img3 = (RoundCornerImageView) view.findViewById(R.id.img3);
		img4 = (RoundCornerImageView) view.findViewById(R.id.img4);
		img2.getLayoutParams().height = screanwidth/4;
		img3.getLayoutParams().height = screanwidth/4;
		img4.getLayoutParams().height = screanwidth/4;
		// All four slots share showImg, which does nothing until a slot gets a path tag once its
		// picture has loaded.
		img1.setOnClickListener(showImg);
		img2.setOnClickListener(showImg);
		img3.setOnClickListener(showImg);
		img4.setOnClickListener(showImg);
		// The list order here is the index order used when teacher photos are placed, so record 0
		// goes to img1 and record 3 goes to img4.
		imgViewList.add(img1);
		imgViewList.add(img2);
		imgViewList.add(img3);
		imgViewList.add(img4);
		HeadmasterMessageMore = (LinearLayout) view
				.findViewById(R.id.HeadmasterMessageMore);
		Message143More = (LinearLayout) view.findViewById(R.id.Message143More);
		Message142More = (LinearLayout) view.findViewById(R.id.Message142More);
		BlogMore = (LinearLayout) view.findViewById(R.id.BlogMore);
		TeacherElegantMore = (LinearLayout) view
				.findViewById(R.id.TeacherElegantMore);
		ivHeadmasterMessage= (ImageView) view
				.findViewById(R.id.xz_img);
	}

	void setListener() {
		// A pull clears all five cached strings before refetching, so every section skips
		// SharedPreferences and calls WebService again.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						HeadmasterMessageStr = "";
						Message143Str = "";
						Message142Str = "";
						BlogStr = "";
						TeacherElegantStr = "";
						getHeadmasterMessage();
						getMessage143();
						getMessage142();
						getBlog();
						getTeacherElegant();
					}
				});
		// Passes the full headmaster text stored by the MSG_FOR_HEADMASTER_MESSAGE branch; before
		// that message arrives the extra is null.
		HeadmasterMessageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolDetailActivity.class).putExtra("title", "校长致辞").putExtra("content", HeadmasterMessageContent));
			}
		});
		// The three list More buttons open the same list screen and differ only in the title extra
		// they pass.
		Message143More.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知公告
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolListActivity.class).putExtra("title", "通知公告"));
			}
		});
		Message142More.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolListActivity.class).putExtra("title", "教育新闻"));
			}
		});
		BlogMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolListActivity.class).putExtra("title", "热门博文"));
			}
		});
		TeacherElegantMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolTeacherAlbumsActivity.class));
			}
		});
		// The position indexes directly into the list that handleMessage stored, so the list and
		// the adapter's data have to stay in step.
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolDetailActivity.class).putExtra("title",
						noticeList.get(position).get("title")).putExtra(
						"content", noticeList.get(position).get("content")));
			}
		});
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolDetailActivity.class).putExtra("title",
						newsList.get(position).get("title")).putExtra(
						"content", newsList.get(position).get("content")));
			}
		});
		blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(WebSchoolIndexActivity.this,
						WebSchoolDetailActivity.class).putExtra("title",
						blogList.get(position).get("title")).putExtra(
						"content", blogList.get(position).get("content")));
			}
		});
	}

	// 校长致辞
	void getHeadmasterMessage() {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = null;
					// A cached string is used as it is and is not revalidated, so an old reply is
					// shown until a pull-to-refresh clears it.
					if (!HeadmasterMessageStr.equals("")) {
						result = HeadmasterMessageStr;
						System.out.println("local");
					} else {
						// Integer.parseInt on the school id throws NumberFormatException if the id
						// is not numeric, and that case is reported as no data.
						result = WebService
								.GetHeadmasterMessage(Integer
										.parseInt(sysVars.loginUser
												.getSchoolID()));
					}
					Log.e(TAG, "校长致辞：" + "result=" + result);
					// Null, the literal text "NULL" and the empty string all count as an empty
					// section, and so does any reply without a '#' (the else branch below).
					if ((result == null) || ("NULL".equals(result))
							|| ("".equals(result))) {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
					} else if (!result.equals("") && result.contains("#")) {
						// The reply is cached before it is parsed, so a reply that later fails to
						// split is still stored and will be read again on the next start.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"HeadmasterMessage_"
										+ sysVars.loginUser.getLoginId(),
								result);
						editor.commit();
						// The reply is split on the "!@#" separator: part 0 is the image path and
						// part 1 is the HTML content; with no second part the index throws and the
						// catch reports no data.
						String[] detail = result.split("\\!\\@\\#");

						Message msg = new Message();
						msg.what = MSG_FOR_HEADMASTER_MESSAGE;
						Bundle bundle = new Bundle();
						bundle.putString("img", detail[0]);
						bundle.putString("content", detail[1]);
						msg.setData(bundle);
						// 向handler发送消息
						handler.sendMessage(msg);

						// The flag is set on this worker thread before MSG_UPDATE_SUCESS is sent,
						// so onRefresh sees it when that message is handled.
						headmasterMessageUpdate = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					// Both catch blocks send the same message as the empty-reply case, so every
					// failure still sets this section's flag and the pull gesture can complete.
					handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_HEADMASTER_MESSAGE);
				}
			}
		}).start();
	}

	// 通知公告
	void getMessage143() {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = null;
					if (!Message143Str.equals("")) {
						result = Message143Str;
						System.out.println("local");
					} else {
						// Asks for the message list with the constants 143, 10 and 1;
						// getMessage142 makes the same call with 142.
						result = WebService
								.GetMessage(Integer.parseInt(sysVars.loginUser
										.getSchoolID()), 143, 10, 1);
					}
					Log.e(TAG, "通知公告：" + "result=" + result);
					if ((result == null) || ("NULL".equals(result))
							|| ("".equals(result))) {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_143);
					} else if (!result.equals("") && result.contains("#")) {
						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"Message143_"
										+ sysVars.loginUser.getLoginId(),
								result);
						editor.commit();
						// Records are separated by "$%^" and fields inside a record by "!@#"; for
						// example "7!@#Title!@#Body!@#2020" gives id 7, title, content and date.
						String[] item = result.split("\\$\\%\\^");
						for (int i = 0; i < item.length; i++) {
							// A record with fewer than four fields throws
							// ArrayIndexOutOfBoundsException, which is caught below, so the whole
							// section is then treated as empty.
							String[] detail = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("title", detail[1]);
							map.put("content", detail[2]);
							map.put("date", detail[3]);
							temp.add(map);
						}
						Message message = new Message();
						message.what = MSG_FOR_MESSAGE_143;
						message.obj = temp;
						handler.sendMessage(message);
						// Success sets the flag here, while failure sets it in handleMessage;
						// either way the section counts as finished once.
						Message143Update = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_143);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_143);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_143);
				}
			}
		}).start();
	}

	// 教育新闻
	void getMessage142() {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = null;
					if (!Message142Str.equals("")) {
						result = Message142Str;
						System.out.println("local");
					} else {
						result = WebService
								.GetMessage(Integer.parseInt(sysVars.loginUser
										.getSchoolID()), 142, 10, 1);
					}
					Log.e(TAG, "获取教育新闻=" + result);
					if ((result == null) || ("NULL".equals(result))
							|| ("".equals(result))) {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_142);
					} else if (!result.equals("") && result.contains("#")) {
						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"Message142_"
										+ sysVars.loginUser.getLoginId(),
								result);
						editor.commit();
						// Same parsing as the notice list, but only three fields are read and no
						// date is stored.
						String[] item = result.split("\\$\\%\\^");
						for (int i = 0; i < item.length; i++) {
							String[] detail = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("title", detail[1]);
							map.put("content", detail[2]);
							temp.add(map);
						}
						Message message = new Message();
						message.what = MSG_FOR_MESSAGE_142;
						message.obj = temp;
						handler.sendMessage(message);
						Message142Update = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_142);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_142);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE_142);
				}
			}
		}).start();
	}

	// 热门博文
	void getBlog() {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = null;
					if (!BlogStr.equals("")) {
						result = BlogStr;
						System.out.println("local");
					} else {
						result = WebService.GetBlog(
								Integer.parseInt(sysVars.loginUser
										.getSchoolID()), 10, 1);
					}
					Log.e(TAG, "获取热门博文=" + result);

					if ((result == null) || ("NULL".equals(result))
							|| ("".equals(result))) {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_BLOG);
					} else if (!result.equals("") && result.contains("#")) {
						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"Blog_"
										+ sysVars.loginUser.getLoginId(), result);
						editor.commit();
						// Blog records need five fields: id, title, content, author and date.
						String[] item = result.split("\\$\\%\\^");
						for (int i = 0; i < item.length; i++) {
							String[] detail = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("title", detail[1]);
							map.put("content", detail[2]);
							map.put("author", detail[3]);
							map.put("date", detail[4]);
							temp.add(map);
						}
						Message message = new Message();
						message.what = MSG_FOR_BLOG;
						message.obj = temp;
						handler.sendMessage(message);
						blogUpdate = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						// Unlike the other sections, a non-empty reply without '#' sends NO_DATA
						// rather than MSG_FOR_UPDATE_BLOG; both set blogUpdate and show a toast.
						handler.sendEmptyMessage(NO_DATA);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_BLOG);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_BLOG);
				}
			}
		}).start();
	}

	// 教师风采
	void getTeacherElegant() {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = null;
					if (!TeacherElegantStr.equals("")) {
						result = TeacherElegantStr;
						System.out.println("local");
					} else {
						// Requests teacher photos with the constants 4 and 1, which matches the
						// four photo slots.
						result = WebService.GetTeacher_Elegant(Integer
								.parseInt(sysVars.loginUser.getSchoolID()), 4, 1);
					}
					Log.e(TAG, "获取教师风采=" + result);
					if ((result == null) || ("NULL".equals(result))
							|| ("".equals(result))) {
						// The click listeners are only removed when no teacher photos have been
						// loaded before, so a failed refresh keeps earlier photos clickable.
						if (imgList.size() == 0) {
							img1.setOnClickListener(null);
							img2.setOnClickListener(null);
							img3.setOnClickListener(null);
							img4.setOnClickListener(null);
						}
						handler.sendEmptyMessage(MSG_FOR_UPDATE_TEACHER_ELEGANT);
					} else if (!result.equals("") && result.contains("#")) {
						ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(
								"TeacherElegant_"
										+ sysVars.loginUser.getLoginId(),
								result);
						editor.commit();
						String[] item = result.split("\\$\\%\\^");
						for (int i = 0; i < item.length; i++) {
							String[] detail = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("name", detail[1]);
							// Only fields 0, 1 and 4 of each record are kept; field 4 is the
							// relative image path used both for download and for the local file
							// name.
							map.put("url", detail[4]);
							temp.add(map);
						}
						Message message = new Message();
						message.what = MSG_FOR_TEACHER_ELEGANT;
						message.obj = temp;
						handler.sendMessage(message);
						teacherElegantUpdate = true;
						handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
					} else {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_TEACHER_ELEGANT);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_TEACHER_ELEGANT);
				} catch (Exception e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_UPDATE_TEACHER_ELEGANT);
				}
			}
		}).start();
	}

	
	/**
	 * Downloads one image through ConstantsMethod.downLoadImg on a worker thread; a successful
	 * download re-posts the message for the matching section so the picture is redisplayed, and
	 * any exception is silently dropped.
	 */
	void getImage(final String url, final String type) {
		// 获取数据的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean resultBoolean = false;
					// Takes the text between the last '/' and the last '.', so "up/pic/head.jpg"
					// gives "head"; a url with no '.' makes substring throw, which the empty catch
					// swallows.
					String fileName = url.substring(url.lastIndexOf("/") + 1,
							url.lastIndexOf("."));
					resultBoolean = ConstantsMethod.downLoadImg(fileName,
							"http://www.pictures.example/" + url);
					// For "teacher" the empty MSG_FOR_TEACHER_ELEGANT has a null obj, so
					// handleMessage keeps the current imgList and redraws it; every other type
					// goes to the headmaster image path.
					if (type.equals("teacher")) {
						if (resultBoolean) {
							handler.sendEmptyMessage(MSG_FOR_TEACHER_ELEGANT);
						}
					} else {
						if (resultBoolean) {
							Message msg = new Message();
							msg.what = MSG_FOR_HEADMASTER_MESSAGE_IMG;
							Bundle bundle = new Bundle();
							bundle.putString("img", url);
							msg.setData(bundle);
							// 向handler发送消息
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Opens the image viewer with the local file path that was stored as the view's tag; a view
	 * that has not yet received a picture has no tag and is ignored.
	 */
	private View.OnClickListener showImg = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("showImg");
			final Intent i = new Intent(WebSchoolIndexActivity.this,
					SimpleSampleActivity.class);
			if (null != v.getTag()) {
				i.putExtra("imgPath", v.getTag().toString());
				startActivityForResult(i, 100);
			}
		}
	};

	/**
	 * Always returns false, so the Handler's own handleMessage also runs after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String path;
		Bundle bundle = msg.getData(); // 获取数据
		switch (msg.what) {
		// Shows the text and then uses the local copy of the picture if it exists; otherwise it
		// starts getImage, which posts MSG_FOR_HEADMASTER_MESSAGE_IMG after the download.
		case MSG_FOR_HEADMASTER_MESSAGE:
			//设置头像
			String imgUrl = bundle.getString("img");
			HeadmasterMessageContent=bundle.getString("content");
			// Eight leading spaces are joined to the HTML-rendered content to indent its first
			// line.
			tvContent.setText(TextUtils.concat("        ", Html.fromHtml(bundle.getString("content"))));
			// The local file is looked for under a ".TTS" folder on external storage, named after
			// the last path segment with its extension, for example "head.jpg".
			path = Environment.getExternalStorageDirectory()
					+ File.separator
					+ ".TTS"
					+ File.separator
					+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			File file = new File(path);
			//判断本地文件是否存在
			if (file != null && file.exists()) {
				ivHeadmasterMessage.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
			} else {
				getImage(imgUrl, "school");
			}
			break;
		case MSG_FOR_MESSAGE_143:
			// A null obj keeps the previous list; the adapter is created once and then only
			// receives the new list through setList.
			if (msg.obj != null) {
				noticeList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			if (noticeAdapter == null) {
				noticeAdapter = new NoticeAdapter(this, noticeList);
				noticeListView.setAdapter(noticeAdapter);
			}
			if (noticeList != null) {
				noticeAdapter.setList(noticeList);
			}
			noticeAdapter.notifyDataSetChanged();

			// The list sits inside a ScrollView, so its height is set to the sum of all item
			// heights to show every row without inner scrolling; three 60-pixel rows give 180
			// pixels.
			int totalHeight = 0;
			for (int i = 0; i < noticeAdapter.getCount(); i++) {
				View listItem = noticeAdapter.getView(i, null, noticeListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = noticeListView.getLayoutParams();
			// The divider term is divider height times (count minus 1); with dividers set to 0 it
			// is 0, even for an empty list where count minus 1 is -1.
			params.height = totalHeight
					+ (noticeListView.getDividerHeight() * (noticeAdapter
							.getCount() - 1));
			noticeListView.setLayoutParams(params);
			break;
		// News and blog lists use the same fill-and-measure steps as the notice list.
		case MSG_FOR_MESSAGE_142:
			if (msg.obj != null) {
				newsList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			if (newsAdapter == null) {
				newsAdapter = new NewsAdapter(this, newsList);
				newsListView.setAdapter(newsAdapter);
			}
			if (newsList != null) {
				newsAdapter.setList(newsList);
			}
			newsAdapter.notifyDataSetChanged();

			int totalHeight_news = 0;
			for (int i = 0; i < newsAdapter.getCount(); i++) {
				View listItem = newsAdapter.getView(i, null, newsListView);
				listItem.measure(0, 0);
				totalHeight_news += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params_news = newsListView.getLayoutParams();
			params_news.height = totalHeight_news
					+ (newsListView.getDividerHeight() * (newsAdapter
							.getCount() - 1));
			newsListView.setLayoutParams(params_news);
			break;
		case MSG_FOR_BLOG:
			if (msg.obj != null) {
				blogList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			if (blogAdapter == null) {
				blogAdapter = new SchoolBlogAdapter(this, blogList);
				blogListView.setAdapter(blogAdapter);
			}
			if (blogList != null) {
				blogAdapter.setList(blogList);
			}
			blogAdapter.notifyDataSetChanged();
			int totalHeight_blog = 0;
			for (int i = 0; i < blogAdapter.getCount(); i++) {
				View listItem = blogAdapter.getView(i, null, blogListView);
				listItem.measure(0, 0);
				totalHeight_blog += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params_blog = blogListView.getLayoutParams();
			params_blog.height = totalHeight_blog
					+ (blogListView.getDividerHeight() * (blogAdapter
							.getCount() - 1));
			blogListView.setLayoutParams(params_blog);
			break;
		case MSG_FOR_TEACHER_ELEGANT:
			// A null obj, as sent by getImage after a teacher download, redraws the existing
			// imgList.
			if (msg.obj != null) {
				imgList = (ArrayList<HashMap<String, String>>) msg.obj;
			}
			try {
				// Each record goes to the slot with the same index, so record i is shown in
				// imgViewList.get(i); index errors inside the loop are caught, and the loop then
				// stops.
				for (int i = 0; i < imgList.size(); i++) {
					path = Environment.getExternalStorageDirectory()
							+ File.separator
							+ ".TTS"
							+ File.separator
							+ imgList
									.get(i)
									.get("url")
									.substring(
											imgList.get(i).get("url")
													.lastIndexOf("/") + 1);
					// The path is copied into a final local so the asynchronous callback can tag
					// its view with the path for this record.
					final String tagPath = path;
					// loadBitmap returns a bitmap right away when it has one, or null and delivers
					// it later through imageLoaded with the same position; errors are reported to
					// mHandler.
					Bitmap bitmap = mAsyncImageLoader.loadBitmap(
							"http://www.pictures.example/" + imgList.get(i).get("url"),
							null, i, new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Object obj,
										String imageUrl, int position) {
									Log.e("WebSchoolIndexActivity",
											"---------------imageLoaded-------------------");
									Bitmap d = (Bitmap) obj;
									BitmapDrawable drawable = new BitmapDrawable(d);
									ImageView imageView = imgViewList
											.get(position);
									if (imageView != null) {
										imageView.setVisibility(View.VISIBLE);
										imageView.setImageDrawable(drawable);
										imageView.setTag(tagPath);
									} else {
										imageView.setVisibility(View.GONE);
									}
								}
							}, mHandler);
					// With an immediate bitmap the slot is shown and tagged so it can be clicked;
					// otherwise it shows the photo5 placeholder until the callback arrives.
					try {
						if (bitmap != null) {
							imgViewList.get(i).setVisibility(View.VISIBLE);
							imgViewList.get(i).setImageBitmap(bitmap);
							imgViewList.get(i).setTag(path);
						} else {
							imgViewList.get(i).setImageResource(
									R.drawable.photo5);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
			}
			break;
		// Runs after a successful headmaster image download and shows the file only if it now
		// exists at the expected path.
		case MSG_FOR_HEADMASTER_MESSAGE_IMG:
			imgUrl = bundle.getString("img");
			path = Environment.getExternalStorageDirectory()
					+ File.separator
					+ ".TTS"
					+ File.separator
					+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			file = new File(path);
			if (file != null && file.exists()) {
				ivHeadmasterMessage.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
			}
			break;
		// Each no-data case sets its section flag, shows a toast naming the section, and then
		// checks whether the refresh can finish.
		case MSG_FOR_UPDATE_HEADMASTER_MESSAGE:
			headmasterMessageUpdate = true;
			Toast.makeText(this, "校长致辞无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		case MSG_FOR_UPDATE_MESSAGE_143:
			Message143Update = true;
			Toast.makeText(this, "通知公告无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		case MSG_FOR_UPDATE_MESSAGE_142:
			Message142Update = true;
			Toast.makeText(this, "教育新闻无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		case NO_DATA:
			blogUpdate = true;
			Toast.makeText(this, "查无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		case MSG_FOR_UPDATE_BLOG:
			blogUpdate = true;
			Toast.makeText(this, "热门博文无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		case MSG_FOR_UPDATE_TEACHER_ELEGANT:
			teacherElegantUpdate = true;
			Toast.makeText(this, "教师风采无数据", Toast.LENGTH_LONG).show();
			onRefresh();
			break;
		// Success messages only check for completion, because the fetch thread has already set the
		// section flag.
		case MSG_UPDATE_SUCESS:
			onRefresh();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Finishes the pull-to-refresh only after all five sections have reported, for example after
	 * five MSG_UPDATE_SUCESS messages, or four plus one no-data toast.
	 */
	private void onRefresh() {
		if (headmasterMessageUpdate && Message143Update && Message142Update
				&& blogUpdate && teacherElegantUpdate) {
			// All flags are reset so the next pull again waits for all five sections.
			mPullRefreshScrollView.onRefreshComplete();
			headmasterMessageUpdate = false;
			Message143Update = false;
			Message142Update = false;
			blogUpdate = false;
			teacherElegantUpdate = false;
		}
	}

	/**
	 * Receives image-load errors from AsyncImageLoader: -1234 shows a toast saying the network
	 * file does not exist, -1233 says the local file does not exist, and any other code shows a
	 * general load-failure toast.
	 */
	private Handler mHandler = new Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1234: // 加载图片错误处理
				Toast.makeText(getApplicationContext(), "网络图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case -1233:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败",
						Toast.LENGTH_SHORT).show();
			}

			return false;
		}
	});

}
