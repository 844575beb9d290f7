/*
 * Shows a dialog with a date picker and a time picker and writes the chosen moment into an
 * EditText. Each public entry point first sets sdf to its own format. showDialog then inflates the
 * pickers, seeds them from initDateTime or the current time, shows the dialog and refreshes its
 * title. The instance listens to both pickers: every change goes through onDateChanged, which
 * rebuilds the moment from both pickers, stores the text in dateTime and shows it as the title.
 * The positive button writes dateTime to the field; the second entry point first enforces a
 * minimum of one day ahead. A second dialog from the same instance overwrites the fields the first
 * one reads.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框：选好后写入输入框
 * 
 */
public class DateTimePickDialogUtil implements OnDateChangedListener,
		OnTimeChangedListener {
	/**
	 * 请假时间的格式
	 */
	private static final String FORMAT = "yyyy/MM/dd HH:mm";
	/**
	 * 作业提交时间的格式
	 */
	private static final String FORMAT_OTHER = "yyyy-MM-dd HH:mm";
	/**
	 * 作业提交时间至少比当前晚一天
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;
	private String initDateTime;
	private Activity activity;
	/**
	 * Set by the entry point before showDialog, because init parses with it and onDateChanged
	 * formats with it.
	 */
	private SimpleDateFormat sdf;

	/**
	 * @param activity
	 * @param initDateTime
	 *            初始时间，格式与写入输入框的格式相同；为空或无法解析时取当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出日期时间选择框，写入 "yyyy/MM/dd HH:mm"
	 * 
	 * @param inputDate
	 * @return
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		sdf = new SimpleDateFormat(FORMAT);
		return showDialog(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				inputDate.setText(dateTime);
			}
		});
	}

	/**
	 * 弹出日期时间选择框，写入 "yyyy-MM-dd HH:mm"。选择的时间不足一天后时提示并改为一天后
	 * 
	 * @param inputDate
	 * @param context
	 *            用于提示
	 * @return
	 */
	public AlertDialog dateTimePicKDialogOther(final EditText inputDate,
			final Context context) {
		sdf = new SimpleDateFormat(FORMAT_OTHER);
		return showDialog(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The minimum is measured when the button is pressed. For example, at 10:30, a
				// choice of 10:00 tomorrow is less than now plus 24 hours, so the field gets 10:30
				// tomorrow instead.
				long minTime = System.currentTimeMillis() + ONE_DAY;
				if (getCalendar().getTimeInMillis() < minTime) {
					Toast.makeText(context, "需提前1天发布", Toast.LENGTH_LONG)
							.show();
					inputDate.setText(sdf.format(new Date(minTime)));
				} else {
					inputDate.setText(dateTime);
				}
			}
		});
	}

	private AlertDialog showDialog(DialogInterface.OnClickListener setListener) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(
				R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// The time listener is attached only after init, so the setCurrentHour and
		// setCurrentMinute calls there do not reach onDateChanged before ad is assigned.
		init();
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);

		ad = new AlertDialog.Builder(activity).setTitle(dateTime)
				.setView(dateTimeLayout).setPositiveButton("设置", setListener)
				.setNegativeButton("取消", null).show();
		// Once the dialog exists, this syncs dateTime and the title with the pickers; the
		// arguments are ignored.
		onDateChanged(null, 0, 0, 0);
		return ad;
	}

	/**
	 * 用初始时间设置两个选择器
	 */
	private void init() {
		Calendar calendar = Calendar.getInstance();
		// A null or empty value keeps the current time, and so does a value that fails to parse,
		// because the calendar is left unchanged.
		if (initDateTime != null && !"".equals(initDateTime)) {
			try {
				calendar.setTime(sdf.parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		dateTime = sdf.format(calendar.getTime());
	}

	private Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are zeroed, so the moment depends only on the picked minute.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// This only forwards the change; onDateChanged reads both pickers, so the dummy arguments
		// do no harm.
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * 选择改变时更新 dateTime 和对话框标题
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		dateTime = sdf.format(getCalendar().getTime());
		ad.setTitle(dateTime);
	}
}
