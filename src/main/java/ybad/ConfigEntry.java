package ybad;

/**
 * One entry of the config asset: {"key": ..., "type": "int|float|String|boolean", "value": ...}.
 */
public class ConfigEntry {
    public String key;
    public String type;
    public String value;
}
