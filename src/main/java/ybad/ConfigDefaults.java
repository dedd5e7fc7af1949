/*
 * Exposes a fixed default value of 12 through a static getter.
 */
package ybad;

/**
 * 默认值
 */
public class ConfigDefaults {

    private static int DEFAULT_VALUE = 12;

    /**
     * 获取默认值
     * @return 默认值
     */
    public static int getDefaultValue() {
        return DEFAULT_VALUE;
    }
}
