/*
 * Converts between second-based Unix timestamps held as strings and formatted date strings, using
 * SimpleDateFormat in the device's default time zone. It also renders a millisecond time as a
 * short chat-style label. showTimeStr builds on timeStamp2Date and timeStamp, formatting both the
 * given time and the current time before choosing between a time of day, a relative day word or
 * the date.
 */
package com.telnozo.intellicloudschool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 将秒级时间戳按指定格式转为日期字符串，格式为空时使用"yyyy-MM-dd HH:mm:ss"
     */
    public static String timeStamp2Date(String timeStr,String dateFormat){
        if (timeStr==null||timeStr.isEmpty()||timeStr.equals("null")){
            return "";
        }
        if (dateFormat==null||dateFormat.isEmpty()){
            dateFormat="yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
        // Appending "000" turns seconds into milliseconds: "1700000000" becomes 1700000000000.
        // Non-numeric input throws NumberFormatException.
        String sd=sdf.format(new Date(Long.valueOf(timeStr+"000")));
        return sd;
    }

    /**
     * Returns whole seconds as a string; any failure, including a pattern mismatch or a null
     * format, is caught and yields "".
     */
    public static String date2TimeStamp(String dateStr,String format) {
        try {
            SimpleDateFormat sdf=new SimpleDateFormat(format);
            long time = sdf.parse(dateStr).getTime() / 1000;
           return String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String timeStamp(){
        return String.valueOf(System.currentTimeMillis()/1000);
    }

    /**
     * Takes milliseconds and divides by 1000 because timeStamp2Date expects seconds. The
     * substrings rely on the fixed pattern: 0–10 is yyyy-MM-dd, 8–10 the day, and from 11
     * HH:mm:ss.
     */
    public static String showTimeStr(long time){
        String timeStr=timeStamp2Date(String.valueOf(time/1000),"yyyy-MM-dd HH:mm:ss");
        String now=TimeUtils.timeStamp2Date(TimeUtils.timeStamp(),"yyyy-MM-dd HH:mm:ss");
        String d1=timeStr.substring(0,10);
        String d2=timeStr.substring(8,10);
        String d4=timeStr.substring(11);
        String d5=now.substring(0,10);
        String d6=now.substring(8,10);
        // Compares the day of the month only within the same year and month, so across a month
        // boundary the full date is shown.
        int i=d1.substring(0,7).equals(d5.substring(0,7))?Integer.valueOf(d6)-Integer.valueOf(d2):0;
        // Same date shows "HH:mm"; one day earlier in the same month shows "昨天" (yesterday), two
        // days "前天"; anything else shows the date.
        if (d1.equals(d5)){
            return d4.substring(0,5);
        }else if (i==1){
            return "昨天";
        }else if (i==2){
            return "前天";
        }else {
            return d1;
        }
    }
}
