/*
 * Maps an attendance status code to its Chinese label. The codes are the single-digit strings "0"
 * to "4". getStatus picks the label by the last character of the input.
 */
package com.melritix.constant;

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
	 	String statusText = "";
	 	// Each test uses endsWith, so only the final character decides the result. For example
	 	// "13" ends in "3" and gives 旷课, an empty string matches nothing and gives 不识别, and a null
	 	// status throws NullPointerException. Each code is a single distinct digit, so the order
	 	// of the tests does not change the outcome.
	 	if (status.endsWith(Status.ZHEGNCHANG)) {
            statusText = "正常";
        } else if (status.endsWith(Status.CHIDAO)) {
            statusText = "迟到";
        } else if (status.endsWith(Status.KUANGKE)) {
            statusText = "旷课";
        } else if (status.endsWith(Status.ZAOTUI)) {
            statusText = "早退";
        } else if (status.endsWith(Status.QINGJIA)) {
            statusText = "请假";
        } else {
			statusText = "不识别";
		}
	 	return statusText;
	}


}
