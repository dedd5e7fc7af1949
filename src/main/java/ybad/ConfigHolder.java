package ybad;

import com.yb.adsdk.core.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the cloud-control settings (com.yb.adsdk.core.Settings, its defaults until a settings file
 * is applied) and the values stored under a key with put().
 */
public class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private volatile Settings settings = new Settings();
    private final Map<String, String> values = new HashMap<>();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public Settings getConfig() {
        return settings;
    }

    public void setConfig(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return getConfig();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
