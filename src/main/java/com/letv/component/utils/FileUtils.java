/*
 * Reads a whole file into memory and returns its bytes.
 */
package com.letv.component.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    public static byte[] getBytesFromFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The file length only sets the buffer's starting size; the loop reads until end of
            // stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; the finally block closes the stream even
            // when read throws.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
