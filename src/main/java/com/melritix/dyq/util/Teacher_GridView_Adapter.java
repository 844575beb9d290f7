/*
 * Supplies a grid of drawable resource ids, each drawn as a square ImageView whose side is
 * screenWidth divided by columCount. initList(int[]) fills the id list either from the given array
 * or, when the preferences hold a list saved for the same logId and versionType, from XStream XML
 * in the default SharedPreferences. addItem and removeItem change the list, refresh the grid and
 * write the list back with logId and versionType, so a later initList(int[]) for that user and
 * version restores the edited order.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.melritix.dyq.R;

import java.util.ArrayList;
import java.util.List;

public class Teacher_GridView_Adapter extends BaseAdapter {
	private int screenWidth = 0;
	private int columCount = 1;

	private Context context;

	private int image[] = { R.drawable.xiaowang, R.drawable.banji,
			R.drawable.boke, R.drawable.chat, R.drawable.syllabus,
			R.drawable.kaoshi_, R.drawable.zuoye_, R.drawable.kejian,
			R.drawable.teacher_kaohe, R.drawable.leavebg, R.drawable.safe,
			R.drawable.xiaoche, R.drawable.techer_attentance,R.drawable.order,R.drawable.student_cards };

	private List<Integer> list;
	private SharedPreferences mPreferences;
	/**
	 * Preference keys for the list XML, the user it was saved for and the version type it was
	 * saved under.
	 */
	protected static final String DEAULT_LIST = "DEAULT_LIST";
	protected static final String DEAULT_LIST_USER = "DEAULT_LIST_USER";
	protected static final String CURRENT_TEACHER = "CURRENT_TEACHER";
	protected static final String DEAULT_LIST_VERSION_TYPE = "DEAULT_LIST_VERSION_TYPE";
	private static final String TAG = "Teacher_GridView_Adapter";
	private String logId;
	private int versionType;

	/**
	 * The constructor leaves the list exactly as initList(String) sets it, and getCount() is
	 * logged right after, so that overload must assign the list first.
	 */
	public Teacher_GridView_Adapter(Context context, int screenWidth,
			int columCount, int mVersionType, String logId, String mUserType) {
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		this.context = context;
		this.screenWidth = screenWidth;
		this.columCount = columCount;
		this.versionType = mVersionType;
		this.logId = logId;
		Log.e(TAG, "mVersionType="+mVersionType);
		initList(mUserType);
		Log.e(TAG, "size=" + getCount());
	
	}

	private void initList(String mUserType) {
	}

	/**
	 * Fills the list only while it is null, so a second call keeps the current list and its edits.
	 */
	void initList(int imgs[]) {
		if (null == list) {
			// First use means the stored user differs from logId or the stored version type
			// differs from versionType; only a match on both loads the saved list.
			if (isFirst()) {
				list = new ArrayList<Integer>();
				for (int i : imgs) {
					list.add(i);
				}
			} else {
				// saveToLocal writes the XML, user and version in one commit, so a matching user
				// and version mean this key was written too.
				String result = mPreferences.getString(DEAULT_LIST, null);
				list = (ArrayList<Integer>) mXStream.fromXML(result);

			}
		}

	}

	/**
	 * Field initializers run before the constructor body, so this is ready for initList even
	 * though it is declared further down.
	 */
	private XStream mXStream = new XStream(new DomDriver());

	public boolean isFirst() {
		// If logId is null, equals returns false, so this returns true and the saved list is never
		// restored.
		return !(mPreferences.getString(DEAULT_LIST_USER, "").equals(logId))
				||!(mPreferences.getInt(DEAULT_LIST_VERSION_TYPE, -1)==(versionType));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView img = new ImageView(context);
		// Integer division, for example 1080 / 4 gives 270-pixel squares.
		img.setLayoutParams(new AbsListView.LayoutParams(screenWidth / columCount,
				screenWidth / columCount));
		img.setPadding(8, 8, 8, 8);
		img.setImageResource(list.get(position));
		// The tag keeps the resource id, so it can be read back from the view.
		img.setTag(list.get(position));

		return img;
	}

	// 在末尾添加新的数据
	public void addItem(Integer resId) {
		list.add(resId);
		notifyDataSetChanged();
		saveToLocal();
	}

	/**
	 * 删除相应位置的数据，位置超出数据范围会越界
	 * */
	public void removeItem(int position) {
		// On a List<Integer>, an int argument selects remove(int index), so this removes by
		// position, not by resource id.
		list.remove(position);
		notifyDataSetChanged();
		saveToLocal();

	}

	private void saveToLocal() {
		SharedPreferences.Editor editor = mPreferences.edit();

		String xml = mXStream.toXML(list);
		editor.putString(DEAULT_LIST, xml);
		editor.putString(DEAULT_LIST_USER, logId);
		editor.putInt(DEAULT_LIST_VERSION_TYPE, versionType);
		// commit writes synchronously, storing all three keys together.
		editor.commit();
		
	}

}
