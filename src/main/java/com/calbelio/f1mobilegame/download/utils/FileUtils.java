/*
 * Turns a path into a file name: the MD5 digest of the path's bytes, written in base 36, followed
 * by the text after the path's last slash.
 */
package com.calbelio.f1mobilegame.download.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private static final String HASH_ALGORITHM = "MD5";

    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

    public static String getMd5FileName(String path) {
        byte[] md5 = getMD5(path.getBytes());
        // abs() keeps a minus sign out of the base-36 digits.
        BigInteger bi = new BigInteger(md5).abs();
        // With no slash, lastIndexOf gives -1, so substring(0) appends the whole path.
        return bi.toString(RADIX) + path.substring(path.lastIndexOf("/") + 1);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage());
        }
        return hash;
    }
}
