/*
 * Shows the whole stored chat history between the logged-in user and one friend, and lets the user
 * clear it or replay media. onCreate reads the friend's ID, avatar URL and nickname from the
 * intent, queries ChatMessagesService for the messages, and binds them through
 * ShowChatMessageAdapter. Each row is laid out by who sent it and by what its text contains. An
 * [img:...] tag shows a thumbnail that opens SimpleSampleActivity, a [voc:...] tag shows a
 * tap-to-play label that drives playSound, and anything else is plain text. Deleting goes through
 * a confirmation dialog and then a message to handleMessage, which closes the screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChatMessages;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.service.ChatMessagesService;
import com.melritix.service.LoginService;

import java.util.ArrayList;

public class Show_Private_Chat_Message extends Activity implements Handler.Callback{
	private SharedPreferences mySharedPreferences = null;
	private String userID;
	private String friendID;
	private String friendHeadImgUrl;
	private String selectTime;
	private String nickName;
	private SysVars sysVars;
	private ChatMessagesService mChatMessagesService;
	/**
	 * These are the rows the adapter renders. They are loaded once in onCreate and never reloaded,
	 * so a deletion shows only by closing the screen.
	 */
	ArrayList<ChatMessages> chatMessages ; 
	ArrayList<ChatMessages> tempMessages;
	TextView tvBack;
	TextView deleteRecord;
	private LoginService loginService;
	Handler handler;
	MediaPlayer mp ;
	String iRecAudioDir;
	/**
	 * Holds the URL of the clip playSound last started. A second tap on the same clip while mp is
	 * still set stops playback instead of restarting it.
	 */
	String isPlayingUrl;
	ImageLoader imageLoader = new ImageLoader();
	/**
	 * Handles image-loading failures; the codes ImageUtil.NET_IMAGE_FILE_NOT_FIND and
	 * ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND select which toast is shown.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.show_private_chat_message);
			sysVars = (SysVars)getApplication();
			userID=sysVars.loginUser.getLoginId();
			// This handler passes messages to this activity's handleMessage on the main thread. It
			// must exist before the delete dialog can post to it.
			handler = new Handler(this);
			Intent intent = this.getIntent();                             
	        Bundle bundle = intent.getExtras();
	        // The intent must carry extras, because a null bundle makes these getString calls
	        // throw.
	        friendID =  bundle.getString("friendID");
	        friendHeadImgUrl=bundle.getString("friendHeadImgUrl");
	        selectTime = bundle.getString("selectTime");
	        nickName = bundle.getString("nickName");
	        // selectTime is read but only logged; the query below does not use it.
	        Log.i("InformationEdit", userID+"_"+friendID+"_"+selectTime);
	        ListView listView = (ListView)findViewById(R.id.showChatMessage);
	        deleteRecord = (TextView)findViewById(R.id.deleteRecord);
	        loginService = new LoginService(this);
	        mChatMessagesService = new ChatMessagesService(this, userID);
	        ChatMessagesService chatMessagesService = new ChatMessagesService(this,userID);
	        // The query uses the fixed filter value 全部 rather than selectTime.
	        chatMessages = chatMessagesService.queryByTime(userID,
					friendID,"全部");
	        tvBack = (TextView)findViewById(R.id.back);
	        tvBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Show_Private_Chat_Message.this.finish();
				}
			});
	        deleteRecord.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(Show_Private_Chat_Message.this)
					.setTitle("提示").setMessage("确定要删除所有聊天记录吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete runs on the main thread inside the dialog callback. The
							// posted message 1 is handled in handleMessage only after this
							// callback returns.
							mChatMessagesService.deletePersonalChatMessage(userID, friendID);
							handler.sendEmptyMessage(1);
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			});
	        listView.setAdapter(new ShowChatMessageAdapter());
	}
	
	@Override
	protected void onDestroy() {
		//清除缓存中的Bitmap
		imageLoader.releaseCashe();
		// The player is released and cleared so that no audio keeps playing after the screen is
		// destroyed.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 means the history was just deleted. The screen closes because chatMessages
			// still holds the removed rows.
			Toast.makeText(this, "记录已删除！", 500).show();
			finish();
			break;

		default:
			break;
		}
		return false;
	}
	/**
	 * Works as a toggle. If a player exists and was started for the same URL, releasing it stops
	 * playback and the method returns. Any other existing player is released before a new one is
	 * prepared for url. Preparation is synchronous, so a slow source blocks the caller. The
	 * completion listener releases the finished player and clears isPlayingUrl, so the next tap on
	 * that clip starts it again.
	 */
	protected void playSound(String url)
	{
		if (mp != null) {
			if(isPlayingUrl != null && isPlayingUrl.equals(url)){
				mp.release();
				mp = null;
				return;
			}
			mp.release();
			mp = null;
		}
		mp = new MediaPlayer();
		isPlayingUrl = url;
		try {
			mp.setDataSource(url);
			mp.prepare();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				arg0.release();
				isPlayingUrl = null;
			}
		});
	}
	//自定义聊天记录适配器
	class ShowChatMessageAdapter extends BaseAdapter{
		private LayoutInflater inflater;
        private AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(Show_Private_Chat_Message.this);
		@Override
		public int getCount() {
			return chatMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return chatMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// sendID and receiverId decide whose avatar and name the row shows.
			String sendID = chatMessages.get(position)
					.getSendId();
			String receiverId = chatMessages.get(position)
					.getReceiverId();
			inflater = LayoutInflater.from(Show_Private_Chat_Message.this);
            ViewHolder holder = null;
            // A recycled row reuses the holder kept in its tag; a new row is inflated and gets a
            // fresh holder.
            if(convertView == null){
            	convertView = inflater.inflate(R.layout.communication_chat_record, null);
            	holder = new ViewHolder();
            	holder.imgChatDialog = (ImageView)convertView.findViewById(R.id.imageViewChatDialogRecord);
            	holder.textViewChatDialogTop = (TextView)convertView.findViewById(R.id.textViewChatDialogRecordTop);
            	holder.tvName = (TextView)convertView.findViewById(R.id.name);
            	holder.textViewChatDialogBottom = (TextView)convertView.findViewById(R.id.textViewChatDialogRecord);
            	holder.ivChatDialogMeImage = (ImageView)convertView.findViewById(R.id.ChatDialogMeImage);
            	holder.progressBar = (ProgressBar)convertView.findViewById(R.id.web_school_img_progress_bar);
            	convertView.setTag(holder);
            }else {
            	holder = (ViewHolder)convertView.getTag();
            }
			// Only a message the friend sent to the logged-in user shows the friend's avatar and
			// nickname. Every other message shows the user's own avatar and name, including one
			// whose IDs match neither person. The own avatar path joins ImgHeadFilePath, the user
			// ID and the icon type, so ID u1 with type png gives ImgHeadFilePath + "u1.png".
			if(sendID.equals(friendID)
					&& receiverId.equals(userID)){
				// The friend's avatar is fetched through ConstantsMethod.GetBitmapFromURL inside
				// getView on the main thread, on every bind.
				holder.imgChatDialog.setImageBitmap(ConstantsMethod.GetBitmapFromURL(friendHeadImgUrl,getApplicationContext()));
				holder.tvName.setText(nickName);
			} else {
				String spath = ConstantsMember.ImgHeadFilePath+ userID +"."+sysVars.loginUser.getIconType();
				Bitmap bm = ImageLoader.getImageThumbnail(spath, 4,Show_Private_Chat_Message.this);
				holder.imgChatDialog.setImageBitmap(bm);
				holder.tvName.setText(sysVars.loginUser.getMyName());
			}
			holder.textViewChatDialogTop.setText(chatMessages.get(position).getDateSet());
			// The image view is made visible first, and the voice and plain-text branches hide it
			// again. Because of this, each branch fully sets the visible state of a recycled row.
			holder.ivChatDialogMeImage.setVisibility(View.VISIBLE);
			// A message counts as an image only if it contains [img: and a ] somewhere after it.
			// From "hi[img:/a/b/c.jpg]" the tag is "[img:/a/b/c.jpg]". The viewer gets the text
			// between the first colon and the closing bracket, "/a/b/c.jpg". The thumbnail is read
			// from the local cache by file name only, "c.jpg".
			if(chatMessages.get(position).getChatMessage().contains("[img:") && chatMessages.get(position).getChatMessage().indexOf("]", chatMessages.get(position).getChatMessage().indexOf("[img:")) >= 0){
				final String tagAndRest = chatMessages.get(position).getChatMessage().substring(chatMessages.get(position).getChatMessage().indexOf("[img:"));
				final String imgTag = tagAndRest.substring(0,tagAndRest.indexOf("]") + 1);
				holder.ivChatDialogMeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(Show_Private_Chat_Message.this,SimpleSampleActivity.class); 
						String imgPath = imgTag.substring(imgTag.indexOf(":")+1,imgTag.length()-1);
						intent.putExtra("imgPath", imgPath);
						startActivity(intent);
					}
				});
				boolean hasSDCard = Environment.getExternalStorageState() 
				.equals(Environment.MEDIA_MOUNTED); 
				// The cache directory depends on whether external storage is mounted at bind time.
				// It is /sdcard/.TTS/ when it is mounted, and otherwise the app's data folder
				// under cach/images/.
				final String packageName = getPackageName() + "/cach/images/";
				String path = hasSDCard ? "/sdcard/.TTS/" : "/data/data/" + packageName ;
				final String imgPath = path + imgTag.substring(imgTag.lastIndexOf("/") + 1,imgTag.length()-1);
				Bitmap bitmap = ImageLoader.getImageThumbnail(imgPath, 4,getApplicationContext());
				holder.progressBar.setVisibility(View.GONE);
				holder.ivChatDialogMeImage.setVisibility(View.VISIBLE);
				holder.ivChatDialogMeImage.setImageBitmap(bitmap);
				// The tag is stripped only from the displayed text; the stored message keeps it,
				// so rebinding this row still renders the image.
				if(imgTag.contains("[img:")){
					holder.textViewChatDialogBottom.setText(chatMessages.get(position).getChatMessage().replace(imgTag, ""));
				}
				// The text view is hidden for image rows, so only the thumbnail shows.
				holder.textViewChatDialogBottom.setVisibility(View.GONE);
			}
			else if(chatMessages.get(position).getChatMessage().contains("[voc:")){
				holder.textViewChatDialogBottom.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.ivChatDialogMeImage.setVisibility(View.GONE);
				holder.textViewChatDialogBottom.setText("[语音](点击播放)");
				String tagAndRest = chatMessages.get(position).getChatMessage().substring(chatMessages.get(position).getChatMessage().indexOf("[voc:"));
				String vocTag = tagAndRest.substring(0,tagAndRest.indexOf("]") + 1);
				final String path = FileUtil.getNameFromPath(vocTag.substring(vocTag.indexOf(":")+1, vocTag.length()-1));
				boolean hasSDCard = Environment.getExternalStorageState() 
				.equals(Environment.MEDIA_MOUNTED); 
				final String packageName = getPackageName() + "/cach/RecAudio/";
				// iRecAudioDir is a shared field that every voice-row bind rewrites. The click
				// listener reads it when tapped, so playback joins the directory from the most
				// recent bind with this row's name.
				iRecAudioDir = hasSDCard ? "/sdcard/.TTS/RecAudio/" : "/data/data/" + packageName ;
				holder.textViewChatDialogBottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(iRecAudioDir+path);
					}
				});
			}
			else
			{
				// Plain messages show their full text and hide the image and the progress bar.
				holder.textViewChatDialogBottom.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.ivChatDialogMeImage.setVisibility(View.GONE);
				holder.textViewChatDialogBottom.setText(chatMessages.get(position).getChatMessage());
			}
			return convertView;
		}	
	}
	/**
	 * Holds one row's views and is stored in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		ImageView imgChatDialog;
		TextView textViewChatDialogTop,tvName,textViewChatDialogBottom;
		ImageView ivChatDialogMeImage;
		ProgressBar progressBar;
	}
}
