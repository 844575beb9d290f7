/*
 * Shows two tabs of courseware: an online list built from a web-service response (cached in
 * SharedPreferences) and a local list of the files in .TTS/Courseware on external storage.
 * Background threads load the list or download one file and report back through Message codes.
 * This activity is the Handler.Callback, so all list and dialog updates happen on the main thread.
 * onlineList, path, fileSize, downLoadFileSize and pb are shared between those threads and
 * handleMessage. In onCreate, both tabs must be added before imageList is indexed, and findView
 * must run before setListener.
 */
package com.melritix.dyq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.PullToRefreshListView.OnRefreshListener;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 课件
 * 
 */
public class CoursewareActivity extends TabActivity implements Handler.Callback {

	protected static final String TAG = "CoursewareActivity";
	/**
	 * Codes the download thread sends through sendMsg and handleMessage dispatches on; they must
	 * stay distinct from each other and from WHAT_FOR_UPDATE.
	 */
	private static final int DOWLOAD_DONE = 0x005a;
	private static final int DOWNLOADING = 0x0059;
	private static final int READY_TO_DOWNLOAD = 0x005e;
	private static final int DOWNLOAD_ERROR = 0x005f;
	Handler handler;
	SysVars sysVars;
	TabHost tabHost;
	TextView tv;

	/**
	 * Each item is a map with the single key "kj", the file's path relative to path; the whole
	 * list is replaced when a WHAT_FOR_UPDATE message carries one.
	 */
	List<Map<String, String>> onlineList = new ArrayList<Map<String, String>>();
	PullToRefreshListView onlineListView;
	Adapter onlineAdapter;

	/**
	 * Cleared and refilled in place by refreshLocal, so the local adapter created on it keeps
	 * seeing the current contents.
	 */
	List<Map<String, String>> localList = new ArrayList<Map<String, String>>();
	private ListView localListView;
	Adapter localAdapter;

	private static final String BASE_PATH = "http://www.courseware.example/";
	/**
	 * Prefix for each online item when downloading; initData sets it to BASE_PATH plus the first
	 * segment of the response.
	 */
	String path = BASE_PATH;

	SharedPreferences preferences;
	/**
	 * Raw cached response; while it is empty, initData must ask the web service even when not
	 * refreshing.
	 */
	String coursewareStr;

	/**
	 * Tab indicator views, appended by composeLayout in call order, so index 0 is the online tab
	 * and index 1 the local tab.
	 */
	List<TextView> imageList = new ArrayList<TextView>();

	String fileEx;
	String fileNa;
	boolean isDone;

	/**
	 * Builds the tabs, restores the cached list text, then starts loading the online list,
	 * preferring the cache.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.courseware);
		sysVars = (SysVars) getApplication();
		handler = new Handler(this);

		// 添加tabHost切换界面
		tabHost = getTabHost();
		// The tab contents are inflated into the host first so that setContent(R.id.tab1) and
		// setContent(R.id.tab2) can find those ids.
		LayoutInflater.from(this).inflate(R.layout.courseware_tabhost,
				tabHost.getTabContentView(), true);
		tabHost.addTab(tabHost.newTabSpec("online")
				.setIndicator(composeLayout("网上课件")).setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("local")
				.setIndicator(composeLayout("本地课件")).setContent(R.id.tab2));

		// 设置默认初始页面
		imageList.get(0).setBackgroundResource(R.drawable.ke_bg_02);
		// ke_bg_02 marks the selected tab and ke_bg_01 the other; onTabChanged swaps them the same
		// way.
		imageList.get(1).setBackgroundResource(R.drawable.ke_bg_01);
		preferences = getSharedPreferences("web_schoolValue",
				Context.MODE_PRIVATE);
		coursewareStr = preferences.getString("coursewareStr", "");
		// setListener registers on onlineListView, which only exists after findView.
		findView();
		setListener();
		initData(sysVars.loginUser.getLoginId(), false);
	}

	/**
	 * The extension is taken after the last dot, so "notes.pptx" yields "pptx". If startActivity
	 * throws, for example because no app handles the intent, a dialog explains this instead.
	 */
	private void openFile(String url) {
		String SDCardPath = Environment.getExternalStorageDirectory() + "/";
		String FilePath = SDCardPath + ".TTS/Courseware/" + url;
		try {
			startActivity(FileUtil.getFileIntent(FilePath,FilePath.substring(FilePath.lastIndexOf(".") + 1)));
			System.out.println(FilePath);
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("对不起，您的手机目前没有可以打开该文件的应用，请下载相关的应用");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * The download runs on its own thread because network I/O is not allowed on the main thread;
	 * progress reaches the UI only through handler messages.
	 */
	private void downloadFile(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					down_file(url);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Written by the download thread and read by handleMessage on the main thread.
	 */
	String filename;
	int downLoadFileSize;
	int fileSize;
	
	/**
	 * Downloads one file into .TTS/Courseware unless a file with the same name exists. It reports
	 * READY_TO_DOWNLOAD, then one DOWNLOADING per chunk, then DOWLOAD_DONE, or DOWNLOAD_ERROR on
	 * any exception.
	 */
	public void down_file(String url) throws IOException {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			// Only the last segment is percent-encoded; URLEncoder turns spaces into "+", which is
			// replaced for the path, so "k/my file.ppt" becomes "k/my%20file.ppt".
			filename = url.substring(url.lastIndexOf("/") + 1);
			URL myURL = new URL(url.substring(0, url.lastIndexOf("/") + 1)
					+ URLEncoder.encode(filename, "UTF-8").replace("+", "%20"));
			conn = (HttpURLConnection) myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			this.fileSize = conn.getContentLength();// 根据响应获取文件大小
			Log.i("value", "length = " + fileSize);
			// getContentLength gives -1 when the length is unknown; zero or below aborts here, and
			// the catch below turns that into DOWNLOAD_ERROR.
			if (this.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");

			String SDCardPath = Environment.getExternalStorageDirectory() + "/";
			String FilePath = SDCardPath + ".TTS/Courseware/";
			File fileDir = new File(FilePath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			// The local name is the raw last URL segment, the same name the online filters compare
			// against.
			File file = new File(FilePath + filename);

			if (!file.exists()) {
				FileOutputStream fos = new FileOutputStream(file);
				// If a read or write throws, the finally block deletes the partial file, so the
				// exists check does not later skip it and the local tab does not list it.
				boolean complete = false;
				try {
				byte buf[] = new byte[1024];
				downLoadFileSize = 0;
				// Sent before any DOWNLOADING so the dialog exists with its maximum set; messages
				// to one handler are handled in order.
				sendMsg(READY_TO_DOWNLOAD);
				do {
					// 循环读取
					int numread = is.read(buf);
					if (numread == -1) {
						PreferenceManager.getDefaultSharedPreferences(this);
						sendMsg(DOWLOAD_DONE);// 下载完成
						break;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
					// The handler reads downLoadFileSize when it processes the message, so it may
					// show a later count than the one at send time.
					sendMsg(DOWNLOADING);

				} while (true);
				complete = true;
				} finally {
					fos.close();
					if (!complete) {
						file.delete();
					}
				}

				is.close();
				return;
			}else{
				// Posted because the Toast must be shown on the main thread, where handler was
				// created.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(CoursewareActivity.this, "已经下载到本地可见！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception ex) {
			// The RuntimeExceptions thrown above also land here.
			sendMsg(DOWNLOAD_ERROR);
			Log.e("tag", "error: " + ex.getMessage(), ex);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private final int WHAT_FOR_UPDATE = 0x01;

	/**
	 * Carries only the code; handleMessage reads the sizes from the fields.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	void findView() {
		// At this point the online tab, added first, is the current one, so its view holds
		// R.id.net.
		onlineListView = (PullToRefreshListView) tabHost.getCurrentView()
				.findViewById(R.id.net);
	}

	void setListener() {
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Hides items whose last path segment matches a downloaded file name, so a file
				// fetched since the last load drops out. onlineList itself stays unfiltered, and
				// nothing is filtered when the directory does not exist.
				if (tabId.equals("online")) {
					imageList.get(0).setBackgroundResource(R.drawable.ke_bg_02);
					imageList.get(1).setBackgroundResource(R.drawable.ke_bg_01);
					File[] files = getSDCardFile();
					if (files != null) {
						List<Map<String, String>> resOnlineList = new ArrayList<Map<String,String>>();
						for (Map<String, String> item : onlineList) {
							String url = item.get("kj").toString();
							String filename = url.substring(url
									.lastIndexOf("/") + 1);
							boolean isDownloaded = false;
							for (int i = 0; i < files.length; i++) {
								if (files[i].getName().equals(filename)) {
									isDownloaded = true;
								}
							}
							if (!isDownloaded) {
								resOnlineList.add(item);
							}
						}
						if (onlineAdapter != null) {
							onlineAdapter.setList(resOnlineList);
							onlineAdapter.notifyDataSetChanged();
						}
					}
				} else {
					imageList.get(1).setBackgroundResource(R.drawable.ke_bg_02);
					imageList.get(0).setBackgroundResource(R.drawable.ke_bg_01);

					// Looked up lazily because getCurrentView returns the local tab's content only
					// once that tab is current.
					if (localListView == null) {
						localListView = (ListView) tabHost.getCurrentView()
								.findViewById(R.id.local);
					}
					refreshLocal();
				}
			}
		});

		// Pull-to-refresh always queries the web service, bypassing the cache.
		onlineListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(sysVars.loginUser.getLoginId(), true);
			}
		});

	}

	/**
	 * Loads the list off the main thread and always ends by sending WHAT_FOR_UPDATE, with a list
	 * only when parsing succeeds, so the refresh header is always closed.
	 */
	void initData(final String teacherID, final boolean isUpdate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					if (coursewareStr.equals("") || isUpdate) {
						result = WebService.get_Courseware(teacherID);
					} else {
						result = coursewareStr;
					}
					System.err.println(result);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					if (!result.equals("")) {
						// A response without "@" is treated as empty and is not cached; the cache
						// is written before parsing.
						if (result.contains("@")) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("coursewareStr", result);
							editor.commit();

							// The response is split on the literal "^@@^". Part two loses its last
							// three characters and is split on commas: "x.ppt,y.docABC" gives
							// "x.ppt" and "y.doc". With fewer than two parts, the exception is
							// caught below.
							String temp[] = result.split("\\^\\@\\@\\^");
							path = BASE_PATH + temp[0];
							temp[1] = temp[1].substring(0,
									temp[1].length() - 3);
							String[] detail = temp[1].split(",");
							File[] files = getSDCardFile();
							if (files == null) {
								for (String item : detail) {
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("kj", item);
									list.add(hashMap);
								}
							} else {
								for (String item : detail) {
									String filename = item.substring(item
											.lastIndexOf("/") + 1);
									boolean isDownloaded = false;
									// Each item is checked against every downloaded file by its
									// last path segment, matching the filter in onTabChanged.
									for (int i = 0; i < files.length; i++) {
										if (files[i].getName().equals(filename)) {
											isDownloaded = true;
										}
									}
									if (!isDownloaded) {
										HashMap<String, String> hashMap = new HashMap<String, String>();
										hashMap.put("kj", item);
										list.add(hashMap);
									}
								}
							}
							// The list travels in msg.obj so that onlineList is only reassigned on
							// the main thread.
							Message msg = new Message();
							msg.what = WHAT_FOR_UPDATE;
							msg.obj = list;
							handler.sendMessage(msg);
						} else {
							// obj stays null, so handleMessage keeps the old list but still
							// refreshes and ends the pull animation.
							handler.sendEmptyMessage(WHAT_FOR_UPDATE);
						}
					} else {
						handler.sendEmptyMessage(WHAT_FOR_UPDATE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_FOR_UPDATE);
				}
			}
		}).start();
	}

	/**
	 * Creates the adapter on first use and then swaps its list in; onRefreshComplete closes the
	 * pull-to-refresh header.
	 */
	void refreshOnline() {
		if (onlineAdapter == null) {
			onlineAdapter = new Adapter(this, onlineList, "online");
			onlineListView.setAdapter(onlineAdapter);
		}
		if (onlineList != null) {
			onlineAdapter.setList(onlineList);
		}
		onlineAdapter.notifyDataSetChanged();
		onlineListView.onRefreshComplete();
	}

	void refreshLocal() {
		// 查询sdcard目录
		localList.clear();
		File[] files = getSDCardFile();
		if (files != null) {
			for (File file : files) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("kj", file.getName());
				localList.add(hashMap);
			}
		}
		// Needs localListView set, which onTabChanged does before calling this.
		if (localAdapter == null) {
			localAdapter = new Adapter(this, localList, "local");
			localListView.setAdapter(localAdapter);
		}
		localAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null when the directory does not exist, and an empty array when it exists but holds
	 * no files.
	 */
	private File[] getSDCardFile() {
		File[] files = null;
		String SDCardPath = Environment.getExternalStorageDirectory() + "/";
		String ImgHeadFilePath = SDCardPath + ".TTS/Courseware/";
		File fileDir = new File(ImgHeadFilePath);
		if (fileDir.exists()) {
			files = fileDir.listFiles();
		}
		return files;
	}

	/**
	 * Each call appends its TextView to imageList, so the order of calls fixes the indices used
	 * for highlighting.
	 */
	public View composeLayout(String label) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(this);
		imageList.add(tv);
		tv.setBackgroundColor(Color.parseColor("#F0F0F0"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The height is a fixed 70 pixels, not scaled by density.
		lp.height = 70;
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(label);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);
		layout.addView(tv, lp);

		return layout;
	}

	/**
	 * Runs on the main thread and returns false after handling.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_FOR_UPDATE:
			if (msg.obj != null) {
				// Only initData attaches an object to WHAT_FOR_UPDATE, and it is always an
				// ArrayList of maps.
				onlineList = (ArrayList<Map<String, String>>) msg.obj;
			}
			refreshOnline();
			break;
		case DOWNLOADING:
			pb.setProgress(downLoadFileSize);
			break;
		case DOWLOAD_DONE:
			if (pb != null)
				pb.dismiss();
			Toast.makeText(CoursewareActivity.this, "下载完成", Toast.LENGTH_LONG).show();
			// 切换界面到本地课件界面
			tabHost.setCurrentTab(1);
			break;
		case READY_TO_DOWNLOAD:
			Toast.makeText(this, "开始下载", 1000).show();
			pb = new ProgressDialog(this);
			// The maximum and the progress are both byte counts, so the bar fills as
			// downLoadFileSize nears fileSize.
			pb.setMax(fileSize);
			pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pb.setTitle("下载进度");
			pb.setCancelable(false);
			pb.show();
			break;
		case DOWNLOAD_ERROR:
			if (pb != null)
				pb.dismiss();
			Toast.makeText(this, "下载失败,请重新下载", Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}

	ProgressDialog pb;


	/**
	 * Maps doc/docx, ppt/pptx and xls/xlsx to a MIME type; for any other extension the intent gets
	 * neither data nor type.
	 */
	public static Intent getFileIntent( String filePath,String fileType){      

	      Intent intent = new Intent("android.intent.action.VIEW");   
	      intent.addCategory("android.intent.category.DEFAULT");      
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                   
	      Uri uri = Uri.fromFile(new File(filePath));
	      if(fileType.equals("doc") || fileType.equals("docx")){
	    	  intent.setDataAndType(uri, "application/msword");              
	      }else if(fileType.equals("ppt") || fileType.equals("pptx")){
	    	  intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
	      }else if(fileType.equals("xls") || fileType.equals("xlsx")){
	    	  intent.setDataAndType(uri, "application/vnd.ms-excel");   
	      }
	      return intent;   
	}
	


	/**
	 * Shared by both tabs: type "online" makes the row button download, and any other type makes
	 * it open the local file.
	 */
	class Adapter extends BaseAdapter {

		LayoutInflater layout;
		List<Map<String, String>> list;
		String type;

		public void setList(List<Map<String, String>> list) {
			this.list = list;
		}

		public Adapter(Context context, List<Map<String, String>> list,
				String type) {
			layout = LayoutInflater.from(context);
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout.inflate(R.layout.courseware_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.name);
				holder.tvButton = (TextView) convertView
						.findViewById(R.id.button);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate between white and a light blue, even positions white.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#ffffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffeaf6fd"));
			}

			holder.tvName.setText(list.get(position).get("kj"));
			holder.tvButton.setPadding(0, 10, 0, 10);
			holder.tvButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.tvButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (type.equals("online")) {
						// Example: path = BASE_PATH + "k/" and kj "x.ppt" download BASE_PATH +
						// "k/x.ppt"; local rows hold a bare file name for openFile.
						downloadFile(path + list.get(position).get("kj"));
					} else {
						openFile(list.get(position).get("kj"));
					}
				}
			});

			// Each adapter has a single type, so a recycled row never needs this background
			// undone.
			if (!type.equals("online")) {
				holder.tvButton.setBackgroundResource(R.drawable.lea_open_bg);
			}

			return convertView;
		}

	}

	/**
	 * Kept in the row's tag so recycled rows skip the findViewById calls.
	 */
	static class ViewHolder {
		public TextView tvName;
		public TextView tvButton;
	}

}
