/*
 * Shows how one student was scored on an assessment: each question with the chosen option's text
 * and score, the student's total, the template's total and the teacher's comment. initData reads
 * the Examine and student extras, then getData runs two requests on one worker thread. The first
 * is the question list, which fills workBeans and an option lookup per question; the second is the
 * student's saved answers, which are matched against that lookup. The second request runs only
 * after the first succeeds, and only full success posts SUCESS, whose main-thread handling
 * attaches MyAdapter and sets the score and comment views.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.Examine;
import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Check_Model_View extends Activity {
	/**
	 * Message codes for mHandler. FAIL changes nothing on screen, leaving only the student name
	 * set by initData.
	 */
	public static final int SUCESS = 0;
	public static final int FAIL = 1;

	private SysVars sysVars;
	private Examine examine;
	private ImageButton btnBack;
	private ListView lvlist;
	private TextView tvScoreCount;
	private TextView tvStudentName, tvcomment;
	private TextView tvScore;
	private String assessID;
	private String studentId;
	/**
	 * score and scoreCount hold display text ending in 分, written by the worker thread before
	 * SUCESS is posted.
	 */
	private String score;
	private String comment;
	private String scoreCount;
	/**
	 * Questions in server order; each bean is later filled with the student's chosen text and
	 * score.
	 */
	private ArrayList<HomeWorkBean> workBeans = new ArrayList<HomeWorkBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_model_view);
		initData();
		getData();
	}

	/**
	 * Bound to the main thread, where the ListView and TextViews may be changed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				// 加载条目
				lvlist.setAdapter(new MyAdapter());
				tvScore.setText(score);
				tvScoreCount.setText(scoreCount);
				// The comment is rendered as HTML. It stays null if getStudentInfo returns no
				// rows, in which case an empty comment is shown.
				tvcomment.setText(Html.fromHtml(comment == null ? "" : comment));
				break;
			case FAIL:
				break;
			}
			return false;
		}
	});

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.Back_button);
		tvStudentName = (TextView) findViewById(R.id.tvStudentName);
		tvcomment = (TextView) findViewById(R.id.tvcomment);
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvScoreCount = (TextView) findViewById(R.id.tvScoreCount);
		lvlist = (ListView) findViewById(R.id.lvlist);
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * initView must run before the name is written to tvStudentName. The homework extra is
	 * required because its examine id is the assess id that getData sends.
	 */
	private void initData() {
		sysVars = ((SysVars) getApplication());
		initView();
		Intent intent = getIntent();
		examine = (Examine) intent.getSerializableExtra("homework");
		assessID = examine.getExamineid();
		studentId = intent.getStringExtra("EstudentId").toString();
		tvStudentName
				.setText(intent.getStringExtra("Ename").toString());
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Maps each question id to a map from option id to "text#score", built from the
				// first response and read while matching answers.
				HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("assessID", assessID);
				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"getEAssessQuestionList");
					String status = (String) object.get("Status");
					// Sum of every question's Fraction, the template total. This local shadows the
					// field of the same name, which is assigned through Check_Model_View.this.
					int scoreCount = 0;
					if ("0".equals(status)) {
						workBeans.clear();
						JSONArray jsonArray = object
								.getJSONArray("GetEAssessQuestionList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							HomeWorkBean homeWorkBean = new HomeWorkBean();
							homeWorkBean.setTaskID(obj.getString("QuestionsID"));
							homeWorkBean.setTitle(obj.getString("QuestionsName"));
							homeWorkBean.setQdescribe(obj
									.getString("QuestionDescribeAnswer"));
							scoreCount += Integer.valueOf(obj
									.getString("Fraction"));

							HashMap<String, String> option = new HashMap<String, String>();
							String[] arrQPositionDes = obj.getString(
									"QuestionDescribeAnswer").split("\\#");
							if (arrQPositionDes != null
									&& arrQPositionDes.length > 0) {
								for (int j = 0; j < arrQPositionDes.length; j++) {
									String[] singleOption = arrQPositionDes[j].split("\\%");
									// Example: "1%Yes%5#2%No%0" maps "1" to "Yes#5" and "2" to
									// "No#0".
									option.put(singleOption[0],singleOption[1]+"#"+singleOption[2]);
								}
							}
							hashMap.put(obj.getString("QuestionsID"), option);
							workBeans.add(homeWorkBean);
						}
					} else {
						// Returning here skips the student request, since there are no questions
						// to match.
						mHandler.sendEmptyMessage(FAIL);
						return;
					}
					Check_Model_View.this.scoreCount = scoreCount + "分";
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
					return;
				}

				int currCount = 0;
				// Reuses the same map, so this request sends both assessID and studentID.
				map.put("studentID", Integer.valueOf(studentId));
				try {
					JSONObject object = WebServiceJava.getResponse(map,
							"getStudentInfo");
					String status = (String) object.get("Status");

					if ("0".equals(status)) {
						JSONArray jsonArray = object
								.getJSONArray("getStudentInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = (JSONObject) jsonArray.opt(i);
							String answers = obj.getString("Answer");
							// Each entry has the form written by Check_Model_Show.saveData, such
							// as "17%1=1%5": strRes[0] is the question id, and the part after '='
							// in strRes[1] is the chosen option, looked up in that question's map.
							// The stored score in strRes[2] is not read; the score comes from the
							// template entry. String.split drops the trailing empty piece left by
							// the final '#'.
							String[] arrAnswer = answers.split("\\#");
							for (int j = 0; j < arrAnswer.length; j++) {
								String[] strRes = arrAnswer[j].split("\\%");
								String taskId = strRes[0];
								for (int k = 0; k < workBeans.size(); k++) {
									HomeWorkBean bean = workBeans.get(k);
									if (taskId.equals(bean.getTaskID())) {
										HashMap<String, String> currOption = hashMap.get(bean.getTaskID());
										String result=currOption.get(strRes[1].split("=")[1]);
										// A choice with no matching template option leaves the
										// bean's text and score unset and adds nothing to the
										// total.
										if(result!=null)
										{
											bean.setFullscore(Integer.valueOf(result.split("#")[1]));
											currCount += Integer.valueOf(result.split("#")[1]);
											bean.setAdescribe(result.split("#")[0]);
										}
									}
								}
							}
							// With several rows, each one overwrites comment, so the last row's
							// comment is the one shown.
							comment = obj.getString("CommentToStudent");
						}
						// Example: chosen options scoring 5 and 3 give "8分", shown beside the
						// template total from scoreCount.
						Check_Model_View.this.score = currCount + "分";
						mHandler.sendEmptyMessage(SUCESS);
					} else {
						mHandler.sendEmptyMessage(FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return workBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return workBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView就是系统传递过来的可以利用的布局对象
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			ViewHolder holder;
			// 判断去复用
			if (convertView == null) {
				// Each row is inflated once and its child views are cached in a ViewHolder tag,
				// then rebound for each position the row is reused for.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.check_model_view_item,
						null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvAnswer = (TextView) convertView
						.findViewById(R.id.tvAnswer);
				holder.tvScore = (TextView) convertView
						.findViewById(R.id.tvScore);
				holder.imgOptionId = (ImageView) convertView
						.findViewById(R.id.imgOptionId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 根据position获取数据
			HomeWorkBean homeWorkBean = (HomeWorkBean) getItem(position);
			holder.tvTitle.setText(homeWorkBean.getTitle());
			holder.tvAnswer.setText("答：" + homeWorkBean.getAdescribe());
			holder.tvScore.setText(homeWorkBean.getFullscore() + "分");
			// Only positions 0 to 9 get a numbered icon. Later rows show no icon.
			switch (position) {
			case 0:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_01);
				break;
			case 1:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_02);
				break;
			case 2:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_03);
				break;
			case 3:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_04);
				break;
			case 4:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_05);
				break;

			case 5:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_06);
				break;
			case 6:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_07);
				break;
			case 7:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_08);
				break;
			case 8:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_09);
				break;
			case 9:
				holder.imgOptionId
						.setImageResource(R.drawable.check_model_img_10);
				break;
			default:
				// Clearing is needed because a recycled row can still show the numbered icon from
				// an earlier position.
				holder.imgOptionId.setImageDrawable(null);
				break;
			}

			return convertView;

		}

		class ViewHolder {
			TextView tvTitle; // 标题
			TextView tvAnswer; // 答案
			TextView tvScore;
			ImageView imgOptionId;
		}
	}
}
