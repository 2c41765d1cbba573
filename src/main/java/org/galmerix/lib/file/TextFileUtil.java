/*
 * Writes a string to a file as UTF-8, replacing what the file held before; the stream is closed
 * even when the write fails.
 */
package org.galmerix.lib.file;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

public class TextFileUtil {

    public TextFileUtil(Context context) {
    }

    /** Replaces the file's content with text (UTF-8). */
    public static void writeText(String path, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
