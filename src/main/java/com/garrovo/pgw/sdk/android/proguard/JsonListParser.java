package com.garrovo.pgw.sdk.android.proguard;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills lists of models or strings from JSON arrays. A null array gives the target list unchanged;
 * an element that fails to parse is skipped.
 */
public final class JsonListParser {
    private JsonListParser() {
    }

    /** Each element (an object) becomes a new T through T's no-argument constructor and fromJson. */
    @SuppressWarnings("unchecked")
    public static <T extends JsonSerializable<T>, L extends List<T>> L parseList(JSONArray array, L target, Class<T> type) {
        L list = target != null ? target : (L) new ArrayList<T>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            if (element == null || element == org.json.JSONObject.NULL) continue;
            try {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                list.add(constructor.newInstance().fromJson(element.toString()));
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    /** Same as parseList. */
    public static <T extends JsonSerializable<T>, L extends List<T>> L toObjectList(JSONArray array, L target, Class<T> type) {
        return parseList(array, target, type);
    }

    /** Each element as its string form; JSON nulls are skipped. */
    @SuppressWarnings("unchecked")
    public static <L extends List<String>> L parseStringList(JSONArray array, L target) {
        L list = target != null ? target : (L) new ArrayList<String>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            if (element == null || element == org.json.JSONObject.NULL) continue;
            list.add(element.toString());
        }
        return list;
    }

    /** Strings, as parseStringList. */
    public static <L extends List<String>> L parseList(JSONArray array, L target) {
        return parseStringList(array, target);
    }

    /** Same as parseStringList. */
    public static <L extends List<String>> L toStringList(JSONArray array, L target) {
        return parseStringList(array, target);
    }
}
