/*
 * Feeds the blog comment lists with one blog_bottom_list row per comment: who wrote it, the
 * comment text (HTML) and its time. The sibling BlogAdapter does the same for posts.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.WebBlog_Ping;
import com.melritix.dyq.R;

import java.util.List;

public class PingAdapter extends BaseAdapter {
	private Context context;
	private List<WebBlog_Ping> pinglist;

	public PingAdapter(Context context, List<WebBlog_Ping> pinglist) {
		this.context = context;
		this.pinglist = pinglist;
	}

	public void setList(List<WebBlog_Ping> pinglist) {
		this.pinglist = pinglist;
	}

	class ViewHolder {
		TextView txt_name, txt_title, txt_time;
	}

	@Override
	public int getCount() {
		return pinglist.size();
	}

	@Override
	public Object getItem(int position) {
		return pinglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blog_bottom_list, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.blog_bottom_username);
			viewHolder.txt_title = (TextView) convertView.findViewById(R.id.blog_bottom_pingtitle);
			viewHolder.txt_time = (TextView) convertView.findViewById(R.id.blog_bottom_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WebBlog_Ping ping = pinglist.get(position);
		viewHolder.txt_name.setText(ping.getPname());
		viewHolder.txt_title.setText(Html.fromHtml(ping.getPtitle()));
		viewHolder.txt_time.setText(ping.getPtime());
		return convertView;
	}

}
