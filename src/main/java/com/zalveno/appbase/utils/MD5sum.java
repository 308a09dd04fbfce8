/*
 * Computes a file's MD5 as a hex string, returning null when the file is missing or reading fails.
 * The file is streamed in fixed chunks into a MessageDigest, and the digest is converted by
 * StringTool.toHexString.
 */
package com.zalveno.appbase.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5sum {

    private static final String TAG = MD5sum.class.getName();

    public static String computeMd5(File file) {
        Log.error(TAG, "");
        String md5 = null;
        try {
            final InputStream in = new BufferedInputStream(new FileInputStream(file));
            final byte[] buf = new byte[10240];
            int read;

            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // Only the bytes actually read go into the digest; a 25000-byte file may arrive as
            // 10240, 10240 and 4520.
            while (((read = in.read(buf)) != -1)) {
                digest.update(buf, 0, read);
            }
            in.close();

            md5 = StringTool.toHexString(digest.digest());
        } catch (final FileNotFoundException e) {
            Log.verbose(TAG, e.toString());
        } catch (final NoSuchAlgorithmException e) {
            Log.verbose(TAG, e.toString());
        } catch (final IOException e) {
            Log.verbose(TAG, e.toString());
        } finally {
            // Runs on every path, so the log shows md5=null after a failure.
            Log.error(TAG, "md5=" + md5);
        }
        return md5;
    }
}
