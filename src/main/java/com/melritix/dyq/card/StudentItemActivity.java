/*
 * Shows one student's card (school name, logo, address and phone, plus the student's name, class,
 * ID and photo), lets the user pick a card type that recolours the card, and uploads the photo
 * file name and type. The card data arrives in the launching intent. The Next button walks on
 * through sysVars.studentCardList by index, saving the current card before loading the next one
 * and speaking its name. A photo comes back by two routes: onActivityResult from
 * Student_PhotoActivity, or onResume reading the path that the preview screen left in SysVars.
 * Colour changes and save results are sent as mHandler message codes, so they run on the main
 * thread.
 */
package com.melritix.dyq.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.melritix.bean.StudentCard;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.FileUtil;
import com.melritix.dyq.util.ImageLoader;
import com.melritix.dyq.util.WebServiceJava;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudentItemActivity extends Activity implements
		SynthesizerPlayerListener {
	Bitmap bmap;
	AsyncImageLoader mAsyncImageLoader;
	String schoolName;
	StudentCard studentCard;
	SysVars sysVars;
	private TextView tvType, tvSchollName, tvName, tvClass, tvId, tvAddress,
			tvTel;
	private TextView tvDone, tvNext;

	private String studentId;
	private String ImgHeadFilePath; // 头像文件绝对路径
	protected static final int TAKE_PIC = 489;
	private static final String TAG = null;
	private ImageView ivLogo, ivStudent;
	private SharedPreferences mSharedPreferences;
	private SynthesizerPlayer mSynthesizerPlayer;

	AlertDialog.Builder typeDialog;
	private TextView t_namebg, t_bottombg, t_centerbg;
	private LinearLayout bs_layout, title_layout, bottom_layout;
	/**
	 * Message codes for mHandler. Values 0 and 1 report upload results, and 3 to 5 pick one of the
	 * three colour schemes.
	 */
	final int SAVE_DATA_FAIL = 0;
	final int SAVE_SUCESS = 1;
	final int SHOW_IMAGEVIEW = 2;
	final int SHOW_BACKGROUND1 = 3;
	final int SHOW_BACKGROUND2 = 4;
	final int SHOW_BACKGROUND3 = 5;
	String shchoolAddress, schoolTel, schoolLogo;
	/**
	 * Position of the shown card in sysVars.studentCardList. It defaults to 0 when the intent has
	 * no "index".
	 */
	int index;
	/**
	 * One-based card type, matching the position in R.array.studentcard plus one. It is 0 only
	 * until setListener runs.
	 */
	int cardType;
	ImageLoader imageLoader;
	private ImageView ivImage_bg, ivNumber_bg, ivClass_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_item);
		mAsyncImageLoader = new AsyncImageLoader(this);
		sysVars = (SysVars) getApplicationContext();
		imageLoader = new ImageLoader();
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		Intent intent = getIntent();
		studentCard = (StudentCard) intent.getSerializableExtra("stu");
		schoolName = intent.getStringExtra("schoolName");
		shchoolAddress = intent.getStringExtra("shchoolAddress");
		schoolTel = intent.getStringExtra("schoolTel");
		schoolLogo = intent.getStringExtra("schoolLogo");
		index = intent.getIntExtra("index", 0);
		initView();
		setListener();
		// Must follow setListener, which sets cardType from the card; before that cardType is
		// still 0 and setBackground would do nothing.
		setBackground(cardType);
	}

	void setBackground(int type) {
		// The guard tests the field cardType, not the parameter. Types map to schemes as 1→3, 2→1,
		// 3→2 and 4→3, and any other value gives scheme 1. For example, setBackground(3) posts
		// SHOW_BACKGROUND2. The views change only when mHandler later handles the message.
		if (cardType != 0) {
			switch (type) {
			case 1:
				mHandler.sendEmptyMessage(SHOW_BACKGROUND3);
				break;
			case 2:
				mHandler.sendEmptyMessage(SHOW_BACKGROUND1);
				break;
			case 3:
				mHandler.sendEmptyMessage(SHOW_BACKGROUND2);
				break;
			case 4:
				mHandler.sendEmptyMessage(SHOW_BACKGROUND3);
				break;
			default:
				mHandler.sendEmptyMessage(SHOW_BACKGROUND1);
				break;
			}
		}
	}

	/**
	 * Called again by Next for each new card, so it rebinds every text and image from the current
	 * studentCard and the school fields.
	 */
	void initView() {
		ivImage_bg = (ImageView) findViewById(R.id.student_card_bg);
		ivNumber_bg = (ImageView) findViewById(R.id.stu_c_number_bg);
		ivClass_bg = (ImageView) findViewById(R.id.stu_c_class_bg);
		t_namebg = (TextView) findViewById(R.id.t_name_bg);
		t_bottombg = (TextView) findViewById(R.id.t_buttom_bg);
		t_centerbg = (TextView) findViewById(R.id.t_s_centerbg);
		bs_layout = (LinearLayout) findViewById(R.id.layout_bottom_bgs);
		title_layout = (LinearLayout) findViewById(R.id.layout_s_titlebg);
		bottom_layout = (LinearLayout) findViewById(R.id.layout_s_bottombg);

		tvType = (TextView) findViewById(R.id.card_type);
		tvSchollName = (TextView) findViewById(R.id.school_name);
		tvSchollName.setText(schoolName);
		tvName = (TextView) findViewById(R.id.name);
		tvName.setText(studentCard.getStudentName());
		tvClass = (TextView) findViewById(R.id.student_class);
		// The class name is looked up in the shared class_map by the card's class ID; a missing ID
		// yields null text.
		tvClass.setText(sysVars.class_map.get(studentCard.getClassID()));
		tvId = (TextView) findViewById(R.id.student_id);
		tvId.setText(studentCard.getStudentID());
		studentId = studentCard.getStudentID();
		tvAddress = (TextView) findViewById(R.id.address);
		tvAddress.setText(shchoolAddress);
		tvTel = (TextView) findViewById(R.id.tel);
		tvTel.setText(schoolTel);
		tvDone = (TextView) findViewById(R.id.done);
		tvNext = (TextView) findViewById(R.id.next);
		ivLogo = (ImageView) findViewById(R.id.school_logo);
		ivStudent = (ImageView) findViewById(R.id.student_img);

		boolean hasSDCard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String cachePath = getPackageName() + "/cach/images/";
		// By operator precedence the ternary picks "/sdcard/.TTS/" or "/data/data/" + cachePath,
		// so the cache suffix only applies without external storage.
		String fileLogoPath = hasSDCard ? "/sdcard/.TTS/" : "/data/data/"
				+ cachePath;
		// Appends the part of schoolLogo after its last '/', so "a/b/logo.png" gives "logo.png";
		// with no '/', lastIndexOf is -1 and the whole string is used. schoolLogo must not be
		// null.
		fileLogoPath += schoolLogo.substring(schoolLogo.lastIndexOf("/") + 1);
		Bitmap logo = ImageLoader.getImageThumbnail(fileLogoPath, 2,
				getApplicationContext());
		ivLogo.setImageBitmap(logo);

		// An empty icon value shows the default school_photo drawable. Otherwise only the icon's
		// file name is kept and read from .TTS/DownloadPhoto on external storage.
		if (!studentCard.getIcon_ICQ().equals("")) {
			String photoFilePath = Environment.getExternalStorageDirectory()
					+ "/.TTS/DownloadPhoto/"
					+ FileUtil.getNameFromPath(studentCard.getIcon_ICQ());
			bmap = ImageLoader.getImageThumbnail(photoFilePath, 5,
					getApplicationContext());
			ivStudent.setImageBitmap(bmap);
		} else
			ivStudent.setImageDrawable(getResources().getDrawable(
					R.drawable.school_photo));

	}

	void setListener() {
		// A stored type n shows array entry n-1, so it must lie between 1 and the array length.
		// Type 0 shows the first entry and counts as type 1.
		if (studentCard.getType() != 0) {
			tvType.setText(getResources().getStringArray(R.array.studentcard)[studentCard
					.getType() - 1]);
			cardType = studentCard.getType();
		} else {
			tvType.setText(getResources().getStringArray(R.array.studentcard)[0]);
			cardType = 1;
		}

		// Rebuilt on every setListener call, so each card gets a fresh dialog.
		typeDialog = new AlertDialog.Builder(this)
				.setTitle("请选择类型:")
				.setItems(getResources().getStringArray(R.array.studentcard),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tvType.setText(getResources().getStringArray(
										R.array.studentcard)[which]);
								// which is zero-based. Picking the third item gives which 2,
								// cardType 3, and then setBackground(3). Types beyond 4 change the
								// text but not the colours.
								cardType = which + 1;
								switch (cardType) {
								case 1:
									setBackground(1);
									break;
								case 2:
									setBackground(2);
									break;
								case 3:
									setBackground(3);
									break;
								case 4:
									setBackground(4);
									break;
								default:
									break;
								}
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back closes the dialog. Returning false still lets the key reach the
						// default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK)
							dialog.dismiss();
						return false;
					}
				});

		tvType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// show() returns the dialog, which is then kept open when touched outside.
				typeDialog.show().setCanceledOnTouchOutside(false);
			}
		});
		tvDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The upload runs on its own thread, so finish does not wait for it. The result
				// toast is posted to mHandler afterwards.
				saveInfo();
				finish();
			}
		});
		ivStudent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(StudentItemActivity.this,
						Student_PhotoActivity.class);
				intent.putExtra("name", studentCard.getStudentName());
				intent.putExtra("id", studentCard.getStudentID());
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(intent, 1);

			}
		});
		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This applies the current card's colours before the index moves forward; the next
				// card's colours are applied once its type has been read.
				setBackground(cardType);
				// Advances only while a card exists at index + 1; otherwise it toasts that this is
				// the last student.
				if (sysVars.studentCardList != null
						&& sysVars.studentCardList.size() > index + 1) {
					// Saves the card shown so far (its photo and type), then starts the next one
					// without a new photo.
					saveInfo();
					// Clears the photo name so the next card's save sends null unless a new photo
					// is chosen for it.
					imagePath = null;
					studentCard = sysVars.studentCardList.get(++index);
					// Announces the next student's name aloud through the speech player.
					synthetizeInSilence(StudentItemActivity.this, "下一位,"
							+ studentCard.getStudentName() + " ，");
					// Rebinds views and recreates the dialog and listeners for the new card.
					// setListener also resets cardType from that card's stored type.
					initView();
					setListener();
					setBackground(cardType);
				} else
					Toast.makeText(StudentItemActivity.this, "这是最后一位学生了",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the shown card's ID, photo file name and type, as they are when called, to
	 * "addStudentPhotograph" on a background thread; results come back only through mHandler
	 * messages.
	 */
	private void saveInfo() {
		// the list screen uploads its own cards (this one may be the intent's copy) with their type
		for (StudentCard s : sysVars.studentCardList)
			if (studentCard.getStudentID().equals(s.getStudentID()))
				s.setType(cardType);
		// Copies the values before the thread starts, so a later Next (which clears imagePath and
		// moves studentCard) cannot change what is posted.
		final String studentID = studentCard.getStudentID();
		final String photoPath = imagePath;
		final int type = cardType;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("studentID", studentID);
					map.put("photoPath", photoPath);
					map.put("type", type);
					String result = WebServiceJava.getAllResponse(map,
							"addStudentPhotograph");
					System.err.println("==学校信息========>" + result);
					// An unparsable reply or a missing "Status" key throws and falls to the catch,
					// which reports failure.
					JSONObject j = new JSONObject(result);
					// Status 1 triggers a failure toast. Otherwise a non-empty reply counts as
					// success.
					if (j.getInt("Status") == 1)
						mHandler.sendEmptyMessage(SAVE_DATA_FAIL);
					// This compares the reply's contents with the empty string.
					else if (!result.equals(""))
						mHandler.sendEmptyMessage(SAVE_SUCESS);
					else
						mHandler.sendEmptyMessage(SAVE_DATA_FAIL);

				} catch (Exception e) {
					// Any network or parse exception is shown as the save-failure toast.
					mHandler.sendEmptyMessage(SAVE_DATA_FAIL);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so it binds to that thread's looper.
	 * Messages sent from saveInfo's worker thread are therefore handled on the UI thread.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_DATA_FAIL:
				Toast.makeText(StudentItemActivity.this, "保存失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case SAVE_SUCESS:
				Toast.makeText(StudentItemActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_BACKGROUND1:
				title_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts));
				bottom_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts));
				bs_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts));
				t_centerbg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs));
				t_bottombg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs));
				ivNumber_bg.setImageResource(R.drawable.student_card_number_t);
				ivClass_bg.setImageResource(R.drawable.student_card_class_t);
				ivImage_bg.setImageResource(R.drawable.house_ico_bg);
				t_namebg.setTextColor(getResources().getColor(
						R.color.title_layouts));
				break;
			case SHOW_BACKGROUND2:
				title_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_bg));
				bottom_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_bg));
				bs_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_bg));
				t_centerbg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs_bg));
				t_bottombg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs_bg));
				ivNumber_bg.setImageResource(R.drawable.student_card_number);
				ivClass_bg.setImageResource(R.drawable.student_card_class);
				ivImage_bg.setImageResource(R.drawable.student_card_img2);
				t_namebg.setTextColor(getResources().getColor(
						R.color.title_layouts_bg));
				break;
			case SHOW_BACKGROUND3:
				title_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_s));
				bottom_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_s));
				bs_layout.setBackgroundColor(getResources().getColor(
						R.color.title_layouts_s));
				t_centerbg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs_s));
				t_bottombg.setBackgroundColor(getResources().getColor(
						R.color.t_centerbgs_s));
				ivNumber_bg.setImageResource(R.drawable.student_card_number_r);
				ivClass_bg.setImageResource(R.drawable.student_card_class_r);
				ivImage_bg.setImageResource(R.drawable.eat_ico_bg);
				t_namebg.setTextColor(getResources().getColor(
						R.color.title_layouts_s));
				break;
			// Any other code, including SHOW_IMAGEVIEW, shows an image-loading failure toast.
			default:
				Toast.makeText(getApplicationContext(),
						"图片文件加载失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, and that method is not
			// overridden here.
			return false;
		}
	});
	/**
	 * Holds only the file name of the photo picked for the shown card, not its full path. saveInfo
	 * posts it and Next clears it.
	 */
	String imagePath;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1)
			if (resultCode == RESULT_OK) {
				System.out.println(data.getStringExtra("imagePath"));
				// Keeps the text after the last '/', so "/x/y/123.jpg" becomes "123.jpg"; the
				// thumbnail below still loads from the full path.
				imagePath = data.getStringExtra("imagePath").substring(
						data.getStringExtra("imagePath").lastIndexOf("/") + 1);
				Bitmap bitsmap = ImageLoader.getImageThumbnail(
						data.getStringExtra("imagePath"), 5,
						getApplicationContext());
				ivStudent.setImageBitmap(bitsmap);
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 合成回调监听。
	@Override
	public void onBufferPercent(int arg0, int arg1, int arg2) {
		// 不用实现
	}

	@Override
	public void onEnd(SpeechError arg0) {
		// 不用实现
	}

	@Override
	public void onPlayBegin() {
	}

	@Override
	public void onPlayPaused() {
	}

	@Override
	public void onPlayPercent(int arg0, int arg1, int arg2) {
	}

	@Override
	public void onPlayResumed() {
	}

	/**
	 * 合成播放。
	 * 
	 * @param context
	 *            , 创建合成播放器所用的上下文。
	 * @param text
	 *            , 需要合成的文本。
	 */
	private void synthetizeInSilence(Context context, String text) {
		// The player is created on first use and reused for later announcements.
		if (null == mSynthesizerPlayer) {
			mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(
					context, "appid=YOUR_APP_ID");
		}

		// Voice, speed, volume and background sound are reread from preferences on each call, with
		// the given defaults when unset.
		String voicer = mSharedPreferences.getString("tts_role", "xiaoyan");
		mSynthesizerPlayer.setVoiceName(voicer);

		int speed = mSharedPreferences.getInt("tts_speed", 50);
		mSynthesizerPlayer.setSpeed(speed);

		int volume = mSharedPreferences.getInt("tts_volume", 100);
		mSynthesizerPlayer.setVolume(volume);

		String bgsound = mSharedPreferences.getString("tts_music", "0");
		mSynthesizerPlayer.setBackgroundSound(bgsound);

		// This activity is the listener, and its callbacks above do nothing.
		mSynthesizerPlayer.playText(text, null, this);
	}

 
	@Override
	protected void onResume() {
		super.onResume();

		// The local imagePath hides the field. It holds the full path stored by the preview
		// screen's OK button, or "" after its Close button.
		String imagePath = sysVars.getFilePicPath();
		// The photo counts as this student's only when the student ID appears in the path after
		// position 0; an empty path gives -1 and is skipped.
		int nIndex = imagePath.indexOf(studentId);
		if (nIndex > 0) { // 从本页面拍照返回：更新照片文件路径
			List<StudentCard> stuLits = sysVars.studentCardList;
			for (StudentCard s : stuLits) {
				if (studentId.equals(s.getStudentID())) {
					s.setIcon_ICQ(imagePath);
					// Marks the card's new photo as not yet uploaded. The shared path is not
					// cleared here, so later resumes repeat this update.
					s.setbUpload(false);
					break;
				}
			}
			Bitmap bitsmap = ImageLoader.getImageThumbnail(imagePath, 5,
					getApplicationContext());
			ivStudent.setImageBitmap(bitsmap);
		}

	}

}
