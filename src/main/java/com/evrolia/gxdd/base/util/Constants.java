/*
 * App-wide values: message texts, preference or map keys, numeric type codes, and fixed lists of
 * share types and platforms. Every field is public, static and non-final, so any caller can
 * reassign them, and anyone holding one of the arrays can change it in place.
 */
package com.evrolia.gxdd.base.util;

public class Constants {
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String updatingMessage = "节目更新中";
    public static String emptyDataMessage = "001-地鼠在捣乱";
    public static String parseErrorMessage = "002-地鼠在捣乱";
    public static String inviteShareType = "12";
    public static String vipTypeKey = "vip_type";
    public static String vipPriceKey = "vip_price";
    public static String KEY_EXTRA = "extra";
    /**
     * Never assigned, so it holds 0.
     */
    public static int defaultStatus;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
    public static int typeFive = 5;
    public static int typeSix = 6;
    public static String webpSuffix = ".webp";
    public static String isBuyKey = "is_buy";
    public static String defaultCount = "5";
    public static String[] shareTypes = {"h5", "miniprogrem", "shareImage"};
    public static String[] platforms = {"mobile", "wechat", "huawei", "xiaomi"};
    public static int[] emptyIntArray = new int[0];
}
