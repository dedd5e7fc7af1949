/*
 * Reads an InputStream to its end in 1 KB chunks and returns all the bytes, or null for a null
 * stream or any read error. The stream is not closed here.
 */
package ybad;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {

    public static byte[] readAllBytes(InputStream is) {
        if (is == null) return null;
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            baos.flush();
            result = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
