/*
 * Works by reflection. fields() gathers a class's own instance fields, made accessible. toJson
 * walks the event's class chain up to Object, while toMap reads only the class named by an
 * EventFieldSet. Map values become nested JSON in both.
 */
package ybad;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a monitor event's fields under their own names (the GB keys): all of them into JSON, null as JSON null;
 * one class's into the map form, as text, leaving out nulls.
 */
public class EventSerializer {

    public static JSONObject toJson(Object event, JSONObject json) {
        try {
            // Subclass fields are put first, so a same-named superclass field later overwrites the
            // entry.
            for (Class<?> type = event.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : fields(type)) {
                    Object value = field.get(event);
                    json.put(field.getName(), value == null ? JSONObject.NULL
                            : value instanceof Map ? new JSONObject((Map<?, ?>) value) : value);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // Reflection and JSON errors are rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static Map<String, String> toMap(Object event, Map<String, String> map, EventFieldSet fieldSet) {
        try {
            // The event must be an instance of fieldSet.type. Otherwise field.get throws an
            // IllegalArgumentException, which is not caught here.
            for (Field field : fields(fieldSet.type)) {
                Object value = field.get(event);
                if (value != null) {
                    // A map value such as {a=1} is written as the JSON text {"a":1}.
                    map.put(field.getName(), value instanceof Map ? new JSONObject((Map<?, ?>) value).toString()
                            : String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Skips static and synthetic fields, such as an inner class's outer reference.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
