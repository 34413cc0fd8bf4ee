package vn.weldalia.sdk.analytic.utils;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {}

    /** A map as a JSON object string; null gives "{}". */
    public static String convertMapToJsonString(Map<String, Object> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
