/*
 * Shows group members as avatar-and-nickname cells, followed by one extra cell for adding members.
 * For a member, getView builds a local avatar path from the configured head-image directory, the
 * member's friend ID and the file type taken from the head-image URL. If no file exists there, it
 * asks AsyncImageLoader to download the image and calls notifyDataSetChanged when it arrives, so
 * the cell is rebound from disk. The add cell opens FlockCreateAcivity with the group ID and name,
 * marked as an add of type "group".
 */
package com.melritix.dyq.adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.dyq.FlockCreateAcivity;
import com.melritix.dyq.R;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class GroupInfoAdapter extends BaseAdapter{
	 Context context;
	 ArrayList<UserMessage> list;
	 LayoutInflater inflater;
	 AsyncImageLoader mAsyncImageLoader;
	 String groupId,groupName;
	 public GroupInfoAdapter(Context context,ArrayList<UserMessage> list,String groupId,String groupName)
	 {
		 this.context  = context;
		 this.list = list;
		 inflater = LayoutInflater.from(context);
		 mAsyncImageLoader = new AsyncImageLoader(context);
		 this.groupId = groupId;
		 this.groupName = groupName;
	 }
	@Override
	public int getCount() {
		// the extra last item is the "add" button
		return list.size()+1;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		GroupInfoHolder holder = null;
		if(view == null)
		{
			holder = new GroupInfoHolder();
			view = inflater.inflate(R.layout.group_info_item, null);
			holder.icon = (ImageView)view.findViewById(R.id.icon);
			holder.name = (TextView)view.findViewById(R.id.name);
			view.setTag(holder);
		}else
		{
			holder = (GroupInfoHolder)view.getTag();
		}
		// The add cell sets the icon listener, and member cells clear it, so a recycled add cell
		// does not stay clickable.
		if(position == list.size())
		{
			holder.name.setText("新增");
			holder.icon.setImageResource(R.drawable.button_add);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,FlockCreateAcivity.class);
					intent.putExtra("isAdd", true);
					intent.putExtra("type", "group");
					intent.putExtra("groupId", groupId);
					intent.putExtra("groupName", groupName);
					context.startActivity(intent);
				}
			});
		}else
		{
			// The download below is saved under the friend ID, a dot and getHeadImgType(). The
			// existence check here only finds that file when this name matches the ending built on
			// this line.
			String spath = ConstantsMember.ImgHeadFilePath + list.get(position).getFriendID() + FileUtil.getTypeFromPath(list.get(position).getHeadImgUrl());
			System.out.println(spath);
			File file = new File(spath);
			if(!file.exists())
			{
				mAsyncImageLoader.loadBitmap("http://www.campus.example/"
						+ list.get(position).getHeadImgUrl(), "DownloadPhoto", 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Object obj,
									String imageUrl, int position) {
								// Refreshing the whole list makes getView run again; once the file
								// exists, no further download is requested.
								notifyDataSetChanged();
							}
						}, null, list.get(position).getFriendID()+"."+list.get(position).getHeadImgType());
			}
			// The bitmap is read back from the local path on every bind, and ImageUtil rounds its
			// corners with a radius argument of 10.
			Bitmap bm= ImageLoader.getImageThumbnail(spath , 1,context);
			holder.icon.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bm,10));
			holder.name.setText(list.get(position).getNickName());
			holder.icon.setOnClickListener(null);
		}
		return view;
	}
	
	class GroupInfoHolder
	{
		ImageView icon;
		TextView name;
	}

}
