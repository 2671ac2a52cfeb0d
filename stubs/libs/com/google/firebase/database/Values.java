/*
 * Stand-in for the Firebase Realtime Database client (not served): turns what the app stores into
 * the database's values and back. A bean is stored as the map of its getters (and public fields),
 * each named after its getter with the leading capitals lower-cased (getMessage: "message",
 * isIs_Absenced: "is_Absenced"), and read back through its setters (or public fields) by those
 * names, with a public no-argument constructor.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Values {

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                put(children, String.valueOf(entry.getKey()), entry.getValue());
        } else if (value instanceof List) {
            for (int i = 0; i < ((List<?>) value).size(); i++) put(children, String.valueOf(i), ((List<?>) value).get(i));
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = property(method.getName(), method.getReturnType() == boolean.class);
                    if (name != null && method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers())
                            && method.getDeclaringClass() != Object.class && !method.isAnnotationPresent(Exclude.class))
                        put(children, name, method.invoke(value));
                }
                for (Field field : value.getClass().getFields())
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class))
                        put(children, field.getName(), field.get(value));
            } catch (ReflectiveOperationException e) {
                // This stub throws IllegalArgumentException here, where Firebase throws
                // DatabaseException; as() does the same at its end.
                throw new IllegalArgumentException("Can't store " + value.getClass(), e);
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void put(Map<String, Object> children, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) children.put(key, stored);
    }

    /** The property a getter or setter names, with its leading capitals lower-cased; null for none. */
    static String property(String method, boolean isBoolean) {
        String name = method.startsWith("get") || method.startsWith("set") ? method.substring(3)
                : method.startsWith("is") && isBoolean ? method.substring(2) : "";
        if (name.isEmpty()) return null;
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) copy.put((String) entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T> T as(Object value, Class<T> type) {
        if (value == null) return null;
        if (type == Object.class) return (T) copy(value);
        // Any value becomes its text here, so 5L reads as "5", while Firebase throws for a value
        // that is not a String.
        if (type == String.class) return (T) String.valueOf(value);
        // There is no type check here, so a value that is not a Boolean passes the unchecked cast,
        // while Firebase throws.
        if (type == Boolean.class || type == boolean.class) return (T) value;
        // An out-of-range number wraps through intValue here, while Firebase throws for a value
        // outside the 32-bit range.
        if (type == Integer.class || type == int.class) return (T) (Integer) ((Number) value).intValue();
        if (type == Long.class || type == long.class) return (T) (Long) ((Number) value).longValue();
        if (type == Double.class || type == double.class) return (T) (Double) ((Number) value).doubleValue();
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = (String) entry.getKey();
                boolean set = false;
                for (Method method : type.getMethods())
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && key.equals(property(method.getName(), false))) {
                        method.invoke(bean, as(entry.getValue(), method.getParameterTypes()[0]));
                        set = true;
                    }
                if (!set)
                    for (Field field : type.getFields())
                        if (field.getName().equals(key)) field.set(bean, as(entry.getValue(), field.getType()));
            }
            return bean;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Can't read the value as " + type, e);
        }
    }
}
