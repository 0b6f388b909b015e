/*
 * File system helpers: creating a folder path and copying one file's bytes to another.
 */
package com.gardenix.dallero.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Creates the folder and any missing parents.
     */
    public static boolean createFolder(File folder) {
        // mkdirs also returns false when the folder already exists, so false does not by itself
        // mean the folder is missing.
        return folder.mkdirs();
    }

    /**
     * Copies src to dst, replacing dst. Returns false when the copy fails.
     */
    public static boolean copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // The copy goes through an 8 KB buffer; read returns -1 at end of file, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            // The exception is only logged; the caller sees just the false result.
            Log.e("milan", "copyFile: " + e.toString());
            return false;
        }
    }
}
