/*
 * Per-row view cache holding a score layout, five text views, a detail button and three layout
 * sections, so a list row's views are found once and then reused.
 */
package com.melritix.dyq.adater;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class MatchExamHolder {
	public LinearLayout lyScore;

	public TextView tvName;
	public TextView tvTTH;
	public TextView tvTotal;
	public TextView tvTotal2;
	public TextView tvPy;

	public Button detail;

	public LinearLayout btnLayout;
	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
}
