package com.dalmelia.mzg.core.utils;

import com.dalmelia.utils.ContextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's storage directories (each returned with a trailing separator) and file reading.
 */
public class FileUtils {

    /**
     * The app's own files directory, where saved pictures go.
     */
    public static String getDir() {
        // The external files dir is null when shared storage is not available; the internal files
        // dir is the fallback.
        File dir = ContextUtils.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = ContextUtils.getContext().getFilesDir();
        }
        // The mkdirs result is ignored: it returns false for a directory that already exists.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A named subdirectory of getDir(), made if missing.
     */
    public static String getDir(String name) {
        File dir = new File(getDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDir() {
        File dir = ContextUtils.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = ContextUtils.getContext().getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Hex MD5 of the file's bytes, or null if it cannot be read.
     */
    public static String getFileMD5(String path) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path.replace("file://", ""));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // & 0xff makes the byte unsigned (-1 prints "ff") and %02x pads ("0a"), so the
                // result is always 32 hex chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives null, not an exception; callers must check for
            // it.
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readAllStringFromInputStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps a multi-byte character that is split across two reads
            // intact.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read throws, so the caller must not use it
            // afterwards.
            in.close();
        }
    }
}
