/*
 * Text helpers: version comparison, emoji detection, age from a birth date, today's date,
 * JSON-to-map conversion, duration formatting and a hex dump of a string. Every method is static
 * and independent of the others. Date values use the device's default time zone and the yyyy-MM-dd
 * pattern.
 */
package com.evrolia.gxdd.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class FormatUtils {

    /**
     * Compares dot-separated numeric versions part by part and returns 1, 0 or -1; missing parts
     * count as 0. Example: "1.10" vs "1.9" gives 1 because 10 > 9, and "1.2.0" vs "1.2" gives 0
     * because the extra part is zero. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        int diff = 0;

        int minLen = Math.min(v1.length, v2.length);
        int i = 0;
        for (; i < minLen; i++) {
            diff = Integer.parseInt(v1[i]) - Integer.parseInt(v2[i]);
            if (diff != 0) {
                break;
            }
        }

        // After a tie, the longer version wins only if one of its extra parts is above 0.
        if (diff == 0) {
            for (int j = i; j < v1.length; j++) {
                if (Integer.parseInt(v1[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < v2.length; j++) {
                if (Integer.parseInt(v2[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }

    }

    /**
     * Scans UTF-16 units and returns true at the first match. A surrogate pair is decoded and
     * checked against one range. Any other character is checked against fixed ranges and single
     * values, or matches when the next character is 0x20E3. An empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                if (source.length() > 1 && i < source.length() - 1) {
                    // Surrogate-pair decoding: 0x10000 + (high - 0xD800) * 0x400 + (low - 0xDC00).
                    // A high surrogate in the last position is skipped.
                    int uc = 0x10000 + (codePoint - 0xD800) * 0x400 + (source.charAt(i + 1) - 0xDC00);
                    // Example: high 0xD83D with low 0xDE00 gives 0x10000 + 0x3D * 0x400 + 0x200 =
                    // 0x1F600, which is inside the range, so the result is true.
                    if (uc >= 0x1d000 && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                if (codePoint >= 0x2100 && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                } else if (codePoint >= 0x2B05 && codePoint <= 0x2b07) {
                    return true;
                } else if (codePoint >= 0x2934 && codePoint <= 0x2935) {
                    return true;
                } else if (codePoint >= 0x3297 && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b
                        || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                } else {
                    if (source.length() > 1 && i < source.length() - 1) {
                        char next = source.charAt(i + 1);
                        if (next == 0x20e3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Formats with the default locale; a bad pattern or argument yields "" instead of an
     * exception.
     */
    private static String format(String formatString, Object arg) {
        try {
            return String.format(Locale.getDefault(), formatString, arg);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 根据出生日期(格式2018-01-01)计算年龄.
     */
    public static String getAgeText(String data_format) {
        // Returns whole years as "N岁". An unparseable date gives "0岁", and a future date gives ""
        // because a negative age is dropped.
        String ageText = "";
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // birth cd 出生日期
        Date birthDate = null;
        try {
            birthDate = format.parse(data_format);
        } catch (ParseException e) {
            LogUtil.logError(e.getMessage());
        }
        if (birthDate != null) {
            // 出生日期       
            Calendar ca_birth = Calendar.getInstance();
            ca_birth.setTime(birthDate);

            // 当前日历类获取当前时间  
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - ca_birth.get(Calendar.YEAR);
            // 做差  
            int monthNow = now.get(Calendar.MONTH);
            int monthBirth = ca_birth.get(Calendar.MONTH);
            int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);
            int dayOfMonthBirth = ca_birth.get(Calendar.DAY_OF_MONTH);
            // Example: for someone born in June and checked in May 24 years later, the year
            // difference of 24 drops to 23.
            if (monthNow < monthBirth || (monthNow == monthBirth && dayOfMonthNow < dayOfMonthBirth)) {
                // 还没到生日，年龄减一       
                age--;
            }
            if (dayOfMonthNow < dayOfMonthBirth) {
                int lastDayOfMonth = ca_birth.getMaximum(Calendar.DAY_OF_MONTH);
                int currentDayOfMonth = ca_birth.get(Calendar.DAY_OF_MONTH);
            }
            if (age >= 0) {
                ageText = age + "岁";
            }
        } else {
            ageText = "0岁";
        }
        return ageText;
    }

    /**
     * 获取当前年月日（添加破折号）
     */
    public static String getTodayDateWithDash() {
        // Builds yyyy-MM-dd from the current time in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
        return formatter.format(new Date()) + "-" + formatter1.format(new Date()) + "-" + formatter2.format(new Date());
    }

    public static String getTodayDate() {
        // Same fields without separators, giving eight digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM");
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
        return formatter.format(new Date()) + formatter1.format(new Date()) + formatter2.format(new Date());

    }

    public static int getAgeYears(String data_format) {
        // Empty input returns -1. An unparseable or future date returns 0, so 0 also stands for
        // "unknown".
        if (data_format.isEmpty()) {
            return -1;
        }
        int ageText = 0;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // birth cd 出生日期
        Date birthDate = null;
        try {
            birthDate = format.parse(data_format);
        } catch (ParseException e) {
            LogUtil.logError(e.getMessage());
        }
        if (birthDate != null) {
            // 出生日期       
            Calendar ca_birth = Calendar.getInstance();
            ca_birth.setTime(birthDate);

            // 当前日历类获取当前时间  
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - ca_birth.get(Calendar.YEAR);
            // 做差  
            int monthNow = now.get(Calendar.MONTH);
            int monthBirth = ca_birth.get(Calendar.MONTH);
            int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);
            int dayOfMonthBirth = ca_birth.get(Calendar.DAY_OF_MONTH);
            if (monthNow < monthBirth || (monthNow == monthBirth && dayOfMonthNow < dayOfMonthBirth)) {
                // 还没到生日，年龄减一       
                age--;
            }
            if (age >= 0) {
                ageText = age;
            }
        }
        return ageText;
    }

    /**
     * Copies only top-level keys; nested objects and arrays stay as JSONObject and JSONArray
     * values. Invalid JSON logs the error and returns null rather than an empty map.
     */
    public static HashMap<String, Object> jsonToMap(String content) {
        HashMap<String, Object> rs = null;
        try {
            JSONObject jsonObj = new JSONObject(content);
            Iterator<String> mapKeys = jsonObj.keys();
            rs = new HashMap<String, Object>();
            while (mapKeys.hasNext()) {
                String key = mapKeys.next();
                rs.put(key, jsonObj.get(key));
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            rs = null;
        }
        return rs;
    }

    public static String formatSeconds(Integer miliSeconds) {
        // Input is in milliseconds, and hours are dropped: 3,725,000 ms is 3725 s, and 62 minutes
        // mod 60 gives "02:05".
        int seconds = miliSeconds / 1000;
        String result = format("%02d", (seconds / 60) % 60) + ":" + format("%02d", seconds % 60);
        return result;
    }

    /**
     * Minutes are not capped: 3,725,000 ms gives "62:05", 65,000 gives "01:05" and 5,000 gives
     * "00:05". Fractions of a second are truncated.
     */
    public static String formatDuration(Integer duration) {
        String showTime;
        Integer mintue = (duration / 1000) / 60;
        Integer second = (duration / 1000) % 60;
        if (mintue > 0) {
            if (mintue < 10) {
                showTime = "0" + mintue + ":";
                if (second < 10) {
                    showTime = showTime + "0" + second;
                } else {
                    showTime = showTime + second;
                }
            } else {
                showTime = mintue + ":";
                if (second < 10) {
                    showTime = showTime + "0" + second;
                } else {
                    showTime = showTime + second;
                }
            }
        } else if (second < 10) {
            showTime = "00:0" + second;
        } else {
            showTime = "00:" + second;
        }
        return showTime;
    }

    /**
     * Appends each UTF-16 unit's hex value with no padding or separator; for example, "A\n" gives
     * "41a".
     */
    public static String stringToHex(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            //每个字符的ASCII值转成十六进制并按格式拼接到str后
            int ch = s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }
}
