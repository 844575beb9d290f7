package com.melritix.constant;

/**
 * Attendance codes as one-digit strings, with getStatus giving their display text.
 */
public class Status {
	//正常
	public static final String ZHEGNCHANG = "0";
	//迟到
	public static final String CHIDAO = "1";
	//早退
	public static final String ZAOTUI = "2";
	//旷课
	public static final String KUANGKE = "3";
	//请假
	public static final String QINGJIA = "4";

	public static String getStatus(String status){
	 	String temp = "";
	 	// Matches by suffix, not equality, so "10" reads as 正常 and "13" as 旷课; a null status
	 	// throws NullPointerException. Anything ending in another digit yields 不识别.
	 	if (status.endsWith(Status.ZHEGNCHANG)) {
            temp = "正常";
        } else if (status.endsWith(Status.CHIDAO)) {
            temp = "迟到";
        } else if (status.endsWith(Status.KUANGKE)) {
            temp = "旷课";
        } else if (status.endsWith(Status.ZAOTUI)) {
            temp = "早退";
        } else if (status.endsWith(Status.QINGJIA)) {
            temp = "请假";
        } else {
			temp = "不识别";
		}
	 	return temp;
	}


}
