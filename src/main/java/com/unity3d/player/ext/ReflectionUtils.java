/*
 * Finds a field or method by name through reflection. It searches the object's runtime class and
 * then each superclass, and makes the result accessible so private members can be read or called.
 */
package com.unity3d.player.ext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {
    public static Field findField(Object obj, String name) throws NoSuchFieldException {
        // getDeclaredField only looks at one class but sees private members, hence the walk up to
        // Object. The first match, in the most derived class, wins over a same-named field higher
        // up.
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // not declared here, go on with the superclass
            }
        }
        // Reached once getSuperclass returns null past Object and no class declared the name.
        throw new NoSuchFieldException("Field " + name + " not found in " + obj.getClass());
    }

    public static Method findMethod(Object obj, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // Parameter types must match exactly: a method taking Object is not found when the
                // lookup passes String.class.
                Method m = clazz.getDeclaredMethod(name, parameterTypes);
                if (!m.isAccessible()) {
                    m.setAccessible(true);
                }
                return m;
            } catch (NoSuchMethodException e) {
                // not declared here, go on with the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + obj.getClass());
    }
}
