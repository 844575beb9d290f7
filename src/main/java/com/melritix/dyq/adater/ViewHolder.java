/*
 * Caches four text views of one list row (teacher, start, end and tvBc) for reuse.
 */
package com.melritix.dyq.adater;

import android.widget.TextView;

class ViewHolder {
	public TextView tvTeacher;
	public TextView tvStart;
	public TextView tvEnd;
	public TextView tvBc;
}
