/*
 * Shows which students of one class have submitted one homework task, with totals. onCreate reads
 * the class and task ids from the launching intent, wires the views and starts a background thread
 * that calls a web service. That thread reports back through a Handler bound to the main thread
 * with SUCCESS, FAIL or NO_DATA, and handleMessage stores the rows and updates the counters.
 * allList keeps every loaded row, while list holds the filtered rows shown by the adapter; search
 * rebuilds list from allList using the typed name and the chosen submission filter.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.dyq.adater.HomeworkStatusAdapter;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkStatusActivity extends Activity implements Handler.Callback
{
	final String TAG = "HomeworkStatusActivity";
	/**
	 * Values carried in Message.what from the loader thread to handleMessage.
	 */
	final int SUCCESS =1;
	final int FAIL =2;
	final int NO_DATA =3;
	Handler handler;
	EditText searchKey;
	TextView searchType;
	ImageButton search;
	PullToRefreshListView answerListView;
	HomeworkStatusAdapter adapter;
	/**
	 * The adapter is given this very instance, so search and handleMessage clear and refill it in
	 * place before calling notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> allList = new ArrayList<HashMap<String, String>>();
	private ImageButton btnBack;
	/**
	 * Filter index chosen in the dialog: 0 keeps every row, 1 only rows with a non-empty date, 2
	 * only rows with an empty date.
	 */
	int type;
	AlertDialog.Builder typeDialog;
	String classId;
	String taskId;
	/**
	 * Written on the loader thread before the SUCCESS message is sent, and read in handleMessage
	 * once that message arrives.
	 */
	private int studentcount;
	private int homeworkcount;
	private TextView tvTotal;
	private TextView tvSubmit;
	private TextView tvNotSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homework_status_list);
		// Created in onCreate on the main thread, so handleMessage runs there and may touch views.
		handler=new Handler(this);
		classId=getIntent().getStringExtra("classId");
		taskId=getIntent().getStringExtra("taskId");
		initView();
		// initView runs first so every view and the filter state exist before any result message
		// is handled.
		getStudentsHomeWorkByClassID();
	}
	
	
	void initView()
	{
		answerListView = (PullToRefreshListView) this
				.findViewById(R.id.answer_list);
		searchKey=(EditText)findViewById(R.id.search_key);
		searchType=(TextView)findViewById(R.id.search__type);
		search=(ImageButton)findViewById(R.id.search);
		btnBack=(ImageButton)findViewById(R.id.Back_button);
		tvTotal=(TextView)findViewById(R.id.tvTotal);
		tvSubmit=(TextView)findViewById(R.id.tvSubmit);
		tvNotSubmit=(TextView)findViewById(R.id.tvNotSubmit);
		initDialog();
		setListener();
	}
	void setListener()
	{
		searchType.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			// Outside touches are ignored, so the dialog closes only on picking an item or
			// pressing back.
			AlertDialog	dialog=typeDialog.show();
			dialog.setCanceledOnTouchOutside(false);
			}
		});
		search.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				search();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				HomeworkStatusActivity.this.finish();
			}
		});
	
	}
	void initDialog()
	{

		// Label positions match the cases in search, and the chosen index is stored in the type
		// field.
		final String[] type ={"全部","已交","未交"};
		searchType.setText(type[0]);

		this.type=0;
		typeDialog = new AlertDialog.Builder(HomeworkStatusActivity.this)
				.setTitle("请选择类型:").setItems(type,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								searchType.setText(type[which]);
								HomeworkStatusActivity.this.type=which;
				    search();
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
					dialog.dismiss();

				// Returning false lets the dialog's own key handling run as well.
				return false;
			}

		});
	}
	/**
	 * Matching is a case-sensitive substring test on the name, so an empty search key matches
	 * every row. For example, the key "Li" with type 2 keeps rows whose name contains "Li" and
	 * whose date is "".
	 */
	void search()
	{
		list.clear();
		switch(type)
		{
		case 0:
			for(int counter=0;counter<allList.size();counter++)
			{
				if(allList.get(counter).get("name").contains(searchKey.getText().toString()))
				{
					list.add(allList.get(counter));
				}
		    }
		break;
		case 1:
			for(int counter=0;counter<allList.size();counter++)
			{
				if(allList.get(counter).get("name").contains(searchKey.getText().toString())&&!allList.get(counter).get("date").equals(""))
				{
					list.add(allList.get(counter));
				}
		    }
		break;
		case 2:
			for(int counter=0;counter<allList.size();counter++)
			{
				if(allList.get(counter).get("name").contains(searchKey.getText().toString())&&allList.get(counter).get("date").equals(""))
				{
					list.add(allList.get(counter));
				}
		    }
		break;
		}
		// The adapter is created here or in handleMessage, whichever runs first, and then reused.
		if(adapter==null)
		{
			adapter=new HomeworkStatusAdapter(this, list, handler);
			answerListView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	void getStudentsHomeWorkByClassID()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String result;
					Map<String, Object> map = new HashMap<String, Object>();
					// Both extras must be numeric strings. A null or non-numeric value throws, and the
					// catch below logs it and sends FAIL to the handler.
					map.put("classId", Integer.parseInt(classId));
					map.put("taskID", Integer.parseInt(taskId));
					// Asks for the first page only, with a page size of 100, and studentID 0.
					map.put("studentID", 0);
					map.put("pageSize", 100);
					map.put("pageIndex", 0);
					result = WebServiceJava.getAllResponse(map,
							"getStudentsHomeWorkByClassID");
					System.out.println(result);
					JSONObject jsonObject=new JSONObject(result);
					// A Status of 1 is reported as no data, without reading the other fields.
					if(jsonObject.getInt("Status")==1)
					{
						handler.sendEmptyMessage(NO_DATA);
					}else
					if (!result.equals(""))
					{
						studentcount=jsonObject.getInt("studentcount");
						homeworkcount=jsonObject.getInt("homeworkcount");
						// Rows are built in a fresh list on this thread and passed by message, so
						// allList is changed only on the main thread.
						ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>();
						JSONArray jsonArray = jsonObject.getJSONArray("studentsHomeWork");
						int lenth = jsonArray.length();
						JSONObject obj;
						Log.e(TAG, "lenth="+lenth);
						for (int i = 0; i < lenth; i++)
						{
							obj = jsonArray.getJSONObject(i);
							HashMap<String, String> tempMap = new HashMap<String, String>();
							tempMap.put("id", obj.getString("StudentID"));
							tempMap.put("name",obj.getString("myName"));
							tempMap.put("url", obj.getString("Answer"));
							// An empty DateSubmit is what the submitted and not-submitted filters
							// test.
							tempMap.put("date", obj.getString("DateSubmit"));
							loaded.add(tempMap);
						}
						Message message =new Message();
						message.what=SUCCESS;
						message.obj=loaded;
						handler.sendMessage(message);
					}else
					{
						handler.sendEmptyMessage(NO_DATA);
					}

					Log.e(TAG, "result="+result);
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any exception in the request or parsing ends here and shows the failure
					// toast.
					handler.sendEmptyMessage(FAIL);
				}
			}
		}).start();
	}
	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case SUCCESS:
			if (allList != null)
			{
				// Earlier rows are replaced, and the visible list is reset to all rows, with no
				// filter applied.
				allList.clear();
				allList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				list.clear();
				for (int counter = 0; counter < allList.size(); counter++)
					list.add(allList.get(counter));
			}
			if (adapter == null)
			{
				adapter = new HomeworkStatusAdapter(HomeworkStatusActivity.this,
						list, handler);
				answerListView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
			// The counts are appended to the labels' current text. With studentcount 40 and
			// homeworkcount 32, the not-submitted label gains "8人".
			tvTotal.setText(tvTotal.getText().toString()+studentcount+"人");
			tvSubmit.setText(tvSubmit.getText().toString()+homeworkcount+"人");
			tvNotSubmit.setText(tvNotSubmit.getText().toString()+(studentcount-homeworkcount)+"人");
			break;
		case FAIL:
			Toast.makeText(this, "加载数据失败，请重试", Toast.LENGTH_LONG).show();
			break;
		case NO_DATA:
			Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
