/*
 * Shows the members of one group in a list. onCreate reads the group ID and name from the
 * launching intent's extras, loads the members through Common.getAllFlockVipInfo, and hands that
 * list to an inner adapter. The adapter binds each member's user ID and nickname into a recycled
 * row. It also makes the row's image open FriendInfo for that member, passing the user ID with
 * Type set to "flock". The activity and the adapter share one list object, so the adapter shows
 * exactly what onCreate loaded.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.FlockVip;
import com.melritix.constant.SysVars;
import com.melritix.flock.Common;
import com.melritix.service.UserMessageService;

import java.util.ArrayList;

public class Show_Flock_Vips extends Activity{
	private ListView listViewFlockVip;
	private TextView flockNameText;
	private SysVars sysVars;
	private String flockID;
	private String userid ;
	private String loginID;
	private String flockName;
	private ArrayList<String> result;
	private ArrayList<FlockVip> flockVips;
	private ShowFlockVipsAdapter myAdpter;
	private UserMessageService userMessageService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_flock_vips); 
        sysVars = (SysVars)getApplication();
        result = new ArrayList<String>();
        //得到数据
        Intent intent = this.getIntent();                             
	        Bundle bundle = intent.getExtras();	
	        // The launching intent must carry extras, because getExtras returns null without them
	        // and the getString calls would then throw. flockID selects the member list below,
	        // while flockName only feeds the heading.
	        flockID = bundle.getString("flockID");
	        flockName = bundle.getString("flockName");
	        // The application object must be SysVars with a logged-in user already set, or this
	        // line throws.
	        loginID = sysVars.loginUser.getLoginId();
        
        //初始化ListView
       listViewFlockVip = (ListView)findViewById(R.id.showflockvips_info);
       flockNameText = (TextView)findViewById(R.id.flock_user_list);
       // The heading is the group name followed by a fixed suffix, so flockName "Team" shows
       // "Team群成员".
       flockNameText.setText(flockName+"群成员");
       try {
		// The member list is loaded on the main thread; an exception is only printed, and the list
		// is then left empty.
		flockVips = Common.getAllFlockVipInfo(flockID);
	} catch (Exception e) {
		e.printStackTrace();
		flockVips = new ArrayList<FlockVip>();
	}
       // The adapter gets the same list object the field holds, so getView can read either
       // reference and see the same members.
       myAdpter = new ShowFlockVipsAdapter(this,flockVips);
       listViewFlockVip.setAdapter(myAdpter);
}
//自定义的BaseAdapter
private class ShowFlockVipsAdapter extends BaseAdapter{
	/**
	 * The holder is a field that every getView call overwrites, so it only carries the current
	 * row's holder between the two halves of that method.
	 */
	private ViewHolder holder;
	private ArrayList<FlockVip> flockVips_list;
	private LayoutInflater inflater;
	private Context context;
        ShowFlockVipsAdapter(Context context, ArrayList<FlockVip> flockVips_info) {
        	this.context = context;
        	this.flockVips_list = flockVips_info;
        }
            public int getCount() {
            return flockVips_list.size();
        	}
            public Object getItem(int position) {
            return flockVips_list.get(position);
        	}
            public long getItemId(int position) {
            return position;
        	}
            /**
             * When the list hands back a recycled convertView, the ViewHolder stored in its tag
             * saves repeated findViewById lookups. Otherwise the row layout is inflated and a
             * fresh holder is tagged onto it.
             */
            public View getView(final int position, View convertView, ViewGroup parent) {
            	inflater = LayoutInflater.from(context);
            	if(convertView == null){
            		convertView = inflater.inflate(R.layout.show_flock_vips_item, null);
            		holder = new ViewHolder();
            		holder.flockVip_ItemInfo 
          			  = (ImageView) convertView.findViewById(R.id.flockVip_ItemInfo);
            		holder.flockVipTextViewItemID 
          			  = (TextView) convertView.findViewById(R.id.flockVipTextViewItemID);
            		holder.flockVipTextViewItemNickName 
          			  = (TextView) convertView.findViewById(R.id.flockVipTextViewItemNickName);
            		convertView.setTag(holder); 
            	}else {
					holder = (ViewHolder)convertView.getTag();
				}
            	
                // Every bind rewrites both texts and the click listener, so a recycled row never
                // shows or opens the member it showed before.
                FlockVip fv = flockVips.get(position);
                holder.flockVipTextViewItemID.setText(fv.getUserID());
                holder.flockVipTextViewItemNickName.setText(fv.getNickName());
                holder.flockVip_ItemInfo.setOnClickListener(new View.OnClickListener() {//传值并跳转
					
					@Override
					public void onClick(View v) {
						Intent intentFriendMessage = new Intent();
						Bundle bundel = new Bundle(); 
						// The user ID is looked up again at click time through the captured final
						// position. Position 2, for example, opens FriendInfo for the third member
						// in the list.
						String userid = flockVips_list.get(position).getUserID();
				        bundel.putString("userID", userid);  
				        bundel.putString("Type", "flock");
				        intentFriendMessage.putExtras(bundel); 
				        intentFriendMessage.setClass(Show_Flock_Vips.this, FriendInfo.class);
						Show_Flock_Vips.this.startActivity(intentFriendMessage);
						
					}
				});
                return convertView; 
         }
	}
/**
 * Holds the three child views of one row, so getView can reach them through the row's tag instead
 * of searching again.
 */
class ViewHolder{
	 TextView flockVipTextViewItemID; 
     TextView flockVipTextViewItemNickName;
     ImageView flockVip_ItemInfo;
}
}
