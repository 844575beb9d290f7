/*
 * Shows the members of one school department, lets the user tick members, and submits the newly
 * ticked ones as contacts to a web service. Background work posts message codes to a single
 * Handler, which updates the views on the UI thread. Loading runs on a new Thread and delivers its
 * parsed list as the message object, while submission runs on a one-thread executor. The activity
 * shares gList, searchList and bMbean between the click listeners, the handler and the worker
 * threads. The search box filters gList into searchList, and the adapter is pointed at whichever
 * of the two lists applies.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.GroupBuMen;
import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.GAdaptor;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校通讯录部门成员列表，数据任务在后台线程中执行，结果通过Handler交给UI线程
 */
public class SchoolAddresslist_BMActivity extends Activity {
    private static final String TAG = null;
    /**
     * Message codes for mHandler.what; each value selects exactly one case in the callback below.
     */
    protected static final int DATA_SUCESS = 0;
    protected static final int INIT_DATA_FAIL = 1;
    protected static final int NULL_DATA = 2;
    protected static final int ADDBMDATA = 3;
    protected static final int XZDATA = 4;
    protected static final int MSG_WHAT_FOR_SEARCH = 5;
    protected static final int ADD_FAIL = 6;
    private GAdaptor gAdaptor;
    private ListView gListView;
    /**
     * Full member list of the department; it is replaced only when a DATA_SUCESS message carries a
     * non-null list.
     */
    private ArrayList<GroupBuMen> gList = new ArrayList<GroupBuMen>();
    private SysVars sysVars;
    Button butTitle, but_Close;
    LinearLayout but_Suo;
    String schoolId, groupId, flags;
    RelativeLayout relaNullDateListe;
    CheckBox c_box;
    String bUserId;
    SharedPreferences mPreferences;
    EditText edText;
    String Bm_list_responseStr;
    TextView txTitle;
    ArrayList<String> elements;

    // 采用单工线程管理数据任务
    private ExecutorService mService = Executors.newSingleThreadExecutor();

    /**
     * Members ticked in the list view, in click order; its size is shown on butTitle as the
     * running count.
     */
    ArrayList<GroupBuMen> bMbean = new ArrayList<GroupBuMen>();
    ArrayList<GroupBuMen> searchList = new ArrayList<GroupBuMen>();  // 搜索结果用的list

    /**
     * Created on the main thread, so posts from the loader thread and the executor are handled on
     * the UI thread; returning false lets Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_SUCESS:
                    // The search button sends DATA_SUCESS as an empty message, so obj is null and
                    // the current gList is kept and shown again.
                    ArrayList<GroupBuMen> newList = (ArrayList<GroupBuMen>) msg.obj;
                    if (newList != null) {
                        gList = newList;
                    }
                    //判断数据是否为空
                    if (gList == null || gList.size() <= 0) {
                        relaNullDateListe.setVisibility(View.VISIBLE);
                    } else {
                        relaNullDateListe.setVisibility(View.GONE);
                    }
                    // The adapter is created lazily on the first data message and attached once;
                    // later messages only swap its list and refresh it.
                    if (gAdaptor == null) {
                        gAdaptor = new GAdaptor(SchoolAddresslist_BMActivity.this, gList, flags);
                        gListView.setAdapter(gAdaptor);
                    }
                    if (!(gList == null)) {
                        gAdaptor.setList(gList);
                    }

                    gAdaptor.notifyDataSetChanged();
                    break;
                case INIT_DATA_FAIL:
                    Toast.makeText(SchoolAddresslist_BMActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                case NULL_DATA:
                    relaNullDateListe.setVisibility(View.VISIBLE);
                    Toast.makeText(SchoolAddresslist_BMActivity.this, "没有此学校！", Toast.LENGTH_SHORT).show();
                    break;
                case ADDBMDATA:
                    DialogUtil.cancelProgressDialog();
                    Toast.makeText(SchoolAddresslist_BMActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    break;
                case XZDATA:
                    DialogUtil.cancelProgressDialog();
                    Toast.makeText(SchoolAddresslist_BMActivity.this, "请添加数据！", Toast.LENGTH_SHORT).show();
                    break;
                case ADD_FAIL:
                    DialogUtil.cancelProgressDialog();
                    Toast.makeText(SchoolAddresslist_BMActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                    break;
                // Shows the filtered searchList in place of gList, without touching gList itself.
                case MSG_WHAT_FOR_SEARCH:
                    if (gAdaptor == null) {
                        gAdaptor = new GAdaptor(SchoolAddresslist_BMActivity.this, searchList, flags);
                    }
                    gAdaptor.setList(searchList);
                    gAdaptor.notifyDataSetChanged();

                    break;
                default:
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_group_item);
        elements = new ArrayList<String>();
        ImageButton backButton = (ImageButton) findViewById(R.id.Back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The Application object is the shared SysVars; the login id read here is sent as userId
        // with each added contact and keys the cached response.
        sysVars = (SysVars) getApplication();
        bUserId = sysVars.loginUser.getLoginId();

        // Private preferences file that caches the raw department response written by
        // getGroupData.
        mPreferences = getSharedPreferences("schoolAddressValue", MODE_PRIVATE);

        txTitle = (TextView) findViewById(R.id.About1);
        gListView = (ListView) findViewById(R.id.schoolGroupList);
        butTitle = (Button) findViewById(R.id.but_addtitle);

        but_Close = (Button) findViewById(R.id.but_close);
        edText = (EditText) findViewById(R.id.s_chas);
        but_Suo = (LinearLayout) findViewById(R.id.s_suo);

        relaNullDateListe = (RelativeLayout) findViewById(R.id.relaNullDateListe);
        butTitle.setVisibility(View.VISIBLE);
        // The "flags" extra must be present, because flags.equals below throws if it is null; a
        // value of "1" hides the add and close buttons.
        schoolId = getIntent().getStringExtra("schoolId");
        groupId = getIntent().getStringExtra("id");
        flags = getIntent().getStringExtra("flags");

        if (flags.equals("1")) {
            butTitle.setVisibility(View.GONE);
            but_Close.setVisibility(View.GONE);
        }

        // Loading starts right after the views are bound, so the handler can safely reference
        // relaNullDateListe and gListView.
        getGroupData(false);


        but_Close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SchoolAddresslist_BMActivity.this.finish();
            }
        });


        gListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The checkbox belongs to the clicked row view, and toggling it is mirrored in
                // bMbean; for example, two ticks give the button text "完成2".
                c_box = (CheckBox) arg1.findViewById(R.id.per_check);
                if (!c_box.isChecked()) {
                    c_box.setChecked(true);
                    // The position indexes the list the adapter is showing: searchList while a
                    // search has results, otherwise gList.
                    ArrayList<GroupBuMen> shown = searchList.isEmpty() ? gList : searchList;
                    // The item at this position is appended, so the button count grows by one.
                    bMbean.add(shown.get(arg2));
                    butTitle.setText("完成" + bMbean.size());
                } else {
                    c_box.setChecked(false);
                    ArrayList<GroupBuMen> shown = searchList.isEmpty() ? gList : searchList;
                    // Unticking takes the item at this position back out of bMbean and shows the
                    // new count.
                    bMbean.remove(shown.get(arg2));
                    butTitle.setText("完成" + bMbean.size());
                }

            }
        });
        butTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addBMData();
            }
        });


        but_Suo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared first so an earlier filter does not leak into this search, and so the
                // item click handler falls back to gList when the box is empty.
                searchList.clear();
                if (edText.getText().toString().equals("")) {
                    // An empty box restores the full list through the DATA_SUCESS path with a null
                    // obj.
                    mHandler.sendEmptyMessage(DATA_SUCESS);
                } else {
                    for (int i = 0; i < gList.size(); i++) {
                        System.out.println("=========>" + gList.get(i).getMyname());
                        // Matching is a case-sensitive substring test on the trimmed text; for
                        // example, "王" matches every name that contains that character.
                        if (gList.get(i).getMyname().contains(edText.getText().toString().trim())) {
                            searchList.add(gList.get(i));
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_WHAT_FOR_SEARCH);

                    if (searchList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "没有符合的联系人", Toast.LENGTH_LONG).show();
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_FOR_SEARCH);
                    }
                }
            }
        });
    }


    /**
     * Shows a progress dialog, then queues the upload on mService; each result case posts a
     * message that closes the dialog.
     */
    void addBMData() {
        DialogUtil.showProgressDialog(SchoolAddresslist_BMActivity.this, "正在添加....");

        mService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jObject = null;
                    boolean failed = false;
                    // An empty department produces XZDATA ("请添加数据！") without any request being
                    // sent.
                    if (gList.size() == 0) {
                        mHandler.sendEmptyMessage(XZDATA);
                    } else {
                        for (int i = 0; i < gList.size(); i++) {
                            GroupBuMen gb = gList.get(i);
                            // Only members whose bean is flagged as checked are sent; the bMbean
                            // list is not consulted here.
                            if (gb.isbCheckBox()) {
                                // Members already in sysVars.checkedList were marked old during
                                // loading and are skipped.
                                if (gb.isbOldData()) {  // 表示已经存在选项信息的条目，不重复添加。
                                } else {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("contactName", gb.getMyname());// 名称
                                    map.put("TTSID", gb.getUserId());
                                    map.put("phone", gb.getTel());
                                    map.put("mobile", gb.getMobile());// 手机
                                    map.put("email", gb.getEmail()); // 邮箱
                                    map.put("address", gb.getAddress()); //地址
                                    map.put("qq", gb.getQq()); // qq号
                                    map.put("userId", bUserId); // 用户id
                                    map.put("photoURl", gb.getIcon()); // 照片
                                    map.put("birthday", gb.getBirthday());// 生日
                                    map.put("roleName", gb.getTitleStr()); // 角色, 头衔
                                    map.put("webSite", gb.getWebSite());  // 个人网站
                                    map.put("fax", gb.getFax()); // 传真
                                    map.put("nickName", gb.getNickName()); //昵称
                                    map.put("sex", gb.getSexstr()); // 性别
                                    map.put("weiblog", gb.getWebSite());
                                    map.put("ttsblog", gb.getSex());
                                    map.put("hobby", gb.getHobby());// 爱好
                                    // Every response is checked; any failed request is
                                    // remembered and reported below.
                                    jObject = WebServiceJava.getResponse(map, "addContactInfo");
                                    if (jObject.getInt("Status") != 0) {
                                        failed = true;
                                    }
                                    // Flags the shared state for a refresh as soon as any request
                                    // has been sent.
                                    sysVars.setbRefresh(true);
                                }
                            }
                        }
                        // Success only when every request returned a Status of 0; otherwise
                        // ADD_FAIL is reported.
                        if (jObject.getInt("Status") == 0 && !failed) {
                            // If nothing new was checked, jObject is still null here, so getInt
                            // throws and the catch reports XZDATA instead.
                            setResult(RESULT_OK);
                            mHandler.sendEmptyMessage(ADDBMDATA);
                            SchoolAddresslist_BMActivity.this.finish();
                        } else {
                            mHandler.sendEmptyMessage(ADD_FAIL);
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including a failed request or a missing Status, is reported
                    // as XZDATA rather than ADD_FAIL.
                    mHandler.sendEmptyMessage(XZDATA);
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 在后台线程中获取部门联系人，不占用UI线程，使用handler和message进行信息传递。
     */
    private void getGroupData(final boolean isUpdate) {
        // A fresh thread is started on every call, separate from mService, so loading and adding
        // are not serialized against each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<GroupBuMen> tmpslist = new ArrayList<GroupBuMen>();
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Asks for page index 0 with a page size of 10 for this school and department.
                    map.put("schoolId", schoolId);
                    map.put("departmentId", groupId);
                    map.put("pageSize", "10");
                    map.put("pageIndex", "0");
                    String result = WebServiceJava.getAllResponse(map, "getGroupContact");
                    // 解析
                    JSONObject jsonObject = new JSONObject(result);
                    // A Status of 1 posts INIT_DATA_FAIL, but parsing continues below; a later
                    // exception posts the same code again.
                    if (jsonObject.getInt("Status")== 1) {  // 获取数据失败
                        mHandler.sendEmptyMessage(INIT_DATA_FAIL);
                    }
                    if (!(result == "")) {
                        // The raw response is cached under a key that includes the login id, so
                        // each user's cache is kept separate.
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString("bmsh_list_response" + bUserId, result);
                        editor.commit();


                        JSONArray jsonArray = jsonObject.getJSONArray("Group");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            GroupBuMen member = new GroupBuMen(obj);
                            // Members already in the shared checked list start ticked and marked
                            // old, so addBMData will not send them again.
                            if (sysVars.checkedList.contains(member.getUserId())) {
                                member.setbOldData(true);
                                member.setbCheckBox(true);
                            } else {
                                member.setbOldData(false);
                                member.setbCheckBox(false);
                            }
                            tmpslist.add(member);
                        }
                        System.out.println("=========获取联系人=====》" + jsonObject);
                        // The parsed list travels as msg.obj, and the handler swaps it in on the
                        // UI thread rather than this thread writing to gList.
                        Message message = new Message();
                        message.what = DATA_SUCESS;
                        message.obj = tmpslist;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(NULL_DATA);
                    }

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(INIT_DATA_FAIL);
                    e.printStackTrace();
                }

            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        // After shutdown no new add tasks are accepted, although a task already queued still runs.
        mService.shutdown();
        super.onDestroy();
    }
}
