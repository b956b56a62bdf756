/*
 * Formats a date with Android's DateFormat, then replaces each run of 'f' left in the result with
 * the milliseconds, zero-padded to the length of the run.
 */
package cn.uc.gamesdk.sa.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  <br/>功能描述: 日期格式化，在系统格式之外支持以'f'表示毫秒
 */
public class DateFormatter {
	public static final char MILLIS_CODE = 'f';
	
	public static final CharSequence format(CharSequence inFormat, Date inDate) {
		
		//设置时间
		Calendar cal = new GregorianCalendar();
		cal.setTime(inDate);
		
		//时间转为默认格式
		CharSequence tmpResult = DateFormat.format(inFormat, cal);
	    
		SpannableStringBuilder s = new SpannableStringBuilder(tmpResult);
		
	    int len = inFormat.length();
	    int count;
	    // Walks runs of equal characters. After a replacement, count and len follow the new text,
	    // so the scan resumes right after it.
	    for (int i = 0; i < len; i += count) {
	        count = 1;

	        char c = s.charAt(i);

	        while (i + count < len && s.charAt(i + count) == c) {
	            count++;
	        }

	        String replacement;
	        switch (c) {
	        case MILLIS_CODE: // milli
	            // Example: 7 ms with "fff" gives "007", while 123 ms with "f" gives "123", because
	            // padding never truncates.
	            replacement = padDigits(cal.get(Calendar.MILLISECOND), count);
	            break;
	        default:
	            replacement = null;
	            break;
	        }

	        if (replacement != null) {
	            s.replace(i, i + count, replacement);
	            count = replacement.length();
	            len = s.length();
	        }
	    }

	    // A Spanned format gets a SpannedString back; any other input gets a plain String.
	    return (inFormat instanceof Spanned) ? new SpannedString(s) : s.toString();
	}
	
	private static final String padDigits(int val, int minDigits) {
        String str = String.valueOf(val);

        // Shorter values are right-aligned in a buffer filled with zeros.
        if (str.length() < minDigits) {
            char[] buf = new char[minDigits];

            for (int i = 0; i < minDigits; i++) {
                buf[i] = '0';
            }

            str.getChars(0, str.length(), buf, minDigits - str.length());
            str = new String(buf);
        }

        return str;
    }
}
