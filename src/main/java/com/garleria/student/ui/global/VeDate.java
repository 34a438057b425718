/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into elapsed milliseconds, and turns that duration into
 * a relative Chinese label, so formatpubdate's result feeds formatTimeDuration.
 */
package com.garleria.student.ui.global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VeDate {
	

	public static long formatpubdate(String pubdate) {
		long delta = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long current = System.currentTimeMillis();

		long pointtime = 0;

		try {
			Calendar c = Calendar.getInstance();
			// On a parse failure the stack trace is printed and pointtime stays 0, so the method
			// returns the whole current epoch time.
			c.setTime(sdf.parse(pubdate));

			pointtime = c.getTimeInMillis();

		} catch (Exception e) {

			e.printStackTrace();
		}

		delta = current - pointtime;

		return delta;

	}

	/*
	 * 根据与当前时间的间隔返回显示文本：三天以内返回几天/小时/分钟/秒前，三天及以上返回月-日
	 */
	public static String formatTimeDuration(long delta) {

		long sec = delta / 1000 % 60;

		long min = delta / 1000 / 60 % 60;

		long hour = delta / 1000 / 60 / 60 % 24;

		// For example, a delta of 90,061,000 ms gives sec 1, min 1, hour 1 and day 1, so the label
		// is "1天前".
		long day = delta / 1000 / 60 / 60 / 24;

		if (day > 0) {

			if (day < 3) {
				return day + "天前";
			} else {
				
				SimpleDateFormat sim=new SimpleDateFormat("MM-dd", Locale.CHINA);
				// The current time minus delta recovers the original moment, which is then
				// formatted as month-day.
				return sim.format(new Date(-(delta-System.currentTimeMillis())));
			}

		} else if (hour > 0) {

			return hour + "小时前";

		}

		else if (min > 0) {

			return min + "分钟前";

		} else {

			return sec + "秒前";

		}

	}
}
