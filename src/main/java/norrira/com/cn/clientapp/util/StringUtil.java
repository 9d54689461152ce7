/*
 * Accepts only non-empty strings of ASCII digits: '0123' passes, while null, '', '-1', '1.5' and
 * full-width digits fail.
 */
package norrira.com.cn.clientapp.util;

/**
 * 字符串工具
 */
public class StringUtil {
	/** 非空且全是0-9数字 */
	public static boolean isDigit(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
