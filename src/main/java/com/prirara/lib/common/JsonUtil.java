package com.prirara.lib.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON from and to an object's public instance fields (strings, numbers, booleans, arrays, lists
 * and nested objects of the same kind).
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        return String.valueOf(toValue(obj));
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return cls.cast(fromValue(new JSONObject(json), cls, cls));
        } catch (Exception e) {
            Logger.logError("fromJson " + cls.getName(), e);
            return null;
        }
    }

    private static Object toValue(Object obj) {
        if (obj == null) return JSONObject.NULL;
        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) return obj;
        if (obj instanceof Collection) obj = ((Collection<?>) obj).toArray();
        if (obj.getClass().isArray()) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < Array.getLength(obj); i++) {
                ja.put(toValue(Array.get(obj, i)));
            }
            return ja;
        }
        JSONObject jo = new JSONObject();
        for (Field f : obj.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                jo.put(f.getName(), toValue(f.get(obj)));
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return jo;
    }

    private static Object fromValue(Object value, Class<?> type, Type generic) throws Exception {
        if (value == null || value == JSONObject.NULL) return null;
        if (type == String.class) return value.toString();
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == boolean.class || type == Boolean.class) return value;
        if (type.isArray()) {
            JSONArray ja = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), ja.length());
            for (int i = 0; i < ja.length(); i++) {
                Array.set(array, i, fromValue(ja.get(i), type.getComponentType(), type.getComponentType()));
            }
            return array;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray ja = (JSONArray) value;
            Type item = ((ParameterizedType) generic).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                list.add(fromValue(ja.get(i), (Class<?>) item, item));
            }
            return list;
        }
        JSONObject jo = (JSONObject) value;
        Object obj = type.newInstance();
        for (Field f : type.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !jo.has(f.getName())) continue;
            Object v = fromValue(jo.get(f.getName()), f.getType(), f.getGenericType());
            if (v != null || !f.getType().isPrimitive()) f.set(obj, v);
        }
        return obj;
    }
}
