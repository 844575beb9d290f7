/*
 * Shows the assessment list, with class and course filters, for the three user types it handles.
 * onCreate wires the views, fills both spinners from the application's maps and starts a load.
 * getAll reads the cached JSON or calls the service on a worker thread, parses it, and on the UI
 * thread replaces homeWorkBeansList. refresh then copies one page of 20 rows into homeWorkBeans,
 * the list the adapter draws. Spinner picks, a pull refresh and a successful return from the add
 * screen all clear the lists and reload from the service, while the second refresh listener only
 * reveals the next page of rows already loaded.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.Examine;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.WebServiceJava;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考核
 */
public class ExamineActivity_Select extends Activity {
    PullToRefreshListView_Both exListView;

    private Spinner spinner_class, spinner_courses;
    private Button butAddExamine;
    private RelativeLayout relaNullDateListe;
    private ExamineAdpter homeWork_ListView_Adapter;
    private SysVars sysVars;
    SharedPreferences preferences;
    /**
     * Cached service reply for this login, read once in onCreate; only a load that passes ismin
     * false can use it.
     */
    String examine_responseStr;
    /**
     * Raw reply of the latest load, written from the worker thread before parsing.
     */
    String homeWork_list_response;
    boolean isCreate = false;

    /**
     * month and year use java.util.Date's deprecated fields: month counts from 0 and year from
     * 1900. Each getSelectDate call steps them back one month.
     */
    private int month = 0;
    private int year = 0;
    /**
     * First and last day of a month, as computed by getSelectDate.
     */
    String[] time;

    String userType;

    /**
     * Spinner label to id. A repeated name keeps only the last id put.
     */
    private HashMap<String, String> kemumap = new HashMap<String, String>();
    private HashMap<String, String> classmap = new HashMap<String, String>();
    String selectClassID, selectClassName, selectCourName, selectCourID;
    /**
     * Every row parsed from the latest reply. homeWorkBeans below holds just the pages shown so
     * far and is the same list object the adapter reads, so it is changed in place.
     */
    List<Examine> homeWorkBeansList = new ArrayList<Examine>();
    List<Examine> homeWorkBeans = new ArrayList<Examine>();

    /**
     * Set by every full reload; in the teacher branch of getAll it restarts the month window at
     * the current month.
     */
    boolean isDropDown = false;
    /**
     * "0" means no filter; only a load with both ids "0" is written to the cache.
     */
    String classFilterId = "0";
    String courseFilterId = "0";
    /**
     * Rows per page; pageIndex is the last page copied into homeWorkBeans, counting from 0.
     */
    int pageSzie = 20;
    int pageIndex = 0;
    String course_;
    String class_;

    boolean isExamine = false;
    boolean isClassExamine = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examine_select);

        sysVars = ((SysVars) getApplication());
        userType = sysVars.loginUser.getType();
        preferences = getSharedPreferences("web_schoolValue", Context.MODE_PRIVATE);
        // Empty string when nothing is cached for this login, which sends the first load to the
        // service.
        examine_responseStr = preferences.getString("examine_formStr_100" + sysVars.loginUser.getLoginId(), "");

        Date d = new Date();
        month = d.getMonth();
        year = d.getYear();
        // Also moves month back one, so the next getSelectDate call returns the previous month.
        time = getSelectDate();

        // initView must come first: initSpinner and setListener use the views it looks up, and the
        // load ends in refresh, which uses the list and the empty-state view.
        initView();
        initSpinner();
        initData(classFilterId, courseFilterId, false);
        isCreate = true;
        setListener();


        butAddExamine.setOnClickListener(new ButAddExamine());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; a RESULT_OK return forces a service reload with the
        // current filters.
        if(resultCode == RESULT_OK){
            homeWorkBeansList.clear();
            homeWorkBeans.clear();
            pageIndex = 0;
            isDropDown = true;
            time = getSelectDate();
            initData(classFilterId, courseFilterId, true);
            // The adapter sees the cleared list at once, so the rows vanish until the worker
            // thread's reply arrives.
            if (homeWork_ListView_Adapter != null) {
                homeWork_ListView_Adapter.notifyDataSetChanged();
            }
            exListView.onRefreshComplete();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts to the UI thread. There it sets the empty view, appends one page of homeWorkBeansList
     * to homeWorkBeans and creates or notifies the adapter.
     */
    void refresh(final boolean isClear) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (homeWorkBeansList.size() == 0) {
                    Toast.makeText(ExamineActivity_Select.this, "没有数据", Toast.LENGTH_LONG).show();
                    relaNullDateListe.setVisibility(View.VISIBLE);
                } else {
                    relaNullDateListe.setVisibility(View.GONE);
                    // pageIndex above 4, or a page end past the list, counts as the end. With 45
                    // rows, pageIndex 1 ends at 40, which is ≤ 45, so no toast; pageIndex 2 ends
                    // at 60 > 45, so the toast shows.
                    if ((pageIndex > 4) || pageSzie * (pageIndex + 1) > homeWorkBeansList.size()) {
                        Toast.makeText(ExamineActivity_Select.this, "已显示全部数据", Toast.LENGTH_LONG).show();
                        relaNullDateListe.setVisibility(View.GONE);
                    }

                }
                // getAll passes true, so a fresh reply replaces what is shown; paging passes false
                // to append.
                if(isClear){
                    homeWorkBeans.clear();
                }


                // Copies the slice from 20·pageIndex up to 20·(pageIndex+1). With isClear true and
                // pageIndex above 0, only that one page remains shown.
                for (int i = pageSzie * pageIndex; i < homeWorkBeansList.size(); i++) {
                    if (i < pageSzie * (pageIndex + 1)) {
                        homeWorkBeans.add(homeWorkBeansList.get(i));
                    } else {
                        break;
                    }
                }
                // The adapter is created once, holding homeWorkBeans itself; later calls only
                // notify it.
                if (homeWork_ListView_Adapter == null) {
                    homeWork_ListView_Adapter = new ExamineAdpter(ExamineActivity_Select.this, homeWorkBeans);
                    exListView.setAdapter(homeWork_ListView_Adapter);
                } else {
                    homeWork_ListView_Adapter.notifyDataSetChanged();
                }
                exListView.onRefreshComplete();

            }
        });
    }

    void setListener() {
        // Only students and parents have the long-click listener cleared.
        if (!userType.equals("")) {
            if (userType.equals("学生")) {
                exListView.setOnItemLongClickListener(null);
            } else if (userType.equals("家长")) {
                exListView.setOnItemLongClickListener(null);
            }
        }
        exListView.setOnItemClickListener(new ListViewItemListener());
        // The first listener reloads from the service; the second only pages through rows already
        // loaded, without a network call.
        exListView.setOnRefreshListener(new ExamRefreshListener(), new PullToRefreshListView_Both.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Past the end of the loaded rows, refresh(false) adds nothing and shows the
                // all-data toast.
                pageIndex++;
                refresh(false);
                exListView.onRefreshComplete();
            }
        });
    }


    /**
     * Parents use the student request. Any type other than the three listed loads nothing, leaving
     * the list empty.
     */
    void initData(String classid, String courseid, boolean ismin) {
        if ("家长".equals(userType)) {//家长 调用学生的方式获取信息
            getAll("stu", classid, courseid, ismin);
        } else if ("学生".equals(userType)) {
            getAll("stu", classid, courseid, ismin);
        } else if ("老师".equals(userType)) {
            getAll("tea", classid, courseid, ismin);
        }

    }

    /**
     * Loads on a background thread, then hands the parsed rows to the UI thread. An empty type
     * string or any other kind but "stu" and "tea" sends no request.
     */
    private void getAll(final String type, final String classId, final String courseId, final boolean ismin) {
        try {
            // Each call starts its own thread, so overlapping loads each replace the list when
            // they finish, and the last one wins.
            new Thread(new Runnable() {
                private String TAG;

                public void run() {
                    try {
                        // The cache is used only when it is non-empty and the caller did not force
                        // a reload with ismin true.
                        if (!examine_responseStr.equals("") && !ismin) {
                            homeWork_list_response = examine_responseStr;
                            System.out.println("===缓存数据===>" + homeWork_list_response);
                        } else {
                            // Both branches send the same request: dates from a fixed start to
                            // today, and the login id as teacherID.
                            if (type.equals("stu")) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("classID", classId);
                                map.put("courseID", courseId);
                                map.put("dateBegin", "2012-01-01");
                                map.put("dateBeginTo", (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()));
                                map.put("teacherID", sysVars.loginUser.getLoginId());
                                homeWork_list_response = WebServiceJava.getAllResponse(map, "getEAssessList");
                            } else if (type.equals("tea")) {
                                // After a full reload the teacher branch restarts the month window
                                // at today.
                                if (isDropDown) {
                                    Date d = new Date();
                                    month = d.getMonth();
                                    year = d.getYear();
                                    time = getSelectDate();
                                }

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("classID", classId);
                                map.put("courseID", courseId);
                                map.put("dateBegin", "2012-01-01");
                                map.put("dateBeginTo", (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()));
                                map.put("teacherID", sysVars.loginUser.getLoginId());
                                homeWork_list_response = WebServiceJava.getAllResponse(map, "getEAssessList");

                            }
                        }

                        final List<Examine> parsed = new ArrayList<Examine>();
                        // A null or empty reply leaves parsed empty, so the UI step empties the
                        // list and refresh shows the no-data view.
                        if (homeWork_list_response != null && !homeWork_list_response.equals("")) {

                            // Rows are parsed into a local list, which replaces the full list on
                            // the UI thread once parsing ends.
                            SharedPreferences.Editor editor = preferences.edit();

                            // The cache is keyed per login id, so users sharing a device do not
                            // see each other's list. Only unfiltered replies are stored.
                            if ("0".equals(classId) && "0".equals(courseId)) {
                                editor.putString("examine_formStr_100" + sysVars.loginUser.getLoginId(), homeWork_list_response);
                                editor.commit();
                            }

                            JSONObject jsonObj = null;
                            JSONArray jsonArray = null;

                            // Parsing expects an object with a getEAssessList array. Bad JSON, a
                            // missing key or a non-string field throws, and the catch below only
                            // prints it, so the screen keeps its old rows.
                            jsonObj = new JSONObject(homeWork_list_response);
                            jsonArray = jsonObj.getJSONArray("getEAssessList");

                            int length = jsonArray.length();

                            Log.e(TAG, "lenth=" + length);
                            for (int i = 0; i < length; i++) {
                                jsonObj = jsonArray.getJSONObject(i);
                                Examine e = new Examine();

                                e.setExamineid((String) jsonObj.get("AssessID"));
                                e.setClassname((String) jsonObj.get("ClassName"));
                                e.setCourseid((String) jsonObj.get("CourseID"));
                                e.setCoursename((String) jsonObj.get("Course"));
                                e.setTypeid((String) jsonObj.get("AssessType"));
                                e.setTypename((String) jsonObj.get("AssessTypeStr"));
                                e.setBegtime((String) jsonObj.get("DateBegin"));
                                e.setTitle((String) jsonObj.get("AssessName"));
                                e.setStartid((String) jsonObj.get("AssessState"));
                                e.setStartname((String) jsonObj.get("AssessStateStr"));
                                e.setClassid((String) jsonObj.get("ClassID"));
                                e.setEndtime((String) jsonObj.get("DateBeginTo"));

                                parsed.add(e);

                            }
                        }

                        // The lists are swapped on the UI thread so the adapter never sees them
                        // change during a draw; refresh(true) then shows the current page.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                homeWorkBeansList.clear();
                                homeWorkBeansList.addAll(parsed);
                                refresh(true);
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到所选月份的第一天和最后一天日期，并将所选月份前移一个月
     */
    public String[] getSelectDate() {
        String[] time = new String[2];
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        //第一天日期
        Date d1 = new Date();
        // The day is set to 1 before the month, so a day such as 31 cannot roll the date into the
        // following month.
        d1.setDate(1);
        d1.setMonth(month);
        d1.setYear(year);
        time[0] = sim.format(d1);
        //最后一天
        Date d2 = new Date();
        d2.setDate(1);
        // For month 11, month+1 rolls into January of the next year, which Date allows.
        // Subtracting one day from the 1st gives the month's last day; for month 0 that is the
        // 31st of January.
        d2.setMonth(month + 1);
        d2.setYear(year);
        d2.setTime(d2.getTime() - 24 * 3600 * 1000);
        time[1] = sim.format(d2);
        // Step back: from month 0 the window moves to month 11 of the previous year.
        if (month - 1 < 0) {
            year -= 1;
            month = 11;
        } else {
            month -= 1;
        }
        return time;
    }


    private void initSpinner() {
        //=== 科目选择框
        ArrayAdapter<String> courses_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        courses_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With an empty course map the adapter stays empty and selectCourID stays null.
        if (sysVars.courses_map.keySet().size() != 0) {
            ArrayList<String> courses_set = new ArrayList<String>(sysVars.courses_map.keySet());
            // Placeholder at position 0; the listener treats position 0 as clearing both filters.
            courses_adapter.add("选择科目");
            for (int i = 0; i < courses_set.size(); i++) {
                String courses_id = courses_set.get(i);
                String courses_name = sysVars.courses_map.get(courses_id);
                courses_adapter.add(courses_name);
                kemumap.put(courses_name, courses_id);
                // Ends holding the id of the last key visited, which serves as the initial course
                // id.
                selectCourID = courses_id;
            }
        }

        spinner_courses.setAdapter(courses_adapter);

        spinner_courses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection callback is ignored, so setting an adapter does not start a
                // second load on top of the one from onCreate. Each spinner has its own flag.
                if(!isExamine) {
                    isExamine = true;
                }else {
                    // Picking the placeholder drops both filters, even if the class spinner still
                    // has a choice, and reloads everything.
                    if (position == 0) {
                        classFilterId = "0";
                        courseFilterId = "0";
                        homeWorkBeansList.clear();
                        homeWorkBeans.clear();
                        initData(classFilterId, courseFilterId, true);
                    } else {
                        selectCourName = String.valueOf(spinner_courses.getSelectedItem());
                        // The id is looked up through kemumap by the displayed name.
                        selectCourID = kemumap.get(spinner_courses.getSelectedItem());
                        // A filtered load needs both spinners past their placeholder; otherwise
                        // the course choice waits until a class is picked.
                        if (spinner_class.getSelectedItemPosition() > 0 && !selectClassID.equals("") && !selectCourID.equals("")) {
                            homeWorkBeansList.clear();
                            homeWorkBeans.clear();
                            classFilterId = selectClassID;
                            courseFilterId = selectCourID;
                            initData(classFilterId, courseFilterId, true);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //=== 班级选择框
        ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        class_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (sysVars.class_map.keySet().size() != 0) {
            // Placeholder at position 0, as for courses.
            class_adapter.add("选择班级");
            ArrayList<String> class_set = new ArrayList<String>(sysVars.class_map.keySet());
            for (int i = 0; i < class_set.size(); i++) {
                String class_id = class_set.get(i);
                String class_name = sysVars.class_map.get(class_id);
                class_adapter.add(class_name);
                classmap.put(class_name, class_id);
                // Ends holding the id of the last class key visited.
                selectClassID = class_id;
            }
        }

        spinner_class.setAdapter(class_adapter);
        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!isClassExamine) {
                    isClassExamine = true;
                }else {
                    // Same as the course spinner: the placeholder clears both filters and reloads.
                    if (position == 0) {
                        classFilterId = "0";
                        courseFilterId = "0";
                        homeWorkBeansList.clear();
                        homeWorkBeans.clear();
                        initData(classFilterId, courseFilterId, true);
                    } else {
                        selectClassName = String.valueOf(spinner_class.getSelectedItem());
                        selectClassID = classmap.get(spinner_class.getSelectedItem());
                        // Reloads only when a course is also chosen, then filters by both ids.
                        if (spinner_courses.getSelectedItemPosition() > 0 && !selectClassID.equals("") && !selectCourID.equals("")) {
                            homeWorkBeansList.clear();
                            homeWorkBeans.clear();
                            classFilterId = selectClassID;
                            courseFilterId = selectCourID;
                            initData(classFilterId, courseFilterId, true);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    void initView() {
        exListView = (PullToRefreshListView_Both) findViewById(R.id.examine_editModeList);

        spinner_class = (Spinner) findViewById(R.id.examine_spinner_class);
        spinner_courses = (Spinner) findViewById(R.id.examine_spinner_courses);
        butAddExamine = (Button) findViewById(R.id.add_examine);
        relaNullDateListe = (RelativeLayout) findViewById(R.id.relaNullDateListe);

    }


    /**
     * Opens the add screen with request code 100; onActivityResult reloads on RESULT_OK.
     */
    class ButAddExamine implements View.OnClickListener {
        public void onClick(View arg0) {
            Intent intent = new Intent(ExamineActivity_Select.this, AddExamineActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 下拉刷新
     */

    class ExamRefreshListener implements PullToRefreshListView_Both.OnRefreshListener {
        /**
         * Reloads from page 0 with a forced service call. The getSelectDate call moves the window
         * back one more month; for teachers getAll later resets it to today.
         */
        public void onRefresh() {
            homeWorkBeansList.clear();
            homeWorkBeans.clear();
            pageIndex = 0;
            isDropDown = true;
            time = getSelectDate();
            initData(classFilterId, courseFilterId, true);
            if (homeWork_ListView_Adapter != null) {
                homeWork_ListView_Adapter.notifyDataSetChanged();
            }
            // The refresh indicator is closed at once, before the load thread finishes; refresh
            // closes it again after the new rows arrive.
            exListView.onRefreshComplete();
        }
    }


    /**
     * Listview 单击事件
     */
    class ListViewItemListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The click position is one ahead of the index in homeWorkBeans, so the first item is
            // expected at position 1.
            Examine WorkBean = homeWorkBeans.get(arg2 - 1);

            Intent i = new Intent(ExamineActivity_Select.this, Examine_DetailActivity.class);
            // Examine is passed whole as an extra, so it must be Serializable or Parcelable for
            // this call to compile.
            i.putExtra("workdata", WorkBean);
            startActivity(i);

        }
    }

    /**
     * Draws homeWorkBeans, the same list the activity fills, so a notifyDataSetChanged after each
     * change is enough.
     */
    class ExamineAdpter extends BaseAdapter {
        LayoutInflater inflater;
        List<Examine> homeWorkBeans = new ArrayList<Examine>();
        Context context;
        ViewHolder viewHolder;

        public ExamineAdpter(Context context, List<Examine> homeWorkBeans) {
            this.context = context;
            this.homeWorkBeans = homeWorkBeans;
        }

        @Override
        public int getCount() {
            return homeWorkBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row; the click listener reads homeWorkBeans directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row and holder are made on every call; convertView is not reused.
            inflater = LayoutInflater.from(context);
            viewHolder = new ViewHolder();
            View view = inflater.inflate(R.layout.examine_list_item, null);
            viewHolder.classText = (TextView) view.findViewById(R.id.e_class);
            viewHolder.typeText = (TextView) view.findViewById(R.id.e_type);
            viewHolder.startNameText = (TextView) view.findViewById(R.id.e_start);
            viewHolder.dateSubmitText = (TextView) view.findViewById(R.id.e_submit);
            viewHolder.courText = (TextView) view.findViewById(R.id.e_title);
            view.setTag(viewHolder);

            if (homeWorkBeans.size() > 0) {
                Drawable drawable = null;
                // Math, physics and chemistry share one icon, Chinese has its own, and English and
                // every other course share the third.
                if ("数学".equals(homeWorkBeans.get(position).getCoursename())) {
                    drawable = getResources().getDrawable(R.drawable.e_shuxue_icon);
                } else if ("语文".equals(homeWorkBeans.get(position).getCoursename())) {
                    drawable = getResources().getDrawable(R.drawable.e_yuwen_icon);
                } else if ("英语".equals(homeWorkBeans.get(position).getCoursename())) {
                    drawable = getResources().getDrawable(R.drawable.e_other_icon);
                } else if ("物理".equals(homeWorkBeans.get(position).getCoursename())) {
                    drawable = getResources().getDrawable(R.drawable.e_shuxue_icon);
                } else if ("化学".equals(homeWorkBeans.get(position).getCoursename())) {
                    drawable = getResources().getDrawable(R.drawable.e_shuxue_icon);
                } else {
                    drawable = getResources().getDrawable(R.drawable.e_other_icon);
                }
                viewHolder.courText.setBackgroundDrawable(drawable);

                viewHolder.classText.setText(homeWorkBeans.get(position).getClassname());
                viewHolder.typeText.setText(homeWorkBeans.get(position).getTypename());
                String time = homeWorkBeans.get(position).getBegtime();
                // Cuts at the last colon, so a time ending 08:30:00 shows as 08:30; a value with
                // no colon makes substring throw.
                viewHolder.dateSubmitText.setText(time.substring(0,time.lastIndexOf(":")));
                // Only state id 3803 shows the server's state name, in green; any other id shows
                // the fixed label 待考核 in amber.
                if (homeWorkBeans.get(position).getStartid().equals("3803")) {
                    viewHolder.startNameText.setText(homeWorkBeans.get(position).getStartname());
                    viewHolder.startNameText.setTextColor(Color.parseColor("#00c156"));
                } else {
                    viewHolder.startNameText.setText("待考核");
                    viewHolder.startNameText.setTextColor(Color.parseColor("#f0a000"));
                }
                viewHolder.courText.setText(homeWorkBeans.get(position).getCoursename());
            }

            return view;
        }

        /**
         * Holds the row's text views and is set as the row's tag.
         */
        class ViewHolder {
            /**
             * 班级
             */
            TextView classText;
            /**
             * 考核类型
             */
            TextView typeText;
            /**
             * 状态
             */
            TextView startNameText;
            /**
             * 开始时间
             */
            TextView dateSubmitText;
            /**
             * 学科
             */
            TextView courText;
        }
    }


}
