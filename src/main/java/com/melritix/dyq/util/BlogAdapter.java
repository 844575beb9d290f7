/*
 * Shows blog entries in a list, each row giving the type in brackets, the title rendered from
 * HTML, the time and two counters. Rows are inflated fresh on every getView call, and the
 * TextViews found in them are kept in adapter fields that the next call overwrites. The list is
 * shared with the caller through setList.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melritix.bean.WebBlog;
import com.melritix.dyq.R;

import java.util.List;

public class BlogAdapter extends BaseAdapter {
	private Context context;
	private List<WebBlog> bloglist;
	private LayoutInflater inflater;
	ViewHolder viewHolder;
	TextView txt_title,txt_type,txt_time,txt_liulan,txt_ping;

	public BlogAdapter(Context context,List<WebBlog> bloglist){
		this.context=context;
		this.bloglist=bloglist;
	}
	/**
	 * Replaces the list only; callers need to call notifyDataSetChanged.
	 */
	public void setList(List<WebBlog> bloglist) {
		this.bloglist = bloglist;
	}
	class ViewHolder {
		TextView txt_title,txt_type,txt_time,txt_liulan,txt_ping;
	}
	@Override
	public int getCount() {
		return bloglist.size();
	}

	@Override
	public Object getItem(int position) {
		return bloglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater=LayoutInflater.from(context);
		viewHolder=new ViewHolder();
		convertView=inflater.inflate(R.layout.blog_index_list, null);
		txt_type=(TextView) convertView.findViewById(R.id.blog_type);
		txt_title=(TextView) convertView.findViewById(R.id.blog_title);
		txt_time=(TextView) convertView.findViewById(R.id.blog_time);
		txt_ping=(TextView) convertView.findViewById(R.id.blog_ping);
		txt_liulan=(TextView) convertView.findViewById(R.id.blog_liulan);
	    convertView.setTag(viewHolder);  
	    // With an empty list the freshly inflated row is returned unfilled.
	    if(bloglist.size()>0){
	    	txt_type.setText("["+bloglist.get(position).getType()+"]");
	    	// Html.fromHtml turns markup in the title into styled text.
	    	txt_title.setText(Html.fromHtml(bloglist.get(position).getTitle()));
	    	txt_time.setText(bloglist.get(position).getTime());
	    	txt_ping.setText("(评论"+bloglist.get(position).getLiusize()+")");
	    	txt_liulan.setText("(浏览"+bloglist.get(position).getPingsize()+")");
	    }
		return convertView;
	}

}
