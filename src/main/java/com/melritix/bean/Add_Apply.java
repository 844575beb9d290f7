/*
 * Holds one add-request's values in static fields, so every reader shares them; each starts empty.
 */
package com.melritix.bean;

//添加申请Bean
public class Add_Apply {
	public static String userID_Apply = "";
	public static String userName_Apply = "";
	public static String messageCount = "";
	public static String type_Apply = "";
	public static String flockID = "";
	public static String message = "";
}
