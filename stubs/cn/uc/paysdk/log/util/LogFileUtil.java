package cn.uc.paysdk.log.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the UC pay SDK's log file helpers.
 */
public class LogFileUtil {
    /** Marks a rolled log file's name. */
    public static final String ROLLED = ".rolled.";

    /** Appends text to the file at path, making its folder when missing. */
    public static void append(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A name beside path, not yet taken, for the file rolled from it. */
    public static String getRolledFileName(String path) {
        long stamp = System.currentTimeMillis();
        while (new File(path + ROLLED + stamp).exists()) {
            stamp++;
        }
        return path + ROLLED + stamp;
    }
}
