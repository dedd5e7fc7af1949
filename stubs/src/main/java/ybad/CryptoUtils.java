// Stand-in for the JC pay SDK's crypto helper, which cannot be had: like the config decryption stand-in, it hands the
// text on unchanged. It decodes nothing.
package ybad;

public class CryptoUtils {

    public static String decrypt(String text, String key) {
        return text;
    }
}
