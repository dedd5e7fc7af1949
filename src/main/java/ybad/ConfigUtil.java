package ybad;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConfigUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Item index of a "|"-separated list, or "" when the list is shorter. For example
     * getItem("a|b", 1) gives "b" and getItem("a", 1) gives "".
     */
    public static String getItem(String list, int index) {
        if (isEmpty(list) || index < 0) {
            return "";
        }
        String[] items = list.split("\\|");
        return index < items.length ? items[index] : "";
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * A stored-setting key made from a name: its MD5 in lower-case hex.
     */
    public static String keyOf(String name) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"))).toLowerCase();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return name;
        }
    }
}
