/*
 * Shows a student's card-swipe records one week at a time. The first child entry of the logged-in
 * user gives the ID, name and avatar extension. A background thread then fetches one week from
 * WebService.getCardRecord and appends its rows to the shared list on the UI thread. The footer
 * "上一周" row loads the week before each time it is tapped, because getDate both returns a
 * Monday–Sunday range and moves the date field back seven days. While a load runs the footer has
 * no click listener, so only one request is in flight at a time.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**卡记录
 * 外层ListView用于装载几周的刷卡记录
 */
public class Card_Record_Select extends Activity {

	private ImageView stu_Image;
	private TextView stu_Name;
	private TextView stu_Status;
	private PullToRefreshListView card_RecordList;
	// 包装几周的刷卡记录
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	SysVars sysVars;
	Card_RecordAdapter card_RecordAdapter;
	String studentID;
	String studentName;
	String imageType;
	/**
	 * Anchor for the next week to fetch; getDate moves it back seven days on each call and a
	 * failed load moves it forward again.
	 */
	Date date;
	String[] dateStr;
	AlertDialog.Builder dialog;
	
	LinearLayout btnShowRecordContainer;// LIstview底端的View：显示更多
	TextView tvShowRecord;
	View.OnClickListener clickListener;// btnShowRecordContainer点击事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_record_select);
		
		sysVars = (SysVars) getApplication();

		String[] studentArr = null;
		String studentEntity = null;
		// Only the first child is used; an empty entry shows a dialog whose item, button and back
		// key all close the activity.
		if (sysVars.loginUser.getChildren_list().get(0).equals("")) {//当学生信息为空时
			dialog = new android.app.AlertDialog.Builder(this)
					.setTitle("请选择班级:").setItems(new String[] { "没有找到您的孩子的信息" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Card_Record_Select.this.finish();
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Card_Record_Select.this.finish();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								Card_Record_Select.this.finish();
							}
							return false;
						}
					});
			dialog.show();
			// 列表控件未初始化，不再继续
			return;
		} else {
			studentEntity = sysVars.loginUser.getChildren_list().get(0);
			// The entry is split on the "!@#" separator and needs at least five fields: index 0 is
			// the ID, 1 the name, and 4 ends in a file extension, e.g. "x/y.jpg" gives ".jpg";
			// with no dot, substring(-1) throws.
			studentArr = studentEntity.split("\\!\\@\\#");
			this.studentID = studentArr[0];
			this.studentName = studentArr[1];
			this.imageType = studentArr[4].substring(studentArr[4]
					.lastIndexOf("."));

			initView();
		}
		// Footer row built in code and added to the list before any adapter is set.
		btnShowRecordContainer = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		btnShowRecordContainer
				.setLayoutParams(params);
		btnShowRecordContainer.setGravity(Gravity.CENTER);
		btnShowRecordContainer.setPadding(5, 10, 5, 10);
		tvShowRecord = new TextView(this);
		tvShowRecord.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvShowRecord.setTextSize(20);
		tvShowRecord.setText("上一周");
		btnShowRecordContainer.addView(tvShowRecord);
		card_RecordList.addFooterView(btnShowRecordContainer);

		if (studentArr != null && !studentArr.equals("")) {
			setListener();
			date = new Date();// 系统当前时间
			// The first load covers the week holding today, and leaves date one week earlier for
			// the next tap.
			dateStr = getDate(date);// 返回String[begin，end]
			initData();
		}
	}

	void initView() {
		stu_Image = (ImageView) findViewById(R.id.card_record_topimage);
		stu_Name = (TextView) findViewById(R.id.card_record_name);
		stu_Status = (TextView) findViewById(R.id.card_record_status);
		card_RecordList = (PullToRefreshListView) findViewById(R.id.card_record_ModeList);

		stu_Name.setText(studentName);
		stu_Status.setText("离校");

		// Avatar is read from .TTS/ plus studentID plus the extension on external storage; if the
		// file can't be decoded, createFromPath gives null and the image is left empty.
		String SDCardPath = Environment.getExternalStorageDirectory() + "/";
		String ImgHeadFilePath = SDCardPath + ".TTS/" + studentID + imageType;
		System.out.println("-------path-------" + ImgHeadFilePath);
		stu_Image.setImageDrawable(Drawable.createFromPath(ImgHeadFilePath));
	}

	void setListener() {
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listener is removed until initData's UI callback puts it back, so repeated taps
				// can't start overlapping loads or skip weeks.
				btnShowRecordContainer.setOnClickListener(null);

				tvShowRecord.setText("加载中...");
				dateStr = getDate(date);
				initData();
			}
		};
		btnShowRecordContainer.setOnClickListener(clickListener);
	}

	/** 初始化数据 */
	void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
					String result = WebService.getCardRecord(studentID,
							dateStr[0], dateStr[1]);
					System.err.println(result);
					// Records only parse when the reply contains "$"; an empty or other reply
					// still reaches the UI step and just adds nothing. Each record is split on
					// "$%^", then on "!@#": field 0 equal to "2301" means 在校, any other value 离校,
					// and field 1 is the shown date.
					if (!result.equals("")) {
						if (result.contains("$")) {
							String[] temp = result.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								String[] detail = temp[i].split("\\!\\@\\#");
								HashMap<String, String> hashMap = new HashMap<String, String>();
								hashMap.put("status", detail[0].equals("2301") ? "在校"
										: "离校");
								hashMap.put("date", detail[1]);
								newList.add(hashMap);
							}
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Append, then rebuild the adapter over the same list; the header
							// status comes from the first row, which belongs to the first week
							// loaded.
							list.addAll(newList);
							card_RecordAdapter = new Card_RecordAdapter(
									Card_Record_Select.this, list);
							card_RecordList.setAdapter(card_RecordAdapter);
							if (list.size() > 0)
								stu_Status.setText(list.get(0).get("status"));
							tvShowRecord.setText("上一周");
							btnShowRecordContainer
									.setOnClickListener(clickListener);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Undo the seven-day step getDate made, so the next tap asks for the
							// same week again.
							date.setTime(date.getTime() + 7 * 24 * 60 * 60 * 1000);
							tvShowRecord.setText("上一周");
							btnShowRecordContainer
									.setOnClickListener(clickListener);
						}
					});
				}

			}
		}).start();
	}

	/**
	 * 获取begin，end2个日期
	 */
	String[] getDate(Date date) {
		Date begin = new Date();
		Date end = new Date();

		// getDay gives 0 for Sunday to 6 for Saturday; moving (7 - day) % 7 days forward reaches
		// the coming Sunday, or today on a Sunday. E.g. Wednesday (3) gives end = +4 days, a
		// Sunday, and begin = end minus 6 days, the Monday before. Time of day is kept but the
		// format drops it.
		int day = date.getDay();
		end.setTime((date.getTime() + ((7 - day) % 7) * 24 * 60 * 60 * 1000));
		begin.setTime(end.getTime() - 6 * 24 * 60 * 60 * 1000);

		// Mutates the caller's Date so the next call returns the week before.
		date.setTime(date.getTime() - 7 * 24 * 60 * 60 * 1000);
		System.err.println("begin:" + begin + ",end:" + end);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] dateStr = { sdf.format(begin), sdf.format(end) };
		return dateStr;
	}

	/** 刷卡记录列表的适配器 */
	class Card_RecordAdapter extends BaseAdapter {
		LayoutInflater layout;
		List<Map<String, String>> list;

		public Card_RecordAdapter(Context context,
				List<Map<String, String>> list) {
			layout = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflate once per recycled view and keep its text views in a ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layout
						.inflate(R.layout.card_record_list_item, null);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.date);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.status);

				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			// Even rows white, odd rows light blue, set on every bind because views are reused.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#ffffffff"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffeaf6fd"));
			}
			viewHolder.tvDate.setText(list.get(position).get("date"));
			viewHolder.tvStatus.setText(list.get(position).get("status"));
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tvStatus;
		public TextView tvDate;
	}
}
