// Stand-in for SafeDK's reflection helper g: a(object, field) reads the named field of the object.
package com.safedk.android.utils;

import java.lang.reflect.Field;

public class g {
    public static Object a(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
