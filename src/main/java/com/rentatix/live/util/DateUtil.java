/*
 * Static helpers that read the current time, turn compact digit strings such as yyyyMMdd or
 * yyyyMMddHHmmss into separated forms and back, parse text into Date, and add to or diff
 * millisecond values. Most methods build a new SimpleDateFormat for each call. getDate(Date),
 * getDate2 and currentDateTimeSecString share the public sdf fields instead. Many string methods
 * do not parse. They cut fixed substring positions, so their length checks decide which layout the
 * input is taken to be. Day names and AM/PM labels come from Android string resources through
 * AndroidUtil and a Context.
 */
package com.rentatix.live.util;

import android.content.Context;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	public static SimpleDateFormat sdf00 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy/MM/dd");
	public static SimpleDateFormat sdf02 = new SimpleDateFormat("yyyy/MM/dd HHmmss");
	public static SimpleDateFormat sdf03 = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat sdf04 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat sdf05 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	public static SimpleDateFormat sdf06 = new SimpleDateFormat("HH:mm:ss");
	
	private static final String[] saWeekNames = { "일", "월", "화", "수", "목", "금", "토" };       
	private DateUtil() {
	}

	/**
	 * Formats the current instant with a fresh yyyyMMdd formatter, so it returns the same eight
	 * digits as getDate().
	 */
	public static String today() {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd");
		return sdf.format(today);
	}

	/**
	 * The pattern goes straight to SimpleDateFormat, so an invalid pattern throws
	 * IllegalArgumentException here instead of returning text.
	 */
	public static String today(String format) {
		Date today = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat (format);
		return sdf.format(today);
	}

	/**
	 * 일을 가져온다.
	 * @return
	 */
	public static String getDay() {
		// 기본 TimeZone을 구한다
		TimeZone tz = TimeZone.getDefault();
		// 포멧변경을 위한 instance
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		// 현재시간을 저장한다
		Calendar cal = Calendar.getInstance(tz);
		// 현재시간을  TimeZone 형식으로 잡는다.
		Date currentTime_1 = cal.getTime();
		// dd 모양으로 출력
		String dateString = formatter.format(currentTime_1);
		
		
		return dateString;
	}
	
	/**
	 * 월을 가져온다.
	 * @return
	 */
	public static String getMonth() {
		// 기본 TimeZone을 구한다
		TimeZone tz = TimeZone.getDefault();
		// 포멧변경을 위한 instance
		SimpleDateFormat formatter = new SimpleDateFormat("MM");
		// 현재시간을 저장한다
		Calendar cal = Calendar.getInstance(tz);
		// 현재시간을  TimeZone 형식으로 잡는다.
		Date currentTime_1 = cal.getTime();
		// MM 모양으로 출력
		String dateString = formatter.format(currentTime_1);
		
		
		return dateString;
	}
	
	/**
	 * 년을 가져온다.
	 * @return
	 */
	public static String getYear() {
		// 기본 TimeZone을 구한다
		TimeZone tz = TimeZone.getDefault();
		// 포멧변경을 위한 instance
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		// 현재시간을 저장한다
		Calendar cal = Calendar.getInstance(tz);
		// 현재시간을  TimeZone 형식으로 잡는다.
		Date currentTime_1 = cal.getTime();
		// yyyy 모양으로 출력
		String dateString = formatter.format(currentTime_1);
		
		
		return dateString;
	}
	
	/***
	 * 현재 오늘 날짜를 가져온다.
	 * 
	 * @return  20091010 
	 */
	public static String getDate() {
		// Calendar.getInstance(tz).getTime() only yields the current instant, and the formatter
		// uses its own default zone, so tz does not change the output here or in getDay, getMonth
		// and getYear.
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		
		Calendar cal = Calendar.getInstance(tz);
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
		
		return dateString;
	}
	
	/***
	 * 현재 오늘 날짜를 dateformat을 가지고 와서 가져온다.
	 * 
	 * @param dateformat
	 * @return
	 */
	public static String getDate(String dateformat) {
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat(dateformat);
		
		Calendar cal = Calendar.getInstance(tz);
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
		
		return dateString;
	} 
	
	/**
	 * Uses the shared sdf00 layout yyyy-MM-dd HH:mm:ss; a null date comes back as null through
	 * getDate(Date, SimpleDateFormat).
	 */
	public static String getDate(Date date) {
		return getDate(date, sdf00);
	}
	
	/**
	 * Same as getDate(Date) but with sdf05, which separates every field with an underscore, so the
	 * result can be used where spaces and colons are unwanted.
	 */
	public static String getDate2(Date date) {
		return getDate(date, sdf05);
	}
	
	/**
	 * Converts the current millis to a Date and formats it through getDate(Date), giving the
	 * yyyy-MM-dd HH:mm:ss layout.
	 */
	public static String getMovieDateTime() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long currentTime = cal.getTimeInMillis();
		
		Date date = new Date(currentTime);
		String strTime = getDate(date);
		
		return strTime;
	}
	
	/**
	 * A null date returns null instead of throwing; sdf itself must not be null.
	 */
	public static String getDate(Date date, SimpleDateFormat sdf) {
		if (date == null) {
			return null;
		} else {
			return sdf.format(date);
		}
	}
	
	
	/***
	 * 현재시간을 구해준다.
	 * @return 15:10:10
	 */
	public static String getTime() {
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		
		Calendar cal = Calendar.getInstance(tz);
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
		
		return dateString;
	}
	
	
	/**
	 * 현재 시간을 가지고 온다. AM 또는 PM을 붙여서 가지고 온다. 
	 * 오전, 오후
	 * @return 
	 */
	public static String getTimeAmPm() {
		// HH keeps the 24-hour value while aa adds the locale's AM/PM marker, so 13:05 comes out
		// as 13:05 followed by the PM marker, not 01:05.
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm aa");
		
		Calendar cal = Calendar.getInstance(tz);
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
		
		return dateString;
	}
	
	/**
	 * The non-letter characters in this pattern are copied as literals after each two-digit hour,
	 * minute and second field.
	 */
	public static String getTimeStr() {
		TimeZone tz = TimeZone.getDefault();
		SimpleDateFormat formatter = new SimpleDateFormat("HH시mm분ss초");
	
		Calendar cal = Calendar.getInstance(tz);
		Date currentTime_1 = cal.getTime();
		String dateString = formatter.format(currentTime_1);
	
		return dateString;
	}
	
	/**
	 * yyyymmdd -> yyyy - mm - dd
	 * 
	 * @param dateString
	 * @param gubun
	 * @return
	 */
	public static String dateFormatString(String dateString, String gubun) {
		// Only the empty string returns early; every other non-null value reaches one of the
		// branches below.
		if ("".equals(dateString)) {
			return "";
		}
		String formatString = "-";

		// Split points depend on length: more than 6 characters splits 4/2/rest, 5 or 6 splits
		// 4/rest, and 1 to 4 is returned unchanged; an 8-digit value with gubun "." becomes four
		// digits, dot, two digits, dot, two digits.
		if (dateString.length() > 6) {
			String yy = dateString.substring(0, 4);
			String mm = dateString.substring(4, 6);
			// substring(6) keeps everything after the month, so longer input carries its extra
			// characters into the day part.
			String dd = dateString.substring(6);
			formatString = yy + gubun + mm + gubun + dd;
		} else if (dateString.length() > 4 && dateString.length() <= 6) {
			String yy = dateString.substring(0, 4);
			String mm = dateString.substring(4);

			formatString = yy + gubun + mm;
		} else if (dateString.length() > 0) {
			formatString = dateString;
		}

		return formatString;
	}
	
	/**
	 * 날짜 스트링을 정한 포맷에 따라 변환한다.
	 *
	 * @param dateString  변환할 날짜 스트링
	 * @param format      포맷형태(EX - yyyyMMdd)
	 * @return Date  return java.util.Date
	 */
	public static Date stringToDate(String dateString, String format) {
		// The ParsePosition overload returns null instead of throwing when the text does not
		// match, and it ignores trailing text after a match. Only exceptions such as an invalid
		// pattern reach the catch and give the current time.
		Date d;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			ParsePosition pos = new ParsePosition(0);

			d = sdf.parse(dateString, pos);
		} catch (Exception e) {
			d = new Date();
		}

		return d;
	}
	
	/**
	 * 문자열 시간을 한글의 날짜형식으로 바꿈
	 * @param date 20101110 => 2010년 11월 10일, 2010.11.10 => 2010년 11월 10일
	 * @return
	 */
	public static String dateFormat(String date) {
		StringBuffer _date = new StringBuffer();
		// The branch is chosen by exact length. A length of 8 is read as compact digits. A length
		// of 10 is read as a separated form whose separators sit at positions 4 and 7, so the
		// digits come from 0-3, 5-6 and 8-9. A length of 14 or more is read as compact date-time.
		// Any other length gives an empty string.
		if (date.length() == 8) { // 20101001
			_date.append(date.substring(0, 4));
			_date.append("년 ");
			_date.append(date.substring(4, 6));
			_date.append("월 ");
			_date.append(date.substring(6, 8));
			_date.append("일");
		} else if (date.length() == 10) {
			_date.append(date.substring(0, 4));
			_date.append("년 ");
			_date.append(date.substring(5, 7));
			_date.append("월 ");
			_date.append(date.substring(8, 10));
			_date.append("일");
		} else if(date.length() >= 14) {
			_date.append(date.substring(0, 4));
			_date.append("년 ");
			_date.append(date.substring(4, 6));
			_date.append("월 ");
			_date.append(date.substring(6, 8));
			_date.append("일");
			_date.append(date.substring(8, 10));
			_date.append("시");
			_date.append(date.substring(10, 12));
			_date.append("분");
			_date.append(date.substring(12, 14));
			_date.append("초");
		}
		return _date.toString();
	}
	
	/**
	 * 
	 * @param s
	 * @return
	 */
	public static String toDateFormat (String s) {
		// The length test uses s before slashes are removed, while the output is cut from the
		// stripped s_, so a slashed value and its compact form give the same yyyy/MM/dd result.
		if (s == null) {
			return "";
		}
		
		String s_ = StringUtil.replace(s, "/", "");
		
		if (s.length() >= 8) {
			return s_.substring(0, 4) + "/" + s_.substring(4, 6) + "/" + s_.substring(6, 8); 				
		} else {
			return "";
		}
	}

	
	/**
	 * 
	 * @param s
	 * @return
	 */
	public static String toDateTimeFormat2 (String s) {
		// s itself must be exactly 14 characters, so only compact yyyyMMddHHmmss input is
		// accepted; an already slashed date-time is longer and returns an empty string.
		if (s == null) {
			return "";
		}
		
		String s_ = StringUtil.replace(s, "/", "");
		
		if (s.length() == 14) {
			return s_.substring(0, 4) + "/" + s_.substring(4, 6) + "/" + s_.substring(6, 8) + " " +
					s_.substring(8, 10) + ":" + s_.substring(10, 12) + ":" + s_.substring(12, 14);
		} else {
			return "";
		}
	}
	
	
	/**
	 * 
	 * @param s
	 * @return
	 */
	public static String toDateTimeFormat1 (String s) {
		// Same output as the first branch of toDateTimeFormat: exactly 14 raw characters become
		// yyyy-MM-dd HH:mm:ss, anything else gives an empty string.
		if (s == null) {
			return "";
		}
		
		String s_ = StringUtil.replace(s, "-", "");
		
		if (s.length() == 14) {
			return s_.substring(0, 4) + "-" + s_.substring(4, 6) + "-" + s_.substring(6, 8) + " " +
					s_.substring(8, 10) + ":" + s_.substring(10, 12) + ":" + s_.substring(12, 14);
		} else {
			return "";
		}
	}
	
	/**
	 * 
	 * @param s
	 * @return
	 */
	public static String toDateTimeFormat (String s) {
		if (s == null) {
			return "";
		}
		
		String s_ = StringUtil.replace(s, "-", "");
		
		// The 14-length test uses the raw s, while the fallback tests the stripped s_. Input of
		// any other length keeps only the first 8 characters of s_, so any time part is replaced
		// by midnight.
		if (s.length() == 14) {
			return s_.substring(0, 4) + "-" + s_.substring(4, 6) + "-" + s_.substring(6, 8) + " " +
					s_.substring(8, 10) + ":" + s_.substring(10, 12) + ":" + s_.substring(12, 14);
		} else if (s_.length() >= 8) {
			// Anything else of at least 8 characters is taken as a date only, and midnight is appended.
			return s_.substring(0, 4) + "-" + s_.substring(4, 6) + "-" + s_.substring(6, 8) + " 00:00:00";
		} else {
			return "";
		}
	}
	
	/**
	 * 어떠한 날짜를 함수에 넣어도 YYYYMMddHHmmss 포멧형태로 변환한다.
	 *
	 * <pre>
	 *      if (DateUtil.toStringYYYYMMddHHmmss("2010-01-01 10:10:11") != null) {
	 *          ....
	 *      }
	 * </pre>
	 *
	 * @param dateStr_ 날짜스트링
	 * @return String  return YYYYMMddHHmmss
	 */
	public static String toStringYYYYMMddHHmmss(String dateStr_) {
		// Dashes, spaces, colons and dots are removed first, and the stripped text must keep at
		// least 8 characters for the substrings below. More than 10 characters are padded with
		// zeros to 14, so a 12-digit yyyyMMddHHmm value gains 00 seconds. Shorter input keeps only
		// the date.
		if (dateStr_ == null) {
			return "";
		}
		String dateStr = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(dateStr_, "-", ""), " ", ""), ":", ""), ".", "");
		if (dateStr.length() > 10) {
			if (dateStr.length() < 14) {
				dateStr = (dateStr + "000").substring(0, 14);
			}
			// Joining these six substrings returns the first 14 characters, so anything longer is
			// cut off.
			return dateStr.substring(0, 4) + dateStr.substring(4, 6) + dateStr.substring(6, 8) + dateStr.substring(8, 10) + dateStr.substring(10, 12) + dateStr.substring(12, 14);
		} else {
			// For 8 to 10 characters only the date digits survive, so the hour in a 10-digit
			// yyyyMMddHH value is dropped and replaced by 000000.
			return dateStr.substring(0, 4) + dateStr.substring(4, 6) + dateStr.substring(6, 8) + "000000";
		}
	}
	
	/**
	 * Returns the text before the first space, so a date-time string gives its date part. Null
	 * becomes the empty string, and text without a space is returned as is.
	 */
	public static String getDateString(String dateStr_) {
		if (dateStr_ == null) {
			dateStr_ = "";
		} else {
			if (dateStr_.indexOf(" ") != -1) {
				dateStr_ = dateStr_.split(" ")[0];
			}
		}
		return dateStr_;  
	}
	
	/**
	 *
	 * @param dateStr_ 날짜스트링
	 * @return java.util.Date
	 */
	public static Date toDateYYYYMMddHHmmss(String dateStr_) {

		Date date = null;

		if (dateStr_ == null) {
			return null;
		}

		String dateStr = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(dateStr_, "-", ""), " ", ""), ":", ""), ".", "");
		int dateStrLength = dateStr.length();

		if (dateStrLength > 10) {
			// Calendar.getInstance starts from the current time, and set(...) below does not clear
			// MILLISECOND, so the resulting Date carries the current millisecond.
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			if (dateStrLength < 14) {
				dateStr = (dateStr + "000").substring(0, 14);
			}
			// Calendar months are 0-based, hence the -1 on the parsed month in every set call of
			// this class.
			cal.set(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(4, 6)) - 1, Integer.parseInt(dateStr.substring(6, 8)), Integer.parseInt(dateStr.substring(8, 10)),
					Integer.parseInt(dateStr.substring(10, 12)), Integer.parseInt(dateStr.substring(12, 14)));
			date = cal.getTime();
		} else {
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			// Fewer than 6 characters gives null. Exactly 6 (yyyyMM) sets the day to 0, which the
			// lenient Calendar rolls back to the last day of the previous month at 00:00:00. With
			// 8 to 10 characters, the day comes from positions 6-7 and the time is set to
			// 01:00:00.
			if (dateStrLength < 6) {
				date = null;
			} else {
				if (dateStrLength == 6) {
					cal.set(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(4, 6)) - 1, Integer.parseInt("00"), Integer.parseInt("00"), Integer.parseInt("00"),
							Integer.parseInt("00"));
				} else {
					cal.set(Integer.parseInt(dateStr.substring(0, 4)), Integer.parseInt(dateStr.substring(4, 6)) - 1, Integer.parseInt(dateStr.substring(6, 8)), Integer.parseInt("01"),
							Integer.parseInt("00"), Integer.parseInt("00"));
				}

				date = cal.getTime();
			}
		}

		return date;
	}
	
	/**
	 * The month is Calendar's 0-based value plus one. Each field is prefixed with "0" and cut with
	 * StringUtil.right(…, 2) to build the fixed-width yyyyMMddHHmmss layout that dateTimeToDate
	 * reads.
	 */
	public static String dateToDateTime(Date d) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(d);
		return   String.valueOf(cal.get(Calendar.YEAR)) + 
				StringUtil.right(("0" + String.valueOf((cal.get(Calendar.MONTH) + 1))), 2) + 
				StringUtil.right(("0" + String.valueOf(cal.get(Calendar.DATE))), 2) + 
				StringUtil.right(("0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY))), 2) + 
				StringUtil.right(("0" + String.valueOf(cal.get(Calendar.MINUTE))), 2) +
				StringUtil.right(("0" + String.valueOf(cal.get(Calendar.SECOND))), 2);
	}
	
	/**
	 * Only exactly 14 characters are accepted. A non-digit field makes parseInt throw, which is
	 * swallowed, so the result is null. Out-of-range values are not rejected: month 13 rolls into
	 * January of the next year.
	 */
	public static Date dateTimeToDate(String s) {
		if ( s.length() == 14 ) {
			Date date = null;
			try {
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				cal.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1, 
						Integer.parseInt(s.substring(6, 8)), Integer.parseInt(s.substring(8, 10)), 
						Integer.parseInt(s.substring(10, 12)), Integer.parseInt(s.substring(12, 14)));
				date = cal.getTime();	
			} catch (Exception e) {
			}
			return date;
		} else {
			return null;
		}
	}
	
	/**
	 * Only the first 8 characters (yyyyMMdd) are read. set(year, month, day) leaves the current
	 * hour, minute, second and millisecond in place. Short, non-numeric or null input ends in the
	 * catch and returns null.
	 */
	public static Date dateTimeToDate2(String s) {
		Date date = null;
		try {
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			cal.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1, 
					Integer.parseInt(s.substring(6, 8)));
			date = cal.getTime();	
		} catch (Exception e) {
		}
		return date;
	}
        	
	/**
	 * Whole days between the two instants in either order, truncated, so 47 hours gives 1. The int
	 * product 1000 * 60 * 60 * 24 = 86,400,000 fits in an int.
	 */
	public static int dateDiff(Date d1, Date d2) {
		
		long l1 = Math.min(d1.getTime(), d2.getTime());
		long l2 = Math.max(d1.getTime(), d2.getTime());
		
		return (int) (Math.abs(l2 - l1)/(1000 * 60 * 60 * 24));
	}
        
    /**
     * Whole seconds in either order, truncated. The int cast wraps for gaps beyond about 68 years,
     * which is 2^31 seconds.
     */
    public static int secondDiff(Date d1, Date d2) {
		
	    long l1 = Math.min(d1.getTime(), d2.getTime());
		long l2 = Math.max(d1.getTime(), d2.getTime());
		
		return (int) (Math.abs(l2 - l1) / 1000 );
	}

	
	/**
	 * 시작날과 끝나는 날짜를 넣으면 날 수를 반환함
	 * @param end
	 * @param start
	 * @return 날수
	 */
	public static long getDateDiff(long end, long start) {
		// Truncating division: 36 hours apart (129,600,000 ms) gives 1 day.
		return Math.abs((end - start))/1000/(60*60*24);
	}
	
	/**
	 * 시작날과 끝나는 날짜를 넣으면 시간 수를 반환함
	 * @param end
	 * @param start
	 * @return 시간 수
	 */
	public static long getTimeDiff(long end, long start) {
		// Truncating division: 5,400,000 ms (90 minutes) gives 1 hour.
		return Math.abs((end - start))/1000/(60*60);
	}
	
	/**
	 * 시작날과 끝나는 날짜를 넣으면 초 수를 반환함
	 * @param end
	 * @param start
	 * @return 초 수
	 */
	public static long secondDiff(long end, long start) {
		// Argument order does not matter because of abs, and any remainder below a full second is
		// dropped.
		long rawResult = Math.abs((end - start))/1000;
		long result = rawResult;
		return result;
	}

	/**
	 * 날짜에 day를 계산한 날짜를
	 * @param toDay
	 * @param days
	 * @return
	 */
	public static long addDay(Date toDay, int days) { 
		// The 1000L literal makes the product long, so 30 days adds 2,592,000,000 ms without int
		// overflow. Days are fixed 24-hour blocks, and the result is epoch millis, not a Date.
		return toDay.getTime() + (days * 1000L*60*60*24); 
	}
	
	/**
	 * 날짜에 시(hour)를 계산한 날짜를
	 * @param toDay
	 * @param hour
	 * @return
	 */
	public static long addHour(Date toDay, int hour) { 
		// Adds fixed 3,600,000 ms blocks and returns epoch millis.
		return toDay.getTime() + (hour * 1000L*60*60); 
	}
	
	/**
	 * 날짜에 분(minute)를 계산한 날짜를
	 * @param toDay
	 * @param minute
	 * @return
	 */
	public static long addMinute(Date toDay, int minute) { 
		// Adds fixed 60,000 ms blocks and returns epoch millis.
		return toDay.getTime() + (minute * 1000L*60); 
	}
	
	/**
	 * 날짜에 초(seconds)를 계산한 날짜를
	 * @param toDay
	 * @param seconds
	 * @return
	 */
	public static long addSecond(Date toDay, int seconds) { 
		// Adds whole seconds as long millis and returns epoch millis.
		return toDay.getTime() + (seconds * 1000L); 
	}
	
	
	
	/**
     * 입력받은 년도가 윤년인지 체크한다.
     *
     * @param iYear
     * @return boolean
     */
    public static boolean isLeapYear(int iYear) {
        // Century years are leap years only when divisible by 400, so 1900 is not and 2000 is.
        // Other years follow the divide-by-4 rule.
        return (iYear % 100 == 0) ? (iYear % 400 == 0) : (iYear % 4 == 0);
    }

    public static String getElapsed(long start, long end) {

    	long startmilli = System.currentTimeMillis();   
        long stopmilli = 0;
        //수행시간 연산.
        double seconds = (stopmilli - startmilli)/1000.0;

        int minutes = 0;
        int hours = 0;
        
        if (seconds > 60) {
            minutes = (int)seconds/60;
            seconds -= minutes*60;
            if (minutes > 60) {
                hours = minutes-((minutes/60)*60);
            }
        }

       return "dd:hh:mm:ss:mi";
    }

 	/**
 	 * Formats now with the shared sdf04, giving the same 14 digits as getCurrentDateTimeAll.
 	 */
 	public static String currentDateTimeSecString() {
 		Calendar calendar = Calendar.getInstance();
 		
 		return DateUtil.getDate(calendar.getTime(), DateUtil.sdf04);
 	}

 	/**
 	 * Returns 12 digits down to the minute, the same as currentDateTimeString.
 	 */
 	public static String getCurrentDateTime()     
 	{
 		Calendar calendar = Calendar.getInstance();        
 	    
 		Calendar c1 = Calendar.getInstance(Locale.getDefault());
	
 	    
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmm");
	       
 	    return formatter.format(calendar.getTime());
 	}
 	
 	public static String getCurrentDateTimeAll()     
 	{
 		Calendar calendar = Calendar.getInstance();        
 	    
 		Calendar c1 = Calendar.getInstance(Locale.getDefault());
	
 	    
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
	       
 	    return formatter.format(calendar.getTime());
 	}
	
 	public static String currentDateTimeString() {
 		Calendar calendar = Calendar.getInstance();
 		
 		return convertDateToString(calendar.getTime(), "yyyyMMddHHmm");
 	}
 	
 	
 	/**
 	 * Builds a new formatter per call with the given pattern; srcDate must not be null.
 	 */
 	public static String convertDateToString(Date srcDate, String dateFormat) {
	
 		SimpleDateFormat formatter = new SimpleDateFormat (dateFormat);
	       
	    return formatter.format(srcDate);
 	}
	

 	/**
 	 * String(yyyyMMddHHmmss)를 "yyyy/MM/dd HH:mm:ss "으로 변화하여 넘겨준다.
 	 * @param dateTime(yyyyMMddHHmmss)
 	 * @return yyyy/MM/dd HH:mm:ss
 	 */
 	public static String getSimpleDateString(String dateTime) {
 		// If parsing fails, the ParseException is printed and the empty string is returned. The
 		// lenient parser ignores trailing characters and rolls out-of-range fields forward.
 		String s = "";
 		String dateFormat = "yyyyMMddHHmmss";
 		
 		try {
 			SimpleDateFormat converter = new SimpleDateFormat(dateFormat);
 			Date date = converter.parse(dateTime);
 			
 			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
 			s = formatter.format(date);
 		}catch(ParseException pe) {
 			pe.printStackTrace();
 		}
 		
 		return s;
 	}
 	
 	/**
 	 * String(HHmmss)를 "HH:mm:ss "으로 변화하여 넘겨준다.
 	 * @param dateTime(HHmmss)
 	 * @return HH:mm:ss
 	 */
 	public static String getSimpleTimetring(String dateTime) {
 		// With no date fields parsed, the time lands on the epoch day. Because parsing and
 		// formatting share the default zone, the same clock time comes back.
 		String s = "";
 		String dateFormat = "HHmmss";
 		
 		try {
 			SimpleDateFormat converter = new SimpleDateFormat(dateFormat);
 			Date date = converter.parse(dateTime);
 			
 			SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");
 			s = formatter.format(date);
 		}catch(ParseException pe) {
 			pe.printStackTrace();
 		}
 		
 		return s;
 	}
 	
 	
 	/**
 	 * String(yyyyMMddHHmm)를 "yyyy/MM/dd/HH/mm "으로 변화하여 넘겨준다.
 	 * @param dateTime(yyyyMMddHHmm)
 	 * @return yyyy/MM/dd/HH/mm
 	 */
 	public static String getDirectoryTimeFormat(String dateTime) {
 		// Each field from year down to minute becomes its own slash-separated segment; unparseable
 		// input returns the empty string after printing the exception.
 		String s = "";
 		String dateFormat = "yyyyMMddHHmm";
 		
 		try {
 			SimpleDateFormat converter = new SimpleDateFormat(dateFormat);
 			Date date = converter.parse(dateTime);
 			
 			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd/HH/mm");
 			s = formatter.format(date);
 		}catch(ParseException pe) {
 			pe.printStackTrace();
 		}
 		
 		return s;
 	}
	

 	
 	/**
 	 * Parses with one pattern and reformats with another, both in the default time zone, so clock
 	 * values carry over unchanged. Text that cannot be parsed gives the empty string.
 	 */
 	public static String converDateString(String dateTime, String inDateTimeFormat, String outDateTimeFormat) {
 		String s = "";
 		
 		try {
 			SimpleDateFormat converter = new SimpleDateFormat(inDateTimeFormat);
 			Date date = converter.parse(dateTime);
 			
 			SimpleDateFormat formatter = new SimpleDateFormat (outDateTimeFormat);
 			s = formatter.format(date);
 		}catch(ParseException pe) {
 			pe.printStackTrace();
 		}
 		
 		return s;
 	}
 	
	/**
	 * mills 시간을 format에 맞게 보여줌 ex: simpleDateFormat("yyyy-MM-dd hh:mm:ss");
	 * @param mills 시간(m/s)
	 * @param format simpleDateFormat 형식
	 * @return ex:2012-03-20 10:06:10
	 */
	public static String mills2StrDate(long mills, String format) {
		
		// mills are milliseconds since the epoch, rendered in the default time zone. Lowercase hh
		// in the pattern gives 12-hour values.
		SimpleDateFormat formatter = new SimpleDateFormat (format);
		
		Date currentTime_1 = new Date(mills);
		
		String dateString = formatter.format(currentTime_1);
		
		return dateString;
	}
	
	/**
	 * After formatting, only the second space-separated token is kept when there is one.
	 * yyyy-MM-dd HH:mm:ss returns HH:mm:ss, yyyy-MM-dd hh:mm aa returns only hh:mm, and a pattern
	 * with no space returns the whole text.
	 */
	public static String mills2StrTime(long mills, String format) {
		
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		
		Date currentTime_1 = new Date(mills);
		
		String dateString = formatter.format(currentTime_1);
		if (dateString != null) {
			String[] strArray = dateString.split(" ");
			
			if (strArray != null && strArray.length > 1) {
				dateString = strArray[1];
			}
		}
		return dateString;
	}
	
	 /**
     *
     * 1970년 1월 1일 이후부터 현재까지 Milliseconds 단위의 시간을
     * 오전/오후 /시간 형태로 변환한다.
     *
     * @param d   Milliseconds 단위의 시간
     * @return String 시간형태 문자열
     */
	public static String getAPMTime(Context context, long d) {
        // Calendar.AM_PM is 0 for AM and 1 for PM, which indexes the two localized labels.
        // Calendar.HOUR is 12-hour based and reads 0 at noon and midnight. The hour goes to
        // StringUtil.right without the "0" prefix the minute gets.
        Date date = new Date(d);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        String[] saAMPM = { AndroidUtil.getString(context, R.string.text_am), AndroidUtil.getString(context, R.string.text_pm) };

        return saAMPM[cal.get(Calendar.AM_PM)] + " " + StringUtil.right(cal.get(Calendar.HOUR), 2) + ":" + StringUtil.right(("0" + String.valueOf(cal.get(Calendar.MINUTE))), 2);

    }

    /**
     * 1970년 1월 1일 이후부터 현재까지 Milliseconds 단위의 시간을
     * 요일명으로 변환한다.
     *
     * @param d   Milliseconds 단위의 시간
     * @return String 요일명 문자열
     */
    public static String getDayOfWeek(Context context, long d) {
        String dayOfWeek = "";
        Date date = new Date(d);
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching these cases. The initial
        // empty string is returned only when no case matches.
        switch(cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_sunday); 
                break;
            case 2:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_monday); 
                break;
            case 3:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_tuesday); 
                break;
            case 4:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_wednesday); 
                break;
            case 5:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_thursday); 
                break;
            case 6:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_friday); 
                break;
            case 7:
                dayOfWeek = AndroidUtil.getString(context, R.string.text_saturday); 
                break;
        }

        return dayOfWeek;
    }
    
}
