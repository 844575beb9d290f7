/*
 * Shows a popup list of strings and reports which row was tapped. The constructor inflates the
 * layout and connects a ListView to an anonymous CCTAbstractSpinerAdapter, with this window as the
 * click listener. Callers fill the list through refreshData and register a listener through
 * setItemListener. A tap closes the window first and then passes the row position to the listener,
 * if one is set.
 */
package com.melritix.dyq;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉单：在按钮下方弹出文字列表，选中一行后关闭并把位置交给监听器
 * 
 */
public class CCTSpinerPopWindow extends PopupWindow implements
		OnItemClickListener {
	private Context mContext;
	private ListView mListView;
	private CCTAbstractSpinerAdapter<String> mAdapter;
	private CCTAbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public CCTSpinerPopWindow(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(
			CCTAbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.cct_spiner_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 可获得焦点并设置背景，点击窗口外或返回键时关闭
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new CCTAbstractSpinerAdapter<String>(mContext) {
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设置列表内容
	 * 
	 * @param list
	 * @param selIndex
	 *            显示为选中的行
	 */
	public void refreshData(List<String> list, int selIndex) {
		// A null list or a selIndex of -1 leaves the previous rows in place; every other call
		// replaces them through the adapter.
		if (list != null && selIndex != -1) {
			mAdapter.refreshData(list, selIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is already dismissed when the listener's onItemClick runs.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
