/*
 * Shows the classes passed in by the calling screen as a checkbox list and returns the names the
 * user ticked. onCreate reads the comma-separated preselected names and the ChoiceClass list from
 * the intent, and seeds classnames with the preselected names that match a class value. The row
 * checkboxes add and remove names in classnames. The confirm button joins classnames into a comma
 * string in the result intent, while cancel returns RESULT_CANCELED with no data.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.melritix.bean.ChoiceClass;

import java.util.ArrayList;

public class HomeworkClassList extends Activity {
	private ListView list;
	private Button btnCancle;
	private Button btnConfirm;
	/**
	 * Read from the intent extra classList; the adapter counts and draws its rows from it, so the
	 * extra has to be present.
	 */
	private ArrayList<ChoiceClass> classList;
	private String[] mSelectClass;
	private String strSelectName;
	/**
	 * Names currently ticked, in the order they were added. onCreate seeds it and the row
	 * checkboxes edit it.
	 */
	private ArrayList<String> classnames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homework_class_choice_list);
		list = (ListView) findViewById(R.id.classlist);
		btnCancle = (Button) findViewById(R.id.buttonCancle);
		btnConfirm = (Button) findViewById(R.id.buttonConfirm);
		
		// 班级列表
		if (classList != null) {
			classList = null;
		}
		strSelectName = getIntent().getStringExtra("classnames");
		// An absent or empty string leaves mSelectClass null, so no row starts ticked.
		if (strSelectName != null && !"".equals(strSelectName)) {
			mSelectClass = strSelectName.split(",");
		}
		classList = (ArrayList<ChoiceClass>) getIntent().getSerializableExtra("classList");
		if (mSelectClass != null) {
			// Only preselected names that equal some class value are kept, once each. For example,
			// the extra A,B,Z with classes A and B yields [A, B].
			for (ChoiceClass c : classList) {
				for (String s : mSelectClass) {
					if (s.equals(c.getValue()) && !classnames.contains(s)) {
						classnames.add(s);
					}
				}
			}
		}
		list.setAdapter(new ClassListAdaptor());

		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String names = "";
				// Every name is followed by a comma, so [A, B] gives A,B, and no selection gives
				// an empty string. When the string comes back, split in onCreate drops the
				// trailing empty piece.
				for (String c:classnames) {
					names += c+",";
				}
				// setResult delivers this intent to whichever activity started this one for a
				// result.
				Intent data = new Intent(HomeworkClassList.this,ReleaseHomeworkActivity.class);
				data.putExtra("classnames", names);
				Log.e("classnames", names);
				HomeworkClassList.this.setResult(RESULT_OK, data);
				finish();
			}
		});

	}

	class ClassListAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.homework_class_list_item, null);
				holder.cbClassName = (CheckBox) convertView.findViewById(R.id.cbClassName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChoiceClass entity = classList.get(position);
			// The listener is set before setChecked so that it acts on this row's entity; setChecked
			// only mirrors classnames, which already holds the preselected names. Because classnames does not accept duplicates,
			// redrawing a row does not add its name twice.
			holder.cbClassName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Ticking adds the row's value only if it is not already there.
					if (isChecked == true) {
						if ((classnames != null) && (classnames.size() > 0)) {
							if (classnames.contains(entity.getValue()) == false) {
								classnames.add(entity.getValue());
							}
						} else {
							classnames.add(entity.getValue());
						}
					} else {
						String sizeBefore = String.valueOf(classnames.size());
						// Unticking removes the row's value. Since the list holds each name at
						// most once, at most one entry is removed.
						for (int i = 0; i < classnames.size(); i++) {
							if (entity.getValue().equals(classnames.get(i))) {
								classnames.remove(i);
							}
						}
						String sizeAfter = String.valueOf(classnames.size());
					}
				}

			});
			holder.cbClassName.setText(entity.getValue());
			// The checked state always follows classnames, so a recycled row shows this row's state.
			holder.cbClassName.setChecked(classnames.contains(entity.getValue()));
			return convertView;
		}

		class ViewHolder {
			CheckBox cbClassName;
		}

	}

}
