/*
 * Hashes the bytes and writes each of the 16 digest bytes as two hex digits; an unavailable
 * algorithm is logged and gives "".
 */
package com.evrolia.gxdd.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public class HexDigest {

    public static String digest(byte[] data) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff"; %02x pads, so
                // 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logError(e.getMessage());
            return "";
        }
    }
}
