/*
 * Shows one indeterminate progress dialog at a time through a static reference. Each show replaces
 * that reference, so cancelProgressDialog closes only the latest dialog, and only while it is
 * showing. The Back key dismisses the dialog, but touches outside it do not.
 */
package com.melritix.dyq.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private static ProgressDialog mProgressDialog;
	
	public static void showProgressDialog(Context context,String msg){
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
	public static void cancelProgressDialog(){
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog.cancel();
		}
	}
	public static ProgressDialog getProgressDialog(){
		return mProgressDialog;
	}
}
