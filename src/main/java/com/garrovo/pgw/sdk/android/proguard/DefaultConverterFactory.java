package com.garrovo.pgw.sdk.android.proguard;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Turns request models into JSON bodies and JSON bodies into response models (JsonSerializable). */
public final class DefaultConverterFactory {
    public static final String MIME_TYPE = "application/json; charset=UTF-8";

    public byte[] toBody(Object model) {
        String json = model instanceof JsonSerializable ? ((JsonSerializable<?>) model).toJson() : String.valueOf(model);
        return (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
    }

    /** A new instance of the response type, filled from the body by its fromJson. */
    public Object fromBody(ResponseBody body, Type type) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        String json = body == null ? "" : body.asString();
        if (raw == String.class) return json;
        Constructor<?> constructor = raw.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object model = constructor.newInstance();
        if (!(model instanceof JsonSerializable)) {
            throw new IllegalArgumentException(raw.getName() + " is not JsonSerializable");
        }
        new JsonWrapper(json); // a body that is not a JSON object is a conversion error
        return ((JsonSerializable<?>) model).fromJson(json);
    }
}
