/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters, each byte
 * padded to two. md5Short keeps hex characters 8 to 23, which are digest bytes 4 through 11.
 */
package com.taotao.utils.crypto;

import java.security.MessageDigest;

/**
 * Md5
 */

public class Md5Util {

    /**
     * 生成md5
     *
     * @param str content
     * @return a result.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform default charset, so non-ASCII input hashes to whatever
            // bytes that charset produces.
            byte[] result = digest.digest(str.getBytes());
            StringBuffer buffer = new StringBuffer();
            // 把每一个byte 做一个与运算 0xff;
            for (int i = 0; i < result.length; i++) {
                // 与运算
                int number = result[i] & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() < 2) {
                    buffer.append("0");
                }
                buffer.append(hex);
            }

            return buffer.toString();

        } catch (Exception e) {
            // A null str also ends up here, as a RuntimeException that wraps the
            // NullPointerException.
            throw new RuntimeException(e);
        }
    }


    /**
     * 生成md5的一个短版本
     *
     * @param str content
     * @return short md5
     */
    public static String md5Short(String str) {
        return md5(str).substring(8, 24);
    }
}
