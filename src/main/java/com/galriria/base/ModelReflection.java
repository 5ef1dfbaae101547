/*
 * Reflection helpers for the model layer. getFields walks the class chain to collect instance
 * fields, and findField locates one field by name. The get, set and instantiation helpers turn
 * checked reflection exceptions into IllegalStateException. Every field handed out has been made
 * accessible, so private fields can be read and written.
 */
package com.galriria.base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers used by the models: field lists, field reads and writes, and instantiation.
 */
public class ModelReflection {

    /**
     * Null-safe equality.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The instance fields (neither static nor transient) of the class and its superclasses.
     */
    public static List<Field> getFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Subclass fields come before superclass fields, and within one class getDeclaredFields
        // has no guaranteed order. A superclass field hidden by a same-named subclass field is
        // still listed, so names may repeat. Object itself is never inspected.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    // Private fields need this before get or set will work on them.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The first field with this name in the object's class or its superclasses, or null.
     */
    public static Field findField(Object target, String name) {
        if (target == null || name == null)
            return null;
        // This walk does reach Object. The nearest declaring class wins, so a subclass field hides
        // a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Access failures become IllegalStateException. A target of the wrong class makes Field.get
     * throw IllegalArgumentException, which is not caught here.
     */
    public static Object getFieldValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value of the named field, or null when there is no such field.
     */
    public static Object readField(Object target, String name) {
        // A null target or name also gives null, so a null result means a missing field or a field
        // whose value is null.
        Field field = findField(target, name);
        return field == null ? null : getFieldValue(target, field);
    }

    /**
     * Sets the field on target and returns target.
     */
    public static <T> T setField(T target, Field field, Object value) {
        try {
            field.setAccessible(true);
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which
            // passes through unwrapped.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return target;
    }

    /**
     * A new instance made with the no-argument constructor.
     */
    public static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Any failure is wrapped in IllegalStateException, including a missing no-argument
            // constructor or an exception the constructor throws. setAccessible lets private
            // constructors work too.
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
