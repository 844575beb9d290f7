/*
 * Lets the logged-in user view and edit three records: a basic profile, detailed contact data and
 * blog settings. getAll fetches one record on a background thread, either from a per-user
 * SharedPreferences cache or from WebService. It splits the "!@#"-separated reply into a bean and
 * posts a message number that the handler turns into an initData call on the UI thread. The model
 * field (1 to 3) is shared by the tab buttons, pull-to-refresh and the submit button, so all three
 * act on the same record. Picking a profile image fills ICOName, Econtxt and postfix, which the
 * profile submit then sends.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.UserBlogInfo;
import com.melritix.bean.UserDetailInfo;
import com.melritix.bean.UserInfo;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdministrateActivity extends Activity {

    protected static final String TAG = "AdministrateActivity";
    /**
     * Wrapper that supplies the pull gesture; its inner ScrollView (mScrollView) receives the
     * inflated administrate layout in onCreate.
     */
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    private SysVars sysVars;
    LayoutInflater inflater;
    View view;
    /**
     * Preview bitmap of the picked image, decoded at a quarter of its width and height.
     */
    private Bitmap adminBitmap;
    private ImageView adminImage;
    private TextView txt_top_name;
    private Button but_Sumbit;
    ImageButton but_Updategeren, but_Deilte, but_UpdateBoke;
    private TextView txt_gtth, txt_gdls, txt_gzf, txt_gtime;
    private EditText e_gname, e_gnz, e_gjm;
    private TextView txt_btth, txt_blls, txt_bbks, txt_bxbs, txt_bhfs;
    private EditText e_bname, e_bkh, e_bjj;
    private EditText e_dshuoji, e_dphoto, e_birthday, e_email, e_aihao, e_shuoming;
    private LinearLayout layout_geren, layout_detile, layout_boke;
    /**
     * The three beans are written by the worker thread in getAll and read by initData on the UI
     * thread; each stays null until its first successful parse.
     */
    private UserInfo userInfo;
    private UserDetailInfo udetail;
    private UserBlogInfo ublogInfo;

    /**
     * Raw cached replies, one per record. An empty string makes getAll go to the network. getAll
     * stores a network reply in preferences but never writes it back here, so once a field is
     * empty every later load of that record uses the network until the activity is recreated.
     */
    String adminboke_list_responseStr;
    String detail_list_responseStr;
    String adminbokedetail_list_responseStr;
    SharedPreferences blogpreferences;
    String loginId;
    /**
     * Filesystem path of the picked image taken from MediaStore; null until an image has been
     * picked.
     */
    private String imagePath;
    /**
     * Upload values for the profile image. If no image was picked they are still null when the
     * profile submit sends them.
     */
    private String ICOName, Econtxt, postfix;
    /**
     * Selected record: 1 profile, 2 detail, 3 blog. It starts at 1 to match initView, which leaves
     * only the profile layout visible.
     */
    private int model = 1;

    /**
     * Messages 1 to 3 each fill one record's views, and each matches a getAll type. Message 4 is
     * sent when the response is empty or cannot be parsed; it only ends the pull-to-refresh animation. Every branch
     * ends the refresh, so the spinner always stops.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each case redraws only its own record; other records keep whatever they last showed.
            switch (msg.what) {
                case 1:
                    if (userInfo != null) {
                        System.out.println("------22---" + userInfo.getU_id());
                        initData(1);
                    } else
                        Toast.makeText(AdministrateActivity.this, "个人信息无数据！", Toast.LENGTH_LONG)
                                .show();

                    mPullRefreshScrollView.onRefreshComplete();
                    break;

                case 2:
                    if (udetail != null)
                        initData(2);
                    else
                        Toast.makeText(AdministrateActivity.this, "详细信息无数据！", Toast.LENGTH_LONG)
                                .show();
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
                case 3:
                    if (ublogInfo != null)
                        initData(3);
                    else
                        Toast.makeText(AdministrateActivity.this, "博客信息无数据！", Toast.LENGTH_LONG)
                                .show();
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
                case 4:
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_scroll);
        sysVars = (SysVars) getApplication();
        // Read once here; every WebService call parses it with Integer.parseInt, so a non-numeric
        // id makes each fetch throw and end in message 4.
        loginId = sysVars.loginUser.getLoginId();

        // One preferences file holds all three cached replies. Each key is a fixed name plus the
        // login id, e.g. "detail_list_response_str" + "42", so users of the same device never read
        // each other's cache.
        blogpreferences = getSharedPreferences("homeworkValue", MODE_PRIVATE);
        System.out.println("blogpreferences=" + blogpreferences);
        System.out.println("loginuser:" + sysVars.loginUser.getLoginId());

        // The empty default means nothing is cached yet, which sends the first getAll to the
        // network.
        adminboke_list_responseStr = blogpreferences.getString(
                "adminbokes_list_response_str" + loginId, "");
        detail_list_responseStr = blogpreferences.getString(
                "detail_list_response_str" + loginId, "");
        adminbokedetail_list_responseStr = blogpreferences.getString(
                "adminbokedetail_list_response_str" + loginId, "");

        inflater = LayoutInflater.from(this);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        view = inflater.inflate(R.layout.administrate, null);
        mScrollView.addView(view);
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // initView must run before getAll and the listener wiring, because the handler and every
        // listener use the view fields it assigns.
        initView();
        // Only the profile is loaded at start; the other records load when their tab is chosen.
        getAll(model);
        but_Sumbit.setOnClickListener(new ButSumbitListener());
        but_Updategeren.setOnClickListener(new UpdateMeListener());
        but_Deilte.setOnClickListener(new UpdateDetialListener());
        but_UpdateBoke.setOnClickListener(new UpdateBoKeListener());
        adminImage.setOnClickListener(new TopImageListener());
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Clearing all three cached strings forces a network fetch for the current
                        // record now and for the other two when their tabs are opened.
                        adminboke_list_responseStr = "";
                        detail_list_responseStr = "";
                        adminbokedetail_list_responseStr = "";
                        getAll(model);
                    }
                });
    }

    /**
     * Re-encodes the picked file to .TTS/<loginId>.jpg on external storage and returns that path,
     * or null if any step fails. The decode uses inSampleSize 4, so a 4000x3000 photo becomes
     * 1000x750 (1/16 of the pixels) before it is written as JPEG at quality 80.
     */
    public String getImagePath(String strFileName) {
        String profileImagePath = Environment.getExternalStorageDirectory()
                + File.separator + ".TTS" + File.separator
                + sysVars.loginUser.getLoginId() + ".jpg";
        // Stays null unless every step below succeeded, which is how callers detect failure.
        String rs = null;
        File outFile = new File(profileImagePath);
        File inFile = new File(strFileName);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            fos = new FileOutputStream(outFile);
            is = new FileInputStream(inFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inPurgeable = true;
            // decodeStream returns null for data it cannot decode; compress then throws, the catch
            // runs and the method returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            // The streams are closed again in finally; closing an already closed file stream has
            // no effect, so the double close is harmless.
            fos.close();
            is.close();
            rs = profileImagePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    /**
     * Turns the picked image into the three upload fields; it reads imagePath, so it must run
     * after onActivityResult has set that field.
     */
    void ShowBitmap() {
        try {
            if (imagePath != null && !imagePath.equals("")) {
                // ICOName is the file name between the last "/" and the last ".", and postfix is
                // "jpg" because the uploaded data is the re-encoded JPEG. For
                // "/sdcard/DCIM/a.b.png" this gives "a.b" and "jpg".
                ICOName = imagePath.substring(imagePath.lastIndexOf("/") + 1,
                        imagePath.lastIndexOf("."));
                postfix = "jpg";

                // If getImagePath returned null, opening the stream throws. The catch then leaves
                // Econtxt with its earlier value, while ICOName and postfix have already been
                // updated.
                FileInputStream in = new FileInputStream(
                        getImagePath(imagePath));

                // Base64.DEFAULT wraps the output every 76 characters and adds a trailing newline,
                // and the upload string keeps those line breaks.
                byte[] encod = Base64.encode(ConstantsMethod.read(in),
                        Base64.DEFAULT);
                // Base64 output is plain ASCII, so the platform default charset decodes it
                // unchanged.
                Econtxt = new String(encod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the image picker started with request code 2. The path comes from the
        // MediaStore DATA column, and a reduced decode of the file is shown as a preview before ShowBitmap
        // prepares the upload.
        if (resultCode == RESULT_OK) {
            // 显示选中的图片
            Uri selectedImage = data.getData();
            // Only the DATA column is requested; it holds the file path that the decode and
            // ShowBitmap need.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // moveToFirst positions the cursor on the single row for the chosen image before the
            // column is read.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imagePath = cursor.getString(columnIndex);
            BitmapFactory.Options previewOptions = new BitmapFactory.Options();
            previewOptions.inSampleSize = 4;
            // This preview decode is separate from the upload copy that getImagePath writes; both
            // use a sample size of 4.
            adminBitmap = BitmapFactory.decodeFile(imagePath, previewOptions);
            adminImage.setImageBitmap(adminBitmap);
            ShowBitmap();
            cursor.close();

        }
    }

    /**
     * Downloads one image on a new thread. The first argument is the part of url between its last
     * "/" and last ".", e.g. "img/u/7.png" gives "7", and the second prefixes a fixed base to the
     * relative url. Any failure is swallowed, so callers get no signal.
     */
    void getImage(final String url) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    ConstantsMethod.downLoadImg(url.substring(
                            url.lastIndexOf("/") + 1, url.lastIndexOf(".")),
                            "http://www.school-portal.example/" + url);

                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * Copies one bean into its views: 1 profile, 2 detail, 3 blog. It is called from the handler
     * and directly after a successful submit, and it must run on the UI thread because it touches
     * views.
     */
    void initData(int i) {
        switch (i) {
            case 1:
                try {
                    if (userInfo != null) {
                        // The icon file name is the login id plus the icon type from the login
                        // user. If that file does not exist, the current image is left as it is.
                        String path = Environment.getExternalStorageDirectory()
                                + File.separator + ".TTS" + File.separator
                                + loginId + "." + sysVars.loginUser.getIconType();
                        File file = new File(path);
                        if (file != null && file.exists()) {
                            adminImage.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                        } else {
                            System.out.println("出错了");
                        }
                        txt_gtth.setText(userInfo.getU_id());
                        txt_gdls.setText(userInfo.getU_denglusize());
                        txt_gzf.setText(userInfo.getU_zfen());
                        txt_gtime.setText(userInfo.getU_time());
                        e_gname.setText(userInfo.getU_name());
                        e_gnz.setText(userInfo.getU_nicheng());
                        e_gjm.setText(userInfo.getU_qming());

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ;
                break;
            case 2:
                try {
                    if (udetail != null) {
                        e_dshuoji.setText(udetail.getD_shouji());
                        e_dphoto.setText(udetail.getD_phone());
                        // Keeps the text up to two characters before the first ":". For
                        // "1987-02-14 00:00:00", indexOf(":") is 13, so substring(0, 11) gives
                        // "1987-02-14 " with a trailing space. With no ":" the end index is -3,
                        // the call throws, and email, hobby and description are left unset.
                        e_birthday.setText(udetail.getD_birthday().substring(0, udetail.getD_birthday().indexOf(":") - 2));
                        e_email.setText(udetail.getD_email());
                        e_aihao.setText(udetail.getD_aihao());
                        e_shuoming.setText(udetail.getD_shuoming());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ;
                break;
            case 3:
                try {
                    if (ublogInfo != null) {
                        e_bname.setText(ublogInfo.getB_name());
                        e_bkh.setText(ublogInfo.getB_kh());
                        e_bjj.setText(ublogInfo.getB_jianj());
                        // The blog tab shows the id from the profile bean; if userInfo is still
                        // null this throws, the catch runs, and the counts below stay unset.
                        txt_btth.setText(userInfo.getU_id());
                        txt_blls.setText(ublogInfo.getB_lls());
                        txt_bbks.setText(ublogInfo.getB_bks());
                        txt_bxbs.setText(ublogInfo.getB_xbs());
                        txt_bhfs.setText(ublogInfo.getB_hfs());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ;
                break;

        }
    }

    /**
     * Treats null, the literal "NULL" and the empty string as "no data", so each of these ends the
     * refresh through message 4.
     */
    private boolean isNull(String result) {
        if (result == null) {
            return true;
        } else if ("NULL".equals(result)) {
            return true;
        } else if ("".equals(result)) {
            return true;
        }
        return false;
    }

    // 响应字段以 "!@#" 分隔，本地缓存为空时从网络获取
    void getAll(final int type) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {

                        String result = "";
                        switch (type) {
                            case 1:
                                if (adminboke_list_responseStr.equals("")) {
                                    Log.e(TAG, "--------from-----net-------");
                                    result = WebService.getUserInfo(Integer
                                            .parseInt(loginId));

                                } else {
                                    Log.e(TAG, "--------from-----local-------");
                                    result = adminboke_list_responseStr;
                                }
                                Log.e(TAG, "----1---result=" + result);
                                if (isNull(result)) {
                                    hand.sendEmptyMessage(4);
                                    break;
                                }

                                // A reply that is only the separator carries no fields and ends
                                // the refresh without a redraw.
                                if (!"".equals(result) && !"!@#".equals(result)) {

                                    // 将返回结果缓存在preferences中
                                    SharedPreferences.Editor blogeditor = blogpreferences.edit();
                                    blogeditor.putString(
                                            "adminbokes_list_response_str"
                                                    + sysVars.loginUser.getLoginId(),
                                            result);
                                    // The bean is replaced before its fields are parsed, so a
                                    // reply that fails part-way leaves userInfo as a partly filled
                                    // object even though message 4 is sent.
                                    userInfo = new UserInfo();
                                    // The field order is fixed: id, time, login count, score,
                                    // name, nickname, signature, image. A response with fewer than
                                    // 8 fields throws here before it is stored or message 1 is
                                    // sent, and the catch sends message 4.
                                    userInfo.setU_id(result.split("!@#")[0]);
                                    userInfo.setU_time(result.split("!@#")[1]);
                                    userInfo.setU_denglusize(result.split("!@#")[2]);
                                    userInfo.setU_zfen(result.split("!@#")[3]);
                                    userInfo.setU_name(result.split("!@#")[4]);
                                    userInfo.setU_nicheng(result.split("!@#")[5]);
                                    userInfo.setU_qming(result.split("!@#")[6]);
                                    userInfo.setU_image(result.split("!@#")[7]);
                                    // The commit comes after parsing, so only replies with all
                                    // eight fields are written to the cache.
                                    blogeditor.commit();
                                    hand.sendEmptyMessage(1);

                                } else {
                                    hand.sendEmptyMessage(4);
                                }
                                break;
                            case 2:
                                if (detail_list_responseStr.equals("")) {
                                    result = WebService.getUserDetailInfo(Integer
                                            .parseInt(loginId));
                                } else {
                                    result = detail_list_responseStr;
                                }
                                Log.e(TAG, "----2---result=" + result);
                                if (isNull(result)) {
                                    hand.sendEmptyMessage(4);
                                    break;
                                }
                                if (result != "" && result != "!@#") {
                                    // 将返回结果缓存在preferences中
                                    SharedPreferences.Editor detaileditor = blogpreferences.edit();
                                    detaileditor.putString(
                                            "detail_list_response_str"
                                                    + sysVars.loginUser.getLoginId(),
                                            result);
                                    udetail = new UserDetailInfo();
                                    // The detail reply must hold six fields in the order mobile,
                                    // phone, email, birthday, hobby, description; fewer fields
                                    // make the index throw and the outer catch sends message 4.
                                    udetail.setD_shouji(result.split("!@#")[0]);
                                    udetail.setD_phone(result.split("!@#")[1]);
                                    udetail.setD_email(result.split("!@#")[2]);
                                    udetail.setD_birthday(result.split("!@#")[3]);
                                    udetail.setD_aihao(result.split("!@#")[4]);
                                    udetail.setD_shuoming(result.split("!@#")[5]);
                                    detaileditor.commit();
                                    hand.sendEmptyMessage(2);

                                }
                                break;
                            case 3:

                                if (adminbokedetail_list_responseStr.equals("")) {
                                    result = WebService.getUserBlogInfo(Integer
                                            .parseInt(loginId));

                                } else {
                                    result = adminbokedetail_list_responseStr;
                                }
                                Log.e(TAG, "----3---result=" + result);
                                if (isNull(result)) {
                                    hand.sendEmptyMessage(4);
                                    break;
                                }
                                if (result != "" && result != "!@#") {
                                    // 将返回结果缓存在preferences中
                                    SharedPreferences.Editor blogdetaileditor = blogpreferences.edit();
                                    blogdetaileditor
                                            .putString(
                                                    "adminbokedetail_list_response_str"
                                                            + sysVars.loginUser
                                                            .getLoginId(),
                                                    result);
                                    ublogInfo = new UserBlogInfo();
                                    // Fields 0 to 4 are required; 5 and 6 are optional, so a
                                    // five-field reply still parses and leaves the last two at the
                                    // bean's defaults.
                                    ublogInfo.setB_name(result.split("!@#")[0]);
                                    ublogInfo.setB_kh(result.split("!@#")[1]);
                                    ublogInfo.setB_lls(result.split("!@#")[2]);
                                    ublogInfo.setB_bks(result.split("!@#")[3]);
                                    ublogInfo.setB_xbs(result.split("!@#")[4]);
                                    // String.split drops trailing empty strings, so a reply ending
                                    // in "!@#!@#" yields fewer fields and these optional setters
                                    // are skipped.
                                    if (result.split("!@#").length >= 6)
                                        ublogInfo.setB_hfs(result.split("!@#")[5]);
                                    if (result.split("!@#").length >= 7)
                                        ublogInfo.setB_jianj(result.split("!@#")[6]);
                                    blogdetaileditor.commit();
                                    hand.sendEmptyMessage(3);

                                }

                                break;
                        }
                    } catch (Exception ex) {
                        // Any failure in the fetch or the parse is turned into message 4, so the
                        // refresh animation still ends.
                        ex.printStackTrace();
                        hand.sendEmptyMessage(4);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isEmail(String emailNumber) {
        boolean isValid = false;
        String expression2 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = emailNumber;
        Pattern pattern = Pattern.compile(expression2);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Needs a four-digit year, a month of 1 to 12 and a day of 1 to 31, with no leading zeros, and
     * each separator may be "-", "/" or ".". "1987-2/14" matches and "1987-02-14" does not. The
     * day is not checked against the month, so "1987-2-31" passes.
     */
    public boolean isYear(String yearNumber) {
        boolean isValid = false;
        String expression2 = "^\\d{4}[-/.]([1-9]|(1[0-2]))[-/.]([1-9]|([12]\\d)|(3[01]))$";
        CharSequence inputStr = yearNumber;
        Pattern pattern = Pattern.compile(expression2);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * matches() tests the whole string: an optional "(0755)", "0755-" or single whitespace prefix,
     * then exactly 8 digits. "0755-12345678" passes, while a 7-digit number or an 11-digit mobile
     * number fails.
     */
    public boolean isTel(String telNumber) {
        boolean isValid = false;
        String expression2 = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}";
        CharSequence inputStr = telNumber;
        Pattern pattern = Pattern.compile(expression2);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    // 初始化对象数据
    void initView() {
        adminImage = (ImageView) view.findViewById(R.id.admin_top_iamge);
        txt_gtth = (TextView) view.findViewById(R.id.gadmin_tth);
        txt_gdls = (TextView) view.findViewById(R.id.gadmin_dls);
        txt_gzf = (TextView) view.findViewById(R.id.gadmin_zf);
        txt_gtime = (TextView) view.findViewById(R.id.gadmin_sj);
        txt_btth = (TextView) view.findViewById(R.id.b_tth);
        txt_blls = (TextView) view.findViewById(R.id.b_lls);
        txt_bbks = (TextView) view.findViewById(R.id.b_bks);
        txt_bxbs = (TextView) view.findViewById(R.id.b_xbs);
        txt_bhfs = (TextView) view.findViewById(R.id.b_hfs);

        e_gname = (EditText) view.findViewById(R.id.gadmin_name);
        e_gnz = (EditText) view.findViewById(R.id.gadmin_nz);
        e_gjm = (EditText) view.findViewById(R.id.gadmin_jm);

        e_bname = (EditText) view.findViewById(R.id.b_name);
        e_bkh = (EditText) view.findViewById(R.id.b_kh);
        e_bjj = (EditText) view.findViewById(R.id.b_jj);

        e_dshuoji = (EditText) view.findViewById(R.id.d_shuoji);
        e_dphoto = (EditText) view.findViewById(R.id.d_photo);
        e_birthday = (EditText) view.findViewById(R.id.d_birthday);

        e_email = (EditText) view.findViewById(R.id.d_email);
        e_aihao = (EditText) view.findViewById(R.id.d_aihao);
        e_shuoming = (EditText) view.findViewById(R.id.d_shuoming);
        txt_top_name = (TextView) view.findViewById(R.id.admin_top_name);

        but_Sumbit = (Button) view.findViewById(R.id.admin_sumbit);
        but_Updategeren = (ImageButton) view.findViewById(R.id.admin_me_but);
        but_Deilte = (ImageButton) view.findViewById(R.id.admin_detial_but);
        but_UpdateBoke = (ImageButton) view
                .findViewById(R.id.admin_bokeupdate_but);
        layout_geren = (LinearLayout) view.findViewById(R.id.admin_geren_layout);
        layout_detile = (LinearLayout) view.findViewById(R.id.layout_detail);
        layout_boke = (LinearLayout) view.findViewById(R.id.layout_boke);
        // Hiding these two leaves only the profile section visible, which matches the initial
        // model of 1.
        layout_detile.setVisibility(View.GONE);
        layout_boke.setVisibility(View.GONE);

    }

    /**
     * Validates the fields of the section chosen by model and stops at the first failing check.
     * The WebService update runs synchronously in this click handler, and only a reply equal to
     * "true" counts as success; any other reply shows nothing.
     */
    class ButSumbitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String res;
            switch (model) {
                // 个人
                case 1:
                    try {
                        String myName = e_gname.getText().toString().trim();
                        String Nickname = e_gnz.getText().toString().trim();
                        String Signature = e_gjm.getText().toString().trim();
                        if (myName.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入姓名!", 500).show();
                        } else if (Nickname.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入昵称!", 500)
                                    .show();
                        } else if (Signature.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入签名!", 500)
                                    .show();
                        } else if (WebService.updateUserDetailInfo(Integer
                                        .parseInt(loginId), myName, Nickname, Signature,
                                ICOName, Econtxt, postfix).equals("true")) {
                            Toast.makeText(AdministrateActivity.this, "修改成功！", Toast.LENGTH_LONG)
                                    .show();
                            // Clearing the cache makes getAll refetch from the network. initData
                            // then redraws at once from the old bean, and the handler redraws
                            // again when the fetch completes.
                            adminboke_list_responseStr = "";
                            getAll(1);
                            initData(1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        String mobile = e_dshuoji.getText().toString().trim();
                        String Tel = e_dphoto.getText().toString().trim();
                        String Email = e_email.getText().toString().trim();
                        String Birthday = e_birthday.getText().toString().trim();
                        String Hobby = e_aihao.getText().toString().trim();
                        String PersonalDesc = e_shuoming.getText().toString().trim();
                        if (mobile.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入手机号!", 500).show();
                        }
                        else if (new TelNumMatch(mobile).matchNum() == 5) {
                            Toast.makeText(AdministrateActivity.this, "请输入11位手机号!", 500)
                                    .show();
                        } else if (new TelNumMatch(mobile).matchNum() == 4) {
                            Toast.makeText(AdministrateActivity.this, "请输入正确手机号!", 500)
                                    .show();
                        } else if (Tel.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入电话!", 500).show();
                        } else if (!isTel(Tel)) {
                            Toast.makeText(AdministrateActivity.this, "电话格式错误!", 500)
                                    .show();
                        } else if (Email.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入邮箱!", 500)
                                    .show();
                        } else if (Birthday.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入生日!", 500)
                                    .show();
                        } else if (!isYear(Birthday)) {
                            Toast.makeText(
                                    AdministrateActivity.this,
                                    "生日请输入如下格式：【1987-2/14】【1987-2-14】【1987/2/14】",
                                    Toast.LENGTH_LONG).show();
                        } else if (!isEmail(Email)) {
                            Toast.makeText(AdministrateActivity.this, "请输入正确邮箱格式!",
                                    500).show();
                        } else if (Hobby.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入爱好!", 500).show();
                        } else if (PersonalDesc.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入个人说明!", 500)
                                    .show();
                        } else if ((res = WebService.updateUserInfo(
                                Integer.parseInt(loginId), mobile, Tel, Email,
                                Birthday, Hobby, PersonalDesc)).equals("true")) {
                            Toast.makeText(AdministrateActivity.this, "修改成功！", Toast.LENGTH_LONG)
                                    .show();
                            detail_list_responseStr = "";
                            getAll(2);
                            initData(2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        String title = e_bname.getText().toString().trim();
                        String MySlogan = e_bkh.getText().toString().trim();
                        String intro = e_bjj.getText().toString().trim();
                        if (title.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入姓名!", 500).show();
                        } else if (MySlogan.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入口号!", 500).show();
                        } else if (intro.equals("")) {
                            Toast.makeText(AdministrateActivity.this, "请输入简介!", 500).show();
                        } else if (WebService.updateUserBlogInfo(
                                Integer.parseInt(loginId), title, MySlogan, intro)
                                .equals("true")) {
                            Toast.makeText(AdministrateActivity.this, "修改成功！", Toast.LENGTH_LONG)
                                    .show();
                            // Same refresh pattern as the profile: clear the cache, fetch again in
                            // the background, and redraw at once from the current bean.
                            adminbokedetail_list_responseStr = "";
                            getAll(3);
                            initData(3);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }

    /**
     * Each tab listener sets model, shows only its own layout, gives its own button li_bgs_no and
     * the other two li_bgs, and then loads that record.
     */
    class UpdateMeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            model = 1;
            txt_top_name.setText("个人档案");
            layout_geren.setVisibility(View.VISIBLE);
            layout_detile.setVisibility(View.GONE);
            layout_boke.setVisibility(View.GONE);
            but_Updategeren.setBackgroundResource(R.drawable.li_bgs_no);
            but_Deilte.setBackgroundResource(R.drawable.li_bgs);
            but_UpdateBoke.setBackgroundResource(R.drawable.li_bgs);
            getAll(model);
        }
    }

    /**
     * Switches to the detail record; the load uses the cached reply if one is held.
     */
    class UpdateDetialListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            model = 2;
            txt_top_name.setText("详细信息");
            layout_geren.setVisibility(View.GONE);
            layout_boke.setVisibility(View.GONE);
            layout_detile.setVisibility(View.VISIBLE);
            but_Deilte.setBackgroundResource(R.drawable.li_bgs_no);
            but_UpdateBoke.setBackgroundResource(R.drawable.li_bgs);
            but_Updategeren.setBackgroundResource(R.drawable.li_bgs);
            getAll(model);
        }
    }

    /**
     * Switches to the blog record; the blog view also reads the id from the profile bean.
     */
    class UpdateBoKeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            model = 3;
            txt_top_name.setText("博客信息");
            layout_geren.setVisibility(View.GONE);
            layout_boke.setVisibility(View.VISIBLE);
            layout_detile.setVisibility(View.GONE);
            but_UpdateBoke.setBackgroundResource(R.drawable.li_bgs_no);
            but_Deilte.setBackgroundResource(R.drawable.li_bgs);
            but_Updategeren.setBackgroundResource(R.drawable.li_bgs);
            getAll(model);

        }
    }

    /**
     * Opens the system picker for external images; the result arrives in onActivityResult.
     */
    class TopImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 is the only request this activity starts.
            startActivityForResult(i, 2);
        }
    }

}
