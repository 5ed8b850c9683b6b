/*
 * Produces a lowercase hex MD5 of a file's contents, reading in 4 KB chunks through one shared
 * digest. Calls are serialized by locking on that digest. Also reads a URL's ETag response header
 * with its double quotes removed. Both public methods return null on any failure.
 */
package com.norvenia.stickers.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Shared by every md5OfFile call; it is null if the platform lacks MD5.
     */
    private static final MessageDigest md5Digest;

    static {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            messageDigest = null;
        }
        md5Digest = messageDigest;
    }

    public static String md5OfFile(File file) {
        byte[] hash = null;
        InputStream fin = null;
        try {
            synchronized (md5Digest) {
                // Reset clears any state left by an earlier call that failed midway.
                md5Digest.reset();
                int buflen = 1024 * 4;
                byte[] buffer = new byte[buflen];
                int read;
                fin = new FileInputStream(file);
                while ((read = fin.read(buffer)) != -1) {
                    // Only the bytes actually read are fed to the digest.
                    md5Digest.update(buffer, 0, read);
                }
                hash = md5Digest.digest();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Throwable ignored) {
            }
        }
        return hash != null ? toHex(hash) : null;
    }
    
    public static String fetchETag(String httpUrl) {
        String newVersion;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A missing header makes the replace throw, which is caught and yields null. A header
            // value of "abc" in quotes becomes abc.
            newVersion = connection.getHeaderField("ETag").replace("\"", "");
        } catch (Throwable t) {
            t.printStackTrace();
            newVersion = null;
        }
        return newVersion;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(32);
        for (byte b : bytes) {
            // Masking after the shift handles negative bytes: 0xA5 (-91) >> 4 is -6, and & 0xF
            // gives 10, which is 'a'.
            hex.append(HEX_CHARS[(b >> 4) & 0xF]);
            hex.append(HEX_CHARS[(b) & 0xF]);
        }
        return hex.toString();
    }
}
