/*
 * Drives an about-and-settings screen whose buttons open information pages, log out and close the
 * app, switch the user's role, or check for and install an update. Update work runs on worker
 * threads: checkVersion fetches and parses an XML release note into the shared info object,
 * notifyMessage compares its version with the installed versionCode, and loginHandler shows the
 * upgrade dialog or error toasts on the main thread. Accepting downloads the APK, which is
 * installed only if its package name and signatures match the installed app. Role switching lists
 * the user's other roles and sends a change-role login request.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.UpdataInfo;
import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ExitActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AboutAppActivity extends Activity {

    Button m_ButtonChange;
    Button m_ButtonUpdate;
    Button m_ButtonHelp;
    Button m_ButtonNotify;
    Button m_ButtonFunction;
    Button m_ButtonProducts;
    Button m_ButtonAboutUs;
    Button m_ButtonChangeSF;
    private Intent intent;
    SysVars sysVars;

    TextView mAppVersion;
    //最新版本的地址.
    private String apk_path = "http://www.update-server.example/Updata.xml";
    /**
     * Message codes for loginHandler, which handles them in one switch together with
     * MSG_SHOW_DIALOG and MSG_UNSHOW_DIALOG, so all five values (100, 200, 300, 1, 2) must stay
     * distinct.
     */
    private final int GET_UNDATAINFO_ERROR = 100;
    private final int DOWN_ERROR = 200;
    private final int UPDATA_CLIENT = 300;
    AlertDialog.Builder dialog;
    /**
     * Created once in onCreate and reused: checkVersion's worker thread fills it, then the dialog
     * and the download thread read it, so fields from an earlier check remain until overwritten.
     */
    private UpdataInfo info;
    private loginHandler handler;
    private final int MSG_SHOW_DIALOG = 1;
    private final int MSG_UNSHOW_DIALOG = 2;
    private ImageButton m_ButtonBack;
    /**
     * Assigned only when the update button is pressed, before checkVersion starts; installApk
     * clears both, and the download that calls it can only begin after that press.
     */
    private SharedPreferences mPreferencesDefault;
    private SharedPreferences mPreferencesPreview;
    /**
     * Names of the roles the user can switch to; the order of this list fixes which index the
     * chooser dialog returns.
     */
    List<String> roleNameList = new ArrayList();
    Button m_ButtonProtocol ;
    Button m_ButtonExit ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_app);
        // The cast requires the application class to be SysVars; its loginUser supplies the roles,
        // password and login id used below.
        sysVars = (SysVars) getApplicationContext();
        handler = new loginHandler();
        info = new UpdataInfo();
        m_ButtonProtocol = (Button) findViewById(R.id.Protocol);
        m_ButtonExit = (Button) findViewById(R.id.Exit);
        m_ButtonBack = (ImageButton) findViewById(R.id.Back_home);
        m_ButtonChange = (Button) findViewById(R.id.Change);
        m_ButtonChangeSF = (Button) findViewById(R.id.Change_sf);
        m_ButtonUpdate = (Button) findViewById(R.id.Update);
        m_ButtonHelp = (Button) findViewById(R.id.Help);
        m_ButtonNotify = (Button) findViewById(R.id.Notify);
        m_ButtonFunction = (Button) findViewById(R.id.Function);
        m_ButtonProducts = (Button) findViewById(R.id.Products);
        m_ButtonAboutUs = (Button) findViewById(R.id.AboutUs);
        // Each button gets its own MyListener, which picks an action by comparing the clicked view
        // with these fields, so the fields must be assigned before any click.
        m_ButtonProtocol.setOnClickListener(new MyListener());
        m_ButtonExit.setOnClickListener(new MyListener());

        m_ButtonBack.setOnClickListener(new MyListener());
        m_ButtonChange.setOnClickListener(new MyListener());
        m_ButtonUpdate.setOnClickListener(new MyListener());
        m_ButtonHelp.setOnClickListener(new MyListener());
        m_ButtonNotify.setOnClickListener(new MyListener());
        m_ButtonFunction.setOnClickListener(new MyListener());
        m_ButtonProducts.setOnClickListener(new MyListener());
        m_ButtonAboutUs.setOnClickListener(new MyListener());

        // Choices are built only when the user has two or more roles: every key except 管理员 is kept
        // if its code differs from the current role code, e.g. map {管理员:"0", A:"1", B:"2"} with
        // current code "1" yields [B].
        if (sysVars.loginUser.getRoleMap().size() > 1) {
            Iterator<String> iterator = sysVars.loginUser.getRoleMap().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals("管理员")) {
                    // Map values must be non-null, since equals is called on the map's value
                    // rather than on the current code.
                    if (!sysVars.loginUser.getRoleMap().get(key).equals(sysVars.loginUser.getRoleCode()))
                        roleNameList.add(key);
                }
            }
        }

        // roleNameList is never null, so the switch button is made visible and wired only when at
        // least one other role was found.
        if (roleNameList != null && roleNameList.size() > 0) {
            m_ButtonChangeSF.setVisibility(View.VISIBLE);
            m_ButtonChangeSF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items appear in roleNameList order, so which indexes straight back into that
                    // list; outside touches are ignored, so the chooser closes only by picking a
                    // role or pressing Back.
                    dialog = new AlertDialog.Builder(AboutAppActivity.this)
                            .setTitle("请选择要切换的身份:")
                            .setItems(roleNameList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //发送切换身份的消息(在登陆)
                                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                                    // MSG_SHOW_DIALOG is only queued, so this request goes out
                                    // first and the progress dialog and FINISH_ACTIVITY broadcast
                                    // follow once this click handler returns.
                                    sendLoginRequest(sysVars.loginUser.getRoleMap().get(roleNameList.get(which)));
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Back in the chooser dismisses it and also finishes this
                                    // screen; returning false still lets the dialog handle the key
                                    // itself.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        AboutAppActivity.this.finish();
                                    }
                                    return false;
                                }
                            });
                    dialog.show().setCanceledOnTouchOutside(false);
                }
            });
        }
        // intentFilter is a field initialised before onCreate runs, though declared at the end;
        // the receiver finishes this screen when the close broadcast arrives and is unregistered
        // in onDestroy.
        intentFilter.addAction("com.melritix.close.activity");
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AboutAppActivity.this.finish();
            }
        };
        registerReceiver(broadcast, intentFilter);
    }

    /**
     * Builds the label as the resource prefix plus versionName and versionCode in parentheses,
     * e.g. prefix + "2.1(21)"; if the package lookup fails it returns the prefix with a failure
     * message.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return getString(R.string.about_soft_version) + info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.about_soft_version) + "版本号获取失败！";
    }

    //检查网络的新版本
    private void checkVersion() {
        // Network I/O runs on a new thread; the nested finally blocks close the stream before
        // disconnecting, and notifyMessage is reached only if fetching and parsing both succeeded,
        // any exception instead posting GET_UNDATAINFO_ERROR.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(apk_path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    try {
                        conn.setConnectTimeout(5000);
                        InputStream is = conn.getInputStream();
                        try {
                            info = getUpdataInfo(is);
                        } finally {
                            is.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    notifyMessage();
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*检查软件是否有新版本
     * 是否需要更新
     */
    private void notifyMessage() {
        // The server's version text must parse as an integer and is compared with versionCode, not
        // versionName: "12" against installed 11 posts UPDATA_CLIENT, "11" gives the up-to-date
        // toast, and null or "1.2" throws NumberFormatException, reported as GET_UNDATAINFO_ERROR.
        try {
            // 比较服务器端的最新版本号与当前软件的版本号
            if (Integer.parseInt(info.getVersion()) > getVersionCode()) {
                Message msg = new Message();
                msg.what = UPDATA_CLIENT;
                this.handler.sendMessage(msg);
            } else {
                // This runs on the worker thread, so the toast is posted to the main-thread
                // handler rather than shown directly.
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "当前天天校讯为最新的版本！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = GET_UNDATAINFO_ERROR;
            this.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    /**
     * Throws if the package cannot be found; notifyMessage's catch turns that into an update-info
     * error.
     */
    private int getVersionCode() throws Exception {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        return packInfo.versionCode;
    }

    /**
     * Runs on the main thread via UPDATA_CLIENT; the message is the server's description, and
     * confirming starts the download.
     */
    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage(info.getDescription());
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    //解析服务器返回的XML文件
    public UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        // Walks the parser events and, at each start tag named version, url or description, stores
        // that element's text in info; other tags are skipped, a repeated tag overwrites the
        // earlier value, and a missing one leaves info's previous value.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("version".equals(parser.getName())) {
                        info.setVersion(parser.nextText());
                    } else if ("url".equals(parser.getName())) {
                        info.setUrl(parser.nextText());
                    } else if ("description".equals(parser.getName())) {
                        info.setDescription(parser.nextText());
                    }
                    break;
            }
            // nextText has already moved to the element's end tag, so next continues after it
            // without reading the text twice.
            type = parser.next();
        }
        return info;
    }

    //下载并安装新的apk
    protected void downLoadApk() {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // The download runs off the main thread; a null file, returned when external storage is
        // not mounted, just closes the dialog with no error message.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(info.getUrl(), pd);
                    if (file != null) {
                        // Only an archive carrying the installed app's package name and signatures
                        // is installed; otherwise the file is deleted and DOWN_ERROR is reported.
                        if (isSignedAsInstalledApp(file)) {
                            //安装新的apk
                            installApk(file);
                        } else {
                            file.delete();
                            Message msg = new Message();
                            msg.what = DOWN_ERROR;
                            handler.sendMessage(msg);
                        }
                    }
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    pd.dismiss();   //结束掉进度条对话框
                }
            }
        }.start();
    }

    //下载的apk须与当前应用包名及签名一致
    private boolean isSignedAsInstalledApp(File file) {
        // Rejects an archive with no signatures or a different package, then compares both
        // signature lists as sets, so order is ignored but every signature must match, e.g. {A}
        // against installed {A, B} is false; any exception also yields false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //从服务器中下载文件
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // The URL is streamed into TTS.apk at the storage root, replacing any earlier
            // download, with the progress bar updated after each chunk.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "TTS.apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                //一直读到文件末尾
                while ((len = bis.read(buffer)) != -1) {
                    // Each read returns at most 1024 bytes, so a 3,500-byte file takes at least
                    // four reads, with progress reaching 3,500 once the last chunk is written.
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
                // Closing here lets a failed final write throw before the file is returned;
                // setting fos to null keeps the finally block from closing it again.
                fos.close();
                fos = null;
                return file;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    bis.close();
                }
                is.close();
                conn.disconnect();
            }
        } else {
            return null;
        }
    }

    //安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Both preference files are cleared before the installer starts; the fields are set only
        // by the update button, which every path to this method passes through.
        SharedPreferences.Editor editor = mPreferencesDefault.edit();
        editor.clear();
        editor.commit();
        SharedPreferences.Editor peditor = mPreferencesPreview.edit();
        peditor.clear();
        peditor.commit();
        startActivity(intent);
    }

    //打开新的apk
    protected void openApk(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }


    //点击事件
    public class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views are matched by reference equality with the activity's fields; a view matching
            // none of them does nothing.
            if (v == m_ButtonExit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AboutAppActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("你确定要退出吗");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs the chat service out only if it exists, then calls stopService and
                        // ExitActivity's exit.
                        SysVars sysVars = (SysVars) getApplicationContext();
                        if (sysVars.chatSeverice != null) {
                            sysVars.chatSeverice.logout();
                        }
                        sysVars.stopService();
                        ExitActivity.getInstance().exit();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();

            } else if (v == m_ButtonProtocol) {
                Intent intent = new Intent(AboutAppActivity.this, ProtocolActivity.class);
                intent.putExtra("result", "m_ButtonProtocol");
                intent.putExtra("title", "用户协议");
                startActivity(intent);

            } else if (v == m_ButtonBack) {

                finish();

            } else if (v == m_ButtonChange) {
                /*
                 * 手动退出应用时, 记得把服务也退出
                 */
                SysVars sysVars = (SysVars) getApplicationContext();
                // Same logout and exit steps as the exit dialog's confirm button, but run at once
                // with no confirmation.
                if (sysVars.chatSeverice != null) {
                    sysVars.chatSeverice.logout();
                }
                sysVars.stopService();
                ExitActivity.getInstance().exit();
            } else if (v == m_ButtonUpdate) {
                //安装新版本前会清空这两个配置
                mPreferencesDefault = getSharedPreferences("VERSION_LIST_DEFAULT_MENU",
                        Activity.MODE_PRIVATE);
                mPreferencesPreview = getSharedPreferences("VERSION_LIST_PREVIEW_MENU",
                        Activity.MODE_PRIVATE);
                // checkVersion must start after both preference fields are set, because a
                // confirmed update later clears them in installApk.
                checkVersion();
            } else if (v == m_ButtonHelp) {
                Intent intent = new Intent(AboutAppActivity.this, Feedback.class);
                intent.putExtra("result", "m_ButtonHelp");
                intent.putExtra("title", "意见反馈");
                startActivity(intent);

            } else if (v == m_ButtonNotify) {
                Intent intent = new Intent(AboutAppActivity.this, ProtocolActivity.class);
                intent.putExtra("result", "m_ButtonNotify");
                intent.putExtra("title", "系统通知");
                startActivity(intent);

            } else if (v == m_ButtonFunction) {
                Intent intent = new Intent(AboutAppActivity.this, FunctionListActivity.class);
                intent.putExtra("result", "m_ButtonFunction");
                intent.putExtra("title", "功能介绍");
                startActivity(intent);

            } else if (v == m_ButtonProducts) {
                Intent intent = new Intent(AboutAppActivity.this, ProtocolActivity.class);
                intent.putExtra("result", "m_ButtonProducts");
                intent.putExtra("title", "产品介绍");
                startActivity(intent);

            } else if (v == m_ButtonAboutUs) {
                Intent intent = new Intent(AboutAppActivity.this, ProtocolActivity.class);
                intent.putExtra("result", "m_ButtonAboutUs");
                intent.putExtra("title", "公司介绍");
                startActivity(intent);
            }
        }
    }

    //处理界面消息
    class loginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler was built on the main thread in onCreate, so codes sent from worker
            // threads arrive here, where dialogs and toasts may be shown.
            switch (msg.what) {
                case UPDATA_CLIENT:
                    //对话框通知用户升级程序
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:
                    //下载的apk失败
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
                // Shows the switching progress dialog and broadcasts FINISH_ACTIVITY; this
                // screen's own receiver listens for a different action, so it stays open.
                case MSG_SHOW_DIALOG:
                    DialogUtil.showProgressDialog(AboutAppActivity.this, "身份切换中,请稍后...");
                    //通知原有activity结束
                    Intent i = new Intent();
                    i.setAction("FINISH_ACTIVITY");
                    sendBroadcast(i);
                    break;
                case MSG_UNSHOW_DIALOG:
                    DialogUtil.cancelProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送登陆请求
     */
    private void sendLoginRequest(String roleType) {
        // Builds a change-role request from the current password and login id, an empty user name
        // and message, login type 0, size "6" and the chosen role code; chatSeverice must be
        // non-null, as this method does not check it.
        MsgVo msgVo = new MsgVo();
        msgVo.setbFirstLogin(false);
        msgVo.setMsgType(Integer.valueOf(ConstantsMember.MSG_CHANGE_ROLE));
        msgVo.setMsg("");
        msgVo.setPassWord(sysVars.loginUser.getPassword());
        msgVo.setUserName("");
        msgVo.setUserId(sysVars.loginUser.getLoginId());
        msgVo.setLoginType(0);
        msgVo.setMsgSize("6");
        msgVo.setRoleType(roleType);
        sysVars.chatSeverice.sengLoginRequest(msgVo);
    }

    @Override
    protected void onDestroy() {
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        super.onDestroy();
    }

    IntentFilter intentFilter = new IntentFilter();
    BroadcastReceiver broadcast;
}
