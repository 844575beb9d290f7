/*
 * Serializable row model for the schoolbus table. The string constants name the columns,
 * TABLE_USERFRIENDS_CREATSTR assembles the create statement from the same names, and the private
 * fields with their getters and setters carry one row. Every column except id is TEXT, and every
 * field, id included, is a String, so values such as the seat number and the in/out flag are kept
 * as text.
 */
package com.melritix.bean;

import java.io.Serializable;

public class SchoolBus implements Serializable {

    public static final String TABLE_NAME = "schoolbus";
    /**
     * Each constant holds the same text as a column in TABLE_USERFRIENDS_CREATSTR; if one is
     * renamed, the create statement must change with it, or lookups by that name will not match
     * the table.
     */
    public static final String KEY_ID = "id";
    public static final String VEHICLECARRYNUM = "vehicleCarryNum";//车牌号
    public static final String VEHICLESITENUM = "vehicleSiteNum";//车上座位数
    public static final String VEHICLEDRIVERNAME = "vehicleDriverName";//司机名字
    public static final String VEHICLEDRIVERIMG = "vehicleDriverImg";//司机头像
    public static final String VEHICLEDRIVERMOBILE = "vehicleDrivermobile";//司机电话
    public static final String VEHICLEDRIVERTEL = "vehicleDriverTel";//司机座机
    public static final String ICON = "icon";//小孩图像
    public static final String TEACHERNAME = "teacherName";//班主任教师姓名
    public static final String TEACHERMOBILE = "teacherMobile";//班主任教师电话
    public static final String FLAG = "flag";//宝宝出入状态

    /**
     * 总表
     */
    public static final String TABLE_USERFRIENDS_CREATSTR = "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "vehicleCarryNum TEXT,"
            + "vehicleSiteNum TEXT,"
            + "vehicleDriverName TEXT,"
            + "vehicleDriverImg TEXT,"
            + "vehicleDrivermobile TEXT,"
            + "vehicleDriverTel TEXT,"
            + "icon TEXT,"
            + "teacherName TEXT,"
            + "teacherMobile TEXT,"
            + "flag TEXT" + ")";


    private static final long serialVersionUID = 1L;
    /**
     * id is a String here, though the column is an INTEGER autoincrement key, so any value taken
     * from that column must be turned into text before setId.
     */
    private String id;
    private String teacherMobile;
    private String vehicleCarryNum;
    private String teacherName;
    private String vehicleSiteNum;
    private String vehicleDriverName;
    private String vehicleDriverImg;
    private String vehicleDrivermobile;
    private String icon;
    private String flag;
    /**
     * This field starts with a capital V, unlike the others, but getVehicleDriverTel and
     * setVehicleDriverTel still read and write it.
     */
    private String VehicleDriverTel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicleCarryNum() {
        return vehicleCarryNum;
    }

    public void setVehicleCarryNum(String vehicleCarryNum) {
        this.vehicleCarryNum = vehicleCarryNum;
    }

    public String getVehicleSiteNum() {
        return vehicleSiteNum;
    }

    public void setVehicleSiteNum(String vehicleSiteNum) {
        this.vehicleSiteNum = vehicleSiteNum;
    }

    public String getVehicleDriverName() {
        return vehicleDriverName;
    }

    public void setVehicleDriverName(String vehicleDriverName) {
        this.vehicleDriverName = vehicleDriverName;
    }

    public String getVehicleDriverImg() {
        return vehicleDriverImg;
    }

    public String getVehicleDrivermobile() {
        return vehicleDrivermobile;
    }

    public void setVehicleDrivermobile(String vehicleDrivermobile) {
        this.vehicleDrivermobile = vehicleDrivermobile;
    }

    /**
     * setVehicleDriverImg sits apart from getVehicleDriverImg, yet the pair still works on the
     * same field.
     */
    public void setVehicleDriverImg(String vehicleDriverImg) {
        this.vehicleDriverImg = vehicleDriverImg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherMobile() {
        return teacherMobile;
    }

    public void setTeacherMobile(String teacherMobile) {
        this.teacherMobile = teacherMobile;
    }

    /**
     * flag is the in/out status kept as text; no values are defined or checked here.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    public String getVehicleDriverTel() {
        return VehicleDriverTel;
    }

    public void setVehicleDriverTel(String vehicleDriverTel) {
        VehicleDriverTel = vehicleDriverTel;
    }
}
