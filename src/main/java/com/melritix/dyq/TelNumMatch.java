/*
 * Classifies an 11-character phone number by matching it against three number-range patterns in
 * turn; the length check runs first, so a null or wrong-length input returns 5 before any pattern
 * is tried.
 */
package com.melritix.dyq;

import java.util.regex.Pattern;

/**
 * 手机号码校验：按号段区分运营商
 * 
 */
public class TelNumMatch {
	/**
	 * 中国移动号段
	 */
	private static final String CM = "^1(3[4-9]|47|5[0-27-9]|78|8[2-478])\\d{8}$";
	/**
	 * 中国联通号段
	 */
	private static final String CU = "^1(3[0-2]|45|5[56]|76|8[56])\\d{8}$";
	/**
	 * 中国电信号段
	 */
	private static final String CT = "^1(33|53|7[37]|8[019])\\d{8}$";

	private String sendNum;

	public TelNumMatch(String sendNum) {
		this.sendNum = sendNum;
	}

	/**
	 * 校验号码
	 * 
	 * @return 1 移动，2 联通，3 电信，4 号码不正确，5 不是11位
	 */
	public int matchNum() {
		if (sendNum == null || sendNum.length() != 11) {
			return 5;
		}
		if (Pattern.matches(CM, sendNum)) {
			return 1;
		} else if (Pattern.matches(CU, sendNum)) {
			return 2;
		} else if (Pattern.matches(CT, sendNum)) {
			return 3;
		}
		// Eleven characters that fit no pattern, such as letters, give 4.
		return 4;
	}
}
