/*
 * Lets the user pick a grade and a class, lists that class's students in a grid, and opens one
 * student's boarding records on tap. initData loads the grade and class tables for the logged-in
 * user's school on a worker thread, then builds both spinner adapters on the UI thread. The
 * spinner listeners read those tables and call getData once both a grade id and a class id are
 * known. getData fetches the students off the UI thread and swaps in a new TextAdapter over the
 * name and id arrays.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SchoolBusRecordsSearchAvtivity extends Activity {
	private Spinner nj;
	private Spinner bj;
	private ArrayAdapter<String> njAdapter;
	private ArrayAdapter<String> bjAdapter;
	private String njID;
	private String bjID;
	/**
	 * Keyed by grade name, and classID by grade id together with class name, so grades may share
	 * class names.
	 */
	private HashMap<String, List<String>> GradeClassInfoMap = new HashMap<String, List<String>>();
	private List<String> gradeList = new ArrayList<String>();
	/**
	 * Grade name to grade id, filled in initData and read when a grade is picked.
	 */
	private HashMap<String, String> gradeID = new HashMap<String, String>();
	private HashMap<String, String> classID = new HashMap<String, String>();

	private SysVars sysVars;

	private GridView gridView;
	/**
	 * Parallel arrays of student names and ids from the last fetch; each TextAdapter keeps the
	 * arrays that exist when it is built.
	 */
	private String[] name;
	private String[] id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_getting_records_search);

		sysVars = ((SysVars) getApplication());
		findView();
		// The listeners are attached before initData, but bjAdapter is only created once the
		// tables arrive.
		setListener();
		initData();
	}

	void findView() {
		gridView = (GridView) findViewById(R.id.gridview);
		nj = (Spinner) findViewById(R.id.nj);
		bj = (Spinner) findViewById(R.id.bj);
	}

	void setListener() {
		nj.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder entry added first in initData, so only later
				// positions are real grades.
				if (position != 0) {
					bjAdapter.clear();
					bjAdapter
							.setDropDownViewResource(android.R.layout.select_dialog_item);
					njID = gradeID.get(parent.getItemAtPosition(position));
					List<String> list = GradeClassInfoMap.get(parent
							.getItemAtPosition(position));
					for (Iterator<String> it = list.iterator(); it.hasNext();) {
						bjAdapter.add(it.next());
					}
					bjAdapter.notifyDataSetChanged();

					// Picking a grade preselects its first class, so the student fetch can run
					// without a separate class choice.
					bjID = classID.get(classKey(njID, bjAdapter.getItem(0)));
					bj.setSelection(0);
				} else {
					bjAdapter.clear();
					bjAdapter.add("班级");
					bjAdapter.notifyDataSetChanged();
					njID = null;
					bjID = null;
					gridView.setVisibility(View.GONE);
				}

				if (njID != null && bjID != null)
					getData();
				System.err.println("nj:" + njID + "@" + "bj:" + bjID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		bj.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the class up by grade id and class name. While njID is null, the guard
				// below skips the fetch whatever the lookup gives.
				bjID = classID.get(classKey(njID, parent.getItemAtPosition(position)));
				System.err.println("nj:" + njID + "@" + "bj:" + bjID);
				if (njID != null && bjID != null)
					getData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(SchoolBusRecordsSearchAvtivity.this,
						SchoolBusRecordsAvtivity.class);
				// Id 1 is the id TextAdapter gives every cell's TextView. The cell's tag holds the
				// student id and its text holds the name.
				TextView studentView = ((TextView)v.findViewById(1));
				intent.putExtra("id", studentView.getTag().toString());
				intent.putExtra("name", studentView.getText());
				System.err.println("id:"+studentView.getTag().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Each reply record holds grade name, comma-separated class names, grade id and
	 * comma-separated class ids. Class names and ids are paired by index, so each name needs an id
	 * at the same position. For example, "G1!@#A,B!@#g1!@#c1,c2" adds G1 to gradeList and maps
	 * "g1!@#A" to c1 and "g1!@#B" to c2. If no records arrive, the spinners get no adapters.
	 */
	void initData() {
		new Thread(new Runnable() {
			public void run() {

				try {
					String result = WebService.getGradeClassInfoList(sysVars.loginUser
							.getSchoolID());
					System.err.println(result);
					if (result != "" && result.contains("$")) {
						String[] temp = result.split("\\$\\%\\^");

						for (int i = 0; i < temp.length; i++) {
							String[] detial = temp[i].split("\\!\\@\\#");
							gradeList.add(detial[0]);
							gradeID.put(detial[0], detial[2]);

							String[] tempClass = detial[1].split(",");
							String[] tempClassID = detial[3].split(",");
							List<String> classList = new ArrayList<String>();
							for (int j = 0; j < tempClass.length; j++) {
								classList.add(tempClass[j]);
								classID.put(classKey(detial[2], tempClass[j]), tempClassID[j]);
							}
							GradeClassInfoMap.put(detial[0], classList);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The spinner adapters are created here, on the UI thread, only
								// after the tables are complete, so the listeners never read a
								// half-filled map.
								nj = (Spinner) findViewById(R.id.nj);
								bj = (Spinner) findViewById(R.id.bj);

								njAdapter = new ArrayAdapter<String>(
										SchoolBusRecordsSearchAvtivity.this,
										android.R.layout.simple_spinner_item);
								njAdapter.add("年级");
								for (Iterator<String> it = gradeList
										.iterator(); it.hasNext();)
									njAdapter.add(it.next());
								njAdapter
										.setDropDownViewResource(android.R.layout.select_dialog_item);
								nj.setAdapter(njAdapter);

								bjAdapter = new ArrayAdapter<String>(
										SchoolBusRecordsSearchAvtivity.this,
										android.R.layout.simple_spinner_item);
								bjAdapter.add("班级");
								bjAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
								bj.setAdapter(bjAdapter);
							}
						});

					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Reads njID and bjID when called. Each reply record holds a student id and a name. A reply
	 * with no records hides the grid, and so does any exception, via hideGrid.
	 */
	void getData() {
		new Thread(new Runnable() {
			public void run() {
				List<String> tempId = new ArrayList<String>();
				List<String> tempName = new ArrayList<String>();
				try {
					String result = WebService.getStudentInfoList(sysVars.loginUser
							.getSchoolID(), njID, bjID);
					System.err.println(result);
					if (result != "" && result.contains("$")) {
						String[] temp = result.split("\\$\\%\\^");

						for (int i = 0; i < temp.length; i++) {
							String[] detial = temp[i].split("\\!\\@\\#");
							tempId.add(detial[0]);
							tempName.add(detial[1]);
						}
						// The arrays are replaced rather than changed in place, and the new
						// TextAdapter below captures them. A grid that is still shown keeps its
						// old adapter's arrays until then.
						id = tempId.toArray(new String[tempId.size()]);
						name = tempName.toArray(new String[tempName.size()]);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								gridView.setAdapter(new TextAdapter(
										SchoolBusRecordsSearchAvtivity.this));
								gridView.setVisibility(View.VISIBLE);
							}
						});
					} else {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								gridView.setVisibility(View.GONE);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					hideGrid();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					hideGrid();
				} catch (Exception e) {
					e.printStackTrace();
					hideGrid();
				}
			}
		}).start();
	}

	/**
	 * Joins a grade id and a class name into one key with the same field separator the replies
	 * use. Class "A" of grade g1 is "g1!@#A".
	 */
	private static String classKey(String gradeId, Object className) {
		return gradeId + "!@#" + className;
	}

	/**
	 * Visibility may only be changed on the UI thread, so the catch blocks in getData post the
	 * change from the worker thread.
	 */
	private void hideGrid() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gridView.setVisibility(View.GONE);
			}
		});
	}

	public class TextAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Copied from the outer arrays when the adapter is built, so a later fetch does not change
		 * this adapter's rows.
		 */
		private String[] mThumbNames = name;
		private String[] mThumbIds = id;

		public TextAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The count comes from the id array; the name array from the same fetch has the same
			// length.
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a TextView for each student, tagged with the student's id
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = new TextView(mContext);
				// The click listener finds the cell's TextView by this id.
				textView.setId(1);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);

			} else {
				textView = (TextView) convertView;
			}
			// Text and tag are set on every call, because a recycled view still shows the student
			// of its previous position.
			textView.setText(mThumbNames[position]);
			textView.setTag(mThumbIds[position]);

			return textView;
		}
	}
}
