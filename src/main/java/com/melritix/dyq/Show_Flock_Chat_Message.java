/*
 * Lists a group's chat messages from a given time in a ListView. onCreate reads the user ID from
 * the infonem preferences, takes flockID and selectTime from the intent extras, queries
 * FlockMessageService once and hands the result to the adapter. The adapter reads straight from
 * the activity's flockMessages field, showing each message's sender ID, time and text, and reuses
 * row views through ViewHolder tags.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.FlockMessage;
import com.melritix.service.FlockMessageService;

import java.util.ArrayList;

/**
 * Group chat historical message display
 * 群聊天历史消息显示
 * @ClassName: Show_Flock_Chat_Message
 */
public class Show_Flock_Chat_Message extends Activity
{
     private SharedPreferences mySharedPreferences =null;//存储数据的工具类
     
     private String sendId;//用户ID
     private String selectTime;//查询时间
     private String flockID;//群组ID
     ArrayList<FlockMessage> flockMessages;//保存查询信息
     
     protected void onCreate(Bundle savedInstanceState)
     {
           super.onCreate(savedInstanceState);
           setContentView( R.layout.show_flock_chat_message );
		   mySharedPreferences = Show_Flock_Chat_Message.this
			.getSharedPreferences("infonem", MODE_PRIVATE);
			//获取用户ID
			sendId = mySharedPreferences.getString("userid", "");//infonem文件中的userid
			//接收传递的群组ID和查询时间
			Intent myIntent = getIntent();
			Bundle myBundle = myIntent.getExtras();
			flockID = myBundle.getString("flockID");
			selectTime = myBundle.getString("selectTime");
			Log.i("InformationEdit", flockID);
			
			ListView flockChatListView = (ListView) findViewById( R.id.showChatMessage );
			//创建群消息服务对象
			FlockMessageService flockMessageService = new FlockMessageService(this, sendId);
			//查询消息信息
			flockMessages = flockMessageService.queryFlockByTime(flockID, selectTime);
			//加载显示信息
			flockChatListView.setAdapter(new CommunicationGroupShowMsgListAdapter(this));

     }
     /**
      * 定义适配器
      * 群聊天消息显示适配器
      * @ClassName: CommunicationGroupShowMsgListAdapter
      */
     private class CommunicationGroupShowMsgListAdapter extends BaseAdapter
     {
          private Context context;
          private LayoutInflater inflater;
          /**
           * Shared across calls: each getView sets it before use, so it only holds the row being
           * filled.
           */
          private ViewHolder holder;

          CommunicationGroupShowMsgListAdapter(Context context)
          {
               this.context = context;
          }

          @Override
          public int getCount()
          {
               // Row count follows flockMessages, which must be non-null by the time the list
               // draws.
               return flockMessages.size();
          }

          @Override
          public Object getItem(int position)
          {
               return flockMessages.get(position);
          }

          @Override
          public long getItemId(int position)
          {
               // The position doubles as the ID, since no message ID is used here.
               return position;
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent)
          {
               inflater = LayoutInflater.from(context);
               /**
                * 实现列表的显示缓存
                * 适配器减少findViewById的执行次数
                * Adapter一般要做如下的优化（ViewHolder）
                */
               if (convertView == null)
               {
                    convertView = inflater.inflate(R.layout.show_flock_chat_message_item,null);
                    holder = new ViewHolder();

                    holder.textViewGroupShowMsgSenderName = (TextView)convertView.findViewById(R.id.textViewCommunicationFlockShowMsgItemName);
                    holder.textViewGroupShowMsgSenderTime = (TextView)convertView.findViewById(R.id.textViewCommunicationFlockShowMsgItemTime);
                    holder.textViewGroupShowMsgSenderChatMessage = (TextView)convertView.findViewById(R.id.textViewCommunicationFlockShowMsgItemMessage);

                    convertView.setTag(holder);                      
               }else
               {                
                    holder = (ViewHolder) convertView.getTag();
               }
               // The list asks only for positions below getCount, so this is true on every call it
               // makes.
               if(!flockMessages.isEmpty())//判断是否为空
               {
            	   String SendId = flockMessages.get(position).getSendId();
	               // The sender is shown by its ID, indented with a space, two tabs and a space.
	               holder.textViewGroupShowMsgSenderName.setText(" \t\t " + SendId );
	               holder.textViewGroupShowMsgSenderTime.setText(flockMessages.get(position).getDateSet());
	               holder.textViewGroupShowMsgSenderChatMessage.setText(flockMessages.get(position).getFlockMessage());
               }
               return convertView;
          }
     }
     /**
      * Cache resources
      * 缓存资源类
      * @ClassName: ViewHolder
      */
     static class ViewHolder
     {

          TextView textViewGroupShowMsgSenderName;
          TextView textViewGroupShowMsgSenderTime;
          TextView textViewGroupShowMsgSenderChatMessage;
     }

}
