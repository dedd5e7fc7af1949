/*
 * Maps the device's brand string to one of five vendor groups, folding honor into huawei and redmi
 * into xiaomi.
 */
package ybad;

import android.os.Build;

import java.util.Locale;

/**
 * 获取设备品牌辅助类
 */
public class DeviceBrandHelper {

    /**
     * Vendor groups returned by getVendor; other covers every brand without its own branch.
     */
    public enum Vendor{
        huawei,
        xiaomi,
        oppo,
        vivo,
        other
    }

    public static String[] huaweiBrands = new String[]{"huawei", "honor"};
    public static String[] xiaomiBrands = new String[]{"xiaomi", "redmi"};
    public static String[] oppoBrands = new String[]{"oppo"};
    public static String[] vivoBrands = new String[]{"vivo"};

    /**
     * 获取手机厂商
     */
    public static Vendor getVendor() {
        // Matching is exact on the lower-cased brand. A brand such as "honor" returns huawei,
        // while any unlisted brand, for example "samsung", returns other.
        String brand = getBrand();

        if (brand.equals("huawei")) {
            return Vendor.huawei;
        } else if (brand.equals("honor")) {
            return Vendor.huawei;
        } else if (brand.equals("xiaomi")) {
            return Vendor.xiaomi;
        } else if (brand.equals("redmi")) {
            return Vendor.xiaomi;
        } else if (brand.equals("oppo")) {
            return Vendor.oppo;
        } else if (brand.equals("vivo")) {
            return Vendor.vivo;
        } else {
            return Vendor.other;
        }
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        // Lower-cased with the root locale, which is what getVendor compares against.
        return Build.BRAND.toLowerCase(Locale.ROOT);
    }
}
