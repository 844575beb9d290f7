/*
 * Holds one exam row's title, course, date and checkbox views for reuse.
 */
package com.melritix.dyq.adater;

import android.widget.CheckBox;
import android.widget.TextView;

class MatchExamDialogHolder {

	public TextView tvTitle;
	public TextView tvCourse;
	public TextView tvDate;

	public CheckBox cbCheck;
}
