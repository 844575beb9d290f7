/*
 * Runs one chat screen for either a private conversation ("pri") or a group ("flock"): it shows
 * stored and incoming messages in a list and sends text, emoji codes, images and voice clips.
 * onCreate reads the peer from the Intent, loads history through ChatMessagesService, builds the
 * emoji pager and wires each control; onResume loads the peer and history again, falling back to
 * SysVars when the Intent lacks them. Outgoing messages are appended to
 * contentOfChattingArrLatest, stored in the database, moved to the front of the shared
 * sysVars.chatList and sent on background threads through the ChatSeverice held by SysVars.
 * Recording, upload results, voice-icon animation and image redraws all pass through the
 * activity's own Handler callback, while new incoming messages arrive on a second Handler
 * registered with DataManager. Media travel inside the message text as tokens, "[img:path]" and
 * "[voc:path],seconds", which the adapter parses to choose how each row looks.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.ChatMessages;
import com.melritix.bean.UserMessage;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.AsyncImageLoader.ImageCallback;
import com.melritix.dyq.util.DataManager;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.FaceUtil;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.WebService;
import com.melritix.service.ChatMessagesService;
import com.melritix.service.ChatSeverice;
import com.melritix.service.FlockMessageService;
import com.melritix.service.LoginService;
import com.melritix.service.RecentContactsService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kobjects.base64.Base64;

/**
 * 聊天界面
 */
public class Communication_ChatRoom extends Activity implements
		OnClickListener, Callback {
	/** 聊天对话列表 */
	private ListView chatDialogList;
	/** 聊天对话列表Adapter */
	private ChatDialogListAdapter chatDialogListAdapter = null;
	/** 装载聊天信息Container */
	private ArrayList<ChatMessages> contentOfChattingArrLatest = null;
	/** 登录用户ID */
	private String Login_ID_String = "";
	/** 正在点击时用户ID */
	private String Clicking_ID_String = "";
	/** 与之对话的用户头像地址 */
	private String ClickingHeadImgPath = null;
	/** 与之对话的用户名称 */
	private String clickingNickName = null;

	/** 聊天消息服务 */
	private ChatMessagesService mChatMessagesService;

	/**
	 * Either "pri" for a one-to-one chat or "flock" for a group; sends, uploads, avatar lookup and
	 * the filtering of incoming messages all branch on these two values.
	 */
	private String chatType = null;

	private TextView chatDialogTitle;
	private EditText chatDialogEdit;
	private Button chatDialogSendMessageBtn;
	private Button chatDialogExpressionBtn;
	private ImageButton chatPhoto;
	private ImageButton photograph_button;
	private Button addMenuButton;

	private ViewPagerAdapter viewAdapter;
	private GridView mainGridView;
	private GridView secondGridView;
	private LayoutInflater mInflater;
	private List<View> mListViews;
	private ViewPager mainPage;
	private ImageView[] dots;
	private int currentIndex;

	/**
	 * 下面的变量为整个系统的全局变量
	 */
	private SysVars sysVars;
	private LoginService loginService;
	private RecentContactsService recentContactsService;
	/**
	 * Shared sending service taken from SysVars; every network send in this screen goes through
	 * its sendMsg.
	 */
	ChatSeverice chatSeverice;

	private LinearLayout linearexpression;

	/**
	 * Message codes for the activity's own handler; together with 100 for an upload result and
	 * MSG_UPDATE (300) they must stay distinct, because one switch in handleMessage dispatches
	 * them all.
	 */
	final int START_RECORD = 1;
	final int STOP_RECORD = 2;
	final int MSG_RECEIVER = 3;
	final int MSG_SENDER = 4;
	final int STOP_FLICKER = 5;
	final int START_FLICKER = 6;
	/**
	 * Seconds recorded so far, updated on each tick of the 60-second countdown and written after
	 * the comma of a voice token.
	 */
	int recordLong;
	/**
	 * True while no recording is running. START_RECORD clears it only after the recorder has
	 * started, and both the finger-up path and STOP_RECORD check it, so a clip already ended by
	 * the countdown is not stopped a second time.
	 */
	private boolean isStopRecord;
	CountDownTimer countDownTimer;
	/**
	 * Time-stamp file name, extension and compressed-copy path of the image being uploaded, kept
	 * in fields so the inner upload thread can read them.
	 */
	String fileName;
	String fileType;
	String fileAbsolutePath;
	/**
	 * Time stamp of the last text or voice message, formatted as yyyy/MM/dd HH:mm:ss; the
	 * upload-result case 100 also stores with it.
	 */
	private String dateSet;
	private LinearLayout addMenu;
	private ImageButton btnIRecord;
	Handler handler;
	InputMethodManager imm;
	/**
	 * Frame counter for the voice-icon animation; the timer thread increments it and the handler
	 * draws the frame chosen by count mod 3.
	 */
	int flickerCount;
	TimerTask timerTask;
	private Timer flickerTimer;
	private SoundPool soundPool;
	private FlockMessageService flockMessageService;
	/**
	 * Order matters: setupView builds the emoji pages before setupListener and initDots use
	 * mainGridView and mListViews, and history is loaded before the adapter is attached. Listener
	 * bodies refer to fields that are assigned further down this method; that works because they
	 * only run after onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.communication_chat_room_);
		sysVars = ((SysVars) getApplication());
		chatSeverice = sysVars.chatSeverice;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setupView();
		setupListener();
		initDots();
		handler = new Handler(this);
		// The extras clickingId, clickingName, chatType and flockType choose the conversation;
		// flockType only matters for groups.
		Clicking_ID_String = getIntent().getStringExtra("clickingId");
		clickingNickName = getIntent().getStringExtra("clickingName");
		chatType = getIntent().getStringExtra("chatType");
		flockType = getIntent().getStringExtra("flockType");
		Login_ID_String = sysVars.loginUser.getLoginId();
		mChatMessagesService = new ChatMessagesService(this, Login_ID_String);
		contentOfChattingArrLatest = new ArrayList<ChatMessages>();
		// The list was created empty on the line above, so this load always runs; the id of the
		// first loaded message becomes sysVars.startID, which later loads pass to the query.
		if (contentOfChattingArrLatest.size() == 0) {
			contentOfChattingArrLatest = initChatMessageList(chatType,
					Clicking_ID_String);
			if (contentOfChattingArrLatest.size() > 0) {
				sysVars.startID = contentOfChattingArrLatest.get(0).getId();
			}
		}

		addMenuButton = (Button) findViewById(R.id.buttonCommunicationChatRoomAdd);
		addMenu = (LinearLayout) findViewById(R.id.add_menu);
		chatDialogTitle = (TextView) findViewById(R.id.textViewCommunicationChatRoomTitle);
		chatDialogList = (ListView) findViewById(R.id.listViewCommunicationChatRoom);
		chatDialogEdit = (EditText) findViewById(R.id.editTextCommunicationChatRoom);
		chatDialogSendMessageBtn = (Button) findViewById(R.id.buttonCommunicationChatRoomSendMessage);
		chatDialogExpressionBtn = (Button) findViewById(R.id.buttonCommunicationChatRoomExpression);
		chatPhoto = (ImageButton) findViewById(R.id.picture_button);
		photograph_button = (ImageButton) findViewById(R.id.photograph_button);
		btnIRecord = (ImageButton) findViewById(R.id.voice_button);
		chatDialogTitle.setText(clickingNickName);
		chatDialogListAdapter = new ChatDialogListAdapter(this);
		chatDialogList.setAdapter(chatDialogListAdapter);

		// A single space is the box's empty state: the send button refuses exactly " ", and every
		// send resets the box to it.
		chatDialogEdit.setText(" ");

		tvBack = (TextView) findViewById(R.id.back);
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//注册消息发送和接收Handler
		DataManager.getInstance().setHandler_talk_room(conmmunication_chatRoom_Handler);
		
		// Press-and-hold recording. Finger down posts START_RECORD and shows a progress dialog;
		// finger up posts STOP_RECORD only while a recording is still running, so a clip the
		// 60-second countdown has already ended is not stopped again. Returning true keeps the
		// button receiving the rest of the gesture.
		btnIRecord.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnIRecord.setPressed(true);
					handler.sendEmptyMessage(START_RECORD);
					DialogUtil.showProgressDialog(Communication_ChatRoom.this,
							"正在录音");
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					btnIRecord.setPressed(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isStopRecord) {
						btnIRecord.setPressed(false);
						event.setAction(MotionEvent.ACTION_UP);
						handler.sendEmptyMessage(STOP_RECORD);
						DialogUtil.cancelProgressDialog();
					}
				}
				return true;
			}
		});
		// Tapping a voice row plays its clip from the local recording directory. The token runs
		// from "[voc:" to the first "]", and the path lies between its first ":" and that bracket:
		// "[voc:/a/b.tts],7" gives "/a/b.tts". That path goes through FileUtil.getNameFromPath,
		// and the result is appended to the directory.
		chatDialogList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				if (contentOfChattingArrLatest.get(index).getChatMessage()
						.contains("[voc:")) {
					ImageView imageView = null;
					String direction = "";
					if (contentOfChattingArrLatest.get(index).getChatMessage()
							.contains("[voc:")) {
						// The side of the row decides which icon to animate: the login user's own
						// messages use the "Me" voice image and the "sender" direction.
						if (contentOfChattingArrLatest.get(index).getSendId()
								.equals(Login_ID_String)) {
							imageView = (ImageView) view
									.findViewById(R.id.ChatDialogMeVoiceImage);
							direction = "sender";
						} else {
							imageView = (ImageView) view
									.findViewById(R.id.ChatDialogYouVoiceImage);
							direction = "receiver";
						}
					}

					String temp = contentOfChattingArrLatest.get(index)
							.getChatMessage()
							.substring(
									contentOfChattingArrLatest.get(index)
											.getChatMessage().indexOf("[voc:"));
					String temp2 = temp.substring(0, temp.indexOf("]") + 1);
					String path = FileUtil.getNameFromPath(temp2.substring(
							temp2.indexOf(":") + 1, temp2.length() - 1));
					// Recordings live under /sdcard/.TTS/RecAudio/ when external storage is
					// mounted, and under the app's data directory otherwise; START_RECORD and the
					// adapter repeat the same choice, so all of them must change together.
					boolean hasSDCard = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
					String packageName = getPackageName();
					packageName = packageName + "/cach/RecAudio/";
					if (hasSDCard) {
						iRecAudioDir = "/sdcard/.TTS/" + "RecAudio/";
					} else {
						iRecAudioDir = "/data/data/" + packageName;
					}
					playSound(iRecAudioDir + path, direction, imageView);
				}
			}
		});

		// Tapping the text box closes both the add menu and the emoji panel; visible tracks the
		// emoji panel, 1 for shown and 0 for hidden.
		chatDialogEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMenu.setVisibility(View.GONE);
				visible = 0;
				linearexpression.setVisibility(View.GONE);
			}
		});

		// Toggles the add menu and hides the keyboard; opening the menu also hides the emoji
		// panel, so only one panel is shown at a time.
		addMenuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				if (addMenu.getVisibility() == View.GONE) {
					addMenu.setVisibility(View.VISIBLE);
					visible = 0;
					linearexpression.setVisibility(View.GONE);
				} else {
					addMenu.setVisibility(View.GONE);
				}
			}

		});
		// Request code 1 picks an image from the gallery; onActivityResult resolves its file path
		// and uploads it.
		chatPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 1);
			}
		});
		// Request code 2 lets Photograph take a picture; on result code 2 it returns the picture's
		// path under "homework_path" for uploadFileByCamera. The peer and the chat type travel
		// along in the extras.
		photograph_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Communication_ChatRoom.this,
						Photograph.class);
				intent.putExtra("fileType", 2);
				intent.putExtra("clickingId", Clicking_ID_String);
				intent.putExtra("clickingName", clickingNickName);
				intent.putExtra("chatType", chatType);
				intent.putExtra("className",
						"com.melritix.dyq.Communication_ChatRoom");
				intent.setFlags(2);
				startActivityForResult(intent, 2);
			}
		});
		// Toggles the emoji pager: opening it closes the add menu, and closing it resets the
		// button background.
		chatDialogExpressionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				if (visible == 0) {
					visible = 1;
					linearexpression.setVisibility(View.VISIBLE);
					addMenu.setVisibility(View.GONE);
				} else {
					visible = 0;
					linearexpression.setVisibility(View.GONE);
					chatDialogExpressionBtn
							.setBackgroundResource(R.drawable.expression);
				}
			}
		});
		// Sends the text in the box. The message is shown at once and then sent on a new thread.
		// The stored copy replaces each newline with the two characters \a, which getView turns
		// back into newlines, while the network gets the raw text. Afterwards the conversation
		// moves to the front of sysVars.chatList, the list screen is notified and the message is
		// inserted into the database.
		chatDialogSendMessageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!chatDialogEdit.getText().toString().equals(" ")) {
					final String text = chatDialogEdit.getText().toString();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					dateSet = simpleDateFormat.format(new java.util.Date());
					final ChatMessages chatMessage = new ChatMessages();
					// Private message: the receiver is the peer, there is no flock id, and it is
					// marked read because the user wrote it.
					if ("pri".equals(chatType)) {
						chatMessage.setReceiverId(Clicking_ID_String);
						chatMessage.setSendId(Login_ID_String);
						chatMessage.setChatMessage(chatDialogEdit.getText()
								.toString().replace("\n", "\\a"));
						chatMessage.setDateSet(dateSet);
						chatMessage.setRead(true);
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList.setSelection(chatDialogListAdapter.getCount() - 1);
						try {
							// The network send runs off the UI thread with the text taken before the
							// box is reset.
							new Thread(new Runnable() {
								public void run() {
									chatSeverice.sendMsg(
											Communication_ChatRoom.this,
											Login_ID_String, Clicking_ID_String,
											text, ConstantsMember.MSG_SEND,
											sysVars.loginUser.getNickName(), "");
								}
							}).start();

						} catch (Exception e) {
							e.printStackTrace();
						}

						// 在会话列表中查找该会话，移到最前
						if (sysVars.chatList.size() != 0) {
							// A private entry matches when the peer is its sender or its receiver
							// and it has no flock id. Only the first match is removed, and the new
							// message goes to index 0 whether or not a match was found.
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if ((Clicking_ID_String.equals(sysVars.chatList.get(k).getSendId()) || Clicking_ID_String.equals(sysVars.chatList.get(k).getReceiverId())) && 
										sysVars.chatList.get(k).getFlockID() == null) {
										sysVars.chatList.remove(k);
										break;
								}
							}
							sysVars.chatList.add(0, chatMessage);
						} else {
							sysVars.chatList.add(0, chatMessage);
						}

					} else if ("flock".equals(chatType)) {
						// Group message: receiver "0" and the flock id identify it, and setGroup
						// records whether flockType was "group".
						chatMessage.setReceiverId("0");
						chatMessage.setSendId(Login_ID_String);
						chatMessage.setChatMessage(chatDialogEdit.getText()
								.toString().replace("\n", "\\a"));
						chatMessage.setDateSet(dateSet);
						chatMessage.setFlockID(Clicking_ID_String);
						chatMessage.setRead(true);
						// flockType "group" (a discussion group) sends with MSG_DISCUSS_MSG and the
						// user as receiver; any other flock sends with MSG_GROUP and an empty
						// receiver.
						if (flockType != null && flockType.equals("group")) {
							chatMessage.setGroup(true);
						} else {
							chatMessage.setGroup(false);
						}
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList.setSelection(chatDialogListAdapter.getCount() - 1);
						// 发送聊天信息给好友
						try {
							new Thread(new Runnable() {
								public void run() {
									boolean result = false;
									if (flockType != null
											&& flockType.equals("group")) {
										result = chatSeverice.sendMsg(Communication_ChatRoom.this,
														Login_ID_String,
														Login_ID_String,
														text,
														ConstantsMember.MSG_DISCUSS_MSG, clickingNickName,
														Clicking_ID_String);
									} else {
										result = chatSeverice.sendMsg(Communication_ChatRoom.this,
														Login_ID_String,
														"",
														text,
														ConstantsMember.MSG_GROUP, clickingNickName,
														Clicking_ID_String);
									}
									if (result) {
										mChatMessagesService
												.insert("0", Login_ID_String,
														Clicking_ID_String,
														text,
														dateSet);
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 在会话列表中查找该会话，移到最前
						if (sysVars.chatList.size() != 0) {
							// Group entries match on flock id alone; the first match is removed
							// and the new message is put at index 0.
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if (Clicking_ID_String.equals(sysVars.chatList.get(k).getFlockID()) 
										&& sysVars.chatList.get(k).getFlockID() != null) {
									sysVars.chatList.remove(k);
									break;
								}
							}
							sysVars.chatList.add(0, chatMessage);
						} else {
							sysVars.chatList.add(0, chatMessage);
						}

					}
					// 更新聊天列表
					DataManager.getInstance().sentMessage(
							Communication_ChatRoom.this.MSG_UPDATA_LIST_MSG,
							null, "talk");
					// 数据库插入消息
					mChatMessagesService.insert(chatMessage);
					// Resetting to a single space restores the empty state that the send check
					// compares against.
					chatDialogEdit.setText(" ");
				} else {
					Toast.makeText(getApplicationContext(), "不能发送空信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 初始化本地聊天记录
	 * @param type
	 * @param flagID
	 * @return
	 */
	public ArrayList<ChatMessages> initChatMessageList(String type,
			String flagID) {
		// Creates the service on demand, because onResume calls this method too; the query asks
		// for stored messages of this id and type, passing sysVars.startID.
		if(mChatMessagesService == null){
			mChatMessagesService = new ChatMessagesService(this, Login_ID_String);
		}
		return mChatMessagesService
				.quaryChatMessage_sinceLogin(flagID, type, sysVars.startID);
	}

	/**
	 * Builds the two-page emoji pager. Each page is inflated from its layout and added to
	 * mListViews, and its GridView is filled from FaceUtil with an image and a text per cell.
	 * mListViews must hold both pages before initDots and setupListener run.
	 */
	public void setupView() {
		mListViews = new ArrayList<View>();
		mainPage = (ViewPager) findViewById(R.id.mainPage);// 页卡内容
		viewAdapter = new ViewPagerAdapter(mListViews);// 构造adapter
		mainPage.setAdapter(viewAdapter);// 设置适配器
		mInflater = getLayoutInflater();
		mListViews.add(mInflater.inflate(R.layout.layout1, null));
		mListViews.add(mInflater.inflate(R.layout.layout2, null));

		/***** 找到GridView *****/
		View mView = mListViews.get(0);
		View sView = mListViews.get(1);
		linearexpression = (LinearLayout) findViewById(R.id.linearExpression);
		mainGridView = (GridView) mView.findViewById(R.id.mainGridView);
		SimpleAdapter mainGridViewAdapter = new SimpleAdapter(this,
				FaceUtil.getMainData(), R.layout.gridview_item, new String[] {
						"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		mainGridView.setAdapter(mainGridViewAdapter);

		/***** 找到GridView *****/
		secondGridView = (GridView) sView.findViewById(R.id.secondGridView);
		SimpleAdapter secondGridViewAdapter = new SimpleAdapter(this,
				FaceUtil.getSecondData(), R.layout.gridview_item, new String[] {
						"ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		secondGridView.setAdapter(secondGridViewAdapter);
	}

	public void setupListener() {
		// An emoji tap appends the emoji's code to the box text and renders the whole text again
		// through SmileyParser, so the codes show as images.
		mainGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String testString;
				// Both cases fall into one branch: first-page cell p appends "[/p]". trim() drops
				// the leading space of the empty state, so " " plus cell 5 becomes "[/5]".
				switch (position) {
				case 0:
				default:// 将第一页的表情转成文本添加到输入框中
					testString = chatDialogEdit.getText().toString()
							+ "[/" + String.valueOf(position) + "]";
					testString = testString.trim();
					Log.i("position", String.valueOf((position+1)));
					Log.i("testString", testString);
					SpannableStringBuilder  spannableStringBuilder= SmileyParser.getInstance().parseSmileySpans(testString, Communication_ChatRoom.this); 
					chatDialogEdit.setText(spannableStringBuilder);
					chatDialogEdit.setSelection(chatDialogEdit.getText().length());
					break;
				}
			}
		});

		secondGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String testString;
				switch (position) {
				case 0:
				default:// 将第二页的表情（编号从48起）转成文本添加到输入框中
					// Cell 3 on this page appends "[/51]"; unlike the first page, the text is not
					// trimmed here.
					testString = chatDialogEdit.getText().toString()
							+ "[/" + String.valueOf(position + 48) + "]";
					SpannableStringBuilder  spannableStringBuilder= SmileyParser.getInstance().parseSmileySpans(testString, Communication_ChatRoom.this); 
					chatDialogEdit.setText(spannableStringBuilder);
					chatDialogEdit.setSelection(chatDialogEdit.getText().length());
					break;
				}
			}
		});
		// Keeps the dot indicator in step with pages changed by swiping.
		mainPage.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position为当前所滑向的页面
				setCurDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				System.out.println();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// state的状态有三个，0表示什么都没做，1表示正在滑动，2表示滑完了
				System.out.println();
			}
		});
	}

	/**
	 * One dot per page, taken in order from the children of dotImg, which must have at least as
	 * many children as there are pages. Enabled means not selected and disabled marks the current
	 * page, so dot 0 starts disabled. Each dot's tag holds its page index for onClick.
	 */
	private void initDots() {
		LinearLayout dotImg = (LinearLayout) findViewById(R.id.dotImg);
		dots = new ImageView[mListViews.size()];
		// 通过LinearLayout循环，构成小圆点
		for (int i = 0; i < mListViews.size(); i++) {
			// 得到一个LinearLayout下面的每一个子元素
			dots[i] = (ImageView) dotImg.getChildAt(i);
			dots[i].setEnabled(true);// 都设为未选中
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	private void setCurView(int position) {
		if (position < 0 || position >= mListViews.size()) {
			return;
		}
		mainPage.setCurrentItem(position);
	}

	/**
	 * Ignores out-of-range or unchanged positions, then moves the disabled (selected) state from
	 * the old dot to the new one. With currentIndex 0 and positon 1: dot 1 becomes disabled, dot 0
	 * enabled, and currentIndex becomes 1.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > mListViews.size() - 1
				|| currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	@Override
	public void onClick(View v) {
		// Only the dots use the activity as click listener, so the tag is always a page index; the
		// pager and the dots move together.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	private boolean quit = false;// 当准备退出这个Activity时，设置为true；

	/**
	 * Back first closes an open add menu and consumes the key. Otherwise it returns result code 30
	 * with the peer id under "FriendIdChatted" and finishes; since result is then false, the key
	 * also goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (addMenu.getVisibility() == View.VISIBLE) {
				addMenu.setVisibility(View.GONE);
				result = true;
			} else {
				Intent it = new Intent(); // 创建Intent对象
				Bundle bundle = new Bundle();
				bundle.putString("FriendIdChatted", Clicking_ID_String);
				it.putExtras(bundle);
				setResult(30, it); // 保存结果
				quit = true; // 使当前的activity退出
				result = false;
				finish();
			}
			break;
		default:
			result = false;
			break;
		}
		return (result) ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * 提供一个信息发送者的ID，从初始化的所有用户信息数据中查询到该用户的实体
	 * 
	 * @param message_sendID
	 *            发送者的ID
	 * @return UserMessage 具有该发送者ID的实体
	 */
	private UserMessage getSenderInfo(String message_sendID) {
		// Looks the user up in the data SysVars already holds, and only when that returns null
		// asks ConstantsMethod.getPersonInfoById; an exception there is printed and null is
		// returned.
		UserMessage userMessage = null;
		boolean isExist = false;

		userMessage = ConstantsMethod.getUserMessageByID(sysVars, message_sendID);
		if (userMessage != null) {
			isExist = true;
		}
		if (!isExist) {
			try {
				userMessage = ConstantsMethod.getPersonInfoById(message_sendID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return userMessage;
	}
	
	// 上传文件到服务器
	void uploadFile(final String filePath) {
		// Compresses a picked image into the cache directory, shows it, starts the upload on a
		// background thread and records the message. The outer Runnable is invoked with run(), so
		// its body, with the file work, the list updates and the Toast, executes on the calling
		// thread; only the upload itself runs on a new thread. The upload result reaches
		// handleMessage as code 100, which sends the server path to the peer.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The upload name is a time stamp to the millisecond followed by the extension
				// after the last dot of the source path, such as ".jpg" from "/x/IMG_1.jpg".
				SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
						"yyyyMMddHHmmssSSSS");
				fileName = simpleDateFormat2.format(new java.util.Date());
				fileType = "";
				File file = new File(filePath);
				if (file != null && file.exists()) {
					fileType = file.getAbsolutePath().substring(
							file.getAbsolutePath().lastIndexOf("."));
					// 将压缩后的照片保存在本地缓存目录下
					boolean hasSDCard = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
					String packageName = getPackageName();
					packageName = packageName + "/cach/images/";
					String imgPath = "";
					if (hasSDCard) {
						imgPath = "/sdcard/.TTS/";
					} else {
						imgPath = "/data/data/" + packageName;
					}
					File fileo = new File(imgPath + fileName + fileType);
					FileOutputStream fos = null;
					InputStream is = null;
					try {
						fos = new FileOutputStream(fileo);
						is = new FileInputStream(file);
						// 压缩图片
						Options options = new Options();
						// inSampleSize 2 decodes at half the width and half the height, a quarter
						// of the pixels; the copy is always written as JPEG at quality 80, while
						// its name keeps the source extension.
						options.inSampleSize = 2;
						options.inPurgeable = true;
						Bitmap bitmap = BitmapFactory.decodeStream(
								is, null, options);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();
						is.close();
					} catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), "图片处理失败",
								Toast.LENGTH_SHORT).show();
						// On failure nothing is shown or sent; the finally block still closes both
						// streams.
						return;
					} finally {
						ImageUtil.closeQuietly(fos);
						ImageUtil.closeQuietly(is);
					}
					fileAbsolutePath = fileo.getAbsolutePath();

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String dateSet = simpleDateFormat.format(new java.util.Date());
					ChatMessages chatMessage = new ChatMessages();
					if ("pri".equals(chatType)) {
						chatMessage.setReceiverId(Clicking_ID_String);
						chatMessage.setSendId(Login_ID_String);
						// The row first carries the file-server URL the file will have. After the
						// upload thread starts, the same object's text is switched to the local
						// copy's path, so the sender row makes its thumbnail from the local file.
						chatMessage.setChatMessage("[img:http://www.files.example/"
								+ fileName + fileType + "]");
						chatMessage.setDateSet(dateSet);
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList
								.setSelection(chatDialogListAdapter.getCount() - 1);
					} else if ("flock".equals(chatType)) {
						chatMessage.setReceiverId("0");
						chatMessage.setSendId(Login_ID_String);
						chatMessage.setChatMessage("[img:http://www.files.example/"
								+ fileName + fileType + "]");
						chatMessage.setDateSet(dateSet);
						chatMessage.setFlockID(Clicking_ID_String);
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList
								.setSelection(chatDialogListAdapter.getCount() - 1);
					}
					try {
						new Thread(new Runnable() {
							public void run() {
								try {
									String result = WebService.uploadFile(
											fileName + fileType,
											getBase64Content(fileAbsolutePath),
											2);
									if (result != null && !result.equals("")) {
										Bundle b = new Bundle();
										b.putString("result", result);
										Message message = new Message();
										message.what = 100;
										message.setData(b);
										handler.sendMessage(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						// This bean is the one already in the list, so changing its text also
						// changes the row on screen. Unlike the text send, chatList is only
						// reordered here when an entry for this conversation already exists.
						if ("pri".equals(chatType)) {
							chatMessage.setChatMessage("[img:"
									+ fileAbsolutePath + "]");
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if ((Clicking_ID_String.equals(sysVars.chatList.get(k).getSendId()) || Clicking_ID_String.equals(sysVars.chatList.get(k).getReceiverId())) && sysVars.chatList.get(k).getFlockID() == null) {
									sysVars.chatList.remove(k);
									sysVars.chatList.add(0, chatMessage);
									break;
								}
							}
						} else if ("flock".equals(chatType)) {
							chatMessage.setChatMessage("[img:"
									+ fileAbsolutePath + "]");
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if (Clicking_ID_String.equals(sysVars.chatList.get(k).getFlockID()) && sysVars.chatList.get(k).getFlockID() != null) {
									sysVars.chatList.remove(k);
									sysVars.chatList.add(0, chatMessage);
									break;
								}
							}
						}
						chatMessage.setRead(true);
						// 更新聊天列表
						DataManager
								.getInstance()
								.sentMessage(
										Communication_ChatRoom.this.MSG_UPDATA_LIST_MSG,
										null, "talk");
						// Stores the local-path form of the message and resets the box to its
						// empty state.
						mChatMessagesService.insert(chatMessage);
						chatDialogEdit.setText(" ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.run();
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and returns it Base64-encoded; a
	 * 2500-byte file is read as 1024, 1024 and 452 bytes before read returns -1. A missing file or
	 * a read error prints the trace and returns null.
	 */
	private String getBase64Content(String path) {
		File file = new File(path);
		byte[] buff = new byte[1024];
		FileInputStream files;
		try {
			files = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int count;
			while (true) {
				count = files.read(buff);
				if (count < 0)
					break;
				baos.write(buff, 0, count);
			}
			files.close();
			return new String(Base64.encode(baos.toByteArray()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 选择图片或拍照返回后上传图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Gallery result: the picked content Uri is queried for MediaStore's DATA column to get
		// the file path that uploadFile needs.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				uploadFile(picturePath); // 上传文件
			}
		} else if (requestCode == 2) {
			// Photograph reports success with result code 2 rather than RESULT_OK.
			if (resultCode == 2) {
				String path = data.getStringExtra("homework_path");
				uploadFileByCamera(path);
			}
		}
	}

	// 上传拍摄的照片到服务器
	void uploadFileByCamera(final String filePath) {
		// Same flow as uploadFile, for a photo taken with Photograph: the outer Runnable again
		// runs on the calling thread, and the original file is deleted once the compressed copy is
		// written.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
						"yyyyMMddHHmmssSSSS");
				fileName = simpleDateFormat2.format(new java.util.Date());
				fileType = filePath.substring(filePath
						.lastIndexOf("."));
				File file = new File(filePath);
				if (file != null && file.exists()) {
					fileType = file.getAbsolutePath().substring(
							file.getAbsolutePath().lastIndexOf("."));
					boolean hasSDCard = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
					String packageName = getPackageName();
					packageName = packageName + "/cach/images/";
					String imgPath = "";
					if (hasSDCard) {
						imgPath = "/sdcard/.TTS/";
					} else {
						imgPath = "/data/data/" + packageName;
					}
					File fileo = new File(imgPath + fileName + fileType);
					FileOutputStream fos = null;
					InputStream is = null;
					try {
						fos = new FileOutputStream(fileo);
						is = new FileInputStream(file);
						// 压缩图片
						Options options = new Options();
						options.inSampleSize = 2;
						options.inPurgeable = true;
						Bitmap bitmap = BitmapFactory.decodeStream(is, null,
								options);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.close();
						is.close();
						// The camera original is removed only after compression succeeded; after a
						// failure it stays.
						file.delete();
					} catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), "图片处理失败",
								Toast.LENGTH_SHORT).show();
						return;
					} finally {
						ImageUtil.closeQuietly(fos);
						ImageUtil.closeQuietly(is);
					}
					fileAbsolutePath = fileo.getAbsolutePath();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String dateSet = simpleDateFormat.format(new java.util.Date());
					ChatMessages chatMessage = new ChatMessages();
					if ("pri".equals(chatType)) {
						chatMessage.setReceiverId(Clicking_ID_String);
						chatMessage.setSendId(Login_ID_String);
						chatMessage.setChatMessage("[img:http://www.files.example/"
								+ fileName + fileType + "]");
						chatMessage.setDateSet(dateSet);
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList
								.setSelection(chatDialogListAdapter.getCount() - 1);
					} else if ("flock".equals(chatType)) {
						chatMessage.setReceiverId("0");
						chatMessage.setSendId(Login_ID_String);
						chatMessage.setChatMessage("[img:http://www.files.example/"
								+ fileName + fileType + "]");
						chatMessage.setDateSet(dateSet);
						chatMessage.setFlockID(Clicking_ID_String);
						contentOfChattingArrLatest.add(chatMessage);
						chatDialogListAdapter.notifyDataSetChanged();
						chatDialogList
								.setSelection(chatDialogListAdapter.getCount() - 1);
					}
					try {
						new Thread(new Runnable() {
							public void run() {
								try {
									String result = WebService.uploadFile(
											fileName + fileType,
											getBase64Content(fileAbsolutePath),
											2);
									if (result != null && !result.equals("")) {
										Bundle b = new Bundle();
										b.putString("result", result);
										Message message = new Message();
										message.what = 100;
										message.setData(b);
										handler.sendMessage(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						if ("pri".equals(chatType)) {
							chatMessage.setChatMessage("[img:"
									+ fileAbsolutePath + "]");
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if ((Clicking_ID_String.equals(sysVars.chatList.get(k).getSendId()) || Clicking_ID_String.equals(sysVars.chatList.get(k).getReceiverId())) && sysVars.chatList.get(k).getFlockID() == null) {
									sysVars.chatList.remove(k);
									sysVars.chatList.add(0, chatMessage);
									break;
								}
							}
						} else if ("flock".equals(chatType)) {
							chatMessage.setChatMessage("[img:"
									+ fileAbsolutePath + "]");
							for (int k = 0; k < sysVars.chatList.size(); k++) {
								if (Clicking_ID_String.equals(sysVars.chatList.get(k).getFlockID()) && sysVars.chatList.get(k).getFlockID() != null) {
									sysVars.chatList.remove(k);
									sysVars.chatList.add(0, chatMessage);
									break;
								}
							}
						}
						chatMessage.setRead(true);
						DataManager
								.getInstance()
								.sentMessage(
										Communication_ChatRoom.this.MSG_UPDATA_LIST_MSG,
										null, "talk");
						mChatMessagesService.insert(chatMessage);
						chatDialogEdit.setText(" ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.run();
	}

	/**
	 * Callback of handler, so all cases run on the main thread: starting and stopping a recording,
	 * the two voice-icon animation frames, the upload result (100) and list redraws after image
	 * loads (MSG_UPDATE). Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case START_RECORD:
			try {
				// Caps a recording at 60 seconds. Each tick stores the elapsed seconds, e.g. 55000
				// ms left gives 60 - 55 = 5; onFinish stops the recording as if the finger had
				// been lifted.
				countDownTimer = new CountDownTimer(60000, 1000) {

					public void onTick(long millisUntilFinished) {
						recordLong = 60 - (int) (millisUntilFinished / 1000);
					}

					public void onFinish() {
						btnIRecord.setPressed(false);
						handler.sendEmptyMessage(STOP_RECORD);
						DialogUtil.cancelProgressDialog();
					}
				}.start();
				boolean hasSDCard = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
				String packageName = getPackageName();
				packageName = packageName + "/cach/RecAudio/";
				if (hasSDCard) {
					iRecAudioDir = "/sdcard/.TTS/" + "RecAudio/";
				} else {
					iRecAudioDir = "/data/data/" + packageName;
				}
				File dirFile = new File(iRecAudioDir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// The file name is the current epoch milliseconds, then the login id, then .tts.
				String iTempFileNameString = new Date().getTime() + sysVars.loginUser.getLoginId()
						+ ".tts";
				iRecAudioFile = new File(dirFile, iTempFileNameString);
				iMediaRecorder = new MediaRecorder();
				// MediaRecorder needs its source, format, encoder and output file set in this
				// order before prepare and start.
				iMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				iMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				iMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				iMediaRecorder.setOutputFile(iRecAudioFile.getAbsolutePath());
				iMediaRecorder.prepare();
				iMediaRecorder.start();
				// Cleared only after start succeeds; if prepare or start throws, the catch below
				// marks the recording as stopped.
				isStopRecord = false;
			} catch (Exception e) {
				// A failed start undoes everything: the timer is cancelled, the recorder released,
				// the flag set so finger-up posts no STOP_RECORD, and the dialog closed.
				e.printStackTrace();
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				if (iMediaRecorder != null) {
					iMediaRecorder.release();
					iMediaRecorder = null;
				}
				isStopRecord = true;
				btnIRecord.setPressed(false);
				DialogUtil.cancelProgressDialog();
			}
			break;
		case STOP_RECORD:
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// The recorder is stopped only if one is running. MediaRecorder.stop throws when
			// almost nothing was recorded; the clip is then dropped and no message is created.
			if (iRecAudioFile != null && iMediaRecorder != null
					&& !isStopRecord) {
				try {
					iMediaRecorder.stop();
				} catch (RuntimeException e) {
					// 录音过短，没有录到数据
					e.printStackTrace();
					iMediaRecorder.release();
					iMediaRecorder = null;
					isStopRecord = true;
					break;
				}
				iMediaRecorder.release();
				iMediaRecorder = null;
				isStopRecord = true;
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			dateSet = simpleDateFormat.format(new java.util.Date());
			final ChatMessages chatMessage = new ChatMessages();
			chatMessage.setReceiverId(Clicking_ID_String);
			chatMessage.setSendId(Login_ID_String);
			// The local message names the file under the file-server prefix and appends the
			// length, e.g. "...name.tts],7" for seven seconds; the adapter reads the length after
			// the first comma.
			chatMessage.setChatMessage("[voc:http://www.files.example/"
					+ FileUtil.getNameFromPath(iRecAudioFile.getAbsolutePath())
					+ "]," + recordLong);
			chatMessage.setDateSet(dateSet);
			chatMessage.setRead(true);
			contentOfChattingArrLatest.add(chatMessage);
			chatDialogListAdapter.notifyDataSetChanged();
			chatDialogList.setSelection(chatDialogListAdapter.getCount() - 1);
			DataManager.getInstance().sentMessage(
					Communication_ChatRoom.this.MSG_UPDATA_LIST_MSG, null,
					"talk");
			mChatMessagesService.insert(chatMessage);
			/**
			 * 上传录音文件
			 */
			new Thread(new Runnable() {
				public void run() {
					try {
						String result = WebService.uploadFile(
								FileUtil.getNameFromPath(iRecAudioFile.getAbsolutePath()),
								FileUtil.getBase64Content(iRecAudioFile.getAbsolutePath()), 1);
						System.out.println("iRecAudioFile:" + result);
						String vocStr = "[voc:http://www.files.example/"
								+ result + "]," + recordLong;
						vocStr = vocStr.replace("\\", File.separator);
						boolean result2 = false;
						if ("pri".equals(chatType)) {
							result2 = chatSeverice.sendMsg(Communication_ChatRoom.this,
									Login_ID_String, Clicking_ID_String,
									vocStr, ConstantsMember.MSG_SEND, sysVars.loginUser.getNickName(), "");
						} else if ("flock".equals(chatType)) {
							if (flockType != null
									&& flockType.equals("group")) {
								result2 = chatSeverice.sendMsg(Communication_ChatRoom.this,
																Login_ID_String,
																Clicking_ID_String,
																vocStr, ConstantsMember.MSG_DISCUSS_MSG,
																clickingNickName,
																Clicking_ID_String);
							} else {
								result2 = chatSeverice.sendMsg(Communication_ChatRoom.this,
																Login_ID_String,
																Clicking_ID_String,
																vocStr, ConstantsMember.MSG_GROUP,
																clickingNickName,
																Clicking_ID_String);
							}
						}
						if (result2) {
							mChatMessagesService.insert(Clicking_ID_String,
									Login_ID_String, vocStr, dateSet);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			break;
		// Animation frames: the frame is chosen by count mod 3, so with a tick every 250 ms the
		// three images cycle every 750 ms. MSG_RECEIVER draws the outgoing_voice_playing images
		// and MSG_SENDER the incoming ones, matching the resting icons that stopFlicker sets for
		// each direction.
		case MSG_RECEIVER:
			ImageView imageView = (ImageView) msg.obj;
			if (flickerCount % 3 == 0) {
				imageView.setImageResource(R.drawable.outgoing_voice_playing_1);
			} else if (flickerCount % 3 == 1) {
				imageView.setImageResource(R.drawable.outgoing_voice_playing_2);
			} else {
				imageView.setImageResource(R.drawable.outgoing_voice_playing_3);
			}
			break;
		case MSG_SENDER:
			ImageView iv = (ImageView) msg.obj;
			if (flickerCount % 3 == 0) {
				iv.setImageResource(R.drawable.incoming_voice_playing_1);
			} else if (flickerCount % 3 == 1) {
				iv.setImageResource(R.drawable.incoming_voice_playing_2);
			} else {
				iv.setImageResource(R.drawable.incoming_voice_playing_3);
			}
			break;
		// Upload finished: the server path, with backslashes converted, is sent inside an img
		// token to the peer or group, choosing the message type the same way text sends do, and is
		// then stored.
		case 100: {
			String result = msg.getData().getString("result");
			result = result.replace("\\", File.separator);
			if ("pri".equals(chatType)) {
				chatSeverice.sendMsg(Communication_ChatRoom.this,
						Login_ID_String, Clicking_ID_String,
						"[img:http://www.files.example/" + result + "]", ConstantsMember.MSG_SEND, sysVars.loginUser.getNickName(), "");
				mChatMessagesService.insert(Clicking_ID_String,
						Login_ID_String, "[img:http://www.files.example/" + result
								+ "]", dateSet);
			} else if ("flock".equals(chatType)) {
				if (flockType != null && flockType.equals("group")) {
					chatSeverice.sendMsg(Communication_ChatRoom.this,
											Login_ID_String,
											Login_ID_String,
											"[img:http://www.files.example/"
													+ result + "]", ConstantsMember.MSG_DISCUSS_MSG,
											clickingNickName,
											Clicking_ID_String);
				} else {
					chatSeverice.sendMsg(Communication_ChatRoom.this,
											Login_ID_String,
											"",
											"[img:http://www.files.example/"
													+ result + "]", ConstantsMember.MSG_GROUP,
											clickingNickName,
											Clicking_ID_String);
				}
				mChatMessagesService.insert("0",
						Login_ID_String, Clicking_ID_String,
						"[img:http://www.files.example/" + result + "]", dateSet);
			}
			break;
		}
		// Posted when a remote image has finished loading, to redraw the list.
		case MSG_UPDATE: {
			if (chatDialogListAdapter != null) {
				chatDialogListAdapter.notifyDataSetChanged();
				chatDialogList
						.setSelection(chatDialogListAdapter.getCount() - 1);
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 适配器
	 */
	class ChatDialogListAdapter extends BaseAdapter {
		private Context context;
		private AsyncImageLoader mAsyncImageLoader;
		// 下载位图图片对象
		private Bitmap bitmap;
		private LayoutInflater inflater; // 布局管理器

		/**
		 * Also creates the activity-wide imageLoader that onDestroy releases, so the adapter must
		 * exist before the activity is destroyed.
		 */
		ChatDialogListAdapter(Context context) {
			this.context = context;
			this.mAsyncImageLoader = new AsyncImageLoader(context);
			imageLoader = new ImageLoader();
			// 初始化视图管理器
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's message list directly, so any replacement of or append to that
			// list must be followed by notifyDataSetChanged.
			return contentOfChattingArrLatest.size();
		}

		@Override
		public Object getItem(int position) {
			return contentOfChattingArrLatest.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 加载每一条对话的列表项视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds one message row. A message counts as outgoing when the login user sent it and
			// it either goes to the current peer or carries a flock id; every other message is
			// drawn on the receiving side. Within a side, the text decides the content: an "[img:"
			// token shows a picture, a "[voc:" token a voice icon with its length, and anything
			// else text with emoji. Each branch sets the visibility of every shared view, because
			// rows are recycled.
			try {
				// New rows inflate the layout once and cache their views in a holder stored as the
				// view's tag; recycled rows reuse that holder.
				if (convertView == null) {
					holder = new ChatDialogListHolder();
					// 通过布局管理器初始化对话子项的布局内容
					convertView = inflater.inflate(
							R.layout.communication_chat_room_item, null);
					holder.ivChatDialogMeImage_sender = (ImageView) convertView
							.findViewById(R.id.ChatDialogMeImage);
					holder.progressBar_sender = (ProgressBar) convertView
							.findViewById(R.id.web_school_img_progress_bar_me);
					holder.imgChatDialog_sender = (ImageView) convertView
							.findViewById(R.id.imageViewChatDialogMe);
					holder.textViewChatDialogTop_sender = (TextView) convertView
							.findViewById(R.id.textViewChatDialogMeTop);
					holder.textViewChatDialogBottom_sender = (TextView) convertView
							.findViewById(R.id.textViewChatDialogMeBottom);
					holder.ivChatDialogMeImage_receiver = (ImageView) convertView
							.findViewById(R.id.ChatDialogYouImage);
					holder.progressBar_receiver = (ProgressBar) convertView
							.findViewById(R.id.web_school_img_progress_bar_you);
					holder.imgChatDialog_receiver = (ImageView) convertView
							.findViewById(R.id.imageViewChatDialogYou);
					holder.textViewChatDialogTop_receiver = (TextView) convertView
							.findViewById(R.id.textViewChatDialogYouTop);
					holder.textViewChatDialogBottom_receiver = (TextView) convertView
							.findViewById(R.id.textViewChatDialogYouBottom);
					holder.sender = (LinearLayout) convertView
							.findViewById(R.id.sender);
					holder.receiver = (RelativeLayout) convertView
							.findViewById(R.id.receiver);
					holder.voice_receiver = (ImageView) convertView
							.findViewById(R.id.ChatDialogYouVoiceImage);
					holder.voice_sender = (ImageView) convertView
							.findViewById(R.id.ChatDialogMeVoiceImage);
					holder.record_time_sender = (TextView) convertView
							.findViewById(R.id.record_time_me);
					holder.record_time_receiver = (TextView) convertView
							.findViewById(R.id.record_time_you);
					convertView.setTag(holder);
				} else {
					holder = (ChatDialogListHolder) convertView.getTag();
				}
				if (contentOfChattingArrLatest.get(position) != null) {
					// Messages loaded from the database have a non-zero id; unread ones are marked
					// read in storage when they are drawn. Messages with id 0 are skipped.
					if (contentOfChattingArrLatest.get(position).getId() != 0
							&& !contentOfChattingArrLatest.get(position).isRead()) {
						mChatMessagesService.updataRead(contentOfChattingArrLatest.get(
								position).getId() + "");
					}
					String sender_ID = contentOfChattingArrLatest
							.get(position).getSendId();
					String receiver_ID = contentOfChattingArrLatest.get(
							position).getReceiverId();
					String flockID = contentOfChattingArrLatest.get(position).getFlockID();
					if (sender_ID.equals(Login_ID_String)
							&& (receiver_ID.equals(Clicking_ID_String) || flockID != null)) {
						String text1 = contentOfChattingArrLatest.get(position)
								.getChatMessage().toString();
						holder.sender.setVisibility(View.VISIBLE);
						holder.receiver.setVisibility(View.GONE);
						if (text1.contains("[img:")) {
							// 图片消息
							holder.textViewChatDialogBottom_sender
									.setVisibility(View.GONE);
							holder.voice_sender.setVisibility(View.GONE);
							holder.record_time_sender.setVisibility(View.GONE);
							holder.progressBar_sender
									.setVisibility(View.VISIBLE);
							// Cuts the img token from its start to the first "]"; the path lies
							// between the first ":" and that bracket, so "[img:/p/x.jpg]" gives
							// "/p/x.jpg". Tapping the picture opens SimpleSampleActivity with that
							// path.
							String temp = text1.substring(text1
									.indexOf("[img:"));
							final String temp2 = temp.substring(0,
									temp.indexOf("]") + 1);
							holder.ivChatDialogMeImage_sender
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													Communication_ChatRoom.this,
													SimpleSampleActivity.class);
											String imgPath = temp2.substring(
													temp2.indexOf(":") + 1,
													temp2.length() - 1);
											i.putExtra("imgPath", imgPath);
											startActivity(i);
										}
									});
							// The user's own picture is read from the path in the token, which
							// uploadFile has switched to the local compressed copy.
							Bitmap bitmap = ImageLoader.getImageThumbnail(
									temp2.substring(temp2.indexOf(":") + 1,
											temp2.length() - 1), 2,
									getApplicationContext());
							holder.progressBar_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_sender
									.setVisibility(View.VISIBLE);
							holder.ivChatDialogMeImage_sender
									.setImageBitmap(bitmap);
						} else if (text1.contains("[voc:")) {
							String temp = text1.substring(text1
									.indexOf("[voc:"));
							String temp2 = temp.substring(0,
									temp.indexOf("]") + 1);
							FileUtil.getNameFromPath(temp2
									.substring(temp2.indexOf(":") + 1,
											temp2.length() - 1));
							boolean hasSDCard = Environment
									.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
							String packageName = getPackageName();
							packageName = packageName + "/cach/RecAudio/";
							if (hasSDCard) {
								iRecAudioDir = "/sdcard/.TTS/"
										+ "RecAudio/";
							} else {
								iRecAudioDir = "/data/data/" + packageName;
							}
							// The length is the text after the first comma followed by two
							// apostrophes, so "...],7" shows "7''".
							holder.record_time_sender.setText(text1
									.substring(text1.indexOf(",") + 1) + "''");
							holder.record_time_sender
									.setVisibility(View.VISIBLE);
							holder.voice_sender
									.setImageResource(R.drawable.incoming_voice);
							holder.voice_sender.setVisibility(View.VISIBLE);
							holder.progressBar_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_sender
									.setVisibility(View.GONE);
							holder.textViewChatDialogBottom_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_sender
									.setImageBitmap(null);
							// Clearing text1 leaves the text of a voice row empty.
							text1 = "";
						} else {
							holder.textViewChatDialogBottom_sender
									.setVisibility(View.VISIBLE);
							holder.record_time_sender.setVisibility(View.GONE);
							holder.voice_sender.setVisibility(View.GONE);
							holder.progressBar_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_sender
									.setImageBitmap(null);
						}
						/**
						 * 设置对话框个人头像
						 */
						String imgtype = sysVars.loginUser.getIconType();
						// The user's own avatar URL is the head-image base path, then the login
						// id, then the icon type as extension.
						String imgURL = ConstantsMember.ImgHeadFilePath
								+ Login_ID_String + "." + imgtype;
						try {
							bitmap = ImageLoader
									.getImageThumbnail(
											imgURL,
											0,
											getApplicationContext());
							holder.imgChatDialog_sender
									.setImageBitmap(bitmap);
						} catch (Exception e) {
							System.out.println();
						}

						holder.textViewChatDialogTop_sender
								.setText(contentOfChattingArrLatest
										.get(position).getDateSet());
						// Image rows get no text; other rows get the message with "\a" turned back
						// into newlines and emoji codes rendered by SmileyParserX, which replaces
						// the plain text set just before.
						if (text1.contains("[img:")) {
							holder.textViewChatDialogBottom_sender.setText("");
							text1 = "";
						} else {
							holder.textViewChatDialogBottom_sender
									.setText(contentOfChattingArrLatest
											.get(position).getChatMessage()
											.toString());
						}
						Log.i("输入框信息", text1);
						String text = FaceUtil.getText(text1.replace("\\a", "\n"));
						Log.e("输入框信息", text);
						SmileyParserX parser = new SmileyParserX(Communication_ChatRoom.this);
						holder.textViewChatDialogBottom_sender.setText(parser.replace(text));
						
					} else {
						String text1 = contentOfChattingArrLatest.get(position)
								.getChatMessage();
						String text2 = "";
						holder.sender.setVisibility(View.GONE);
						holder.receiver.setVisibility(View.VISIBLE);
						if (text1.contains("[img:")) {
							// 图片消息
							holder.textViewChatDialogBottom_receiver
									.setVisibility(View.GONE);
							holder.voice_receiver.setVisibility(View.GONE);
							holder.record_time_receiver.setVisibility(View.GONE);
							holder.progressBar_receiver
									.setVisibility(View.VISIBLE);
							String temp = text1.substring(text1
									.indexOf("[img:"));
							final String temp2 = temp.substring(0,
									temp.indexOf("]") + 1);
							// Tapping a received picture opens it from the local cache directory,
							// using the file name after the token's last "/".
							holder.ivChatDialogMeImage_receiver
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent(
													Communication_ChatRoom.this,
													SimpleSampleActivity.class);
											boolean hasSDCard = Environment
													.getExternalStorageState()
													.equals(Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
											String packageName = context
													.getPackageName();
											packageName = packageName
													+ "/cach/images/";
											String imgPath = "";
											if (hasSDCard) {
												imgPath = "/sdcard/.TTS/";
											} else {
												imgPath = "/data/data/"
														+ packageName;
											}
											imgPath = imgPath
													+ temp2.substring(
															temp2.lastIndexOf("/") + 1,
															temp2.length() - 1);
											i.putExtra("imgPath", imgPath);
											startActivity(i);
										}
									});
							// loadBitmap returns a bitmap when the image is already available;
							// otherwise a placeholder is shown, and the callback posts MSG_UPDATE
							// when the image arrives, so a later getView finds it. Load errors go
							// to mHandler and show as toasts.
							Bitmap bitmap = mAsyncImageLoader.loadBitmap(
									temp2.substring(temp2.indexOf(":") + 1,
											temp2.length() - 1), null, position,
									new ImageCallback() {
										@Override
										public void imageLoaded(Object imgdraw,
												String imageUrl, int position) {
											if (imgdraw != null) {
												handler.sendEmptyMessage(MSG_UPDATE);
											}
										}
									}, mHandler);
							try {
								if (bitmap != null) {
									boolean hasSDCard = Environment
											.getExternalStorageState().equals(
													Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
									String packageName = this.context
											.getPackageName();
									packageName = packageName
											+ "/cach/images/";
									String imgPath = "";
									if (hasSDCard) {
										imgPath = "/sdcard/.TTS/";
									} else {
										imgPath = "/data/data/"
												+ packageName;
									}
									// The thumbnail shown is read from the cache copy named after
									// the URL's last path segment, not taken from the returned
									// bitmap.
									imgPath = imgPath
											+ temp2.substring(
													temp2.lastIndexOf("/") + 1,
													temp2.length() - 1);
									Bitmap bitmap1 = ImageLoader
											.getImageThumbnail(imgPath, 4,
													getApplicationContext());
									holder.progressBar_receiver
											.setVisibility(View.GONE);
									holder.ivChatDialogMeImage_receiver
											.setVisibility(View.VISIBLE);
									holder.ivChatDialogMeImage_receiver
											.setImageBitmap(bitmap1);
								} else {
									holder.progressBar_receiver
											.setVisibility(View.GONE);
									holder.ivChatDialogMeImage_receiver
											.setVisibility(View.VISIBLE);
									holder.ivChatDialogMeImage_receiver
											.setImageResource(R.drawable.photo5);
									// No bitmap yet: a placeholder is shown; the load callback
									// asks the list to redraw once the image arrives.
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// text2 keeps the img token so that it can be cut out of the caption
							// below.
							text2 = temp2;
						} else if (text1.contains("[voc:")) {
							String temp = text1.substring(text1
									.indexOf("[voc:"));
							String temp2 = temp.substring(0,
									temp.indexOf("]") + 1);
							FileUtil.getNameFromPath(temp2
									.substring(temp2.indexOf(":") + 1,
											temp2.length() - 1));
							boolean hasSDCard = Environment
									.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED); // 判断是否插入SD卡
							String packageName = getPackageName();
							packageName = packageName + "/cach/RecAudio/";
							if (hasSDCard) {
								iRecAudioDir = "/sdcard/.TTS/"
										+ "RecAudio/";
							} else {
								iRecAudioDir = "/data/data/" + packageName;
							}
							holder.record_time_receiver.setText(text1
									.substring(text1.indexOf(",") + 1) + "''");
							holder.record_time_receiver
									.setVisibility(View.VISIBLE);
							holder.voice_receiver
									.setImageResource(R.drawable.outgoing_voice);
							holder.voice_receiver.setVisibility(View.VISIBLE);
							holder.progressBar_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_receiver
									.setVisibility(View.GONE);
							holder.textViewChatDialogBottom_receiver
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_receiver
									.setImageBitmap(null);
							text1 = "";
						} else {
							holder.textViewChatDialogBottom_receiver
									.setVisibility(View.VISIBLE);
							holder.record_time_receiver.setVisibility(View.GONE);
							holder.voice_receiver.setVisibility(View.GONE);
							holder.progressBar_sender
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_receiver
									.setVisibility(View.GONE);
							holder.ivChatDialogMeImage_receiver
									.setImageBitmap(null);
						}
						/**
						 * 设置对话框好友头像
						 */
						if (chatType.equals("flock")) {
							boolean isExist = false;
							UserMessage userMessage = null;
							String headImgUrl = null;
							if (flockType != null
									&& flockType.equals("group")) {// 群聊消息
								for (int i = 0; sysVars.groupUsers_Map.get(Clicking_ID_String) != null 
										&& i < sysVars.groupUsers_Map.get(Clicking_ID_String).size(); 
										i++) {// groupUsers中的FriendID为群人原始用户ID
									if (sender_ID.equals(sysVars.groupUsers_Map.get(Clicking_ID_String).get(i).getFriendID())) {
										userMessage = sysVars.groupUsers_Map.get(Clicking_ID_String).get(i);
										isExist = true;
										break;
									}
								}
							} else {// 讨论组消息
								for (int i = 0; sysVars.flockUsers_Map.get(Clicking_ID_String) != null 
										&& i < sysVars.flockUsers_Map.get(Clicking_ID_String).size(); 
										i++) {// flockUsers中的FriendID为成员原始用户ID
									if (sender_ID.equals(sysVars.flockUsers_Map.get(Clicking_ID_String).get(i).getFriendID())) {
										userMessage = sysVars.flockUsers_Map.get(Clicking_ID_String).get(i);
										isExist = true;
										break;
									}
								}
							}
							if (!isExist) {// 不在成员列表中的用户
								userMessage = getSenderInfo(sender_ID);
							}
							if (userMessage != null) {
								headImgUrl = ConstantsMember.ImgHeadFilePath
										+ sender_ID
										+ "."
										+ userMessage.getHeadImgType();
								userMessage.getMyName();
							}
							if (headImgUrl != null) {
								try {
									bitmap = ImageLoader
											.getImageThumbnail(
													headImgUrl,
													0,
													getApplicationContext());
									holder.imgChatDialog_receiver
											.setImageBitmap(bitmap);
								} catch (Exception e) {
									System.out.println(e.toString());
								}
								if (bitmap != null) {
									holder.imgChatDialog_receiver
											.setImageBitmap(bitmap);
								}

							}

						} else {
							// Outside groups, the row shows the peer's avatar, whose image type
							// comes from ConstantsMethod.getUserMessageByID.
							String imgtype = ConstantsMethod.getUserMessageByID(sysVars,
									Clicking_ID_String).getHeadImgType();
							String imgURL = ConstantsMember.ImgHeadFilePath
									+ Clicking_ID_String + "." + imgtype;
							try {
								Bitmap bitmap = ImageLoader.getImageThumbnail(
										imgURL, 1, Communication_ChatRoom.this);
								holder.imgChatDialog_receiver
										.setImageBitmap(bitmap);
							} catch (Exception e) {
								System.out.println(e.toString());
							}

						}
						Log.i("输入框信息", text1);
						String text = FaceUtil.getText(text1.replace("\\a", "\n"));
						Log.e("输入框信息", text);
						SmileyParserX parser = new SmileyParserX(Communication_ChatRoom.this);
						holder.textViewChatDialogTop_receiver
						.setText(contentOfChattingArrLatest
								.get(position).getDateSet());
						// The caption is the full message with the img token removed and emoji
						// rendered, so "[img:/p/x.jpg]hi" shows "hi" beside the picture; voice
						// rows hide this view.
						text1 = contentOfChattingArrLatest.get(position)
								.getChatMessage().toString();
						if(text2.contains("[img:")){
							text1=text1.replace(text2, "");
						}
						text=FaceUtil.getText(text1);
						holder.textViewChatDialogBottom_receiver.setText(parser.replace(text));
					}
				} else {
					convertView = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("123", e.toString());
				// Any error in building the row leaves the row as built so far.
				return convertView;
			}
			return convertView;
		}

		/**
		 * Holder of the row being built, reassigned on every getView call.
		 */
		ChatDialogListHolder holder;

		/**
		 * Views for both sides of a row; getView shows one side and hides the other.
		 */
		class ChatDialogListHolder {
			public ImageView ivChatDialogMeImage_sender;
			public ProgressBar progressBar_sender;
			public ImageView imgChatDialog_sender;
			public TextView textViewChatDialogTop_sender;
			public TextView textViewChatDialogBottom_sender;
			public ImageView ivChatDialogMeImage_receiver;
			public ProgressBar progressBar_receiver;
			public ImageView imgChatDialog_receiver;
			public TextView textViewChatDialogTop_receiver;
			public TextView textViewChatDialogBottom_receiver;
			public LinearLayout sender;
			public RelativeLayout receiver;
			public ImageView voice_receiver;
			public ImageView voice_sender;
			public TextView record_time_sender;
			public TextView record_time_receiver;
		}
	}

	@Override
	protected void onDestroy() {
		// A newer chat room may have set its own handler already; that one stays.
		if (DataManager.getInstance().getHandler_talk_room() == conmmunication_chatRoom_Handler) {
			DataManager.getInstance().setHandler_talk_room(null);
		}
		// Stops any voice animation and playback, so no timer goes on posting to this activity's
		// handler.
		imageLoader.releaseCashe();
		if (flickerTimer != null) {
			flickerTimer.cancel();
			flickerTimer = null;
		}
		if (isPlayingUrl != null && mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Playback is released when the screen leaves the foreground.
		if (isPlayingUrl != null && mp != null) {
			mp.release();
			mp = null;
		}
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 必须要调用此句，否则getIntent()返回的仍然是第一次创建Activity时的intent
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sysVars.haveNewChatMsg = false;
		// Reads the peer again from the current Intent, which onNewIntent keeps up to date; if any
		// of the three extras is missing, all three come from SysVars instead. The message list is
		// replaced by a fresh database load each time, and the list scrolls to its end.
		Clicking_ID_String = getIntent().getStringExtra("clickingId");
		clickingNickName = getIntent().getStringExtra("clickingName");
		chatType = getIntent().getStringExtra("chatType");
		if (Clicking_ID_String == null || clickingNickName == null
				|| chatType == null) {
			Clicking_ID_String = sysVars.getClickingId();
			clickingNickName = sysVars.getClickingName();
			chatType = sysVars.getChatType();
		}
		chatDialogTitle.setText(clickingNickName);
		contentOfChattingArrLatest = new ArrayList<ChatMessages>();
		if (contentOfChattingArrLatest.size() == 0) {
			contentOfChattingArrLatest = initChatMessageList(chatType,
					Clicking_ID_String);
		}
		String imagePath = sysVars.getFilePicPath();
		if (sysVars.isbNewPhoto()) {
			if (!"".equals(imagePath)) {
			}
		}
		chatDialogListAdapter.notifyDataSetChanged();
		chatDialogList.setSelection(chatDialogListAdapter.getCount() - 1);
	}

	// 闪烁对话框中的语音图标
	public void startFlicker(final String direction, final ImageView imageView) {
		// Animates the voice icon of the row being played. A timer thread posts MSG_RECEIVER or
		// MSG_SENDER, by direction, at once and then every 250 ms with the ImageView as obj, and
		// the main-thread handler draws the frame. Any earlier timer is cancelled first, so only
		// one animation runs.
		flickerCount = 0;
		if (direction.equals("receiver")) {
			// receiver
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = imageView;
					msg.what = MSG_RECEIVER;
					handler.sendMessage(msg);
					flickerCount++;
				}
			};
		} else {
			// sender
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = imageView;
					msg.what = MSG_SENDER;
					handler.sendMessage(msg);
					flickerCount++;
				}
			};
		}
		if (flickerTimer != null) {
			flickerTimer.cancel();
		}
		flickerTimer = new Timer();
		flickerTimer.schedule(timerTask, 0, 250);
	}

	private void stopFlicker(String direction, ImageView imageView) {
		// Cancels the task and the timer and puts back the resting icon for the direction.
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (flickerTimer != null) {
			flickerTimer.cancel();
			flickerTimer = null;
		}
		if (direction.equals("receiver")) {
			// receiver
			imageView.setImageResource(R.drawable.outgoing_voice);
		} else {
			// sender
			imageView.setImageResource(R.drawable.incoming_voice);
		}
	}

	/**
	 * The recorder exists only between START_RECORD and STOP_RECORD; the output file is read again
	 * afterwards by the upload thread.
	 */
	private MediaRecorder iMediaRecorder;
	private File iRecAudioFile;
	String iRecAudioDir; // 存放录音的目录
	ImageLoader imageLoader;
	MediaPlayer mp;
	/**
	 * Path of the clip now playing; it tells a second tap on the same clip (stop) from a tap on
	 * another clip (switch).
	 */
	String isPlayingUrl;

	/**
	 * 播放音频文件
	 *
	 * @param url
	 *            音源文件路径
	 */
	protected void playSound(String url, final String direction,
			final ImageView imageView) {
		// Plays or toggles a clip; an empty direction or a missing icon does nothing. With a
		// player already present, the list is redrawn to reset the icons, the old player is
		// released and, when url equals the clip playing, playback simply stops. Otherwise a new
		// player is prepared synchronously, the icon animation started and playback begun.
		// Completion releases the player, restores the icon and clears isPlayingUrl.
		if (direction.equals("") || imageView == null) {
			return;
		}

		if (mp != null) {
			chatDialogListAdapter.notifyDataSetChanged();
			chatDialogList.setSelection(chatDialogListAdapter.getCount() - 1);
			if (isPlayingUrl != null && isPlayingUrl.equals(url)) {
				stopFlicker(direction, imageView);
				mp.release();// 解除资源与MediaPlayer的赋值
				mp = null;
				return;
			} else {
				stopFlicker(direction, imageView);
				mp.release();// 解除资源与MediaPlayer的赋值
				mp = null;
			}
		}
		mp = new MediaPlayer();
		isPlayingUrl = url;
		startFlicker(direction, imageView);
		try {
			// 播放录音
			mp.setDataSource(url);
			mp.prepare();
			mp.start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();// 解除资源与MediaPlayer的赋值
				stopFlicker(direction, imageView);
				isPlayingUrl = null;
			}
		});
	}
	
	// 接收新的聊天消息并刷新对话列表
	Handler conmmunication_chatRoom_Handler = new Handler() {
		private Bundle bundle;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATA_LIST_MSG:
				bundle = msg.getData();
				ArrayList<String> chatField = bundle
						.getStringArrayList("chatField");
				if (chatType.equals("pri")) {
					for (int i = 0; i < chatField.size(); i++) {
						// Private chats keep entries sent by the peer whose receiver field is not
						// "0"; group chats keep entries whose group id equals the open group and
						// set the login user as their receiver.
						String[] chatinfo = chatField.get(i).split("\\!\\@\\#");
						if (Clicking_ID_String.equals(chatinfo[4])
								&& !chatinfo[2].equals("0")) {

							ChatMessages chatMessageBean = new ChatMessages();
							chatMessageBean.setReceiverId(chatinfo[2]);
							chatMessageBean.setSendId(chatinfo[4]);
							chatMessageBean.setDateSet(chatinfo[7]);
							chatMessageBean.setChatMessage(chatinfo[6]);
							contentOfChattingArrLatest.add(chatMessageBean);
						}
					}
					chatDialogListAdapter.notifyDataSetChanged();
					chatDialogList
							.setSelection(chatDialogListAdapter.getCount() - 1);
				} else if (chatType.equals("flock")) {
					for (int i = 0; i < chatField.size(); i++) {
						String[] chatinfo = chatField.get(i).split("\\!\\@\\#");
						if (Clicking_ID_String.equals(chatinfo[5])) {
							ChatMessages chatMessageBean = new ChatMessages();
							chatMessageBean.setReceiverId(Login_ID_String);
							chatMessageBean.setSendId(chatinfo[4]);
							chatMessageBean.setDateSet(chatinfo[7]);
							chatMessageBean.setChatMessage(chatinfo[6]);
							chatMessageBean.setFlockID(chatinfo[5]);
							contentOfChattingArrLatest.add(chatMessageBean);
						}
					}
					chatDialogListAdapter.notifyDataSetChanged();
					chatDialogList
							.setSelection(chatDialogListAdapter.getCount() - 1);
				}
				break;
			}
		}
	};

	/**
	 * Code of the list-update message, used both for the notices this activity sends to
	 * DataManager and for the incoming messages its second handler accepts.
	 */
	private final int MSG_UPDATA_LIST_MSG = 200;
	private int visible = 0;
	private int num = 0;
	private String groupPosition = "";
	private TextView tvBack;
	private boolean onlySound = true;
	String flockType;
	/**
	 * Code for a redraw after an image load; it must differ from the other codes of the same
	 * handler.
	 */
	private final int MSG_UPDATE = 300;
	// 图片加载失败时弹出提示
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

}
