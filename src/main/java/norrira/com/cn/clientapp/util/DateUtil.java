/*
 * Formats the current moment with pattern, using a new SimpleDateFormat per call in the default
 * locale and time zone, so no formatter is shared between threads.
 */
package norrira.com.cn.clientapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
	/** 按pattern格式化的当前时间 */
	public static String currentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
