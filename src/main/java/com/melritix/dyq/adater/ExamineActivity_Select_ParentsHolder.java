/*
 * Keeps the four text views of one parent exam row for reuse.
 */
package com.melritix.dyq.adater;

import android.widget.TextView;

class ExamineActivity_Select_ParentsHolder {
	public TextView tvName,tvCourse,tvType,tvScore;
}
