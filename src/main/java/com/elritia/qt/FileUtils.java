package com.elritia.qt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes downloads into a folder on the device's storage.
 */
public class FileUtils {

    public boolean isFileExist(String fileName) {
        return new File(fileName).exists();
    }

    /**
     * Copies the stream into path + fileName, making the folder when needed. Returns the written
     * file, or null when it could not be written.
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // path is joined without a separator, so it needs its own trailing slash: "dl/" + "a.txt"
        // gives dl/a.txt.
        File file = new File(path + fileName);
        try {
            // The mkdirs result is not checked. A folder that could not be made shows up as the
            // open failing, and null is returned.
            new File(path).mkdirs();
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
