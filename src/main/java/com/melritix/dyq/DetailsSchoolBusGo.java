/*
 * Shows a list of school bus entries for the query code "2". onCreate reads the stored user id,
 * asks SchoolBusService once for the matching buses, and binds the returned list to a ListView
 * through an anonymous adapter. Every adapter callback reads stationList directly, so the list
 * fetched in onCreate is all the screen ever shows. Each row shows capacity, seat count, the
 * driver's name and phone, the teacher's name and phone, and two images loaded from URLs.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.SchoolBus;
import com.melritix.constant.ConstantsMethod;
import com.melritix.service.SchoolBusService;

import java.util.ArrayList;

/**
 * 文件名称 --- 校车信息
 *
 */
public class DetailsSchoolBusGo extends Activity {

    /**
     * Query code passed to quryStationBus; DetailsSchoolBusSchool runs otherwise identical code
     * with "1".
     */
    private String flag = "2";

    /**
     * Assigned once in onCreate, before the adapter is set, and read by every adapter method;
     * getCount calls size() on it, so it must be non-null by the time the list asks for rows.
     */
    private ArrayList<SchoolBus> stationList = null;

    private SharedPreferences mSharedPreferences = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schoolbus);
        // When no "userid" is stored, the empty-string default is passed to the service as the
        // user id.
        mSharedPreferences = this.getSharedPreferences("infonem", Context.MODE_PRIVATE);
        ListView listView = (ListView) this.findViewById(R.id.listView1);
        SchoolBusService schoolBusService = new SchoolBusService(this, mSharedPreferences.getString("userid", ""));
        // The query runs synchronously inside onCreate, so the list is complete before the adapter
        // is attached.
        stationList = schoolBusService.quryStationBus(flag);//查询校车信息

        listView.setAdapter(new BaseAdapter() {
            @Override
            public long getItemId(int postion) {
                // Row ids are just positions, so they change if the list order changes.
                return postion;
            }

            @Override
            public Object getItem(int postion) {
                return stationList.get(postion);
            }

            @Override
            public int getCount() {
                return stationList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is ignored, so no old
                // values from a recycled row need clearing.
                View view = LayoutInflater.from(DetailsSchoolBusGo.this).
                        inflate(R.layout.listview_item_sqite_station, null);
                TextView bearingnumber = (TextView) view.findViewById(R.id.bearingnumber);// 承载人数
                TextView Visitingnumber = (TextView) view.findViewById(R.id.visitingnumber);// 客座总数
                ImageView imageView = (ImageView) view.findViewById(R.id.currentdriversimage);// 当前司机头像
                TextView currentdrivers = (TextView) view.findViewById(R.id.currentdrivers);// 当前司机
                TextView currentdriversTel = (TextView) view.findViewById(R.id.currentdriversTel);// 司机电话
                ImageView imageViewTeacher = (ImageView) view.findViewById(R.id.managementteacherimage);// 管理老师头像
                TextView managementteacher = (TextView) view.findViewById(R.id.managementteacher);// 管理老师
                TextView managementteacherTel = (TextView) view.findViewById(R.id.managementteacherTel);// 老师电话

                bearingnumber.setText("承载人数:" + stationList.get(position).getVehicleCarryNum());

                Visitingnumber.setText("客座总数:" + stationList.get(position).getVehicleSiteNum());
                // The driver image is fetched by ConstantsMethod.GetBitmapFromURL inside getView,
                // so building each row waits on that call.
                imageView.setImageBitmap(ConstantsMethod.GetBitmapFromURL(stationList.get(position).getVehicleDriverImg(), getApplicationContext()));
                currentdrivers.setText("当前司机:" + stationList.get(position).getVehicleDriverName());
                currentdriversTel.setText("司机电话:" + stationList.get(position).getVehicleDrivermobile());
                // The teacher image comes from getIcon, while the driver image above comes from
                // getVehicleDriverImg.
                imageViewTeacher.setImageBitmap(ConstantsMethod.GetBitmapFromURL(stationList.get(position).getIcon(), getApplicationContext()));
                managementteacher.setText("管理老师:" + stationList.get(position).getTeacherName());
                managementteacherTel.setText("老师电话:" + stationList.get(position).getTeacherMobile());
                return view;
            }
        });
    }
}
