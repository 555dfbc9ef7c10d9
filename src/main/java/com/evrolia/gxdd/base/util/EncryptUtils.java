/*
 * Hashes the UTF-8 bytes of the string through HexDigest, giving 32 lowercase hex characters.
 */
package com.evrolia.gxdd.base.util;

import java.nio.charset.StandardCharsets;

/**
 * 密码加密：MD5 小写十六进制
 */
public class EncryptUtils {

    public static String encrypt(String s) {
        return HexDigest.digest(s.getBytes(StandardCharsets.UTF_8));
    }
}
