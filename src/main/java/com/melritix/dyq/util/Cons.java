/*
 * Holds app-wide static values: location and dialog strings that start null and are set at run
 * time, a map key, and arrays of place-search keywords grouped by category, such as dining,
 * traffic, banks and shopping.
 */
package com.melritix.dyq.util;

public class Cons {

	public static String CITY = null; // 你所在的城市获取之后赋值
	public static String MYLOCATION = null;
	public static String DialogTitle = null;
	public static String MyLocationTitle = null;
	public static final String MAPKEY = "YOUR_MAP_KEY";

	/**
	 * Unlike the arrays below, these three array references are not final, so they can be
	 * replaced.
	 */
	public static String[] catering = new String[] { "餐馆", "中餐", "快餐", "咖啡厅",
			"麦当劳", "肯德基", "必胜客" };
	public static String[] traffic = new String[] { "公交站", "地铁", "火车站",
			"长途汽车站", "加油站", "停车场" };
	public static String[] entertainment = new String[] { "KTV", "网吧", "电影院",
			"酒吧", "景点", "洗浴", "桑拿", "游泳馆" };
	public static final String[] bank = new String[] { "ATM", "招商银行", "工商银行",
			"中国银行", "建设银行", "农业银行", "交通银行", "邮政储蓄" };
	public static final String[] lodging = new String[] { "宾馆", "酒店", "旅馆",
			"招待所", "如家快捷酒店", "汉庭快捷酒店", "7天快捷酒店" };
	public static final String[] shopping = new String[] { "超市", "商场", "便利店",
			"市场", "菜市场", "药店", "书店", "花店" };
	public static final String[] life = new String[] { "医院", "学校", "邮局", "公园",
			"移动营业厅" };
}
