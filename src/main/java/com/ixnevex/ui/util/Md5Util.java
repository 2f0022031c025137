/*
 * Builds a request signature: the parameters, copied into a TreeMap so they are ordered by key,
 * are written as key:value pairs. The time, nonce and secret follow them, and the UTF-8 bytes of
 * that string are hashed with MD5 into hex.
 */
package com.ixnevex.ui.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台请求签名
 */
public class Md5Util {

    /**
     * Signs "a:1,b:x,time:T,nonce:N,appSecret:S" (params sorted by name) as 32 lower-case hex
     * digits of its MD5.
     */
    public static String md5(Map<String, Object> params, long time, String nonce, String secret) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy makes the result independent of the caller's map order. A null key
        // makes the copy throw, while a null value is written as the text null through
        // String.valueOf.
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            sb.append(e.getKey()).append(':').append(String.valueOf(e.getValue())).append(',');
        }
        sb.append("time:").append(time).append(",nonce:").append(nonce)
                .append(",appSecret:").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as
                // ff rather than a sign-extended value, and each byte always gives exactly two
                // digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
