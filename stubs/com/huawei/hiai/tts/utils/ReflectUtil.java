// Stand-in for the HiAI TTS reflection helpers: plain java.lang.reflect, empty on failure.
package com.huawei.hiai.tts.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static Optional<Class<?>> forName(String className) {
        try {
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return Optional.empty();
        }
    }

    public static Optional<Constructor<?>> getDeclaredConstructor(Class<?> cls, Class<?>... parameterTypes) {
        try {
            return Optional.of(cls.getDeclaredConstructor(parameterTypes));
        } catch (NoSuchMethodException | RuntimeException e) {
            return Optional.empty();
        }
    }

    public static Optional<Object> newInstance(Constructor<?> constructor, Object... args) {
        if (constructor == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(constructor.newInstance(args));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Optional.empty();
        }
    }

    public static Optional<Field> getField(Class<?> cls, String name) {
        try {
            return Optional.of(cls.getField(name));
        } catch (NoSuchFieldException | RuntimeException e) {
            return Optional.empty();
        }
    }

    /** The int value of the field, or 0 when it cannot be read. */
    public static int getFieldInt(Object object, Field field) {
        if (field == null) {
            return 0;
        }
        try {
            return field.getInt(object);
        } catch (IllegalAccessException | RuntimeException e) {
            return 0;
        }
    }

    public static Optional<Method> getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return Optional.of(cls.getMethod(name, parameterTypes));
        } catch (NoSuchMethodException | RuntimeException e) {
            return Optional.empty();
        }
    }

    public static Optional<Object> invoke(Object object, Method method, Object... args) {
        if (method == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(method.invoke(object, args));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Optional.empty();
        }
    }
}
