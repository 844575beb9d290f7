/*
 * Field bundle for one row: image, name, price, progress bar, check mark.
 */
package com.melritix.dyq.adater;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class Holder {
	public ImageView ivImg;

	public TextView tvName;

	public TextView tvPrice;
	
	public ProgressBar progressBar;
	
	public ImageView ivIsCheck;
}
