/*
 * Limits an EditText to a set number of characters: after each change it trims anything past the
 * limit with a toast, and otherwise reports the remaining count to the subclass's updateNum.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框字数限制：超过 maxNum 个字时截掉多出的部分并提示，每次变化后把还可以输入的字数交给 updateNum
 * 
 */
public abstract class EditTextWatcher implements TextWatcher {
	private Context mContext;
	private EditText mEditText;
	private int mMaxNum;

	public EditTextWatcher(Context context, EditText editText, int maxNum) {
		this.mContext = context;
		this.mEditText = editText;
		this.mMaxNum = maxNum;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > mMaxNum) {
			Toast.makeText(mContext, "最多只能输入" + mMaxNum + "个字",
					Toast.LENGTH_SHORT).show();
			// 删除多出的字，这会再次回调 afterTextChanged
			s.delete(mMaxNum, s.length());
			// Puts the cursor at the end of the trimmed text. Example: limit 140 and a paste makes
			// 145; five are cut, and the nested call then reports 0.
			mEditText.setSelection(s.length());
			return;
		}
		updateNum(mMaxNum - s.length());
	}

	/**
	 * 显示还可以输入的字数
	 * 
	 * @param num
	 */
	public abstract void updateNum(int num);
}
