/*
 * Reads a field value by reflection: first by name from the given class, then by name and type
 * from up to four superclasses. getFieldValue forces access to the declared field and returns null
 * on any failure after logging it. getFieldValueInHierarchy falls back to the superclass scan when
 * that direct lookup gives null. Intrinsics checks throw if a required name argument is null.
 */
package ybad;

import com.lantarel.mob.basic.property.MobPropertyLogger;

import java.lang.reflect.Field;

public final class ReflectionHelper {

    public static final ReflectionHelper INSTANCE = new ReflectionHelper();
    public static final String TAG = ReflectionHelper.class.getSimpleName();

    public final Object getFieldValue(Object targetObject, Class<?> objectClass, String fieldName) {
        Intrinsics.checkNotNullParameter(fieldName, "fieldName");
        // A null target or class gives null without any reflection.
        if (targetObject == null || objectClass == null) {
            return null;
        }
        try {
            Field declaredField = objectClass.getDeclaredField(fieldName);
            Intrinsics.checkNotNullExpressionValue(declaredField, "objectClass.getDeclaredField(fieldName)");
            declaredField.setAccessible(true);
            return declaredField.get(targetObject);
        } catch (Exception e) {
            MobPropertyLogger mobPropertyLogger = MobPropertyLogger.instance;
            String TAG = ReflectionHelper.TAG;
            Intrinsics.checkNotNullExpressionValue(TAG, "classTarget");
            mobPropertyLogger.error(TAG, Intrinsics.stringPlus("Analysis Exception: ", e.getMessage()));
            e.printStackTrace();
            return null;
        }
    }

    public final Object getFieldValueInHierarchy(
            Object obj,
            Class<?> classTarget,
            String fieldTypeName,
            String fieldName
    ) {
        Intrinsics.checkNotNullParameter(fieldTypeName, "fieldTypeName");
        Intrinsics.checkNotNullParameter(fieldName, "fieldName");
        if (obj == null || classTarget == null) {
            return null;
        }
        // A field that exists but holds null also leads into the superclass search, not only a
        // missing field.
        Object value = getFieldValue(obj, classTarget, fieldName);
        if (value != null) {
            return value;
        }
        try {
            Class<?> superclass = classTarget.getSuperclass();
            int i = 0;
            while (superclass != null) {
                Field[] declaredFields = superclass.getDeclaredFields();
                Intrinsics.checkNotNullExpressionValue(declaredFields, "declaredFields");
                int length = declaredFields.length;
                int fieldIndex = 0;
                while (true) {
                    if (fieldIndex < length) {
                        Field field = declaredFields[fieldIndex];
                        fieldIndex++;
                        String name = field.getName();
                        String typeName = field.getType().getName();
                        // A match needs both the field name and the fully qualified type name from
                        // Class.getName, so a same-named field of another type is skipped.
                        if (Intrinsics.areEqual(typeName, fieldTypeName)
                                && Intrinsics.areEqual(name, fieldName)) {
                            field.setAccessible(true);
                            value = field.get(obj);
                            // This break leaves only the field loop. The outer loop goes on, so a
                            // match in a deeper superclass replaces the value found here.
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // 最多向上查找四层父类
                if (++i > 3) {
                    break;
                }
                superclass = superclass.getSuperclass();
            }
        } catch (Exception e) {
            // A failure here is printed, and whatever value was found before it is returned.
            e.printStackTrace();
        }
        return value;
    }
}
