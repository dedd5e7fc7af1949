/*
 * Parses a GB reply string once in the constructor and keeps code, message and data as immutable
 * fields. A missing code reads as 0 and a missing message as an empty string.
 */
package ybad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GB API reply: {"code":..,"message":..,"data":{..}}. A reply without data gives an empty object.
 */
public class GeneralResponse {
    private final int code;
    private final String message;
    private final JSONObject data;

    /**
     * Text that is not a JSON object throws JSONException before any field is set.
     */
    public GeneralResponse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        code = object.optInt("code");
        message = object.optString("message");
        // The data key comes from DataKeyConstants. A missing value or a value that is not an
        // object falls back to a new empty object, so getData() never returns null.
        JSONObject value = object.optJSONObject(DataKeyConstants.dataKey);
        data = value == null ? new JSONObject() : value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
