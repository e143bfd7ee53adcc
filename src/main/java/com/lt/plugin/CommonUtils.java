/*
 * JSON and layout helpers shared by the app and its plug-ins: Gson conversion both ways, a bridge
 * from Gson output to org.json values, dp-to-pixel math and a small map builder.
 */
package com.lt.plugin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
    /**
     * One shared Gson instance serves every conversion.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The object as a value that org.json puts as it is: a JSONObject, JSONArray, string, number or boolean. */
    public static Object toJsonValue(Object object) throws JSONException {
        // Strings are kept as they are, so "{}" stays text; anything else is written by Gson and
        // read back, e.g. a map {a=1} becomes a JSONObject.
        return object instanceof String ? object : new JSONTokener(toJson(object)).nextValue();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded, e.g. 48 dp at density 2.625 gives 126 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static MapBuilder mapBuilder(int capacity) {
        return new MapBuilder(capacity);
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        public MapBuilder(int capacity) {
            map = new HashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            // Returns the builder's own map, so later put calls still change it.
            return map;
        }
    }
}
