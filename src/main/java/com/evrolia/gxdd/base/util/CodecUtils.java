/*
 * One shared, stateless instance. Every method converts a string and, on an unknown charset name,
 * logs and returns "" instead of throwing. encrypt, decrypt and encodeText are other names for the
 * Base64 pair, and encodeUrl does form URL encoding.
 */
package com.evrolia.gxdd.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 与服务器约定的编码：字符串按给定字符集取字节后做 Base64（NO_WRAP）；
 * 登录手机号、媒体文件名都用它。
 */
public class CodecUtils {

    private static final CodecUtils instance = new CodecUtils();

    public static CodecUtils getInstance() {
        return instance;
    }

    public String encode(String s, String charset) {
        try {
            // Example: "ab" in UTF-8 is the bytes 0x61 0x62, which encode to "YWI="; NO_WRAP keeps
            // long output on one line with no line breaks.
            return Base64.encodeToString(s.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError(e.getMessage());
            return "";
        }
    }

    public String decode(String s, String charset) {
        try {
            // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
            // which reaches the caller.
            return new String(Base64.decode(s, Base64.NO_WRAP), charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError(e.getMessage());
            return "";
        }
    }

    public String encrypt(String s, String charset) {
        return encode(s, charset);
    }

    public String decrypt(String s, String charset) {
        return decode(s, charset);
    }

    public String encodeUrl(String s, String charset) {
        try {
            // Spaces become "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logError(e.getMessage());
            return "";
        }
    }

    // 用作文件名
    public String encodeText(String s, String charset) {
        return encode(s, charset);
    }
}
