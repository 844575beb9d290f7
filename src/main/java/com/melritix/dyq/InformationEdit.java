/*
 * Shows the actions available for one friend, whose details arrive as intent extras: view the
 * profile, open chat history, delete local chat messages, or remove the friend through a web
 * service. Removing a friend goes from the click to person_biz_Task with bizType 1. The task shows
 * a progress dialog, calls WebService_Private_Chat.delete_Friend off the UI thread, then posts the
 * result string to MyHandler as what 1. On "true" the handler drops the friend from the shared
 * friends_Map and from the per-login "friends" preference string, notifies Communication_, and
 * closes the screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService_Private_Chat;
import com.melritix.service.ChatMessagesService;

import java.util.ArrayList;
import java.util.List;

public class InformationEdit extends Activity {

    /**
     * Key into sysVars.friends_Map, and compared with the first field of each stored friend record
     * when the friend is removed.
     */
    private String friendID;
    private String friendHeadImgUrl;
    private String userType;

    private String userTypeStr;
    private String myName;
    private String nickName;
    private String signature;
    private SysVars sysVars;
    private String imgType;
    /**
     * Kept as a string; only the value "0" leaves the delete-friend option visible.
     */
    private String groupPosition;

    private String loginID;

    private TextView tvBack;
    private TextView textViewCommunicationChatRoomTitle;
    private MyHandler myhandler;
    private TextView selectInfo;
    private SharedPreferences Preferences_Userinfo;

    private TextView deleteFriend;

    private TextView chatRecord;
    private TextView deleteRecord;
    private ArrayAdapter<String> adpater;
    private List<String> dropDownData;
    private String[] times;
    /**
     * Set once in onCreate and forwarded unchanged to the chat history screen.
     */
    private String selectTime;
    private ChatMessagesService mChatMessagesService;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_edit);
        sysVars = ((SysVars) getApplication());
        loginID = sysVars.loginUser.getLoginId();
        // The preferences file is named by login ID, so each account keeps its own "friends"
        // string.
        Preferences_Userinfo = getSharedPreferences(loginID, MODE_PRIVATE);
        mChatMessagesService = new ChatMessagesService(this, loginID);
        selectInfo = (TextView) findViewById(R.id.selectInfo);
        deleteFriend = (TextView) findViewById(R.id.deleteFriend);
        chatRecord = (TextView) findViewById(R.id.chatRecord);
        deleteRecord = (TextView) findViewById(R.id.deleteRecord);
        textViewCommunicationChatRoomTitle = (TextView) findViewById(R.id.textViewCommunicationChatRoomTitle);
        selectTime = "今天";
        myhandler = new MyHandler();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // groupPosition must be present, because equals is called on it below without a null
        // check.
        groupPosition = bundle.getString("groupPosition");
        friendID = bundle.getString("friendID");
        friendHeadImgUrl = bundle.getString("friendHeadImgUrl");
        userType = bundle.getString("userType");
        userTypeStr = bundle.getString("userTypeStr");
        myName = bundle.getString("myName");
        nickName = bundle.getString("nickName");
        signature=bundle.getString("signature");
        imgType=bundle.getString("imgType");
        textViewCommunicationChatRoomTitle.setText(nickName);
        Log.i("InformationEdit", friendID + "_" + userType + "_"
                + userTypeStr + "_" + userTypeStr + "_"
                + myName + "_"
                + nickName + "_"
                +signature);
        // Any group other than "0" hides the delete-friend action.
        if (!groupPosition.equals("0")) {
            deleteFriend.setVisibility(View.GONE);
        }
        tvBack = (TextView) findViewById(R.id.back);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // bizType 1 selects the delete_Friend branch in doInBackground. The handler must
                // be set before execute, because onPostExecute sends through mHandler.
                person_biz_Task pbz = new person_biz_Task(
                        InformationEdit.this, 1);
                pbz.setHandler(myhandler);
                // params[0] is the login ID and params[1] the friend ID, in the order
                // delete_Friend takes them.
                pbz.execute(sysVars.loginUser.getLoginId(), friendID);
            }
        });
        selectInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle value = new Bundle();
                value.putString("friendID", friendID);
                value.putString("friendHeadImgUrl", friendHeadImgUrl);
                value.putString("userType", userType);
                value.putString("userTypeStr", userTypeStr);
                value.putString("myName", myName);
                value.putString("nickName", nickName);
                value.putString("signature", signature);
                value.putString("Type", "friend");
                value.putString("imgType", imgType);
                intent.putExtras(value);
                intent.setClass(InformationEdit.this, FriendInfo.class);
                startActivity(intent);
            }
        });
        chatRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle value = new Bundle();
                value.putString("friendID", friendID);
                value.putString("friendHeadImgUrl", friendHeadImgUrl);
                value.putString("selectTime", selectTime);
                value.putString("nickName", nickName);
                intent.putExtras(value);
                intent.setClass(InformationEdit.this,
                        Show_Private_Chat_Message.class);
                startActivity(intent);
            }

        });
        deleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes only the locally stored messages between this login and the friend; no
                // web service is called here.
                mChatMessagesService.deletePersonalChatMessage(loginID, friendID);
                Toast.makeText(InformationEdit.this, "记录已删除！",
                        500).show();
            }
        });

        // Each entry of R.array.Times becomes one item in the list behind the adapter.
        times = getResources().getStringArray(R.array.Times);
        dropDownData = new ArrayList<String>();
        for (int i = 0; i < times.length; i++) {
            dropDownData.add(times[i]);
        }
        adpater = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                dropDownData);
        adpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and can show
     * toasts and finish the activity.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the exact string "true" counts as success. An empty result, for example
                    // when the web call threw, takes the failure branch.
                    if (msg.obj.toString().equals("true")) {
                        System.out.println();
                        sysVars.friends_Map.remove(friendID);
                        // Records are separated by "$%^" and fields by "!@#", with the friend ID
                        // first; the separators are escaped because "$" and "^" are regex
                        // metacharacters. Example: "A!@#x$%^B!@#y$%^" with friendID "B" splits to
                        // ["A!@#x","B!@#y"] (split drops the trailing empty piece), keeps only A,
                        // and rebuilds "A!@#x$%^".
                        String[] friendsInfo = Preferences_Userinfo.getString(
                                "friends", "").split("\\$\\%\\^");
                        String newFriends = "";
                        for (int i = 0; i < friendsInfo.length; i++) {
                            String[] person_info = friendsInfo[i]
                                    .split("\\!\\@\\#");
                            if (!friendID.equals(person_info[0])) {
                                newFriends = newFriends + friendsInfo[i]
                                        + "$%^";
                            }
                        }
                        // commit writes synchronously, so the trimmed list is stored before the
                        // refresh message is sent.
                        Preferences_Userinfo.edit()
                                .putString("friends", newFriends).commit();
                        Message masg = new Message();
                        masg.what = Communication_.MSG_UpDateUI_MSG;
                        // MSG_UpDateUI_MSG tells the shared Communication_ handler that the friend list
                        // changed; it must be sent before finish() so the list screen can refresh.
                        Communication_.myhandler.sendMessage(masg);
                        Toast.makeText(InformationEdit.this, "好友删除成功！", 500)
                                .show();
                        finish();
                    } else {
                        Toast.makeText(InformationEdit.this, "好友删除失败！", 500)
                                .show();
                    }
                    break;
            }
        }
    }

    /**
     * Runs one web-service operation chosen by bizType and hands its string result to the handler
     * given through setHandler.
     */
    class person_biz_Task extends AsyncTask<String, String, String> {
        private Context mContext;
        private Handler mHandler;
        private ProgressDialog dialog;
        private int bizType;

        public person_biz_Task(Context context, int Type) {
            mContext = context;
            bizType = Type;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the call throws or bizType matches no case, which the handler treats as
            // failure.
            String res = "";
            try {
                switch (bizType) {
                    case 1:
                        res = WebService_Private_Chat.delete_Friend(params[0],
                                params[1]);
                        break;
                }
            } catch (Exception e) {
                Log.v("Add_TTS_FlockOrFriend", e.toString());
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("数据处理中……");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String res) {
            // Runs on the UI thread after doInBackground; the progress dialog is closed before the
            // result is posted.
            dialog.dismiss();
            // obtainMessage targets mHandler, so a null handler here would throw; setHandler has
            // to be called before execute.
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = res;
            mHandler.sendMessage(msg);
        }

        public void setHandler(Handler _handler) {
            mHandler = _handler;
        }

    }
}
