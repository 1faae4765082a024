package com.elritia.qt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text file helpers for the game's resource folder.
 */
public class FileManage {

    /**
     * With isDirectory the path must be a folder; otherwise anything at the path counts.
     */
    public static boolean fileIsExists(String path, boolean isDirectory) {
        File file = new File(path);
        return isDirectory ? file.isDirectory() : file.exists();
    }

    /**
     * Returns the file's text as UTF-8, or "" when it cannot be read.
     */
    public static String readSDFile(String path) {
        String res = "";
        try {
            FileInputStream fis = new FileInputStream(path);
            // The buffer is sized from the file's length at this moment and filled by one read.
            // Only the bytes read are decoded, and a -1 read gives an empty string.
            byte[] buffer = new byte[(int) new File(path).length()];
            int read = fis.read(buffer);
            fis.close();
            res = new String(buffer, 0, Math.max(read, 0), "UTF-8");
        } catch (IOException e) {
            // Errors are only printed, so a missing file and an empty file both return "".
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Deletes a file, or a folder's contents; the folder itself goes only with deleteThisPath.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always removed, subfolders included, whatever deleteThisPath
                    // says.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                // The folder goes last because File.delete leaves a folder that still has entries
                // in place.
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * Writes the text as UTF-8, replacing what the file held.
     */
    public static void writeSDFile(String path, String text) {
        try {
            // FileOutputStream truncates an existing file. A failure is only printed, so the
            // caller cannot tell it happened.
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(text.getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
