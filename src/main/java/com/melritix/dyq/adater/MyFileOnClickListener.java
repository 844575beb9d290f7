/*
 * Click handler that opens a local file in an external app, using an Intent built by FileUtil from
 * the path and the extension taken from it.
 */
package com.melritix.dyq.adater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.melritix.dyq.util.FileUtil;

import java.io.File;

public class MyFileOnClickListener implements View.OnClickListener {
	private static final String TAG = "MyFileOnClickListener";

	String path;// 文件路径带文件名，包括文件后缀
	Context context;

	public MyFileOnClickListener(String path, Context context) {
		this.path = path;
		this.context = context;
	}

	// 实现匿名按钮响应的方法
	public void onClick(View v) {
		File file = new File(path);
		if (file.exists()) {
			try {
				// The extension is the text after the last dot, e.g. "/sdcard/a.doc" gives "doc";
				// with no dot, lastIndexOf returns -1, so the whole path is passed.
				context.startActivity(FileUtil.getFileIntent(path, path.substring(path.lastIndexOf(".") + 1)));
			} catch (Exception e) {
				// Any failure to start the activity, such as no app handling the type, shows this
				// dialog rather than crashing.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("对不起，您的手机目前没有可以打开该文件的应用，请下载相关的应用");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		} else {
			// A missing file only writes a log line; the user sees nothing.
			Log.e(TAG, "附件未下载");
		}
	}

}
