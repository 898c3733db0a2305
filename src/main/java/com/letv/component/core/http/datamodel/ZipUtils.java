/*
 * Compresses bytes in zlib format with a Deflater, draining output 1 KB at a time until finished.
 * It then releases the deflater's native memory with end(); a null array throws.
 */
package com.letv.component.core.http.datamodel;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** zlib compression of a request body. */
public class ZipUtils {

    public static byte[] compress(byte[] data) throws Exception {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }
}
