/*
 * Shows one assessment's header and the list of its students for a teacher. The assessment record
 * arrives as the serializable "workdata" extra. ShowTopData copies its class id, assessment id and
 * status into fields that getAll, the statistics button and the end button rely on, so it must run
 * after initView and before getAll. getAll fetches the student rows on a worker thread and posts
 * them to the handler, which refills homeWorkBeans, binds a fresh ExamineAdapter and requests each
 * student's icon. Tapping a row opens a check screen for a result, and a RESULT_OK return reloads
 * the list.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Examine;
import com.melritix.bean.HomeWorkBean;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Examine_DetailActivity extends Activity {

	 
	private Context context;
	private Button btn_detail_end,txt_class;
	private TextView txtblak;
	private TextView txt_examine_name,txt_examine_class,txt_examine_course,txt_examine_week,txt_examine_endtime;
	private TextView txt_examine_begtime;
	/**
	 * Assessment record taken from the starting intent; each row's check screen also receives it
	 * whole as the "homework" extra.
	 */
	Examine homeWorkBean;

	private ExamineAdapter examine_ListView_Adapter;
	private Dialog dialog ;
	private String classId;//班级ID
	private String examineId;//考核ID
	private String startName;//考核状态
	/**
	 * Rows shown by the list. Only the handler refills it, on the UI thread, and both the adapter
	 * and the row click listener index it by list position.
	 */
	List<HomeWorkBean> homeWorkBeans = new ArrayList<HomeWorkBean>();

	private ListView eListView;

	private AsyncImageLoader mAsyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examine_detail_select);
		context = this;
		initView();

		mAsyncImageLoader = new AsyncImageLoader(this);
		
		// Runs before getAll because the request below needs classId and examineId, which are only
		// set here.
		ShowTopData();

		// 从网络获取考核列表
		getAll();

		eListView.setOnItemClickListener(new ExamineListViewItem());

		btn_detail_end.setOnClickListener(new BtnExamineEndListener());
		
		txtblak.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();//关闭窗口
			}
		});
		
		txt_class.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Asks the server for statistics on this class and assessment. An empty reply
					// leaves the user on this screen. Any other text goes unparsed to
					// ExamineCountActivity as the "data" extra, and is also kept in str.
					str = WebService.getrStatistics(classId, examineId);
					if (!str.equals("")) {

						Intent intent = new Intent(
								Examine_DetailActivity.this,
								ExamineCountActivity.class);
						intent.putExtra("data",str);
						startActivity(intent); // 成功，进入考核动态页
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		
		System.out.println("====exid==>"+examineId);
	}
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // The request code is not checked, so a RESULT_OK from any screen started here, such
	        // as the row screens opened with code 80, reloads the whole list.
	        if (resultCode == RESULT_OK ){
	        	getAll();
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	
	private void getAll() {

		try {
			new Thread(new Runnable() {
				private String TAG;

				public void run() {
					try {
						System.out.println("----考核ID--->" + examineId + "----班级ID->"+ classId);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("classID",classId);
						map.put("assessID",examineId);
						String homeWork_list_response = WebServiceJava.getAllResponse(map,"getToStudentList");
						// The reply is parsed before the empty check, so an empty reply makes the
						// JSONObject constructor throw. The catch below then ends the thread
						// without sending a message, and the list keeps its old rows.
						JSONObject jsonObject = new JSONObject(homeWork_list_response);
						Log.e(TAG, "------考核详情------>" + homeWork_list_response);
						if (!homeWork_list_response.equals("")) {
							// Rows are collected into a new list on the worker thread; the shared
							// list is replaced on the UI thread when message 1 arrives.
							final List<HomeWorkBean> loaded = new ArrayList<HomeWorkBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("GetToStudentList");
							int length = jsonArray.length();//老师拿到的考核数量
							Log.e(TAG, "lenth=" + length);
							for (int i = 0; i < length; i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								HomeWorkBean homeWorkBean = new HomeWorkBean();
								// The bean's fields are reused for other data: TeacherID holds the
								// student's userID, ClassID the name, TaskID the score, ClassName
								// the assessment state, and AnswerImg_path the icon path. The
								// adapter and the click listener read them back under these same
								// getters.
								homeWorkBean.setTeacherID((String) object.get("userID"));	 
								homeWorkBean.setClassID((String) object.get("myName"));
								homeWorkBean.setTaskID((String) object.get("Score100"));
								homeWorkBean.setClassName((String) object.get("AssessState"));//考核作业状态
								homeWorkBean.setAnswerImg_path((String) object.get("Icon"));
								loaded.add(homeWorkBean);
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = loaded;
							hand.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created while the activity is being constructed, so it handles messages on the main thread.
	 * Message 1 carries a complete list built by getAll, which lets the shared list be swapped in
	 * one step without a background thread touching it.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					homeWorkBeans.clear();
					homeWorkBeans.addAll((List<HomeWorkBean>) msg.obj);
					refresh();
					for (int i = 0; i < homeWorkBeans.size(); i++) {
						// Each icon path has its backslashes turned into forward slashes before it
						// is appended to the server address, so "a\b.jpg" is requested as
						// "a/b.jpg". The callback is empty, so an icon finishing its download does
						// not refresh the list here.
						mAsyncImageLoader
								.loadBitmap(
										"http://www.school-app.example/"+ homeWorkBeans.get(i).getAnswerImg_path().replaceAll("\\\\", "/"), "DownloadPhoto",
										0, new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageLoaded(
													Object imageDrawable,
													String imageUrl,
													int position) {
											}
										}, null);
					}
					break;
				default:
					break;
			}
		}
	};

	// 显示顶部内容
	void ShowTopData() {
		// 获取考核数据
		homeWorkBean = (Examine) this.getIntent().getSerializableExtra("workdata"); 
		// These three values feed every later server call. A missing "workdata" extra would stop
		// onCreate here.
		classId = homeWorkBean.getClassid();
		examineId = homeWorkBean.getExamineid();
		startName = homeWorkBean.getStartname();
		// 加载显示考核信息
		txt_examine_name.setText(Html.fromHtml(homeWorkBean.getTitle()));
		txt_examine_class.setText(homeWorkBean.getClassname());
		txt_examine_course.setText(homeWorkBean.getCoursename());
		txt_examine_week.setText(homeWorkBean.getStartname());
		txt_examine_begtime.setText(homeWorkBean.getBegtime());
		// The end time is shown only when the status text equals the ended marker; every other
		// status shows a placeholder.
		if (homeWorkBean.getStartname().equals("已结束")) {
			txt_examine_endtime.setText(homeWorkBean.getEndtime());
		} else {
			txt_examine_endtime.setText("考核未结束");
		}

	}

	// 刷新列表
	void refresh() {
		// Each refresh builds a new adapter around the same homeWorkBeans list instead of
		// notifying the old one.
		runOnUiThread(new Runnable() {
			public void run() {
				examine_ListView_Adapter = new ExamineAdapter(
						Examine_DetailActivity.this, homeWorkBeans);
				eListView.setAdapter(examine_ListView_Adapter);
			}
		});
	}

	void initView() {
		txt_class = (Button) findViewById(R.id.class_qing);
		txtblak=(TextView)findViewById(R.id.back);
		btn_detail_end = (Button) findViewById(R.id.examine_detail_end);
		
		txt_examine_class = (TextView) findViewById(R.id.examine_detail_class);
		txt_examine_course = (TextView) findViewById(R.id.examine_detail_course);
		txt_examine_week = (TextView) findViewById(R.id.examine_type);
		txt_examine_begtime = (TextView) findViewById(R.id.examine_begtime);
		txt_examine_endtime = (TextView) findViewById(R.id.examine_endtime);
		txt_examine_name = (TextView) findViewById(R.id.examine_detail_name);

		eListView = (ListView) findViewById(R.id.examine_detail_editModeList);

	}

	class BtnExamineEndListener implements View.OnClickListener {
		public void onClick(View v) {
			// startName comes from the intent and is not updated after a successful end, so this
			// check only reflects the status the screen opened with.
			if (startName.equals("已结束")) {
				Toast.makeText(Examine_DetailActivity.this, "本班考核已经结束！",
						1000).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Examine_DetailActivity.this);
				builder.setTitle("提示"); // 设置对话框标题
				builder.setMessage("是否结束本班所有考核"); // 设置对话框显示内容
				builder.setPositiveButton("确定", // 添加确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) { // 点击确定则结束考核
								try {
									if (WebService.endExamine(examineId)
											.equals("true")) {
										// A successful end removes the row click handler, so
										// students can no longer be opened from this screen until
										// it is reopened.
										eListView.setOnItemClickListener(null);
										Toast.makeText(
												Examine_DetailActivity.this,
												"考核成功！", 1000).show();
									} else {
										Toast.makeText(
												Examine_DetailActivity.this,
												"考核失败！", 1000).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.create().show();
			}
		}
	}

	class ExamineAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		class ViewHolder {
			TextView titleText;
			TextView statusText;
			TextView scoreText;
			ImageView i_icon;
		}

		private List<HomeWorkBean> homeWorkBeans;
		private Context context;
        ViewHolder viewHolder;
		public ExamineAdapter(Context context, List<HomeWorkBean> homeWorkBeans) {
			this.context = context;
			this.homeWorkBeans = homeWorkBeans;
		}

		public int getCount() {
			return homeWorkBeans.size();
		}

		/**
		 * Returns the position itself, not the bean; callers that need the row data read
		 * homeWorkBeans directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(context);
			viewHolder = new ViewHolder();
			// A new row is inflated on every call and the incoming convertView is discarded, so
			// the holder is never reused.
			convertView = inflater.inflate(R.layout.examine_item, null);
			int i = position % 2;
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.examine_list_title);
			viewHolder.scoreText = (TextView) convertView.findViewById(R.id.examine_list_score);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.examine_list_status);
			viewHolder.i_icon = (ImageView)convertView.findViewById(R.id.e_eimage);
			convertView.setTag(viewHolder);
			if (homeWorkBeans.size() > 0) {
				viewHolder.titleText.setText(homeWorkBeans.get(position).getClassID());
				String status = homeWorkBeans.get(position).getClassName();
				// An empty state skips styling. State "0" shows pending and hides the score. State
				// "1" shows pending and keeps the score view. State "2" shows the score from
				// TaskID in green. Any other value shows an error label.
				if (!status.equals("")) {
					if (status.equals("0")) {
						viewHolder.statusText.setText("待考核");
						viewHolder.scoreText.setVisibility(View.GONE);
						viewHolder.statusText.setTextColor(Color.parseColor("#f0a000"));
					} else if (status.equals("1")) {
						viewHolder.statusText.setText("待考核");
						viewHolder.statusText.setTextColor(Color.parseColor("#f0a000"));
					} else if (status.equals("2")) {
						viewHolder.scoreText.setText(homeWorkBeans.get(position).getTaskID());
						viewHolder.statusText.setText("考核得分:");
						viewHolder.scoreText.setTextColor(Color.parseColor("#00c156"));
						viewHolder.statusText.setTextColor(Color.parseColor("#00c156"));
					} else {
						viewHolder.statusText.setText("出错了");
					}
					viewHolder.statusText.setPadding(0, 30, 0, 0);
				}
				// A path containing the default icon name uses the bundled placeholder drawable.
				// Any other path is read from local storage.
				if(homeWorkBeans.get(position).getAnswerImg_path().contains("p/DefaultIcon.jpg")){
					viewHolder.i_icon.setImageResource(R.drawable.l_timage_bg);
				}else {
					// The local file is looked up by the file name alone, for example "x\y\z.jpg"
					// becomes ".../.TTS/DownloadPhoto/z.jpg", using whatever
					// FileUtil.getNameFromPath extracts. The thumbnail is loaded with factor 4.
					String iconPath = Environment.getExternalStorageDirectory()+ "/.TTS/DownloadPhoto/"+FileUtil.getNameFromPath(homeWorkBeans.get(position).getAnswerImg_path());
					Bitmap bmap = ImageLoader.getImageThumbnail(iconPath, 4,getApplicationContext());
					viewHolder.i_icon.setImageBitmap(bmap);
				}
			}
			return convertView;
		}
	}

	class ExamineListViewItem implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = null;
			// State "0" opens Check_Model_Show with flags set to 2; every other state opens
			// Check_Model_View. Both receive the same extras and are started with request code 80,
			// so their RESULT_OK triggers a reload.
			if (homeWorkBeans.get(position).getClassName().equals("0")) {
				i = new Intent(Examine_DetailActivity.this,	Check_Model_Show.class).setFlags(2);
			} else {
				i = new Intent(Examine_DetailActivity.this, Check_Model_View.class);
			}
			i.putExtra("homework", homeWorkBean);
			i.putExtra("Ename",	homeWorkBeans.get(position).getClassID());
			i.putExtra("EstudentId", homeWorkBeans.get(position).getTeacherID());
			i.putExtra("start", homeWorkBeans.get(position).getClassName());
			i.putExtra("score", homeWorkBeans.get(position).getTaskID());
			startActivityForResult(i, 80);

		}
	}
	
	
	
	/**
	 * Holds the last statistics reply fetched by the class button.
	 */
	String str;

}
