/*
 * Shows a class's blog posts in a pull-to-refresh list, twenty at a time. getclassBlog loads the
 * raw response on a worker thread, either from the SharedPreferences cache keyed by
 * sysVars.webClassID or from WebService when the cached string is empty, and parses it into
 * classBlogBeansList. ClassBlogRefresh then copies one page slice into classBlog, the adapter's
 * backing list, on the UI thread. A head pull forces a network load from page 0. A foot pull only
 * advances pageIndex and appends the next slice of posts already parsed. Tapping a post opens
 * WebClassThreeDetailActivity with that post.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ClassBlog;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

public class WebClassThreeActivity extends Activity {
	protected static final String TAG = "WebClassThreeActivity";
	/**
	 * Posts currently shown; the adapter holds this same list, so it is cleared and appended in
	 * place rather than replaced.
	 */
	List<ClassBlog> classBlog=new ArrayList<ClassBlog>();
	/**
	 * Every post parsed from the last response; pages are sliced out of it without another
	 * request.
	 */
	List<ClassBlog> classBlogBeansList=new ArrayList<ClassBlog>();
	ClassBlogAdapter classBlogAdapter;
	PullToRefreshListView_Both classBlogListView;
	int pageSzie=20;
	/**
	 * Zero-based page shown last; reset to 0 by a head pull and incremented by a foot pull.
	 */
	int pageIndex=0;
	/**
	 * Raw response read from the cache; an empty value makes getclassBlog call the web service
	 * instead.
	 */
	String classBlog_list_responseStr;
	SharedPreferences classBlogpreferences;//本地缓存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_class_three);
		sysVars=(SysVars)getApplication();
		classBlogListView=(PullToRefreshListView_Both) findViewById(R.id.classblog_list);
		classBlogpreferences=getSharedPreferences("homeworkValue", MODE_PRIVATE);
		// The cache key includes the class ID, so each class keeps its own cached list.
		classBlog_list_responseStr=classBlogpreferences.getString("classblog_list_response_"+sysVars.webClassID, "");
		// The first load runs before the refresh listeners are attached, so it is not started by a
		// pull.
		getclassBlog();
		classBlogListView.setOnRefreshListener(new HeadListViewRefresh(),new FootListViewRefresh());
		blogItemListener=new BlogItemListener();
		classBlogListView.setOnItemClickListener(blogItemListener);
	}

	SysVars sysVars;
	private ProgressDialog myDialog;
	/**
	 * Runs on a new thread, so any UI work must go through runOnUiThread, as ClassBlogRefresh and
	 * the catch block do.
	 */
	void getclassBlog(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String result="";
					System.out.println("========="+sysVars.webClassID);
					if(classBlog_list_responseStr.equals("")){
						// Always requests the first page of 20 records; paging beyond that is done
						// locally in ClassBlogRefresh.
						result=WebService.getClassBlogInfo(sysVars.webClassID, 20, 1);
					}else{
						Log.e(TAG, "-----------------local----------------");
						result=classBlog_list_responseStr;
					}
					Log.e(TAG, "result="+result);
					classBlogBeansList.clear();
					// An empty result returned by the service is neither cached nor parsed; it
					// shows the no-data notice and still ends the refresh.
					if(!"".equals(result)){
						// The response is written back even when it came from the cache, so the
						// stored value is always the last one parsed.
						SharedPreferences.Editor editor=classBlogpreferences.edit();
						editor.putString("classblog_list_response_"+sysVars.webClassID, result);
						editor.commit();
//						每条记录布局
						String[] JobRecord=getResources().getStringArray(R.array.JobRecord);
						JobRecord=result.split("\\$\\%\\^");
						//解析每条记录中的字段
						for(int i=0;i<JobRecord.length;i++){
							String[] JobField=getResources().getStringArray(R.array.JobField);
							// Each record must have at least five fields; a shorter one throws,
							// and the catch block ends the refresh without showing any toast.
							JobField=JobRecord[i].split("\\!\\@\\#");
							ClassBlog e=new ClassBlog();
							e.setId(JobField[0]);
							e.setC_name(JobField[1]);
							e.setC_title(JobField[2]);
							e.setC_time(JobField[3]);
							e.setC_context(JobField[4]);
							classBlogBeansList.add(e);
						}
						// Passes true so the displayed list is rebuilt from the current pageIndex
						// rather than appended to.
						ClassBlogRefresh(true);
					}else{
						ClassBlogRefresh(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the refresh indicator and dialog are cleared and item clicks
					// re-enabled, while the displayed list is left as it was.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							classBlogListView.onRefreshComplete();
							if(myDialog!=null)myDialog.dismiss();
							classBlogListView.setOnItemClickListener(blogItemListener);
						}
					});
				}
			}
		}).start();
	}
	/**
	 * isClear true rebuilds classBlog from scratch; false appends the page at pageIndex, as a foot
	 * pull does.
	 */
	void ClassBlogRefresh(final boolean isClear){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(classBlogBeansList.size()==0){
					Toast.makeText(WebClassThreeActivity.this, "博文无数据", Toast.LENGTH_LONG).show();
				}else if(pageIndex>4||(pageSzie*(pageIndex+1))>classBlogBeansList.size()){
					Toast.makeText(WebClassThreeActivity.this, "已显示全部数据", Toast.LENGTH_LONG).show();
				}
				if(isClear)classBlog.clear();
				// Copies indices from 20*pageIndex up to but not including 20*(pageIndex+1),
				// stopping early at the end of the parsed list.
				for(int i=pageSzie*pageIndex;i<classBlogBeansList.size()&&i<(pageSzie*(pageIndex+1));i++){
					classBlog.add(classBlogBeansList.get(i));
				}
				// The adapter is created once and bound to classBlog; later refreshes only notify
				// it.
				if(classBlogAdapter==null){
					classBlogAdapter=new ClassBlogAdapter(WebClassThreeActivity.this, classBlog);
					classBlogListView.setAdapter(classBlogAdapter);
				}
				classBlogAdapter.notifyDataSetChanged();
				classBlogListView.onRefreshComplete();
				if(myDialog!=null)myDialog.dismiss();
				// Restores item clicks, which a head pull turns off while it loads.
				classBlogListView.setOnItemClickListener(blogItemListener);
			}
		});
		
	}
	class ClassBlogAdapter extends BaseAdapter{
		private Context context;
		private List<ClassBlog> classlist;
		private LayoutInflater inflater;//布局装载器对象
		ViewHolder viewHolder;     //使用自定义组件ViewHolder
		public ClassBlogAdapter(Context context,List<ClassBlog> classlist) {
			super();
			this.context = context;
			this.classlist = classlist;
		}
		@Override
		public int getCount() {
			return classlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Each call allocates a new ViewHolder, but a recycled view takes its holder from the
			// tag.
			inflater = LayoutInflater.from(context);      
			viewHolder = new ViewHolder();
			if(convertView == null){
				convertView=inflater.inflate(R.layout.web_class_list, null);
				viewHolder.txt_ctitle=(TextView) convertView.findViewById(R.id.class_title);
				viewHolder.txt_cname=(TextView) convertView.findViewById(R.id.class_username);
				viewHolder.txt_ctime=(TextView) convertView.findViewById(R.id.class_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			if(classlist.size()>0){
				// The view found as class_title shows the name and class_username shows the title
				// in 《》 brackets.
				viewHolder.txt_ctitle.setText(classlist.get(position).getC_name());
				viewHolder.txt_cname.setText(Html.fromHtml("《"+classlist.get(position).getC_title()+"》"));
				String timep=classlist.get(position).getC_time();
				// Keeps the four characters before the first '/' through the two after the last
				// '/'; for a time whose slashes are at indexes 4 and 7 this gives characters 0 to
				// 9.
				viewHolder.txt_ctime.setText(timep.substring(timep.indexOf("/")-4,timep.lastIndexOf("/")+3));
			}
			
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView txt_ctitle,txt_cname,txt_ctime;
	}
	BlogItemListener blogItemListener;
	class BlogItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions appear to be offset by one for the list header, hence position-1 below;
			// position 0 is the header and is ignored.
			if(position>=1&&classBlog.size()>=position){
				ClassBlog weBlog=classBlog.get(position-1);
				// Passed as a Serializable extra under "blogbean", which
				// WebClassThreeDetailActivity reads back.
				startActivity(new Intent(WebClassThreeActivity.this, WebClassThreeDetailActivity.class).putExtra("blogbean", weBlog));
			}
		}
		
	}
	class HeadListViewRefresh implements PullToRefreshListView_Both.OnRefreshListener{

		@Override
		public void onRefresh() {
			// The dialog is dismissed by ClassBlogRefresh or the catch block in getclassBlog once
			// the load ends.
			myDialog = ProgressDialog.show(WebClassThreeActivity.this, "", "数据加载中...",true,true);
			// Item clicks are turned off during the load, while classBlog is about to be cleared.
			classBlogListView.setOnItemClickListener(null);
			pageIndex=0;
			// Emptying the cached string makes getclassBlog fetch from the network instead of
			// reusing the cache.
			classBlog_list_responseStr="";
			getclassBlog();
		}
		
	}
	class FootListViewRefresh implements PullToRefreshListView_Both.OnRefreshListener{

		@Override
		public void onRefresh() {
			// No request is made; the next slice of the posts already parsed is appended, and
			// ClassBlogRefresh reports when none are left.
			pageIndex++;
			ClassBlogRefresh(false);		
		
		}
		
	}
}
