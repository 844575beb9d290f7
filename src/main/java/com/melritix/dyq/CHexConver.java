package com.melritix.dyq;

/**
 * 十六进制字符串与字节数组的转换
 * 
 */
public class CHexConver {

	/**
	 * 十六进制字符串转字节数组，每两个字符一个字节，空格忽略。例如 "02 0F" 得到 {0x02, 0x0F}
	 * 
	 * @param src
	 *            十六进制字符串，大小写均可
	 * @return
	 */
	public static byte[] hexStr2Bytes(String src) {
		src = src.replace(" ", "").toUpperCase();
		int m = src.length() / 2;
		byte[] ret = new byte[m];
		for (int i = 0; i < m; i++) {
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}
}
